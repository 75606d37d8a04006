/*
 * Starts two services whenever a broadcast reaches this receiver; the intent's action and extras
 * are not checked, so every delivered broadcast starts both.
 */
package com.tordatra.etisalat.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.b.a.h;

public class BeaconBootReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive( Context context, Intent intent )
	{

		Intent i = new Intent(context, com.b.a.e.class );
		context.startService( i );

		Intent i2 = new Intent(context, h.class );
		context.startService( i2 );
	}

}
