/*
 * A PIN-entry screen. KeyboardView key codes arrive in onKey, which appends digits to password (at
 * most six) and lights one ImageView per digit. On the enter code 10 with at least four digits,
 * onKey builds the request in titleBuffer and hands it to sendMessage. After every key,
 * refreshKeyboard swaps the keyboard layout to match the current length. The request is the SBLL
 * text when BillSession is confirmed, the AIRO text when offerStore is confirmed, or otherwise
 * whatever titleBuffer already held, with any "<password/>" token replaced by the digits.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.widget.ImageView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.BillSession;
import com.tordatra.common.DebugLog;
import com.tordatra.common.OfferSession;

import ir.prirator.monies.R;

public class PasswordActivity extends BaseActivity implements KeyboardView.OnKeyboardActionListener {
	/**
	 * Intent extra key. When its string value is present, onCreate makes it the whole content of
	 * titleBuffer, so it serves as the request template.
	 */
	public static final String messageExtraKey = "0";
	/**
	 * Enter is ignored below this length, and updateKeyboard shows deleteKeyboard while the length
	 * is between one and this value minus one.
	 */
	protected static final int minPasswordLength = 4;
	/**
	 * Digit keys are ignored once this many are entered; it also sizes passImages, one indicator
	 * per possible digit.
	 */
	protected static final int maxPasswordLength = 6;
	
	KeyboardView keyboardView;
	Keyboard numericKeyboard;
	Keyboard deleteKeyboard;
	Keyboard okDeleteKeyboard;
	Keyboard okDeleteNumericKeyboard;
	Keyboard dimKeyboard;
	
	/**
	 * The current length is always the index of the next indicator to light, so the digit at
	 * position i matches passImages[i].
	 */
	protected StringBuilder password = new StringBuilder();
	ImageView[] passImages = new ImageView[maxPasswordLength];
	
	/**
	 * Read from the "sendmessage" extra in onCreate, defaulting to true when the extra is absent.
	 */
	boolean sendMessage = true;
	protected boolean inputStarted = false;
    OfferSession offerStore = new OfferSession();
	
	protected void refreshKeyboard() {
		updateKeyboard(true);
	}
	
	/**
	 * Runs on the UI thread so callers off that thread can use it. It dims all six indicators by
	 * index, which relies on onCreate having filled every slot of passImages.
	 */
	public void clearPassword()
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				inputStarted = false;
				password.delete(0, password.length());        	
				passImages[0].setImageResource(R.drawable.passwordoff);
				passImages[1].setImageResource(R.drawable.passwordoff);
				passImages[2].setImageResource(R.drawable.passwordoff);
				passImages[3].setImageResource(R.drawable.passwordoff);
				passImages[4].setImageResource(R.drawable.passwordoff);
				passImages[5].setImageResource(R.drawable.passwordoff);
				keyboardView.setKeyboard(numericKeyboard);
			}
		});
	}
	
	/**
	 * Worked mapping when active: length 0 gives numericKeyboard, 1–3 deleteKeyboard, 4–5
	 * okDeleteNumericKeyboard, and 6 okDeleteKeyboard. The max check must come before the min
	 * check only if the bounds ever overlap; with 4 and 6 each length hits exactly one branch.
	 */
	protected void updateKeyboard(final boolean active)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!active)
					keyboardView.setKeyboard(dimKeyboard);
				else
				{
					if (password.length() == 0)
						keyboardView.setKeyboard(numericKeyboard);
					else if (password.length() == maxPasswordLength)
						keyboardView.setKeyboard(okDeleteKeyboard);
					else if(password.length() < minPasswordLength)
						keyboardView.setKeyboard(deleteKeyboard);
					else
						keyboardView.setKeyboard(okDeleteNumericKeyboard);
				}
			}
		});
		
	}
	
	@Override
	public void swipeDown() {

	}

	@Override
	public void swipeLeft() {

	}

	@Override
	public void swipeRight() {

	}

	@Override
	public void swipeUp() {

	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so leaving this screen also resets the shared bill
        // session.
        BillSession.reset();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordlayout);
		setupDrawer();
		setupMenuSlider();
		
		inputStarted = false;
		
		keyboardView = (KeyboardView) findViewById(R.id.passwordKeyboardView1);
		keyboardView.setOnKeyboardActionListener(this);
		
		numericKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_num);
		deleteKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_del_num);
		okDeleteKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_ok_del);
		okDeleteNumericKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_ok_del_num);
		dimKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_dim);
		
		// The password starts empty, so the first layout is the one updateKeyboard would pick for
		// length 0.
		keyboardView.setKeyboard(numericKeyboard);
		keyboardView.setPreviewEnabled(false);
		
		// The order pass1 to pass6 fixes which indicator stands for each digit position.
		passImages[0] = (ImageView) findViewById(R.id.pass1);
		passImages[1] = (ImageView) findViewById(R.id.pass2);
		passImages[2] = (ImageView) findViewById(R.id.pass3);
		passImages[3] = (ImageView) findViewById(R.id.pass4);
		passImages[4] = (ImageView) findViewById(R.id.pass5);
		passImages[5] = (ImageView) findViewById(R.id.pass6);
		
		sendMessage = getIntent().getBooleanExtra("sendmessage", true);
		
		Intent intent = getIntent();
		String message = intent.getStringExtra(messageExtraKey);
		// clearMessages runs first, so titleBuffer holds exactly the passed message. Without the
		// extra, titleBuffer keeps whatever it already held.
		if(message!=null) {
			DebugLog.log("intent.getStringExtra(MESSAGE) != null", "true");
			clearMessages();
			titleBuffer.append(message);
		}
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE :
			if(password.length() > 0)
			{
				// After the removal, the new length is the index of the indicator to dim. For
				// example, "1234" becomes "123" and passImages[3] goes off. On an empty password
				// nothing happens.
				password.deleteCharAt(password.length()-1);
				passImages[password.length()].setImageResource(R.drawable.passwordoff);
			}
			break;
		// enter key
		case 10 :

			// Too short: break skips sending but still reaches refreshKeyboard.
			if(password.length() < minPasswordLength)
			{
				break;
			}
			
			if (BillSession.getConfirmed())  {     		
				clearMessages();
				// Produces "SBLL <billId> <paymentId> <digits> <language>" from the values
				// PayBillsActivity stored in BillSession.
				titleBuffer.append("SBLL ").
				append(BillSession.getBillId()).append(' ').	
				append(BillSession.getPaymentId()).append(' '). 
				append(password.toString()).append(' ').
				append(this.getLanguage());
			}

			// This block replaces what the one above built, so when both apply offerStore wins over
			// the logged-in form.
			if(offerStore.getConfirmed())
			{
				clearMessages();
				titleBuffer.append("AIRO ").append(offerStore.getOfferId()).append(' ').
				append(offerStore.getOfferCode()).append(' ').append(offerStore.getFee()).append(' ').
				append(password.toString()).append(' ').append(this.getLanguage());
			}
			
			// The "<password/>" token is the one the ENOC screens place in their templates. SBLL
			// and AIRO texts already contain the digits and carry no token.
			sendMessage(new String[]{titleBuffer.toString().replace("<password/>", password.toString())});		
			break;
		default:
			// Any other code is taken as a character code, for example 49 becomes '1'. The
			// indicator at the current length is lit before the append moves the length on.
			if(password.length() < maxPasswordLength)
			{
				passImages[password.length()].setImageResource(R.drawable.passwordon);
				password.append((char) primaryCode);
			}
		}
		// Runs for every key, including ignored ones, so the layout always matches the current
		// length.
		refreshKeyboard();
	}

	@Override
	public void onPress(int primaryCode) {

	}

	@Override
	public void onRelease(int primaryCode) {

	}

	@Override
	public void onText(CharSequence text) {

	}

}
