/*
 * Switches the device's preferred APN between a row whose apn is "mpos" and one whose apn is
 * "etisalat", using the telephony carriers content provider. setMposApn resolves both row ids by
 * name into static fields, inserts the mpos row if none exists, and selects it unless it is
 * already preferred. setInternetApn later switches back to the etisalat row from a background
 * thread. Both paths and that worker thread share the static ids and lastRequestTime, so a recent
 * mpos request can cancel a pending switch-back. Every provider access is chosen by
 * Build.VERSION.SDK_INT; on API levels with no matching branch, the lookups yield -1 or an empty
 * name.
 */
package com.tordatra.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Date;

public class ApnHelper {

	public static final String MPOS_APN_NAME = "mpos";

	public static final String ETISALAT_APN_NAME = "etisalat";

	private static final String CHANGE_APN_ACTION = "CHANGE_APN";

	/**
	 * Set at the start of every setMposApn call, and compared by the setInternetApn worker after
	 * its delay.
	 */
	private static Date lastRequestTime;

	/**
	 * Cached _id of the etisalat row, -1 until a lookup succeeds; once set, it is reused and never
	 * looked up again.
	 */
	public static int etisalatApnId = -1;

	/**
	 * Same caching rule for the mpos row, which setMposApn may also fill from a fresh insert.
	 */
	public static int mposApnId = -1;

	public static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");

	public static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/current");

	public static final Uri RESTORE_APN_URI = Uri.parse("content://telephony/carriers/restore");

	public static boolean isMpos(Activity context) {
		// When the preferred row can't be read the name is empty, so the result is false.
		return getCurrentApnName(context).equals(MPOS_APN_NAME);
	}

	public static boolean isSupported(String name) {
		return false;
	}

