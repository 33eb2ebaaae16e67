package flags

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEApplication

/**
 * The user's consent to the privacy policy, which the SDKs wait for: isEnabled() tells whether it
 * was given; check() asks for it once and then runs the callback. A refusal closes the asking
 * screen and is not stored, so the next start asks again.
 */
class FeatureFlags private constructor() {

    private fun prefs() =
        TEApplication.appContext.getSharedPreferences("Pref_FeatureFlags", Context.MODE_PRIVATE)

    fun isEnabled(): Boolean = prefs().getBoolean(KEY_CONSENT, false)

    fun check(activity: Activity, callback: () -> Unit) {
        if (isEnabled()) {
            callback.invoke()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.text_privacy_policy)
            .setMessage(R.string.toast_agree_before_login)
            .setCancelable(false)
            .setPositiveButton(R.string.action_yes) { _, _ ->
                prefs().edit().putBoolean(KEY_CONSENT, true).apply()
                callback.invoke()
            }
            .setNegativeButton(R.string.action_no) { _, _ -> activity.finish() }
            .show()
    }

    companion object {
        private const val KEY_CONSENT = "Key_PrivacyConsent"

        val instance: FeatureFlags by lazy { FeatureFlags() }

        fun get(): FeatureFlags = instance
    }
}
