package config;

import com.ko.toeic.categoryword.common.TEApplication;

/**
 * Strings of the app's resources, read through the application context.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static String getString(int resId) {
        return TEApplication.appContext.getString(resId);
    }
}
