/*
 * Posts the daily notification and re-arms the daily reminder after the device boots. A boot
 * broadcast only reads the stored hour and minute from LocalData and passes them to
 * SettingActivity.setReminder, then returns without notifying. Any other broadcast calls
 * showNotification. It picks a random row id from the shared DBHelper that App creates, puts that
 * row's text in the notification, and makes a tap open ContentActivity with the id as an extra.
 * One request code serves as both the PendingIntent code and the notification id, so each new
 * notification replaces the last one.
 */
package norvivan.mani.psychology;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Random;

import norvivan.mani.psychology.activity.ContentActivity;
import norvivan.mani.psychology.activity.SettingActivity;
import norvivan.mani.psychology.model.Data;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Shared by the PendingIntent and notify, so a new notification takes the place of the
     * previous one instead of stacking.
     */
    public static final int DAILY_REMINDER_REQUEST_CODE = 100;
    String TAG = "AlarmReceiver";
    static DBHelper dbHelper;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast with a null action, or any action other than boot, skips this block and ends
        // in showNotification below.
        if (intent.getAction() != null && context != null) {
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                Log.d(TAG, "onReceive: BOOT_COMPLETED");
                // Set the alarm here.
                LocalData localData = new LocalData(context);
                // The return keeps a reboot from also posting a notification; it only schedules
                // the next one.
                SettingActivity.setReminder(context, AlarmReceiver.class, localData.get_hour(), localData.get_min());
                return;
            }
        }

        Log.d(TAG, "onReceive: ");
        showNotification(context);
    }

    public static void showNotification(Context context) {

        // Points the static field at the helper App builds in onCreate, so every call reads the
        // same database.
        dbHelper = App.getDB();

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent = new Intent(context, ContentActivity.class);

        int maxNumber = dbHelper.numberOfRows();

        // Row ids start at 1
        Random random = new Random();
        // nextInt(maxNumber) gives 0 to maxNumber - 1, so with 10 rows the id falls in 1 to 10.
        // The table needs at least one row, because nextInt rejects a bound of zero or less.
        int randomNumber = random.nextInt(maxNumber) + 1;

        intent.putExtra("position", -1);
        // The key says main_category, but the value is the random row id as a string, for example
        // "7".
        intent.putExtra("main_category", String.valueOf(randomNumber));
        intent.putExtra("random", "false");

        ArrayList<Data> data = dbHelper.getData(randomNumber);
        // getData returns a one-element list for the chosen id, so index 0 is that row and value
        // is its text.
        String message = data.get(0).value;


        // If ContentActivity is already in the task, any activities above it are closed and the
        // intent goes to that instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps the same PendingIntent for this request code but swaps in the
        // new extras, so a tap opens the latest random row and not an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating one that already exists with the same id
        // just updates its name and description, so repeating this on each notification is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.default_notification_channel_id), "Psychology Channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Psychology Channel.");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            // The pattern alternates wait and vibrate durations in milliseconds, starting with a
            // 100 ms wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                .setContentTitle("Daily Psychology Notification")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.drawable.favorite1)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.favorite1))
                .setContentIntent(pendingIntent).build();
        mNotificationManager.notify(DAILY_REMINDER_REQUEST_CODE, notification);

    }

}
