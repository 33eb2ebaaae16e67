/*
 * Handles WeChat sign-in as a lazily created singleton whose API handle is registered when it is
 * created. login sends an SDK auth request. requestAuthWithTicket starts a QR-code authorisation,
 * shows the QR image in the remembered activity and, once the code arrives, exchanges it for an
 * access token. login and fetchClientToken store the calling activity weakly along with the
 * callback. notifySuccess and notifyFailure report to whichever callback was stored last, so each
 * new call replaces the previous listener.
 */
package com.sb.android.sns.wx

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import app.util.Analytics
import app.util.DateHelper
import com.ko.android.debug.DebugLog
import com.ko.android.debug.DebugSwitch
import com.ko.toeic.categoryword.common.TEApplication
import com.sb.modules.login.views.login.LoginActivity
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import auth.LoginCallback
import auth.LoginInfo
import request.AccessTokenRequest
import request.ClientTokenRequest
import request.RequestSender
import config.AppConfig
import app.util.ThreadUtils
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.security.SecureRandom
import java.util.TimeZone
import qrcode.QrCodeHelper
import crypto.Sha1

class WxLoginManager {

    private val tag = "WxLoginManager"
    private val appId = AppConfig.appId()
    private val appSecret = AppConfig.appSecret()

    /**
     * Held weakly so the singleton does not keep an activity alive. A cleared reference simply
     * skips the QR display and the screen reset.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var callback: LoginCallback? = null

    lateinit var api: IWXAPI
    private var clientTokenRequest: ClientTokenRequest? = null
    private var accessTokenRequest: AccessTokenRequest? = null

    /**
     * One listener is shared by every QR auth session. It reads activityRef and callback as left
     * by the most recent login or fetchClientToken call.
     */
    private val authListener = object : OAuthListener {
        override fun onAuthFinish(errCode: OAuthErrCode?, authCode: String?) {
            DebugLog.debug("onAuthFinish")
            // On success the code goes to fetchAccessToken. The screen event is tracked even when
            // the code is null.
            if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
                if (authCode != null) {
                    fetchAccessToken(authCode)
                } else {
                    notifyFailure("onAuthFinished >> authCode is null.")
                }

                // Analytics
                Analytics.trackScreen("loginWxQRCode")
            } else {
                var errorInfo = "failed on onAuthFinish >>> errcode: $errCode"
                // Cancel and timeout get fixed user-facing messages, and any other code is
                // reported with its raw value.
                if (errCode == OAuthErrCode.WechatAuth_Err_Cancel) {
                    errorInfo = "用户取消登录"
                } else if (errCode == OAuthErrCode.WechatAuth_Err_Timeout) {
                    errorInfo = "登录超时"
                }

                notifyFailure(errorInfo)

                activityRef?.get()?.let {
                    // CLEAR_TOP together with SINGLE_TOP reuses the existing LoginActivity
                    // instance and finishes any activities above it.
                    if (it is LoginActivity) {
                        val intent = Intent(it, LoginActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        it.startActivity(intent)
                    }
                }
            }
        }

        override fun onAuthGotQrcode(qrcodeUrl: String?, img: ByteArray?) {
            DebugLog.debug("onAuthGotQrcode: " + img?.size)
            // Only the image bytes are used, and the qrcodeUrl argument is ignored.
            img?.let {
                activityRef?.get()?.let { activity ->
                    QrCodeHelper.show(activity, img)
                }
            }
        }

        override fun onQrcodeScanned() {
            DebugLog.debug("onQrcodeScanned")
        }
    }

    companion object {
        /**
         * SYNCHRONIZED ensures concurrent first callers get one instance, so initApi and its
         * receiver registration run once.
         */
        private val instanceLazy: Lazy<WxLoginManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        fun getInstance() = instanceLazy.value

        private fun createInstance() = WxLoginManager().also {
            it.initApi()
        }
    }

    /**
     * Picks len characters independently from 62 letters and digits. The default gives an
     * 8-character nonce.
     */
    private fun randomNonce(len: Int = 8): String {
        val random = SecureRandom()
        val sb = StringBuilder()
        val base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        for (i in 1..len) {
            val number = random.nextInt(base.length)
            sb.append(base[number])
        }
        return sb.toString()
    }

