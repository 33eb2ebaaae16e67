/*
 * Application class that sets up the app-wide services. attachBaseContext runs ContextInstaller
 * once the base context exists. onCreate stores the application context in a static field and then
 * runs initSdks, unless both the BuildFlags check and the feature flag come back false. initSdks
 * gives the singleton managers the application context, loads the user word data and settings, and
 * starts the analytics, push, crash, image, tracking and ad services in a fixed order.
 */
package com.ko.toeic.categoryword.common;

import app.util.Analytics;
import app.userdb.WordBank;
import app.userdb.WordStore;
import app.util2.Settings;
import app.core.BadgeStore;
import app.core.LanguageManager;
import app.core.ScreenInfo;
import app.core.VersionManager;

import com.ko.android.debug.BuildFlags;
import com.ko.android.debug.DebugSwitch;

import flags.FeatureFlags;

import push.PushInitializer;
import crash.CrashReporterInitializer;
import sdk.ImageLoaderInitializer;
import sdk.TrackingInitializer;
import ads.AdInitializer;
import installer.ContextInstaller;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

public class TEApplication extends MultiDexApplication {

    /**
     * Set in onCreate and cleared in onTerminate, so it is null before onCreate has run.
     */
    public static Context appContext;
    public void initSdks()
    {
        DebugSwitch.isLoggingOn();

        Analytics.init(this);
        LanguageManager.getInstance().setContext(this);
        BadgeStore.getInstance().setContext(this);
        VersionManager.getInstance().setContext(this);
        VersionManager.getInstance().checkVersionUpdate();

        // initial the user word
        WordStore.getInstance().init(this);
        WordBank.getInstance().rebuildIndex();

        // initional push service
        PushInitializer.getInstance().init(this);

        // Initialize crash reporting
        CrashReporterInitializer.getInstance().init(this);
        ImageLoaderInitializer.getInstance().init(this);
        TrackingInitializer.getInstance().init(this);

        BuildFlags.isCrashReportingEnabled();
        Settings.getInstance().loadSettings(this);
        ScreenInfo.getInstance().setContext(this.getApplicationContext());

        // ad service is the last one
        AdInitializer.getInstance().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate.
        ContextInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // When crash reporting is off and the feature flag is disabled, onCreate returns after
        // setting appContext and skips initSdks.
        if (!BuildFlags.isCrashReportingEnabled()) {
            boolean enabled = FeatureFlags.Companion.getInstance().isEnabled();
            if (!enabled) {
                return;
            }
        }
        initSdks();
    }

    @Override
    public void onTerminate() {
        BuildFlags.isCrashReportingEnabled();
        appContext = null;
        super.onTerminate();
    }
}
