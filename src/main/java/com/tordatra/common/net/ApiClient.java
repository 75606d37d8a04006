/*
 * Builds request URLs by joining a prefix, turned into text by CryptoUtil.decryptToString from a
 * static byte array, with a caller path, then sends asynchronous GET or POST calls through one
 * static AsyncHttpClient whose results go to the caller's response handler. Most methods first
 * replace the client with a fresh one, install a DefaultTrustSSLSocketFactory when the URL is
 * https, set a timeout, headers and basic-auth credentials, and then send. The remaining methods
 * reuse whatever client is current. Signed calls add OperatorID, Timestamp and a Token hashed from
 * two decrypted parts plus that timestamp, and exceptions are printed rather than rethrown.
 */
package com.tordatra.common.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tordatra.common.CryptoUtil;
import com.tordatra.common.DateUtils;
import com.tordatra.common.Hasher;
import com.tordatra.common.ServicePath;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.simple.JSONObject;

/**
 * Wrapped HTTP Client. Provides simple methods to allow service calls.
 * 
 */
public class ApiClient {
	/**
	 * Each urlPrefix array is read by exactly one buildUrl method, except urlPrefixJK, which both
	 * buildUrlJ and buildUrlK use. The decrypted text is concatenated in front of a path on every
	 * call.
	 */
	private static byte[] urlPrefixA = { -69, -49, 72, 88, -2, 125, -92, -28,
			8, -114, -58, 32, 31, 78, -42, -124, 27, 0, 20, -22, 117, 87, 55,
			-50, 48, 78, -72, -105, 91, -91, -83, -37, -107, 77, 40, -83, -103,
			-99, 60, 119, 13, -22, -64, 63, -51, 95, 63, -77 };
	private static byte[] urlPrefixI = { 39, -78, 17, -85, 24, -36, -44, 115,
			61, -87, 87, 57, -1, 28, -62, 70, 94, 84, -53, 107, -15, -7, -46,
			28, -97, -3, -84, 81, -12, -88, 114, -94 };
	private static byte[] urlPrefixG = { 69, 34, -106, 100, 85, 101, 33, -116,
			100, -31, -108, 80, -30, 96, -84, -77, 95, 59, 82, 88, -70, 20,
			-118, -127, 76, -43, 82, 0, -41, 12, -39, 112 };
	private static byte[] urlPrefixB = { 69, 34, -106, 100, 85, 101, 33, -116,
			100, -31, -108, 80, -30, 96, -84, -77, -28, 8, 53, 24, 58, -121,
			64, 19, 76, -47, 8, 20, 32, -25, 111, -92 };
	private static byte[] urlPrefixH = { 69, 34, -106, 100, 85, 101, 33, -116,
			100, -31, -108, 80, -30, 96, -84, -77, 77, 76, 20, 70, 58, -25,
			-26, -38, 101, 124, 3, 92, 98, -23, 111, 88 };
	private static byte[] urlPrefixE = { 37, -102, -105, -38, -8, 75, 32, 42,
			101, -72, -44, -116, -44, 123, 89, -63, -48, 24, 57, 103, 116, 10,
			-59, -21, -55, -108, -87, 4, -65, 6, 69, 59, -119, 119, 33, -10,
			30, -98, 13, -118, -119, 83, -107, -53, -3, -37, 42, 103 };
	private static byte[] urlPrefixF = { -69, -49, 72, 88, -2, 125, -92, -28,
			8, -114, -58, 32, 31, 78, -42, -124, 121, 11, 61, -113, 96, -81,
			-67, -27, 110, 77, -80, -94, 84, -6, -33, -106 };
	/**
	 * Decrypted into the OperatorID header by each signed method.
	 */
	private static byte[] operatorId = { -44, 103, -47, -5, -5, -103, 44, -54,
			101, 111, -108, 61, 16, -45, 38, -31 };
	private static byte[] operatorIdAlt = { -44, 103, -47, -5, -5, -103, 44,
			-54, 101, 111, -108, 61, 16, -45, 38, -31 };
	/**
	 * tokenPrefix and tokenSuffix are decrypted and joined in this order, followed by the request
	 * timestamp, to form the input that Hasher.hash turns into the Token header.
	 */
	private static byte[] tokenPrefix = { -44, -109, -77, -122, 68, 5, -107,
			-15, -86, 82, -10, -128, 30, -126, -104, -31 };
	private static byte[] tokenSuffix = { 1, 116, 6, 16, -124, -39, -127, -42,
			46, -100, 13, 81, -11, -51, 104, 93 };
	/**
	 * Basic-auth pair passed to setBasicAuth by putJsonBody, postAuthJson and putJsonK.
	 */
	private static byte[] userName = { -44, -109, -77, -122, 68, 5, -107, -15,
			-86, 82, -10, -128, 30, -126, -104, -31 };
	private static byte[] userPassword = { 1, 116, 6, 16, -124, -39, -127, -42,
			46, -100, 13, 81, -11, -51, 104, 93 };
	/**
	 * Basic-auth pair used only by postJsonB.
	 */
	private static byte[] altUserName = { -120, -117, 54, -34, 25, -119, -95,
			26, -40, -77, 70, -120, -91, 90, 84, 90 };
	private static byte[] altUserPassword = { -3, 66, 18, -13, 86, -86, -119,
			8, -113, -52, -93, -110, -91, -8, 97, 82 };
	/**
	 * Basic-auth pair used by postJsonH and getJsonH.
	 */
	private static byte[] user2Name = { -46, -55, 76, -44, -123, -84, -103, 54,
			12, -6, 58, 121, -78, -2, -16, 64 };
	private static byte[] user2Password = { 25, 123, 74, -70, 43, -126, 10, 20,
			32, -76, 100, -4, 105, 39, 70, -115 };
	
