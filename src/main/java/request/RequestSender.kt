package request

import app.util.ThreadUtils
import com.google.gson.JsonParser
import com.sb.android.sns.wx.WxLoginManager
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends GET requests to WeChat's API off the main thread and hands the JSON answer (or the
 * failure) back on the main thread. The API address is a setting: the system property
 * "wx.api.baseUrl" replaces WeChat's own address (e.g. with a local server).
 */
object RequestSender {
    const val BASE_URL_PROPERTY = "wx.api.baseUrl"
    const val WECHAT_BASE_URL = "https://api.weixin.qq.com"

    private val executor = Executors.newSingleThreadExecutor()

    fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: WECHAT_BASE_URL

    fun send(request: WxApiRequest, url: String, code: Int) {
        val target = if (url.startsWith(WECHAT_BASE_URL)) baseUrl() + url.substring(WECHAT_BASE_URL.length) else url
        executor.execute {
            try {
                val connection = URL(target).openConnection() as HttpURLConnection
                val text = try {
                    connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                } finally {
                    connection.disconnect()
                }
                val json = JsonParser.parseString(text).asJsonObject
                ThreadUtils.runOnMainThread { request.handle(code, json) }
            } catch (e: Exception) {
                ThreadUtils.runOnMainThread { WxLoginManager.getInstance().notifyError(e) }
            }
        }
    }
}
