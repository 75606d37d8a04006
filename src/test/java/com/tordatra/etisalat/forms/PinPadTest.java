package com.tordatra.etisalat.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.widget.ImageView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.menu.BankingActivity;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the PIN pad, reached by the balance enquiry of the banking menu. */
@RunWith(RobolectricTestRunner.class)
public class PinPadTest {
    static final int[] LIGHTS = {R.id.pass1, R.id.pass2, R.id.pass3, R.id.pass4, R.id.pass5, R.id.pass6};

    @Before
    public void setUp() {
        TestDevice.registered();
    }

    /** The key with this label on the keyboard the pad shows now, or null. */
    static Keyboard.Key key(PasswordActivity pad, String label) {
        KeyboardView view = pad.findViewById(R.id.passwordKeyboardView1);
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.contentEquals(key.label)) {
                return key;
            }
        }
        return null;
    }

    /** Presses the keys as the pad's keyboard delivers them to its listener. */
    static void press(PasswordActivity pad, String... labels) {
        for (String label : labels) {
            Keyboard.Key key = key(pad, label);
            assertNotNull("no key " + label, key);
            pad.onKey(key.codes[0], key.codes);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int lit(PasswordActivity pad) {
        int count = 0;
        for (int id : LIGHTS) {
            ImageView light = pad.findViewById(id);
            if (light.getDrawable() != null
                    && shadowOf(light.getDrawable()).getCreatedFromResId() == R.drawable.passwordon) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void balanceEnquiryTakesFourDigitsThenSends() {
        PasswordActivity pad = FormPath.open(BankingActivity.class, 3, PasswordActivity.class);
        assertEquals("BBAL KOOKBANK <password/> E", BaseActivity.titleBuffer.toString());

        press(pad, "1", "2", "3");
        assertEquals(3, lit(pad));
        assertNull(key(pad, "OK"));
        pad.onKey(10, null);
        assertNull(ShadowToast.getTextOfLatestToast());

        press(pad, "4", "5", "6");
        assertEquals(6, lit(pad));
        assertNull(key(pad, "7"));
        press(pad, "Del", "OK");
        assertEquals(5, lit(pad));
        assertEquals("BBAL KOOKBANK <password/> E", BaseActivity.titleBuffer.toString());
        assertEquals(FormPath.EXPIRED, ShadowToast.getTextOfLatestToast());
    }
}
