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


 private Pattern amountPattern;

 public MrorService()
 {
  super("MrorService");
  amountPattern = Pattern.compile("^(\\S+)\\s(\\S+)\\s(\\S+)\\s(\\S+)$");
 }

 @Override
 public void onHandleIntent(Intent intent)
 {

  ResultReceiver receiver = (ResultReceiver) intent.getExtras().getParcelable("receiverTag");

  // reply format: <resultCode> <amount> <merchant> <reference>
  String item = MessageSender.sendMessage("MRMT", getApplicationContext());
  Matcher amountPtn = amountPattern.matcher(item);
  int resultCode;
  Bundle bundle = new Bundle();

  if (amountPtn.matches())
  {
   String[] amountArray = {amountPtn.group(1), amountPtn.group(2), amountPtn.group(3), amountPtn.group(4)};
   bundle.putString("amount", amountArray[1]);
   bundle.putString("merchant", amountArray[2]);
   bundle.putString("reference", amountArray[3]);
   resultCode = TypeUtils.convert(amountArray[0], int.class);
  } 
  else resultCode = 99;
  receiver.send(resultCode, bundle);
 }
}
