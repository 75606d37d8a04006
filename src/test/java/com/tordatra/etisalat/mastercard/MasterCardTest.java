package com.tordatra.etisalat.mastercard;

import static com.tordatra.etisalat.forms.FormPath.EXPIRED;
import static com.tordatra.etisalat.forms.FormPath.check;
import static com.tordatra.etisalat.forms.FormPath.idle;
import static com.tordatra.etisalat.forms.FormPath.next;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.submit;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.forms.PasswordMasterCardActivity;
import com.tordatra.etisalat.menu.MasterCardActivity;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MasterCardTest {
    private Activity menu;

    @Before
    public void setUp() {
        TestDevice.registered();
        menu = Robolectric.buildActivity(MasterCardActivity.class).setup().get();
    }

    /** TMAC, SMAC, MMAC, BMAC: confirm, card password (6 digits), then PIN, then the expiry toast. */
    @Test
    public void cardPaymentsGoThroughCardPasswordThenPin() {
        pay(0, R.string.destinationrequired, "TMAC 0501234567 M1 100",
                R.id.editText1, "0501234567", R.id.editText2, "M1", R.id.editText3, "100");
        pay(1, R.string.invalidaccountno, "SMAC 0 12345 0 100", R.id.editText3, "12345", R.id.editText2, "100");
        pay(2, R.string.invalidmerchantid, "MMAC M1 O9 100",
                R.id.editText1, "M1", R.id.editText2, "O9", R.id.editText3, "100");
        pay(3, R.string.invalidmerchantid, "BMAC B1 A1 100",
                R.id.editText1, "B1", R.id.editText2, "A1", R.id.editText3, "100");
    }

    @Test
    public void registrationBuildsRmac() {
        check(open(menu, 4), R.string.invalidalias, "RMAC Card1 Main", R.id.editText1, "Card1", R.id.editText2, "Main");
    }

    private void pay(int item, int emptyToast, String command, Object... fields) {
        Activity form = open(menu, item);
        assertEquals(form.getString(emptyToast), submit(form));
        submit(form, fields);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Activity cardPassword = next(form, PasswordMasterCardActivity.class);
        type(cardPassword, "123456");
        type(next(cardPassword, PasswordActivity.class), "1234");
        assertEquals(command + " 123456 <password/> E", BaseActivity.titleBuffer.toString());
        assertEquals(EXPIRED, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity pad, String digits) {
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) pad;
        for (char c : digits.toCharArray()) {
            keys.onKey(c, null);
        }
        keys.onKey(10, null);
        idle();
    }
}
