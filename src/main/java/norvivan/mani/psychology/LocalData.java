/*
 * Stores the reminder's hour and minute in the "reminder" preferences, which get_hour and get_min
 * read back.
 */
package norvivan.mani.psychology;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time of the daily reminder, 9:00 until one is chosen.
 */
public class LocalData {

    private static final String PREFS_NAME = "reminder";
    private static final String HOUR = "hour";
    private static final String MIN = "min";

    private final SharedPreferences preferences;

    public LocalData(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int get_hour() {
        return preferences.getInt(HOUR, 9);
    }

    public int get_min() {
        return preferences.getInt(MIN, 0);
    }

    public void set_time(int hour, int min) {
        // Both values go in one edit, so a read never sees a new hour with an old minute; apply
        // updates memory at once and writes to disk later.
        preferences.edit().putInt(HOUR, hour).putInt(MIN, min).apply();
    }
}
