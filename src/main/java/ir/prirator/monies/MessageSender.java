/*
 * Sends a text message through the default request helper, together with the number stored as
 * property 1, and returns the reply cast to a String.
 */
package ir.prirator.monies;

import android.content.Context;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.network.ConnectionHelper;

import java.util.HashMap;

public class MessageSender
{
    public static String sendMessage(String msg, Context context)
    {
        try
        {
            HashMap<String, Object> vals = new HashMap<>();
            vals.put("msisdn", AppDatabase.getProperty(context, 1, ""));
            vals.put("message", msg);
            vals.put("token", "x");

            return (String) ConnectionHelper.sendDefaultRequest(context, vals);
        }
        catch (Exception e)
        {
            // On any exception this returns the sendexception string followed by the exception
            // text instead of throwing. Both outcomes are Strings, so a caller must check the
            // content to tell a failure from a reply.
            return context.getResources().getString(R.string.sendexception) + " " + e.toString();
        }
    }
}
