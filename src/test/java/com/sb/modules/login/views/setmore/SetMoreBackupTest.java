/*
 * Exercises the set-more screen's account menu and its backup and restore rows against the
 * per-test local server. The main test signs in from the toolbar menu, writes learning data and
 * checks the server holds a backup, logs out, wipes the local data as a fresh install would, then
 * logs in again, restores, and checks each saved value came back. Rows are reached by position
 * after populateItems, and both actions are answered through the confirmation dialog with confirm.
 * Other tests cover the refusals and the listeners a closed screen drops.
 */
package com.sb.modules.login.views.setmore;

import static app.core.NotificationCenterTest.listeners;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ko.toeic.categoryword.R;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.login.AccountScreens;
import com.sb.modules.login.views.login.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.sound.SoundRecorder;
import app.userdb.WordBank;
import app.userdb.WordData.Word;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 5 (the set-more screen: log in and out from its menu, backup and restore), then its rules. */
@RunWith(RobolectricTestRunner.class)
public class SetMoreBackupTest extends AccountScreens {

    /**
     * Positions in listView; a change to the list's order means changing these.
     */
    private static final int BACKUP_ROW = 3;
    private static final int RESTORE_ROW = 4;

    @Test
    public void menuLoginThenBackupComesBackOnAFreshInstall() throws Exception {
        signUpAccount(EMAIL, "amy", PASSWORD);
        ActivityController<SetMoreActivity> screen = Robolectric.buildActivity(SetMoreActivity.class).setup().visible();
        SetMoreActivity more = screen.get();
        assertEquals(text(R.string.action_setting_login), menuTitle(more));
        // While signed out, the settings item starts LoginActivity.
        shadowOf(more).clickMenuItem(R.id.action_settings);
        LoginActivity login = follow(more, LoginActivity.class);
        View form = page(login);
        type(form, R.id.edtEmail, EMAIL);
        type(form, R.id.edtPassword, PASSWORD);
        assertEquals(text(R.string.toast_login_success), toastAfter(() -> click(form, R.id.btnLogin)));
        // The title is checked only after a pause and resume, the pass through which the screen
        // shows the login made in another activity.
        screen.pause().resume();
        assertEquals(text(R.string.action_setting_logout), menuTitle(more));

        // Counts, stars, a memo, a hidden word and a recording on this device.
        List<Word> words = WordBank.getInstance().getWords();
        // The first three words take three roles, so the bank must hold at least three.
        Word counted = words.get(0), starred = words.get(1), hidden = words.get(2);
        // The memo mixes non-ASCII text, markup, an entity, quotes and a newline so the round trip
        // checks escaping.
        String memo = "記住 <b>&amp; \"it\"\n+ 2nd line";
        // One correct then one wrong result: after restore both counts are 1 and the last result
        // is -1.
        WordBank.getInstance().saveResult(counted, 1);
        WordBank.getInstance().saveResult(counted, -1);
        WordBank.getInstance().saveFavoriteLevel(starred, 2);
        WordBank.getInstance().saveMemo(starred, memo);
        hidden.markDeleted(true);
        // The finished toast arrives only after the confirmation is pressed and the upload
        // answers.
        assertEquals(text(R.string.data_backup_finished), toastAfter(() -> {
            clickRow(more, BACKUP_ROW);
            confirm();
        }));
        int userId = UserManager.getInstance().getUserId();
        assertNotNull(server.backupOf(userId));
        // The restore row then shows when the backup was made.
        await(() -> rowText(more, RESTORE_ROW).getVisibility() == View.VISIBLE);
        // The app uploads no recordings (Http.upload is a stub): the server is given the archive.
        String sound = counted.getHeadword() + ".aac";
        // The archive holds one entry, SoundDatas/ plus the headword and ".aac", with the text
        // "voice".
        server.putRecordings(userId, zip("SoundDatas/" + sound, "voice"));

        // The same menu item now logs out, after its confirmation.
        shadowOf(more).clickMenuItem(R.id.action_settings);
        confirm();
        assertNull(UserManager.getInstance().getCurrentUser());
        assertEquals(text(R.string.action_setting_login), menuTitle(more));

        // A fresh install: no learning data, no recordings; the same user logs in again.
        WordBank bank = WordBank.getInstance();
        // These calls clear every kind of data set above, plus recordings below.
        bank.resetAllCounts();
        bank.resetAllLastResults();
        bank.resetAllLevels();
        bank.clearAllNotes();
        bank.clearAllDeleted();
        new SoundRecorder(app).deleteAllSounds();
        logIn(EMAIL, PASSWORD);
        // Again a pause and resume picks up the new login before the restore row is awaited.
        screen.pause().resume();
        await(() -> rowText(more, RESTORE_ROW).getVisibility() == View.VISIBLE);

        assertEquals(text(R.string.data_restore_finished), toastAfter(() -> {
            clickRow(more, RESTORE_ROW);
            confirm();
        }));
        bank.rebuildIndex();
        Word c = bank.findWord(counted.getId()), s = bank.findWord(starred.getId()), h = bank.findWord(hidden.getId());
        assertEquals(1, c.getCorrectedTimes());
        assertEquals(1, c.getWrangTimes());
        assertEquals(-1, c.getLastResultType());
        assertEquals(2, s.getFavoriteLevel());
        assertEquals(memo, s.getMemo());
        // The hidden flag came back, while the counted word stayed visible, so restore did not
        // mark every word.
        assertTrue(h.isDeleted());
        assertFalse(c.isDeleted());
        assertTrue(new SoundRecorder(app).soundExists(sound));
    }

