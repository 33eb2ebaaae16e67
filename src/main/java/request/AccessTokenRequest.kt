/*
 * Runs a two-step WeChat login from one instance. The access-token answer is stored and triggers
 * the user-info request with code 2. The user-info answer then goes to notifySuccess together with
 * the stored token values.
 */
package request

import com.google.gson.JsonObject
import com.sb.android.sns.wx.WxLoginManager
import java.net.URLEncoder

/**
 * The auth code's access token (code 1) leads to the user's info (code 2); then the user is
 * handed to WxLoginManager.notifySuccess.
 */
class AccessTokenRequest : WxApiRequest() {
    private var openId: String? = null
    private var accessToken: String? = null
    private var expiresIn: String? = null

    override fun onResponse(code: Int, json: JsonObject) {
        when (code) {
            ACCESS_TOKEN -> {
                // A missing access_token or openid ends the login through fail, and no user-info
                // request is sent.
                val token = json.text("access_token") ?: return fail("access token: no access_token")
                val openId = json.text("openid") ?: return fail("access token: no openid")
                this.accessToken = token
                this.openId = openId
                this.expiresIn = json.text("expires_in")
                // Both values are URL-encoded; RequestSender may swap this base address for the
                // configured one.
                val url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                    URLEncoder.encode(token, "UTF-8"), URLEncoder.encode(openId, "UTF-8"))
                RequestSender.send(this, url, USER_INFO)
            }
            USER_INFO -> {
                // openId comes from step 1, so the same instance must carry both calls.
                val openId = openId ?: return fail("user info: no openid")
                // The nickname and avatar address are passed as null when the answer lacks them.
                WxLoginManager.getInstance().notifySuccess(openId, json.text("nickname"), json.text("headimgurl"), expiresIn, accessToken)
            }
        }
    }

    companion object {
        const val ACCESS_TOKEN = 1
        const val USER_INFO = 2
    }
}
