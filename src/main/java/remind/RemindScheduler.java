/*
 * Schedules and cancels the app's reminder alarms, and keeps the reminder time and on/off flag in
 * preferences. A single instance, built at class load, restores both settings in its constructor,
 * and setTime and setEnabled write every change straight back as text. scheduleReminders sets a
 * repeating daily alarm plus one-off alarms 3, 7, 15 and 30 days out, each a broadcast to
 * RemindReceiver whose request code doubles as the reminder id; cancelAllReminders rebuilds the
 * same five intents to cancel them. handleReminderIntent turns a fired id into an analytics screen
 * name, and addSettingsView shows a switch and time picker in a slide-up panel that feed
 * setEnabled and setTime.
 */
package remind;

import app.util.Analytics;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.BaseBundle;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TimePicker;

import com.ko.android.customui.SlideUpView;
import com.ko.android.debug.DebugSwitch;
import com.ko.android.remind.RemindReceiver;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEApplication;

import prefs.PreferenceStore;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Built when the class loads and reads TEApplication.appContext then, so that context must already
 * be set.
 */
public class RemindScheduler {
  // a helper class to get and set preferences related with Remind

  private static RemindScheduler instance = new RemindScheduler();
  /**
   * Reminder time of day, of which only hour and minute matter; null means unset, which
   * getTimeText reports as "20:00".
   */
  private Date time = null;
  /**
   * Stays true when nothing is stored for the flag.
   */
  private boolean enabled = true;
  /**
   * Panel shown by addSettingsView; it is non-null from when it is built until it is hidden.
   */
  private SlideUpView slideUpView;

  /**
   * Shared by parseTime and formatTime, so stored and shown times are all 24-hour "HH:mm" text.
   */
  private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
  private Context context = TEApplication.appContext;

  /**
   * Runs once, from the static field initializer, after the instance field initializers, so
   * timeFormat and context are already set. setEnabled runs here before any time is loaded, so the
   * analytics value it reports from this call is always "20:00".
   */
  private RemindScheduler() {
    if (readPref(RemindKeys.enabledKey) != null) {
      setEnabled(Boolean.parseBoolean(readPref(RemindKeys.enabledKey)));
    }

    // Both branches go through setTime, which writes the time back. With nothing stored,
    // getTimeText still sees a null time and gives "20:00", so 20:00 is parsed and saved as the
    // first value; an unparseable stored value leaves time null, and setTime then saves "20:00".
    if (readPref(RemindKeys.timeKey) != null) {
      setTime(parseTime(readPref(RemindKeys.timeKey)));
    } else {
      // default reminder time is 20:00
      setTime(parseTime(getTimeText()));
    }
  }

