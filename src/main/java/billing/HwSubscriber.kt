/*
 * Runs Huawei IAP subscription flows: loading subscription product details, starting a
 * subscription purchase, handling its activity result, and copying owned subscriptions into the
 * shared purchase manager. The singleton holds two weak listener references: loadProducts sets
 * one, which is read when product details arrive, and subscribe sets the other, which is read in
 * onActivityResult. subscribe launches the purchase screen with request code 4002, so the host
 * activity must forward its onActivityResult here for the purchase to be saved and the listener
 * told. Every owned subscription, whether from the env check, loadProducts or a finished purchase,
 * becomes a SubscriptionRecord marked "huawei" and saved through PurchaseManagerHolder.manager.
 */
package billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import app.util.DeviceUtils
import app.util.ToastUtils
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.ko.android.debug.DebugLog
import com.ko.android.iab.huawei.util.InAppPurchaseData
import com.ko.toeic.categoryword.R
import com.sb.modules.subscription.SubscriptionInfoManager
import app.purchase.PurchaseManagerHolder
import purchase.SubscriptionRecord
import iap.IapCallback
import iap.IapErrorHandler
import iap.IapHelper
import iapresult.PurchaseResultHandler
import java.lang.ref.WeakReference

/**
 * Shared through getInstance, so the listener stored by one call is still there when a later
 * callback reads it.
 */
internal class HwSubscriber {
    private val tag = "HwSubscriber"

    // The weakref of the interface to be notified of subscription purchase results (to avoid leaks)
    private var purchaseListener: WeakReference<PurchaseCallback>? = null

    // The weakref of the interface to be notified when the Products are successfully
    // loaded from Huawei App Gallery server. (to avoid leaks)
    private var loadListener: WeakReference<LoadFinishedListener>? = null

    /**
     * The interface to query product infos by skuList.
     *
     * @param activity  context.
     * @param skuList   skuList.
     */
    private fun queryProductDetails(activity: Activity, skuList: List<String?>?) {
        val iapClient = Iap.getIapClient(activity)
        // Subscription price type, so only products of that type come back in the details query.
        val type = IapClient.PriceType.IN_APP_SUBSCRIPTION
        IapHelper.queryProductDetails(iapClient, skuList, type, object : IapCallback<ProductInfoResult> {
            override fun onSuccess(result: ProductInfoResult?) {
                // A null result returns without calling the load listener, so the caller gets no
                // callback in this case.
                if (result == null) {
                    Log.e(tag, "ProductInfoResult is null")
                    return
                }
                val productList = result.productInfoList
                // If the listener has been garbage-collected, get() returns null and the
                // notification is dropped.
                loadListener?.get()?.onLoadFinished(productList)
            }

            override fun onFailure(e: Exception?) {
                // The handler's return code only decides whether to log; the listener receives
                // null either way, so the screen can stop waiting.
                val returnCode = IapErrorHandler.handleError(activity, e)
                if (returnCode != 0) {
                    Log.e(tag, "unknown error")
                }
                loadListener?.get()?.onLoadFinished(null)
            }
        })
    }

    /**
     * The interface to query owned subscriptions.
     *
     * @param context context.
     * @param continuationToken continuation token passed to the query, may be null.
     */
    private fun fetchOwnedSubscriptions(context: Context, continuationToken: String?) {
        val iapClient = Iap.getIapClient(context)
        // queryOwnedSubscriptions passes a null token, which asks for owned subscriptions from the
        // start; only the page returned by this one call is processed.
        IapHelper.queryOwnedPurchases(iapClient, IapClient.PriceType.IN_APP_SUBSCRIPTION, continuationToken, object : IapCallback<OwnedPurchasesResult> {
            override fun onSuccess(result: OwnedPurchasesResult?) {
                // A null result or a null data list ends the query without saving anything.
                if (result == null || result.inAppPurchaseDataList == null) {
                    return
                }
                val inAppPurchaseData = result.inAppPurchaseDataList ?: return
                val inAppSiganture = result.inAppSignature
                val size = inAppPurchaseData.size
                // Each purchase-data string is saved in list order, so three owned entries lead to
                // three saveSubscription calls on the manager.
                for (point in 0..<size) {
                    saveSubscription(inAppPurchaseData[point])
                }
            }

            override fun onFailure(e: Exception?) {
                DebugLog.errorTag("querySubscriptions exception", e?.message)
            }
        })
    }

