package com.tordatra.common.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.tordatra.common.ApnHelper;
import com.tordatra.common.AppDatabase;
import com.tordatra.common.Base64Codec;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.CryptoUtil;
import com.tordatra.common.DebugLog;
import com.tordatra.common.FontApplier;
import com.tordatra.common.TlsHostVerifier;
import com.tordatra.common.sms.SmsCallback;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSender.ProgressMode;
import com.tordatra.common.ssl.TlsSocketFactory;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.etisalat.messaging.MessageRouter;

import ir.prirator.monies.R;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsServiceConnectionSE;
import org.ksoap2.transport.HttpsTransportSE;

/**
 * Sends requests over the data connection. When offline, it can fall back to SMS with the user's
 * consent, and it reports results through SmsCallback.
 */
public class ConnectionHelper {

    public enum ConnectionState {
        ONLINE, OFFLINE, ONLINE_WEP
    }

    static {
        // Runs once when the class loads and turns HTTP keep-alive off for the whole process on
        // API level 8 and below, where reusing pooled connections was unreliable.
        if (Build.VERSION.SDK_INT <= 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    public static ConnectionState getConnectionState(Context context) {
        return queryConnectionState(context);
    }

    /**
     * True when a data connection is up. When it is not, the state check has already asked
     * ApnHelper for the mpos APN, and false is returned so the caller sends nothing.
     */
    public static boolean ensureDataConnection(Activity activity) {
        return getConnectionState(activity) == ConnectionState.ONLINE;
    }

    /**
     * This array is not final, but serviceUrl is derived from it only once at class load, so later
     * changes to the array have no effect.
     */
    private static byte[] serviceUrlBytes = new byte[]{-84, -2, -72, 41, -115, 90, -100, -5, -34, 14, 85, 83, -125, 41, 102, 111, -32, -22, 84, -113, -95, 84, -63, -78, -26, -99, 102, 67, 41, -76, 32, -128, -100, 0, 0, -82, -52, 36, 95, -105, 8, 51, -47, 54, -27, -66, -24, 111};

    private static final byte[] objectNameBytes = new byte[]{108, -18, -9, 81, 50, 58, 64, -87, 52, 76, 7, 100, 73, -115, -41, -125};

    private static final byte[] namespaceBytes = new byte[]{54, 0, 118, 84, 99, -76, 106, 116, -70, 61, -47, -35, -81, 5, 20, 66, -44, 8, -108, -30, -89, 60, -108, -34, 94, -118, 95, 23, 49, -49, 80, -67, -88, 50, -18, -14, 27, -57, -120, -32, 56, 126, 100, -90, 111, 101, 51, -127};

    private static final byte[] methodNameBytes = new byte[]{76, 32, -9, 64, -19, 14, 92, -86, -60, -54, 23, 35, 46, 53, -66, -113};


    public static final String serviceUrl = CryptoUtil.decryptToString(serviceUrlBytes);

    public static final String objectName = CryptoUtil.decryptToString(objectNameBytes);
    public static final String methodName = CryptoUtil.decryptToString(methodNameBytes);
    public static final String namespace = CryptoUtil.decryptToString(namespaceBytes);

    /**
     * Shared across all sendMessage calls and threads. It starts empty, and proxyCallback.onError
     * shows this text, not its message argument.
     */
    private static String lastResponse = "";


    /**
     * matches() needs the whole response to be one element with non-empty text containing no '<'.
     * A response with any surrounding text is returned unchanged.
     */
    private static final Pattern mposPattern = Pattern.compile("<mpos>([^<]+)</mpos>");

    public static Object sendDefaultRequest(Context context, HashMap<String, Object> parameters) {
        return sendRequest(context, serviceUrl, methodName, namespace, objectName, parameters);
    }

    public static Object sendRequest(Context context, String serviceUrl, String methodName, String namespace, String propertyName, HashMap<String, Object> parameters) {
        return sendRequest(context, serviceUrl, methodName, namespace, propertyName, parameters, 0);
    }

    /**
     * The parameters come from a HashMap, so their order in the request is unspecified. The
     * timeout is 60000 ms. No exception escapes: any failure returns the localized
     * datarequestfailed string, which callers receive just like a server reply.
     */
    public static Object sendRequest(Context context, String serviceUrl, String methodName, String namespace, String propertyName, HashMap<String, Object> parameters, int version) {
        Object resultString;
        try {
            SoapObject request = new SoapObject(namespace, propertyName);
            for(Map.Entry<String,Object> parameter : parameters.entrySet()) {
                request.addProperty(parameter.getKey(), parameter.getValue());
            }
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = false;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport;
            URL url = new URL(serviceUrl);
            // For https, the host, port and path are passed separately; getPort() gives -1 when
            // the URL has no explicit port.
            if (url.getProtocol().equalsIgnoreCase("https")) {
                // The hostname verifier and the custom socket factory are installed before the
                // call is made.
                TlsHostVerifier.installHostnameVerifier(context);
                HttpsTransportSE httpsHT = new HttpsTransportSE(url.getHost(), url.getPort(), url.getFile(), 60000);
                TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
                ((HttpsServiceConnectionSE)httpsHT.getServiceConnection()).setSSLSocketFactory(tlsSocketFactory);
                androidHttpTransport = httpsHT;
            } else {
                androidHttpTransport = new HttpTransportSE(url.toString(), 60000);
            }

            androidHttpTransport.call(methodName, soapEnvelope);
            resultString = soapEnvelope.getResponse();

            // A null result throws here and ends up as the datarequestfailed string.
            String response = resultString.toString();
            if (response == null) {
                response = "";
            }

            // Responses wrapped in <mpos> carry an encoded, encrypted payload
            Matcher matcher = mposPattern.matcher(response);
            if(matcher.matches()) {
                String encoded = matcher.group(1);
                // A Base64 decoding failure reaches the outer catch. A decryption failure instead
                // returns the still-wrapped <mpos> text.
                byte[] decoded = Base64Codec.decodeBase64(encoded);
                try {
                    response = CryptoUtil.decryptToString(decoded);
                } catch (Exception ex) {
                    ex.printStackTrace(System.err);
                    return response;
                }
            }
            resultString = response;
        } catch (Exception e) {
            DebugLog.log("Exception Message", e.getMessage());
            e.printStackTrace(System.err);
            resultString = context.getResources().getString(R.string.datarequestfailed);
        }

        return resultString;
    }


    public static void sendMessage(final Activity activity, final String messageBody, final String msisdn, final ProgressMode mode, SmsCallback callback, String title) {
        sendMessage(activity, messageBody, msisdn, mode, callback, title, false);
    }

    /**
     * Returns at once; the work runs on a new thread. When online, the message goes over the data
     * connection. With checkConnectionOnly, only "Connected" or a timeout is reported. When
     * offline, the user is asked: "yes" sends by SMS, "no" checks again. For every event the
     * caller's callback runs first, and proxyCallback runs only when that callback is null or
     * returns false.
     */
    public static void sendMessage(final Activity activity, final String messageBody, final String msisdn, final ProgressMode mode, SmsCallback callback, String title, final boolean checkConnectionOnly) {
        final String newTitle;
        if (Base64Codec.isNullOrEmpty(title)) {
            newTitle = activity.getString(R.string.smsprogress);
        } else {
            newTitle = title;
        }

        if (activity == null) {
            return;
        }

        // Default handling used when the caller's callback is absent or declines an event. UI work
        // is posted with runOnUiThread because events may arrive on the worker thread. Every
        // handler returns false.
        final SmsCallback proxyCallback = new SmsCallback() {

            @SuppressLint("ShowToast")
            @Override
            public boolean onSent() {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @SuppressLint("ShowToast")
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.smsdelivered, Toast.LENGTH_LONG);
                        }
                    });

                } catch (Exception e) {
                }

