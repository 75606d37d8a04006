package com.tordatra.common;

public class OfferSession extends BaseActivity {

	/**
	 * All fields are static, so values are shared across the whole process, not per instance.
	 */
	public static String pendingValue;
	
	public static String phoneNumber = "";
	public static String countryCode = "";
	public static String networkName = "";
	public static String simSerial = "";
	/**
	 * Boxed flags: passing null to a setter makes the getter return null, which throws if unboxed.
	 */
	public static Boolean enabled = false;
	public static Boolean ready = false;

	/**
	 * Keeps countryCode and enabled; only the number, network, serial and ready flag are cleared.
	 */
	public static void resetData2() {
		
		DebugLog.log("resetData()", "true");
		
		phoneNumber = "";
		networkName = "";
		simSerial = "";
		ready = false;
	}
	
	public static String getPhoneNumber() {
		return phoneNumber;
	}

	public static String getCountryCode() {
		return countryCode;
	}

	public static Boolean getEnabled() {
		return enabled;
	}

	public static String getNetworkName() {
		return networkName;
	}

	public static String getSimSerial() {
		return simSerial;
	}

	public static Boolean getReady() {
		return ready;
	}

	public static void setEnabled(Boolean value) {
		enabled = value;
	}

	public static void setReady(Boolean ready) {
		OfferSession.ready = ready;
	}
	
	/**
	 * Only assigns the given number to phoneNumber.
	 */
	public static void loadProfilePhoto(String phoneNumber) {
		
		OfferSession.phoneNumber = phoneNumber;
		
	}

	public static void setCountryCode(String countryCode) {
		OfferSession.countryCode = countryCode;
	}

	public static void setNetworkName(String networkName) {
		OfferSession.networkName = networkName;
	}

	public static void setSimSerial(String simSerial) {
		OfferSession.simSerial = simSerial;
	}

}
