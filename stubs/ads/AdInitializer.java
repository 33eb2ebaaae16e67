// Stand-in for the ad SDK's initializer (no ad service is available here, and
// BuildFlags.isAdsEnabled() is false): init only records that the app asked for it.
package ads;

import android.content.Context;

public final class AdInitializer {
    private static final AdInitializer instance = new AdInitializer();
    private boolean initialized;

    public static AdInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
