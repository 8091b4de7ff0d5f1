/*
 * Feeds a Purchase and two SkuDetails built from store JSON into
 * ConvertBillingPurchasesAndSkuDetailsToJsonString. It then parses the result back into maps to
 * check each field under its output key. A second test checks that an IabBroadcastReceiver passes
 * a received broadcast to its listener.
 */
package com.pelmeto.googleplaybilling;

import static org.junit.Assert.assertEquals;

import com.pelmeto.plugincore.PelmetoPluginJsonHelper;
import com.pelmeto.unityactivity.PelmetoUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PelmetoGooglePlayBillingUtilitiesHelperTest
{
    @Test
    public void purchasesAndSkuDetailsFromStoreJsonBecomeOneJson() throws Exception
    {
        UnityPlayer.currentActivity = null;
        // The purchase JSON has no packageName, yet the output carries the app's package. For that
        // reason a host activity is set up before converting.
        Robolectric.buildActivity(PelmetoUnityActivity.class).setup();

        String purchaseJson = "{\"orderId\":\"GPA.1\",\"productId\":\"gold\",\"purchaseTime\":1500000000000,"
                + "\"purchaseState\":0,\"developerPayload\":\"dp\",\"purchaseToken\":\"tok\"}";
        Purchase purchase = new Purchase("inapp", purchaseJson, "sig");
        // The title "Gold Pack (PELMETO GAME)" comes back as "Gold Pack", so the trailing part in
        // parentheses is removed. The "VIP" title has none and comes back unchanged.
        SkuDetails upperCase = new SkuDetails("inapp", "{\"productId\":\"gold\",\"type\":\"inapp\",\"price\":\"$1.99\","
                + "\"price_currency_code\":\"USD\",\"title\":\"Gold Pack (PELMETO GAME)\",\"description\":\"Gold\"}");
        SkuDetails noSuffix = new SkuDetails("subs", "{\"productId\":\"vip\",\"type\":\"subs\",\"title\":\"VIP\"}");

        // SKU details come first and purchases second. The output keeps list order, so gold is at
        // index 0 and vip at index 1.
        String json = PelmetoGooglePlayBillingUtilitiesHelper.ConvertBillingPurchasesAndSkuDetailsToJsonString(
                Arrays.asList(upperCase, noSuffix), Arrays.asList(purchase));

        Map<String, Object> result = PelmetoPluginJsonHelper.jsonStringToMap(json);
        Map<String, Object> p = (Map<String, Object>) ((List<Object>) result.get("purchasesList")).get(0);
        assertEquals("inapp", p.get("itemType"));
        assertEquals("GPA.1", p.get("orderId"));
        assertEquals("com.pelmeto.templerun6", p.get("packageName"));
        assertEquals("gold", p.get("productId"));
        // 1500000000000 is above the int range, so the parsed value is read through
        // Number.longValue and not cast to a fixed boxed type.
        assertEquals(1500000000000L, ((Number) p.get("purchaseTime")).longValue());
        assertEquals("dp", p.get("developerPayload"));
        assertEquals("tok", p.get("purchaseToken"));
        assertEquals(purchaseJson, p.get("originalJson"));
        assertEquals("sig", p.get("signature"));

        List<Object> skus = (List<Object>) result.get("skuDetailsList");
        Map<String, Object> gold = (Map<String, Object>) skus.get(0);
        assertEquals("Gold Pack", gold.get("title"));
        assertEquals("$1.99", gold.get("price"));
        assertEquals("USD", gold.get("priceCurrencyCode"));
        // productType comes from the SKU JSON's "type" key, here "inapp".
        assertEquals("inapp", gold.get("productType"));
        assertEquals("Gold", gold.get("description"));
        assertEquals("VIP", ((Map<String, Object>) skus.get(1)).get("title"));
    }

    @Test
    public void broadcastReachesTheListener()
    {
        // A one-element array lets the anonymous listener increase the count. onReceive with a
        // null context and intent still reaches the listener exactly once.
        final int[] received = { 0 };
        new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener()
        {
            public void receivedBroadcast() { received[0]++; }
        }).onReceive(null, null);

        assertEquals(1, received[0]);
    }
}