    /**
     * With data received from fetchOwnedSubscriptions(), build a SubscriptionRecord and
     * save it.
     * @param data  'inappPurchaseData' (or InappPurchaseData)
     */
    private fun saveSubscription(data: String?) {
        // Null input and JSON that InAppPurchaseData cannot parse are both skipped silently.
        if (data == null) {
            return
        }
        val iapData = InAppPurchaseData.getFromJson(data)
        if (iapData == null) {
            return
        }
        val skuId = iapData.productId
        // The expiration date comes straight from the Huawei purchase data and is not computed
        // locally.
        val expiredTime = iapData.expirationDate
        val purchaseToken = iapData.purchaseToken
        val record = SubscriptionRecord(skuId, expiredTime, purchaseToken, "huawei")

        val manager = PurchaseManagerHolder.manager
        manager.saveSubscription(record)
    }

    /**
     * Check env.
     * @param fromActivity  context.
     * @param showErrMsg whether shows error messages when fail.
     */
    fun checkEnvReady(fromActivity: Activity, showErrMsg: Boolean) {
        val iapClient = Iap.getIapClient(fromActivity)
        IapHelper.isEnvReady(iapClient, object : IapCallback<IsEnvReadyResult> {
            override fun onSuccess(result: IsEnvReadyResult?) {
                // The content of the env result is not read; any success triggers a sync of owned
                // subscriptions.
                queryOwnedSubscriptions(fromActivity)
            }

            override fun onFailure(e: Exception?) {
                ToastUtils.showDebugToast("Env error : " + e?.message)
                DebugLog.error("isEnvReady fail, " + e?.message)
                // showErrMsg is passed through so the error handler can decide whether the user
                // sees a message.
                IapErrorHandler.reportError(fromActivity, e, showErrMsg)
            }
        })
    }

