package com.ko.android.iab.huawei.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Huawei IAP purchase, read from the store's purchase JSON (inAppPurchaseData).
 */
public class InAppPurchaseData {
    public String productId;
    public String purchaseToken;
    public String subscriptionId;
    /** Expiry of a subscription, in ms since the epoch; 0 when the JSON has none. */
    public long expirationDate;

    /**
     * Returns null for null or unreadable JSON.
     */
    public static InAppPurchaseData getFromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            InAppPurchaseData data = new InAppPurchaseData();
            data.productId = obj.optString("productId", null);
            data.purchaseToken = obj.optString("purchaseToken", null);
            data.subscriptionId = obj.optString("subscriptionId", null);
            data.expirationDate = obj.optLong("expirationDate", 0L);
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
