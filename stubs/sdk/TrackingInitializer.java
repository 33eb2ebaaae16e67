// Stand-in for the analytics/tracking SDK's initializer (no tracking service is available here):
// init and reinitialize only record that the app asked for them.
package sdk;

import android.content.Context;

public final class TrackingInitializer {
    private static final TrackingInitializer instance = new TrackingInitializer();
    private boolean initialized;

    public static TrackingInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        initialized = true;
    }

    /** Starts tracking again after a language change. */
    public void reinitialize() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
