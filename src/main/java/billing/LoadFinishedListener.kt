package billing

import com.huawei.hms.iap.entity.ProductInfo

/**
 * Told when the store's products are loaded; null when the store could not be reached.
 */
interface LoadFinishedListener {
    fun onLoadFinished(products: MutableList<ProductInfo>?)
}
