/*
 * Runs the sign-up screen: it reads the email, user name, password and repeated password, checks
 * them in a fixed order and passes valid input to UserManager.signUp. onViewCreated wires the
 * back, sign-up and agree buttons and makes two terms labels clickable. attemptSignUp reads the
 * agree button's selected state as the consent flag. A loading dialog is shown before the sign-up
 * call and is dismissed in showSignUpResult, which pops back on success or shows the failure text.
 */
package com.sb.modules.login.views.login.sub

import app.util.Analytics
import app.util.LoadingUtils
import app.util.ToastUtils
import app.util2.HighlightClickHelper
import androidx.fragment.app.FragmentActivity
import android.os.Bundle
import android.view.View
import com.ko.android.customui.button.IconTextButton
import com.ko.toeic.categoryword.common.TEActivity
import com.sb.modules.login.managers.user.UserManager
import config.AppConfig
import com.ko.toeic.categoryword.common.BaseNavFragment
import link.LinkOpener
import util.wobble
import databinding.SignUpBinding
import textutil.InputFormatter
import textutil.Validators

class SignUpFragment : BaseNavFragment<SignUpBinding>() {

    /**
     * Builds the list of label strings that HighlightClickHelper turns clickable inside tvTerms.
     * onTermsLinkClick compares the clicked text against these same two resource strings.
     */
    private fun setupTermsLinks() {
        val items = ArrayList<String>().also {
            it.add(resources.getString(R.string.signup_type1))
            it.add(resources.getString(R.string.signup_type2))
        }
        val tv = binding.tvTerms
        HighlightClickHelper.makeClickable(tv, items) { onTermsLinkClick(it) }
    }

    /**
     * The clicked text is matched against the same two strings that setupTermsLinks makes
     * clickable, so a label that differs opens nothing. A null activity (fragment detached) also
     * opens nothing.
     */
    private fun onTermsLinkClick(linkText: String?) {
        val activity: FragmentActivity? = activity
        when (linkText) {
            resources.getString(R.string.signup_type1) -> {
                activity?.let {
                    LinkOpener.open(it, getString(R.string.signup_type1), AppConfig.getPrivacyPolicy())
                }
            }
            resources.getString(R.string.signup_type2) -> {
                activity?.let {
                    LinkOpener.open(it, getString(R.string.signup_type2), AppConfig.getServiceTerms())
                }
            }
        }
    }

    private fun onBackClick(v: View) {
        navigatePopBack()
    }

    private fun onSignUpClick(v: View) {
        attemptSignUp()
    }

    /**
     * Flips the selected state of the clicked view's parent when that parent is an IconTextButton.
     * Any other parent leaves the state unchanged.
     */
    private fun toggleAgree(v: View) {
        val ib = v.parent as? IconTextButton
        ib?.apply {
            isSelected = !isSelected
        }
    }

    /**
     * Each check returns at the first failure with a single toast, so the order decides which
     * message appears. For example, an empty email together with an empty password shows only the
     * email message.
     */
    fun attemptSignUp() {
        val email = InputFormatter.trim(binding.etEmail.text.toString())
        val pass = InputFormatter.trim(binding.etPassword.text.toString())
        val rePass = InputFormatter.trim(binding.etRePassword.text.toString())
        val userName = InputFormatter.trim(binding.etUserName.text.toString())

        if (email.isEmpty() || !Validators.isEmail(email)) {
            ToastUtils.showToastById(R.string.signup_error_message3)
            return
        }

        if (userName.isEmpty()) {
            ToastUtils.showToastById(R.string.signup_error_message6)
            return
        }

        if (pass.isEmpty()) {
            ToastUtils.showToastById(R.string.signup_error_message4)
            return
        }

        if (rePass.isEmpty()) {
            ToastUtils.showToastById(R.string.signup_error_message5)
            return
        }

        // A user name of 20 or more characters is rejected, so 19 is the longest accepted. The
        // value is already trimmed by InputFormatter.
        if (userName.length >= 20) {
            ToastUtils.showToastById(R.string.signup_error_message8)
            return
        }

        // Accepted password lengths are 6 to 20 inclusive, so 5 or 21 is rejected. Length is
        // checked before the match test, so matching passwords of length 4 get the length message,
        // not the mismatch one.
        if (pass.length < 6 || pass.length > 20) {
            ToastUtils.showToastById(R.string.signup_error_message7)
            return
        }

        if (pass != rePass) {
            ToastUtils.showToastById(R.string.signup_error_message2)
            return
        }

        if (!binding.btnAgree.isSelected) {
            // Shake the agree button to draw attention to it
            binding.btnAgree.wobble(3, 250)
            ToastUtils.showToastById(R.string.signup_error_message1)
            return
        }

        // Focus is cleared and the keyboard is hidden before the loading dialog appears.
        // hideKeyboard is only reachable when the host activity is a TEActivity.
        binding.etEmail.clearFocus()
        binding.etUserName.clearFocus()
        binding.etPassword.clearFocus()
        binding.etRePassword.clearFocus()
        val activity = activity
        if (activity is TEActivity) {
            activity.hideKeyboard()
        }

        // The dialog stays up until showSignUpResult dismisses it in the sign-up callback.
        LoadingUtils.showLoading(activity, R.string.signup_message1)

        UserManager.instance.signUp(email, userName, pass, { success, msg ->
            showSignUpResult(success, msg)
        })

        // Tracked right after the request is issued, before its result is known, so only attempts
        // that passed every check are counted.
        Analytics.trackScreen("signup")
    }

    private fun showSignUpResult(success: Boolean, msg: String?) {
        LoadingUtils.dismissDialog()
        if (success) {
            ToastUtils.showToastById(R.string.signup_complete)
            navigatePopBack()
        } else {
            // The toast text is the failed_brackets string, then ": ", then the message. A null
            // message leaves nothing after the colon.
            ToastUtils.showToast(getString(R.string.failed_brackets) + ": " + (msg ?: ""))
        }
    }

    override fun createBinding(): SignUpBinding {
        return SignUpBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding
        b.btnBack.setOnClickListener { onBackClick(it) }
        b.btnSignUp.setOnClickListener { onSignUpClick(it) }
        setupTermsLinks()
        b.btnAgree.setOnClickListener { toggleAgree(it) }
    }
}
