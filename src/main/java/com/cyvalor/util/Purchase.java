/*
 * Keeps only the product id and developer payload; malformed JSON throws JSONException from the
 * constructor, and a missing key reads as an empty string.
 */
package com.cyvalor.util;

import org.json.JSONException;
import org.json.JSONObject;

// An in-app purchase, read from the store's JSON.
public class Purchase {
	String mSku;
	String mDeveloperPayload;

	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
	}
	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
}
