package billing

import android.app.Activity
import android.content.Intent
import com.huawei.hms.iap.entity.ProductInfo
import com.sb.modules.subscription.SubscriptionInfoManager
import java.lang.ref.WeakReference

/**
 * The in-app menu's store: the app's products of the Huawei store (the subscriptions, then the
 * extended plans) and their purchase. The purchase results reach the store classes through
 * onActivityResult of the activity given to setup.
 */
class BillingManager private constructor() {

    interface OnErrorListener {
        fun onError(s: String)
    }

    interface ProductsListener {
        fun onProductsLoaded(products: List<@JvmSuppressWildcards ProductInfo>)
    }

    companion object {
        private val holder: BillingManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BillingManager() }

        @JvmStatic
        fun getInstance(): BillingManager = holder
    }

    private var activityRef: WeakReference<Activity>? = null
    private var errorListener: OnErrorListener? = null
    private var productsListener: ProductsListener? = null
    private val products = ArrayList<ProductInfo>()

    private var subscriptions: List<ProductInfo>? = null
    private var extendedPlans: List<ProductInfo>? = null
    private var pendingLoads = 0

    // The store classes hold their listeners weakly, so these are kept here.
    private val subscriptionsLoaded = object : LoadFinishedListener {
        override fun onLoadFinished(products: MutableList<ProductInfo>?) {
            subscriptions = products?.sortedBy { it.productId }
            onLoaded()
        }
    }

    private val extendedPlansLoaded = object : LoadFinishedListener {
        override fun onLoadFinished(products: MutableList<ProductInfo>?) {
            extendedPlans = products?.sortedBy { it.productId }
            onLoaded()
        }
    }

    private val purchaseFinished = object : PurchaseCallback {
        override fun onPurchaseFinished(productId: String?, success: Boolean) {
            // The store classes have told the user; a purchase is synced to the server.
            if (success) {
                SubscriptionInfoManager.instance.scheduleRefresh()
            }
        }
    }

    fun setup(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun setOnErrorListener(listener: OnErrorListener?) {
        errorListener = listener
    }

    fun getProducts(): List<ProductInfo> = products

    /**
     * Loads the products from the store; the listener gets them, or the error listener is told
     * when the store cannot be reached.
     */
    fun queryProducts(listener: ProductsListener) {
        productsListener = listener
        val activity = activityRef?.get()
        if (activity == null) {
            errorListener?.onError("Billing is not set up")
            return
        }
        subscriptions = null
        extendedPlans = null
        pendingLoads = 2
        HwSubscriber.getInstance().loadProducts(activity, subscriptionsLoaded)
        HwPurchaser.getInstance().loadProducts(activity, extendedPlansLoaded)
    }

    private fun onLoaded() {
        pendingLoads--
        if (pendingLoads > 0) return
        val subs = subscriptions
        val plans = extendedPlans
        if (subs == null && plans == null) {
            errorListener?.onError("Can not connect to Huawei App Store!")
            return
        }
        products.clear()
        subs?.let { products.addAll(it) }
        plans?.let { products.addAll(it) }
        productsListener?.onProductsLoaded(products)
    }

    /**
     * Starts the purchase of a listed product: an extended plan is bought once, a subscription is
     * subscribed to.
     */
    fun purchase(activity: Activity, product: ProductInfo) {
        if (product.productId in ProductIds.consumableIds()) {
            HwPurchaser.getInstance().purchase(product.productId, activity, purchaseFinished)
        } else {
            HwSubscriber.getInstance().subscribe(product.productId, activity, purchaseFinished)
        }
    }

    /** Hands the store's pay page result to the store classes. */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        HwSubscriber.getInstance().onActivityResult(activity, requestCode, resultCode, data)
        HwPurchaser.getInstance().onActivityResult(activity, requestCode, resultCode, data)
    }
}
