/*
 * Routes each incoming message through a duplicate check and then through the registered handlers,
 * filing it in history when no handler claims it. The last-seen body and tag are static and shared
 * by all callers, and only the duplicate check runs under lock. dispatch stores its result, so
 * wasHandled reports the latest dispatch, with duplicates counted as handled.
 */
package com.tordatra.etisalat.messaging;

import android.content.Context;
import android.text.TextUtils;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.DebugLog;

import java.util.Arrays;
import java.util.List;

public class MessageRouter {
    public interface MessageHandler {
        boolean handle(Message message);
    }

    public static class Message {
        private Context context;
        private String body;
    	private String tag;


        public Message(Context context, String body) {
            this.context = context;
            this.body = body;
        }

        public Message(Context context, String body, String tag) {
        	this.context = context;
        	this.body = body;
        	this.tag = tag;
		}

        public Context getContext() {
            return context;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    	public String getTag()
    	{
    		return tag;
    	}
    }
	public static String channelInbox = "inbox";
	public static String channelSoap  = "soap";
	public static String channelSms   = "sms";

	private static String lastBody = "";
	private static String lastTag = "";

    private static String lastAddress = "";
    /**
     * RegistrationHandler is the only handler in the list.
     */
    private static List<MessageHandler> handlers = Arrays.asList(
    		new RegistrationHandler()
	);
    private static boolean handled;
    private static Object lock = new Object();

    public static boolean wasHandled() {
        return handled;
    }

    public static boolean dispatch(Message msg) {
    	handled = routeMessage(msg);
        return handled;
    }

    private static boolean routeMessage(Message message) {
        synchronized(lock) {
        	// A message passes when its tag equals the last tag or its body differs from the last
        	// body. Trace: "A" under sms passes, "A" again under sms passes, and "A" then under
        	// inbox is dropped. TextUtils.equals lets a null tag from the two-argument constructor
        	// match an earlier null tag.
        	if (TextUtils.equals(message.getTag(), lastTag) || !message.getBody().equals(lastBody)) {
        		lastBody = message.getBody();
        		lastTag = message.getTag();
        	} else {
        		// same body arriving under another tag is a duplicate: clear it and stop
        		message.setBody("");
        		return true;
        	}
        }

        // Handlers are tried in list order, and the first to return true stops routing. A claimed
        // message is never added to history.
        for (MessageHandler handler : handlers) {
            if (handler.handle(message)) {
                return true;
            }
        }

        DebugLog.log("Sended message", message.getBody());
        // Bodies containing "Receipt printed." are logged but never added to history.
        if (!message.getBody().contains("Receipt printed.")) {

            AppDatabase.addHistory(message.context, message.getBody());
        }

        return false;
    }
}
