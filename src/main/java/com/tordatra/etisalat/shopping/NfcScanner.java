/*
 * Handles a launch from an NFC tag; onCreate runs handleTag and finishes when it reports that
 * nothing was started. handleTag reads the payload of the first NDEF record as a tag id. Using the
 * merchant in property 106, with CARREFOUR as the default, it opens product details when that
 * merchant's cart has items, or otherwise opens the merchant list if a data connection is
 * available.
 */
package com.tordatra.etisalat.shopping;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.network.ConnectionHelper;

public class NfcScanner extends BaseActivity {
	NfcAdapter nfcAdapter;
	PendingIntent pendingIntent;
	String lastTag = null;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private boolean handleTag() {

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		Intent intent = getIntent();
		String action = intent.getAction();
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			try {
				NdefMessage[] msgs = getNdefMessages(intent);
				NdefMessage ndef = msgs[0];
				NdefRecord ndefRecord = ndef.getRecords()[0];
				byte[] payload = ndefRecord.getPayload();

				// The first three payload bytes are skipped and the rest is decoded with the
				// platform charset. A payload under three bytes, such as the empty record
				// getNdefMessages builds, throws here and lands in the catch.
				String tagId = new String(payload, 3, payload.length - 3);
				String merchant = AppDatabase.getProperty(this, 106, "CARREFOUR");

				int count = AppDatabase.getCartCount(this, merchant);
				// A merchant with a non-empty cart goes straight to product details; otherwise the
				// merchant list opens, which needs a data connection.
				if (count > 0) {
					startActivityForResult(
							new Intent(this, ProductDetailsGallery.class)
									.putExtra("id", tagId)
									.putExtra("format", "nfc-tag")
									.putExtra("merchant", merchant), REQUEST_PRODUCT_DETAILS);
					return true;

				}

				if (ConnectionHelper.ensureDataConnection(this)) {
					startActivity(new Intent(this, SelectMerchant.class)
							.putExtra("id", tagId)
							.putExtra("format", "nfc-tag")
							.putExtra("merchant", merchant));

					return true;
				} else
					showToast("Please enable data connection");

			} catch (Exception e) {
			} finally {
				// This runs on every path through the try, including after an activity has been
				// started, so this screen never stays open after a tag.
				finish();
			}

			return false;
		} else
			return false;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	NdefMessage[] getNdefMessages(Intent intent) {

		NdefMessage[] msgs;
		Parcelable[] rawMsgs = intent
				.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

		if (rawMsgs != null) {
			msgs = new NdefMessage[rawMsgs.length];
			for (int i = 0; i < rawMsgs.length; i++) {
				msgs[i] = (NdefMessage) rawMsgs[i];
			}
		} else {
			// With no NDEF array in the intent, one message holding an empty TNF_UNKNOWN record is
			// returned instead.
			byte[] empty = new byte[0];
			NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty,
					empty, empty);
			NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
			msgs = new NdefMessage[] { msg };
		}

		return msgs;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (handleTag()) {
			return;
		}

		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
