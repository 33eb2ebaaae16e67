// Stand-in for Huawei HMS Core In-App Purchases (com.huawei.hms.iap.entity.ProductInfoResult; HMS is not served).
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {
    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public int getReturnCode() { return OrderStatusCode.ORDER_STATE_SUCCESS; }

    public List<ProductInfo> getProductInfoList() { return productInfoList; }
}
