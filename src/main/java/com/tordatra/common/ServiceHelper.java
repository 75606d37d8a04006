package com.tordatra.common;

/**
 * Holds the destination number of the last postpaid request.
 */
public class ServiceHelper {

    private static String destination;

    public static void setDestination(String msisdn) {
        destination = msisdn;
    }
}
