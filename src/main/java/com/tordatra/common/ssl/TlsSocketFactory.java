/*
 * Builds one shared TLS context that presents a client key and checks peers against a trust store,
 * both loaded from decrypted in-memory bytes. The constructor must run first, since every socket
 * and cipher-suite call goes through the static context it sets. The key store and trust store are
 * loaded on the first construction only. Each createSocket overload asks for the preferred
 * protocol on API 15 and above and otherwise returns the provider's default socket.
 */
package com.tordatra.common.ssl;

import android.os.Build;

import com.tordatra.common.CryptoUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * Shared by all instances, and each constructor call re-initialises it, so every factory hands
	 * out sockets from the managers installed most recently.
	 */
	private static SSLContext context;
	/**
	 * Stays null until the first construction loads it, then is reused by later instances without
	 * being read again.
	 */
	private static KeyStore keyStore;
	private static KeyStore trustStore;

	private final String tlsProtocol 		= CryptoUtil.decryptToString(new byte[]{});
	private final String fallbackProtocol 	= CryptoUtil.decryptToString(new byte[]{});
	private final String keyStoreType 		= CryptoUtil.decryptToString(new byte[]{});
	private final String trustStoreType 	= CryptoUtil.decryptToString(new byte[]{});

	public TlsSocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

		if (keyStore == null) {
			keyStore = KeyStore.getInstance(keyStoreType);
			// The stream is closed in the finally block, so it is released even when load throws
			// on a wrong password or bad data.
			final InputStream in = new ByteArrayInputStream(CryptoUtil.decryptBytes(new byte[]{}));
			try {
				keyStore.load(in, CryptoUtil.decryptToString(new byte[]{}).toCharArray());
			} finally {
				in.close();
			}
		}

		if (trustStore == null) {
			trustStore = KeyStore.getInstance(trustStoreType);
			final InputStream in = new ByteArrayInputStream(CryptoUtil.decryptBytes(new byte[]{}));
			try {
				trustStore.load(in, CryptoUtil.decryptToString(new byte[]{}).toCharArray());
			} finally {
				in.close();
			}
		}

		final TrustManager[] trustManagers = new TrustManager[]{new TrustStoreManager(trustStore)};
		// The key password is decrypted again here and passed to KeyStoreManager, which needs it
		// to recover the private keys.
		final KeyManager[] keyManagers = new KeyManager[]{new KeyStoreManager(keyStore, CryptoUtil.decryptToString(new byte[]{}).toCharArray())};

		try {
			// Exceptions from getInstance are swallowed so that the null check below can choose
			// the fallback protocol instead.
			if (Build.VERSION.SDK_INT >= 15) {
				context = SSLContext.getInstance(tlsProtocol);
			}
		} catch (Exception ignore) {
		}

		// Fall back to the second protocol when the preferred one is unavailable
		if (context == null) {
			context = SSLContext.getInstance(fallbackProtocol);
		}

		// A fresh SecureRandom is supplied on every construction, and the managers given here
		// replace those of earlier instances.
		context.init(keyManagers, trustManagers, new SecureRandom());

	}

	@Override
	public Socket createSocket() throws IOException {
		try {
			if (Build.VERSION.SDK_INT >= 15) {
				final SSLSocket result = (SSLSocket) context.getSocketFactory().createSocket();
				result.setEnabledProtocols(new String[]{tlsProtocol});
				return result;
			}
		} catch (Exception ignore) {
		}

		return context.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		try {
			if (Build.VERSION.SDK_INT >= 15) {
				final SSLSocket result = (SSLSocket) context.getSocketFactory().createSocket(host, port);
				result.setEnabledProtocols(new String[]{tlsProtocol});
				return result;
			}
		} catch (Exception ignore) {
		}

		return context.getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		try {
			if (Build.VERSION.SDK_INT >= 15) {
				final SSLSocket result = (SSLSocket) context.getSocketFactory().createSocket(host, port, localHost, localPort);
				result.setEnabledProtocols(new String[]{tlsProtocol});
				return result;
			}
		} catch (Exception ignore) {
		}

		return context.getSocketFactory().createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		try {
			if (Build.VERSION.SDK_INT >= 15) {
				final SSLSocket result = (SSLSocket) context.getSocketFactory().createSocket(host, port);
				result.setEnabledProtocols(new String[]{tlsProtocol});
				return result;
			}
		} catch (Exception ignore) {
		}

		return context.getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		try {
			if (Build.VERSION.SDK_INT >= 15) {
				final SSLSocket result = (SSLSocket) context.getSocketFactory().createSocket(address, port, localAddress, localPort);
				result.setEnabledProtocols(new String[]{tlsProtocol});
				return result;
			}
		} catch (Exception ignore) {
		}

		return context.getSocketFactory().createSocket(address, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		try {
			if (Build.VERSION.SDK_INT >= 15) {
				final SSLSocket result = (SSLSocket) context.getSocketFactory().createSocket(s, host, port, autoClose);
				result.setEnabledProtocols(new String[]{tlsProtocol});
				return result;
			}
		} catch (Exception ignore) {
		}
		return context.getSocketFactory().createSocket(s, host, port, autoClose);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return context.getSocketFactory().getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return context.getSocketFactory().getSupportedCipherSuites();
	}

}
