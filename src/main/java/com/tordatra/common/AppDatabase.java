/*
 * Wraps a private SQLite database named mcomm in static helpers. Each helper opens the database,
 * runs one read or write, and closes the cursor and connection in a finally block. On failure a
 * helper logs the error and returns a fallback value instead of throwing. Properties live in
 * TBLPROPERTIES under integer keys, encrypted with CipherUtils and Base64-encoded, so getProperty
 * and setProperty must stay mirror images. Other tables hold history, beneficiaries, a
 * per-merchant cart and a downloaded per-merchant menu with its version. initTables compares
 * stored property 7 with the app version code and drops all six tables on a mismatch before
 * recreating them, so it needs to run before the other helpers.
 */
package com.tordatra.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.tordatra.common.network.ConnectionHelper;

import ir.prirator.monies.R;

import it.sephiroth.android.library.imagezoom.test.utils.DecodeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDatabase {
    /**
     * Default shared preferences, set by addHistory on its first call and reused afterwards; only
     * the language setting is read from it.
     */
    protected static SharedPreferences preferences;
    /**
     * Cached on first use by getDeviceKey, verifySim or getSimSerialNumber, taken from whichever
     * Context reaches it first.
     */
    public static TelephonyManager telephonyManager;

    /**
     * Looks for the first MediaStore image, in _ID order, whose stored file path contains extra,
     * and decodes it scaled within 1024 by 1024. When nothing matches, extra itself is parsed as a
     * URI and decoded. A null or empty extra, or any exception during lookup or decoding, falls
     * through to the blank drawable resource. managedQuery hands the cursor to the Activity's
     * lifecycle, which is why it is not closed here.
     */
    public static Bitmap loadImageBitmap(Activity act, String extra) {
        if (!Base64Codec.isNullOrEmpty(extra)) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // The pattern wraps extra in percent signs, so a name such as photo.jpg matches a
            // stored path like /sdcard/DCIM/photo.jpg; any percent or underscore inside extra also
            // acts as a LIKE wildcard.
            Cursor imageCursor = act.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + " LIKE ?",
                    new String[]{"%" + extra + "%"}, MediaStore.Images.Media._ID);
            try {
                if (imageCursor.moveToFirst()) {
                    String path = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    return DecodeUtils.decode(act, Uri.parse(path), 1024, 1024);
                }
                return DecodeUtils.decode(act, Uri.parse(extra), 1024, 1024);
            } catch (Exception e) {
            }
        }
        return BitmapFactory.decodeResource(act.getResources(), R.drawable.blank);
    }

    public static Bitmap emptyBitmap(String url) {
        return null;
    }

    // Values in TBLPROPERTIES are stored encrypted and Base64-encoded.
    public static String getProperty(Context context, int key, String defaultValue) {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            // PKEY is the primary key, so at most one row can match, and only that first row is
            // read.
            cursor = sqliteDatabase.rawQuery("SELECT VALUE FROM TBLPROPERTIES WHERE PKEY = ?",
                    new String[]{Integer.toString(key)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Reverses setProperty: Base64-decode, then decrypt, then read as UTF-8. A
                    // missing row, a decryption error or any other exception leads to
                    // defaultValue.
                    byte[] serializedEntity = CipherUtils.decrypt(Base64Codec.decodeBase64(cursor.getString(0)));
                    return new String(serializedEntity, "UTF-8");
                }
            }
        } catch (Exception throwable) {
            Log.e("Error", "Error", throwable);
        } finally {
            // Runs even after the return inside the try, so the cursor is closed before the
            // connection on every path.
            closeResources(sqliteDatabase, cursor);
        }
        return defaultValue;
    }

    /**
     * Runs any raw query and returns column 0 of the first row as text. It returns defaultValue
     * when no row matches or the query throws. A matching row whose first column is NULL yields
     * null, not defaultValue.
     */
    public static String queryString(Context context, String query, String defaultValue, String[] selectionArgs) {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            cursor = sqliteDatabase.rawQuery(query, selectionArgs);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        } catch (Exception throwable) {
            Log.e("Error", "Error", throwable);
        } finally {
            closeResources(sqliteDatabase, cursor);
        }
        return defaultValue;
    }

    /**
     * Compares stored property 7 with the app_version_code resource. A missing row returns "0",
     * which differs unless the version code is itself "0". Any difference drops every table,
     * including the properties, so the CREATE statements below rebuild them empty.
     */
    public static void initTables(Activity act) {
        String version = getProperty(act, 7, "0");
        String newVersion = act.getResources().getString(R.string.app_version_code);
        if (!version.equals(newVersion)) {
            dropTables(act);
        }
        // Each CREATE uses IF NOT EXISTS, so tables that survived the version check keep their
        // data when this runs on every start.
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openDatabase(act);
            // Rows are keyed by the integer ids that getProperty and setProperty pass, for example
            // 3 for the history size and 2 for the value verifySim compares with the device key.
            sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TBLPROPERTIES(" +
                    "PKEY INTEGER NOT NULL PRIMARY KEY, " +
                    "VALUE TEXT);");
            // AUTOINCREMENT keeps ids rising after deletions, which addHistory relies on when it
            // treats the largest PKEY as the newest entry while trimming.
            sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TBLHISTORY(" +
                    "PKEY INTEGER NOT NULL PRIMARY KEY ASC AUTOINCREMENT, " +
                    "DATETIME INTEGER, " +
                    "MESSAGE TEXT, " +
                    "LANGUAGE TEXT);");
            sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TBLBENEFICIARIES(" +
                    "PKEY INTEGER NOT NULL PRIMARY KEY ASC AUTOINCREMENT, " +
                    "DISPLAYNAME TEXT, " +
                    "FIRSTNAME TEXT, " +
                    "LASTNAME TEXT, " +
                    "IDNUMBER TEXT, " +
                    "COUNTRY TEXT, " +
                    "CITY TEXT, " +
                    "ADDRESS TEXT, " +
                    "BANK TEXT, " +
                    "BANKBRANCH TEXT, " +
                    "ACCOUNTNUMBER TEXT, " +
                    "CONTACTNUMBER TEXT);");

            // STOCK, QUANTITY and PRICE are TEXT columns. Cart rows are addressed either by PKEY
            // or by the BARCODE plus MERCHANT pair.
            sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TBLSHOPCCART(" +
                    "PKEY INTEGER NOT NULL PRIMARY KEY ASC AUTOINCREMENT, " +
                    "NAME TEXT, " +
                    "DETAILS TEXT, " +
                    "BARCODE TEXT, " +
                    "STOCK TEXT, " +
                    "QUANTITY TEXT, " +
                    "PRICE TEXT," +
                    "MERCHANT TEXT);");

            // ID and PARENTID come from the menu service and are separate from the local PKEY.
            // downloadMenu replaces all of a merchant's rows at once.
            sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TBLSHOPPINGMENU(" +
                    "PKEY INTEGER NOT NULL PRIMARY KEY ASC AUTOINCREMENT, " +
                    "MERCHANT TEXT," +
                    "ID INTEGER NOT NULL, " +
                    "PARENTID INTEGER NOT NULL, " +
                    "NAME TEXT, " +
                    "DESCRIPTION TEXT, " +
                    "BARCODE TEXT, " +
                    "IMAGE TEXT, " +
                    "PRICE TEXT, " +
                    "TITLE TEXT);");

            // The schema has no unique constraint on MERCHANT; downloadMenu keeps one version row
            // per merchant by deleting the old row before inserting.
            sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TBLSHOPPINGMENUVERSION(" +
                    "PKEY INTEGER NOT NULL PRIMARY KEY ASC AUTOINCREMENT, " +
                    "MERCHANT TEXT, " +
                    "VERSION TEXT);");
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeDatabase(sqliteDatabase);
        }
    }

    /**
     * Drops all six tables, TBLPROPERTIES included, so every stored property is lost too. If a
     * statement fails, the error is logged and the tables after it stay in place.
     */
    public static void dropTables(Context context) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openDatabase(context);
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TBLPROPERTIES;");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TBLHISTORY;");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TBLBENEFICIARIES;");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TBLSHOPCCART;");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TBLSHOPPINGMENU;");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TBLSHOPPINGMENUVERSION;");
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeDatabase(sqliteDatabase);
        }
    }

    private static void closeDatabase(SQLiteDatabase sqliteDatabase) {
        closeResources(sqliteDatabase, null);
    }

    /**
     * Closes the cursor before its database. Either argument may be null, which is how
     * closeDatabase passes no cursor.
     */
    private static void closeResources(SQLiteDatabase sqliteDatabase, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (sqliteDatabase != null) {
            sqliteDatabase.close();
        }
    }

    /**
     * Reads the history size (property 3, default "100") before opening its own connection,
     * because getProperty opens and closes the database itself. The new row stores the message,
     * the current epoch milliseconds and the language preference; if that preference is absent,
     * the languagedefault resource is used.
     */
    public static boolean addHistory(Context context, String text) {
        String historySize = getProperty(context, 3, "100");
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openDatabase(context);
            ContentValues values = new ContentValues();
            values.put("MESSAGE", text);
            values.put("DATETIME", System.currentTimeMillis());
            values.put("LANGUAGE", preferences.getString("language", context.getResources().getString(R.string.languagedefault)));
            long result = sqliteDatabase.insert("TBLHISTORY", null, values);
            // Keep only the newest entries, as many as the history size property allows
            if (!Base64Codec.isNullOrEmpty(historySize) && Integer.valueOf(historySize) > 0) {
                // LIMIT -1 OFFSET n selects every row after the newest n, so with a size of 100
                // and 105 rows the five oldest PKEYs are deleted. A size of 0, a negative size or
                // an empty string skips trimming. A non-numeric size makes Integer.valueOf throw,
                // which reaches the catch and returns false even though the insert has already
                // happened.
                sqliteDatabase.execSQL("DELETE FROM TBLHISTORY WHERE PKEY IN " +
                        "(SELECT PKEY FROM TBLHISTORY ORDER BY PKEY DESC LIMIT -1 OFFSET ?)", new String[]{historySize});
            }
            // insert signals failure by returning -1 rather than throwing.
            return result != -1;
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeDatabase(sqliteDatabase);
        }
        return false;
    }

    /**
     * Upserts a cart line keyed by barcode and merchant. It updates the matching row first and
     * inserts only when the update count is not exactly 1. If duplicates already exist, the update
     * touches all of them, the count exceeds 1, and a further row is inserted.
     */
    public static boolean saveCartItemByBarcode(Context context, String name, String details, String key, String stock, String sellingPrice, String quantity,String merchant) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openDatabase(context);
            ContentValues values = new ContentValues();
            values.put("NAME", name);
            values.put("DETAILS", details);
            values.put("STOCK", stock);
            values.put("PRICE", sellingPrice);
            values.put("QUANTITY", quantity);
            values.put("MERCHANT",merchant);

            long result = -1L;
            // BARCODE is left out of the update values because it is part of the match condition;
            // it is added only for the insert below.
            int count = sqliteDatabase.update("TBLSHOPCCART", values, "BARCODE = ? AND MERCHANT = ?", new String[]{key, merchant});
            if (count != 1) {
                values.put("BARCODE", key);
                result = sqliteDatabase.insert("TBLSHOPCCART", null, values);
            }
            return count == 1 || result != -1;
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeDatabase(sqliteDatabase);
        }
        return false;
    }

    /**
     * Uses the same update-then-insert pattern, keyed by PKEY, so the barcode itself can change
     * here. When no row has that pkey, the inserted row gets a fresh autoincremented PKEY, not the
     * one passed in.
     */
    public static boolean updateCartItemByKey(Context context, String pkey, String name, String details, String key, String stock, String sellingPrice, String quantity,String merchant) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openDatabase(context);
            ContentValues values = new ContentValues();
            values.put("NAME", name);
            values.put("DETAILS", details);
            values.put("BARCODE", key);
            values.put("STOCK", stock);
            values.put("PRICE", sellingPrice);
            values.put("QUANTITY", quantity);
            values.put("MERCHANT",merchant);

            long result = -1L;
            int count = sqliteDatabase.update("TBLSHOPCCART", values, "PKEY = ?", new String[]{pkey});
            if (count != 1) {
                result = sqliteDatabase.insert("TBLSHOPCCART", null, values);
            }
            return count == 1 || result != -1;
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeDatabase(sqliteDatabase);
        }
        return false;
    }

    /**
     * Updates the beneficiary with this PKEY, or inserts a new row when none matches. pkey is not
     * among the written values, so an inserted row receives a new autoincremented PKEY.
     */
    public static boolean saveBeneficiary(Context context, String pkey, String displayname, String firstname, String lastname, String idnumber, String country, String city, String address, String bank, String bankbranch, String accountnumber, String contactnumber) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openDatabase(context);
            ContentValues values = new ContentValues();
            values.put("DISPLAYNAME", displayname);
            values.put("FIRSTNAME", firstname);
            values.put("LASTNAME", lastname);
            values.put("IDNUMBER", idnumber);
            values.put("COUNTRY", country);
            values.put("CITY", city);
            values.put("ADDRESS", address);
            values.put("BANK", bank);
            values.put("BANKBRANCH", bankbranch);
            values.put("ACCOUNTNUMBER", accountnumber);
            values.put("CONTACTNUMBER", contactnumber);

            long result = -1;
            int count = sqliteDatabase.update("TBLBENEFICIARIES", values, "PKEY = ?", new String[]{pkey});
            if (count != 1) {
                result = sqliteDatabase.insert("TBLBENEFICIARIES", null, values);
            }
            return count == 1 || result != -1;
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeDatabase(sqliteDatabase);
        }
        return false;
    }

    /**
     * Returns the first matching row as seven strings in the order PKEY, NAME, DETAILS, STOCK,
     * PRICE, QUANTITY, BARCODE; getCartItems instead puts BARCODE fourth. A missing row gives an
     * empty array and an exception gives null.
     */
    public static String[] getCartItem(Context context, String key,String merchant) {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            cursor = sqliteDatabase.query("TBLSHOPCCART",
                    new String[]{"PKEY", "NAME", "DETAILS", "STOCK", "PRICE", "QUANTITY", "BARCODE"}, "BARCODE = ? AND MERCHANT = ?",
                    new String[]{key,merchant}, null, null, "BARCODE ASC", "");
            ArrayList<String> result = new ArrayList<String>();
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    for (int i = 0; i < 7; i++) {
                        result.add(cursor.getString(i));
                    }
                }
            }
            return result.toArray(new String[result.size()]);
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeResources(sqliteDatabase, cursor);
        }
        return null;
    }

    /**
     * Joins the telephony device id and the Settings.Secure ANDROID_ID with a hyphen. verifySim
     * compares this string with property 2, and getDeviceId requires the phone-state permission.
     */
    public static String getDeviceKey(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager.getDeviceId() + "-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns true when the current device key equals property 2. It also returns true when
     * property 2 is empty, after clearAll wipes user data. On any other mismatch it returns false
     * at once and posts a non-cancelable dialog on the UI thread. The positive button wipes data
     * and relaunches the app's launch activity with CLEAR_TOP; the negative button ends the
     * process.
     */
    public static boolean verifySim(final Activity activity) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        }
        String deviceID = getDeviceKey(activity);
        String registeredDeviceID = getProperty(activity, 2, "");
        if (!deviceID.equals(registeredDeviceID)) {
            if (Base64Codec.isNullOrEmpty(registeredDeviceID)) {
                clearAll(activity);
                return true;
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setTitle(R.string.notify);
                        alertDialogBuilder.setMessage(R.string.differentsim);
                        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppDatabase.clearAll(activity);
                                Intent mStartActivity = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(mStartActivity);
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setCancelable(false);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // The message view is looked up only after show(), because the dialog's
                        // views are created when it is shown; the font is then applied to the
                        // whole root view tree.
                        FontApplier.applyFont(activity, alertDialog.findViewById(android.R.id.message).getRootView());
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Encodes value as UTF-8, encrypts it and Base64-encodes the result, mirroring getProperty.
     * The update-then-insert pair acts as an upsert on the primary key. A null value throws inside
     * the try, so the method returns false.
     */
    public static boolean setProperty(Context context, int key, String value) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            byte[] serializedEntity = value.getBytes("UTF-8");
            serializedEntity = CipherUtils.encrypt(serializedEntity);
            sqliteDatabase = openDatabase(context);
            ContentValues values = new ContentValues();
            values.put("VALUE", Base64Codec.encodeBase64(serializedEntity));
            values.put("PKEY", key);
            long result = -1;
            int count = sqliteDatabase.update("TBLPROPERTIES", values, "PKEY = ?", new String[]{Integer.toString(key)});
            if (count != 1) {
                result = sqliteDatabase.insert("TBLPROPERTIES", null, values);
            }
            return count == 1 || result != -1;
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeDatabase(sqliteDatabase);
        }
        return false;
    }

    /**
     * Returns true whenever the delete runs without an exception, even if no row matched.
     * deleteBeneficiary, by contrast, returns whether any row was removed.
     */
    public static boolean deleteCartItem(Context context,String key, String merchant) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openDatabase(context);
            sqliteDatabase.delete("TBLSHOPCCART", "BARCODE = ? AND MERCHANT = ?", new String[]{key,merchant});
            return true;
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeDatabase(sqliteDatabase);
        }
        return false;
    }

    /**
     * Looks the beneficiary up by DISPLAYNAME rather than PKEY and returns the first match as
     * twelve strings in the listed column order. The schema does not make display names unique, so
     * with duplicates only the first in name order is returned. A missing row gives an empty array
     * and an error gives null.
     */
    public static String[] getBeneficiary(Context context, String key) {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            cursor = sqliteDatabase.query("TBLBENEFICIARIES",
                    new String[]{"PKEY", "DISPLAYNAME", "FIRSTNAME", "LASTNAME", "IDNUMBER", "COUNTRY",
                            "CITY", "ADDRESS", "BANK", "BANKBRANCH", "ACCOUNTNUMBER", "CONTACTNUMBER"}, "DISPLAYNAME = ?",
                    new String[]{key}, null, null, "DISPLAYNAME ASC", "");
            ArrayList<String> result = new ArrayList<String>();
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    for (int i = 0; i < 12; i++) {
                        result.add(cursor.getString(i));
                    }
                }
            }
            return result.toArray(new String[result.size()]);
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeResources(sqliteDatabase, cursor);
        }
        return null;
    }

    /**
     * Returns every column of the first row as strings, with NULL columns left as null. It returns
     * an empty array when there is no row or the query fails.
     */
    public static String[] queryFirstRow(Context context, String query, String defaultValue, String[] selectionArgs) {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            cursor = sqliteDatabase.rawQuery(query, selectionArgs);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ArrayList<String> result = new ArrayList<String>();
                    for (int i = 0, loopTo = cursor.getColumnCount(); i < loopTo; i++) {
                        String temp = cursor.getString(i);
                        result.add(temp);
                    }
                    return result.toArray(new String[0]);
                }
            }
        } catch (Exception throwable) {
            Log.e("Error", "Error", throwable);
        } finally {
            closeResources(sqliteDatabase, cursor);
        }
        return new String[0];
    }

    /**
     * Reads the SIM serial through the shared cached TelephonyManager.
     */
    public static String getSimSerialNumber(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * Delegates to queryString with no bind arguments, so the query must contain no ?
     * placeholders.
     */
    public static String queryFirstValue(Context context, String query, String defaultValue) {
        return queryString(context, query, defaultValue, null);
    }

    /**
     * Deletes every row with this display name and reports true if at least one was removed.
     */
    public static boolean deleteBeneficiary(Context context, String key) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openDatabase(context);
            int i = sqliteDatabase.delete("TBLBENEFICIARIES", "DISPLAYNAME = ?", new String[]{key});
            return i > 0;
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeDatabase(sqliteDatabase);
        }
        return false;
    }

    /**
     * Collects all rows into a jagged array with one String[] per row, each as long as
     * getColumnCount. An empty result or a failure gives a zero-length outer array.
     */
    public static String[][] queryRows(Context context, String query, String defaultValue, String[] selectionArgs) {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            cursor = sqliteDatabase.rawQuery(query, selectionArgs);
            if (cursor != null) {
                List<String[]> result = new ArrayList<String[]>();
                while (cursor.moveToNext()) {
                    List<String> rows = new ArrayList<String>();
                    for (int i = 0, loopTo = cursor.getColumnCount(); i < loopTo; i++) {
                        String temp = cursor.getString(i);
                        rows.add(temp);
                    }
                    result.add(rows.toArray(new String[0]));
                }
                return result.toArray(new String[0][]);
            }
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeResources(sqliteDatabase, cursor);
        }
        return new String[0][];
    }

    /**
     * Returns entries newest first, flattened into triples of message, formatted time and
     * language, so entry k sits at indices 3k to 3k+2. The query LIMIT is property 3. Times are
     * formatted in the device's default time zone with US month names.
     */
    public static String[] getHistory(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm, dd MMM yyyy", Locale.US);
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            cursor = sqliteDatabase.query("TBLHISTORY", new String[]{"MESSAGE", "DATETIME", "LANGUAGE"}, null, null, null,
                    null, "PKEY DESC", getProperty(context, 3, ""));
            ArrayList<String> result = new ArrayList<String>();
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(0));
                result.add(format.format(new Date(cursor.getLong(1))));
                result.add(cursor.getString(2));
            }
            return result.toArray(new String[result.size()]);
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeResources(sqliteDatabase, cursor);
        }
        return null;
    }

    /**
     * Flattens one merchant's cart, in PKEY order, into groups of seven strings: PKEY, NAME,
     * DETAILS, BARCODE, STOCK, PRICE, QUANTITY. Two items give fourteen entries, so callers step
     * by seven.
     */
    public static String[] getCartItems(Context context, String merchant) {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            cursor = sqliteDatabase.query("TBLSHOPCCART", new String[]{"PKEY", "NAME", "DETAILS", "BARCODE", "STOCK",
                            "PRICE", "QUANTITY"}, "MERCHANT = ?", new String[]{merchant}, null, null, "PKEY ASC",
                    "");
            ArrayList<String> result = new ArrayList<String>();
            while (cursor != null && cursor.moveToNext()) {
                for (int i = 0; i < 7; i++) {
                    result.add(cursor.getString(i));
                }
            }
            return result.toArray(new String[result.size()]);
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeResources(sqliteDatabase, cursor);
        }
        return null;
    }

    /**
     * Returns the first column of every row; other columns are ignored.
     */
    public static String[] queryColumn(Context context, String query, String defaultValue, String[] selectionArgs) {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            cursor = sqliteDatabase.rawQuery(query, selectionArgs);
            if (cursor != null) {
                ArrayList<String> result = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String temp = cursor.getString(0);
                    result.add(temp);
                }
                return result.toArray(new String[0]);
            }
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeResources(sqliteDatabase, cursor);
        }
        return new String[0];
    }

    /**
     * COUNT(*) without GROUP BY yields exactly one row, so the 0 fallback applies only when the
     * query fails.
     */
    public static int getCartCount(Context context, String merchant) {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            cursor = sqliteDatabase.query("TBLSHOPCCART", new String[]{"COUNT(*)"}, "MERCHANT = ?", new String[]{merchant}, null,
                    null, "PKEY ASC", "");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeResources(sqliteDatabase, cursor);
        }
        return 0;
    }

    /**
     * Returns display names in ascending order, the same keys that getBeneficiary and
     * deleteBeneficiary look up.
     */
    public static String[] getBeneficiaryNames(Context context) {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = openDatabase(context);
            cursor = sqliteDatabase.query("TBLBENEFICIARIES", new String[]{"DISPLAYNAME"}, null, null, null, null,
                    "DISPLAYNAME ASC", "");
            ArrayList<String> result = new ArrayList<String>();
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result.toArray(new String[result.size()]);
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeResources(sqliteDatabase, cursor);
        }
        return null;
    }

    /**
     * Empties history, beneficiaries and the cart but keeps both menu tables, then blanks
     * properties 1, 2, 7, 9 and 113. Each setProperty opens its own connection while this one is
     * still open. The blank property 7 no longer matches the version code, so the next initTables
     * drops all tables, and the blank property 2 makes the next verifySim take its
     * empty-registration branch.
     */
    public static void clearAll(Context context) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openDatabase(context);
            sqliteDatabase.delete("TBLHISTORY", null, null);
            sqliteDatabase.delete("TBLBENEFICIARIES", null, null);
            sqliteDatabase.delete("TBLSHOPCCART", null, null);
            setProperty(context, 2, "");
            setProperty(context, 1, "");
            setProperty(context, 7, "");
            setProperty(context, 9, "");
            setProperty(context, 113, "");
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            closeDatabase(sqliteDatabase);
        }
    }

    /**
     * Sends the merchant name and its stored menu version ("0" when none is stored) to the
     * CheckUpdate action of the menu service. It then replaces the merchant's menu rows with the
     * returned entries and stores the version read from them. On success it returns true; any
     * exception returns false.
     */
    public static boolean downloadMenu(Context context, String merchant) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            String menuVersion = queryString(context,
                    "SELECT VERSION FROM TBLSHOPPINGMENUVERSION WHERE " +
                            "MERCHANT = ?;", "0", new String[]{merchant});
            sqliteDatabase = openDatabase(context);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("merchantName", merchant);
            params.put("menuVersion", menuVersion);
            String response = (String) ConnectionHelper.sendRequest(context,
                    context.getString(R.string.menuserviceurl),
                    "http://tempuri.org/CheckUpdate", "http://tempuri.org/",
                    "CheckUpdate", params);
            JSONArray jsonArray = new JSONArray("[" + response + "]}");
            // The inserts and version update below run without a transaction, so a failure after
            // this delete leaves the merchant's menu partly rebuilt.
            sqliteDatabase.execSQL("DELETE FROM TBLSHOPPINGMENU WHERE MERCHANT = ?",
                    new Object[]{merchant});

            // Walks the array backward, so with three elements the inserts go 2, 1, 0, and
            // menuVersion ends as the MENUVERSION of element 0. An empty array inserts nothing and
            // stores the previous version again.
            for (int i = jsonArray.length() - 1; i > -1; i--) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                menuVersion = jsonObj.getString("MENUVERSION");
                sqliteDatabase.execSQL("INSERT INTO TBLSHOPPINGMENU(MERCHANT,ID,PARENTID," +
                        "NAME,BARCODE,IMAGE,DESCRIPTION,PRICE,TITLE) " +
                        "VALUES(?,?,?,?,?,?,?,?,?);",
                        new String[]{
                                merchant,
                                jsonObj.getString("ID"),
                                jsonObj.getString("PARENTID"),
                                jsonObj.getString("PRODUCTNAME"),
                                jsonObj.getString("BARCODE"),
                                jsonObj.getString("IMAGE"),
                                jsonObj.getString("DESCRIPTION"),
                                jsonObj.getString("PRICE"),
                                jsonObj.getString("TITLE")
                        }
                );
            }

            // Deleting before inserting keeps a single version row per merchant.
            sqliteDatabase.execSQL("DELETE FROM TBLSHOPPINGMENUVERSION WHERE MERCHANT = ?;",
                    new Object[] {merchant});
            sqliteDatabase.execSQL("INSERT INTO TBLSHOPPINGMENUVERSION " +
                            "(MERCHANT,VERSION) VALUES(?,?);",
                    new Object[] {merchant, menuVersion});
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT);
        } finally {
            closeDatabase(sqliteDatabase);
        }
        return false;
    }
    /**
     * Empties the cart for all merchants, unlike deleteCartItem, which is limited to one barcode
     * and merchant.
     */
    public static boolean clearCart(Context context) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openDatabase(context);
            sqliteDatabase.delete("TBLSHOPCCART", null, null);
        } catch (Exception e) {
            Log.e("Error", "Error", e);
            return false;
        } finally {
            closeDatabase(sqliteDatabase);
        }
        return true;
    }

    /**
     * Opens or creates the private database file on each call; every caller closes the returned
     * handle itself.
     */
    private static SQLiteDatabase openDatabase(Context context) {
        return context.openOrCreateDatabase("mcomm", Context.MODE_PRIVATE,
                null);
    }
}