	private static byte[] urlPrefixC = { 69, 34, -106, 100, 85, 101, 33, -116, 100, -31, -108, 80, -30, 96, -84, -77, 19,
			-65, -2, 19, -1, 18, -71, -40, -69, 50, 19, 0, 116, -83, 4, -60 };

	private static final byte[] urlPrefixD = new byte[] { -84, -2, -72, 41, -115,
			90, -100, -5, -34, 14, 85, 83, -125, 41, 102, 111, 59, -47, -63, 9,
			-109, 5, 13, 112, 68, -4, -90, 71, -76, -50, 24, -92, 60, 61, -66,
			15, -109, 106, -58, -102, -96, 91, 24, 118, -39, 110, -10, -1 };
	
	/**
	 * One client is shared by every method. Methods that assign a new instance drop everything set
	 * on the previous one. getText, getTextOrAlt, postEntity, postWithContentType, postWithAuth,
	 * postWithMethodAuth, postRaw, postRawWithAuth and postEntityTimeout reuse the current
	 * instance instead, including any headers and socket factory an earlier call left on it. The
	 * Authorization and method headers go on their own request only.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Creates an empty KeyStore of the platform default type, wraps it in a
     * DefaultTrustSSLSocketFactory and sets the browser-compatible hostname verifier on it. Any of
     * the six checked exceptions is printed and yields null, and callers pass that value straight
     * to setSSLSocketFactory without checking it.
     */
    public static DefaultTrustSSLSocketFactory createDefaultTrustFactory() {
        DefaultTrustSSLSocketFactory factory = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before use; loading with null stream and null password
            // initialises it empty instead of reading a file.
            trustStore.load(null, null);
            factory = new DefaultTrustSSLSocketFactory(trustStore);
            factory.setHostnameVerifier(DefaultTrustSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            return factory;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null;
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            return null;
        }
    }
    
