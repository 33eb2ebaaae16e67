package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the package declares it (versionName, e.g. "3.1.0").
 */
public final class VersionInfo {

    private VersionInfo() {
    }

    /** The versionName of this package; "" when the package manager does not know it. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The version compared across updates (VersionManager): the versionName. */
    public static String getVersion(Context context) {
        return getVersionName(context);
    }
}
