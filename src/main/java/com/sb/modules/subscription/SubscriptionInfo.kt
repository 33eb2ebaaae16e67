/*
 * Holds one subscription entry as Gson reads it from JSON, with each field nullable and defaulting
 * to null.
 */
package com.sb.modules.subscription

import com.google.gson.annotations.SerializedName

data class SubscriptionInfo(
    @SerializedName("user_id") var userId: Int? = null,
    @SerializedName("sku") var sku: String? = null,
    @SerializedName("end_date") var endDateMs: Long? = null,
) {
    /**
     * These are the request parameter names; only the first three also map to fields above.
     */
    enum class SubscriptionInfoKey(val value: String) {
        UserId("user_id"),
        Sku("sku"),
        EndDate("end_date"),
        PurchasedPlatform("purchased_platform"),
        Flavor("flavor"),
        DeviceIDFV("device_idfv"),
        DeviceType("device_type"),
        IsWriteable("is_writeable"),
    }
}
