/*
 * Covers the settings screen's switches, the daily reminder and the receivers behind it under
 * Robolectric. settings builds a fully set up SettingActivity, and click clicks in whatever screen
 * the controller currently holds, then runs the main looper. assertDailyAlarmAt recomputes the
 * next occurrence of a time and checks it against the single alarm the shadow AlarmManager holds.
 * Each test reads stored values back through the same stores the app uses: default shared
 * preferences for the switches and LocalData for the reminder time.
 */
package norvivan.mani.psychology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import norvivan.mani.psychology.activity.ContentActivity;
import norvivan.mani.psychology.activity.MainActivity;
import norvivan.mani.psychology.activity.SettingActivity;
import norvivan.mani.psychology.model.Data;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    private static ActivityController<SettingActivity> settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup();
    }

    /** Clicks in the screen the controller holds now, which is the new one after a recreate. */
    private static void click(ActivityController<SettingActivity> settings, int id) {
        settings.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts the one alarm is a daily RTC_WAKEUP at the next hour:min, sent to AlarmReceiver. */
    private static void assertDailyAlarmAt(Context context, int hour, int min) {
        List<ScheduledAlarm> alarms =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly one alarm, so setting a new time must replace the old alarm rather than add one.
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, min);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time that is not later than now rolls to tomorrow: at 14:30, 09:00 gives tomorrow
        // 09:00 and 15:00 gives today 15:00; a time equal to now also rolls over.
        if (!next.after(Calendar.getInstance())) next.add(Calendar.DATE, 1);
        assertEquals(next.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(new ComponentName(context, AlarmReceiver.class),
                shadowOf(alarm.operation).getSavedIntent().getComponent());
    }

    @Test
    public void nightModeSwitchIsStoredAppliedAndReappliedOnNextStart() throws Exception {
        // Robolectric's activities share the app's Resources, and two or more live AppCompat
        // screens recreated together for a night mode change keep recreating each other. Earlier
        // tests in this sandbox leave undestroyed screens in AppCompat's static list, so empty it
        // and use a single screen.
        Field live = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        live.setAccessible(true);
        ((Collection<?>) live.get(null)).clear();
        ActivityController<SettingActivity> settings = settings();
        click(settings, R.id.night_mode_switch);
        // The first click turns night mode on, so it starts off here.
        assertTrue(App.getInstance().isNightModeEnabled());
        // Default false, so an absent key cannot pass.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(App.NIGHT_MODE, false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Clearing the mode and rerunning onCreate proves the start-up code restores it from the
        // stored preference.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The rebuilt screen must show the switch still on.
        assertTrue(((CompoundButton) settings.get().findViewById(R.id.night_mode_switch)).isChecked());

        click(settings, R.id.night_mode_switch);
        // Default true here, so only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(App.NIGHT_MODE, true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void mainStartVibratesOnlyWithVibrateSwitchOn() {
        ActivityController<SettingActivity> settings = settings();
        // The first click turns vibration off and the second turns it back on, so the stored
        // setting starts enabled.
        click(settings, R.id.vibrate_switch);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(shadowOf(vibrator).isVibrating());

        click(settings, R.id.vibrate_switch);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void pickedReminderTimeIsStoredAndReplacesTheDailyAlarm() {
        SettingActivity activity = settings().get();
        Calendar now = Calendar.getInstance();
        // One pick two hours after now and one two hours before now; at 10:xx the picks are 12:07,
        // later today, and 08:45, which rolls to tomorrow, so both branches of assertDailyAlarmAt
        // run.
        int[][] picks = {{(now.get(Calendar.HOUR_OF_DAY) + 2) % 24, 7},
                {(now.get(Calendar.HOUR_OF_DAY) + 22) % 24, 45}};
        // The picker first shows 09:00 when no time is stored, then the time picked before.
        int[] shown = {9, 0};
        for (int[] pick : picks) {
            activity.findViewById(R.id.reminder_btn).performClick();
            TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
            ShadowTimePickerDialog shadow = shadowOf(dialog);
            assertEquals(shown[0], shadow.getHourOfDay());
            assertEquals(shown[1], shadow.getMinute());
            dialog.updateTime(pick[0], pick[1]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // A new LocalData reads back what the app stored.
            LocalData stored = new LocalData(app);
            assertEquals(pick[0], stored.get_hour());
            assertEquals(pick[1], stored.get_min());
            // Shown zero-padded as HH:MM, e.g. 8 and 45 give 08:45; Locale.US keeps the digits
            // ASCII.
            assertEquals(String.format(Locale.US, "%02d:%02d", pick[0], pick[1]),
                    ((TextView) activity.findViewById(R.id.reminder_time)).getText().toString());
            // Only one alarm after the second pick shows it replaced the first.
            assertDailyAlarmAt(activity, pick[0], pick[1]);
            shown = pick;
        }
    }

    @Test
    public void alarmPostsAFactWhoseNotificationOpensIt() {
        // The receiver is called directly with the app as context, as the alarm would deliver it.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        List<Notification> posted =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Daily Psychology Notification", notification.extras.getString(Notification.EXTRA_TITLE));
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        List<String> facts = new ArrayList<>();
        for (Data data : App.getDB().getAllData()) facts.add(data.value);
        // The text must be one of the stored facts; which one is not fixed.
        assertTrue(facts.contains(text));

        // The tap intent is read from the notification's PendingIntent and used to build the
        // screen it would open.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ((TextView) content.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void bootCompletedReArmsStoredTimeWithoutNotifying() {
        // Five hours ahead, so the stored time never equals now.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 5) % 24;
        new LocalData(app).set_time(hour, 30);
        // Sent as a broadcast, so the receiver is reached through its registration rather than
        // called directly.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertDailyAlarmAt(app, hour, 30);
        // Booting re-arms the alarm but must post nothing.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
