package com.sb.modules.order

import com.google.gson.annotations.SerializedName

/**
 * The state of one order as the server reports it; status is an OrderState value.
 */
data class OrderStatus(
    @SerializedName("order_id") var orderId: String? = null,
    @SerializedName("status") var status: String? = null,
)
