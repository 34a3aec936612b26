/*
 * Keeps a launch count and a never-again flag in the "app_rater" preferences. app_launched is the
 * only entry point, and it calls showRateDialog once the count reaches LAUNCHES_UNTIL_PROMPT. Rate
 * now and Never both set the flag, which makes every later app_launched return before it counts.
 * Later leaves both stored values as they are.
 */
package norvivan.mani.psychology;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import norvivan.mani.psychology.activity.MainActivity;

/**
 * Counts launches and, from the third on, offers to rate the app until the user rates it or
 * declines for good.
 */
public class AppRater {

    private static final String PREFS_NAME = "app_rater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";
    static final int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * context must be an Activity, because it is cast for the dialog. The count keeps rising past
     * the threshold, so every launch from the third on prompts: launch 1 stores 1, launch 3 stores
     * 3 and prompts, and launch 4 stores 4 and prompts again.
     */
    public static void app_launched(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        int launchCount = preferences.getInt(LAUNCH_COUNT, 0) + 1;
        // The count is saved before the dialog shows, so a launch that ends on the dialog still
        // counts.
        preferences.edit().putInt(LAUNCH_COUNT, launchCount).apply();
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog((Activity) context, preferences);
        }
    }

    private static void showRateDialog(final Activity activity, final SharedPreferences preferences) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        MainActivity.rateAction(activity);
                    }
                })
                // Later only closes the dialog: the next launch asks again.
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