  /**
   * Fires at the given instant with its seconds set to zero; a repeating alarm then recurs every
   * INTERVAL_DAY after that first trigger. RTC_WAKEUP wakes the device at that wall-clock time.
   */
  private void scheduleAlarm(PendingIntent pendingIntent, Date date, boolean repeating) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // only care for hour and minute
    cal.set(Calendar.SECOND, 0);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (repeating) {
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
          AlarmManager.INTERVAL_DAY, pendingIntent);
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }
  }

  private void cancelAlarm(PendingIntent pendingIntent) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);
  }

  /**
   * The id is both the PendingIntent request code and an extra. Intent matching ignores extras, so
   * a second call with the same id gives back the same PendingIntent with its extras replaced
   * (FLAG_UPDATE_CURRENT). That is what lets cancelAllReminders cancel alarms without knowing
   * which message they carried.
   */
  private PendingIntent createReminderIntent(int id, String title, String msg) {
    Intent intent = new Intent(context, RemindReceiver.class);
    intent.putExtra("Remind.kNotification.id", id);
    intent.putExtra("Remind.kNotification.title", title);
    intent.putExtra("Remind.kNotification.msg", msg);
    return PendingIntent.getBroadcast(context, id, intent,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Returns null on any failure, and setTime then stores "20:00". Parsing ignores field width, so
   * "9:5" is read as 09:05.
   */
  private Date parseTime(String timeText) {
    Date time = null;
    try {
      time = timeFormat.parse(timeText);
    } catch (ParseException e) {
      e.printStackTrace();
    } catch (Throwable e) {
      // any other failure also yields no time
    }

    return time;
  }

  /**
   * Puts today's year, month and date onto the stored hour and minute, taken from the field time,
   * which is also the value the one caller passes. If that moment has passed it moves one day on:
   * a stored 20:00 seen at 21:30 gives 20:00 tomorrow, and seen at 19:00 gives 20:00 today.
   */
  private Date nextAlarmTime(Date time) {
    // get current year, date, month from cal
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int date = calendar.get(Calendar.DATE);

    // get hour, minute, date from time
    calendar.setTime(this.time);
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DATE, date);

    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
      // time is tomorrow
      calendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    return calendar.getTime();
  }

  private String formatTime(Date time) {
    if (time == null) {
      return null;
    }

    return timeFormat.format(time);
  }

  /**
   * The constructor treats a null result as "nothing stored" for the key.
   */
  private String readPref(String key) {
    return PreferenceStore.getString(key, TEApplication.appContext);
  }

  /**
   * A true answer from NotificationManager is final. Only a false one falls through to an app-op
   * check by reflection, which can still return true.
   */
  private boolean checkNotificationPermission(Context context) {

    NotificationManager noteManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);

    if (noteManager.areNotificationsEnabled()) {
      return noteManager.areNotificationsEnabled();
    }

    AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    ApplicationInfo appInfo = context.getApplicationInfo();
    String pkg = context.getApplicationContext().getPackageName();
    int uid = appInfo.uid;

    Class appOpsClass = null;
    try {
      // Looks up checkOpNoThrow(int, int, String) and the static OP_POST_NOTIFICATION code by
      // name; because the field is static, the argument passed to get is ignored.
      appOpsClass = Class.forName(AppOpsManager.class.getName());
      Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
          Integer.TYPE, String.class);
      Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

      int value = (Integer) opPostNotificationValue.get(Integer.class);
      // Allowed only when the mode for this uid and package equals MODE_ALLOWED.
      return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)
          == AppOpsManager.MODE_ALLOWED);

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    // Any reflection failure is logged and reported as notifications not allowed.
    return false;
  }

  private void writePref(String key, String value) {
    PreferenceStore.putString(key, value, TEApplication.appContext);
  }

  // Stored as text, the form readPref gives back to the constructor.
  private void writeBoolPref(String key, boolean value) {
    PreferenceStore.putString(key, String.valueOf(value), TEApplication.appContext);
  }

  /**
   * Picks one of four daily messages at random on each call. Request code 1 is fixed, so a later
   * call replaces the earlier intent's message instead of adding a second alarm. When the flag is
   * off, the same intent is used to cancel.
   */
  private void scheduleDailyReminder() {
    String title = context.getString(R.string.remind);
    String[] dailyRemindMsgs = {context.getString(R.string.daily1), context.getString(R.string.daily2),
        context.getString(R.string.daily3), context.getString(R.string.daily4)
    };

    int index = new Random().nextInt(dailyRemindMsgs.length) % dailyRemindMsgs.length;
    String dailyRemindMsg = dailyRemindMsgs[index];
    int code = 1;
    PendingIntent pendingIntent = createReminderIntent(code, title, dailyRemindMsg);

    if (isEnabled()) {
      scheduleAlarm(pendingIntent, nextAlarmTime(time), true);
    } else {
      cancelAlarm(pendingIntent);
    }
  }

  /**
   * Sets four one-off alarms, with request codes 3, 7, 15 and 30, each that many days from now at
   * the current time of day. Adding to DATE relies on Calendar's lenient rollover: January 30 plus
   * 3 becomes February 2. The codes are fixed, so calling again replaces each earlier alarm and
   * the schedule restarts from the latest call.
   */
  private void scheduleLearningReminders() {
    String title = context.getString(R.string.remind);
    String msg = null;

    int code = 3;
    DebugSwitch.isLoggingOn();

    Calendar cal = Calendar.getInstance();

    cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 3);
    Date date = cal.getTime();

    msg = context.getString(R.string.msg3);
    PendingIntent pendingIntent = createReminderIntent(code, title, msg);
    scheduleAlarm(pendingIntent, date, false);

    cal = Calendar.getInstance();
    cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 7);
    date = cal.getTime();

    code = 7;
    msg = context.getString(R.string.msg7);
    pendingIntent = createReminderIntent(code, title, msg);
    scheduleAlarm(pendingIntent, date, false);

    cal = Calendar.getInstance();
    cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 15);
    date = cal.getTime();

    code = 15;
    msg = context.getString(R.string.msg15);
    pendingIntent = createReminderIntent(code, title, msg);
    scheduleAlarm(pendingIntent, date, false);

    cal = Calendar.getInstance();
    cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 30);
    date = cal.getTime();

    code = 30;
    msg = context.getString(R.string.msg30);
    pendingIntent = createReminderIntent(code, title, msg);
    scheduleAlarm(pendingIntent, date, false);
  }

  public static RemindScheduler getInstance() {
    return instance;
  }

  /**
   * Rebuilds the five intents only to match the existing alarms. The message texts play no part in
   * matching, but the request codes 1, 3, 7, 15 and 30 must stay in step with the scheduling
   * methods.
   */
  public void cancelAllReminders() {
    String title = context.getString(R.string.remind);
    int code = 1;
    PendingIntent dailyPendingIntent = createReminderIntent(code, title,
        context.getString(R.string.daily1));
    code = 3;
    PendingIntent threeDaysPendingIntent = createReminderIntent(code, title,
        context.getString(R.string.msg3));
    code = 7;
    PendingIntent sevenDaysPendingIntent = createReminderIntent(code, title,
        context.getString(R.string.msg7));
    code = 15;
    PendingIntent fifteenDaysPendingIntent = createReminderIntent(code, title,
        context.getString(R.string.msg15));
    code = 30;
    PendingIntent thirtyDaysPendingIntent = createReminderIntent(code, title,
        context.getString(R.string.msg30));

    cancelAlarm(dailyPendingIntent);
    cancelAlarm(threeDaysPendingIntent);
    cancelAlarm(sevenDaysPendingIntent);
    cancelAlarm(fifteenDaysPendingIntent);
    cancelAlarm(thirtyDaysPendingIntent);
  }

  public boolean isNotificationAllowed() {
    return checkNotificationPermission(context);
  }

  public Date getTime() {
    return time;
  }

  public String getTimeText() {
    if (getTime() != null) {
      return formatTime(getTime());
    } else {
      return "20:00";
    }
  }

  /**
   * The id extra reads as 0 when absent, so intents with no reminder id, or with an id other than
   * the five codes, track nothing.
   */
  public void handleReminderIntent(final Intent intent) {
    if (intent != null) {
      final BaseBundle bundle = intent.getExtras();
      if (bundle != null && bundle.getInt("Remind.kNotification.id") != 0) {
        int requestCode = bundle.getInt("Remind.kNotification.id");
        String name;
        switch (requestCode) {
          case 1:
            name = "RemindBackDaily";
            break;
          case 3:
            name = "RemindBackSys3days";
            break;
          case 7:
            name = "RemindBackSys7days";
            break;
          case 15:
            name = "RemindBackSys15days";
            break;
          case 30:
            name = "RemindBackSys30days";
            break;
          default:
            return;
        }
        Analytics.trackScreen(name);
      }
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void scheduleReminders() {
    // schedule daily reminder
    scheduleDailyReminder();

    // set up learning continuity reminders
    scheduleLearningReminders();
  }

  /**
   * Writes through on every call, and a null value is stored as "20:00".
   */
  public void setTime(Date value) {
    time = value;
    writePref(RemindKeys.timeKey, getTimeText());
  }

  /**
   * Saves the flag as "true" or "false" text and reports the current time text. It does not touch
   * the alarms; that takes a scheduleReminders call.
   */
  public void setEnabled(boolean value) {
    enabled = value;
    writeBoolPref(RemindKeys.enabledKey, enabled);
    Analytics.trackAction("RemindDailyTime", getTimeText());
  }

  /**
   * Builds a fresh switch and 24-hour time picker on every call but adds them only when no panel
   * exists. While an earlier panel is still there, the new views are dropped and that panel is
   * opened again.
   */
  public void addSettingsView(RelativeLayout root, TimeChangeListener listener) {
    LinearLayout layout = new LinearLayout(root.getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setBackgroundColor(Color.WHITE);
    Switch swc = new Switch(root.getContext());
    // The switch shows off whenever notifications are blocked, even when the stored flag is true.
    if (isNotificationAllowed()) {
      swc.setChecked(isEnabled());
    } else {
      swc.setChecked(false);
    }

    swc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling saves the flag, then passes the listener the current time text, not the switch
        // state.
        setEnabled(isChecked);
        if (listener != null) {
          listener.onTimeChanged(getTimeText());
        }
      }
    });

    layout.addView(swc);
    int timePickerTheme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;

    TimePicker tp = new TimePicker(new ContextThemeWrapper(root.getContext(), timePickerTheme));
    tp.setIs24HourView(Boolean.TRUE);
    tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
      @Override
      public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Builds unpadded text: hour 9 and minute 5 give "9:5", which parseTime reads as 09:05, so
        // the listener receives "09:05".
        String timeStr = hourOfDay + ":" + minute;
        setTime(parseTime(timeStr));
        if (listener != null) {
          listener.onTimeChanged(getTimeText());
        }
      }
    });

    // Starts the picker at the stored hour and minute.
    Calendar cal = Calendar.getInstance();
    cal.setTime(time);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);

    tp.setHour(hour);
    tp.setMinute(minute);
    layout.addView(tp);

    if (slideUpView == null) {
      slideUpView = new SlideUpView(root.getContext());
      slideUpView.setBackgroundColor(Color.TRANSPARENT);
      tp.setBackgroundColor(Color.WHITE);
      slideUpView.setRootView(root);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);

      slideUpView.addView(layout, params);
      slideUpView.setListener(new SlideUpView.SlideListener() {
        @Override
        public void onHidden() {
          // Clearing the field on hide lets the next addSettingsView call build a new panel with
          // the new views.
          if (slideUpView != null) {
            slideUpView.removeAllViews();
            slideUpView = null;
          }
        }

        @Override
        public void onShown() {

        }
      });
    }
    slideUpView.open();
  }

  public interface TimeChangeListener {

    public void onTimeChanged(String timeText);
  }

  private static abstract class RemindKeys {

    /**
     * Preference keys; the stored values are the "HH:mm" time text and the text "true" or "false".
     */
    static String timeKey = "RemindMeKey" + "." + "kRemindLearn";
    static String enabledKey = "RemindMeKey" + "." + "kRemindSwitch";
  }
}
