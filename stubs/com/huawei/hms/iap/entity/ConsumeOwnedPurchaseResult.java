// Stand-in for Huawei HMS Core In-App Purchases (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult; HMS is not served).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    public int getReturnCode() { return OrderStatusCode.ORDER_STATE_SUCCESS; }
}
