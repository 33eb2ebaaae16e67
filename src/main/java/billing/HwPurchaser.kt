package billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.util.DeviceUtils
import app.util.ToastUtils
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.ko.android.debug.DebugLog
import com.ko.android.iab.huawei.util.InAppPurchaseData
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEApplication
import com.sb.modules.subscription.SubscriptionInfoManager
import app.purchase.PurchaseManagerHolder
import purchase.SubscriptionRecord
import iap.IapCallback
import iap.IapErrorHandler
import iap.IapHelper
import java.lang.ref.WeakReference
import java.util.Calendar

internal class HwPurchaser {

    private val tag = "HwPurchaser"

    // The weakref of the interface to be notified of purchase results (to avoid leaks)
    private var purchaseListener: WeakReference<PurchaseCallback>? = null

    // The weakref of the interface to be notified when the Special Sale Products are loaded (to avoid leaks)
    private var loadListener: WeakReference<LoadFinishedListener>? = null

    /**
     * Automatically consume unfinished (delivered but unconsumed) consumable purchases.
     * Each owned purchase is recorded first and then consumed.
     */
    private fun autoConsumeUnfinishedPurchases(activity: Activity) {
        val iapClient = Iap.getIapClient(activity)
        IapHelper.queryOwnedPurchases(iapClient, IapClient.PriceType.IN_APP_CONSUMABLE, null, object : IapCallback<OwnedPurchasesResult> {
            override fun onSuccess(result: OwnedPurchasesResult?) {
                if (result == null) return
                val dataList = result.inAppPurchaseDataList ?: return
                for (item in dataList) {
                    val inAppPurchaseData: InAppPurchaseData? = InAppPurchaseData.getFromJson(item)
                    val token = inAppPurchaseData?.purchaseToken
                    val productId = inAppPurchaseData?.productId
                    if (token.isNullOrEmpty()) continue

                    DebugLog.debugTag(tag, "autoConsumeUnfinishedPurchases, handle token=$token, productId=$productId")

                    // Record purchase (skipped if the token was already delivered)
                    recordPurchase(productId, token)

                    // Consume the Huawei product so it can be purchased again
                    IapHelper.consumeToken(iapClient, token)
                }
            }

            override fun onFailure(e: Exception?) {
                DebugLog.errorTag("autoConsumeUnfinishedPurchases fail", e?.message)
            }
        })
    }

