package wxpay

import android.app.Activity
import com.sb.android.sns.wx.WxLoginManager
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * A WeChat app payment (the SDK's PayReq), sent through the app's WeChat API.
 */
class WxPayRequest private constructor(private val req: PayReq) {

    /** Returns false when the request could not be handed to WeChat. */
    fun send(activity: Activity): Boolean {
        return WxLoginManager.getInstance().api.sendReq(req)
    }

    class Builder {
        private val req = PayReq()

        fun appId(value: String) = apply { req.appId = value }
        fun partnerId(value: String) = apply { req.partnerId = value }
        fun prepayId(value: String) = apply { req.prepayId = value }
        fun packageValue(value: String) = apply { req.packageValue = value }
        fun nonceStr(value: String) = apply { req.nonceStr = value }
        fun timeStamp(value: String) = apply { req.timeStamp = value }
        fun sign(value: String) = apply { req.sign = value }

        fun build(): WxPayRequest = WxPayRequest(req)
    }
}
