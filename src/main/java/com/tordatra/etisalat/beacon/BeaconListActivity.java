/*
 * Shows a list of beacon entries and reacts to BeaconManager through a callback that raises
 * notifications, shows confirm dialogs and refreshes the list. onCreate creates the shared
 * beaconItems list and its adapter, then passes the callback to BeaconManager.init. The manager is
 * paused and resumed with the activity and shut down in onDestroy. Clicking a row finds entries by
 * index and opens BeaconItemActivity with extras that depend on the entry type.
 */
package com.tordatra.etisalat.beacon;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.tordatra.common.DebugLog;
import com.tordatra.common.DrawerListActivity;
import com.tordatra.etisalat.forms.BeaconItemActivity;

import ir.prirator.monies.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BeaconListActivity extends DrawerListActivity
{

	/**
	 * Static, so other code reaches it directly; the adapter holds this same list object, so
	 * additions appear after notifyChanged, and onDestroy sets it to null.
	 */
	public static ArrayList<BeaconEntry> beaconItems;
	BeaconItemAdapter beaconAdapter;
	public static ArrayList<String> itemTitles;
	public static ArrayAdapter<String> titleAdapter;

	NotificationManager  notificationManager;

	/**
	 * True only when onPause actually paused a running manager.
	 */
	protected static boolean mediaPaused;
	/**
	 * Decoded from Base64 as UTF-8 text in the constructor into the matching lookupKey fields.
	 */
	private final String encodedKeyA = "Y29tLnRsYy5ldGlzYWxhdC5TaG9wcGluZw==";
	private final String encodedKeyB = "dGV4dC9wbGFpbg==";
	private final String encodedKeyC = "bWVyY2hhbnQ=";
	private final String encodedKeyD = "YW1vdW50";
	private final String encodedKeyE = "cmVmZXJlbmNl";

	private final String lookupKeyA;
	private final String lookupKeyB;
	private final String lookupKeyC;
	private final String lookupKeyD;
	private final String lookupKeyE;
	/**
	 * UTF-8 is a charset every Java platform must support, so the declared exception is not raised
	 * in practice.
	 */
	public BeaconListActivity() throws UnsupportedEncodingException{
		lookupKeyA = new String(Base64.decode(encodedKeyA, Base64.DEFAULT),"UTF-8");
		lookupKeyB = new String(Base64.decode(encodedKeyB, Base64.DEFAULT),"UTF-8");
		lookupKeyC = new String(Base64.decode(encodedKeyC, Base64.DEFAULT),"UTF-8");
		lookupKeyD = new String(Base64.decode(encodedKeyD, Base64.DEFAULT),"UTF-8");
		lookupKeyE = new String(Base64.decode(encodedKeyE, Base64.DEFAULT),"UTF-8");
	}

	/**
	 * Only notifyChanged moves its work to the UI thread; the other methods run on whichever
	 * thread calls them.
	 */
	final BeaconCallback callback = new BeaconCallback()
	{

		@Override
		public void showMessage( final String message )
		{
		}

		@Override
		public void showNotification( final int id, final String url, final String title, final String body )
		{
			NotificationCompat.Builder builder = new NotificationCompat.Builder( BeaconListActivity.this )
			.setSmallIcon( R.drawable.iconcarrefour )
			.setContentTitle( title )
			.setContentText( body )
			.setTicker( title );

			Intent resultIntent = new Intent(BeaconListActivity.this, BeaconListActivity.class );
			// Request code 0 and no flags, so every notification shares one PendingIntent that
			// opens this activity.
			PendingIntent pending = PendingIntent.getActivity(BeaconListActivity.this, 0, resultIntent, 0);
			builder.setContentIntent( pending );
			Notification notification = builder.build();

			// Assignment replaces any flags the builder set: FLAG_INSISTENT repeats the sound
			// until the notification is handled, and AUTO_CANCEL removes it on tap. Reusing an id
			// replaces the earlier notification.
			notification.flags = Notification.FLAG_INSISTENT|Notification.FLAG_AUTO_CANCEL;
			notificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify( id, notification );
		}

		@Override
		public void notifyChanged()
		{
			runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					beaconAdapter.notifyDataSetChanged();
				}
			} );
		}

		@Override
		public void showConfirm(String title, String message, DialogInterface.OnClickListener onOkClick)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( BeaconListActivity.this );
			builder.setTitle( title );
			builder.setMessage( message );
			// The caller's listener is used when given; either way an AlertDialog closes itself
			// when a button is pressed.
			builder.setPositiveButton( android.R.string.ok, onOkClick != null ? onOkClick : new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface arg0, int arg1 )
				{
					removeDialog( 4 );
				}
			} );
			builder.create().show();
		}

		@Override
		public void showAlert(int title, int message, DialogInterface.OnClickListener onOkClick)
		{
			// Resolves both string resource ids, then shows the same dialog as showConfirm.
			showConfirm(getString(title), getString(message), onOkClick);
		}
	};

	@Override
	public void onListItemClick( AbsListView av, View v, int position, long id )
	{
		super.onListItemClick( av, v, position, id );
		// The index comes from the view holder tag set in BeaconItemAdapter.getView. The loop
		// visits every entry, so each entry with a matching index starts an activity.
		final int index=( (BeaconItemAdapter.BeaconItemViewHolder) v.getTag() ).index;
		for ( final BeaconEntry beacon : beaconItems )
		{
			if ( beacon.getIndex() == index )
			{
				// Video entries open only on the SPECIAL channel; elsewhere a VDEO entry fails the
				// IMG and MRCH checks and reaches the isValid branch.
				if(DebugLog.CHANNEL == DebugLog.Channel.SPECIAL&&beacon.getType()==BeaconEntry.MessageType.VDEO){
					Intent itemIntent = new Intent(this.getBaseContext(), BeaconItemActivity.class);
					itemIntent.putExtra( "com.tordatra.etisalat.beacon.TITLE", beacon.getTitle() );
					itemIntent.putExtra( "com.tordatra.etisalat.beacon.DESCRIPTION", beacon.getContent() );
					// The video URL is taken from the category field.
					itemIntent.putExtra( "com.tordatra.etisalat.beacon.VIDEOURL", beacon.getCategory());

					startActivity( itemIntent );
				}else if(beacon.getType()==BeaconEntry.MessageType.IMG)
				{
						Intent itemIntent = new Intent(this.getBaseContext(), BeaconItemActivity.class);
						// Image entries pass the code as the ID and send no title.
						itemIntent.putExtra( "com.tordatra.etisalat.beacon.ID", beacon.getCode() );
						itemIntent.putExtra( "com.tordatra.etisalat.beacon.DESCRIPTION", beacon.getContent() );

						startActivity( itemIntent );

				}
				else if(beacon.getType()==BeaconEntry.MessageType.MRCH)
				{
					Intent itemIntent = new Intent(this.getBaseContext(), BeaconItemActivity.class);
					itemIntent.putExtra( "com.tordatra.etisalat.beacon.ID", beacon.getCode() );
					itemIntent.putExtra( "com.tordatra.etisalat.beacon.TITLE", beacon.getTitle() );
					itemIntent.putExtra( "com.tordatra.etisalat.beacon.DESCRIPTION", beacon.getContent() );
					// Merchant entries send the code, title, description and URL.
					itemIntent.putExtra( "com.tordatra.etisalat.beacon.IMGURL", beacon.getUrl() );

					startActivity( itemIntent );
				}
				else if(beacon.isValid()) {

					Intent itemIntent = new Intent(this.getBaseContext(), BeaconItemActivity.class);
					itemIntent.putExtra( "com.tordatra.etisalat.beacon.TITLE", beacon.getTitle() );
					itemIntent.putExtra( "com.tordatra.etisalat.beacon.DESCRIPTION", beacon.getContent() );
					itemIntent.putExtra( "com.tordatra.etisalat.beacon.IMGURL", beacon.getUrl());

					startActivity( itemIntent );
				}
			}
		}
	}
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// The list is created before the adapter so both share one object, and the adapter exists
		// before BeaconManager.init, so an early notifyChanged finds it.
		beaconItems =  new ArrayList<BeaconEntry>();
		beaconAdapter =new BeaconItemAdapter(this, beaconItems);
		setAdapter(BeaconListActivity.this,beaconAdapter);

		BeaconManager.init( this, callback );

	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The static manager may be null if init never set it; after shutdown the shared list is
		// cleared.
		if ( BeaconManager.beaconManager != null )
			BeaconManager.beaconManager.shutdown();
		beaconItems = null;
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		// Only a running manager is paused, and only then is mediaPaused set.
		if ( BeaconManager.beaconManager != null && BeaconManager.beaconManager.isRunning() )
		{
			BeaconManager.beaconManager.setPaused( true );
			mediaPaused = true;
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Mirrors onPause and clears mediaPaused when a running manager is resumed.
		if ( BeaconManager.beaconManager != null && BeaconManager.beaconManager.isRunning() )
		{
			BeaconManager.beaconManager.setPaused( false );
			mediaPaused = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Moving the task to the back keeps this activity and its beacon manager alive instead of
		// finishing it.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			// Moves the task to the background and consumes the key, so the default handling
			// does not finish the activity.
			this.moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
