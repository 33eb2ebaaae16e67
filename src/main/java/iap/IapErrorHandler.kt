package iap

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.entity.OrderStatusCode
import com.ko.toeic.categoryword.R

/**
 * Handles the failures of HMS IAP calls.
 */
object IapErrorHandler {
    private const val TAG = "IapErrorHandler"

    /** handleError's answer when the failure was dealt with here. */
    const val SOLVED = 0

    /**
     * A cancelled payment is told to the user and counts as handled (0). Any other failure is left
     * to the caller: an IAP failure gives its status code, any other exception -1.
     */
    fun handleError(activity: Activity, e: Exception?): Int {
        Log.e(TAG, "IAP call failed: " + e?.message)
        if (e !is IapApiException) {
            return OrderStatusCode.ORDER_STATE_FAILED
        }
        return when (e.statusCode) {
            OrderStatusCode.ORDER_STATE_CANCEL -> {
                Toast.makeText(activity, R.string.payment_cancel, Toast.LENGTH_SHORT).show()
                SOLVED
            }
            else -> e.statusCode
        }
    }

    /**
     * Logs a failure of the store environment, telling the user only when showErrMsg is set.
     */
    fun reportError(activity: Activity, e: Exception?, showErrMsg: Boolean) {
        Log.e(TAG, "IAP environment not ready: " + e?.message)
        if (showErrMsg) {
            Toast.makeText(activity, R.string.payment_cannot_finish, Toast.LENGTH_SHORT).show()
        }
    }
}
