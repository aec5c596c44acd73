/*
 * Schedules and cancels one-shot wake-up alarms that broadcast to MyAlarmReceiver. setAlarm and
 * cancelAlarm both rebuild the PendingIntent through alarmIntent. The rebuilt one matches the
 * scheduled alarm because it has the same component, action and request code.
 */
package free.mobilerecharge.com.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import free.mobilerecharge.com.MyAlarmReceiver;

/**
 * Sets and cancels the app's alarms. Each alarm is a broadcast to MyAlarmReceiver whose intent
 * action names it, so one action has at most one alarm and setting it again replaces it.
 */
public class AlarmHelper {

    private static PendingIntent alarmIntent(Context context, String action) {
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        intent.setAction(action);
        // Request code 0 is shared by every action, so alarms stay apart only through the action.
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, and FLAG_IMMUTABLE is required from
        // Android 12 on.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Fires at timeMillis (wall-clock time), waking the device.
     */
    public static void setAlarm(Context context, String action, long timeMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set is inexact on newer Android versions, so delivery may come somewhat after
        // timeMillis.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, alarmIntent(context, action));
    }

    public static void cancelAlarm(Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = alarmIntent(context, action);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent itself as well removes it from the system, so the next
        // getBroadcast for this action creates a fresh one.
        pendingIntent.cancel();
    }
}
