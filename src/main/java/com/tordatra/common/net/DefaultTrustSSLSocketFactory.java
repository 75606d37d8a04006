/*
 * An Apache HttpClient SSLSocketFactory that builds its sockets from its own TLS SSLContext,
 * initialised with the platform's default managers, instead of from the key store given to the
 * constructor. Layered sockets are checked against the host name with the verifier set on the
 * factory, which ApiClient sets to the browser-compatible one.
 */
package com.tordatra.common.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class DefaultTrustSSLSocketFactory extends SSLSocketFactory {
	/**
	 * Initialised before the constructor body runs; getInstance may throw
	 * NoSuchAlgorithmException, which the constructor declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public DefaultTrustSSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException,
			UnrecoverableKeyException {
		super(truststore);

		// Certificate chains are checked by the platform's default trust managers
		sslContext.init(null, null, null);
	}

	public SSLContext getSslContext() {
		return this.sslContext;
	}
	
	@Override
	public Socket createSocket() throws IOException {
		// A plain, unconnected socket from the context; no host-name check happens here because
		// the host is not yet known.
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		// verify throws an IOException when the certificate does not match host, so a mismatching
		// socket is never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
