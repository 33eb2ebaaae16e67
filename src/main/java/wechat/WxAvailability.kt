package wechat

import android.content.Context
import app.util.NetworkUtils
import com.sb.android.sns.wx.WxLoginManager

/**
 * WeChat pay can be used when the WeChat app is installed (app payment) or, without it, when the
 * network is there for a QR payment.
 */
object WxAvailability {
    fun isAvailable(context: Context): Boolean {
        return WxLoginManager.getInstance().isWxInstalled() || NetworkUtils.isNetworkAvailable(context)
    }
}
