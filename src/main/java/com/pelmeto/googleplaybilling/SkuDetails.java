/*
 * Parses a product's store-listing JSON once, in the constructor, into string fields that the
 * getters return.
 */
package com.pelmeto.googleplaybilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing, read from the store's SKU details JSON.
 */
public class SkuDetails {
	String mSku;
	String mType;
	String mPrice;
	String mPriceCurrencyCode;
	String mTitle;
	String mDescription;
	String mJson;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		// optString yields "" for an absent key. For example,
		// {"productId":"vip","type":"subs","title":"VIP"} gives a price and currency code of "".
		mSku = o.optString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mPriceCurrencyCode = o.optString("price_currency_code");
		mTitle = o.optString("title");
		// getType comes from this JSON's "type" key.
		mDescription = o.optString("description");
	}

	public String getSku() { return mSku; }
	public String getType() { return mType; }
	public String getPrice() { return mPrice; }
	public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }
	public String getOriginalJson() { return mJson; }
}
