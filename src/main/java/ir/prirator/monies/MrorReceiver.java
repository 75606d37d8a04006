/*
 * Broadcast receiver whose onReceive does nothing with any intent it receives.
 */
package ir.prirator.monies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MrorReceiver extends BroadcastReceiver
{

 @Override
 public void onReceive(Context context, Intent intent)
 {
 }
}
