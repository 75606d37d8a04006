/*
 * Base activity holding the shared plumbing for message-sending screens. It sends a request either
 * by SMS or through a background SmsRequestTask, depending on the "medium" preference, and
 * registers the device key by SMS first when none is stored. It also runs the contact-picker and
 * barcode-scan flows and handles their results in onActivityResult, where a picked contact becomes
 * a link in inputField that inputWatcher clears on the next edit. The text buffers, preferences
 * and the last constructed instance are static, so every subclass shares them, and dialogs read
 * their text from dialogMessage. Each resume asks again for missing permissions and reapplies the
 * stored locale.
 */
package com.tordatra.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordatra.common.network.ConnectionHelper;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;
import com.tordatra.etisalat.shopping.ShoppingCart;

import ir.prirator.monies.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SendMessageActivity extends Activity {

	/**
	 * Loaded lazily from the default shared preferences by whichever method needs it first.
	 * Because it is static, all instances share one copy.
	 */
	protected static SharedPreferences preferences;

	/**
	 * Request codes for startActivityForResult (100, 101 and 102). onActivityResult uses them to
	 * tell the pick, scan and product-details flows apart.
	 */
	protected final static int REQUEST_PICK_CONTACT = 100;
	protected final static int REQUEST_SCAN_CODE = REQUEST_PICK_CONTACT + 1;
	protected final static int REQUEST_PRODUCT_DETAILS = REQUEST_PICK_CONTACT + 2;

	/**
	 * Ids passed to showDialog. onCreateDialog builds only DIALOG_CONFIRM and
	 * DIALOG_DOWNLOAD_SCANNER itself and hands any other id to the superclass.
	 */
	protected final static int DIALOG_CONFIRM = 1;
	protected final static int DIALOG_SECONDARY = DIALOG_CONFIRM + 1;
	protected final static int DIALOG_DOWNLOAD_SCANNER = DIALOG_CONFIRM + 2;
	protected final static int DIALOG_EXTRA = DIALOG_CONFIRM + 3;

	/**
	 * Shared across all instances because they are static. clearBuffers empties all three, and
	 * callers append to dialogMessage before showing a dialog.
	 */
	protected final static StringBuilder messageBuffer = new StringBuilder();
	protected final static StringBuilder dialogMessage = new StringBuilder();
	protected final static StringBuilder pendingText = new StringBuilder();

	private static Vibrator vibrator;
	/**
	 * Set in the constructor, so it refers to the most recently created instance, which need not
	 * be the one on screen.
	 */
	private static Activity currentActivity;

	protected EditText inputField;
	/**
	 * Non-null while inputField shows a contact link from a pick. inputWatcher sets it back to
	 * null.
	 */
	protected Spanned linkText;

	/**
	 * Each pattern is checked against the whole field text. noSpaceFilter forbids any whitespace,
	 * and lettersFilter allows only ASCII letters. The two alphanumeric filters allow letters,
	 * digits and _-.*#+&'@, and the second one also allows spaces.
	 */
	protected static final InputFilter noSpaceFilter = new RegexInputFilter("[\\S]*");
	protected static final InputFilter amountFilter = new RegexInputFilter("[0-9]*+((\\.[0-9]{0,1})?)||(\\.)?");
	protected static final InputFilter alphanumericFilter = new RegexInputFilter("[a-zA-Z0-9_\\-\\.\\*#+&'@,]*");
	protected static final InputFilter alphanumericSpaceFilter = new RegexInputFilter("[a-zA-Z0-9_\\-\\.\\*#+&'@, ]*");
	protected static final InputFilter lettersFilter = new RegexInputFilter("[a-zA-Z]*");

	/**
	 * Reads the stream line by line, adding "\n" after every line including the last, and closes
	 * it. On a read error it returns whatever text was read before the error.
	 */
	private static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static Activity getCurrentActivity() { return currentActivity; }

	public SendMessageActivity() {
		currentActivity = this;
	}

	protected static String downloadPackage;

	/**
	 * Runs a blocking GET with a new client on each call and returns the body as text. It returns
	 * null when the response has no entity or when any exception is thrown, because the catch is
	 * empty.
	 */
	public static String fetchUrl(String url) {
        HttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);

        try {
            HttpEntity getResponseEntity = client.execute(getRequest).getEntity();
            if (getResponseEntity != null) {
                InputStream httpResponseStream = null;
                try {
                    httpResponseStream = getResponseEntity.getContent();
                    return readStream(httpResponseStream);
                } finally {
                    if (httpResponseStream != null) {
                        httpResponseStream.close();
                    }
                }
            }
        } catch (Exception e) {
            
        }
        return null;
    }
	
	/**
	 * Returns null on failure, whether fetchUrl gives null or an exception reaches the catch here.
	 */
	public static String fetchBrewData() {
	    try {
	        return fetchUrl("http://dev-host.example:4567/brew");
	    } catch (Exception e) {
	        return null;
	    }
	    
	}

	protected void clearBuffers() {
		DebugLog.log("resetMessage()", "true");
		// The length checks only skip deleting from buffers that are already empty.
		if (messageBuffer.length() > 0)	messageBuffer.delete(0, messageBuffer.length());
		if (dialogMessage.length() > 0)	dialogMessage.delete(0, dialogMessage.length());
		if (pendingText.length() > 0)	pendingText.delete(0, pendingText.length());
	}

	protected void vibrate(long milliseconds) {
		// The vibrator service is fetched once and kept in a static field for later calls.
		if (vibrator == null)
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
	
	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Does nothing in this class.
	 */
	protected void onSmsEvent(String phoneNumber, String text, String mediumType) {
		
	};

	/**
	 * Sends params[0] by SMS, or hands all params to an SmsRequestTask when any other medium is
	 * chosen. It returns without sending when the current time is past the built-in expiry date or
	 * when SmsSender.ensureSimReady fails. The SIM check runs even when the network path will be
	 * used.
	 */
	protected void sendMessage(String... params) {
	    // The copy stops working after its expiry date.
	    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	    try {
	        // If parsing throws, the catch swallows the ParseException, the expiry check is
	        // skipped and sending goes on.
	        Date expiryDate = dateFormat.parse("2017-12-31");
	        Date now = new Date();
	        if (now.after(expiryDate)) {
	            showToast("Please update your copy.");
	            return;
	        }
	    } catch (ParseException pe) {
	        
	    }
	    
		if (!SmsSender.ensureSimReady(this)) return;

		if (preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(this);


		// Only the exact, case-sensitive value "SMS" takes the SMS branch; any other value goes to
		// the network branch.
		String mediumSelection = preferences.getString("medium", getResources().getString(R.string.mediumselectiondefault));
		if (mediumSelection.equals("SMS")) {

			DebugLog.log("medium", "SMS");

			// Property 1 holds the stored key. When it is empty, the device first sends a REGIS
			// message carrying the device key and then sends the request, as two separate SMS
			// messages.
			String key = AppDatabase.getProperty(this, 1, "");
			// step 1: request key.

			if (Base64Codec.isNullOrEmpty(key)) {
				AppDatabase.getDeviceKey(this);
				SmsSender.sendSms(this, "REGIS " + AppDatabase.getDeviceKey(this), null);
				SmsSender.sendSms(this, params[0], null);
			} else {
				SmsSender.sendSms(this, params[0], null);
			}

		} else {
			// When ensureDataConnection returns false, nothing is sent from this branch.
			if (ConnectionHelper.ensureDataConnection(this)) {
				DebugLog.log("medium", "GPRS");
				SmsRequestTask task = new SmsRequestTask(this);
				task.execute(params);
			}
		}
	}

	/**
	 * Reads the "language" preference and falls back to the languagedefault resource. This is
	 * separate from property 10, which applyLocale uses.
	 */
	public String getLanguage() {
		if (preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String language = preferences.getString("language", getResources().getString(R.string.languagedefault));
		return language;
	}

	/**
	 * Sets the resource locale from property 10. It stores "fa" there first when the property is
	 * empty, so a fresh install starts in that locale.
	 */
	protected void applyLocale() {
		
		String outputLang = AppDatabase.getProperty(this, 10, "");
		if(outputLang.equals("") || outputLang.equals(null) ){
			AppDatabase.setProperty(this, 10, "fa");
		}
			
		Resources res = getBaseContext().getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		// A copy of the current configuration is changed, so the other settings carry over.
		// updateConfiguration applies it to resources looked up afterwards.
		android.content.res.Configuration conf = new android.content.res.Configuration(res.getConfiguration());
		conf.locale = new Locale((AppDatabase.getProperty(this, 10, "")));
		res.updateConfiguration(conf, dm);
	}

	protected void pickContact() {
		Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
		pickContactIntent.setType(Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
		startActivityForResult(pickContactIntent, REQUEST_PICK_CONTACT);
	}

	protected void scanBarcode() {
		// When no app handles the scan intent, startActivityForResult throws. The catch then
		// stores the scanner package name and offers a download dialog.
		try {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			startActivityForResult(intent, REQUEST_SCAN_CODE);
		} catch (Exception e) {
			downloadPackage = "com.google.zxing.client.android";
			clearBuffers();
			dialogMessage.append(getResources().getString(R.string.confirmdownload));
			showDialog(DIALOG_DOWNLOAD_SCANNER);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected void setRtlLayout() {
		// Layout direction exists only from API 17, so older devices keep the default direction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
	}
	
	/**
	 * Dispatches on the request code. A picked contact becomes a link in inputField, a scan result
	 * opens the product details screen, and a details result asking for RESCAN starts another
	 * scan.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_PICK_CONTACT) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			// Get a list of phone numbers to choose from...
			List<String> phoneList = new ArrayList<String>();
			String phoneNumbers = "";
			Uri uri = intent.getData();
			Cursor idCursor = getContentResolver().query(uri, null, null, null, null);
			if (idCursor.moveToFirst()) {
				String name = "";
				// -- Since we're getting data from the content resolver we need to wrap this in a try block so we can handle
				// -- exceptions if thrown while retrieving data
				try {
					// getColumnIndexOrThrow throws when the picked row has no number column. The
					// display name is read right after, so any exception here leaves name empty.
					int phoneIdx = idCursor.getColumnIndexOrThrow(Phone.NUMBER);
					phoneList.add(idCursor.getString(phoneIdx));
					name = idCursor.getString(idCursor.getColumnIndex(Contacts.DISPLAY_NAME));
				} catch (Exception e) {
					// The picked row has no number column: look the numbers up by contact id.
					String id = uri.getLastPathSegment();
					//Test to see if this contact has any phone numbers associated with it
					if (idCursor.getString(idCursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).equals("1")) {
						Cursor phoneCursor = null;
						try {
							// Collects every phone row whose contact id equals the last segment of
							// the picked URI. An error partway keeps the numbers already gathered.
							phoneCursor = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?",
									new String[] { id }, null);
							int phoneIdx = phoneCursor.getColumnIndex(Phone.DATA);
							if (phoneCursor.moveToFirst()) {
								while (!phoneCursor.isAfterLast()) {
									phoneList.add(phoneCursor.getString(phoneIdx));
									phoneCursor.moveToNext();
								}
							}
						} catch (Exception e3) {
						} finally {
							if (phoneCursor != null) {
								phoneCursor.close();
							}
						}
					}
				} finally {
					// With several numbers the user picks one from a dialog.
					switch (phoneList.size()) {
					case 0:
						Toast.makeText(this.getBaseContext(),
								this.getResources().getString(R.string.invalidcontact), Toast.LENGTH_SHORT)
								.show();
						break;
					case 1:
						// phoneNumbers is set only in this one-number case. For zero or several
						// numbers the link below is built with an empty href.
						phoneNumbers = phoneList.get(0);
						break;
					default:
						// The dialog does not block, so the link below is set first. A later
						// choice clears it through inputWatcher and puts the number in its place.
						final CharSequence[] phoneNums = phoneList.toArray(new CharSequence[phoneList.size()]);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(name);
						builder.setItems(phoneNums, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								String phoneNumber = phoneNums[item].toString();
								// The number replaces the contact's link, so the link, its watcher
								// and its length limit go first.
								inputWatcher.afterTextChanged(inputField.getText());
								// Non-digits are stripped, so "+1 (555) 010" becomes "1555010".
								// The watcher was removed just before, so this setText does not
								// fire it.
								inputField.setText(phoneNumber.replaceAll("[^0-9]", ""));
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						break;
					}
					// The watcher from an earlier pick is removed first so that only one copy
					// stays registered.
					if (linkText != null) {
						inputField.removeTextChangedListener(inputWatcher);
					}
					// Only digits go into the href, so a number "+20 100" gives href "20100", with
					// the contact's name as the visible text.
					linkText = Html.fromHtml("<a href=\"" + phoneNumbers.replaceAll("[^0-9]", "") + "\">" + name
							+ "</a>");
					// The length limit equals the link's visible length, so new characters are
					// refused. The watcher is added after setText, so it fires on the next edit
					// and not on the link itself.
					inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(linkText.length()) });
					inputField.setText(linkText);
					inputField.addTextChangedListener(inputWatcher);
				}
			}
		} else if (requestCode == REQUEST_SCAN_CODE) {
			// Property 106 is the merchant id. It is passed to the details screen and is also used
			// to count the cart.
			String merchantId = AppDatabase.getProperty(this, 106, "");
			if (resultCode == RESULT_OK) {
				String productId = intent.getStringExtra("SCAN_RESULT");

				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

				// Sends the scanned text and its format on to ProductDetailsGallery. Its result
				// comes back under REQUEST_PRODUCT_DETAILS.
				startActivityForResult(new Intent(this, ProductDetailsGallery.class).putExtra(
					"id", productId).putExtra("format", format).putExtra("merchant", merchantId),
						REQUEST_PRODUCT_DETAILS);
			} else if (resultCode == RESULT_CANCELED) {
				// On cancel, the failure toast shows only when this merchant's cart is empty. The
				// cart screen then opens unless this activity already is the cart.
				if (AppDatabase.getCartCount(this, merchantId) == 0) {
					showToast(getString(R.string.scanbarcode_failed));
				}
				if (!(((Activity) this) instanceof ShoppingCart)) {
					startActivity(new Intent(this, ShoppingCart.class));
				}
			}		
		} else if (requestCode == REQUEST_PRODUCT_DETAILS) {
			// A details result carrying RESCAN=true starts another scan for the next product.
			if (intent.getBooleanExtra("RESCAN", false)) {
				scanBarcode();
			}
			
		}
	}


	/**
	 * Fires on the first change after a contact link is shown. It clears the field, forgets the
	 * link and restores the maxMsisdn length limit so a number can be typed by hand. It
	 * unregisters itself first so that the clear() call does not fire it again.
	 */
	TextWatcher inputWatcher = new TextWatcher() {
		public void afterTextChanged(Editable editable) {
			inputField.removeTextChangedListener(this);
			editable.clear();
			linkText = null;
			inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(
					R.integer.maxMsisdn)) });
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds the dialogs from dialogMessage. Once the expiry date has passed, it shows a toast and
	 * returns null, so no dialog is built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    // The copy stops working after its expiry date.
	    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	    try {
	        Date expiryDate = dateFormat.parse("2017-12-31");
	        Date now = new Date();
	        if (now.after(expiryDate)) {
                showToast("Please update your copy.");
                return null;
	        }
	    } catch (ParseException pe) {
	        
	    }
	    
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		final Activity activity = this;
		switch (id) {
		// OK opens PasswordActivity and finishes this screen. Cancel only removes the dialog, so
		// the next showDialog rebuilds it with the current dialogMessage text.
		case DIALOG_CONFIRM:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.notify);
			builder.setMessage(dialogMessage.toString());
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					activity.removeDialog(DIALOG_CONFIRM);
					activity.startActivity(new Intent(activity, PasswordActivity.class));
					if (activity instanceof SendMessageActivity)
						activity.finish();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					activity.removeDialog(DIALOG_CONFIRM);
				}
			});
			dialog = builder.create();
			dialog.show();
			FontApplier.applyFont(this, dialog.findViewById(android.R.id.message).getRootView());
			return dialog;
		case DIALOG_DOWNLOAD_SCANNER:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.notify);
			builder.setMessage(dialogMessage.toString());
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					try {
						// Tries the store's market: link first and falls back to the web page when
						// no app can open that link.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + downloadPackage)));
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://play.google.com/store/apps/details?id=" + downloadPackage)));
					}
				}
			});
			builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					activity.removeDialog(DIALOG_CONFIRM);
				}
			});
			dialog = builder.create();
			dialog.show();
			FontApplier.applyFont(this, dialog.findViewById(android.R.id.message).getRootView());
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// For request code 1, a granted first permission ends here. A denial or an empty result
		// asks again for whatever is still missing.
		switch (requestCode) {
		case 1: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				return;
			} 
			PermissionChecker.requestMissingPermissions(this);
		}
		}
	}

	@Override
	protected void onResume() {
		// Permissions are checked and the locale is reapplied on every resume, before the
		// superclass resume runs.
		PermissionChecker.requestMissingPermissions(this);
		applyLocale();
		super.onResume();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		// Fonts are applied to the whole view tree only when the layout has a titlebar view.
		// Layouts without one keep their default fonts.
		View v = findViewById(R.id.titlebar);
		if (v == null) return;
		FontApplier.applyFont(this, v.getRootView());
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		
		// Unlike the layout-id overload, a view set directly always goes through FontApplier.
		FontApplier.applyFont(this, view);
	}
	
}
