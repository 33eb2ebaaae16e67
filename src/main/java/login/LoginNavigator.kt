package login

import android.app.Activity
import android.content.Intent
import com.sb.modules.login.views.login.LoginActivity

/**
 * Opens the login screen (LoginActivity and its navigation graph).
 */
object LoginNavigator {
    fun openLogin(activity: Activity) {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    fun toLogin(activity: Activity) = openLogin(activity)
}
