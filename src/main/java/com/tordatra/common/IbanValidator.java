/*
 * Checks an IBAN-style string with the mod-97 test. The first four characters are rotated to the
 * end, and each character is expanded into decimal digits through the letterValues table. The
 * result is read as one number and reduced modulo 97. The digit string is kept in the public
 * static buffer. Each call replaces that buffer, even one that returns false partway through, so
 * it holds only the latest call's digits.
 */
package com.tordatra.common;

import java.math.BigInteger;
import java.util.HashMap;

public class IbanValidator {
	/**
	 * Maps 0-9 to themselves and A-Z to 10-35; lowercase letters, spaces and any other character
	 * have no entry.
	 */
	private static final java.util.HashMap<Character, String> letterValues = new java.util.HashMap<Character, String>();

	private static BigInteger modulus = new BigInteger("97");
	public static StringBuilder buffer = new StringBuilder();
	
	static { 
		letterValues.put('0', "0");
		letterValues.put('1', "1");
		letterValues.put('2', "2"); 
		letterValues.put('3', "3"); 
		letterValues.put('4', "4"); 
		letterValues.put('5', "5"); 
		letterValues.put('6', "6"); 
		letterValues.put('7', "7"); 
		letterValues.put('8', "8"); 
		letterValues.put('9', "9"); 
		letterValues.put('A', "10"); 
		letterValues.put('B', "11"); 
		letterValues.put('C', "12"); 
		letterValues.put('D', "13"); 
		letterValues.put('E', "14"); 
		letterValues.put('F', "15"); 
		letterValues.put('G', "16"); 
		letterValues.put('H', "17"); 
		letterValues.put('I', "18"); 
		letterValues.put('J', "19"); 
		letterValues.put('K', "20"); 
		letterValues.put('L', "21"); 
		letterValues.put('M', "22"); 
		letterValues.put('N', "23"); 
		letterValues.put('O', "24"); 
		letterValues.put('P', "25"); 
		letterValues.put('Q', "26"); 
		letterValues.put('R', "27"); 
		letterValues.put('S', "28"); 
		letterValues.put('T', "29"); 
		letterValues.put('U', "30"); 
		letterValues.put('V', "31"); 
		letterValues.put('W', "32"); 
		letterValues.put('X', "33"); 
		letterValues.put('Y', "34"); 
		letterValues.put('Z', "35"); 
	} 

	public static boolean isValidIban(String iban ) { 
		// Four characters or fewer cannot hold a code plus check digits and a body, so they are
		// rejected before rotating.
		if(iban == null || iban.length() <= 4){
			return false;
		}

		DebugLog.log("iban length",String.valueOf(iban.length()));

		DebugLog.log("iban1",String.valueOf(iban.length()));
		
		// The first four characters (country code and check digits) move to the end, and each
		// character is replaced by its digits. A character without an entry makes the IBAN invalid.
		buffer=new StringBuilder();
		int length = iban.length();
		int i;
		for(i = 0; i < length; i++){
			// (i + 4) % length reads positions 4 to length-1 first, then 0 to 3; for "AB12CD" the
			// order is C, D, A, B, 1, 2, giving "1213101112".
			String digits = letterValues.get(iban.charAt((i + 4) % length));
			if(digits == null){
				return false;
			}
			buffer.append(digits);
		}
		
		DebugLog.log("iban2",String.valueOf(iban.length()));
		
		// Repeats the whole BigInteger computation of the return below just to log it.
		DebugLog.log("iban3",String.valueOf(new BigInteger(buffer.toString()).mod(modulus).equals(BigInteger.ONE)));
		
		// Valid only when the remainder mod 97 is 1.
		return new BigInteger(buffer.toString()).mod(modulus).equals(BigInteger.ONE); 
	} 
}
