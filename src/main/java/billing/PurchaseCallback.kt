package billing

/**
 * Told when a Huawei purchase ends; productId is null when it failed or was cancelled.
 */
interface PurchaseCallback {
    fun onPurchaseFinished(productId: String?, success: Boolean)
}