    companion object {
        private val instanceHolder = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HwPurchaser() }
        fun getInstance(): HwPurchaser {
            return instanceHolder.value
        }
    }

    /**
     * Record purchase and compute expiration date from the months the product grants.
     */
    private fun recordSubscription(productId: String, token: String?) {
        val months = when (productId) {
            ProductIds.MONTH_1 -> 1
            ProductIds.MONTH_3 -> 3
            ProductIds.MONTH_12 -> 12
            else -> return
        }
        val now = System.currentTimeMillis()
        val currentExpiry = PurchaseManagerHolder.manager.getSubscription()?.expiredTime ?: 0L
        // Extend from the current expiration if it is still in the future
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = if (currentExpiry > now) currentExpiry else now
        calendar.add(Calendar.MONTH, months)
        val record = SubscriptionRecord(productId, calendar.timeInMillis, token, "huawei")
        PurchaseManagerHolder.manager.saveSubscription(record)
    }

    /**
     * Record purchase data.
     * Tokens that were already delivered are skipped.
     */
    private fun recordPurchase(productId: String?, token: String?) {
        if (productId.isNullOrEmpty()) return

        if (token.isNullOrEmpty()) {
            // No token: record without it.
            recordSubscription(productId, null)
            return
        }

        if (isTokenDelivered(token)) return

        recordSubscription(productId, token)
        markTokenDelivered(token)
    }

    private fun onPurchaseSuccess(activity: Activity, productId: String?, token: String?) {
        recordPurchase(productId, token)

        purchaseListener?.get()?.onPurchaseFinished(productId, true)
        if (DeviceUtils.isTablet(activity)) {
            SubscriptionInfoManager.instance.scheduleRefresh()
        }
    }

    private fun isTokenDelivered(token: String): Boolean {
        val ctx: Context = TEApplication.appContext
        val prefs = ctx.getSharedPreferences("HwConsumableDeliver", Context.MODE_PRIVATE) ?: return false
        return (prefs.getStringSet("DeliveredTokens", emptySet()) ?: emptySet()).contains(token)
    }

    private fun markTokenDelivered(token: String) {
        val ctx: Context = TEApplication.appContext
        val prefs = ctx.getSharedPreferences("HwConsumableDeliver", Context.MODE_PRIVATE) ?: return
        val set = prefs.getStringSet("DeliveredTokens", emptySet())?.toMutableSet() ?: LinkedHashSet()
        set.add(token)
        prefs.edit().putStringSet("DeliveredTokens", set).apply()
    }

    /**
     * Query the product details.
     */
    private fun queryProducts(activity: Activity, skuList: List<String?>?) {
        val iapClient = Iap.getIapClient(activity)
        IapHelper.queryProductDetails(iapClient, skuList, IapClient.PriceType.IN_APP_CONSUMABLE, object : IapCallback<ProductInfoResult> {
            override fun onSuccess(result: ProductInfoResult?) {
                if (result == null) {
                    Log.e(tag, "ProductInfoResult is null")
                    return
                }
                val productList = result.productInfoList
                // Notify loadFinished.
                loadListener?.get()?.onLoadFinished(productList)
            }

            override fun onFailure(e: Exception?) {
                val returnCode = IapErrorHandler.handleError(activity, e)
                if (returnCode != 0) {
                    Log.e(tag, "queryProducts unknown error")
                }
                loadListener?.get()?.onLoadFinished(null)
            }
        })
    }


    /**
     * Start the process: Load all products to be displayed
     */
    fun loadProducts(activity: Activity, loadFinishedListener: LoadFinishedListener) {
        loadListener = WeakReference(loadFinishedListener)
        queryProducts(activity, ProductIds.consumableIds())
    }

    /**
     * Handles the result of the purchase activity started with request code 4003.
     */
    fun onActivityResult(fromActivity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != 4003) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            val iapClient = Iap.getIapClient(fromActivity)
            val purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(intent)
            val returnCode = purchaseResultInfo?.returnCode ?: -1
            if (returnCode == OrderStatusCode.ORDER_STATE_SUCCESS) {
                Toast.makeText(fromActivity, R.string.thank_for_your_support, Toast.LENGTH_SHORT).show()
                ToastUtils.showDebugToast("Consumable purchase success")
                // handle purchase success.
                val purchaseData: InAppPurchaseData? =
                    InAppPurchaseData.getFromJson(purchaseResultInfo.inAppPurchaseData)
                if (purchaseData == null) {
                    onPurchaseSuccess(fromActivity, null, null)
                    return
                }
                onPurchaseSuccess(fromActivity, purchaseData.productId, purchaseData.purchaseToken)

                // Consume the Huawei consumable, otherwise it can't be purchased again
                if (!purchaseData.purchaseToken.isNullOrEmpty()) {
                    val iapClient2 = Iap.getIapClient(fromActivity)
                    val token = purchaseData.purchaseToken
                    IapHelper.consumeOwnedPurchase(iapClient2, token, object : IapCallback<ConsumeOwnedPurchaseResult> {
                        override fun onSuccess(result: ConsumeOwnedPurchaseResult?) {
                            Log.i(tag, "consumeOwnedPurchase success, productId=${purchaseData.productId}")
                        }

                        override fun onFailure(e: Exception?) {
                            DebugLog.errorTag("consumeOwnedPurchase fail, will retry in autoConsumeUnfinishedPurchases", e?.message)
                        }
                    })
                }
                return
            } else if (OrderStatusCode.ORDER_STATE_CANCEL == returnCode) {
                purchaseListener?.get()?.onPurchaseFinished(null, false)
                // The user cancels payment.
                Toast.makeText(fromActivity, R.string.payment_cancel, Toast.LENGTH_SHORT).show()
                return
            }
        }
        purchaseListener?.get()?.onPurchaseFinished(null, false)
        Toast.makeText(fromActivity, R.string.payment_cannot_finish, Toast.LENGTH_SHORT).show()
    }

    /**
     * Purchase one product.
     * On success the result arrives in onActivityResult, which notifies the listener.
     * On failure, the listener is notified here.
     *
     * @param productId              prod id.
     * @param activity               activity to be passed into.
     * @param purchaseFinishedListener listener.
     */
    fun purchase(productId: String, activity: Activity, purchaseFinishedListener: PurchaseCallback) {
        purchaseListener = WeakReference(purchaseFinishedListener)
        // Auto-consume unfinished purchases first, so users can repurchase the same Consumable product
        autoConsumeUnfinishedPurchases(activity)

        val iapClient = Iap.getIapClient(activity)
        IapHelper.createPurchaseIntent(iapClient, productId, IapClient.PriceType.IN_APP_CONSUMABLE, object : IapCallback<PurchaseIntentResult> {
            override fun onSuccess(result: PurchaseIntentResult?) {
                if (result == null) {
                    Log.e(tag, "GetBuyIntentResult is null")
                    return
                }
                IapHelper.startPurchaseActivity(activity, result.status, 4003)
            }

            override fun onFailure(e: Exception?) {
                val returnCode = IapErrorHandler.handleError(activity, e)
                if (returnCode != 0) {
                    Log.w(tag, "createPurchaseIntent, returnCode: $returnCode")
                    when (returnCode) {
                        OrderStatusCode.ORDER_PRODUCT_OWNED -> Log.w(tag, "already own this product (unconsumed)")
                        else -> Log.e(tag, "unknown error")
                    }
                }
                // Notify UI when purchase fails without onSuccess flow
                purchaseFinishedListener.onPurchaseFinished(null, false)
            }
        })
    }

    /**
     * Query and consume all unfinished purchases for Huawei consumable products.
     */
    fun consumeUnfinishedPurchases(activity: Activity) {
        autoConsumeUnfinishedPurchases(activity)
    }
}
