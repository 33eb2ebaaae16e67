package qrcode

import android.app.Activity
import android.content.Intent
import com.sb.modules.login.views.login.qrlogin.WXQRLoginActivity

/**
 * Shows WeChat's login QR code (the image bytes the diff-device OAuth hands over).
 */
object QrCodeHelper {
    fun show(activity: Activity, img: ByteArray) {
        val intent = Intent(activity, WXQRLoginActivity::class.java)
        intent.putExtra("KEY_QR_CODE_BYTES", img)
        activity.startActivity(intent)
    }
}
