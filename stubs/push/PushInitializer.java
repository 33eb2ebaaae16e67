// Stand-in for the push-notification SDK's initializer (no push service is available here):
// init only records that the app asked for it.
package push;

import android.content.Context;

public final class PushInitializer {
    private static final PushInitializer instance = new PushInitializer();
    private boolean initialized;

    public static PushInitializer getInstance() {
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
