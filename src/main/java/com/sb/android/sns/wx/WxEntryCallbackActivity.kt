package com.sb.android.sns.wx

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * Base of the wxapi.WXEntryActivity that WeChat opens with the answer to a login request: the
 * intent goes to the SDK, an auth code on to the access token, anything else ends the login as a
 * failure; then the activity closes.
 */
open class WxEntryCallbackActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // handleIntent returns false when the intent holds no WeChat message.
        if (!WxLoginManager.getInstance().api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        val manager = WxLoginManager.getInstance()
        if (resp is SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.code != null) {
                manager.fetchAccessToken(resp.code)
            } else {
                manager.notifyFailure(resp.errStr ?: "errCode: ${resp.errCode}")
            }
        }
        finish()
    }
}
