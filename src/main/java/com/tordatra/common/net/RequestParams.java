/*
 * Holds a request path normalised to start with "/", a string value, and a JSON object filled
 * through putParam. ApiClient imports the loopj RequestParams, which shadows this class there.
 */
package com.tordatra.common.net;

import org.json.simple.JSONObject;

public class RequestParams {
	private boolean enabled;
	private String path;
	private String value;
	private JSONObject params = new JSONObject();

	public RequestParams(String newPath) {
		enabled = false;
		value = "";

		// charAt(0) throws on an empty string and a null path throws NullPointerException; "users"
		// becomes "/users".
		if (newPath.charAt(0) != '/') {
			newPath = "/" + newPath;
		}

		path = newPath;
	}

	private void setValue(String s) {
		value = s;
	}

	public void putParam(Object key, Object value) {
		// A repeated key replaces the earlier value in the JSONObject.
		params.put(key, value);
	}

	public boolean isEnabled() {
		return true;
	}

	public String getValue() {
		return value;
	}

}
