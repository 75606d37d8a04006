/*
 * Sends one message through the default connection request with a fixed msisdn of "0" and token
 * "x", returning the reply, or the exception message if anything fails.
 */
package com.tordatra.etisalat.shopping;

import android.content.Context;

import com.tordatra.common.network.ConnectionHelper;

import java.util.HashMap;

public class MessageSender {
	public static String send(String message, Context context) {
		try {
			HashMap<String, Object> options = new HashMap<String, Object>();
			options.put("msisdn", "0");
			options.put("message", message);
			options.put("token", "x");

			return (String) ConnectionHelper.sendDefaultRequest(context, options);
		} catch (Exception e) {
			return e.getMessage();
		}
	}
}
