/*
 * Keeps the app language as an index in private preferences, 0 for traditional and 1 for
 * simplified Chinese, and pushes the matching Locale into the resources configuration. setLanguage
 * saves the index, applies it, then deletes the word, sound and font cache files and reinitialises
 * the word store, push and crash reporting. restartToRoot relaunches the root screen. Methods
 * reading preferences or resources rely on the context given to setContext; getSavedIndex alone
 * falls back to the system default locale when no context is set.
 */
package app.core;

import app.userdb.WordBank;
import app.userdb.WordStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.ko.toeic.app.R;
import com.ko.toeic.categoryword.root.RootActivity;

import app.data.WordDbHelper;
import push.PushInitializer;
import app.sound.SoundCache;
import crash.CrashReporterInitializer;
import app.font.FontCache;

import java.io.File;
import java.util.Locale;

public class LanguageManager {

    private static final LanguageManager instance = new LanguageManager();
    private static String prefName = "Pref_Language_Name";
    private static String indexKey = "Key_CurLanguage_index";
    private Context context;

    private LanguageManager()
    {
    }

    private void deleteFile(String dirPath, String fileName)
    {
        File file = new File(dirPath, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    private void applyLocale() {
        // 현재 리소스 구성(configuration)의 Locale을 저장된 언어로 변경
        Resources res = context.getResources();

        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // getLocale reads the stored index, so the index must be saved before this runs, as
        // setLanguage does.
        conf.locale = getLocale();
        res.updateConfiguration(conf, dm);
    }

    public static LanguageManager getInstance() { return instance; }

    /**
     * Reapplies the saved locale only when its index differs from the one derived from the locale
     * of the context's resources, and then returns true.
     */
    public boolean updateLocaleIfChanged() {
        int savedLocaleIndex = getSavedIndex();
        // Example: resources in zh_CN give index 1; with 0 saved, the traditional locale is
        // applied and true returned.
        int index = localeToIndex(context.getResources().getConfiguration().locale);

        if (savedLocaleIndex != index) {
            applyLocale();
            return true;
        }
        return false;
    }

    private static int localeToIndex(Locale locale) {
        String lang = locale.getLanguage();
        // Only language zh with country CN maps to 1; every other locale, zh_TW and en_US
        // included, maps to 0.
        if (lang.equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) &&
                locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            return 1;
        } else if (lang.equals(Locale.TRADITIONAL_CHINESE.getLanguage()) &&
                locale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
            return 0;
        } else {
            return 0;
        }
    }

    private static Locale indexToLocale(int index) {
        switch (index) {
            case 0: return Locale.TRADITIONAL_CHINESE;
            case 1: return Locale.SIMPLIFIED_CHINESE;
            // Out-of-range indices fall back to traditional Chinese, the same as index 0.
            default: return Locale.TRADITIONAL_CHINESE;
        }
    }

    private void refreshCaches() {
        // The three cache files are removed before the word store and word bank are set up again
        // with the current context.
        deleteFile(WordDbHelper.getDir(context), WordDbHelper.getFileName());
        deleteFile(SoundCache.getDir(context), SoundCache.getFileName());
        deleteFile(FontCache.getDir(context), FontCache.getFileName());
        {
            WordStore.getInstance().init(context);
            WordBank.getInstance().rebuildIndex();
        }
        // push initialize
        {
            PushInitializer.getInstance().init(context, false);
        }
        // crash reporter initialize
        {
            CrashReporterInitializer.getInstance().init(context, false);
        }
    }

    private void saveLanguageIndex(int index) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt(indexKey, index);
        ed.commit();
    }

    public void setLanguage(int index) {
        // Saving comes first because applyLocale reads the saved index; caches are rebuilt last.
        saveLanguageIndex(index);
        applyLocale();
        refreshCaches();
    }

    public int getSavedIndex() {
        // The default comes from the first system locale, so without a stored choice the index is
        // 1 only on a zh_CN system.
        int defaultLocaleIndex = localeToIndex(LocaleList.getDefault().get(0));

        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            if (pref != null)
                return pref.getInt(indexKey, defaultLocaleIndex);
        }
        return defaultLocaleIndex;
    }

    public Locale getLocale() {
        int index = getSavedIndex();

        return indexToLocale(index);
    }

    /** The language picker's items (an array resource): index 0 traditional, 1 simplified Chinese. */
    public int getLanguageItemsResId() { return R.array.language_items; }
    public void restartToRoot(Activity activity) {
        // A running RootActivity is finished first; the new one starts with NEW_TASK and
        // CLEAR_TOP, which drops activities above an existing RootActivity in its task.
        if (activity instanceof RootActivity) {
            activity.finish();
        }

        Intent intent = new Intent(activity.getApplicationContext(), RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void setContext(Context context) { this.context = context; }
}
