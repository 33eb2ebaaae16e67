// Stand-in for Huawei HMS Core In-App Purchases (com.huawei.hms.iap.Iap; HMS and the AppGallery
// store are not served). getIapClient gives one stand-in store for the whole process:
// - it lists each product of its catalogue that it is asked for, by name and price (the app's three
//   subscriptions and three one-off plans; putProduct sets another name or price);
// - it answers every purchase unpaid (the pay page comes back with ORDER_STATE_CANCEL);
// - only recordPaidPurchase, called by a test, records a payment: that purchase is then owned, and
//   the next purchase of that product is answered paid with it.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Iap {
    private static final String EXTRA_RETURN_CODE = "returnCode";
    private static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";

    private static final Store STORE = new Store();

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return STORE;
    }

    public static IapClient getIapClient(Context context) {
        return STORE;
    }

    /** Sets the name and price the store lists for a product. */
    public static synchronized void putProduct(String productId, String productName, String price, long microsPrice) {
        STORE.catalogue.put(productId, new String[]{productName, price, String.valueOf(microsPrice)});
    }

    /**
     * Records one paid purchase (a test's own call): it is owned from now on (a consumable until it
     * is consumed), and the next purchase of the product is answered paid with it.
     *
     * @return the purchase token
     */
    public static synchronized String recordPaidPurchase(String productId, int priceType, long expirationDate) {
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("purchaseToken", token);
            json.put("orderId", "order-" + token);
            json.put("kind", priceType);
            json.put("purchaseState", 0);
            json.put("purchaseTime", System.currentTimeMillis());
            if (priceType == IapClient.PriceType.IN_APP_SUBSCRIPTION) {
                json.put("subscriptionId", "sub-" + token);
                json.put("expirationDate", expirationDate);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Owned owned = new Owned(priceType, token, json.toString());
        STORE.owned.add(owned);
        STORE.paidNext.put(productId, owned);
        return token;
    }

    /** Forgets every recorded purchase and set price: the catalogue is the store's own again. */
    public static synchronized void reset() {
        STORE.catalogue.clear();
        putProduct("com.or.cet4.vocabulary.member1", "连续包月", "¥18.00", 18_000_000L);
        putProduct("com.or.cet4.vocabulary.member2", "连续包季", "¥45.00", 45_000_000L);
        putProduct("com.or.cet4.vocabulary.member3", "连续包年", "¥128.00", 128_000_000L);
        putProduct("com.or.cet4.vocabulary.month01", "1个月会员", "¥20.00", 20_000_000L);
        putProduct("com.or.cet4.vocabulary.month03", "3个月会员", "¥50.00", 50_000_000L);
        putProduct("com.or.cet4.vocabulary.month12", "12个月会员", "¥148.00", 148_000_000L);
        STORE.owned.clear();
        STORE.paidNext.clear();
    }

    static {
        reset();
    }

    private static final class Owned {
        final int priceType;
        final String token;
        final String json;

        Owned(int priceType, String token, String json) {
            this.priceType = priceType;
            this.token = token;
            this.json = json;
        }
    }

    private static final class Store implements IapClient {
        final Map<String, String[]> catalogue = new HashMap<>();
        final List<Owned> owned = new ArrayList<>();
        final Map<String, Owned> paidNext = new HashMap<>();

        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            return Tasks.fromResult(new IsEnvReadyResult());
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
            List<ProductInfo> list = new ArrayList<>();
            synchronized (Iap.class) {
                if (req.getProductIds() != null) {
                    for (String id : req.getProductIds()) {
                        String[] entry = catalogue.get(id);
                        if (entry == null) {
                            continue;
                        }
                        list.add(new ProductInfo(id, entry[0], entry[1], Long.parseLong(entry[2]), req.getPriceType()));
                    }
                }
            }
            return Tasks.fromResult(new ProductInfoResult(list));
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            Intent pageResult = new Intent();
            synchronized (Iap.class) {
                Owned paid = paidNext.remove(req.getProductId());
                if (paid != null) {
                    pageResult.putExtra(EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_SUCCESS);
                    pageResult.putExtra(EXTRA_PURCHASE_DATA, paid.json);
                } else {
                    pageResult.putExtra(EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_CANCEL);
                }
            }
            return Tasks.fromResult(new PurchaseIntentResult(new Status(0, "pay page", pageResult)));
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            List<String> data = new ArrayList<>();
            List<String> signatures = new ArrayList<>();
            synchronized (Iap.class) {
                for (Owned o : owned) {
                    if (o.priceType == req.getPriceType()) {
                        data.add(o.json);
                        signatures.add("");
                    }
                }
            }
            return Tasks.fromResult(new OwnedPurchasesResult(data, signatures));
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            synchronized (Iap.class) {
                for (Iterator<Owned> it = owned.iterator(); it.hasNext(); ) {
                    Owned o = it.next();
                    if (o.token.equals(req.getPurchaseToken()) && o.priceType == PriceType.IN_APP_CONSUMABLE) {
                        it.remove();
                        return Tasks.fromResult(new ConsumeOwnedPurchaseResult());
                    }
                }
            }
            return Tasks.fromException(new IapApiException(
                    new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "product not owned")));
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent intent) {
            if (intent == null) {
                return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, null, null);
            }
            return new PurchaseResultInfo(
                    intent.getIntExtra(EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_FAILED),
                    intent.getStringExtra(EXTRA_PURCHASE_DATA), "");
        }
    }
}
