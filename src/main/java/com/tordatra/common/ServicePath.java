/*
 * Maps each backend service to its URL path suffix, which is read through getPath. NONE maps to an
 * empty suffix.
 */
package com.tordatra.common;

public enum ServicePath {

	THIRDPARTYPRODUCT("/3pp"), MOBILE("/mobile"), COMM("/report/commission"), REMITTANCE("/remittance/domestic"), GENERIC(
			"/generic"), STARTIME("/billPayment/startime"), WALLET("/wallet"), SHOPPING("/shopping"), REGISTER("/register"), EVD(
			"/evd"), NONE(""), MTNINTEG("/MTN/Integ");

	private String path;

	private ServicePath(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return path;
	}
}
