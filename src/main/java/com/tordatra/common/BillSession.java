/*
 * Holds four strings and one Boolean in public static fields, so every caller in the process reads
 * and writes the same values, either directly or through the getters and setters. Nothing enforces
 * an order of calls. Each value keeps whatever was last stored until reset runs.
 */
package com.tordatra.common;

/**
 * Process-wide static state. reset restores the starting values: empty strings and false.
 */
public class BillSession {
	
	public static String amount = "";
	public static String responseCode = "";
	public static String billId = "";
	public static String paymentId = "";
	/**
	 * Boxed Boolean: after setConfirmed(null), getConfirmed returns null, and unboxing that throws
	 * NullPointerException.
	 */
	public static Boolean confirmed = false;
	
	/**
	 * Logs the call first, then puts every field back to its starting value.
	 */
	public static void reset(){
			
			DebugLog.log("resetData()", "true");
		
			amount = "";
			billId = "";
			responseCode = "";
			paymentId= "";
			confirmed = false;
	}

	
	public static void setConfirmed(Boolean confirmed) {
		BillSession.confirmed = confirmed;
	}
	
	
	/**
	 * Setters store the given reference as is, so after setAmount(null) getAmount returns null
	 * rather than an empty string.
	 */
	public static void setAmount(String amount) {
		BillSession.amount = amount;
	}
	public static String getAmount() {
		return amount;
	}


	public static void setResponseCode(String responseCode) {
		BillSession.responseCode = responseCode;
	}


	public static String getPaymentId() {
		return paymentId;
	}


	public static void setBillId(String billId) {
		BillSession.billId = billId;
	}


	public static Boolean getConfirmed() {
		return confirmed;
	}


	public static void setPaymentId(String paymentId) {
		BillSession.paymentId = paymentId;
	}


	public static String getResponseCode() {
		return responseCode;
	}


	public static String getBillId() {
		return billId;
	}
}
