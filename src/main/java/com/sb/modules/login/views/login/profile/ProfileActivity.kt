/*
 * Shows the signed-in user's avatar, nickname and initial, or a not-logged-in label, and handles
 * log-off. The screen is filled once in onCreate from UserManager, and the log-off button is
 * enabled only when a userId exists. A tap opens a confirmation dialog, then calls
 * UserManager.logoff. Its callback either clears the user, broadcasts User_log_off_finished and
 * closes the screen, or shows the error.
 */
package com.sb.modules.login.views.login.profile

import android.os.Bundle
import android.view.View
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEActivity
import com.sb.modules.login.managers.user.UserManager
import databinding.ActivityProfileBinding
import app.core.NotificationCenter
import app.util.ToastUtils
import support.DialogHelper
import util.isGone

class ProfileActivity : TEActivity() {
    private lateinit var binding: ActivityProfileBinding

    override fun navigationTitle(): String {
        return getString(R.string.title_login)
    }

    fun inflateView(): View {
        binding = ActivityProfileBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is created and assigned to view before super.onCreate, so view is already
        // set when TEActivity.onCreate runs and binding is ready for the code below.
        view = inflateView()
        super.onCreate(savedInstanceState)

        val userId = UserManager.instance.userId
        if (userId != null) {
            binding.imgAvatar?.setImageBitmap(UserManager.instance.avatar)
            binding.imgAvatar?.invalidate()

            binding.txtNickName?.text = UserManager.instance.nickName
            // Takes the first character and upper-cases it, so the nickname anna gives A. A null
            // or empty nickname leaves the text null.
            binding.txtInitial?.text = UserManager.instance.nickName?.firstOrNull()?.toString()?.uppercase()
            // The initial is a fallback: it is hidden while an avatar bitmap exists and shown when
            // avatar is null.
            binding.txtInitial?.let { it.isGone = UserManager.instance.avatar != null }

            binding.btnLogoff.also { it.isEnabled = true }
        } else {
            binding.imgAvatar?.setImageBitmap(null)
            binding.imgAvatar?.invalidate()

            binding.txtNickName?.text = getString(R.string.text_unlogin)
            binding.txtInitial?.text = null
            binding.btnLogoff.also { it.isEnabled = false }
        }
        val activity = this@ProfileActivity
        binding.btnLogoff.setOnClickListener { v ->
            onLogoffClick(activity, v)
        }
    }

    // 注销按钮被点击
    private fun onLogoffClick(activity: ProfileActivity, view: View) {
        val title = activity.getString(R.string.text_confirm_logoff)
        val message = activity.getString(R.string.text_confirm_logoff_message)
        val btnCancel = activity.getString(R.string.btn_cancel)
        val btnConfirm = activity.getString(R.string.btn_confirm)

        // logoff runs only from the confirm callback of the dialog.
        DialogHelper.showConfirmDialog(title, message, btnCancel, btnConfirm, activity) {
            logoff(activity)
        }
    }

    // 注销
    private fun logoff(activity: ProfileActivity) {
        UserManager.instance.logoff { success, msg -> onLogoffResult(activity, success, msg) }
    }

    private fun onLogoffResult(activity: ProfileActivity, success: Boolean, msg: String?) {
        if (success) {
            // The local user is cleared only after UserManager.logoff reports success. On failure
            // the session stays as it was.
            UserManager.instance.clearUser()
            ToastUtils.showToastById(R.string.toast_logoff_success)

            NotificationCenter.getInstance().notifyObservers("User_log_off_finished", null)
            activity.popBack()
        } else {
            // The message is appended with no separator, and the string template renders a null
            // msg as the text null.
            ToastUtils.showToast("${activity.getString(R.string.toast_logoff_error)}$msg")
        }
    }
}
