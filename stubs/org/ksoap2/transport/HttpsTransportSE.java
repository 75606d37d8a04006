// Stand-in for ksoap2-android's org.ksoap2.transport.HttpsTransportSE: HttpTransportSE over an
// HttpsServiceConnectionSE built from host, port (-1 = default) and file.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpsTransportSE extends HttpTransportSE {
    private final String host;
    private final int port;
    private final String file;

    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + (port < 0 ? "" : ":" + port) + file, timeout);
        this.host = host;
        this.port = port;
        this.file = file;
    }

    @Override
    protected ServiceConnection openConnection() throws IOException {
        return new HttpsServiceConnectionSE(host, port, file, timeout);
    }
}
