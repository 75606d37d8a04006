/*
 * Shows an NFC reading screen that waits for another device and answers an Android Beam push with
 * an NDEF message carrying the amount from the launching intent. onCreate builds the view through
 * ReadingScreenSetup, shows a waiting dialog and registers this activity as the push-message and
 * push-complete callback. onResume checks the adapter, enables foreground dispatch and, when
 * launched by an NDEF_DISCOVERED intent, moves to MainActivity. Dialogs are kept in fields and
 * closed together by dismissDialogs, which both screen resets and onDestroy call. The back key,
 * the scan button and a received NDEF message all start MainActivity with the same action and
 * task-clearing flags.
 */
package com.tordatra.etisalat.Offline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.DebugLog;
import com.tordatra.common.FontApplier;
import com.tordatra.common.NfcHelper;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class Mp3NfcOffReadingActivity extends BaseActivity implements
NfcAdapter.CreateNdefMessageCallback,
NfcAdapter.OnNdefPushCompleteCallback,
View.OnClickListener
{
	private String simpleName = this.getClass().getSimpleName();

	private Intent pendingIntent = null;

	private boolean canScan = true;
	private boolean busy = false;
	String startMode = "1";
	String endMode = "1";
	String defaultMode = "0";


	private HashMap<Integer,HashMap<Integer,byte[]>> chunkTable;
	protected ReadingScreenSetup screenSetup;


	private AlertDialog alertDialog;

	private Dialog dialog;
	private AlertDialog confirmDialog;
	private ProgressDialog progressDialog;

	private SparseArray<String[]> labelArray;

	SparseArray<byte[][]> byteBlocks;

	String lastMessage;

	//Msc. View Components
	protected TextView statusView;
	protected TextView inputView;
	//Options Menu
	protected Menu optionsMenu;

	private TextView messageView;
	/**
	 * Static, so it is shared by every instance; onCreate clears it and createNdefMessage sets it
	 * as soon as a push message is built.
	 */
	public static boolean beamSent;

	private final Handler uiHandler = new Handler();

	NfcAdapter nfcAdapter;


	Intent launchIntent;


	/**
	 * The pattern keeps two decimals and drops a leading zero, so 12.5 formats as "12.50" and 0.5
	 * as ".50".
	 */
	DecimalFormat amountFormat = new DecimalFormat("#.00");

	Double totalAmount ;
	Double balanceAmount;


	/**
	 * Matches "INFO:" followed by four colon-free fields and then the rest of the line, so
	 * "INFO:a:b:c:d:e:f" yields groups a, b, c, d and "e:f".
	 */
	@SuppressWarnings("unused")
	private static Pattern infoPattern = Pattern.compile("INFO:([^:]+):([^:]+):([^:]+):([^:]+):(.+)$");

	  /**
	   * Treats a device with no adapter (null) the same as one with NFC switched off. Because
	   * onResume calls this each time, coming back from settings with NFC still off shows the
	   * dialog again.
	   */
	  private void checkNfcAdapter() {
			nfcAdapter = ((NfcManager) getSystemService(Context.NFC_SERVICE)).getDefaultAdapter();
			if ( nfcAdapter == null || ! nfcAdapter.isEnabled()
					 ) {
				  showNfcDisabledDialog();
				  return;
			}
		}

	  
		/**
		 * The dialog is a local, not one of the dialog fields, so dismissDialogs does not close
		 * it.
		 */
		private void showNfcDisabledDialog() {
			
				AlertDialog alertDialog =  new AlertDialog.Builder(this)
			    .setTitle(R.string.dialog_nfc_not_enabled_title)
			    .setMessage(R.string.dialog_nfc_not_enabled)
			    .setIcon(android.R.drawable.ic_dialog_info)
			    .setPositiveButton(R.string.action_nfc, new DialogInterface.OnClickListener(){

					@SuppressLint("InlinedApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_NFC_SETTINGS exists from API 16, so older devices open the
						// general wireless settings instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
						} else {
							startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
			    })
			    .setNegativeButton(R.string.action_exit_app, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						
					}
			    })
			    .create();
			    alertDialog.show();
		}

	private void logWriteBlock(
			) {
		String message = "writeBlock()";
		DebugLog.log(message, "");
	}

	private void resetState() {
	}
	public void clearState(){

	};

	private void setProgressState(int state, boolean showPercentage) {
	}

	private boolean verify(String first, String second) {
		return true;
	}

	private int getStatusCode(boolean isDeposit) {

		return 0;

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	//******************* Helper Functions for Specific Operations *****************//
	public void handleNdefIntent() {
		// launchIntent is captured once in onCreate, and onNewIntent does not replace it, so every
		// resume re-checks the original launch intent.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(launchIntent.getAction())) {
			Parcelable[] rawMessages = launchIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			// Takes the first record of the first message; a missing or empty message array throws
			// here, and onResume turns that into a toast.
			NdefMessage msg = (NdefMessage) rawMessages[0];
				NdefRecord mimeRecord = msg.getRecords()[0];

			String mimeText = new String(mimeRecord.getPayload());

			Intent i = new Intent(this, MainActivity.class);
			i.setAction("android.intent.action.SECOND");
			// CLEAR_TASK only works together with NEW_TASK; together they start MainActivity as
			// the root of a fresh task and remove this activity with the old one.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity( i );
			return;
			
			}

	}

	/*******************Helper Functions for Generic Operations *****************/

	public void dismissDialogs(){

		// Posted to the UI thread so NFC callback threads can call it. Each field is nulled, so a
		// second call skips it and showPaymentProgress builds a new progress dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
					DebugLog.log("dialog.dismiss()", "");
				}
				if(confirmDialog != null){
					confirmDialog.dismiss();
					confirmDialog = null;
					DebugLog.log("alertDiag.dismiss()", "");
				}
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
					DebugLog.log("progress.dismiss()", "");
				}
			}
		});
	}

	public void resetScreen(){
		// The runnable already runs on the UI thread, so the nested runOnUiThread in
		// dismissDialogs runs at once and the dialogs close before setupView replaces the content.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialogs();
				screenSetup.setupView();
			}
		});
	}

	/**
	 * Called by ReadingScreenSetup after each setContentView, so the field points at the view in
	 * the current layout.
	 */
	public void setStatusView(TextView tv) {
		this.statusView = tv;
	}
	public void setInputView(TextView tv) {
		this.inputView = tv;
	}

	private boolean isAvailable(Context context, boolean immediate) {

		return true;
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		Intent intent = getIntent();
		
		// Set before the message is returned, so it is true even if the push never completes.
		beamSent = true;
		// Send the amount to the NFC reader
		  
		  String separator = "|";
		  String stringContent = "SUCCESS"+separator+0+separator+intent.getStringExtra("amount");
		  byte[] message = stringContent.getBytes();
		  // A MIME record of type text/plain with an empty id; the bytes use the platform default
		  // charset.
		  NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(), new byte[0], message);
		  return new NdefMessage(record); 
		 
	}
	
	/**
	 * Reuses an open progress dialog by changing only its message; otherwise it creates one. When
	 * called off the UI thread the runnable runs later, so exceptions inside it are outside this
	 * try.
	 */
	public void showPaymentProgress(final String message){

		setStatusText("");
		try
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if(progressDialog!=null)
					{

						progressDialog.setMessage(message);

					}
					else
					{
						// Shown as indeterminate and cancelable, then the next line makes it
						// non-cancelable.
						progressDialog = ProgressDialog.show(Mp3NfcOffReadingActivity.this, getResources().getString(R.string.mpos_newpaymentprogress),"", true,true,null);
						progressDialog.setCancelable(false);

						progressDialog.setMessage(message
								);

						FontApplier.applyFont(Mp3NfcOffReadingActivity.this                       , progressDialog.findViewById(android.R.id.message).getRootView());
						InputMethodManager imm = (InputMethodManager)getSystemService(
								INPUT_METHOD_SERVICE);
						//find the currently focused view, so we can grab the correct window token from it.
						View view = getCurrentFocus();
						//If no view currently has focus, there is no keyboard to hide
						if (view == null) {
							// Leaves only the runnable; the dialog stays shown with its message
							// set.
							return;
						}
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					}

				}
			});
		}
		catch(Exception e)
		{
			System.err.println(e.getMessage());
		}
	}
	


	/**
	 * Takes a string resource id. Before setupView has set statusView the update is skipped, and
	 * errors from setText are swallowed.
	 */
	public void setStatusText(final int stringId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (statusView != null) {
					try
					{
						statusView.setText(stringId);
					}
					catch(Exception e){
					}
				}
			}
		});
	}

	public void setStatusText(final String statusMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (statusView != null) {
					try{
						statusView.setText(statusMessage);
					}catch(Exception e){
					}
				}
			}
		});
	}

	//********************* Button Listener Interface Methods **********************

	@Override
	public void onClick(View view) {

		// btnConnect does nothing; btnScan leaves to MainActivity exactly as the back key does.
		switch (view.getId()) {

		case R.id.btnConnect:
								break;

		case R.id.btnScan:
			
			Intent intent = new Intent(this, MainActivity.class);
			intent.setAction("android.intent.action.SECOND");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity( intent );
			break;
		
		default: break;

		}

	}
	
	//******************* Overriden Default Behaviour ******************//
	@SuppressLint("StringFormatInvalid") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Kept for handleNdefIntent, which reads it on every resume.
		launchIntent = this.getIntent();
		beamSent = false;
		// setupView must run before setStatusText, because the status text needs the statusView it
		// assigns; on the UI thread setStatusText runs at once.
		this.screenSetup = new ReadingScreenSetup(this);
		this.screenSetup.setupView();
		

		this.setStatusText("tap agent NFC device");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.notify));
		alertDialogBuilder.setMessage("beam agent NFC device");
		alertDialogBuilder.setCancelable(true);

		// Back closes this dialog. It is kept in the dialog field, so dismissDialogs closes it,
		// also when the screen is destroyed.
		dialog = alertDialogBuilder.show();

		try {
			// If NfcHelper throws, the message is shown as a toast and neither callback is
			// registered.
			NfcHelper.initNfcAdapter(this);
			 
				// Makes createNdefMessage supply the Beam message while this activity is in the
				// foreground.
				NfcHelper.getNfcAdapter().setNdefPushMessageCallback(this, this);
				NfcHelper.getNfcAdapter().setOnNdefPushCompleteCallback(this, this);
			 
		} catch (Exception ex) {
			
			this.showToast(ex.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes back so the default handling does not finish this activity; a fresh
		// MainActivity task replaces it.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			Intent i = new Intent(this, MainActivity.class);
			i.setAction("android.intent.action.SECOND");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity( i );
			
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNdefPushComplete(NfcEvent event) {
		// The push-complete callback may arrive off the UI thread, so stopProgress is posted
		// there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopProgress();
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
	 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with enableNfcForeground in onResume, so dispatch is on only while the activity is
		// resumed.
		NfcHelper.getNfcAdapter().disableForegroundDispatch(this);
	}

	@Override
	protected void onDestroy() {
		dismissDialogs();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try
        {
			// checkNfcAdapter returns normally even when NFC is off, so foreground dispatch and
			// intent handling still run after it.
			checkNfcAdapter();
			NfcHelper.enableNfcForeground(this);
			handleNdefIntent();
        }
		catch (Exception ex)
		{
			
			this.showToast(ex.getMessage());
		}
	}
			
}
