package app.secure;

import app.util.Base64Utils;

import com.ko.android.debug.DebugLog;
import com.ko.android.security.bridge.NativeSecretBridge;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds secret values from a native part and a local part, and caches the decoded result per key id.
 */
public final class SecureValueManager {

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final SecureValueManager instance = new SecureValueManager();

    /**
     * Key id to decoded secret. Filled only under the synchronized resolveSecret, which is the
     * only reader and writer.
     */
    private static final Map cache = new LinkedHashMap();
    private SecureValueManager() {}

    /**
     * Resolve a secret value: returned from the cache if present, otherwise built from the JNI part and cached.
     */
    private final synchronized String resolveSecret(String typeKey, String partB) {
        Map cache = SecureValueManager.cache;

        String cached = (String) cache.get(typeKey);
        if (cached != null) {
            return cached;
        }

        String partA = NativeSecretBridge.nativePart(typeKey);


        // A missing native part is not cached, so the next call asks the native side again.
        if (partA.length() == 0) {
            logMissingPart(typeKey);
            return "";
        }


        // The first two characters of the joined parts are dropped before decoding.
        String key = Base64Utils.decodeBase64(Base64Utils.substringFrom(partA + partB, 2));
        if (key == null) key = "";

        // A failed decode is still cached below, so later calls get "" without decoding again.
        if (key.length() == 0) {
            logDecodeFailure(typeKey);
        }


        cache.put(typeKey, key);
        return key;
    }

    private final void logDecodeFailure(String typeKey) {
        DebugLog.debug("SecureValueManager decode failed, keyId=" + typeKey);
    }

    private final void logMissingPart(String typeKey) {
        DebugLog.debug("SecureValueManager missing native PartA, keyId=" + typeKey);
    }

    public final String getSecret() {
        return resolveSecret("1", "lSzt6GWnkDJ1DiEqfKtVhCAmuw8RPDRLp");
    }
}
