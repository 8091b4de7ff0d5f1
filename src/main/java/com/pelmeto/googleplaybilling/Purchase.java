/*
 * Parses the store's purchase JSON once, in the constructor, into fields that the getters return
 * unchanged. The item type and signature are stored exactly as passed, and the raw JSON is kept
 * alongside the parsed values.
 */
package com.pelmeto.googleplaybilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it, read from the store's purchase JSON.
 */
public class Purchase {
	String mItemType;
	String mOrderId;
	String mSku;
	long mPurchaseTime;
	int mPurchaseState;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		// The text is kept verbatim, so getOriginalJson returns exactly the string passed in, not
		// a re-serialised form.
		mOriginalJson = jsonPurchaseInfo;
		// Malformed text makes JSONObject throw JSONException out of the constructor, and no
		// Purchase is built. The opt getters below give "" or 0 for a missing key, so JSON that
		// lacks some keys still builds.
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getItemType() { return mItemType; }
	public String getOrderId() { return mOrderId; }
	public String getSku() { return mSku; }
	public long getPurchaseTime() { return mPurchaseTime; }
	public int getPurchaseState() { return mPurchaseState; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
}
