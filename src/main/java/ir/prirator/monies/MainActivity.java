/*
 * Home screen of the app: shows the main service menu, runs device and account checks, and turns
 * NFC tag contents into pending transaction commands. onCreate builds the menu from resource
 * arrays, shows the EULA when no MSISDN is stored (property 1), registers Android Beam callbacks
 * that push that MSISDN, creates the shared progress dialog and checks the network's country code.
 * On each onResume it checks NFC, fetches the shortcode, checks for a SIM change, handles any NFC
 * intent, enables foreground dispatch, fetches personal info and shows a pending "ref" message. A
 * tag payload fills the inherited titleBuffer and messageBuffer before a confirmation dialog
 * appears, and the public static amount and nfcTransactionActive expose the tag state.
 */
package ir.prirator.monies;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.NfcManager;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.ActivityItemAdapter;
import com.tordatra.common.AppDatabase;
import com.tordatra.common.Base64Codec;
import com.tordatra.common.DebugLog;
import com.tordatra.common.DrawerListActivity;
import com.tordatra.common.EulaDialog;
import com.tordatra.common.IconEntry;
import com.tordatra.common.NfcHelper;
import com.tordatra.common.TypeUtils;
import com.tordatra.common.net.ApiClient;
import com.tordatra.etisalat.forms.CharityActivity;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.menu.BankingActivity;
import com.tordatra.etisalat.menu.PayBillsActivity;
import com.tordatra.etisalat.menu.PriraTorActivity;
import com.tordatra.etisalat.menu.SendMoneyActivity;
import com.tordatra.etisalat.shopping.SelectMerchant;

