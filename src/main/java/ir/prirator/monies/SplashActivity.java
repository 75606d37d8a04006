package ir.prirator.monies;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.ApnHelper;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.DebugLog;
import com.tordatra.common.CurrentActivity;
import com.tordatra.common.EulaDialog;
import com.tordatra.common.FontApplier;
import com.tordatra.common.PermissionChecker;
import com.tordatra.common.OfferSession;
import com.tordatra.common.SmsRequestTask;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends BaseActivity
{
    final AtomicBoolean launched = new AtomicBoolean();
	OfferSession        session             = new OfferSession();

    private EulaDialog  eulaDialog;

    private void playSplashAnimation()
    {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.content);
        FontApplier.applyFont(this, layout);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        layout.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationEnd(Animation animation)
            {
                openNextScreen();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
            }
        });
    }

    /**
     * Runs when the fade ends. It sets the app locale from property 10, then opens MainActivity
     * and closes this screen. Only the first fade to end gets past the launched flag.
     */
    private void openNextScreen()
    {
        if (launched.getAndSet(true))
            return;
        // Property 10 holds the app language; default to Persian when unset.
        if (AppDatabase.getProperty(this, 10, "").equals("") || AppDatabase.getProperty(this, 10, "").equals(null))
            AppDatabase.setProperty(this, 10, "fa");

        {
            DebugLog.log("SplashActivity() init1()", "true");

            Resources res = getBaseContext().getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            // A copy of the current configuration is changed and then applied, rather than editing
            // the live object in place.
            android.content.res.Configuration conf = new android.content.res.Configuration(
                    res.getConfiguration());

            // After the default above, an unset language becomes the Persian locale "fa".
            conf.locale = new Locale(AppDatabase.getProperty(this, 10, ""));

            res.updateConfiguration(conf, dm);

            DebugLog.log("SplashActivity() init2()", "true");
        }
        // Tables are created when missing, and dropped only when the stored version code differs,
        // before the SIM check, so this runs even when the method returns early below.
        AppDatabase.initTables(this);

		// When verifySim returns false the method stops here, so MainActivity is never started
		// and the splash screen stays open.
		if (!AppDatabase.verifySim(this))
		return;

        AppDatabase.getProperty(this, 112, "");

        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("android.intent.action.SECOND");
        startActivity(intent);

        // finish() removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
    
    /**
     * Sends "GPPO <property 1> <language>" as an SMS task; with property 1 unset the text starts
     * "GPPO null ". Returns true whether or not sending was started.
     */
    public boolean reportLaunch()
    {
    	try
        {
            clearMessages();
            titleBuffer.append("GPPO").append(' ').append(AppDatabase.getProperty(this, 1, "null")).append(' ')
                       .append(getLanguage());
            DebugLog.log("message", titleBuffer.toString());

            SmsRequestTask task = new SmsRequestTask(this);
            task.execute(titleBuffer.toString());
            // Set only after execute is called; an exception before this point leaves it
            // unchanged.
            session.offersRequested = true;

            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
    	return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashlayout);
        CurrentActivity.setApplication(getApplication());
        PermissionChecker.requestMissingPermissions(this);
        ApnHelper.setMposApn(this);

        getDatabasePath("mcomm");
        eulaDialog = new EulaDialog(this);
        DebugLog.log("SplashActivity() onCreate()", "true");

        // The launch report is sent on every onCreate.
        reportLaunch();
    }

    @Override
    protected void onPause() {
        // The fade is cleared on pause; onResume starts it again from the beginning.
        super.onPause();
        ((RelativeLayout) findViewById(R.id.content)).clearAnimation();
        DebugLog.log("SplashActivity() onPause()", "true");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled; the fade replays only when its first permission is
            // granted.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	playSplashAnimation();
                    DebugLog.log("SplashActivity() onRequestPermissionsResult()", String.valueOf(grantResults.length));
                }
            }
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
        // The fade starts on every resume, and the permission callback also starts it; both
        // paths end in openNextScreen, which runs once.
        playSplashAnimation();
        DebugLog.log("SplashActivity() onResume()", "true");
	}
}
