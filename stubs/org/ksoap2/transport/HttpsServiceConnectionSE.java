// Stand-in for ksoap2-android's org.ksoap2.transport.HttpsServiceConnectionSE: the HTTPS
// connection, whose socket factory the caller may replace before the call.
package org.ksoap2.transport;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpsServiceConnectionSE extends ServiceConnectionSE {

    /** port -1 means the default https port. */
    public HttpsServiceConnectionSE(String host, int port, String file, int timeout) throws IOException {
        super(new URL("https", host, port, file), timeout);
    }

    public void setSSLSocketFactory(SSLSocketFactory sf) {
        ((HttpsURLConnection) connection).setSSLSocketFactory(sf);
    }
}
