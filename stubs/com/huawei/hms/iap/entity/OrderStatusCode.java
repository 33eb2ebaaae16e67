// Stand-in for Huawei HMS Core In-App Purchases (com.huawei.hms.iap.entity.OrderStatusCode; HMS is not served).
package com.huawei.hms.iap.entity;

public final class OrderStatusCode {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_FAILED = -1;
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_STATE_NET_ERROR = 60005;
    public static final int ORDER_PRODUCT_OWNED = 60051;
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;

    private OrderStatusCode() {
    }
}
