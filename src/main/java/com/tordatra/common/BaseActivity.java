/*
 * Shared base for the app's screens: it wires the navigation drawer, applies the stored locale and
 * right-to-left layout, checks NFC on every resume, and routes activity results for contact
 * picking, barcode scanning and product details. A progress dialog is driven by a stack of titles:
 * startProgress pushes and stopProgress pops, so a nested operation restores the earlier title
 * when it ends. Dialog text travels through static buffers that callers fill before calling
 * showDialog, and the preferences object and current-activity reference are static, so every
 * instance shares them. sendMessage sends a request either by SMS or through a network task,
 * depending on the stored medium preference.
 */
package com.tordatra.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.network.ConnectionHelper;
import com.tordatra.etisalat.forms.ChangePhotoActivity;
import com.tordatra.etisalat.forms.InformationActivity;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.forms.PayBillsActivity;
import com.tordatra.etisalat.menu.MyAccountActivity;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;
import com.tordatra.etisalat.shopping.ShoppingCart;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BaseActivity extends android.support.v7.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

	/**
	 * Created lazily by sendMessage or getLanguage, whichever runs first, and then reused by every
	 * instance.
	 */
	protected static SharedPreferences preferences;

	/**
	 * Request codes that onActivityResult switches on to tell the contact picker, the scanner and
	 * the product details screen apart.
	 */
	protected static final int REQUEST_PICK_CONTACT = 100;
	protected static final int REQUEST_SCAN = 101;
	protected static final int REQUEST_PRODUCT_DETAILS = 102;

	protected static String pendingPackage; // package offered in the download prompt

	/**
	 * Ids passed to showDialog. Only DIALOG_CONFIRM and DIALOG_DOWNLOAD are built in
	 * onCreateDialog; any other id goes to the superclass.
	 */
	protected static final int DIALOG_DOWNLOAD = 3;

	public static final int DIALOG_CONFIRM = 1;
	protected static final int DIALOG_SECONDARY = 2;
	protected static final int DIALOG_EXTRA = 4;

	/**
	 * Written by the constructor, so it holds the most recently constructed instance, not
	 * necessarily the one in front.
	 */
	private static Activity currentActivity;

	public static final String EMPTY = "";
	/**
	 * Static, so the text is shared across all screens; callers empty the buffers with
	 * clearMessages before appending, and onCreateDialog reads messageBuffer when it builds a
	 * dialog.
	 */
	public static final StringBuilder titleBuffer = new StringBuilder();
	public static final StringBuilder messageBuffer = new StringBuilder();

	protected static final StringBuilder detailBuffer = new StringBuilder();

	/**
	 * Accepts any run of non-whitespace characters.
	 */
	protected static final InputFilter ANY_CHARS_FILTER = new RegexInputFilter("[\\S]*");

	protected static final InputFilter DECIMAL_FILTER = new RegexInputFilter(
		"[0-9]*+((\\.[0-9]{0,1})?)||(\\.)?");

	/**
	 * Both alphanumeric filters allow the same symbol set; the spaced variant also allows a space.
	 */
	protected static final InputFilter SYMBOL_ALNUM_FILTER = new RegexInputFilter(
		"[a-zA-Z0-9_\\-\\.\\*#+&\'@,]*");
	protected static final InputFilter SPACED_ALNUM_FILTER = new RegexInputFilter(
		"[a-zA-Z0-9_\\-\\.\\*#+&\'@, ]*");
	protected static final InputFilter ALPHA_FILTER = new RegexInputFilter("[a-zA-Z]*");

	/**
	 * Matches two runs of 1 to 26 digits joined by a pipe at the start of the input, e.g. "123|45"
	 * gives groups "123" and "45".
	 */
	protected static final Pattern DIGIT_PAIR_PATTERN = Pattern
		.compile("^([0-9]{1,26})[\\|]([0-9]{1,26})");

	private static Vibrator vibrator;
	/**
	 * Static, so the sharing-settings screen is opened at most once per process, however many
	 * screens resume.
	 */
	private static boolean nfcSharingOffered;

	/**
	 * Indexed by a digit's numeric value: '3' maps to PERSIAN_DIGITS[3].
	 */
	protected static String[] PERSIAN_DIGITS = {"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹"};

	private ProgressDialog progressDialog = null;
	/**
	 * Titles of nested progress operations; the top entry is the title currently shown.
	 */
	private Stack<String> titleStack = new Stack<String>();

	TextView textView;

	/**
	 * A newline is appended after every line, the last one included, so "a" and "b" come back as
	 * "a\nb\n". On a read error the text gathered so far is returned.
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

	/**
	 * Performs a blocking GET on the calling thread and returns the body as text. It returns null
	 * when the request throws, when the response has no entity, or when reading the body fails.
	 */
	public static String fetchText(String url) {
		HttpEntity entity;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			entity = response.getEntity();
			if (entity == null) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}

		InputStream inputStream = null;
		try {
			inputStream = entity.getContent();
			return readStream(inputStream);
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		return null;
	}

	/**
	 * Converts each ASCII digit through PERSIAN_DIGITS and copies other characters unchanged, e.g.
	 * "12a" becomes the entries for 1 and 2 followed by 'a'.
	 */
	protected static String toPersianDigits(String st) {
		if (st.length() == 0) {
			return EMPTY;
		}
		String str = EMPTY;
		int lenstr = st.length();
		for (int i = 0; i < lenstr; i++) {
			char ch = st.charAt(i);
			if (('0' <= ch) && (ch <= '9')) {
				int numVal = Integer.parseInt(String.valueOf(ch));
				str += PERSIAN_DIGITS[numVal];
			} else {
				if (((int) ch) == 1643) {
					str += "،";
				} else {
					str += ch;
				}
			}
		}
		return str;
	}

	ImageView profileImage;

	/**
	 * Reads "profile.jpg" from the given directory and sets it as the header image's background;
	 * an IOException, such as a missing file, is logged and the image is left as it was.
	 */
	private void loadProfilePhoto(String path) {
		try {
			File f = new File(path, "profile.jpg");
			FileInputStream in = new FileInputStream(f);
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			BitmapDrawable d = new BitmapDrawable(getResources(), b);

			profileImage.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Activity currentActivity() {
		return currentActivity;
	}

	/**
	 * Wraps fetchText, so the caller gets the body text or null, never an exception.
	 */
	public static String fetchBrewData() {
		try {
			return fetchText("http://devhost.example:4567/brew");
		} catch (Exception e) {
			return null;
		}
	}

	public BaseActivity() {
		currentActivity = this;
	}

	/**
	 * Runs on every resume. With no adapter it only shows a toast. With NFC off it blocks the
	 * screen with a non-cancelable dialog, and because the check repeats on resume, the dialog
	 * comes back after the settings screen until NFC is enabled.
	 */
	public void checkNfc() {
		NfcAdapter adapter = ((NfcManager) getSystemService(Context.NFC_SERVICE)).getDefaultAdapter();
		if (adapter != null) {
			if (!adapter.isEnabled()) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.dialog_nfc_not_enabled_title)
						.setMessage(R.string.dialog_nfc_not_enabled)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setCancelable(false)
						.setPositiveButton(R.string.action_nfc,
								new DialogInterface.OnClickListener() {
									@SuppressLint("InlinedApi")
									public void onClick(DialogInterface dialog, int id) {
										Intent intent;
										// The dedicated NFC settings action exists from API 16;
										// older devices get the general wireless settings.
										if (Build.VERSION.SDK_INT >= 16) {
											intent = new Intent(Settings.ACTION_NFC_SETTINGS);
										} else {
											intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
										}

										startActivity(intent);
									}
								}
						)
						.setNegativeButton(R.string.action_exit_app,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Closes this activity and the ones below it in the same
										// task that share its affinity.
										finishAffinity();
									}
								}
						)
						.create()
						.show();
			} else if (!adapter.isNdefPushEnabled() && !nfcSharingOffered) {
				// Offered once per run, and only where the device has that settings screen.
				nfcSharingOffered = true;
				Intent intent = new Intent(Settings.ACTION_NFCSHARING_SETTINGS);
				if (intent.resolveActivity(getPackageManager()) != null)
					startActivity(intent);
			}
		} else {

			showToast("Your device doesn't support NFC");
		}

	}

	/**
	 * The system vibrator is looked up once and cached statically.
	 */
	protected void vibrate(long timeout) {
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		vibrator.vibrate(timeout);
	}

	protected void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
	}

	protected void onStatus(String output, String invoice, String amount) {
	}

	/**
	 * Needs at least one message, because the SMS branch reads messages[0]. The SMS branch sends
	 * only that first message, while the data branch hands every message to SmsRequestTask.
	 */
	protected void sendMessage(String... messages) {
		//Check if app expired:
		SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date expire_date;
		// Once the current date is past this fixed date, the method only shows the update toast
		// and sends nothing.
		try {
			expire_date = sdfm.parse("2019-4-10");
			if (new Date().after(expire_date)) {
				showToast("Please update your copy.");
				return;
			}
		} catch (ParseException ignored) {
		}
		// Stops quietly when SmsSender reports the SIM is not ready; that helper decides what the
		// user sees.
		if (!SmsSender.ensureSimReady(this)) {
			return;
		}

		if (BaseActivity.preferences == null) {
			BaseActivity.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		}

		// Any stored value other than "SMS" takes the network branch below.
		String method = BaseActivity.preferences.getString("medium", getResources().getString(R.string.mediumselectiondefault));

		if (method.equals("SMS")) {
			DebugLog.log("medium", "SMS");

			String msisdn = AppDatabase.getProperty(this, 1, EMPTY);

			String message;
			// When property 1 is empty, a "REGIS" command carrying the device key is sent before
			// the actual message, so two SMS go out.
			if (Base64Codec.isNullOrEmpty(msisdn)) {
				AppDatabase.getDeviceKey(this);
				String command = "REGIS " + AppDatabase.getDeviceKey(this);
				SmsSender.sendSms(this, command, null);
				message = messages[0];
			} else {
				message = messages[0];
			}

			SmsSender.sendSms(this, message, null);
		} else {
			// Nothing is sent if ConnectionHelper reports no data connection.
			if (ConnectionHelper.ensureDataConnection(this)) {
				DebugLog.log("medium", "GPRS");
				new SmsRequestTask(this).execute(messages);
			}
		}
	}

	/**
	 * Every branch ends by closing the drawer, and the method always reports the item as handled.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		Intent i = null;
		switch (item.getItemId()) {
			// Home replaces this screen with MainActivity. About, profile and settings stack on
			// top of it; these three and Home reset BillSession first.
			case R.id.nav_home:
				startActivity(new Intent(this, MainActivity.class));
				BillSession.reset();
				finish();
				break;
			case R.id.nav_about:
				i = new Intent(this, InformationActivity.class);
				startActivity(i);
				BillSession.reset();
				break;
			case R.id.nav_profile:
				i = new Intent(this, MyAccountActivity.class);
				startActivity(i);
				BillSession.reset();
				break;
			case R.id.nav_settings:
				i = new Intent(this, SettingsActivity.class);
				startActivity(i);
				BillSession.reset();
				break;
			// Clearing the task removes every screen, and the EXIT extra is left for MainActivity
			// to act on.
			case R.id.nav_logout:
				Intent exitIntent = new Intent(this, MainActivity.class);
				exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				exitIntent.putExtra("EXIT", true);
				startActivity(exitIntent);
				break;

		}
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * The work is posted to the UI thread, so the method can be called from a background thread,
	 * and it always returns true. When no dialog is showing, a new non-cancelable dialog is
	 * created and the message is pushed whatever pushTitle says. When one is showing, the message
	 * is pushed and shown only if pushTitle is true. Example: "A" then showProgress("B") leaves
	 * the stack [A, B] with title B.
	 */
	public boolean startProgress(final String message, final boolean pushTitle) {
		DebugLog.log("startProgress", String.valueOf(pushTitle));

		try {
			runOnUiThread(new Runnable() {
				public void run() {
					if ((progressDialog == null) || !progressDialog.isShowing()) {
						progressDialog = new ProgressDialog(BaseActivity.this);
						progressDialog.setCancelable(false);
						progressDialog.setOnDismissListener(new ProgressDialog.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								// A later dialog may already be showing with titles of its own.
								if (dialog == progressDialog)
									titleStack.clear();
							}
						});
						progressDialog.setTitle(titleStack.push(message));
						progressDialog.show();
					} else {
						if (pushTitle) {
							progressDialog.setTitle(titleStack.push(message));
						}
					}
				}
			});
		} catch (Exception e) {
		}

		return true;
	}

	public void showProgress(String title) {
		startProgress(title, true);
	}

	/**
	 * The pop runs before the push, so a single-title stack [A] is dismissed and a fresh dialog
	 * shows the new title. With [A, B] the result is [A, new]. Either way the top title is
	 * replaced.
	 */
	public void showLocalizedProgress(int resourceId) {
		stopProgress();
		showProgress(getString(resourceId));
	}

	@Override
	protected void onActivityResult(int reqNumCode, int responseCode, Intent data) {
		switch (reqNumCode) {
			// Reads the chosen phone row, or falls back to every number of the chosen contact,
			// then puts the result into phoneInput as a link labelled with the contact's name.
			// phoneInput must be set by the subclass.
			case REQUEST_PICK_CONTACT: {
				if (responseCode == RESULT_OK) {
					String name = EMPTY;
					String contactId = null;
					String phone = EMPTY;
					String personPhoneNumber = EMPTY;

					final List<String> numbers = new ArrayList<>();

					Uri contactData = data.getData();
					Cursor contactsCursor = getContentResolver().query(contactData, null, null, null, null);
					if (contactsCursor.moveToFirst()) {
						try {
							// This succeeds when the picker returned a phone data row. A plain
							// contact row has no NUMBER column, so getColumnIndexOrThrow throws
							// and the catch below looks the numbers up by contact id.
							int phoneColIndex = contactsCursor.getColumnIndexOrThrow(
									ContactsContract.CommonDataKinds.Phone.NUMBER);
							personPhoneNumber = contactsCursor.getString(phoneColIndex);
							numbers.add(personPhoneNumber);
							name = contactsCursor.getString(
									contactsCursor.getColumnIndex(
											ContactsContract.Contacts.DISPLAY_NAME));
						} catch (Exception e) {
							contactId = contactData.getLastPathSegment();

							// Only contacts flagged "1" for having a number are queried; the rest
							// leave numbers empty, which produces the invalid-contact toast.
							if (contactsCursor.getString(
									contactsCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
									.equals("1")) {
								Cursor phones = null;
								try {
									phones = getContentResolver().query(
											ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
											new String[]{contactId}, null);

									int columnIndex = phones.getColumnIndex(
											ContactsContract.CommonDataKinds.Phone.NUMBER);
									if (phones.moveToFirst()) {
										while (!phones.isAfterLast()) {
											personPhoneNumber = phones.getString(columnIndex);
											numbers.add(personPhoneNumber);
											phones.moveToNext();
										}
									}
								} catch (Exception e2) {
								} finally {
									if (phones != null) {
										phones.close();
									}
								}
							}
						} finally {
							// One number is used directly. Several open a chooser, and the link
							// below is first built with an empty target until the user picks one.
							switch (numbers.size()) {
								case 0:
									Toast.makeText(getBaseContext(),
											getResources().getString(R.string.invalidcontact),
											Toast.LENGTH_SHORT).show();
									break;
								case 1:
									phone = numbers.get(0);
									break;
								default:
									final CharSequence[] items = numbers.toArray(new String[numbers.size()]);
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setTitle(name);
									builder.setItems(items, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int item) {
											String selectedNumber = items[item].toString();
											// The number replaces the contact's link, so the link,
											// its watcher and its length limit go first.
											phoneWatcher.afterTextChanged(phoneInput.getText());
											// Non-digits are removed, so "+98 912-000" becomes
											// "98912000".
											phoneInput.setText(selectedNumber.replaceAll("[^0-9]", ""));
										}
									});

									AlertDialog numberChooser = builder.create();
									numberChooser.show();
							}

							// Drops the watcher from an earlier link before setText, so replacing
							// the text doesn't trigger a clear.
							if (linkedText != null) {
								phoneInput.removeTextChangedListener(phoneWatcher);
							}

							// The visible text is the contact's name and the link target is the
							// digits-only number.
							linkedText = Html.fromHtml("<a href=\"" + phone.replaceAll("[^0-9]", "") + "\">" + name + "</a>");
							// Capping the length at the link's own length stops typing beyond it,
							// and the watcher clears the field on any edit.
							phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(linkedText.length())});
							phoneInput.setText(linkedText);
							phoneInput.addTextChangedListener(phoneWatcher);
						}
					}
				}
			}
			break;
			// The product details screen can ask for another scan, which sets up a scan, details,
			// scan loop.
			case REQUEST_PRODUCT_DETAILS: {
				if (data.getBooleanExtra("RESCAN", false)) {
					startBarcodeScan();
				}
			}
			break;
			case REQUEST_SCAN: {
				// Property 106 is passed to the details screen and used to count the cart.
				String merchant =
						AppDatabase.getProperty(this, 106, EMPTY);

				if (responseCode == RESULT_OK) {
					String contents = data.getStringExtra("SCAN_RESULT");
					String format = data.getStringExtra("SCAN_RESULT_FORMAT");

					DebugLog.log("Internet values", contents);

					startActivityForResult(
							new Intent(this, ProductDetailsGallery.class)
									.putExtra("id", contents)
									.putExtra("format", format)
									.putExtra("merchant", merchant),
							REQUEST_PRODUCT_DETAILS);
				} else if (responseCode == RESULT_CANCELED) {
					// The toast appears only when the cart for this merchant is empty; either way
					// the cart screen opens, unless this screen already is the cart.
					int cartCount = AppDatabase.getCartCount(this, merchant);
					if (cartCount == 0) {
						showToast(getString(R.string.scanbarcode_failed));
					}

					if (!(this instanceof ShoppingCart)) {
						startActivity(new Intent(this, ShoppingCart.class));
					}
				}
			}
			break;
		}
	}

	/**
	 * An open drawer is closed first, and only a second press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date expire_date;
		// Past the same fixed date as in sendMessage, no dialog is created and null is returned.
		try {
			expire_date = sdfm.parse("2019-4-10");
			if (new Date().after(expire_date)) {
				showToast("Please update your copy.");
				return null;
			}
		} catch (ParseException ignored) {
		}

		Dialog dialog = null;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			case DIALOG_CONFIRM:
				final Activity activity = this;

				// The text comes from messageBuffer at creation time, so callers must fill it
				// before showDialog.
				builder.setTitle(R.string.notify);
				builder.setMessage(messageBuffer.toString());
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// removeDialog drops the cached instance, so the next showDialog rebuilds
						// the dialog from the current messageBuffer. OK also sets
						// BillSession.confirmed when shown from PayBillsActivity, then opens
						// PasswordActivity.
						removeDialog(DIALOG_CONFIRM);
						if (activity instanceof PayBillsActivity) {
							BillSession.confirmed = true;
						}

						Intent i = new Intent(activity, PasswordActivity.class);
						startActivity(i);
					}
				});

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						removeDialog(DIALOG_CONFIRM);
					}
				});

				dialog = builder.create();

				// Shown before the font pass so its message view exists and findViewById returns
				// it.
				dialog.show();

				FontApplier.applyFont(this, dialog.findViewById(android.R.id.message).getRootView());
				return dialog;
			// The download prompt offers the app named in pendingPackage. It tries the store's
			// market URI and falls back to the store's web page when no app handles that URI.
			case DIALOG_DOWNLOAD:
				builder.setTitle(R.string.notify);
				builder.setMessage(messageBuffer.toString());
				builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + pendingPackage)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=" + pendingPackage)));
						}
					}
				});

				builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						removeDialog(DIALOG_CONFIRM);
					}
				});

				AlertDialog crossPromoAlert = builder.create();
				crossPromoAlert.show();

				View tv = crossPromoAlert.findViewById(android.R.id.message);
				FontApplier.applyFont(this, tv.getRootView());
				return crossPromoAlert;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				} else {
					// Request code 1 is asked again whenever the first result is missing or
					// denied.
					PermissionChecker.requestMissingPermissions(this);
				}
			}
		}
	}

	/**
	 * The locale is applied before the NFC check, so the NFC dialog uses the selected language.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		BaseActivity.this.applyLanguage();
		BaseActivity.this.checkNfc();
	}


	/**
	 * Empties the three shared buffers so that text from an earlier message does not carry over.
	 */
	public void clearMessages() {
		if (titleBuffer.length() > 0) {
			titleBuffer.delete(0, titleBuffer.length());
		}
		if (messageBuffer.length() > 0) {
			messageBuffer.delete(0, messageBuffer.length());
		}
		if (detailBuffer.length() > 0) {
			detailBuffer.delete(0, detailBuffer.length());
		}
	}

	/**
	 * Needs a layout with toolbar, drawer_layout and nav_view. The toolbar is installed as the
	 * action bar so the drawer toggle can use it, and then hidden.
	 */
	protected void setupDrawer() {
		if (AppDatabase.getProperty(this, 10, EMPTY).equals("fa"))
			setRtlLayout();


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().hide();

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(BaseActivity.this);
		View headerView = navigationView.getHeaderView(0);
		TextView nicknameProfile = (TextView) headerView.findViewById(R.id.nicknameProfile);
		// The header labels are followed by stored properties 111 and 1, or by nothing when these
		// are empty.
		nicknameProfile.setText(getString(R.string.accountNickname) + " " + AppDatabase.getProperty(this, 111, EMPTY));
		TextView accountProfile = (TextView) headerView.findViewById(R.id.accountProfile);
		accountProfile.setText(getString(R.string.accountNumber) + " " + AppDatabase.getProperty(this, 1, EMPTY));
		profileImage = (ImageView) headerView.findViewById(R.id.imageViewProfilePic);
		// A photo is loaded only when property 112 holds a directory path.
		String s = AppDatabase.getProperty(this, 112, EMPTY);
		if (!s.equals(""))
			loadProfilePhoto(s);
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DrawerListActivity.appContext, ChangePhotoActivity.class);
				BaseActivity.this.startActivity(i);
			}
		});

	}

	/**
	 * Needs a menuslider view and a drawer_layout in the current layout.
	 */
	protected void setupMenuSlider() {
		ImageView menuSlider = (ImageView) findViewById(R.id.menuslider);
		menuSlider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				if (!drawer.isDrawerOpen(GravityCompat.START))
					drawer.openDrawer(GravityCompat.START);
			}
		});
	}

	/**
	 * The font pass runs only for layouts that contain a titlebar, and it covers that view's whole
	 * root.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		final View titlebar = findViewById(R.id.titlebar);
		if (titlebar == null) {
			return;
		}
		FontApplier.applyFont(this, titlebar.getRootView());
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);

		FontApplier.applyFont(this, view);
	}

	/**
	 * Reads the "language" preference with the resource default; applyLanguage uses property 10
	 * instead.
	 */
	public String getLanguage() {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
		}
		return preferences.getString("language", getResources().getString(R.string.languagedefault));
	}

	/**
	 * An empty property 10 is set to "fa" before use, so the locale falls back to that value. Only
	 * resources looked up after this call pick up the new locale.
	 */
	protected void applyLanguage() {
		if (AppDatabase.getProperty(this, 10, EMPTY).equals(EMPTY) || (AppDatabase.getProperty(this, 10, EMPTY).equals(null)))
			AppDatabase.setProperty(BaseActivity.this, 10, "fa");
		String language = AppDatabase.getProperty(this, 10, EMPTY);
		Resources res = getBaseContext().getResources();
		DisplayMetrics displayMetrics = res.getDisplayMetrics();
		// A copy is edited so the Configuration object owned by the resources is not changed in
		// place.
		android.content.res.Configuration conf = new android.content.res.Configuration(res.getConfiguration());
		conf.locale = new Locale(language);
		res.updateConfiguration(conf, displayMetrics);
	}

	/**
	 * Any edit to a contact link clears the whole field, forgets the link and restores the normal
	 * number length limit. The onActivityResult chooser also calls it directly to reset the field
	 * before writing the chosen number.
	 */
	TextWatcher phoneWatcher = new TextWatcher() {

		public void afterTextChanged(Editable editable) {
			// Removed first, so clearing the text below doesn't call this watcher again.
			phoneInput.removeTextChangedListener(this);
			editable.clear();
			linkedText = null;
			phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
					getResources().getInteger(R.integer.maxMsisdn))});
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	protected EditText phoneInput;
	/**
	 * Non-null while phoneInput shows a contact link set by onActivityResult.
	 */
	protected Spanned linkedText;

	protected void pickContact() {
		final Intent contactPickerIntent = new Intent(
				Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		// Restricting the picker to phone entries normally returns a phone data row, which the
		// REQUEST_PICK_CONTACT branch reads directly.
		contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		startActivityForResult(contactPickerIntent, REQUEST_PICK_CONTACT);
	}

	/**
	 * When no app handles the scan action, startActivityForResult throws, and the user is offered
	 * the scanner's package in the download dialog.
	 */
	protected void startBarcodeScan() {
		try {
			Intent scanIntent = new Intent("com.google.zxing.client.android.SCAN");
			startActivityForResult(scanIntent, REQUEST_SCAN);
		} catch (Exception e) {
			BaseActivity.pendingPackage = "com.google.zxing.client.android";
			this.clearMessages();
			BaseActivity.messageBuffer.append(getResources().getString(R.string.confirmdownload));
			this.showDialog(DIALOG_DOWNLOAD);
		}
	}

	/**
	 * Pops one title per call. The dialog is dismissed when the last title is popped; otherwise it
	 * shows the title now on top. If no dialog is showing, the titles left are dropped.
	 */
	public void stopProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				synchronized (titleStack) {
					// The dialog state is checked on the UI thread, in the same order as the
					// pushes posted by startProgress.
					if ((progressDialog != null) && progressDialog.isShowing()) {
						if (titleStack.isEmpty()) {
							DebugLog.log("stopProgress", "2nd if");
						} else {
							titleStack.pop();

							if (titleStack.isEmpty() && (progressDialog != null) && progressDialog.isShowing()) {
								DebugLog.log("stopProgress", "3rd if");
								progressDialog.dismiss();
							} else {
								progressDialog.setTitle(titleStack.peek());
							}
						}
					} else {
						// No dialog is showing, so any titles left are stale and are dropped.
						DebugLog.log("stopProgress", "1st if");
						titleStack.clear();
					}
				}
			}
		});
	}

	/**
	 * Layout direction can be set only from API 17; on older devices this does nothing.
	 */
	@TargetApi(17)
	protected void setRtlLayout() {
		if (Build.VERSION.SDK_INT >= 17)
			getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.RTL);
	}
}