    companion object {
        private val instanceHolder = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HwSubscriber() }
        fun getInstance(): HwSubscriber {
            return instanceHolder.value
        }
    }

    /**
     * Start the process: Load all products to be displayed
     */
    fun loadProducts(activity: Activity, loadFinishedListener: LoadFinishedListener) {
        // Replaces any earlier load listener, so only the most recent caller is notified.
        this.loadListener = WeakReference(loadFinishedListener)
        queryProductDetails(
            activity,
            listOf(
                "com.or.cet4.vocabulary.member1",
                "com.or.cet4.vocabulary.member2",
                "com.or.cet4.vocabulary.member3"
            )
        )
        // Owned subscriptions are synced alongside the details query; both run asynchronously and
        // may finish in either order.
        queryOwnedSubscriptions(activity)
    }

    /**
     * Handles the result of the subscription activity started with request code 4002.
     */
    fun onActivityResult(fromActivity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        // Results for other request codes are ignored, so a purchase started with 4003 passes
        // through untouched.
        if (requestCode != 4002) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            // Parse purchase result from data.
            val returnCode = PurchaseResultHandler.handle(fromActivity, intent)
            val iapClient = Iap.getIapClient(fromActivity)
            // PurchaseResultHandler supplies the return code, while this parse supplies the
            // purchase data used below.
            val purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(intent)
            if (returnCode == OrderStatusCode.ORDER_STATE_SUCCESS) {
                Toast.makeText(fromActivity, R.string.thank_for_your_support, Toast.LENGTH_SHORT).show()
                ToastUtils.showDebugToast("Subscribe success")
                // handle subscribe data.
                val signature = purchaseResultInfo.inAppPurchaseData
                val subPurchaseData = InAppPurchaseData.getFromJson(signature)
                // Saved before the listener is notified, so a listener that reads the manager
                // already sees the new record.
                saveSubscription(signature)
                // The listener receives the subscription id from the parsed data as the purchased
                // product.
                purchaseListener?.get()?.onPurchaseFinished(subPurchaseData.subscriptionId, true)
                if (DeviceUtils.isTablet(fromActivity)) {
                    // Tablets additionally schedule a refresh of the subscription info.
                    SubscriptionInfoManager.instance.scheduleRefresh()
                }
            } else if (OrderStatusCode.ORDER_STATE_CANCEL == returnCode) {
                // The user cancels payment.
                purchaseListener?.get()?.onPurchaseFinished(null, false)
                Toast.makeText(fromActivity, R.string.payment_cancel, Toast.LENGTH_SHORT).show()
            } else {
                // Any other return code counts as a failed payment rather than a cancel.
                purchaseListener?.get()?.onPurchaseFinished(null, false)
                Toast.makeText(fromActivity, R.string.payment_cannot_finish, Toast.LENGTH_SHORT).show()
            }
        } else {
            // Any result code other than RESULT_OK, for example RESULT_CANCELED, is reported as a
            // user cancel.
            Log.i(tag, "cancel subscribe")
            purchaseListener?.get()?.onPurchaseFinished(null, false)
            Toast.makeText(fromActivity, R.string.payment_cancel, Toast.LENGTH_SHORT).show()
        }
    }

    fun openSubscriptionManagement(fromActivity: Activity) {
        try {
            // Deep link to the HMS subscription management page, carrying this app's package name.
            val uri = Uri.parse("pay://com.huawei.hwid.external/subscriptions?package=" + fromActivity.packageName + "&appid=YOUR_APP_ID")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(uri)
            fromActivity.startActivity(intent)
        } catch (e: Exception) {
            // Thrown errors, such as no activity handling the pay scheme, end in a toast instead
            // of a crash.
            Toast.makeText(fromActivity, "Please update HMS", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Start the process: subscribe a Subscription product and watch the result.
     *
     * @param productId   product id.
     * @param purchaseFinishedListener listener to handle results.
     */
    fun subscribe(productId: String, activity: Activity, purchaseFinishedListener: PurchaseCallback) {
        // Replaces the previous purchase listener; a listener from an earlier subscribe call no
        // longer hears results.
        this.purchaseListener = WeakReference(purchaseFinishedListener)

        val iapClient = Iap.getIapClient(activity)
        val type = IapClient.PriceType.IN_APP_SUBSCRIPTION
        IapHelper.createPurchaseIntent(iapClient, productId, type, object : IapCallback<PurchaseIntentResult> {
            override fun onSuccess(result: PurchaseIntentResult?) {
                if (result == null) {
                    Log.e(tag, "GetBuyIntentResult is null")
                    return
                }
                // Request code 4002 must match the check in onActivityResult, or the result is
                // never handled.
                IapHelper.startPurchaseActivity(activity, result.status, 4002)
            }

            override fun onFailure(e: Exception?) {
                // On failure only the error handler and logging run; the stored purchase listener
                // is not called on this path.
                val returnCode = IapErrorHandler.handleError(activity, e)
                if (returnCode != 0) {
                    Log.w(tag, "createPurchaseIntent, returnCode: $returnCode")
                    when (returnCode) {
                        OrderStatusCode.ORDER_PRODUCT_OWNED -> Log.w(tag, "already own this product")
                        else -> Log.e(tag, "unknown error")
                    }
                }
            }
        })
    }

    /**
     * Query all owned Subscription products.
     */
    fun queryOwnedSubscriptions(activity: Activity) {
        // A null continuation token starts the owned-subscription query from the beginning.
        fetchOwnedSubscriptions(activity, null)
    }
}
