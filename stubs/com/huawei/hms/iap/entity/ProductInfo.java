// Stand-in for Huawei HMS Core In-App Purchases (com.huawei.hms.iap.entity.ProductInfo; HMS is not served).
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    private final String productName;
    private final String price;
    private final long microsPrice;
    private final int priceType;

    public ProductInfo(String productId, String productName, String price, long microsPrice, int priceType) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.microsPrice = microsPrice;
        this.priceType = priceType;
    }

    public String getProductId() { return productId; }

    public String getProductName() { return productName; }

    /** The display price, e.g. "¥12.00". */
    public String getPrice() { return price; }

    public long getMicrosPrice() { return microsPrice; }

    public int getPriceType() { return priceType; }
}
