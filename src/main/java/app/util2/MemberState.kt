/*
 * Decides whether the user counts as a member by combining the current purchase with the gift
 * membership, and gates features on that answer. Each requireFeatureN only supplies its own toast
 * text to requireFeature. On non-members, requireFeature opens the plan screen, optionally shows
 * the toast and returns false. When the logging switch is on and debugOverride is set, membership,
 * expiry date and expiry text all return debug answers before either source is read.
 */
package app.util2

import app.plan.PlanModeUtils
import app.util.ToastUtils
import android.app.Activity
import com.ko.android.debug.BuildFlags
import com.ko.android.debug.DebugSwitch
import com.ko.toeic.categoryword.R
import app.purchase.PurchaseManagerHolder
import util.formatDate
import util.maxDate
import java.util.Date

class MemberState {
    private var debugOverride = false

    fun requireFeature1(showToast: Boolean, activity: Activity?): Boolean {
        return requireFeature(R.string.toast_feature_1, showToast, activity)
    }

    fun requireFeature2(showToast: Boolean, activity: Activity?): Boolean {
        return requireFeature(R.string.toast_feature_2, showToast, activity)
    }

    fun requireFeature3(showToast: Boolean, activity: Activity?): Boolean {
        return requireFeature(R.string.toast_feature_3, showToast, activity)
    }

    fun requireFeature4(showToast: Boolean, activity: Activity?): Boolean {
        return requireFeature(R.string.toast_feature_4, showToast, activity)
    }

    fun requireFeature5(showToast: Boolean, activity: Activity?): Boolean {
        return requireFeature(R.string.toast_feature_5, showToast, activity)
    }

    fun requireFeature6(showToast: Boolean, activity: Activity?): Boolean {
        return requireFeature(R.string.toast_feature_6, showToast, activity)
    }

    // Non-members get the plan screen (when an activity is given) and optionally a toast
    private fun requireFeature(toastResId: Int, showToast: Boolean, activity: Activity?): Boolean {
        if (!isMember()) {
            if (activity != null) {
                PlanModeUtils.showPlanMode(activity)
            }
            if (showToast) {
                ToastUtils.showToastById(toastResId)
            }
            return false
        }
        return true
    }

    fun isNotMember(): Boolean {
        return !isMember()
    }

    /**
     * Returns the later of the purchase and gift expiry dates, and a source with no date drops
     * out. For example, no purchase and a gift ending on day D gives D; neither gives null.
     */
    fun getExpiryDate(): Date? {
        if (DebugSwitch.isLoggingOn() && debugOverride) {
            // The debug answer is the current moment, not a far future date.
            return Date()
        }

        val purchaseDate = PurchaseManagerHolder.instance.getCurrentPurchase()?.getExpiresDate()
        val giftDate = GiftMembership.instance.getExpiresDate()
        return purchaseDate.maxDate(giftDate)
    }

    fun getExpiryText(): String {
        if (DebugSwitch.isLoggingOn() && debugOverride) {
            return "<DEBUG>会员无限期"
        }

        // An empty string means neither source has an expiry date.
        return getExpiryDate()?.formatDate() ?: ""
    }

    fun isMember(): Boolean {
        if (DebugSwitch.isLoggingOn() && debugOverride) {
            return true
        }

        BuildFlags.isDebugBuild()

        // Membership is judged by each source's own isActive, not by getExpiryDate. No current
        // purchase counts as inactive.
        val r = PurchaseManagerHolder.instance.getCurrentPurchase()?.isActive() ?: false
        return r || GiftMembership.instance.isActive()
    }

    companion object {
        val instance: MemberState by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MemberState() }
    }
}