    private fun formatTimestamp(seconds: Int): String {
        // Formats in UTC with a literal Z suffix, applied to the current time shifted by
        // DateHelper.addOffset with the given value.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(DateHelper.addOffset(date = Date(), diff = seconds))
    }

    private fun formatTimestampString(seconds: String?): String? {
        seconds ?: return null

        // A null input returns null, and a non-numeric string makes toInt throw
        // NumberFormatException.
        return formatTimestamp(seconds.toInt())
    }

    fun initApi() {
        api = WXAPIFactory.createWXAPI(TEApplication.appContext, appId, true)
        api.registerApp(appId)
        // Below Android O the flagless overload is used. Otherwise the flagged overload marks the
        // receiver exported so the broadcast can reach it. In both cases the receiver re-registers
        // the app id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            TEApplication.appContext.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    api.registerApp(appId)
                }

            }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        } else {
            TEApplication.appContext.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    api.registerApp(appId)
                }
            }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED)
        }
    }

    fun isWxInstalled(): Boolean {
        return api.isWXAppInstalled
    }

    fun login(fromActivity: Activity, callback: LoginCallback) {
        activityRef = WeakReference(fromActivity)
        this.callback = callback

        DebugSwitch.isLoggingOn()

        // Sends an SDK auth request with a fixed scope and state value.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "zk_card_wx_login"
        api.sendReq(req)
    }

    fun fetchClientToken(fromActivity: Activity, callback: LoginCallback) {
        activityRef = WeakReference(fromActivity)
        this.callback = callback

        val request = ClientTokenRequest()
        clientTokenRequest = request

        // appId and appSecret are placed directly in the query string, and the request is sent
        // with the TOKEN key.
        val url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", appId, appSecret)

        RequestSender.send(request, url, ClientTokenRequest.TOKEN)
    }

    /**
     * expires is turned from an offset string into an absolute UTC timestamp, and channel and type
     * are fixed values.
     */
    fun notifySuccess(openId: String, nickname: String?, avatarUrl: String?, expires: String?, accessToken: String?) {
        val loginInfo = LoginInfo().apply {
            this.openId = openId
            this.nickname = nickname
            this.avatarUrl = avatarUrl
            this.expires = formatTimestampString(expires)
            this.channel = "weixin"
            this.type = "0"
            this.accessToken = accessToken
        }

        callback?.onResult(succeeded = true, error = null, loginInfo = loginInfo)
    }

    fun notifyFailure(text: String?) {
        // A null text becomes an exception with an empty message, so the callback still receives a
        // non-null error.
        notifyError(Exception(text ?: ""))
    }

    fun notifyError(error: Throwable?) {
        if (error != null) {
            DebugLog.error(error.message)
        }
        // Without a stored callback the failure is only logged.
        callback?.onResult(succeeded = false, error = error, loginInfo = null)
    }

    fun requestAuthWithTicket(ticket: String, callbackInfo: String?) {
        // The signature is SHA-1 over the four fields in alphabetical key order. The same noncestr
        // and timestamp, in milliseconds, are passed to auth so they match the signed text.
        val noncestr = randomNonce()
        val timestamp = Date().time.toString()
        val signatureText = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", appId, noncestr, ticket, timestamp)
        val signature = Sha1.digest(signatureText)

        // auth is started on the main thread, and its events arrive at authListener.
        ThreadUtils.runOnMainThread {
            DiffDevOAuthFactory.getDiffDevOAuth().auth(appId, "snsapi_userinfo", noncestr, timestamp, signature, authListener)
        }
    }

    fun cancelLogin() {
        // Stops any running QR session and reports cancellation to the current callback as a
        // failure.
        DiffDevOAuthFactory.getDiffDevOAuth().stopAuth()
        notifyFailure("取消登录")
    }

    fun fetchAccessToken(code: String) {
        val request = AccessTokenRequest()
        accessTokenRequest = request

        // Exchanges the authorisation code received in onAuthFinish for an access token, sent with
        // the ACCESS_TOKEN key.
        val url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", appId, appSecret, code)

        RequestSender.send(request, url, AccessTokenRequest.ACCESS_TOKEN)
    }
}