	/**
	 * Returns the _id of the first carriers row whose apn column equals apnName. It returns -1
	 * when no row matches, when the query throws SQLException, or on API level 17 or higher, where
	 * neither branch runs and no query is made.
	 */
	private static int findApnIdByName(Activity context, String apnName) {
		Cursor cursor = null;
		try {
			String[] apnProjection = null;

			if (Build.VERSION.SDK_INT < 17) {
				apnProjection = new String[] { "_id", "apn" };
				String selection = "apn" + "=?";
				cursor = context.getContentResolver().query(CARRIERS_URI, apnProjection, selection,
						new String[] { apnName }, null);

			} else if (Build.VERSION.SDK_INT < 17) {
				apnProjection = new String[] { "_id", "apn" };
				String selection = "apn" + "=?";
				cursor = context.getContentResolver().query(CARRIERS_URI, apnProjection, selection,
						new String[] { apnName }, null);
			}

			if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndex("_id"));
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	public static void setMposApn(Activity context) {
		lastRequestTime = new Date();
		
		if (etisalatApnId == -1) {
			etisalatApnId = findApnIdByName(context, ETISALAT_APN_NAME);
		}
		if (mposApnId == -1) {
		    mposApnId = findApnIdByName(context, MPOS_APN_NAME);
		}
		// Only when no row carries the name does it try to insert one.
		if (mposApnId == -1) {
			mposApnId = createMposApn(context, MPOS_APN_NAME);
		}
		if (mposApnId == -1) {
			return;
		}
		// If both names resolve to one row, there is nothing to switch between.
		if (etisalatApnId == mposApnId) {
			return;
		}
		// Skips the provider write when the mpos row is already preferred.
		int currentApnId = findPreferredApnId(context);
		if (currentApnId == mposApnId) {
			System.err.println("setMposAPN-done");
			return;
		}
		System.err.println("setMposAPN-set" + currentApnId + "-" + mposApnId);
		selectApn(context, mposApnId);
	}

	/**
	 * Writes apnId as the preferred APN, then queries the preferapn row with that _id. It returns
	 * false on any exception, and on API level 14 or higher it returns false before touching the
	 * provider.
	 */
	private static boolean selectApn(Activity context, int apnId) {
		Cursor cursor = null;
		try {
			if (Build.VERSION.SDK_INT > 13) {
				return false;
			}
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("apn_id", apnId);
			cr.update(PREFER_APN_URI, values, null, null);
			cursor = cr.query(PREFER_APN_URI, new String[] { "name", "apn" }, "_id="
					+ apnId, null, null);

			// get the newly updated row values

		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The cursor was closed in finally but the reference survives, so this only tells whether
		// the query returned a cursor.
		return cursor != null;
	}

	/*
	 * Inserts an APN with the given name for the current network operator
	 * and returns its id, or -1.
	 */
	private static int createMposApn(Activity context, String apnName) {
		ContentResolver resolver = null;
		Cursor c = null;
		int id = -1;
		try {
			// On API level 14 and up, nothing is inserted and -1 comes back.
			if (Build.VERSION.SDK_INT >= 14) {
				return -1;
			}

			resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("name", apnName);
			values.put("apn", apnName);
			
			// The operator string is MCC followed by MNC, split after three characters: "12345"
			// gives mcc "123" and mnc "45". A string shorter than three characters, such as the
			// empty one getNetworkOperator returns on failure, makes substring throw, and the
			// catch returns -1.
			String numeric = getNetworkOperator(context);
			values.put("mcc", numeric.substring(0, 3));
			values.put("mnc", numeric.substring(3));
			
			values.put("numeric", numeric);
			Uri newRecord = resolver.insert(CARRIERS_URI, values);

			if (newRecord != null) {
				// Reads the inserted row back through the URI that insert returned, to get its
				// _id.
				c = resolver.query(newRecord, null, null, null, null);
				id = c.getColumnIndex("_id");
				c.moveToFirst();
				return c.getShort(id);
			}
		} catch (Exception e) {
			return -1;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// Reached only when insert returned null, so id is still -1.
		return id;
	}

	/**
	 * The delay and time check run on a new thread, so this returns at once. Example: setMposApn
	 * at 10000 ms and this call at 10500 ms gives 10500 < 11000, so the worker does nothing, while
	 * a call at 11200 ms proceeds. A call at 9000 ms followed by setMposApn at 10000 ms during the
	 * sleep is also dropped.
	 */
	public static void setInternetApn(Activity context) {
		final Date requestTime = new Date();
		(new Thread(new Runnable() {
			public void run() {
				try {
					// An interrupt only prints the trace; the worker then goes straight on to the
					// check without waiting out the rest of the delay.
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (lastRequestTime != null && requestTime.getTime() < lastRequestTime.getTime() + 1000) {
					return;
				}

				if (etisalatApnId == -1) {
					etisalatApnId = findApnIdByName(context, ETISALAT_APN_NAME);
				}
				// Already on the etisalat row, so there is nothing to change.
				int currentApnId = findPreferredApnId(context);
				if (currentApnId == etisalatApnId) {
					System.err.println("setInternetAPN");
					return;
				}
				if (etisalatApnId != -1) {
					System.err.println("setInternetAPN");
					ApnHelper.selectApn(context, etisalatApnId);
				}

			}
		})).start();
	}

	/**
	 * Reads _id from preferapn below API level 15 and from current on levels 15 and 16. On any
	 * other level, on an empty cursor or on SQLException, it returns -1.
	 */
	private static int findPreferredApnId(Activity context) {
		Cursor c = null;
		int id = -1;
		try {
			if (android.os.Build.VERSION.SDK_INT < 15) {

				c = context.getContentResolver().query(ApnHelper.PREFER_APN_URI,
						new String[] { "_id" }, null, null, null);
			} else if (android.os.Build.VERSION.SDK_INT < 17) {
				c = context.getContentResolver().query(ApnHelper.CURRENT_APN_URI,
						new String[] { "_id" }, null, null, null);
			}

			if (c != null && c.moveToFirst()) {
				id = c.getInt(c.getColumnIndex("_id"));
			}
		} catch (SQLException e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return id;
	}

	/**
	 * Returns the APN name of the preferred (or current) APN, or an empty
	 * string if it cannot be read.
	 */
	private static String getCurrentApnName(Activity context) {
		Cursor c = null;
		String apnName = "";
		try {

			// Here the switch to the current URI happens at API level 14, one level earlier than
			// in findPreferredApnId, so on level 14 the two read different URIs.
			if (android.os.Build.VERSION.SDK_INT < 14) {

				c = context.getContentResolver().query(ApnHelper.PREFER_APN_URI, new String[] { "apn" }, null,
						null, null);
			} else if (android.os.Build.VERSION.SDK_INT < 17) {

				c = context.getContentResolver().query(ApnHelper.CURRENT_APN_URI, new String[] { "apn" }, null,
						null, null);

			}
			if (c != null && c.moveToFirst()) {
				apnName = c.getString(c.getColumnIndex("apn"));
			}
		} catch (SQLException e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return apnName;
	}

	/**
	 * Returns "" when the telephony service lookup or its call throws.
	 */
	private static String getNetworkOperator(Activity context) {
		String mcc_mnc = "";
		try {
			Context applicationContext = context.getApplicationContext();
			TelephonyManager tel = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
			mcc_mnc = tel.getNetworkOperator();
		} catch (Exception e) {

		}
		return mcc_mnc;
	}
}
