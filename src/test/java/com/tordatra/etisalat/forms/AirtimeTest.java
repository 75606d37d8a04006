package com.tordatra.etisalat.forms;

import static com.tordatra.etisalat.forms.FormPath.EXPIRED;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.send;
import static com.tordatra.etisalat.forms.FormPath.sendThroughTask;
import static com.tordatra.etisalat.forms.FormPath.start;
import static com.tordatra.etisalat.forms.FormPath.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.Spinner;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.OfferSession;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.menu.AirtopupMenu;
import com.tordatra.etisalat.menu.PriraTorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.prirator.monies.R;

@RunWith(RobolectricTestRunner.class)
public class AirtimeTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** The last dialog shown is the task's progress dialog, and it is closed. */
    static void assertClosedProgressLast() {
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last instanceof ProgressDialog && !last.isShowing());
    }

    @Test
    public void airtimeTopUpSelfOthersAndTopup() {
        AirtimeTopupActivity self = open(AirtopupMenu.class, 0, AirtimeTopupActivity.class);
        assertEquals(text(R.string.amountrequired), send(self));
        assertEquals(EXPIRED, send(self, "", "50"));
        assertEquals("PREPAID SELF 50 <password/> E", BaseActivity.titleBuffer.toString());

        AirtimeTopupActivity others = open(AirtopupMenu.class, 1, AirtimeTopupActivity.class);
        assertEquals(text(R.string.destinationrequired), send(others, "", "50"));
        assertEquals(EXPIRED, send(others, "0501234567", "50"));
        assertEquals("PREPAID 0501234567 50 <password/> E", BaseActivity.titleBuffer.toString());

        TopupActivity topup = open(PriraTorActivity.class, 3, TopupActivity.class);
        assertEquals(text(R.string.destinationrequired), send(topup));
        assertEquals(EXPIRED, send(topup, "0501234567", "30"));
        assertEquals("AIRT 0501234567 30 <password/> E", BaseActivity.titleBuffer.toString());
    }

    @Test
    public void airtimePackagesFromGppoReplyAndGppf() throws Exception {
        // The launch report marks the offers as asked for; the hidden service sends no reply.
        OfferSession.setOffersRequested(true);
        open(PriraTorActivity.class, 1, AirtimePackagesActivity.class);
        assertEquals(text(R.string.failpackage), ShadowToast.getTextOfLatestToast());

        // A GPPO reply as SmsRequestTask stores it.
        OfferSession.setOffersJson("{\"ok\":true,\"value\":[{\"OfferName\":\"Daily 1GB\",\"OfferCode\":\"D1G\",\"OfferID\":\"7\"}]}");
        AirtimePackagesActivity form = open(PriraTorActivity.class, 1, AirtimePackagesActivity.class);
        assertEquals("Daily 1GB", ((Spinner) form.findViewById(R.id.spinner1)).getSelectedItem());
        TestDevice.setMedium("GPRS");
        sendThroughTask(form);
        assertEquals("GPPF " + TestDevice.MSISDN + " D1G E", BaseActivity.titleBuffer.toString());
        assertEquals("D1G", OfferSession.getOfferCode());
        assertEquals("7", OfferSession.getOfferId());
        // The failure text has no OfferFee: no dialog, the progress dialog closed.
        assertClosedProgressLast();
    }

    @Test
    public void postpaidSendsCppbAndPaysAReplyWithBills() throws Exception {
        TestDevice.setMedium("GPRS");
        AirtimePostpaidActivity form = open(PriraTorActivity.class, 2, AirtimePostpaidActivity.class);
        assertEquals(text(R.string.destinationrequired), send(form));
        sendThroughTask(form, "0501234567");
        assertEquals("CPPB 0501234567 E", BaseActivity.titleBuffer.toString());
        // The failure text is no bill list: no dialog, the form stays open and unblocked.
        assertClosedProgressLast();
        assertFalse(form.isFinishing());

        // A reply with bills opens the pay screen as SmsRequestTask does.
        Intent pay = new Intent(form, AirtimePostpaidActivityPay.class).putExtra("responseString",
                "{\"hasBill\":true,\"message\":\"Bill of 0501234567\",\"result\":{\"value\":\"120\"}}");
        start(pay, AirtimePostpaidActivityPay.class);
        assertEquals("PREPAID 0501234567 120 <password/> E", BaseActivity.titleBuffer.toString());
        assertEquals(EXPIRED, ShadowToast.getTextOfLatestToast());
    }

    /** The phone's contacts: contact 7 with two numbers. */
    public static class Contact7 extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[] {Phone.NUMBER});
                phones.addRow(new Object[] {"+971 50 111 2222"});
                phones.addRow(new Object[] {"+971 50 123 4567"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[] {7, "Sara", "1"});
            return contact;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picked contact with two numbers: the number chosen from the list is the top-up's destination. */
    @Test
    public void topupSendsTheNumberChosenFromAContact() {
        Robolectric.setupContentProvider(Contact7.class, ContactsContract.AUTHORITY);
        TopupActivity topup = open(PriraTorActivity.class, 3, TopupActivity.class);
        topup.findViewById(R.id.imageButton1).performClick();
        Intent pick = shadowOf(topup).getNextStartedActivity();
        shadowOf(topup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 7)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(EXPIRED, submit(topup, R.id.editText2, "30"));
        assertEquals("AIRT 971501234567 30 <password/> E", BaseActivity.titleBuffer.toString());
    }

    @Test
    public void airtimePackagesWithNoOffersSendNothing() {
        // The offer store is off: the spinner stays empty, so no offer is selected.
        AirtimePackagesActivity form = open(PriraTorActivity.class, 1, AirtimePackagesActivity.class);
        ShadowToast.reset();
        assertEquals(text(R.string.failpackage), send(form));
        assertEquals(0, BaseActivity.titleBuffer.length());
    }
}
