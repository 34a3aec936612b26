/*
 * Each control reads its current value on create and writes changes straight back: the two
 * switches through App's settings, and the reminder button through LocalData and setReminder. The
 * reminder label is redrawn from LocalData after every change, so it shows what was stored.
 * setReminder is static and needs only a Context, not this screen.
 */
package norvivan.mani.psychology.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.util.Calendar;
import java.util.Locale;

import norvivan.mani.psychology.AlarmReceiver;
import norvivan.mani.psychology.App;
import norvivan.mani.psychology.LocalData;
import norvivan.mani.psychology.R;

/**
 * Night mode, vibrate, and the time of the daily reminder.
 */
public class SettingActivity extends AppCompatActivity {

    private LocalData localData;
    private TextView reminder_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // This must come before showReminderTime and before any click, since both read localData.
        localData = new LocalData(this);

        SwitchCompat night_mode_switch = findViewById(R.id.night_mode_switch);
        // The stored value is set before the listener is attached, so loading the screen does not
        // write it back.
        night_mode_switch.setChecked(App.getInstance().isNightModeEnabled());
        night_mode_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                App.getInstance().setIsNightModeEnabled(isChecked);
            }
        });

        SwitchCompat vibrate_switch = findViewById(R.id.vibrate_switch);
        vibrate_switch.setChecked(App.getInstance().isVibrateModeEnabled());
        vibrate_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                App.getInstance().setIsVibrateModeEnabled(isChecked);
            }
        });

        reminder_time = findViewById(R.id.reminder_time);
        showReminderTime();
        findViewById(R.id.reminder_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored time, 9:00 until one is set, and uses a 24-hour
                // clock only if the device does.
                new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The time is stored first, so showReminderTime reads back the new value;
                        // setReminder then schedules from the same hour and minute.
                        localData.set_time(hourOfDay, minute);
                        setReminder(SettingActivity.this, AlarmReceiver.class, hourOfDay, minute);
                        showReminderTime();
                    }
                }, localData.get_hour(), localData.get_min(), DateFormat.is24HourFormat(SettingActivity.this)).show();
            }
        });
    }

    private void showReminderTime() {
        // Locale.US keeps Latin digits in every locale, so 7 and 5 become 07:05.
        reminder_time.setText(String.format(Locale.US, "%02d:%02d", localData.get_hour(), localData.get_min()));
    }

    /**
     * Schedules a broadcast to cls at the next hour:min and every day after. The fixed request code
     * makes each call replace the alarm set before.
     */
    public static void setReminder(Context context, Class<?> cls, int hour, int min) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, min);
        // Zeroing seconds and milliseconds makes the alarm fire at the start of the chosen minute.
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time not strictly after now moves to tomorrow. At 10:30, a choice of 9:00 first fires
        // tomorrow at 9:00, and a time equal to this exact millisecond also waits a day.
        if (!time.after(now)) {
            time.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AlarmReceiver.DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats the broadcast
        // every 24 hours from the first one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
