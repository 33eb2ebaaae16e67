// Stand-in for the SDK context installer TEApplication.attachBaseContext calls (a base-context /
// split installer of an outside SDK; MultiDexApplication already installs the secondary dexes):
// install only records the application.
package installer;

import android.content.Context;

public final class ContextInstaller {
    private static Context installed;

    private ContextInstaller() {
    }

    public static void install(Context context) {
        installed = context;
    }

    public static Context getInstalled() {
        return installed;
    }
}
