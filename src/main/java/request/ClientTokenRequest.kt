package request

import com.google.gson.JsonObject
import com.sb.android.sns.wx.WxLoginManager
import java.net.URLEncoder

/**
 * QR login: the client token (code 6) leads to an SDK ticket (code 7), with which
 * WxLoginManager starts the diff-device OAuth that shows the QR code.
 */
class ClientTokenRequest : WxApiRequest() {

    override fun onResponse(code: Int, json: JsonObject) {
        when (code) {
            TOKEN -> {
                val token = json.text("access_token") ?: return fail("client token: no access_token")
                val url = String.format("https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token=%s&type=2", URLEncoder.encode(token, "UTF-8"))
                RequestSender.send(this, url, TICKET)
            }
            TICKET -> {
                val ticket = json.text("ticket") ?: return fail("sdk ticket: no ticket")
                WxLoginManager.getInstance().requestAuthWithTicket(ticket, null)
            }
        }
    }

    companion object {
        const val TOKEN = 6
        const val TICKET = 7
    }
}
