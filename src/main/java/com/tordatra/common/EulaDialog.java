package com.tordatra.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.webkit.WebView;
import android.widget.Toast;

import com.tordatra.common.sms.SmsCallback;
import com.tordatra.common.sms.SmsScheduler;

import ir.prirator.monies.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Helper for the showing the EULA
 * <p>This class shows the EULA as an alert dialog with two buttons. One for
 * accepting it, and one for refusing it. The EULA is shown when the current
 * application version code is not equal to the version code stored in the
 * application settings.
 * </p><p>If user refuses the EULA, the application is closed, and when user
 * accepts the EULA, a registration SMS is sent and the answer is shown to
 * the user.
 * </p>
 */
public class EulaDialog {

	private static final String ASSET_PATH = "eula/eula_text_p2";
	private Activity activity;
	/**
	 * Static, so the dialog appears at most once per process, across all activities.
	 */
	private static boolean eulaShown;

	/**
	 * Constructor of this class
	 * @param activity Activity that will show the dialog
	 */
	public EulaDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Quietly close an {@code Closable} stream, such as Input or Output Stream
	 * @param closeable the stream to be closed
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	/**
	 * Compare the stored version code and current version code
	 * of application to determine if the application version has changed
	 * 
	 * @param activity
	 *            Activity that calls this method
	 * @return true if version is changed, otherwise false
	 */
	protected static boolean isVersionCodeChanged(Activity activity) {
		// setting 7 holds the stored version code
		if (!AppDatabase.getProperty(activity, 7, "0").equals(activity
				.getResources().getString(R.string.app_version_code)))
			return true;
		return false;
	}


	public interface Callback {
		public void onDone();
	}

	/**
	 * Show the license eula as a message dialog
	 * 
	 * @param baseActivity activity that shows the dialog
	 * @return true if the version code has not changed, otherwise false
	 */
	public static boolean showEula(final BaseActivity baseActivity) {
		// A repeat call in the same process returns false and shows nothing.
		if (eulaShown)
			return false;
		
		AppDatabase.getDeviceKey(baseActivity);

		// True means no EULA is needed. False means the dialog is or was showing and registration
		// runs from its buttons.
		if (!isVersionCodeChanged(baseActivity))
			return true;

		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);

		builder.setTitle(Html.fromHtml(baseActivity
				.getString(R.string.app_name_right)
				+ "<font color='#FFFFFF'>___________________________</font>"));

		builder.setCancelable(true);

		
		builder.setPositiveButton(R.string.eula_accept,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						runRegistration(baseActivity);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(R.string.eula_refuse,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitApp(baseActivity);
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				exitApp(baseActivity);
			}
		});

		 readEulaText(baseActivity);
		
		 WebView eulaView=new WebView(baseActivity);
		 eulaView.loadUrl("file:///"+ "android_asset/eula_text_p2.html");
		
		// Overrides the setCancelable(true) above, so back presses and outside touches do not
		// cancel the dialog.
		builder.setCancelable(false);
	    builder.setView(eulaView);
	    
		builder.create().show();
		
		// Set only after show(), so a failure while building leaves it false.
		eulaShown = true;
		return false;
	}
	
	/**
	 * Sends the registration SMS when the version code has changed
	 * 
	 * @param baseActivity activity that runs the registration
	 */
	public static void runRegistration(final BaseActivity baseActivity) {

		SmsScheduler.schedule(baseActivity);
		AppDatabase.getDeviceKey(baseActivity);

		if(!isVersionCodeChanged(baseActivity))
			return;

		baseActivity.runOnUiThread(new Runnable() {

		@Override
		@SuppressLint("DefaultLocale")
		public void run() {
			SmsCallback smsCallback = new SmsCallback() {
			@Override
			@SuppressLint("DefaultLocale")
			public boolean onTimeout() {
				// A timeout reuses onError, so the user sees the same fixed unable-to-register
				// dialog. The message passed in is not displayed.
				onError(baseActivity.getString(R.string.smsfailure));
				return true;
			}

				@Override
				public boolean onError(final String errorMsg) {
					// Show message box of error
					baseActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									baseActivity);
							builder.setTitle(R.string.notify);
							builder.setMessage(R.string.smsunabletoregister);
							builder.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										@SuppressLint("DefaultLocale")
										public void onClick(
												DialogInterface dialog,
												int which) {
											System.exit(0);
										}
									});

							builder.setCancelable(false);
							AlertDialog dd = builder.create();
							dd.show();
							// Called after show(), because the dialog's views exist only once it
							// has been created.
							FontApplier.applyFont(baseActivity, dd.findViewById(android.R.id.message).getRootView());
						}
					});

					return false;
				}

				@Override
				@SuppressLint("ShowToast")
				public boolean onResponse(String address, final String body) {
					// If the stored code now matches, the reply shows as a toast and is reported as
					// handled, with no dialog and no exit.
					if (!isVersionCodeChanged(baseActivity)){
						Toast.makeText(baseActivity, body, Toast.LENGTH_LONG).show();
						return true;
					}
					
					final String displayText;
					// A reply starting with "REGIS" is replaced by the localized
					// unable-to-register text; any other body is shown as received.
					if (body.startsWith("REGIS"))
						displayText = baseActivity
								.getString(R.string.smsunabletoregister);
					else
						displayText = body;

					// Show message box of the answer
					baseActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									baseActivity);
							builder.setTitle(R.string.notify);
							builder.setMessage(displayText);
							builder.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {											
											dialog.dismiss();
											// Setting 7 holds the stored version code; it is
											// cleared, not set to the current code, before the
											// process exits.
											AppDatabase.setProperty(baseActivity, 7, "");
											AppDatabase.setProperty(baseActivity, 9, "");
											System.exit(0);
										}
									});
							
							builder.setCancelable(false);
							AlertDialog dd = builder.create();
							dd.show();
							FontApplier.applyFont(baseActivity, dd.findViewById(android.R.id.message).getRootView());
						}
					});

					return true;
				}

				@Override
				public boolean onDelivered() {
					return false;
				}

				@Override
				public boolean onSent() {
					return false;
				}
			};

			/* Initial Registration */
			final String KEY = AppDatabase.getDeviceKey((Context) baseActivity).toUpperCase();

			final String DESTINATION = null;

			final int ENCODING_7BIT = 1;
			
			// Body has the form "EULA <KEY> ANDROID <version name>", with single spaces.
			SmsSender.sendSmsWithCallback(baseActivity, "EULA "
					+ KEY + " " + "ANDROID" + " "
					+ baseActivity.getResources().getString(R.string.app_version_name), DESTINATION, ENCODING_7BIT, smsCallback, null);

		}
	});
	}

	/**
	 * Close the application
	 * 
	 * @param activity activity that requests the exit
	 */
	private static void exitApp(Activity activity) {
		// Ends the process at once; no further activity lifecycle callbacks run.
		System.exit(0);
	}

	/**
	 * Returns the asset text with each line ended by '\n', or "" if it cannot be read. The stream
	 * is always closed.
	 */
	private static String readEulaText(Activity activity) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(activity.getAssets()
					.open(ASSET_PATH)));
			String line;
			StringBuilder result = new StringBuilder();
			while ((line = in.readLine()) != null) {
				result.append(line).append('\n');
			}
			return result.toString();
		} catch (IOException ioe) {
			return "";
		} finally {
			closeQuietly(in);
		}
	}

}
