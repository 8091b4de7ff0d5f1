/*
 * Turns billing Purchase and SkuDetails objects into HashMaps with fixed key names, then puts both
 * lists into one map and converts it to JSON through PelmetoPluginJsonHelper.toJsonStringSafe. A
 * null object gives an empty map and a null list gives an empty list, so the map passed to the
 * JSON helper always has both "purchasesList" and "skuDetailsList". SKU titles in the list
 * conversion lose a trailing " (AppName)" suffix.
 */
package com.pelmeto.googleplaybilling;

import com.pelmeto.plugincore.PelmetoPluginAndroidHelpers;
import com.pelmeto.plugincore.PelmetoPluginJsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PelmetoGooglePlayBillingUtilitiesHelper {

	public static HashMap ConvertBillingPurchaseToHashMap(Purchase purchase) {
		HashMap result = new HashMap();
		if(purchase != null) {
			result.put("itemType", purchase.getItemType());
			result.put("orderId", purchase.getOrderId());
			// The package name comes from the running app, not from the purchase.
			result.put("packageName", PelmetoPluginAndroidHelpers.GetAppPackageName());
			// The keys differ from the getter names: getSku is stored as "productId" and getToken
			// as "purchaseToken".
			result.put("productId", purchase.getSku());
			result.put("purchaseTime", purchase.getPurchaseTime());
			result.put("purchaseState", purchase.getPurchaseState());
			result.put("developerPayload", purchase.getDeveloperPayload());
			result.put("purchaseToken", purchase.getToken());
			result.put("originalJson", purchase.getOriginalJson());
			result.put("signature", purchase.getSignature());
		}
		return result;
	}
	
	public static ArrayList ConvertBillingPurchaseListToHashMapsList(List purchasesList) {
		ArrayList result = new ArrayList();
		if(purchasesList != null) {
			for(int iPurchase = 0; iPurchase < purchasesList.size(); ++iPurchase) {
				// The cast throws ClassCastException if an element is not a Purchase.
				HashMap purchaseHashMap = ConvertBillingPurchaseToHashMap((Purchase)purchasesList.get(iPurchase));
				result.add(purchaseHashMap);
			}
		}
		return result;
	}
	
	public static HashMap ConvertBillingSkuDetailsToHashMap(SkuDetails skuDetails, Boolean stripTitleGameName) {
		HashMap result = new HashMap();
		if(skuDetails != null) {
			result.put("productId", skuDetails.getSku());
			result.put("productType", skuDetails.getType());
			result.put("price", skuDetails.getPrice());
			result.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
			// stripTitleGameName is a Boolean, so passing null throws NullPointerException when it
			// is unboxed here.
			if(stripTitleGameName) {
				// With app name "My Game", the title "Gold Coins (My Game)" becomes "Gold Coins".
				final String appendedTitleTextToRemove = " (" + PelmetoPluginAndroidHelpers.GetAppName() + ")";
				String detailsTitle = TryRemoveStringSuffixEndIfExists(skuDetails.getTitle(), appendedTitleTextToRemove, true);
				result.put("title", detailsTitle);
			} else {
				result.put("title", skuDetails.getTitle());
			}
			result.put("description", skuDetails.getDescription());
			result.put("originalJson", skuDetails.getOriginalJson());
		}
		return result;
	}
	
	public static ArrayList ConvertBillingSkuDetailsListToHashMapsList(List skuDetailsList) {
		ArrayList result = new ArrayList();
		if(skuDetailsList != null) {
			for(int iSkuDetails = 0; iSkuDetails < skuDetailsList.size(); ++iSkuDetails) {
				// Always passes true, so every title in the list output has the app-name suffix
				// stripped if present.
				HashMap skuDetailsHashMap = ConvertBillingSkuDetailsToHashMap((SkuDetails)skuDetailsList.get(iSkuDetails), true);
				result.add(skuDetailsHashMap);
			}
		}
		return result;
	}
	
	/**
	 * Returns the text unchanged when either argument is null or the text does not end with the
	 * suffix.
	 */
	static String TryRemoveStringSuffixEndIfExists(String textStringToRemoveFrom, String suffixStringToRemove, boolean ignoreCaseOfText) {
		if(textStringToRemoveFrom == null || suffixStringToRemove == null) {
			return textStringToRemoveFrom;
		}
		
		if(ignoreCaseOfText) {
			// The comparison ignores case, so "Coins (MY GAME)" also matches " (My Game)"; the cut
			// is made on the original text, which keeps its case.
			if(textStringToRemoveFrom.toLowerCase().endsWith(suffixStringToRemove.toLowerCase())) {
				// For "Gold Coins (My Game)" (20 chars) and " (My Game)" (10 chars), cropLength is
				// 10, which leaves "Gold Coins".
				final int cropLength = textStringToRemoveFrom.length() - suffixStringToRemove.length();
				return textStringToRemoveFrom.substring(0, cropLength);
			}
		} else {
			if(textStringToRemoveFrom.endsWith(suffixStringToRemove)) {
				final int cropLength = textStringToRemoveFrom.length() - suffixStringToRemove.length();
				return textStringToRemoveFrom.substring(0, cropLength);
			}
		}
		
		return textStringToRemoveFrom;
	}
	
	public static String ConvertBillingPurchasesAndSkuDetailsToJsonString(List skuDetailsList, List purchasesList) {
		ArrayList allPurchasesHashMaps = ConvertBillingPurchaseListToHashMapsList(purchasesList);
		ArrayList allSkuDetailsHashMaps = ConvertBillingSkuDetailsListToHashMapsList(skuDetailsList);
		
		HashMap<String, Object> purchasesAndSkuDetailsHashMap = new HashMap<String, Object>();
		purchasesAndSkuDetailsHashMap.put("purchasesList", allPurchasesHashMaps);
		purchasesAndSkuDetailsHashMap.put("skuDetailsList", allSkuDetailsHashMaps);
		
		// Whatever toJsonStringSafe produces is returned unchanged.
		return PelmetoPluginJsonHelper.toJsonStringSafe(purchasesAndSkuDetailsHashMap);
	}
}
