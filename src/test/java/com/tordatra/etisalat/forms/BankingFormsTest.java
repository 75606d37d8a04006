package com.tordatra.etisalat.forms;

import static com.tordatra.etisalat.forms.FormPath.EXPIRED;
import static com.tordatra.etisalat.forms.FormPath.check;
import static com.tordatra.etisalat.forms.FormPath.idle;
import static com.tordatra.etisalat.forms.FormPath.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.menu.BankingActivity;
import com.tordatra.etisalat.menu.SendMoneyActivity;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the bank transfer forms of the banking and send-money menus, and their QR scan. */
@RunWith(RobolectricTestRunner.class)
public class BankingFormsTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    @Test
    public void bankingMenuFormsBuildTheirCommands() {
        BankingActivity menu = Robolectric.buildActivity(BankingActivity.class).setup().get();
        check(open(menu, 0, ToBankAccountActivity.class), R.string.ibannumberrequired,
                "B2BP AE070331234567890123456 Ali_Reza 100",
                R.id.editText1, "AE070331234567890123456", R.id.editText2, "Ali",
                R.id.editText3, "Reza", R.id.editText4, "100");
        check(open(menu, 1, Bank2BankActivity.class), R.string.invalidbankAccount,
                "B2B 12345-678 250 KOOKBANK",
                R.id.editText1, "12345-678", R.id.editText2, "250");
        check(open(menu, 2, ToDebitCreditCardActivity.class), R.string.accountnumberrequired,
                "C2CS 123456789012 0725 1234 99 75",
                R.id.editText1, "123456789012", R.id.editText2, "75", R.id.editText3, "1234",
                R.id.editText4, "99", R.id.editTextMonth, "07", R.id.editTextYear, "25");
    }

    @Test
    public void sendMoneyBankFormsBuildTheirCommands() {
        SendMoneyActivity menu = Robolectric.buildActivity(SendMoneyActivity.class).setup().get();
        check(open(menu, 6, Bank2WalletActivity.class), R.string.amountrequired,
                "B2W 300 KOOKBANK", R.id.editText2, "300");
        check(open(menu, 7, Wallet2BankActivity.class), R.string.amountrequired,
                "W2B 40 KOOKBANK", R.id.editText2, "40");
    }

    @Test
    public void scannedQrCodeBecomesAMerchantPayment() {
        for (Activity form : scanningForms()) {
            BaseActivity.titleBuffer.setLength(0);
            scan(form, "{\"vendor\": \"CAFE9\", \"amountdue\": \"12.50\", \"transno\": \"T77\"}");
            assertEquals("MRCH CAFE9 12.50 <password/> T77 E", BaseActivity.titleBuffer.toString());
            assertEquals(EXPIRED, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void scannedQrCodeWithoutTransnoOrVendorOrWithSpaces() {
        for (Activity form : scanningForms()) {
            // No transno: the reference token is left empty, as a typed empty reference is.
            scan(form, "{\"vendor\": \"CAFE9\", \"amountdue\": \"12.50\"}");
            assertEquals("MRCH CAFE9 12.50 <password/>  E", BaseActivity.titleBuffer.toString());
            assertEquals(EXPIRED, ShadowToast.getTextOfLatestToast());
            // No vendor: there is no merchant to pay.
            BaseActivity.titleBuffer.setLength(0);
            scan(form, "{\"amountdue\": \"12.50\", \"transno\": \"T77\"}");
            assertEquals("Unrecognizable QR Code! ~ 3", ShadowToast.getTextOfLatestToast());
            assertEquals(0, BaseActivity.titleBuffer.length());
            // A vendor and a reference with spaces stay one token each.
            scan(form, "{\"vendor\": \"Cafe Nine\", \"amountdue\": \"12.50\", \"transno\": \"T 77\"}");
            assertEquals("MRCH Cafe_Nine 12.50 <password/> T_77 E", BaseActivity.titleBuffer.toString());
        }
    }

    /** The three forms that pay a merchant from a scanned QR code: Bank2Bank, Bank2Wallet, Wallet2Bank. */
    private static Activity[] scanningForms() {
        BankingActivity banking = Robolectric.buildActivity(BankingActivity.class).setup().get();
        SendMoneyActivity sendMoney = Robolectric.buildActivity(SendMoneyActivity.class).setup().get();
        return new Activity[] {open(banking, 1, Bank2BankActivity.class),
                open(sendMoney, 6, Bank2WalletActivity.class), open(sendMoney, 7, Wallet2BankActivity.class)};
    }

    /** Taps the scan button, which starts the scanner, and hands the form its QR_CODE result with the given text. */
    private static void scan(Activity form, String qr) {
        form.findViewById(R.id.imageButton1).performClick();
        Intent scan = shadowOf(form).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", qr).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
    }
}
