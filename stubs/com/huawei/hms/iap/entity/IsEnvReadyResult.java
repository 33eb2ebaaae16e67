// Stand-in for Huawei HMS Core In-App Purchases (com.huawei.hms.iap.entity.IsEnvReadyResult; HMS is not served).
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    public int getReturnCode() { return OrderStatusCode.ORDER_STATE_SUCCESS; }
}