                return false;
            }

            @SuppressLint("ShowToast")
            @Override
            public boolean onError(final String message) {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(activity, lastResponse, Toast.LENGTH_LONG);
                        }
                    });
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            public boolean onResponse(final String destinationAddress, final String response) {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @SuppressLint("ShowToast")
                        @Override
                        public void run() {
                            // The response is added to history, with a fixed prefix, only when
                            // MessageRouter.dispatch returns true. HistoryActivity is opened
                            // either way.
                            if (!mode.equals(ProgressMode.HIDDEN)) {
                                MessageRouter.Message msg = new MessageRouter.Message(activity, response, "soap");
                                if (MessageRouter.dispatch(msg)) {
                                    AppDatabase.addHistory(activity, "[MCashier]" + response);
                                }
                                final Intent intent = new Intent(activity, HistoryActivity.class);
                                activity.startActivity(intent);
                            } else {
                                Toast.makeText(activity, response, Toast.LENGTH_LONG);
                            }
                        }
                    });

                } catch (Exception e) {
                }

                return false;
            }

            @SuppressLint("ShowToast")
            @Override
            public boolean onDelivered() {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @SuppressLint("ShowToast")
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.smsdelivered, Toast.LENGTH_LONG);
                        }
                    });
                } catch (Exception e) {
                }

                return false;
            }

            @SuppressLint("ShowToast")
            @Override
            public boolean onTimeout() {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @SuppressLint("ShowToast")
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.smsnotresponding, Toast.LENGTH_LONG);
                        }
                    });
                } catch (Exception e) {
                }

                return false;
            }

        };

        final ProgressDialog statusDialog;
        // A null mode counts as HIDDEN here. If creating or showing the dialog fails, statusDialog
        // is null and dismissProgress does nothing.
        if ((mode != null ? mode : ProgressMode.HIDDEN) != ProgressMode.HIDDEN) {
            ProgressDialog statusDialogTemp = null;
            try {
                statusDialogTemp = new ProgressDialog(activity);
                statusDialogTemp.setCancelable(false);
                statusDialogTemp.setTitle(newTitle);
                statusDialogTemp.show();
            } catch (Exception ignored) {
            }
            statusDialog = statusDialogTemp;
        } else {
            statusDialog = null;
        }

        final Thread connectThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // An exception anywhere in this loop is swallowed, and execution continues with
                // the data request below.
                try {
                    // Handoff between the dialog buttons on the UI thread and this worker. "Yes"
                    // sets false, which leaves through the SMS path; "No" sets true, which loops
                    // back to check the connection again and re-ask.
                    final AtomicBoolean permission = new AtomicBoolean(true);

                    while(true) {
                        ConnectionState connectionState = queryConnectionState(activity);

                        // queryConnectionState only returns ONLINE or OFFLINE, so only ONLINE
                        // proceeds to the data request.
                        if(connectionState == ConnectionState.ONLINE) {
                            if(checkConnectionOnly) {
                                DebugLog.log("checkConnectionOnly", "true");
                                dismissProgress(activity, statusDialog);
                                if (callback == null || !callback.onResponse("", "Connected")) {
                                    proxyCallback.onResponse("", "Connected");
                                }
                                return;
                            }

                            break;
                        }

                        // With checkConnectionOnly, any state but ONLINE is reported as a timeout
                        // without prompting the user.
                        if(checkConnectionOnly) {
                            DebugLog.log("checkConnectionOnly", "true");
                            dismissProgress(activity, statusDialog);
                            if (callback == null || !callback.onTimeout()) {
                                proxyCallback.onTimeout();
                            }
                            return;
                        }

                        switch(connectionState) {
                            case ONLINE:
                            case OFFLINE:
                            case ONLINE_WEP:
                            default:
                                break;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.notify);
                        builder.setMessage(R.string.dataconnectionrequired);
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                synchronized (permission) {
                                    permission.set(false);
                                    permission.notify();
                                }
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                synchronized (permission) {
                                    permission.set(true);
                                    permission.notify();
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);

                        final AlertDialog.Builder finalBuilder = builder;

                        try {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    AlertDialog alert = finalBuilder.create();
                                    alert.show();
                                    // findViewById relies on the message view that setMessage
                                    // above creates.
                                    FontApplier.applyFont(activity, alert.findViewById(android.R.id.message).getRootView());
                                }
                            });
                        } catch (Exception ignored) {
                        }

                        // Blocks the worker until a button notifies. If the wait is interrupted,
                        // permission keeps its last value, starting at true, so the loop checks
                        // again.
                        synchronized (permission) {
                            try {
                                permission.wait();
                            } catch (InterruptedException ignored) {
                            }
                        }

                        if(!permission.get()) {
                            dismissProgress(activity, statusDialog);
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The SMS path hands the caller's callback straight to
                                    // SmsSender, bypassing proxyCallback, and passes the original
                                    // title, which may be null.
                                    SmsSender.send(activity, messageBody, msisdn, mode, callback, null, null, title);
                                }
                            });
                            return;
                        }
                    }
                } catch(Exception e) {
                    /* Never mind */
                }
                String network = "soap";
                String action = "mCashier";
                try {
                    // Runs before the stored device key and phone number are read.
                    AppDatabase.verifySim(activity);
                    String deviceKey = AppDatabase.getDeviceKey(activity);
                    String phoneNumber = AppDatabase.getProperty(activity, 1, "");

                    // An empty number or the placeholder string takes the branch that shows
                    // smsunabletoregister and exits the app.
                    if (!Base64Codec.isNullOrEmpty(phoneNumber) && !"XXXXXXXXXX".equals(phoneNumber)) {

                        DebugLog.log("message", messageBody);

                        HashMap<String, Object> parameters = new HashMap<>();
                        parameters.put("msisdn", phoneNumber);
                        parameters.put("message", messageBody);
                        parameters.put("token", deviceKey);
                        String responseString = (String) sendDefaultRequest(activity, parameters);

                        DebugLog.log("responseString", responseString);
                        lastResponse = responseString;

                        final String shownResponse = responseString;
                        activity.runOnUiThread(new Runnable() {

                            @SuppressLint("ShowToast")
                            @Override
                            public void run() {
                                Toast.makeText(activity, shownResponse, Toast.LENGTH_LONG);
                            }
                        });

                        // On the exact reply "REGISTER", an EULA SMS carrying the device key and
                        // app version is sent, then the same request is repeated once. The second
                        // reply is used even if it is "REGISTER" again.
                        if(responseString.equals("REGISTER")) {
                            AppDatabase.getDeviceKey(activity);
                            String initiationMessage = "EULA " + deviceKey + " " + "ANDROID " + activity.getResources().getString(R.string.app_version_name);
                            SmsCallback sendEulaCallback = new SmsCallback() {
                                @Override
                                public boolean onSent() {
                                    return false;
                                }

                                @Override
                                public boolean onError(String message) {
                                    return false;
                                }

                                @Override
                                public boolean onResponse(String destinationAddress, String response) {
                                    return true;
                                }

                                @Override
                                public boolean onDelivered() {
                                    return false;
                                }

                                @Override
                                public boolean onTimeout() {
                                    return false;
                                }
                            };
                            SmsSender.send(activity, initiationMessage, ProgressMode.WAIT_SYNC_RESPONSE, sendEulaCallback);
                            responseString = (String) sendDefaultRequest(activity, parameters);
                        }

                        MessageRouter.Message msg = new MessageRouter.Message(activity, responseString, network);
                        // Only when dispatch returns true does the routed message body replace the
                        // response passed on.
                        if (MessageRouter.dispatch(msg)) {
                            responseString = msg.getBody();
                        }

                        if (callback == null || !callback.onResponse(action, responseString)) {
                            proxyCallback.onResponse(action, responseString);
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(R.string.notify);
                                builder.setMessage(R.string.smsunabletoregister);
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Properties 7 and 9 are cleared before System.exit(0)
                                        // ends the process.
                                        AppDatabase.setProperty(activity, 7, "");
                                        AppDatabase.setProperty(activity, 9, "");
                                        System.exit(0);
                                    }
                                });
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                FontApplier.applyFont(activity, alertDialog.findViewById(android.R.id.message).getRootView());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.err);

                    // Any exception in the data path is reported through onError as the
                    // sendexception string.
                    if (callback == null || !callback.onError(activity.getString(R.string.sendexception))) {
                        proxyCallback.onError(activity.getString(R.string.sendexception));
                    }
                } finally {
                    // Runs on every exit from the data path; the earlier returns in the loop
                    // dismiss the dialog themselves.
                    dismissProgress(activity, statusDialog);
                }
            }
        });

        connectThread.start();
    }


    /**
     * Uses the default endpoint values on a new thread, and the callbacks run on that thread.
     * Because sendRequest returns the datarequestfailed string instead of throwing, failures also
     * arrive in onSuccess. onFailure runs only if onSuccess throws, and gets the same response.
     */
    public static void requestEulaAsync(final BaseActivity activity, final HashMap<String, Object> parameters, final ResponseCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                String response = "";
                try {

                    response = (String) sendRequest(activity, serviceUrl, methodName, namespace, objectName, parameters, 0);

                    DebugLog.log("Eula response via DATA Connection", response);
                    callback.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(response);
                }
            }

        }).start();
    }

    /**
     * A null argument makes this a no-op. The dismissal is posted to the UI thread and skipped if
     * the dialog is already hidden, so repeated calls do nothing extra.
     */
    private static void dismissProgress(final Activity activity, final ProgressDialog progress) {
        if (progress == null) {
            return;
        } else if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }


    /**
     * Returns ONLINE only when an active network is connected, and OFFLINE otherwise, including on
     * any exception; it never returns ONLINE_WEP.
     */
    private static ConnectionState queryConnectionState(Context context) {
        try {


            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return ConnectionState.ONLINE;
            } else {
                System.err.println("networkInfo = false");

                if (context instanceof Activity) {
                    // Side effect on every offline check when given an Activity, including each
                    // pass of the sendMessage loop.
                    ApnHelper.setMposApn((Activity) context);
                }
                return ConnectionState.OFFLINE;
            }

        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        System.err.println("networkInfo = false");

        return ConnectionState.OFFLINE;
    }
}
