package iapresult

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.huawei.hms.iap.Iap

/**
 * Reads the result of the store's pay page.
 */
object PurchaseResultHandler {
    private const val TAG = "PurchaseResultHandler"

    /** Returns the pay page's return code (OrderStatusCode). */
    fun handle(activity: Activity, intent: Intent?): Int {
        val info = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(intent)
        Log.i(TAG, "purchase result: " + info.returnCode)
        return info.returnCode
    }
}
