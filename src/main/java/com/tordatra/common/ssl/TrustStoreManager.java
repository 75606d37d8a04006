package com.tordatra.common.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustStoreManager implements X509TrustManager {

	private X509TrustManager delegate = null;

	public TrustStoreManager(KeyStore trustStore) throws KeyStoreException, NoSuchAlgorithmException {
		super();
		TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmFactory.init(trustStore);
		final TrustManager[] trustManagers = tmFactory.getTrustManagers();
		if (trustManagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		this.delegate = (X509TrustManager) trustManagers[0];
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		this.delegate.checkClientTrusted(certificates, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		this.delegate.checkServerTrusted(certificates, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return (this.delegate.getAcceptedIssuers());
	}

}
