/*
 * An activity base class that writes each lifecycle callback to the debug log when logging was on
 * at construction, tagged with the concrete activity's class name. Creation, start, resume and
 * save callbacks log before calling super, and pause, stop, destroy and low-memory ones log after.
 */
package com.ko.android.debug;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LogActivity extends AppCompatActivity {

    private boolean mOutputLog = false;

    /**
     * The switch is read once, so later changes to it do not affect this instance.
     */
    public LogActivity() {
        mOutputLog = DebugSwitch.isLoggingOn();
    }

    public static final String TAG_NAME = "LogActivity";

    private void logEvent( String eventName ) {
        if (mOutputLog) {
            // getLocalClassName gives the subclass's name relative to the app package.
            DebugLog.infoTag(TAG_NAME, eventName + " [" + getLocalClassName() + "]");
        }
    }

    /**
     * Logs when the garbage collector finalizes the instance, which may be long after onDestroy or
     * never.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        logEvent("Finalize");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logEvent( "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logEvent( "onDestroy");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        logEvent( "onLowMemory");
    }

    @Override
    protected void onPause() {
        super.onPause();
        logEvent( "onPause");
    }

    @Override
    protected void onRestart() {
        logEvent( "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        logEvent( "onResume");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        logEvent( "onSaveInstanceState ");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        logEvent( "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        logEvent( "onStop");
    }
}
