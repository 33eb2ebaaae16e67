/*
 * Signs a user in with a Huawei account and reports the outcome to a LoginCallback, with a
 * LoginInfo on success. login() first tries a silent sign-in. An ApiException from it falls back
 * to the interactive sign-in screen, whose result the activity must pass on through
 * onActivityResult. The callback and auth service stay in fields between these steps, so a new
 * login() replaces the callback of one still pending. One shared instance is reached through the
 * companion.
 */
package login

import android.app.Activity
import android.content.Intent
import android.util.Log
import auth.LoginCallback
import auth.LoginInfo
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.ko.android.debug.DebugLog
import java.lang.ref.WeakReference

class HwLoginManager {
    private val TAG = "HwLoginManager"
    private var authService: AccountAuthService? = null
    private var authParams: AccountAuthParams? = null
    private var callback: LoginCallback? = null
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Links the interactive sign-in screen to onActivityResult, which ignores results carrying any
     * other request code.
     */
    private val signInRequestCode = 1000


    /**
     * Stores the callback first, because results arrive later through the task listeners or
     * onActivityResult.
     */
    fun login(fromActivity: Activity, callback: LoginCallback) {
        this.activityRef = WeakReference(fromActivity)
        this.callback = callback

        val authBuilder = AccountAuthParamsHelper(
            AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM
        )
        // Asks for an authorization code, and onLoginSuccess logs only whether one arrived.
        val authParams = authBuilder.setAuthorizationCode().createParams()
        this.authParams = authParams

        val service = AccountAuthManager.getService(
            fromActivity, authParams
        )
        authService = service
        val signInTask = service!!.silentSignIn()
        signInTask.addOnSuccessListener { authAccount ->
            onLoginSuccess(authAccount!!)
        }
        signInTask.addOnFailureListener { e: Exception ->
            onSignInFailed(fromActivity, e)
        }
    }

    /**
     * Returns null only for a null account. Otherwise the expiry seconds become a string, provider
     * is fixed to "huawei" and type to "0".
     */
    private fun toLoginInfo(authAccount: AuthAccount?): LoginInfo? {
        return authAccount?.run {
            LoginInfo().also { loginInfo ->
                loginInfo.openId = openId
                loginInfo.displayName = displayName
                loginInfo.accessToken = accessToken
                loginInfo.expireTime = expirationTimeSecs.toString()
                loginInfo.provider= "huawei"
                loginInfo.type = "0"
                loginInfo.avatarUri= avatarUriString
            }
        }
    }

    private fun onLoginSuccess(authAccount: AuthAccount) {

        Log.i(TAG, "code received: " + (authAccount.authorizationCode != null))
        Log.i(TAG, "login success")
        val loginInfo = toLoginInfo(authAccount)

        callback?.onResult(true, null, loginInfo)
    }

    private fun onSignInFailed(fromActivity: Activity, e: java.lang.Exception) {
        DebugLog.error(e.message)
        // Only an ApiException leads to the interactive screen, and it reuses the service stored
        // by login(). Any other exception goes straight to the callback as a failure.
        if (e is ApiException) {
            // silent sign-in failed, fall back to the interactive sign-in page
            val intent = authService!!.signInIntent
            intent.putExtra(
                "intent.extra.isfullscreen",
                true
            )
            fromActivity.startActivityForResult(
                intent, signInRequestCode
            )
        } else {
            callback?.onResult(false,e,null)
        }
    }

    /**
     * Must be called from the hosting activity's onActivityResult, or the interactive sign-in
     * never reports back.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        if (requestCode == signInRequestCode) {
            Log.i(TAG, "onActivitResult of sigInInIntent, request code: $signInRequestCode")
            val authResultTask = AccountAuthManager.parseAuthResultFromIntent(data)
            if (authResultTask.isSuccessful) {
                val result = authResultTask.result

                onLoginSuccess(result!!)
                Log.i(
                    TAG,
                    "onActivitResult of sigInInIntent, request code: $signInRequestCode"
                )
            } else {
                // The callback gets a generic exception here, while the task's own status code
                // only goes to the log below.
                callback?.onResult(false,Exception("login failed"),null)

                Log.e(
                    TAG,
                    "sign in failed : " + (authResultTask.exception as ApiException).statusCode
                )
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED makes the first read of instance create exactly one manager, even when
         * threads race.
         */
        private val instanceLazy: Lazy<HwLoginManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }
        val instance: HwLoginManager  get()=    instanceLazy.value

        private fun createInstance(): HwLoginManager {
            return HwLoginManager()
        }



    }
}
