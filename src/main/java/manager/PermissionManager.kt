package manager

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Runtime permissions the app asks for. The answer is received through the activity's result
 * registry, so the host needs no onRequestPermissionsResult.
 */
class PermissionManager private constructor() {

    /**
     * Runs onGranted when the app may post notifications: at once when it already may (or before
     * Android 13, where no permission is asked), else after the user grants POST_NOTIFICATIONS.
     * Nothing runs when the user refuses.
     */
    fun checkPostNotification(activity: Activity, onGranted: () -> Unit) {
        if (Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            onGranted()
            return
        }
        val host = activity as? ComponentActivity ?: return
        var launcher: ActivityResultLauncher<String>? = null
        launcher = host.activityResultRegistry.register(
            "PermissionManager.postNotification",
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            launcher?.unregister()
            if (granted) {
                onGranted()
            }
        }
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    companion object {
        val instance: PermissionManager by lazy { PermissionManager() }
    }
}
