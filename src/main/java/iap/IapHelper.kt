/*
 * Wraps the HMS IAP client calls so that each answer reaches an IapCallback. Each request-building
 * method fills an IAP request entity, starts the client call and routes the task's success result
 * to onSuccess and its exception to onFailure. No state is kept between calls, so the caller
 * chains the steps: check the environment, query products or owned purchases, create a purchase
 * intent, open the pay page with startPurchaseActivity, then consume a consumable with its
 * purchase token.
 */
package iap

import android.app.Activity
import android.content.IntentSender
import android.util.Log
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.support.api.client.Status

/**
 * Turns HMS IAP requests and their tasks into IapCallback answers.
 */
object IapHelper {
    private const val TAG = "IapHelper"

    fun isEnvReady(client: IapClient, callback: IapCallback<IsEnvReadyResult>) {
        client.isEnvReady()
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    /**
     * A null list and null entries are dropped before the request: listOf("a", null) asks for
     * ["a"], and a null list asks for an empty list.
     */
    fun queryProductDetails(client: IapClient, skuList: List<String?>?, priceType: Int, callback: IapCallback<ProductInfoResult>) {
        val req = ProductInfoReq()
        req.priceType = priceType
        req.productIds = skuList.orEmpty().filterNotNull()
        client.obtainProductInfo(req)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    /**
     * The token is set as given, so null asks for the first page of owned purchases.
     */
    fun queryOwnedPurchases(client: IapClient, priceType: Int, continuationToken: String?, callback: IapCallback<OwnedPurchasesResult>) {
        val req = OwnedPurchasesReq()
        req.priceType = priceType
        req.continuationToken = continuationToken
        client.obtainOwnedPurchases(req)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    fun createPurchaseIntent(client: IapClient, productId: String, priceType: Int, callback: IapCallback<PurchaseIntentResult>) {
        val req = PurchaseIntentReq()
        req.productId = productId
        req.priceType = priceType
        client.createPurchaseIntent(req)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    /**
     * Opens the store's pay page; its result comes back to the activity's onActivityResult with
     * requestCode.
     */
    fun startPurchaseActivity(activity: Activity, status: Status?, requestCode: Int) {
        // With a null status or none that can be resolved, nothing opens and no activity result
        // follows, so the caller gets no answer at all.
        if (status == null || !status.hasResolution()) {
            Log.e(TAG, "startPurchaseActivity: no pay page to open")
            return
        }
        try {
            // A SendIntentException from the launch is only logged, which again leaves the
            // activity without a result.
            status.startResolutionForResult(activity, requestCode)
        } catch (e: IntentSender.SendIntentException) {
            Log.e(TAG, "startPurchaseActivity: " + e.message)
        }
    }

    fun consumeOwnedPurchase(client: IapClient, token: String, callback: IapCallback<ConsumeOwnedPurchaseResult>) {
        val req = ConsumeOwnedPurchaseReq()
        req.purchaseToken = token
        client.consumeOwnedPurchase(req)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    /**
     * Consumes a delivered consumable so it can be bought again; the outcome is only logged.
     */
    fun consumeToken(client: IapClient, token: String) {
        // The callback only logs, so callers of consumeToken never learn whether the consumption
        // succeeded.
        consumeOwnedPurchase(client, token, object : IapCallback<ConsumeOwnedPurchaseResult> {
            override fun onSuccess(result: ConsumeOwnedPurchaseResult?) {
                Log.i(TAG, "consumeToken success")
            }

            override fun onFailure(e: Exception?) {
                Log.e(TAG, "consumeToken fail: " + e?.message)
            }
        })
    }
}
