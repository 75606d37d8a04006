package com.tordatra.common;

import android.content.Context;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sets the default HostnameVerifier of HttpsURLConnection, which the HTTPS SOAP transport uses,
 * to the browser-compatible verifier that ApiClient gives its HTTPS client.
 */
public class TlsHostVerifier {

    public static void installHostnameVerifier(Context context) {
        HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    }
}
