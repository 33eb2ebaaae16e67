/*
 * Constant build and feature switches: crash reporting reports on, while debug, ads, premium, test
 * mode and beta all report off.
 */
package com.ko.android.debug;

public abstract class BuildFlags {
    public static final boolean isDebugBuild() { return false; }
    
    public static final boolean isCrashReportingEnabled() {
        return !isDebugBuild();
    }

    public static final boolean isAdsEnabled() {
        return false;
    }


    /**
     * Premium is granted only through a debug build.
     */
    public static final boolean isPremiumUser() {
        boolean isPremium = false;

        if (isDebugBuild()) {
            isPremium = true;
        }

        return isPremium;
    }

    public static final boolean isTestMode() {
        return false;
    }


    public static final boolean isBetaChannel() {
        return false;
    }
}