public class MainActivity extends DrawerListActivity implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set to true once a tag payload passes validation, and set back to false in onCreate and when
     * the "ref" dialog is dismissed.
     */
    public static boolean nfcTransactionActive;
    /**
     * Holds field 1 of the last accepted tag payload as text and is reset to "0.00" in onCreate.
     */
    public static String amount = "0.00";
    NfcAdapter nfcAdapter;
    public String[] nfcPayload;
    /**
     * Created in onCreate and shared by both fetch methods, which show it on start and dismiss it
     * in either callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by loadMsisdnAndFetch; fetchPersonalInfo builds its path from this field, so in onResume
     * it depends on that earlier call.
     */
    String msisdn = "";
    String networkOperator = "";

    /**
     * An empty saved serial (property 113) skips the check. On a mismatch, Yes clears all stored
     * data and restarts at SplashActivity in a fresh task, and No ends the process. The dialog
     * cannot be cancelled, so one of the two must be chosen.
     */
    private void checkSimChanged() {
        // The TelephonyManager is kept in a static field of AppDatabase and is filled here if not
        // yet set, before the SIM serial is read.
        if (AppDatabase.telephonyManager == null) {
            AppDatabase.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        String simSerial = AppDatabase.getSimSerialNumber(this);
        String savedSIM = AppDatabase.getProperty(this, 113, "");

        if (!savedSIM.equals("")) {

            if (!simSerial.equals(savedSIM)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.notify);
                builder.setMessage(R.string.differentsim);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppDatabase.clearAll(MainActivity.this);
                        Intent restart = new Intent(MainActivity.this, SplashActivity.class);
                        restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(restart);
                        finish();
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    private void checkNfcAvailable() {
        try {
            // nfcAdapter is null on devices without NFC, and any exception from the lookup is
            // printed and otherwise ignored.
            NfcManager manager = (NfcManager) appContext.getSystemService(Context.NFC_SERVICE);
            nfcAdapter = manager.getDefaultAdapter();

            if (nfcAdapter == null || !nfcAdapter.isEnabled())
                showNfcDisabledDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog whose positive button opens the NFC settings screen and whose negative
     * button finishes this activity.
     */
    private void showNfcDisabledDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_nfc_not_enabled_title)
                .setMessage(R.string.dialog_nfc_not_enabled)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.action_nfc, new DialogInterface.OnClickListener() {
                    @SuppressLint("InlinedApi")
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dedicated NFC settings action exists only from API 16, so older
                        // devices are sent to the general wireless settings.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
                        } else {
                            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        }

                    }
                })
                .setNegativeButton(R.string.action_exit_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
    }

    /**
     * A null or empty response is ignored. Keys missing from the JSON become "". Code "0" stores
     * details under property 110; any other code, including a missing one, opens the exit-only
     * failure dialog. Parse errors are printed and swallowed.
     */
    private void handleShortcodeResponse(String responseString) {
        try {
            if (!Base64Codec.isNullOrEmpty(responseString)) {
                String code, description, details;

                org.json.simple.parser.JSONParser parser=new org.json.simple.parser.JSONParser();
                org.json.simple.JSONObject obj = (org.json.simple.JSONObject) parser.parse(responseString);

                code = TypeUtils.firstNonNull(obj.get("code"), "").toString();
                description = TypeUtils.firstNonNull(obj.get("description"), "").toString();
                details = TypeUtils.firstNonNull(obj.get("details"), "").toString();

                if (code.equals("0")) {
                    AppDatabase.setProperty(this, 110, details);
                } else {
                    showDataRequestFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On responseStatus "0" the alias is stored as property 111 and then read back for the drawer
     * header. The navigation item listener is registered only on this success path. Any other
     * status opens the failure dialog.
     */
    private void handlePersonalInfoResponse(String responseString) {
        try {
            if (!Base64Codec.isNullOrEmpty(responseString)) {
                String responseStatus, responseMessage, alias = "";

                org.json.simple.parser.JSONParser parser=new org.json.simple.parser.JSONParser();
                org.json.simple.JSONObject obj = (org.json.simple.JSONObject) parser.parse(responseString);

                responseStatus = TypeUtils.firstNonNull(obj.get("responseStatus"), "").toString();
                responseMessage = TypeUtils.firstNonNull(obj.get("responseMessage"), "").toString();
                alias = TypeUtils.firstNonNull(obj.get("alias"), "").toString();

                if (responseStatus.equals("0")) {
                    AppDatabase.setProperty(this, 111, alias);
                    NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                    navigationView.setNavigationItemSelectedListener(this);
                    View headerView = navigationView.getHeaderView(0);
                    TextView nameHeader = (TextView) headerView.findViewById(R.id.nicknameProfile);
                    nameHeader.setText(getString(R.string.accountNickname) + " " + AppDatabase.getProperty(MainActivity.this, 111, ""));
                } else {
                    showDataRequestFailed();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Routes NfcA tag intents to this activity while it is in the foreground.
    public void enableNfcForegroundDispatch() {
        // Reopens this same activity class with SINGLE_TOP, so a tag found while a copy is on top
        // goes to that instance's onNewIntent instead of starting a new one.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0);
        // With null intent filters, only the tech list decides which tags are routed here, and it
        // contains just NfcA.
        NfcHelper.getNfcAdapter().enableForegroundDispatch(this, pendingIntent, null,
                new String[][]{new String[]{
                        NfcA.class.getName()}
                });
    }

    /**
     * Only ACTION_NDEF_DISCOVERED intents are handled, using the first record of the first
     * message. Empty or malformed messages return true without changing any state. onResume calls
     * this only when the intent action is non-null.
     */
    public boolean handleNfcIntent() {
        Intent intent = getIntent();

        if (intent.equals(null)) {
            return false;
        }

        if (intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            Parcelable[] rawMessages = intent.getParcelableArrayExtra(
                    NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMessages == null || rawMessages.length == 0 || !(rawMessages[0] instanceof NdefMessage)) {
                return true;
            }
            NdefMessage msg = (NdefMessage) rawMessages[0];
            NdefRecord[] records = msg.getRecords();
            if (records == null || records.length == 0 || records[0].getPayload() == null) {
                return true;
            }
            NdefRecord record = records[0];

            // payload fields: 0 = merchant/agent, 1 = amount, 2 = reference, 3 = operation
            String payload = new String(record.getPayload());
            String[] fields = payload.split("\\|");
            // Example: "Shop A|12.50|INV 7|merchant" splits into four fields with amount "12.50".
            // Amounts such as "12", "12.5" and "12.50" pass the check; "12.", "-5" and "1,000"
            // fail, as do payloads with fewer than four fields.
            if (fields.length < 4 || !fields[1].matches("\\d+(\\.\\d+)?")) {
                return true;
            }
            nfcPayload = fields;
            amount = nfcPayload[1];
            nfcTransactionActive = true;

            String operation = nfcPayload[3];

            // State is already set when the operation is read, so an unknown operation returns
            // with nfcTransactionActive true and amount updated, but shows no dialog.
            switch (operation) {
                case "merchant":
                    clearMessages();

                    // Whitespace in the merchant and reference becomes underscores so each stays a
                    // single space-separated token. Example: "MRCH Shop_A 12.50 <password/> INV_7
                    // " followed by getLanguage(). The <password/> placeholder is left in
                    // titleBuffer as it is.
                    titleBuffer.append("MRCH").append(" ").append(nfcPayload[0].replaceAll("\\s", "_")).append(" ").append(amount).append(" ").append("<password/>").append(" ").append(nfcPayload[2].replaceAll("\\s", "_")).append(" ").append(getLanguage());

                    String merchantConfirmation;
                    // A reference containing "not available" picks the message template that has
                    // no reference slot.
                    if (nfcPayload[2].contains("not available")) {
                        merchantConfirmation = getResources().getString(R.string.mrchconfirmation).replace("<amount>", amount).replace("<merchant>", nfcPayload[0]);

                    } else {
                        merchantConfirmation = getResources().getString(R.string.mrchconfirmationwithref).replace("<amount>", amount).replace("<ref>", nfcPayload[2]).replace("<merchant>", nfcPayload[0]);

                    }

                    messageBuffer.append(merchantConfirmation);

                    // Before confirmation, the cart is cleared and properties 108 and 109 are set
                    // to "1".
                    AppDatabase.clearCart(this);

                    AppDatabase.setProperty(this, 108, "1");
                    AppDatabase.setProperty(this, 109, "1");
                    DebugLog.log("final hits", titleBuffer.toString());
                    break;
                case "cash-out":
                    clearMessages();

                    // Builds the same MRCH command as a merchant payment but leaves messageBuffer
                    // empty.
                    titleBuffer.append("MRCH").append(" ").append(nfcPayload[0].replaceAll("\\s", "_")).append(" ").append(amount).append(" ").append("<password/>").append(" ").append(nfcPayload[2].replaceAll("\\s", "_")).append(" ").append(getLanguage());


                    String cashOutConfirmation = getResources().getString(R.string.confirmcashout).replace("<amount>", amount).replace("<agent>", nfcPayload[0]);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(cashOutConfirmation);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(MainActivity.this, PasswordActivity.class);
                            startActivity(i);
                        }
                    });
                    builder.create().show();
                    // Returns early, so cash-out uses its own dialog leading to PasswordActivity
                    // instead of DIALOG_CONFIRM.
                    return true;
                case "cash-in":
                    clearMessages();

                    // Cash-in puts an extra "NFC" token after CSIN and adds no confirmation text.
                    titleBuffer.append("CSIN").append(" ").append("NFC").append(" ").append(nfcPayload[0].replaceAll("\\s", "_")).append(" ").append(amount).append(" ").append("<password/>").append(" ").append(nfcPayload[2].replaceAll("\\s", "_")).append(" ").append(getLanguage());
                    break;
                default:
                    return true;
            }

            // Only the merchant and cash-in branches reach this inherited confirm dialog.
            showDialog(DIALOG_CONFIRM);
        }
        return true;
    }

    /**
     * A boolean extra "EXIT" set to true closes this activity as soon as onCreate reaches this
     * call.
     */
    public void finishIfExitRequested() {

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("EXIT", false)) {
                finish();
            }
        }

    }

    /**
     * An empty property 1 means no MSISDN is stored, so no shortcode request is sent.
     */
    public void loadMsisdnAndFetch() {
        msisdn = AppDatabase.getProperty(this, 1, "");
        if (!msisdn.equals("")) {
            fetchShortcode();
        }

    }

    /**
     * Sends the request asynchronously and returns true at once, whatever the outcome. Failure
     * shows the exit-only dialog, and exceptions thrown while starting the request are printed and
     * swallowed.
     */
    public boolean fetchShortcode() {

        try {
            ApiClient.getJsonDirect("/shortcode/" + msisdn, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String respone) {
                    // The response is handled before the spinner is dismissed, so a failure dialog
                    // opened by the handler appears while the spinner is still up.
                    handleShortcodeResponse(respone);
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    progressDialog.dismiss();
                    showDataRequestFailed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same request pattern as fetchShortcode, but the path is built with "/personalinfo/" and the
     * response goes to handlePersonalInfoResponse.
     */
    public boolean fetchPersonalInfo() {
        try {
            ApiClient.getJsonDirect("/personalinfo/" + msisdn, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String respone) {
                    handlePersonalInfoResponse(respone);
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    progressDialog.dismiss();
                    showDataRequestFailed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Cannot be cancelled, and OK ends the whole process with System.exit(0), not just this
     * activity.
     */
    public void showDataRequestFailed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.notify));
        builder.setMessage(getResources().getString(R.string.datarequestfailed));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        builder.create().show();
    }

    /**
     * Same exit-only pattern as showDataRequestFailed, with the invalid-SIM message.
     */
    public void showInvalidSimDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.notify));
        builder.setMessage(getResources().getString(R.string.invalidSim));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(0);
            }
        });

        builder.create().show();
    }


    // Only networks with MCC 432 are accepted.
    public void checkOperatorNetwork() {
        TelephonyManager manager=(TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        networkOperator=manager.getNetworkOperator();

        // getNetworkOperator returns MCC followed by MNC, such as "43211", whose first three
        // digits 432 pass; "310260" gives 310 and fails, and an empty string fails at the first
        // test.
        if(networkOperator.equals("") || networkOperator==null || networkOperator.isEmpty() || Integer.parseInt(networkOperator.substring(0, 3))!=432){
            showInvalidSimDialog();
        }
    }


    @Override
    public void onListItemClick(AbsListView parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);

        int idx = ((ActivityItemAdapter.ViewHolder) view.getTag()).id;

        Intent intent;

        // idx follows the order of items in R.array.ecash_array; values outside 0 to 6 start
        // nothing.
        switch (idx) {
            case 0:
                intent = new Intent(this, BankingActivity.class);
                break;

            case 1:
                intent = new Intent(this, SendMoneyActivity.class);
                break;
            case 2:
                intent = new Intent(this, PayBillsActivity.class);
                break;

            case 3:
                intent = new Intent(this, PriraTorActivity.class);
                break;

            case 4:
                intent = new Intent(this, SelectMerchant.class);
                break;

            case 5:
                // CharityActivity is the only target that gets an extra, a boolean "key" set to
                // true.
                intent = new Intent(this, CharityActivity.class).putExtra("key", true);

                break;

            case 6:
                intent = new Intent(this, TabMainActivity.class);
                break;

            default:
                return;
        }

        startActivity(intent);
    }

    /**
     * Android Beam callback that pushes the stored MSISDN as one text/plain MIME record with an
     * empty id. When no MSISDN is stored, the text "null" is sent instead.
     */
    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {

            byte[] msisdnData=AppDatabase.getProperty(this,1,"null").getBytes();

            NdefRecord msisdnRecord=new NdefRecord(NdefRecord.TNF_MIME_MEDIA,"text/plain".getBytes(),
                    new byte[0],msisdnData);

            return new NdefMessage(msisdnRecord);



    }


    /**
     * Left empty, so intents delivered to a running instance never replace getIntent(), and
     * onResume goes on reading the intent that started the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }


    @Override
    public void onNdefPushComplete(NfcEvent event) {
        // The push-complete callback may arrive off the main thread, so the Snackbar is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Snackbar.make(getWindow().getDecorView().getRootView(), "msisdn pushed", Snackbar.LENGTH_LONG)
                        .setAction("Actioin", null).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The language is applied before the menu is built from string resources.
        applyLanguage();
        amount = "0.00";
        forceListMode = false;
        nfcTransactionActive = false;

        setMainAdapter(this, new ActivityItemAdapter(this, IconEntry.fromResources(this, R.array.ecash_array, R.array.iecash_array), forceListMode));
        finishIfExitRequested();

        // This local variable is separate from the msisdn field, which stays empty until onResume
        // fills it.
        String msisdn = AppDatabase.getProperty(this, 1, "");

        if (msisdn.equals("")) {
            EulaDialog.showEula(this);
        }

        DebugLog.log("intent.getAction()", getIntent().getAction());

        NfcHelper.initNfcAdapter(this);

        // Any exception while registering the Beam callbacks, for example on a device without NFC,
        // is printed and skipped.
        try {
            DebugLog.log("NFC onCreate()", "true");
            NfcHelper.getNfcAdapter().setNdefPushMessageCallback(this, this);
            NfcHelper.getNfcAdapter().setOnNdefPushCompleteCallback(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.log("MainActivity() onCreate()", "true");

        // Must be created here because the fetches started in onResume show and dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);

        checkOperatorNetwork();
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen and finishes this activity instead of going back to an
        // earlier screen.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLog.log("intent.getAction()", getIntent().getAction());

        // The message buffers are cleared before handleNfcIntent may fill them again.
        clearMessages();

        // NFC
        checkNfcAvailable();
        loadMsisdnAndFetch();
        checkSimChanged();
        if (getIntent().getAction() != null) {
            handleNfcIntent();
            // The action is cleared after handling so the same tag intent is not processed again
            // on the next resume.
            getIntent().setAction(null);
        }
        try {
            enableNfcForegroundDispatch();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // request personal info once an MSISDN is stored
        if (!AppDatabase.getProperty(this, 1, "").equals("")) {
            // Runs after loadMsisdnAndFetch has filled the msisdn field that this request's path
            // uses.
            fetchPersonalInfo();
        }

        if (getIntent().hasExtra("ref")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.notify));
            builder.setMessage(getIntent().getStringExtra("ref"));
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    nfcTransactionActive = false;
                    dialog.dismiss();

                }
            });

            builder.create().show();
            // The extra is removed after the dialog is built, so the message appears only once per
            // intent.
            getIntent().removeExtra("ref");
        }
    }
}
