/*
 * Shows one beacon item in one of two layouts, chosen by the extras of the launching intent. When
 * a video name is present, the screen shows the title and description and an image button that
 * opens an .mp4 of that name from external storage in an app that handles video. Otherwise the
 * title and description come either from a CommentDatabase record found by the beacon id or
 * straight from the extras. When the database is opened here, it is reopened in onResume and
 * closed in onPause.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.Comment;
import com.tordatra.common.CommentDatabase;

import ir.prirator.monies.R;

public class BeaconItemActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_TITLE = "com.tordatra.etisalat.beacon.TITLE";
    public static final String EXTRA_DESCRIPTION = "com.tordatra.etisalat.beacon.DESCRIPTION";
    public static final String EXTRA_IMGURL = "com.tordatra.etisalat.beacon.IMGURL";
    public static final String EXTRA_ID = "com.tordatra.etisalat.beacon.ID";
    public static final String EXTRA_VIDEOURL = "com.tordatra.etisalat.beacon.VIDEOURL";
    private String beaconId;
    private String title;
    private String description;
    private String imageUrl;
    private String videoName;
    protected Intent videoIntent;
    /**
     * Stays null unless the intent carries EXTRA_ID without EXTRA_VIDEOURL, so the lifecycle
     * methods check it before use.
     */
    CommentDatabase beaconStore = null;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // EXTRA_VIDEOURL takes precedence: when it is present, EXTRA_ID and EXTRA_IMGURL are never
        // read.
        if(intent.hasExtra(EXTRA_VIDEOURL)){
        	setContentView(R.layout.beaconitemlayout_video);
        	title = intent.getStringExtra(EXTRA_TITLE);
        	description = intent.getStringExtra(EXTRA_DESCRIPTION);
        	videoName = intent.getStringExtra(EXTRA_VIDEOURL);
        	((TextView) findViewById(R.id.textView1)).setText(title);
            ((TextView) findViewById(R.id.textView2)).setText(description);
            // For a video name "bank" the path is <external storage>/gitexvideos/bank.mp4.
            String path = Environment.getExternalStorageDirectory() + 
                    "/gitexvideos/" + videoName + ".mp4" ;
            videoIntent = new Intent(Intent.ACTION_VIEW);
    		videoIntent.setDataAndType( Uri.parse(path) , "video/*");
    		ImageButton imgBtn = (ImageButton)findViewById(R.id.button1);
    		// Names are compared ignoring case; a name other than these four leaves the button
    		// image unchanged.
    		if(videoName.equalsIgnoreCase("retail")){
    			imgBtn.setImageResource(R.drawable.retail);
    		}else if(videoName.equalsIgnoreCase("transport")){
    			imgBtn.setImageResource(R.drawable.transport);
    		}else if(videoName.equalsIgnoreCase("bank")){
    			imgBtn.setImageResource(R.drawable.bank);
    		}else if(videoName.equalsIgnoreCase("education")){
    			imgBtn.setImageResource(R.drawable.education);
    		}
    		imgBtn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                startActivity(videoIntent);
	            }
	        });
        }else{
        	setContentView(R.layout.beaconitemlayout);
            if (intent.hasExtra(EXTRA_ID)) {
                beaconId = intent.getStringExtra(EXTRA_ID);
                imageUrl = intent.getStringExtra(EXTRA_IMGURL);
        
                beaconStore = new CommentDatabase(this);
                beaconStore.open();
                Comment beacon = beaconStore.findByCode(beaconId);
                
                // With no record for the id, title stays null and only the description falls back
                // to the extra.
                if (beacon != null) {
                    title = beacon.getTitle();
                    description = beacon.getDescription();
                } else {
                    description = intent.getStringExtra(EXTRA_DESCRIPTION);
                }
            } else {
                title = intent.getStringExtra(EXTRA_TITLE);
                description = intent.getStringExtra(EXTRA_DESCRIPTION);
                imageUrl = intent.getStringExtra(EXTRA_IMGURL);
            }
            ((TextView) findViewById(R.id.textView1)).setText(title);
            ((TextView) findViewById(R.id.textView2)).setText(description);
            ((TextView) findViewById(R.id.textView3)).setMovementMethod(LinkMovementMethod.getInstance());
        }
	}

    @Override
	protected void onResume() {
		// Only the beacon-id branch creates the store, so all other launches skip this.
		if (beaconStore != null) {
			beaconStore.open();
		}
    	super.onResume();
	}

	@Override
	protected void onPause() {
		// Closed on every pause and reopened in onResume, so the store is open only while the
		// screen is in front.
		if (beaconStore != null) {
			beaconStore.close();
		}	
		super.onPause();
	}

	@Override
	public void onClick(View view) {
        // Any click delivered to this listener closes the screen.
        finish();
    }

}
