/*
 * Starts WxPayCodeActivity with the order's QR code address, name, number and price.
 */
package payment

import android.app.Activity
import android.content.Intent
import com.ko.toeic.categoryword.root.setting.member.WxPayCodeActivity

/**
 * Opens the QR payment screen of an order.
 */
object QrPayLauncher {
    fun show(activity: Activity, codeUrl: String, name: String, orderId: String, priceText: String) {
        val intent = Intent(activity, WxPayCodeActivity::class.java)
        // The four extras use fixed string keys that the opened screen must read by the same
        // names; the price goes as display text, not as a number.
        intent.putExtra("KEY_QR_CODE_URL", codeUrl)
        intent.putExtra("KEY_ORDER_NAME", name)
        intent.putExtra("KEY_ORDER_NUMBER", orderId)
        intent.putExtra("KEY_ORDER_PRICE", priceText)
        activity.startActivity(intent)
    }
}
