/*
 * Drives the root screen's settings menu under Robolectric. Each test starts the root activity,
 * opens the settings view and taps rows of its list by position, then checks the dialogs, toasts,
 * started intents and stored word data that follow. Reset rows 1 to 6 each show a confirmation
 * dialog, which confirm checks by message before pressing the positive button. Other rows start
 * activities whose intents are read and sometimes launched to check their pages. The language
 * tests change the process's default locale, so restoreLocale puts back the values these fields
 * captured.
 */
package com.ko.toeic.categoryword.root.main.under;

import static com.ko.toeic.categoryword.root.RootScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.LocaleList;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import app.userdb.WordBank;
import app.userdb.WordData.Word;
import app.util2.Settings;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.setting.DeletedWordsActivity;
import com.ko.toeic.categoryword.root.setting.PrivacyActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;
import com.sb.modules.login.views.setmore.WebLinkActivity;
import config.AppConfig;
import java.io.File;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the settings menu (left sliding menu) of the root screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsMenuTest {
    /**
     * Captured when the test instance is built, before any test body runs, so restoreLocale
     * returns to the locale that was in force before any language switch.
     */
    private final Locale locale = Locale.getDefault();
    private final LocaleList locales = LocaleList.getDefault();
    /**
     * Kept so the page tests can pause and resume the root after another screen was started over
     * it.
     */
    private ActivityController<RootActivity> controller;
    private RootActivity root;
    /**
     * Cast in openMenu, so the setup fails at once if the opened settings view is some other
     * class.
     */
    private UnderSettingView settings;
    private ListView menu;

    /** The language switch changes the process's default locale; later tests start from the old one. */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
        LocaleList.setDefault(locales);
    }

    /** Starts the root screen and opens its settings menu with the header button. */
    @Before
    public void openMenu() {
        controller = startRoot();
        root = controller.get();
        settings = (UnderSettingView) openSettings(root);
        menu = settings.findViewById(R.id.list);
    }

    /**
     * Checks that the newest dialog shows the string with this resource id as its message, then
     * presses its positive button and idles. After that, the reset and its toast have happened
     * before the caller asserts.
     */
    private static void confirm(int message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(message),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theSixResetsConfirmClearTheirDataAndSayWhatTheyDid() throws Exception {
        // Word 1 gets a view, a wrong answer, a memo and mark level 2, and two recording files are
        // made, one under files/SoundDatas and one in the private RecordedFiles directory.
        // assertTrue on createNewFile fails the test if a file already existed.
        Context app = RuntimeEnvironment.getApplication();
        WordBank bank = WordBank.getInstance();
        Word bread = word(1);
        bank.learnWord(bread);
        bank.saveResult(bread, -1);
        bank.saveMemo(bread, "note");
        bank.saveFavoriteLevel(bread, 2);
        File recorded = new File(app.getFilesDir(), "SoundDatas/1.m4a");
        recorded.getParentFile().mkdirs();
        assertTrue(recorded.createNewFile());
        File played = new File(app.getDir("RecordedFiles", Context.MODE_PRIVATE), "2.m4a");
        assertTrue(played.createNewFile());

        // The three arrays are parallel: index i holds row i+1's dialog message, its toast and the
        // check that its data is gone, so rows 1 to 6 are tapped in order.
        int[] messages = {R.string.setting_reset_status_message, R.string.setting_reset_points_message,
                R.string.setting_reset_message, R.string.setting_reset_record_message,
                R.string.setting_reset_note_message, R.string.setting_reset_mark_message};
        int[] toasts = {R.string.deleted_status, R.string.deleted_points, R.string.deleted_review,
                R.string.deleted_recordings, R.string.deleted_memos, R.string.deleted_marks};
        BooleanSupplier[] done = {() -> bread.getLearnTimes() == 0, () -> bread.getWrangTimes() == 0,
                () -> bread.getLastResultType() == 0, () -> !recorded.exists() && !played.exists(),
                () -> bread.getMemo() == null, () -> bread.getFavoriteLevel() == 0};
        for (int i = 0; i < messages.length; i++) {
            // Each check must be false before its row is tapped, so a row that also cleared a
            // later row's data is caught. For example, after row 1 the wrong count checked for row
            // 2 must still be nonzero.
            assertFalse("row " + (i + 1), done[i].getAsBoolean());
            tapRow(menu, i + 1);
            confirm(messages[i]);
            assertEquals(root.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertTrue("row " + (i + 1), done[i].getAsBoolean());
        }
    }

    @Test
    public void cancellingAResetKeepsTheDataAndFreesTheMenu() {
        // One wrong answer for word 1 gives a wrong count of 1, which the cancelled dialog must
        // leave in place.
        WordBank.getInstance().saveResult(word(1), -1);
        tapRow(menu, 2);
        AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, word(1).getWrangTimes());
        tapRow(menu, 2);
        // Identity comparison: getting the cancelled dialog back would mean the second tap showed
        // no new confirmation, so the menu did not accept taps after the cancel.
        assertTrue(asked != ShadowAlertDialog.getLatestAlertDialog());
        confirm(R.string.setting_reset_points_message);
        assertEquals(0, word(1).getWrangTimes());
    }

    @Test
    public void clearingTheMarksReloadsTheListTabBehindTheMenu() {
        // Word 3 is marked before the list tab is opened. The tab's list_part must first hold two
        // rows and reach zero after the menu clears the marks, without the tab being reopened.
        WordBank.getInstance().saveFavoriteLevel(word(3), 3);
        tab(root, 1);
        ListView stars = root.findViewById(R.id.list_part);
        waitUntil(() -> stars.getAdapter() != null && stars.getAdapter().getCount() == 2);
        tapRow(menu, 6);
        confirm(R.string.setting_reset_mark_message);
        waitUntil(() -> stars.getAdapter().getCount() == 0);
    }

    @Test
    public void deletedWordsAreListedOpenedAndRestored() {
        // Hiding word 1 makes the deleted-words screen opened by row 7 list exactly one row, whose
        // headword is checked.
        word(1).markDeleted(true);
        tapRow(menu, 7);
        ActivityController<DeletedWordsActivity> deleted = start(DeletedWordsActivity.class, next(root));
        ListView list = deleted.get().findViewById(R.id.unit_list);
        assertEquals(1, list.getCount());
        assertEquals(word(1).getHeadword(),
                text(row(list, 0), R.id.word_headword));
        tapRow(list, 0);
        Intent card = next(deleted.get());
        assertEquals(WordCardActivity.class.getName(), card.getComponent().getClassName());
        // The card screen receives the ids of the listed words and the index of the tapped one;
        // with one deleted word these are {1} and 0.
        assertArrayEquals(new int[] {1}, card.getIntArrayExtra("KeyWord_Ids_Array"));
        assertEquals(0, card.getIntExtra("KeyInit_Word_index", -1));

        // The free_trash button asks for confirmation, then empties the list and unhides word 1.
        deleted.get().findViewById(R.id.free_trash).performClick();
        confirm(R.string.all_words_deleted_confirm);
        assertEquals(root.getString(R.string.all_words_deleted_title), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());
        assertFalse(word(1).isDeleted());
    }

    @Test
    public void soundEffectSwitchSavesAndRedrawingTheMenuKeepsIt() {
        // The starting value is read from Settings rather than assumed, so the test holds
        // whichever default the switch has.
        boolean before = Settings.getInstance().isSoundEffect();
        Switch sound = row(menu, 9).findViewById(R.id.switchButton);
        assertEquals(View.VISIBLE, sound.getVisibility());
        assertEquals(before, sound.isChecked());
        sound.performClick();

        // onShow and layout rebuild the rows and the switch is looked up again; checking the old
        // view would only show that the click toggled it.
        settings.onShow();
        layout(menu);
        assertEquals(!before, ((Switch) row(menu, 9).findViewById(R.id.switchButton)).isChecked());
        // Reloading Settings from storage shows the toggle was saved, not only held in memory.
        Settings.getInstance().loadSettings(root);
        assertEquals(!before, Settings.getInstance().isSoundEffect());
    }

    @Test
    public void reviewTheAppOpensTheStoreOrSaysThereIsNoNetwork() {
        // The first intent from row 10 is a market URI for this app's package, bound to the
        // com.android.vending package.
        tapRow(menu, 10);
        Intent store = next(root);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + root.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // Without that store app, another one that shows market pages opens the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, only the plain market VIEW intent gets a resolver, so the
        // package-bound intent has none and the row's next intent must carry no package.
        shadowOf(root.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(store.getDataString())), new ResolveInfo());
        tapRow(menu, 10);
        Intent other = next(root);
        assertEquals(store.getDataString(), other.getDataString());
        assertNull(other.getPackage());

        // A null active network means no connection: the row then starts nothing and shows the
        // toast checked below.
        shadowOf((ConnectivityManager) root.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapRow(menu, 10);
        assertNull(next(root));
        assertEquals("Google Play Services is not available(not installed)!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageSwitchChangesStringsAndMeaningsAndRestartsTheRoot() {
        // Before the switch, the title and word 1's meaning are in the first language, and the
        // picker has two items with item 0 checked.
        assertEquals("學習", text(root, R.id.root_textview_title));
        assertEquals("麵包", word(1).getMeaning());
        tapRow(menu, 11);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, picker.getListView().getCount());
        assertEquals(0, picker.getListView().getCheckedItemPosition());
        shadowOf(picker).clickOnItem(1);
        // Picking item 1 finishes the root; the test waits for that before reading the restart
        // intent, which must carry FLAG_ACTIVITY_CLEAR_TOP.
        waitUntil(root::isFinishing);

        Intent restart = next(root);
        assertEquals(RootActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        RootActivity again = start(RootActivity.class, restart).get();
        assertEquals("学习", text(again, R.id.root_textview_title));
        assertEquals("第一类单词", text(again, R.id.button1));
        // Word 1's meaning changes as well, so the word data follows the chosen language, not only
        // the layout strings.
        assertEquals("面包", word(1).getMeaning());
    }

    @Test
    public void aSavedLanguageAppliesToTheWholeRootWhenItStartsAgain() {
        // commit writes synchronously, so the new root reads index 1 at start: it shows the second
        // language and finishes itself after starting another RootActivity.
        root.getSharedPreferences("Pref_Language_Name", Context.MODE_PRIVATE).edit()
                .putInt("Key_CurLanguage_index", 1).commit();
        RootActivity again = start(RootActivity.class, null).get();
        assertEquals("学习", text(again, R.id.root_textview_title));
        assertEquals("第一类单词", text(again, R.id.button1));
        assertTrue("restarted in the saved language", again.isFinishing());
        assertEquals(RootActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void privacyLicencesAndIcpRowsOpenTheirPages() {
        tapRow(menu, 12);
        PrivacyActivity privacy = start(PrivacyActivity.class, next(root)).get();
        // PrivacyActivity's web view must have loaded the privacy URL that AppConfig holds.
        assertEquals(AppConfig.INSTANCE.getPrivacyUrl(),
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        // Pausing and resuming brings the root back to the foreground after the started page,
        // before the next row is tapped.
        controller.pause().resume();

        tapRow(menu, 13);
        Intent licences = next(root);
        // Row 13 passes the licences title in KEY_TITLE, and WebLinkActivity must load the OSS URL
        // from AppConfig.
        assertEquals(root.getString(R.string.setting_oss), licences.getStringExtra("KEY_TITLE"));
        WebLinkActivity page = start(WebLinkActivity.class, licences).get();
        assertEquals(AppConfig.INSTANCE.getOssUrl(),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        controller.pause().resume();

        // Row 14 shows a visible description containing ICP, and a tap starts a web page whose
        // KEY_LINK extra is the fixed URL checked below.
        TextView icp = row(menu, 14).findViewById(R.id.description);
        assertEquals(View.VISIBLE, icp.getVisibility());
        assertTrue(icp.getText().toString().contains("ICP"));
        tapRow(menu, 14);
        assertEquals("https://beian.miit.gov.cn/", next(root).getStringExtra("KEY_LINK"));
    }
}
