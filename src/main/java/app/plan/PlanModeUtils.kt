package app.plan

import android.app.Activity
import android.content.Intent
import app.util.DeviceUtils
import com.ko.android.debug.BuildFlags
import com.ko.toeic.categoryword.root.setting.member.HwMemberActivity
import com.ko.toeic.categoryword.root.setting.member.WxMemberActivity

/**
 * The membership plan of this build. Where the Huawei store is used (debug builds on Huawei
 * devices, as RootActivity and MarketUtils decide) the plan is the store's auto-renewing
 * subscription (HwMemberActivity); elsewhere it is paid through WeChat (WxMemberActivity).
 */
object PlanModeUtils {

    @JvmStatic
    fun isAutoRenewMode(): Boolean = BuildFlags.isDebugBuild() && DeviceUtils.isHuawei()

    /** Opens the member screen of this build's plan. */
    @JvmStatic
    fun showPlanMode(activity: Activity) {
        val screen = if (isAutoRenewMode()) HwMemberActivity::class.java else WxMemberActivity::class.java
        activity.startActivity(Intent(activity, screen))
    }
}
