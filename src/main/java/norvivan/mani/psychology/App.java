/*
 * Holds process-wide state for the app: a static reference to the running instance, the night-mode
 * and vibrate flags, and the shared DBHelper. onCreate loads both flags from the default
 * SharedPreferences, applies the night theme, opens the database and seeds it when the table is
 * empty. Each setter updates the in-memory flag and saves it under the same key that onCreate
 * reads. The night-mode setter also re-applies the theme.
 */
package norvivan.mani.psychology;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

public class App extends Application {

    private static App singleton;

    private boolean isNightModeEnabled = false;

    private boolean isVibrateModeEnabled = true;

    public static final String NIGHT_MODE = "NIGHT_MODE";

    public static final String VIBRATE_MODE = "VIBRATE_MODE";

    public static DBHelper dbHelper;

    public static App getInstance() {
        if (singleton == null) {
            singleton = new App();
        }
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the instance the system created, so getInstance returns the running application.
        singleton = this;

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        isNightModeEnabled = preferences.getBoolean(NIGHT_MODE, false);
        // Applied in onCreate, which runs before any activity is created, so the first screen
        // already has the saved theme.
        applyNightMode();

        isVibrateModeEnabled = preferences.getBoolean(VIBRATE_MODE, true);

        dbHelper = new DBHelper(this);

        // Seeds only an empty table. That happens on first launch, and also after onUpgrade drops
        // and recreates the table: the count then reads 0 and the data is inserted again.
        if(dbHelper.numberOfRows() == 0) {
            DataGenerator.insertData(dbHelper, this);
        }

    }

    public static DBHelper getDB() {
        return dbHelper;
    }

    public boolean isNightModeEnabled() {
        return isNightModeEnabled;
    }

    public boolean isVibrateModeEnabled() {
        return isVibrateModeEnabled;
    }

    public void setIsNightModeEnabled(boolean isNightModeEnabled) {

        this.isNightModeEnabled = isNightModeEnabled;

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(NIGHT_MODE, isNightModeEnabled);
        // apply writes to disk asynchronously, while the field above already holds the new value.
        editor.apply();
        applyNightMode();
    }

    private void applyNightMode() {
        AppCompatDelegate.setDefaultNightMode(isNightModeEnabled ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public void setIsVibrateModeEnabled(boolean isVibrateModeEnabled) {

        this.isVibrateModeEnabled = isVibrateModeEnabled;

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(VIBRATE_MODE, isVibrateModeEnabled);
        editor.apply();
    }
}
