/*
 * Asks ConnectivityManager for the active network and reports whether it is connected. A missing
 * service or no active network both count as offline.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection now (needs ACCESS_NETWORK_STATE).
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Null when there is no default network, for example in airplane mode.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Same as isNetworkAvailable. */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
