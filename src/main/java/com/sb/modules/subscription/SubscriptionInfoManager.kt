/*
 * Keeps a pending-refresh flag in shared preferences and, on one background thread, posts the
 * logged-in user's purchase and device details to the subscription refresh endpoint.
 * scheduleRefresh queues each run, so runs never overlap and start in submission order.
 * refreshSubscriptionInfo decides whether the server may write and updates the flag, which
 * setNeedsRefresh saves to preferences at once. When the server returns a list, its first entry's
 * sku and end date replace the purchase held by PurchaseManagerHolder.
 */
package com.sb.modules.subscription

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ko.toeic.categoryword.common.TEApplication
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.subscription.SubscriptionInfo.SubscriptionInfoKey
import com.sb.modules.userdata.UserData
import com.sb.network.ApiEndpoint
import com.sb.network.ApiUrl
import com.sb.network.Http
import app.purchase.PurchaseManagerHolder
import purchase.SubscriptionRecord
import app.util.DeviceUtils
import app.util.ToastUtils
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class SubscriptionInfoManager {

    companion object {

        /**
         * The first access reads the saved pending flag, so TEApplication.appContext must
         * already be available.
         */
        private val lazyInstance: Lazy<SubscriptionInfoManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val defaultValue: SubscriptionInfoManager = SubscriptionInfoManager()
            defaultValue.initFromPrefs()
            return@lazy defaultValue
        }

        val instance: SubscriptionInfoManager get() {
            return lazyInstance.value
        }
    }

    private var needsRefresh: Boolean = false
    /**
     * This single worker thread runs queued refreshes one after another.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()

    private fun initFromPrefs() {
        readRefreshFlag()
    }

    /**
     * Each change is written through to preferences at once, so a pending refresh survives a
     * restart.
     */
    fun setNeedsRefresh(value: Boolean) {
        needsRefresh = value
        saveRefreshFlag()
    }

    fun scheduleRefresh(refresh: Boolean = false) {
        executor.execute {
            refreshSubscriptionInfo(refresh)
        }
    }

    private fun refreshSubscriptionInfo(refresh: Boolean) {
        // A plain refresh may write; a forced one only when a refresh is still pending for a logged-in user
        var refreshFlag: Boolean = !refresh
        // Tracing the cases: with refresh true, a pending flag and a logged-in user, refreshFlag
        // becomes true and the flag is cleared, and every other forced case sends false. With
        // refresh false, refreshFlag stays true, and the flag is set only when no user is logged
        // in, leaving a refresh pending for a later forced run.
        if (refresh) {
            if (needsRefresh) {
                val userId: Int? = UserManager.instance.getUserId()
                if (userId !== null) {
                    refreshFlag = true
                    setNeedsRefresh(false)
                }
            }
        } else {
            val userId: Int? = UserManager.instance.getUserId()
            setNeedsRefresh(userId == null)
        }

        // The user id is read again here; with no user, no request is sent at all.
        val userId: Int? = UserManager.instance.getUserId()
        if (userId !== null) {
            // If getPurchase returns null, all three values are null and none of them is added.
            val sku: String? = PurchaseManagerHolder.getInstance().getPurchase()?.getSku()
            val endDateMs: Long? = PurchaseManagerHolder.getInstance().getPurchase()?.getEndDateMs()
            val purchasedPlatform: String? = PurchaseManagerHolder.getInstance().getPurchase()?.getPurchasedPlatform()
            val params = listOf<Pair<String, Any>>().toMutableList()
            params.add(SubscriptionInfoKey.UserId.value to userId)
            if (sku !== null) {
                params.add(SubscriptionInfoKey.Sku.value to sku)
            }

            if (endDateMs !== null) {
                params.add(SubscriptionInfoKey.EndDate.value to endDateMs)
            }

            if (purchasedPlatform !== null) {
                params.add(SubscriptionInfoKey.PurchasedPlatform.value to purchasedPlatform)
            }

            // Flavor is the manufacturer with a leading underscore; a manufacturer X gives _X.
            val flavor: String = "_${DeviceUtils.getManufacturer()}"
            params.add(SubscriptionInfoKey.Flavor.value to flavor)
            params.add(SubscriptionInfoKey.DeviceIDFV.value to DeviceUtils.getInstallationId())
            params.add(SubscriptionInfoKey.DeviceType.value to DeviceUtils.getOsName())
            // This sends the write permission decided above.
            params.add(SubscriptionInfoKey.IsWriteable.value to refreshFlag)
            params.add(UserData.UserDataKey.AppName.value to "CET4-Vocabulary")
            val baseUrl: String = ApiUrl.buildUrl(ApiEndpoint.Subscription)
            val url: String = baseUrl + "/refresh"
            Http.request(url, Http.Method.Post, params) request@ { success: Boolean, errorMessage: String?, dataString: String? ->
                val subscriptionInfos: List<SubscriptionInfo>? = Gson().fromJson(dataString, object : TypeToken<List<SubscriptionInfo>>() {}.type)
                // Only the first entry of a successful response is used. An empty or null list
                // leaves the stored purchase unchanged.
                if (success) {
                    if (subscriptionInfos !== null) {
                        val subscriptionInfo: SubscriptionInfo? = subscriptionInfos.firstOrNull()
                        subscriptionInfo?.let {
                            // A missing sku becomes an empty string, while a null end date is
                            // passed on as null.
                            val sku: String = it.sku ?: ""
                            val endDateMs: Long? = it.endDateMs
                            val subscription = SubscriptionRecord(sku, endDateMs)
                            PurchaseManagerHolder.getInstance().setPurchase(subscription)
                        }
                    }
                } else {
                    // A failure only shows a debug toast; the pending flag is not set again here.
                    ToastUtils.showDebugToast("refreshSubscriptionInfo:  $errorMessage")
                }
            }
        }
    }

    private fun readRefreshFlag() {
        val context: Context = TEApplication.appContext
        val sharedPrefs = context.getSharedPreferences("Sub_scription_Info_Manager", Context.MODE_PRIVATE) ?: return
        // The stored value defaults to the in-memory flag, which is false at first start. Going
        // through setNeedsRefresh writes the value straight back to preferences.
        setNeedsRefresh(sharedPrefs.getBoolean("is_need_a_refresh", needsRefresh))
    }

    fun saveRefreshFlag() {
        val context: Context = TEApplication.appContext
        val sharedPrefs = context.getSharedPreferences("Sub_scription_Info_Manager", Context.MODE_PRIVATE) ?: return
        // commit writes synchronously on the calling thread, so the value is saved before
        // setNeedsRefresh returns.
        with (sharedPrefs.edit()) {
            putBoolean("is_need_a_refresh", needsRefresh)
            commit()
        }
    }
}
