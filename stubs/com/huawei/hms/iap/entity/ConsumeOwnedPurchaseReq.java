// Stand-in for Huawei HMS Core In-App Purchases (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq; HMS is not served).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public String getPurchaseToken() { return purchaseToken; }

    public void setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; }
}
