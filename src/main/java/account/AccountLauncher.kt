package account

import android.app.Activity
import android.content.Intent
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.login.views.login.profile.ProfileActivity
import login.LoginNavigator

/**
 * The account row's target: the profile when a user is signed in, else the login screen.
 */
object AccountLauncher {
    fun launch(activity: Activity) {
        if (UserManager.instance.currentUser != null) {
            activity.startActivity(Intent(activity, ProfileActivity::class.java))
        } else {
            LoginNavigator.openLogin(activity)
        }
    }
}
