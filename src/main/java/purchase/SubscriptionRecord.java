package purchase;

import java.util.Date;

/**
 * The membership purchase in force: the product (sku), when it ends, and where it was bought. It is
 * active while its end date is in the future.
 */
public class SubscriptionRecord {
    private final String sku;
    private final Long endDateMs;
    private final String purchaseToken;
    private final String purchasedPlatform;

    /** A record as the app server reports it; endDateMs may be null. */
    public SubscriptionRecord(String sku, Long endDateMs) {
        this(sku, endDateMs, null, null);
    }

    /** A record of a store purchase. */
    public SubscriptionRecord(String productId, long expiry, String token, String platform) {
        this(productId, Long.valueOf(expiry), token, platform);
    }

    private SubscriptionRecord(String sku, Long endDateMs, String token, String platform) {
        this.sku = sku;
        this.endDateMs = endDateMs;
        this.purchaseToken = token;
        this.purchasedPlatform = platform;
    }

    public String getSku() { return sku; }

    public String getProductId() { return sku; }

    public Long getEndDateMs() { return endDateMs; }

    /** The end date in ms, 0 when there is none. */
    public long getExpiredTime() { return endDateMs == null ? 0L : endDateMs; }

    public Date getExpiresDate() { return endDateMs == null ? null : new Date(endDateMs); }

    public String getPurchaseToken() { return purchaseToken; }

    public String getPurchasedPlatform() { return purchasedPlatform; }

    public boolean isActive() {
        return endDateMs != null && endDateMs > System.currentTimeMillis();
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SubscriptionRecord)) return false;
        SubscriptionRecord r = (SubscriptionRecord) o;
        return same(sku, r.sku) && same(endDateMs, r.endDateMs) && same(purchaseToken, r.purchaseToken)
                && same(purchasedPlatform, r.purchasedPlatform);
    }

    @Override
    public int hashCode() {
        return (sku == null ? 0 : sku.hashCode()) * 31 + (endDateMs == null ? 0 : endDateMs.hashCode());
    }
}
