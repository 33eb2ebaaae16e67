/*
 * Shows a QR code passed in the intent and closes itself once a login completes. The image comes
 * from the byte array under KEY_QR_CODE_BYTES. A repeating task started in onCreate checks
 * UserManager.userId on each tick and pops back once it is set, and onDestroy stops that task.
 * Pressing back cancels the pending login through WxLoginManager before the default back handling
 * runs.
 */
package com.sb.modules.login.views.login.qrlogin

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.ko.toeic.categoryword.common.TEActivity
import com.sb.android.sns.wx.WxLoginManager
import com.sb.modules.login.managers.user.UserManager
import databinding.ActivityWxQrLoginBinding
import app.util.BitmapUtils
import app.util.RepeatingTask

class WXQRLoginActivity : TEActivity() {
    private lateinit var binding: ActivityWxQrLoginBinding
    private val pollTimer = RepeatingTask(1000)

    override fun navigationTitle(): String {
        return "扫码登录"
    }

    fun inflateView(): View {
        binding = ActivityWxQrLoginBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        view = inflateView()
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        if (bundle != null) {
            val qrCodeBytes = bundle.getByteArray("KEY_QR_CODE_BYTES")
            if (qrCodeBytes != null) {
                // If decoding returns null, the image view is set to no bitmap. Without the extra,
                // the view keeps its layout content.
                val bitmap: Bitmap? = BitmapUtils.decodeBytes(qrCodeBytes)
                binding.imgQrCode.setImageBitmap(bitmap)
            }
        }

        val activity = this@WXQRLoginActivity

        pollTimer.startTask {
            popBackIfLoggedIn(activity)
        }
    }

    private fun popBackIfLoggedIn(activity: WXQRLoginActivity) {
        if (UserManager.instance.userId != null) {
            activity.popBack()
        }
    }

    override fun onDestroy() {
        // Stopped before super.onDestroy so that no tick calls popBack while the activity is being
        // torn down.
        pollTimer.stop()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            WxLoginManager.getInstance().cancelLogin()
        return super.onKeyDown(keyCode, event)
    }
}