    /** Backup and restore need a signed-in user, restore a backup; a failed call names why. */
    @Test
    public void backupAndRestoreNeedAUserABackupAndTheServer() {
        SetMoreActivity more = Robolectric.buildActivity(SetMoreActivity.class).setup().visible().get();
        // Signed out, both rows refuse with the login message and show no confirmation.
        assertEquals(text(R.string.user_has_to_login_for_this_menu), toastAfter(() -> clickRow(more, BACKUP_ROW)));
        assertEquals(text(R.string.user_has_to_login_for_this_menu), toastAfter(() -> clickRow(more, RESTORE_ROW)));

        signUpAccount(EMAIL, "amy", PASSWORD);
        logIn(EMAIL, PASSWORD);
        SetMoreActivity signedIn = Robolectric.buildActivity(SetMoreActivity.class).setup().visible().get();
        // Signed in but with no backup made, restore refuses.
        assertEquals(text(R.string.no_user_data), toastAfter(() -> clickRow(signedIn, RESTORE_ROW)));

        // With the server stopped the backup fails; the toast must carry text after the failure
        // prefix, the reason.
        server.stop();
        String answer = toastAfter(() -> {
            clickRow(signedIn, BACKUP_ROW);
            confirm();
        });
        assertTrue(answer, answer.startsWith(text(R.string.data_backup_failed_brackets))
                && answer.length() > text(R.string.data_backup_failed_brackets).length());
    }

    /** A closed set-more screen is no longer among the log-off and avatar listeners. */
    @Test
    public void aClosedScreenStopsListening() throws Exception {
        String[] types = {"User_log_off_finished", "Sns_Avatar_download_Finished"};
        int[] before = {listeners(types[0]), listeners(types[1])};
        ActivityController<SetMoreActivity> screen = Robolectric.buildActivity(SetMoreActivity.class).setup();
        // Only the log-off count is checked after setup; for both types, destroy must bring the
        // count back to its value before.
        assertEquals(before[0] + 1, listeners(types[0]));
        screen.pause().stop().destroy();
        assertEquals(before[0], listeners(types[0]));
        assertEquals(before[1], listeners(types[1]));
    }

    private static String menuTitle(SetMoreActivity more) {
        Toolbar toolbar = more.findViewById(R.id.toolbar);
        // Right after setup the menu may not yet hold the item, so the looper is run until it
        // does.
        await(() -> toolbar.getMenu().findItem(R.id.action_settings) != null);
        return toolbar.getMenu().findItem(R.id.action_settings).getTitle().toString();
    }

    private static TextView rowText(SetMoreActivity more, int row) {
        ListView list = more.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        return list.getChildAt(row).findViewById(R.id.description);
    }

    private static void clickRow(SetMoreActivity more, int row) {
        ListView list = more.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        // performItemClick returns true only when a listener handled the click, and gets the row
        // view, position and id.
        assertTrue(list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row)));
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the archive's end records, so toByteArray is called only after
        // the try block.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes("UTF-8"));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }
}