	/**
	 * Plain concatenation with no separator, so the caller's path must already start with any
	 * slash it needs; a path of "x" is appended directly after the decrypted prefix.
	 */
	private static String buildUrlA(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixA) + path;
	}

	public static void getText(String urlWithParams, AsyncHttpResponseHandler responseHandler) {
		// The timeout is in milliseconds (180000 = 3 minutes). Because it is set on the shared
		// client, it also applies to later calls that reuse this instance.
		client.setTimeout(180000);
		client.get(
				buildUrlE(urlWithParams), responseHandler);
	}
	
	/**
	 * Unboxes alt, so a null Boolean throws NullPointerException. false selects prefix E and true
	 * selects prefix F.
	 */
	public static void getTextOrAlt(String urlWithParams, AsyncHttpResponseHandler responseHandler, Boolean alt) {
		client.setTimeout(180000);
		
		if(!alt.booleanValue())
		{
			client.get(
					buildUrlE(urlWithParams), responseHandler);
		}
		else
		{
			client.get(
					buildUrlF(urlWithParams), responseHandler);
		}
	}
	
	public static void postEntity(String urlWithParams, RequestParams entity, AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(60000);
		// Sent through client.get, so the RequestParams are encoded into the query string rather
		// than a request body.
		client.get(buildUrlA(urlWithParams), entity, responseHandler);			
	}
	
	public static void postWithContentType(String urlWithParams, RequestParams entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(60000);
		// addHeader stores the header on the shared client, so this Content-Type is also sent by
		// every later call that reuses the instance, until a method creates a fresh client.
		client.addHeader("Content-Type", contentType);
		client.post(buildUrlA(urlWithParams), entity, responseHandler);
	}
	
	public static void postWithAuth(String urlWithParams, RequestParams entity, String contentType, String auth, AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(60000);
		client.addHeader("Content-Type", contentType);
		// The Authorization header travels in the per-request header array, so it does not persist
		// on the client; the context and content-type arguments are null.
		client.post(null, buildUrlA(urlWithParams), new Header[] { new BasicHeader("Authorization", auth) }, entity, null, responseHandler);
	}
	
	public static void postWithMethodAuth(String urlWithParams, RequestParams entity, String contentType, String mtd, String auth, AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(60000);
		client.addHeader("Content-Type", contentType);
		// Both the method header and the Authorization header are per-request and are not kept on
		// the client.
		client.post(null,
				buildUrlA(urlWithParams), new Header[] { new BasicHeader("method", mtd), new BasicHeader("Authorization", auth) }, entity, null,
				responseHandler);
	}
	
	/**
	 * Sends a signed GET to prefix A + service path + urlWithParams; for example, a path "/svc"
	 * and params "?id=1" give prefixA + "/svc?id=1".
	 */
	public static void postJson(String urlWithParams, ServicePath mPath, AsyncHttpResponseHandler responseHandler) {
		
		try {
			// Replacing the client discards headers, credentials and the socket factory left by
			// earlier calls, so only the headers added below are sent.
			client = new AsyncHttpClient();
			
			// The timestamp is read once and used for both the Timestamp header and the token
			// input, so the two always match within a request.
			String gmtstring = DateUtils.getGmt4Timestamp();
			
			String ad = buildUrlA(mPath.getPath() + urlWithParams);
			
			// new URL throws MalformedURLException if the joined string is not a valid URL; the
			// generic catch below handles it and nothing is sent.
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				// If factory creation failed, null is installed here as the socket factory.
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);
	
			client.addHeader("Content-Type",
					"application/json");
			client.addHeader("OperatorID", CryptoUtil.decryptToString(operatorId));
			client.addHeader("Timestamp", gmtstring);

			// The token changes with every timestamp: Hasher.hash(tokenPrefix + tokenSuffix +
			// gmtstring).
			String strToHash = CryptoUtil.decryptToString(tokenPrefix)
					+ CryptoUtil.decryptToString(tokenSuffix) + gmtstring;
			
			client.addHeader(
					"Token",
					Hasher.hash(strToHash));
			client.get(ad, responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Same URL and signing as postJson, but POSTs params as a JSON body. The content type goes to
	 * post() instead of being added as a client header.
	 */
	public static void postJsonBody(String urlWithParams, ServicePath mPath, JSONObject params, AsyncHttpResponseHandler responseHandler) {
		
		try {
			client = new AsyncHttpClient();
			
			String gmtstring = DateUtils.getGmt4Timestamp();
			
			String ad = buildUrlA(mPath.getPath() + urlWithParams);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);

			client.addHeader("OperatorID", CryptoUtil.decryptToString(operatorId));
			client.addHeader("Timestamp", gmtstring);

			String strToHash = CryptoUtil.decryptToString(tokenPrefix)
					+ CryptoUtil.decryptToString(tokenSuffix) + gmtstring;
			
			client.addHeader(
					"Token",
					Hasher.hash(strToHash));
			// StringEntity(String) declares UnsupportedEncodingException, which the first catch
			// handles. A null params throws NullPointerException, which the generic catch handles.
			client.post(null, ad, new StringEntity(params.toString()),
					"application/json", responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Builds and sends the same signed POST as postJsonBody, with the same URL, headers and body.
	 */
	public static void postJsonBodyWithSuffix(String urlWithParams, ServicePath mPath, JSONObject params, String sfx,
			AsyncHttpResponseHandler responseHandler) {
		
		try {
			client = new AsyncHttpClient();
			
			String gmtstring = DateUtils.getGmt4Timestamp();
			
			String ad = buildUrlA(mPath.getPath() + urlWithParams);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);

			client.addHeader("OperatorID", CryptoUtil.decryptToString(operatorId));
			client.addHeader("Timestamp", gmtstring);

			String strToHash = CryptoUtil.decryptToString(tokenPrefix)
					+ CryptoUtil.decryptToString(tokenSuffix) + gmtstring;
			
			client.addHeader(
					"Token",
					Hasher.hash(strToHash));
			client.post(null, ad, new StringEntity(params.toString()),
					"application/json", responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * urlWithParams is used as the complete URL with no prefix added; the shared client is reused
	 * as is.
	 */
	public static void postRaw(String urlWithParams, Boolean useAlternative, RequestParams entity, AsyncHttpResponseHandler responseHandler) {		
		client.setTimeout(60000);
		client.post(urlWithParams, entity, responseHandler);			
	}
	
	public static void postRawWithAuth(String urlWithParams, Boolean useAlternative, RequestParams entity, String auth, AsyncHttpResponseHandler responseHandler) {		
		client.setTimeout(60000);
		// Same as postRaw, plus a per-request Authorization header.
		client.post(null, urlWithParams, new Header[] { new BasicHeader("Authorization", auth) }, entity, null, responseHandler);			
	}
	
	/**
	 * Uses prefix G and passes the decrypted userName/userPassword pair to client.setBasicAuth.
	 */
	public static void putJsonBody(String urlWithParams, JSONObject params, AsyncHttpResponseHandler responseHandler) {
		try {
			client = new AsyncHttpClient();
			
			String ad = buildUrlG(urlWithParams);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);

			client.setBasicAuth(CryptoUtil.decryptToString(userName), CryptoUtil.decryptToString(userPassword));			
			// setBasicAuth stores the credentials on this client, so later calls that reuse it
			// without creating a new one also send them.
			client.post(null, ad, new StringEntity(params.toString()),
					"application/json", responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	private static  String buildUrlB(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixB) + path;
	}

	/**
	 * Unsigned GET to prefix D + path, with a JSON Content-Type header and no credentials.
	 */
	public static void getJsonDirect(String path,
			AsyncHttpResponseHandler responseHandler) {
		try {
			client = new AsyncHttpClient();
			
			String ad = buildUrlD(path);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);
	
			client.addHeader("Content-Type",
					"application/json");
			client.get(ad, responseHandler);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Same as postEntity, except it passes 180000 instead of 60000 and sends through client.post.
	 */
	public static void postEntityTimeout(String urlWithParams, RequestParams entity, AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(180000);
		client.post(buildUrlA(urlWithParams), entity, responseHandler);			
	}
	
	/**
	 * Identical to postJson except that the URL is built from prefix C.
	 */
	public static void postJsonAlt(String urlWithParams, ServicePath mPath, AsyncHttpResponseHandler responseHandler) {
		
		try {
			client = new AsyncHttpClient();
			
			String gmtstring = DateUtils.getGmt4Timestamp();
			
			String ad = buildUrlC(mPath.getPath() + urlWithParams);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);
	
			client.addHeader("Content-Type",
					"application/json");
			client.addHeader("OperatorID", CryptoUtil.decryptToString(operatorId));
			client.addHeader("Timestamp", gmtstring);

			String strToHash = CryptoUtil.decryptToString(tokenPrefix)
					+ CryptoUtil.decryptToString(tokenSuffix) + gmtstring;
			
			client.addHeader(
					"Token",
					Hasher.hash(strToHash));
			client.get(ad, responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Posts the JSON body without signing or credentials, to a URL that is not built from any
	 * stored prefix.
	 */
	public static void postJsonConcat(String urlWithParams, ServicePath mPath, JSONObject params, String sfx,
			AsyncHttpResponseHandler responseHandler) {
		
		try {
			client = new AsyncHttpClient();
			
			String ad = urlWithParams + mPath.getPath();
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);
			
			client.post(null, ad, new StringEntity(params.toString()),
					"application/json", responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Unsigned POST of the JSON body to prefix I + urlWithParams, with no credentials.
	 */
	public static void postJsonI(String urlWithParams, JSONObject params, AsyncHttpResponseHandler responseHandler) {
		try {
			client = new AsyncHttpClient();
			
			String ad = buildUrlI(urlWithParams);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);
			
			client.post(null, ad, new StringEntity(params.toString()),
					"application/json", responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Prefix C is used only by postJsonAlt.
	 */
	private static  String buildUrlC(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixC) + path;
	}

	/**
	 * Unsigned GET to prefix I + path, with a JSON Content-Type header.
	 */
	public static void getJsonI(String path,
			AsyncHttpResponseHandler responseHandler) {
		try {
			client = new AsyncHttpClient();
			
			String ad = buildUrlI(path);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);
	
			client.addHeader("Content-Type",
					"application/json");
			client.get(ad, responseHandler);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * POST of the JSON body to prefix H, authenticated with the user2 pair and without signing
	 * headers.
	 */
	public static void postJsonH(String urlWithParams, JSONObject params, AsyncHttpResponseHandler responseHandler) {
		
		try {
			client = new AsyncHttpClient();
			
			String ad = buildUrlH(urlWithParams);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);

			client.setBasicAuth(CryptoUtil.decryptToString(user2Name),
					CryptoUtil.decryptToString(user2Password));
			client.post(null, ad, new StringEntity(params.toString()),
					"application/json", responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Prefix D is used only by getJsonDirect.
	 */
	private static  String buildUrlD(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixD) + path;
	}
	
	/**
	 * OperatorID, Timestamp, Token, Content-Type and the setBasicAuth credentials are all set on the
	 * fresh client before the request is issued.
	 */
	public static void postAuthJson(String urlWithParams, AsyncHttpResponseHandler responseHandler) {
		try {
			client = new AsyncHttpClient();
			
			String ad = buildUrlA(urlWithParams);
			
			String gmtstring = DateUtils.getGmt4Timestamp();
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);
			
			client.addHeader("OperatorID", CryptoUtil.decryptToString(operatorId));
			client.addHeader("Timestamp", gmtstring);

			String strToHash = CryptoUtil.decryptToString(tokenPrefix)
					+ CryptoUtil.decryptToString(tokenSuffix) + gmtstring;
			client.addHeader(
					"Token",
					Hasher.hash(strToHash));
			
			client.addHeader("Content-Type",
					"application/json");
			client.setBasicAuth(CryptoUtil.decryptToString(userName), CryptoUtil.decryptToString(userPassword));
			// Unlike postJson, this call carries both the signing headers and the basic-auth
			// credentials on one GET.
			client.get(ad, responseHandler);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * POST of the JSON body to prefix JK (through buildUrlK) with the userName/userPassword
	 * basic-auth pair.
	 */
	public static void putJsonK(String urlWithParams, JSONObject params, AsyncHttpResponseHandler responseHandler) {
		
		try {
			client = new AsyncHttpClient();
			
			String ad = buildUrlK(urlWithParams);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);

			client.setBasicAuth(CryptoUtil.decryptToString(userName), CryptoUtil.decryptToString(userPassword));			
			client.post(null, ad, new StringEntity(params.toString()),
					"application/json", responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Prefix E is used by getText and by getTextOrAlt when alt is false.
	 */
	private static  String buildUrlE(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixE) + path;
	}
	
	/**
	 * GET to prefix H with the user2 credentials; it shares its base URL with postJsonH.
	 */
	public static void getJsonH(String path, AsyncHttpResponseHandler responseHandler) {
		try {
			client = new AsyncHttpClient();
			
			String ad = buildUrlH(path);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);
			
			client.addHeader("Content-Type",
					"application/json");
			client.setBasicAuth(CryptoUtil.decryptToString(user2Name),
					CryptoUtil.decryptToString(user2Password));
			client.get(ad, responseHandler);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Prefix F is used only by getTextOrAlt when alt is true.
	 */
	private static  String buildUrlF(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixF) + path;
	}
		
	/**
	 * Sends a GET, not a POST, to prefix B, using the alt credential pair.
	 */
	public static void postJsonB(String path, AsyncHttpResponseHandler responseHandler) {
		try {
			client = new AsyncHttpClient();
			
			String ad = buildUrlB(path);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);
			
			client.addHeader("Content-Type",
					"application/json");
			client.setBasicAuth(CryptoUtil.decryptToString(altUserName),
					CryptoUtil.decryptToString(altUserPassword));
			client.get(ad, responseHandler);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Prefix G is used only by putJsonBody.
	 */
	private static  String buildUrlG(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixG) + path;
	}
	
	/**
	 * Unsigned GET to prefix JK with no credentials.
	 */
	public static void getJsonJ(String path, AsyncHttpResponseHandler responseHandler) {
		try {
			client = new AsyncHttpClient();
			
			String ad = buildUrlJ(path);
			
			URL siurl = new URL(ad);
			
			if(siurl.getProtocol().equalsIgnoreCase("https"))
			{
				DefaultTrustSSLSocketFactory sf = createDefaultTrustFactory();
	            client.setSSLSocketFactory(sf);
			}
			client.setTimeout(180000);
			
			client.addHeader("Content-Type",
					"application/json");
			client.get(ad, responseHandler);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}

	private static  String buildUrlH(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixH) + path;
	}

	private static String buildUrlI(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixI) + path;
	}
	
	/**
	 * buildUrlJ and buildUrlK read the same array, so getJsonJ and putJsonK always target the same
	 * base URL.
	 */
	private static  String buildUrlJ(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixJK) + path;
	}

	private static  String buildUrlK(String path)
	{
		return CryptoUtil.decryptToString(urlPrefixJK) + path;
	}

	/**
	 * Although declared last, this field is initialised with the other static initialisers when
	 * the class is initialised, before any static method can run.
	 */
	private static byte[] urlPrefixJK = { 69, 34, -106, 100, 85, 101, 33, -116,
		100, -31, -108, 80, -30, 96, -84, -77, -8, 5, -19, 20, -13, -47,
		-117, 44, -115, 13, 15, 124, -102, 71, -14, 35 };
}
