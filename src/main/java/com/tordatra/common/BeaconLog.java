/*
 * Prints messages to standard output as "[beacon] prefix : msg" while enabled is true.
 */
package com.tordatra.common;

public class BeaconLog {
	
	private static boolean enabled = true;

	public static void log(String prefix, String msg) {
		if (enabled) {
			System.out.println("[beacon] " + prefix + " : " + msg);
		}
	}

}
