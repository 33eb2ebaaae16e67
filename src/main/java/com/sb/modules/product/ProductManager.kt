/*
 * Fetches the product list from the product endpoint and keeps the list from the first successful
 * request in memory. Later calls to loadAllProducts answer from that list without a new request.
 * The single shared instance is built on first access to instance.
 */
package com.sb.modules.product

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sb.modules.userdata.UserData
import com.sb.network.ApiEndpoint
import com.sb.network.ApiUrl
import com.sb.network.Http

class ProductManager {

    companion object {

        /**
         * The synchronized lazy builds only one ProductManager, even when several threads read
         * instance at the same time.
         */
        private val lazyInstance: Lazy<ProductManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ProductManager()
        }

        val instance: ProductManager get() {
            return lazyInstance.value
        }
    }

    val member1Package: String = "com.or.cet4.vocabulary.member1"
    val member2Package: String = "com.or.cet4.vocabulary.member2"
    val member3Package: String = "com.or.cet4.vocabulary.member3"

    private var cachedProducts: List<Product>? = null

    fun loadAllProducts(completion: (Boolean, String?, List<Product>?) -> Unit) {
        // Copying to a local lets the null check smart-cast. A cache hit calls completion with
        // success true, no error message and the cached list.
        val tempCachedProducts = cachedProducts
        if (tempCachedProducts !== null) {
            completion.invoke(true, null, tempCachedProducts)
            return
        }

        // The request carries one parameter: the app name under the app_name key.
        val params: MutableList<Pair<String, Any>> = listOf<Pair<String, Any>>().toMutableList()
        params.add(UserData.UserDataKey.AppName.value to "CET4-Vocabulary")
        val url: String = ApiUrl.buildUrl(ApiEndpoint.Product)
        // What Gson parses is cached only when the request succeeded. A failure or a null parse, such
        // as from a null dataString, leaves the cache empty, so the next call requests again.
        Http.request(url, list = params) request@ { success: Boolean, errorMessage: String?, dataString: String? ->
            val products: List<Product>? = Gson().fromJson(dataString, object : TypeToken<List<Product>>() {}.type)
            // completion runs before the cache is written, so a loadAllProducts call made from
            // inside the callback still sends a new request.
            completion.invoke(success, errorMessage, products)
            if (success) this@ProductManager.cachedProducts = products
        }
    }
}
