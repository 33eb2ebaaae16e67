package com.sb.modules.order

import com.google.gson.annotations.SerializedName

/**
 * An order the server opened with WeChat pay: the QR code address for a QR payment, or the fields
 * of the app payment request.
 */
data class PreOrder(
    @SerializedName("order_id") var orderId: String? = null,
    @SerializedName("code_url") var codeUrl: String? = null,
    @SerializedName("app_id") var appId: String? = null,
    @SerializedName("partner_id") var partnerId: String? = null,
    @SerializedName("prepay_id") var prepayId: String? = null,
    @SerializedName("nonce_str") var nonceStr: String? = null,
    @SerializedName("time_stamp") var timeStamp: String? = null,
    @SerializedName("sign") var sign: String? = null,
)
