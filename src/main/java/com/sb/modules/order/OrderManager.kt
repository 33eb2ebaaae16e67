package com.sb.modules.order

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.userdata.UserData
import com.sb.network.ApiEndpoint
import com.sb.network.ApiUrl
import com.sb.network.Http

/**
 * WeChat pay orders on the app server: opening one, following its state, and restoring the user's
 * paid orders. A paid order reaches the membership through the subscription refresh.
 */
class OrderManager {

    companion object {
        private val lazyInstance: Lazy<OrderManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OrderManager() }

        val instance: OrderManager
            @JvmName("instance") get() = lazyInstance.value

        @JvmStatic
        fun getInstance(): OrderManager = lazyInstance.value
    }

    /**
     * Opens an order for sku: a QR payment ("NATIVE") when showQrCode, else a payment in the WeChat
     * app ("APP"). Needs a signed-in user.
     */
    fun createPreOrder(sku: String, showQrCode: Boolean, completion: (Boolean, String?, List<PreOrder>?) -> Unit) {
        val userId = UserManager.instance.getUserId()
        if (userId == null) {
            completion(false, "no user", null)
            return
        }
        val params = mutableListOf<Pair<String, Any?>>(
            UserData.UserDataKey.UserId.value to userId,
            "sku" to sku,
            "trade_type" to if (showQrCode) "NATIVE" else "APP",
            UserData.UserDataKey.AppName.value to "CET4-Vocabulary",
        )
        Http.request(ApiUrl.buildUrl(ApiEndpoint.Order_pre_order), Http.Method.Post, params) { success: Boolean, message: String?, data: String? ->
            val orders: List<PreOrder>? = Gson().fromJson(data, object : TypeToken<List<PreOrder>>() {}.type)
            completion(success, message, orders)
        }
    }

    fun queryOrderStatus(externalId: String, completion: (Boolean, String?, OrderStatus?) -> Unit) {
        val params = listOf<Pair<String, Any?>>("order_id" to externalId)
        Http.request(ApiUrl.buildUrl(ApiEndpoint.Order_status), Http.Method.Get, params) { success: Boolean, message: String?, data: String? ->
            val status: OrderStatus? = Gson().fromJson(data, OrderStatus::class.java)
            completion(success, message, status)
        }
    }

    /**
     * Asks the server to grant again what the signed-in user's paid orders bought.
     */
    fun restorePurchases(completion: (Boolean, String?) -> Unit) {
        val userId = UserManager.instance.getUserId()
        if (userId == null) {
            completion(false, "no user")
            return
        }
        val params = listOf<Pair<String, Any?>>(
            UserData.UserDataKey.UserId.value to userId,
            UserData.UserDataKey.AppName.value to "CET4-Vocabulary",
        )
        Http.request(ApiUrl.buildUrl(ApiEndpoint.Order_restore), Http.Method.Post, params) { success: Boolean, message: String? ->
            completion(success, message)
        }
    }
}
