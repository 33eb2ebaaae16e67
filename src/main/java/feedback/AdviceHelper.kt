/*
 * Opens a mail composer addressed to ADDRESS, with the app name as subject and a body ending in
 * the app version, Android release, maker and model. If no app handles the mailto intent, a toast
 * shows the address instead.
 */
package feedback

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.util.ToastUtils
import com.ko.toeic.categoryword.R

/**
 * Advice (feedback): a mail to the maker, with the app and device named in the body.
 */
object AdviceHelper {
    const val ADDRESS = "feedback@api.example"

    fun openAdvice(activity: Activity) {
        val appName = activity.getString(R.string.app_name)
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$ADDRESS"))
        intent.putExtra(Intent.EXTRA_SUBJECT, appName)
        // The body starts with two blank lines and a "--" line, leaving room for the user's text
        // above the device details.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n--\n$appName $version / Android ${Build.VERSION.RELEASE} / ${Build.MANUFACTURER} ${Build.MODEL}")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast(ADDRESS)
        }
    }
}
