package storage;

import com.ko.toeic.categoryword.common.TEApplication;

/**
 * The app's private files directory, ending in '/'. SoundRecorder keeps its recordings in
 * SoundDatas/ under it, and the backup restore (UserDataManager) unpacks them to the same place.
 */
public class AppPaths {

    public static final AppPaths instance = new AppPaths();

    public String getBasePath() {
        return TEApplication.appContext.getFilesDir().getAbsolutePath() + "/";
    }

    public static String getDataDirPath() {
        return instance.getBasePath();
    }
}
