// Stand-in for the crash-reporting SDK's initializer (no crash-reporting service is available
// here): init only records that the app asked for it.
package crash;

import android.content.Context;

public final class CrashReporterInitializer {
    private static final CrashReporterInitializer instance = new CrashReporterInitializer();
    private boolean initialized;

    public static CrashReporterInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        initialized = true;
    }

    /** Called again after a language change; the flag is the SDK's option, unused here. */
    public void init(Context context, boolean flag) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
