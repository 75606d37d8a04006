package com.tordatra.common.sms;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Lazily built singleton holding the device id and SIM-ready flag for up to two SIM slots. The
 * values are read once, on the first getInstance call, and are never refreshed afterwards.
 */
public final class DeviceIdentity {
    private static DeviceIdentity instance;
    private String deviceId;
    private String secondDeviceId;
    private boolean simReady;
    private boolean secondSimReady;

    private DeviceIdentity() { }

    public static DeviceIdentity getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdentity();
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // The single-slot values are set first so they remain if both reflective lookups fail;
            // in that case the second slot stays null and not ready.
            instance.deviceId = tm.getDeviceId();
            instance.secondDeviceId = null;
            try {
                // The slot-indexed "Gemini" methods are tried first, then the plain int overloads.
                // If slot 0 succeeds and slot 1 throws, the fallback runs; if the fallback also
                // fails, the slot-0 value already written is kept.
                instance.deviceId = readDeviceId(context, "getDeviceIdGemini", 0);
                instance.secondDeviceId = readDeviceId(context, "getDeviceIdGemini", 1);
            } catch (ReflectionException e) {
                e.printStackTrace();
                try {
                    instance.deviceId = readDeviceId(context, "getDeviceId", 0);
                    instance.secondDeviceId = readDeviceId(context, "getDeviceId", 1);
                } catch (ReflectionException e1) {
                    e1.printStackTrace();
                }
            }
            instance.simReady = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
            instance.secondSimReady = false;
            try {
                instance.simReady = readSimReady(context, "getSimStateGemini", 0);
                instance.secondSimReady = readSimReady(context, "getSimStateGemini", 1);
            } catch (ReflectionException e) {
                e.printStackTrace();
                try {
                    instance.simReady = readSimReady(context, "getSimState", 0);
                    instance.secondSimReady = readSimReady(context, "getSimState", 1);
                } catch (ReflectionException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return instance;
    }

    /**
     * Calls methodName(int) on the runtime TelephonyManager class, so overloads missing from the
     * SDK type can still be reached. A missing method, an access error or an invocation failure
     * becomes ReflectionException. A null result is returned as null.
     */
    private static String readDeviceId(Context context, String methodName, int arg)
            throws ReflectionException {
        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(tm.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object result = method.invoke(tm, arg);
            return result != null ? result.toString() : null;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReflectionException(methodName);
        }
    }

    /**
     * True only when the result, parsed as an int, equals SIM_STATE_READY. A null result gives
     * false; a non-numeric result throws ReflectionException.
     */
    private static boolean readSimReady(Context context, String methodName, int arg)
            throws ReflectionException {
        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(tm.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object result = method.invoke(tm, arg);
            return result != null
                    && Integer.parseInt(result.toString()) == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReflectionException(methodName);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSecondDeviceId() {
        return secondDeviceId;
    }

    public boolean isSimReady() {
        return simReady;
    }

    public boolean isSecondSimReady() {
        return secondSimReady;
    }

    /**
     * The second slot counts as present only when its id lookup returned non-null.
     */
    public boolean hasSecondDeviceId() {
        return secondDeviceId != null;
    }

    /**
     * Checked exception for a failed reflective call; its message is the method name.
     */
    private static class ReflectionException extends Exception {
        private static final long serialVersionUID = -996812356902545308L;

        public ReflectionException(String detailMessage) {
            super(detailMessage);
        }
    }
}
