/*
 * Drives the reminder feature in three ways: through the RootActivity settings panel with the
 * RootScreens helpers, through direct calls on RemindScheduler, and by rebuilding the scheduler to
 * read its stored settings. Alarms are read from Robolectric's shadow AlarmManager and keyed by
 * their PendingIntent request code. startScheduler runs before each test and puts a new object
 * into the static instance field by reflection. getInstance therefore returns that new object, and
 * the third test calls startScheduler again to stand for an app restart.
 */
package remind;

import static com.ko.toeic.categoryword.root.RootScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.*;

import com.ko.android.customui.SlideUpView;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Job 8: the reminder settings, the reminders scheduled in the background, their notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemindTest {
    /**
     * One day in milliseconds (86,400,000). It is the expected repeat interval and the step for
     * come-back offsets.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private Application app;

    /** The scheduler is built once per process, with its Application: each test repeats that start. */
    @Before
    public void startScheduler() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Constructor<RemindScheduler> make = RemindScheduler.class.getDeclaredConstructor();
        make.setAccessible(true);
        Field instance = RemindScheduler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // null is passed because the field is static. The object put here is what getInstance
        // returns.
        instance.set(null, make.newInstance());
    }

    /** Scheduled alarms by request code (1 daily, 3/7/15/30 come-back). */
    private Map<Integer, ScheduledAlarm> alarms() {
        // A TreeMap keeps the codes sorted, so keySet prints as "[1, 3, 7, 15, 30]". If two alarms
        // share a code, the later one replaces the earlier.
        Map<Integer, ScheduledAlarm> byCode = new TreeMap<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            byCode.put(shadowOf(alarm.operation).getRequestCode(), alarm);
        }
        return byCode;
    }

    @Test
    public void settingsPanelSavesAtOnceBackgroundSchedulesForegroundCancelsAndTheAlarmNotifies() {
        ActivityController<RootActivity> controller = startRoot();
        RootActivity root = controller.get();
        ViewGroup settings = openSettings(root);
        ListView menu = settings.findViewById(R.id.list);
        // Row 8 of the settings list opens the reminder panel inside a SlideUpView.
        tapRow(menu, 8);
        ViewGroup panel = (ViewGroup) findIn(settings, SlideUpView.class);
        Switch on = (Switch) findIn(panel, Switch.class);
        TimePicker time = (TimePicker) findIn(panel, TimePicker.class);
        // A fresh scheduler starts with the reminder switched on.
        assertTrue(on.isChecked());
        // Switching off updates the row's text at once, with no save button.
        on.performClick();
        assertEquals(root.getString(R.string.remind_disable),
                text(row(menu, 8), R.id.remindTime));
        // The time is set while the switch is off. Switching back on then shows 07:05, so
        // switching on takes the picker's time.
        time.setHour(7);
        time.setMinute(5);
        on.performClick();
        assertEquals("07:05", text(row(menu, 8), R.id.remindTime));

        // An empty process list makes the stop below count as going to the background, which is
        // when the alarms are scheduled.
        shadowOf((ActivityManager) root.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.emptyList());
        controller.pause().stop();
        assertEquals("[1, 3, 7, 15, 30]", alarms().keySet().toString());
        ScheduledAlarm daily = alarms().get(1);
        assertEquals(DAY, daily.interval);
        // Formatted in the default time zone, the same one the picker used.
        assertEquals("07:05", new SimpleDateFormat("HH:mm").format(daily.triggerAtTime));

        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(daily);
        // Runs the work that the fired alarm posted, so that notification 1 exists.
        idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals(app.getString(R.string.remind), shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RootActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("Remind.kNotification.id", 0));

        // Returning to the foreground cancels every scheduled alarm.
        controller.restart();
        assertTrue(alarms().isEmpty());
        // RootActivity opened from the notification's intent stays open.
        assertFalse(start(RootActivity.class, open).get().isFinishing());
    }

    private static long minute(long millis) {
        // Integer division truncates to a whole minute, e.g. 125,432 → 120,000.
        return millis / 60000 * 60000;
    }

    @Test
    public void dailyReminderComesAtTheNextSetTimeAndComeBackRemindersAfter3_7_15_30Days() throws Exception {
        RemindScheduler scheduler = RemindScheduler.getInstance();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        scheduler.setEnabled(true);
        for (int offset : new int[] {-2, 2}) {
            long now = System.currentTimeMillis();
            long set = minute(now + offset * 60000L);
            // Formatting and then parsing keeps only the hour and minute, so the scheduler
            // receives a time with no day.
            scheduler.setTime(hhmm.parse(hhmm.format(set)));
            scheduler.scheduleReminders();
            // Two minutes ago comes tomorrow; in two minutes comes today (or tomorrow past midnight).
            assertEquals(offset < 0 ? set + DAY : set, alarms().get(1).triggerAtTime);
            for (int days : new int[] {3, 7, 15, 30}) {
                // Each come-back alarm must fall within 61 s of now plus that many days, either
                // way.
                long late = alarms().get(days).triggerAtTime - (now + days * DAY);
                assertTrue(days + " days: " + late, Math.abs(late) < 61000);
            }
        }
        // Disabling removes only the daily alarm (code 1). The four come-back alarms stay.
        scheduler.setEnabled(false);
        scheduler.scheduleReminders();
        assertNull(alarms().get(1));
        assertEquals(4, alarms().size());
    }

    @Test
    public void switchAndTimeSurviveARestartOfTheApp() throws Exception {
        RemindScheduler.getInstance().setEnabled(false);
        RemindScheduler.getInstance().setTime(new SimpleDateFormat("HH:mm").parse("07:05"));
        // Rebuilds the scheduler as a restart would, so the switch and time below come from
        // storage.
        startScheduler();
        assertFalse(RemindScheduler.getInstance().isEnabled());
        assertEquals("07:05", RemindScheduler.getInstance().getTimeText());
    }
}
