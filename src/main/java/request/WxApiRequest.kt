package request

import com.google.gson.JsonObject
import com.sb.android.sns.wx.WxLoginManager

/**
 * A call chain to WeChat's API. RequestSender hands each answer back with the code it was sent
 * with; an answer carrying a non-zero errcode ends the login as a failure.
 */
abstract class WxApiRequest {

    protected abstract fun onResponse(code: Int, json: JsonObject)

    fun handle(code: Int, json: JsonObject) {
        val errcode = json.text("errcode")?.toIntOrNull() ?: 0
        if (errcode != 0) {
            fail("errcode: $errcode, ${json.text("errmsg") ?: ""}")
        } else {
            onResponse(code, json)
        }
    }

    protected fun fail(text: String) {
        WxLoginManager.getInstance().notifyFailure(text)
    }

    protected fun JsonObject.text(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString
}
