/*
 * Holds offer-related values in public static fields that act as one process-wide session shared
 * by every caller: the fee, the offers JSON, the offer code and id, and two flags. The getters and
 * setters read and write those fields directly with no checks or copying, so the last write from
 * anywhere wins. reset is the only method that clears more than one field at once.
 */
package com.tordatra.common;

public class OfferSession extends BaseActivity {

	public static String pendingValue;
	
	public static String fee = "";
	public static String offersJson = "";
	public static String offerCode = "";
	public static String offerId = "";
	/**
	 * Boxed Boolean fields: their setters accept null, so callers that unbox a getter result must
	 * allow for null.
	 */
	public static Boolean offersRequested = false;
	public static Boolean confirmed = false;

	/**
	 * Keeps offersJson and offersRequested; only the fee, offer code, offer id and confirmed flag are
	 * cleared.
	 */
	public static void reset() {
		
		// The log entry is written before any field is cleared.
		DebugLog.log("resetData()", "true");
		
		fee = "";
		offerCode = "";
		offerId = "";
		confirmed = false;
	}
	
	public static String getFee() {
		return fee;
	}

	public static String getOffersJson() {
		return offersJson;
	}

	public static Boolean getOffersRequested() {
		return offersRequested;
	}

	public static String getOfferCode() {
		return offerCode;
	}

	public static String getOfferId() {
		return offerId;
	}

	public static Boolean getConfirmed() {
		return confirmed;
	}

	public static void setOffersRequested(Boolean value) {
		offersRequested = value;
	}

	public static void setConfirmed(Boolean confirmed) {
		OfferSession.confirmed = confirmed;
	}
	
	public static void setFee(String fee) {
		
		OfferSession.fee = fee;
		
	}

	public static void setOffersJson(String offersJson) {
		OfferSession.offersJson = offersJson;
	}

	public static void setOfferCode(String offerCode) {
		OfferSession.offerCode = offerCode;
	}

	public static void setOfferId(String offerId) {
		OfferSession.offerId = offerId;
	}

}
