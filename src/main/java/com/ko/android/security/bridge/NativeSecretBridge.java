/*
 * Loads the cnvocabulary_secure native library when the class is initialized and exposes one
 * native String-to-String function.
 */
package com.ko.android.security.bridge;

public final class NativeSecretBridge {
    public static final NativeSecretBridge INSTANCE = new NativeSecretBridge();

    static {
        System.loadLibrary("cnvocabulary_secure");
    }

    private NativeSecretBridge() {
    }

    public static final native String nativePart(String str);
}
