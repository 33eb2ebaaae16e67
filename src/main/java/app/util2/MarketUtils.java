package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.util.DeviceUtils;

import com.ko.android.debug.BuildFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities for app marketplace integration.
 * Provides package installation checks, app rating, and marketplace launching.
 */
public abstract class MarketUtils {

    /**
     * Fetches every installed package, copies the names into a list and checks membership, so each
     * call scans the whole device list; a null list from the package manager yields false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo p = packages.get(i);
                packageNames.add(p.packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    public static void rateApp(Activity activity) {
        // Uses the running app's own package name, so the store page opened is this app's.
        String packageName = activity.getPackageName();
        openMarketForPackage(activity, packageName);
    }

    /**
     * Branches are tested in order and only the first match launches. The six flag branches win
     * over every installed-store check, and the install checks then probe a fixed sequence of
     * store packages, each probe re-reading the full package list. If none is found, an empty
     * store package sends an unpinned intent.
     */
    public static void openMarketForPackage(Activity activity, String packageName) {
        // Route to appropriate store based on build flags
        if (BuildFlags.isDebugBuild() && DeviceUtils.isHuawei()) {
            launchMarket(activity, packageName, "com.huawei.appmarket");
        } else if (BuildFlags.isBetaChannel() && DeviceUtils.isXiaomi()) {
            launchMarket(activity, packageName, "com.xiaomi.market");
        } else if (BuildFlags.isTestMode() && DeviceUtils.isVivo()) {
            launchMarket(activity, packageName, "com.bbk.appstore");
        } else if (BuildFlags.isAdsEnabled() && DeviceUtils.isOppo()) {
            launchMarket(activity, packageName, "com.oppo.market");
        } else if (BuildFlags.isPremiumUser()) {
            launchMarket(activity, packageName, "com.tencent.android.qqdownloader");
        } else if (BuildFlags.isCrashReportingEnabled()) {
            launchMarket(activity, packageName, "com.android.vending");
        } else if (isPackageInstalled(activity.getApplicationContext(),
                "com.huawei.appmarket")) {
            launchMarket(activity, packageName, "com.huawei.appmarket");
        } else if (isPackageInstalled(activity.getApplicationContext(),
                "com.tencent.android.qqdownloader")) {
            launchMarket(activity, packageName, "com.tencent.android.qqdownloader");
        } else if (isPackageInstalled(activity.getApplicationContext(),
                "com.baidu.appsearch")) {
            launchMarket(activity, packageName, "com.baidu.appsearch");
        } else if (isPackageInstalled(activity.getApplicationContext(),
                "com.qihoo.appstore")) {
            launchMarket(activity, packageName, "com.qihoo.appstore");
        } else if (isPackageInstalled(activity.getApplicationContext(),
                "com.xiaomi.market")) {
            launchMarket(activity, packageName, "com.xiaomi.market");
        } else if (isPackageInstalled(activity.getApplicationContext(),
                "com.pp.assistant")) {
            launchMarket(activity, packageName, "com.pp.assistant");
        } else if (isPackageInstalled(activity.getApplicationContext(),
                "com.hiapk.marketpho")) {
            launchMarket(activity, packageName, "com.hiapk.marketpho");
        } else if (isPackageInstalled(activity.getApplicationContext(),
                "com.android.vending")) {
            launchMarket(activity, packageName, "com.android.vending");
        } else {
            launchMarket(activity, packageName, "");
        }
    }

    /**
     * Does nothing for an empty package name. When the pinned store app cannot open the page, any
     * market handler is tried instead. Any other failure, such as no activity handling the market
     * URI, is only printed.
     */
    public static void launchMarket(Activity context, String packageName, String marketPackage) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                final String MARKET_DETAIL = "market://details?id=";
                Uri uri = Uri.parse(MARKET_DETAIL + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketPackage)) {
                    // Pins the intent to one store app; the catch below falls back to an unpinned
                    // intent when that app is absent.
                    intent.setPackage(marketPackage);
                }
                // FLAG_ACTIVITY_NEW_TASK starts the store activity in a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (!TextUtils.isEmpty(marketPackage)) {
                // The retry passes an empty store package, so its own catch skips this branch and
                // the recursion stops after one extra attempt.
                launchMarket(context, packageName, "");
            }
        }
    }

}
