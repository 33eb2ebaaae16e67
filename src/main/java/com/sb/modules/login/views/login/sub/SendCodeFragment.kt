/*
 * First step of password recovery: validates an email and asks UserManager.sendResetCode to send a
 * code. On success it opens the reset screen with the email under KEY_EMAIL, which
 * ResetPwdFragment reads as its target. While a request is pending, the send button is disabled
 * and a loading dialog is shown, and the result callback undoes both before branching on success.
 */
package com.sb.modules.login.views.login.sub

import android.os.Bundle
import android.view.View
import com.ko.toeic.categoryword.common.BaseNavFragment
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEActivity
import com.sb.modules.login.managers.user.UserManager
import databinding.FragmentSendCodeBinding
import app.util.Analytics
import app.util.LoadingUtils
import app.util.ToastUtils
import textutil.InputFormatter
import textutil.Validators

/**
 * 发送验证码界面
 */
class SendCodeFragment : BaseNavFragment<FragmentSendCodeBinding>() {
    override fun createBinding(): FragmentSendCodeBinding {
        return FragmentSendCodeBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding
        val fragment = this@SendCodeFragment

        binding.btnBack.setOnClickListener { v -> onBackClick(fragment, v) }

        binding.btnSend.setOnClickListener { v -> onSendClick(fragment, v) }
    }

    // 点击后退
    private fun onBackClick(fragment: SendCodeFragment, view: View) {
        fragment.navigatePopBack()
    }

    // 点击发送验证码
    private fun onSendClick(fragment: SendCodeFragment, view: View) {
        fragment.sendCode()
    }

    fun sendCode() {
        val binding = binding
        // Trimmed first, so an address typed with surrounding spaces still validates and is passed
        // on without them.
        val email = InputFormatter.trim(binding.edtEmail.text.toString())

        // 检查电子邮件地址的有效性： 必须非空，并且符合电子邮件模板
        if (email.isEmpty() || !Validators.isEmail(email)) {
            ToastUtils.showToastById(R.string.toast_send_code_invalid_email)
            return
        }

        binding.edtEmail.clearFocus()
        (activity as? TEActivity)?.hideKeyboard()

        // Disabling the button stops repeated taps from sending more requests until
        // onSendCodeResult re-enables it.
        binding.btnSend.isEnabled = false
        LoadingUtils.showLoading(activity, R.string.text_loading_send_code)

        val fragment = this
        // The callback receives the binding and email captured here instead of re-reading the
        // field, so the address forwarded is exactly the one the code was sent to.
        UserManager.instance.sendResetCode(email) { success, msg ->
            onSendCodeResult(binding, email, fragment, success, msg)
        }

        Analytics.trackScreen("sendCode")
    }

    private fun onSendCodeResult(
        binding: FragmentSendCodeBinding,
        email: String,
        fragment: SendCodeFragment,
        success: Boolean,
        msg: String?
    ) {
        LoadingUtils.dismissDialog()
        binding.btnSend.isEnabled = true
        if (success) {
            ToastUtils.showToastById(R.string.toast_send_code_success)

            val args = Bundle()
            args.putString("KEY_EMAIL", email)
            fragment.navigateTo(R.id.action_from_sendCode_to_resetPwd, args = args)
        } else {
            // The button is already re-enabled at this point, so the user can retry after the
            // error toast.
            ToastUtils.showToast(fragment.getString(R.string.toast_send_code_failed) + ": " + (msg ?: ""))
        }
    }
}
