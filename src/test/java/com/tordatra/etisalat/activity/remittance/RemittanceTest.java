package com.tordatra.etisalat.activity.remittance;

import static com.tordatra.etisalat.forms.FormPath.EXPIRED;
import static com.tordatra.etisalat.forms.FormPath.check;
import static com.tordatra.etisalat.forms.FormPath.idle;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.submit;
import static com.tordatra.etisalat.forms.FormPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.menu.RemittanceActivity;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RemittanceTest {
    private static final String FIELDS = "Sis_Sara_Karimi_12345_IR_Dubai_MainSt_ENBD_Deira_98765_971501234567";
    private Activity remittance;

    @Before
    public void setUp() {
        TestDevice.registered();
        remittance = Robolectric.buildActivity(RemittanceActivity.class).setup().get();
    }

    @Test
    public void beneficiaryIsStoredListedAndDeleted() {
        Activity mine = open(remittance, 0);
        Activity add = addBeneficiary(mine);
        assertTrue(add.isFinishing());
        assertEquals("IR~", AppDatabase.getBeneficiary(add, "Sis")[5]);

        ListView list = open(mine, 1).findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(details).getMessage().toString().contains("Karimi"));
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, AppDatabase.getBeneficiaryNames(remittance).length);
    }

    /** Get a quote -> Western Union / Others (QUTE). */
    @Test
    public void quoteByProvider() {
        Activity quote = open(remittance, 4);
        check(open(quote, 0), R.string.amountrequired, "QUTE IR USD 100", R.id.editText3, "100");
        check(open(quote, 1), R.string.amountrequired, "QUTE MONEYGRAM USD 100", R.id.editText4, "100");
    }

    /** Send money -> Western Union / Others (SEND) to a beneficiary added through its form. */
    @Test
    public void sendToStoredBeneficiary() {
        addBeneficiary(open(remittance, 0));
        Activity send = open(remittance, 5);
        Activity westernUnion = open(send, 0);
        check(westernUnion, R.string.amountrequired, "SEND " + FIELDS + " MONEYGRAM 100", R.id.editText5, "100");
        ((Spinner) westernUnion.findViewById(R.id.editText2)).setSelection(3); // "Other": typed provider
        idle();
        assertEquals(remittance.getString(R.string.providerrequired), submit(westernUnion));
        submit(westernUnion, R.id.editText3, "RIA");
        assertEquals("SEND " + FIELDS + " RIA 100 <password/> E", BaseActivity.titleBuffer.toString());
        check(open(send, 1), R.string.amountrequired,
                "SEND MONEYGRAM " + FIELDS.replace("_IR_", "_IR~_") + " 100 0 0 ", R.id.editText6, "100");
    }

    /** Western Union validate (VALD) and receive (RECV), refused without a phone; other providers' receive (RECV). */
    @Test
    public void validateAndReceive() {
        Activity westernUnion = open(remittance, 6);
        check(open(westernUnion, 1), R.string.amountrequired, "VALD 12345", R.id.editText1, "12345");
        Activity receive = open(westernUnion, 2);
        check(receive, R.string.secretcoderequired, "RECV WESTERNUNION ABC123 Sara Karimi 777 0501234567",
                R.id.editText1, "ABC123", R.id.editText2, "Sara", R.id.editText3, "Karimi",
                R.id.editText4, "777", R.id.editText5, "0501234567");
        assertEquals(remittance.getString(R.string.destinationrequired), submit(receive, R.id.editText5, ""));
        check(open(open(remittance, 7), 2), R.string.secretcoderequired, "RECV MONEYGRAM ABC123 Sara Karimi IR 777",
                R.id.editText2, "ABC123", R.id.editText3, "Sara", R.id.editText4, "Karimi", R.id.editText6, "777");
    }

    /** Send money -> Western Union / Others with no beneficiary stored yet: the tap builds nothing. */
    @Test
    public void sendWithNoBeneficiaryBuildsNothing() {
        Activity send = open(remittance, 5);
        submit(open(send, 0), R.id.editText5, "100");
        submit(open(send, 1), R.id.editText6, "100");
        assertEquals("", BaseActivity.titleBuffer.toString());
    }

    /** Either provider's receive takes a reference code with letters as typed. */
    @Test
    public void receiveTakesAReferenceCodeWithLetters() {
        assertEquals(EXPIRED, submit(open(open(remittance, 6), 2), R.id.editText1, "ABC123", R.id.editText2, "Sara",
                R.id.editText3, "Karimi", R.id.editText4, "WU77A", R.id.editText5, "0501234567"));
        assertEquals("RECV WESTERNUNION ABC123 Sara Karimi WU77A 0501234567 <password/> E", BaseActivity.titleBuffer.toString());
        assertEquals(EXPIRED, submit(open(open(remittance, 7), 2), R.id.editText2, "ABC123", R.id.editText3, "Sara",
                R.id.editText4, "Karimi", R.id.editText6, "MG77A"));
        assertEquals("RECV MONEYGRAM ABC123 Sara Karimi IR MG77A <password/> E", BaseActivity.titleBuffer.toString());
    }

    /** My beneficiaries -> Add: the empty form is refused, a filled one is confirmed and stored. */
    private static Activity addBeneficiary(Activity mine) {
        Activity add = open(mine, 0);
        assertEquals(add.getString(R.string.displaynamerequired), submit(add));
        submit(add, R.id.editText1, "Sis", R.id.editText2, "Sara", R.id.editText3, "Karimi",
                R.id.editText4, "12345", R.id.editText6, "Dubai", R.id.editText7, "MainSt", R.id.editText8, "ENBD",
                R.id.editText9, "Deira", R.id.editText10, "98765", R.id.editText11, "971501234567");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return add;
    }
}
