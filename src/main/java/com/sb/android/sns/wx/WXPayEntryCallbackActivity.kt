package com.sb.android.sns.wx

import app.util.ToastUtils
import com.ko.toeic.categoryword.R
import com.sb.modules.subscription.SubscriptionInfoManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * Base of the wxapi.WXPayEntryActivity that WeChat opens with the result of a payment: the
 * intent goes to the SDK as for a login, and the result is shown; a paid order is fetched from the app server
 * with a subscription refresh. Then the activity closes.
 */
open class WXPayEntryCallbackActivity : WxEntryCallbackActivity() {

    override fun onResp(resp: BaseResp?) {
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    ToastUtils.showToastById(R.string.thank_for_your_support)
                    SubscriptionInfoManager.instance.scheduleRefresh(true)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> ToastUtils.showToastById(R.string.payment_cancel)
                else -> ToastUtils.showToast(getString(R.string.payment_cannot_finish) + (resp.errStr?.let { ": $it" } ?: ""))
            }
        }
        finish()
    }
}
