// Stand-in for the image-loader SDK's initializer (no image-loading library is used here):
// init and release only record the state the app asked for.
package sdk;

import android.content.Context;

public final class ImageLoaderInitializer {
    private static final ImageLoaderInitializer instance = new ImageLoaderInitializer();
    private boolean initialized;

    public static ImageLoaderInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        initialized = true;
    }

    /** Frees the loader's caches (before a language change). */
    public void release() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
