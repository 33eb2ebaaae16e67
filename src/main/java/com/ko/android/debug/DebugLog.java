/*
 * Static wrappers over android.util.Log at error, info and debug levels that write only while
 * DebugSwitch reports logging on; the variants without a tag use a fixed one.
 */
package com.ko.android.debug;

import android.util.Log;

public abstract class DebugLog {
    /**
     * Asked on every call; callers still build their message text before it is checked.
     */
    public static boolean isEnabled() {
        return DebugSwitch.isLoggingOn();
    }
    
    public static void error( String text ) {
        if ( !isEnabled() ) {
            return;
        }
        Log.e( "DEBUG_LOG", text);
    }

    public static void errorTag( String tag, String text ) {
        if ( !isEnabled() ) {
            return;
        }
        Log.e( tag, text);
    }

    public static void info( String text ) {
        if ( !isEnabled() ) {
            return;
        }
        Log.i( "DEBUG_LOG", text);
    }

    public static void infoTag( String tag, String text ) {
        if ( !isEnabled() ) {
            return;
        }
        Log.i( tag, text);
    }


    public static void debug( String text ) {
        if ( !isEnabled() ) {
            return;
        }
        Log.d( "DEBUG_LOG", text);
    }

    public static void debugTag( String tag, String text ) {
        if ( !isEnabled() ) {
            return;
        }
        Log.d( tag, text);
    }

}
