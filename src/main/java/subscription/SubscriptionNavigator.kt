package subscription

import android.app.Activity
import app.plan.PlanModeUtils

/**
 * Settings row 0: the membership screen of this build.
 */
object SubscriptionNavigator {
    fun open(activity: Activity) {
        PlanModeUtils.showPlanMode(activity)
    }
}
