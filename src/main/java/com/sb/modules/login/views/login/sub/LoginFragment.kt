/*
 * Login screen with email and password fields plus third-party provider buttons. Every login path
 * first passes isAgreementChecked, then shows a loading dialog and calls UserManager: login for
 * email, loginWith for a LoginProvider. Each result callback dismisses the dialog and ends in
 * onLoginResult, which on success leaves the screen and schedules a subscription refresh.
 * Forgot-password and sign-up links navigate to their destinations, and provider results arriving
 * through onActivityResult are forwarded to UserManager.
 */
package com.sb.modules.login.views.login.sub

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ko.toeic.categoryword.common.BaseNavFragment
import com.ko.android.customui.button.IconTextButton
import com.ko.android.debug.BuildFlags
import com.ko.android.debug.DebugSwitch
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEActivity
import com.sb.android.sns.wx.WxLoginManager
import com.sb.modules.login.managers.user.LoginProvider
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.subscription.SubscriptionInfoManager
import databinding.FragmentLoginBinding
import app.util.Analytics
import app.util.DeviceUtils
import app.util.LoadingUtils
import app.util.ToastUtils
import app.util2.HighlightClickHelper
import config.AppConfig
import textutil.InputFormatter
import textutil.Validators
import util.isGone
import util.wobble
import link.LinkOpener

/**
 * 登录界面
 */
class LoginFragment : BaseNavFragment<FragmentLoginBinding>() {

    override fun createBinding(): FragmentLoginBinding {
        return FragmentLoginBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding
        val fragment = this@LoginFragment

        binding.btnBack.setOnClickListener { v ->
            onBackClick(fragment, v)
        }

        binding.btnUserAgreement.setOnClickListener { v ->
            onUserAgreementClick(fragment, v)
        }

        binding.btnLogin.setOnClickListener { v ->
            onLoginClick(fragment, v)
        }

        binding.btnPrivacyPolicy.setOnClickListener { v ->
            onPrivacyPolicyClick(fragment, v)
        }

        // 忘记密码 / 注册
        binding.tvForgotPassword.setOnClickListener { v ->
            fragment.navigateTo(R.id.action_loginFragment_to_sendCodeFragment, v)
        }
        binding.tvSignUp.setOnClickListener { v ->
            fragment.navigateTo(R.id.action_loginFragment_to_signUpFragment, v)
        }

        if (DebugSwitch.isLoggingOn()) { // 测试
            binding.edtEmail.setText("tester@mail.example")
            binding.edtPassword.setText("YOUR_TEST_PASSWORD")
        }

        // 三方登录icon
        binding.btnHuawei.setOnClickListener { v ->
            onHuaweiClick(fragment, v)
        }
        binding.btnQQ.setOnClickListener { v ->
            onQQClick(fragment, v)
        }
        binding.btnWeixin.setOnClickListener { v ->
            onWechatClick(fragment, v)
        }
        binding.btnFacebook.setOnClickListener { v ->
            onFacebookClick(fragment, v)
        }

        // btnHuawei is visible only when BuildFlags.isDebugBuild() and DeviceUtils.isHuawei() are
        // both true. Any other combination hides it.
        binding.btnHuawei.isGone = !(BuildFlags.isDebugBuild() && DeviceUtils.isHuawei())

        // Of btnQQ, btnWeixin and btnFacebook, only btnWeixin stays visible, whatever the build or
        // device.
        binding.btnQQ.isGone = true
        binding.btnWeixin.isGone = false
        binding.btnFacebook.isGone = true

        // When isCrashReportingEnabled is true, the agreement panel is hidden and
        // isAgreementChecked then lets every login through without the tick.
        binding.panelAgree.isGone = BuildFlags.isCrashReportingEnabled()
        setupAgreementLinks()

        binding.btnAgree.setOnClickListener { v -> onAgreeToggle(v) }
    }

    // 用户执行返回的操作
    private fun onBackClick(fragment: LoginFragment, view: View) {
        fragment.navigateBack()
    }

    // 用户查看用户协议
    private fun onUserAgreementClick(fragment: LoginFragment, view: View) {
        fragment.navigateTo(R.id.action_from_login_to_userAgreement, view)
    }

    // 登陆
    private fun onLoginClick(fragment: LoginFragment, view: View) {
        fragment.attemptLogin()
    }

    // 用户查看隐私政策
    private fun onPrivacyPolicyClick(fragment: LoginFragment, view: View) {
        fragment.navigateTo(R.id.action_from_login_to_privatePolicy, view)
    }

    // 华为登陆
    private fun onHuaweiClick(fragment: LoginFragment, view: View) {
        fragment.loginWithHuawei()
    }

    // QQ登陆
    private fun onQQClick(fragment: LoginFragment, view: View) {
        fragment.loginWithQQ()
    }

    // 微信登陆
    private fun onWechatClick(fragment: LoginFragment, view: View) {
        fragment.loginWithWechat()
    }

    // Facebook登陆
    private fun onFacebookClick(fragment: LoginFragment, view: View) {
        fragment.loginWithFacebook()
    }

    // 已阅读并同意用户协议和隐私政策
    private fun onAgreeToggle(view: View) {
        // The listener sits on btnAgree but toggles its parent. On a ViewGroup, setSelected also
        // passes the state to its children, which is how btnAgree.isSelected, read by
        // isAgreementChecked, follows the toggle. A parent that is not an IconTextButton leaves
        // the state untouched.
        val button = view.parent as? IconTextButton
        button ?: return
        button.isSelected = !button.isSelected
    }

