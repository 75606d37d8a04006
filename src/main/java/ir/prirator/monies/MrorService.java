/*
 * Worker-thread service that sends a fixed "MRMT" message through MessageSender, parses the reply
 * as four whitespace-separated tokens, and returns a result code and a bundle to the
 * ResultReceiver supplied by the caller.
 */
package ir.prirator.monies;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.tordatra.common.TypeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MrorService extends IntentService
{


 private Pattern replyPattern;

 public MrorService()
 {
  super("MrorService");
  // Matches exactly four tokens with no spaces inside them. Example: "0 12.50 ShopA R7" gives code
  // "0", amount "12.50", merchant "ShopA" and reference "R7".
  replyPattern = Pattern.compile("^(\\S+)\\s(\\S+)\\s(\\S+)\\s(\\S+)$");
 }

 @Override
 public void onHandleIntent(Intent intent)
 {

  // Callers must put a ResultReceiver in the intent extras under "receiverTag".
  ResultReceiver receiver = (ResultReceiver) intent.getExtras().getParcelable("receiverTag");

  // reply format: <resultCode> <amount> <merchant> <reference>
  String reply = MessageSender.sendMessage("MRMT", getApplicationContext());
  Matcher replyMatcher = replyPattern.matcher(reply);
  int resultCode;
  Bundle bundle = new Bundle();

  if (replyMatcher.matches())
  {
   String[] replyFields = {replyMatcher.group(1), replyMatcher.group(2), replyMatcher.group(3), replyMatcher.group(4)};
   bundle.putString("amount", replyFields[1]);
   bundle.putString("merchant", replyFields[2]);
   bundle.putString("reference", replyFields[3]);
   // The first token becomes the result code through TypeUtils.convert to int.
   resultCode = TypeUtils.convert(replyFields[0], int.class);
  } 
  else resultCode = 99;
  receiver.send(resultCode, bundle);
 }
}
