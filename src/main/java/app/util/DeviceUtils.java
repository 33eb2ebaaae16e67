/*
 * Reports device facts. The manufacturer checks all match substrings of the lowercased
 * Build.MANUFACTURER, tablet detection uses the screen size class, and the installation id comes
 * from InstallationId with the application context.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.ko.android.debug.DebugSwitch;
import com.ko.toeic.categoryword.common.TEApplication;

public abstract class DeviceUtils {

	public static String getOsName() {
		return "Android";
	}

	public static String getManufacturer() {
		String manufactuter = Build.MANUFACTURER;
		if (null != manufactuter && manufactuter.length() > 0) {
			// Lowercasing is what lets the is* checks match lowercase substrings; for example,
			// "HUAWEI" becomes "huawei". A null or empty value becomes "unknown", which matches
			// none of them.
			return manufactuter.toLowerCase();
		} else {
			return "unknown";
		}
	}

	public static String getInstallationId() {
		return InstallationId.getOrCreateId(TEApplication.appContext);
	}

	public static Boolean isHuawei() {
		String manufacturerName = getManufacturer();

		if (DebugSwitch.isLoggingOn() && !manufacturerName.contains("honor")) {
			manufacturerName.contains("OCE");
		}

		// This is a substring test, so any manufacturer string containing "huawei" counts.
		if (manufacturerName.contains("huawei")) {
			return true;
		}

		return false;
	}

	public static Boolean isOppo() {
		String manufacturerName = getManufacturer();
		if (manufacturerName.contains("oppo")) {
			return true;
		}

		return false;
	}

	public static boolean isTablet(Context context) {
		// Both the large and xlarge size classes pass, because the masked value is compared with
		// >=.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static Boolean isVivo() {
		String manufacturerName = getManufacturer();
		if (manufacturerName.contains("vivo")) {
			return true;
		}

		return false;
	}

	public static Boolean isXiaomi() {
		String manufacturerName = getManufacturer();
		if (manufacturerName.contains("xiaomi")) {
			return true;
		}

		return false;
	}
}
