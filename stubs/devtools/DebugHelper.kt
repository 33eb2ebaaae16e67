// Stand-in for the debug helper that sets up Huawei HMS (HMS Core is not available here).
// RootActivity calls it only in a debug build on a Huawei device.
package devtools

import android.app.Activity
import android.util.Log

object DebugHelper {
    fun initHms(activity: Activity) {
        Log.d("DebugHelper", "HMS is not available: nothing to set up for " + activity.localClassName)
    }
}
