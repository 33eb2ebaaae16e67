/*
 * Final step of password recovery: takes the verification code and a new password for the email
 * passed in by the previous screen and submits them through UserManager.resetPassword. The email
 * is read from the KEY_EMAIL argument in onCreateView. resetPassword validates the three fields in
 * a fixed order and stops with a toast at the first failure. It then shows a loading dialog until
 * the callback, which on success pops back to the login destination.
 */
package com.sb.modules.login.views.login.sub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ko.toeic.categoryword.common.BaseNavFragment
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEActivity
import com.sb.modules.login.managers.user.UserManager
import databinding.FragmentResetPwdBinding
import app.util.Analytics
import app.util.LoadingUtils
import app.util.ToastUtils
import textutil.InputFormatter

/**
 * 重置密码
 */
class ResetPwdFragment : BaseNavFragment<FragmentResetPwdBinding>() {
    private var email: String? = null

    override fun createBinding(): FragmentResetPwdBinding {
        return FragmentResetPwdBinding.inflate(layoutInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bundle = arguments
        // A missing argument or a non-String value leaves email null, and resetPassword then does
        // nothing when tapped.
        email = bundle?.get("KEY_EMAIL") as? String
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding
        val fragment = this@ResetPwdFragment

        binding.btnBack.setOnClickListener { v -> onBackClick(fragment, v) }

        binding.btnReset.setOnClickListener { v -> onResetClick(fragment, v) }
    }

    // 点击后退
    private fun onBackClick(fragment: ResetPwdFragment, view: View) {
        fragment.navigatePopBack()
    }

    // 点击重置
    private fun onResetClick(fragment: ResetPwdFragment, view: View) {
        fragment.resetPassword()
    }

    fun resetPassword() {
        val binding = binding
        // Without an email there is nothing to reset, so the tap returns silently with no toast.
        val email = email ?: return

        val code = InputFormatter.trim(binding.edtCode.text.toString())
        val newPwd = InputFormatter.trim(binding.edtNewPwd.text.toString())
        val cfmPwd = InputFormatter.trim(binding.edtConfirmPwd.text.toString())

        // 检查验证码的有效性： 不能为空
        if (code.isEmpty()) {
            ToastUtils.showToastById(R.string.toast_missing_code)
            return
        }

        // 检查密码的有效性： 不能为空
        if (newPwd.isEmpty()) {
            ToastUtils.showToastById(R.string.toast_missing_pwd)
            return
        }

        // 检查verify密码有效性: 不能为空
        if (cfmPwd.isEmpty()) {
            ToastUtils.showToastById(R.string.toast_missing_password1)
            return
        }

        // 检查密码有效性： 长度必须在6到20之间
        if (newPwd.length < 6 || newPwd.length > 20) {
            // Bounds are inclusive on the trimmed text: 6 and 20 characters pass, while 5 or 21
            // are rejected.
            ToastUtils.showToastById(R.string.toast_invalid_pwd_length)
            return
        }

        // 检测两个密码是否相等
        if (newPwd != cfmPwd) {
            // The match check runs only after the length check, so a too-short pair that also
            // differs gets the length message.
            ToastUtils.showToastById(R.string.toast_pwd_not_equal)
            return
        }

        // 没有错误，执行重置密码
        binding.edtCode.clearFocus()
        binding.edtNewPwd.clearFocus()
        binding.edtConfirmPwd.clearFocus()
        (activity as? TEActivity)?.hideKeyboard()

        // Closed by onResetPwdResult on both outcomes.
        LoadingUtils.showLoading(activity, R.string.text_loading_reset_pwd)

        val fragment = this
        UserManager.instance.resetPassword(email, code, newPwd) { success, msg ->
            onResetPwdResult(fragment, success, msg)
        }

        Analytics.trackScreen("resetPwd")
    }

    private fun onResetPwdResult(fragment: ResetPwdFragment, success: Boolean, msg: String?) {
        LoadingUtils.dismissDialog()
        if (success) {
            // The screen pops back to the login destination first, and the success toast shows there.
            fragment.navigatePopBack(R.id.loginFragment)
            ToastUtils.showToastById(R.string.toast_reset_success)
        } else {
            // A null msg leaves nothing after the colon.
            ToastUtils.showToast(fragment.getString(R.string.toast_reset_failed) + ": " + (msg ?: ""))
        }
    }
}