    private fun setupAgreementLinks() {
        val linkTitles: ArrayList<String> = ArrayList<String>()
        linkTitles.add(resources.getString(R.string.text_user_agreement))
        linkTitles.add(resources.getString(R.string.text_privacy_policy))

        val fragment = this@LoginFragment
        // The callback gets the clicked title back as a string, which onAgreementLinkClick
        // matches against these same resources.
        HighlightClickHelper.setup(binding.txtAgreement, linkTitles) { title ->
            onAgreementLinkClick(fragment, title)
        }
    }

    private fun onAgreementLinkClick(fragment: LoginFragment, title: String) {
        // Matching uses exact string equality against the same resources given to
        // setupAgreementLinks. Any other title is ignored, and a detached fragment with no
        // activity opens nothing.
        if (title == fragment.resources.getString(R.string.text_user_agreement)) {
            val activity = fragment.activity
            activity ?: return
            LinkOpener.open(activity, getString(R.string.text_user_agreement), AppConfig.userAgreementUrl())
        } else if (title == fragment.resources.getString(R.string.text_privacy_policy)) {
            val activity = fragment.activity
            activity ?: return
            LinkOpener.open(activity, getString(R.string.text_privacy_policy), AppConfig.privacyPolicyUrl())
        }
    }

    // 是否已阅读用户协议和隐私政策
    private fun isAgreementChecked(): Boolean {
        // Fails only when the panel is visible and btnAgree is not selected; the checkbox then
        // wobbles and a toast explains why. A hidden panel always passes.
        if (!binding.panelAgree.isGone && !binding.btnAgree.isSelected) {
            binding.btnAgree.wobble(3, 250)
            ToastUtils.showToastById(R.string.toast_agree_before_login)
            return false
        } else {
            return true
        }
    }

    // 用户执行登录的操作
    private fun attemptLogin() {
        if (!isAgreementChecked()) {
            return
        }

        val emailTextView = binding.edtEmail
        val pwdTextView = binding.edtPassword

        // Both fields are trimmed before validation, so surrounding spaces neither fail the email
        // check nor count as a password.
        val email = InputFormatter.trim(emailTextView.text.toString())
        val password = InputFormatter.trim(pwdTextView.text.toString())

        // 检查电子邮件地址的有效性： 必须非空，适合模板
        if (email.isEmpty() || !Validators.isEmail(email)) {
            ToastUtils.showToastById(R.string.toast_invalid_email)
            return
        }

        // Checks stop at the first failure, so an invalid email is reported even when the password
        // is also empty.
        if (password.isEmpty()) {
            ToastUtils.showToastById(R.string.toast_missing_password)
            return
        }

        // 没有错误。 执行实际的登录尝试。
        emailTextView.clearFocus()
        pwdTextView.clearFocus()
        (activity as? TEActivity)?.hideKeyboard()

        // Closed by onEmailLoginResult when UserManager calls back.
        LoadingUtils.showLoading(activity, R.string.text_loading_login)

        UserManager.instance.login(email, password) { success, msg -> onEmailLoginResult(this, success, msg) }

        // Tracked only after validation passes, so rejected forms are not counted.
        Analytics.trackScreen("login")
    }

    private fun onEmailLoginResult(fragment: LoginFragment, success: Boolean, msg: String?) {
        LoadingUtils.dismissDialog()
        fragment.onLoginResult(success, msg)
    }

    /**
     * Shared by email and provider logins. On success the screen navigates back first, then asks
     * SubscriptionInfoManager to refresh. On failure, a null msg becomes an empty suffix after the
     * colon.
     */
    private fun onLoginResult(success: Boolean, msg: String?) {
        if (success) {
            ToastUtils.showToastById(R.string.toast_login_success)
            navigateBack()

            val manager = SubscriptionInfoManager.instance
            manager.scheduleRefresh(true)
        } else {
            ToastUtils.showToast(getString(R.string.toast_login_failed) + ": " + (msg ?: ""))
        }
    }

    // 使用 Facebook 登陆
    fun loginWithFacebook() {
        loginWithProvider(LoginProvider.Facebook)
    }

    // 使用微信登陆
    fun loginWithWechat() {
        // When isWxInstalled() returns true, LoginProvider.Wechat is used; otherwise it is
        // LoginProvider.Wechat_QR.
        val installed = WxLoginManager.getInstance().isWxInstalled()
        if (installed) {
            loginWithProvider(LoginProvider.Wechat)
        } else {
            loginWithProvider(LoginProvider.Wechat_QR)
        }
    }

    // 使用 QQ 登陆
    fun loginWithQQ() {
        loginWithProvider(LoginProvider.QQ)
    }

    // 使用华为登陆
    fun loginWithHuawei() {
        loginWithProvider(LoginProvider.Huawei)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning activity result first closes the loading dialog opened by
        // loginWithProvider, then passes the result to UserManager.handleActivityResult with the
        // host activity. The cast requires that host to be a TEActivity.
        LoadingUtils.dismissDialog()
        val activity = activity as TEActivity
        UserManager.instance.handleActivityResult(activity, requestCode, resultCode, data)
    }

    private fun loginWithProvider(provider: LoginProvider) {
        if (!isAgreementChecked()) {
            return
        }

        // The dialog is shown before the cast below, and the host must be a TEActivity because the
        // hard cast throws otherwise.
        LoadingUtils.showLoading(activity, R.string.text_loading_login)

        val activity = activity as TEActivity
        UserManager.instance.loginWith(provider, activity) { success, msg -> onSnsLoginResult(this, success, msg) }

        Analytics.trackScreen("login")
    }

    private fun onSnsLoginResult(fragment: LoginFragment, success: Boolean, msg: String?) {
        LoadingUtils.dismissDialog()
        fragment.onLoginResult(success, msg)
    }
}
