/*
 * Decides whether debug logging is on, which it is for a debug build or test mode; the log level
 * is fixed at basic.
 */
package com.ko.android.debug;

public abstract class DebugSwitch {
    
    private static final int LOG_LEVEL_BASIC = 1;

    private static int getLogLevel() {
        return LOG_LEVEL_BASIC;
    }
    
    public static boolean isLoggingOn() {
        boolean on = false;
        
        if ( BuildFlags.isDebugBuild() ) {
            on = true;
        }

        if ( BuildFlags.isTestMode() ) {
            on = true;
        }
        
        return on;
    }
    
    public static boolean isBasicLogLevel() {
        return getLogLevel() == LOG_LEVEL_BASIC;
    }

}
