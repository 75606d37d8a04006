package com.tordatra.common;

/**
 * Process-wide static state. resetData3 restores the starting values: empty strings and false.
 */
public class BillSession {
	
	public static String userName = "";
	public static String accountNumber = "";
	public static String phone = "";
	public static String email = "";
	/**
	 * Boxed Boolean: after setLoggedIn(null), getLoggedIn returns null, and unboxing that throws
	 * NullPointerException.
	 */
	public static Boolean loggedIn = false;
	
	public static void resetData3(){
			
			DebugLog.log("resetData()", "true");
		
			userName = "";
			phone = "";
			accountNumber = "";
			email= "";
			loggedIn = false;
	}

	
	public static void setLoggedIn(Boolean loggedIn) {
		BillSession.loggedIn = loggedIn;
	}
	
	
	public static void setUserName(String userName) {
		BillSession.userName = userName;
	}
	public static String getUserName() {
		return userName;
	}


	public static void setAccountNumber(String accountNumber) {
		BillSession.accountNumber = accountNumber;
	}


	public static String getEmail() {
		return email;
	}


	public static void setPhone(String phone) {
		BillSession.phone = phone;
	}


	public static Boolean getLoggedIn() {
		return loggedIn;
	}


	public static void setEmail(String email) {
		BillSession.email = email;
	}


	public static String getAccountNumber() {
		return accountNumber;
	}


	public static String getPhone() {
		return phone;
	}
}
