// Stand-in for Huawei HMS Core In-App Purchases (com.huawei.hms.iap.entity.OwnedPurchasesResult; HMS is not served).
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
    }

    /** Each entry is the JSON of one purchase (productId, purchaseToken, expirationDate ...). */
    public List<String> getInAppPurchaseDataList() { return inAppPurchaseDataList; }

    public List<String> getInAppSignature() { return inAppSignature; }

    /** All owned purchases come in one page. */
    public String getContinuationToken() { return null; }
}
