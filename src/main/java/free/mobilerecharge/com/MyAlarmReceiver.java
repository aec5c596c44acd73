/*
 * Handles alarm broadcasts by action. "ACTION_AYET_OPEN", compared ignoring case, shows an offers
 * notification and calls setAyetOpenAlarm again. Any other action, including none, shows a
 * check-in notification whose amount is picked from a '#'-separated preference string by the
 * stored count, stores a check time, and re-arms the check-in alarm when check-in is enabled. Both
 * notifications use the same custom layout and the "mobile-01" channel with fixed ids, 2 and 1, so
 * each replaces its own earlier one.
 */
package free.mobilerecharge.com;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;

/**
 * Class which listens to the changes to the alarm and receives it
 */

public class MyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.logErrorWithTag("MyAlarmReceiver", "onReceive");
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_AYET_OPEN")) {
            showAyetNotification(context);
            AppUtils.setAyetOpenAlarm(context);
        } else {
            AppPreferences prefs = AppPreferences.getInstance(context);
            String splitString = prefs.getCheckedString();
            // The check-in string holds '#'-separated amounts, and the stored count picks one:
            // "5#10#15" with count 1 shows "10".
            String[] value = splitString.split("#");
            try {
                showCheckinNotification(context, value[prefs.getCheckedCount()]);
            } catch (Exception e) {
                // Reset the values and show the alert
                prefs.setCheckedCount(0);
                showCheckinNotification(context, value[prefs.getCheckedCount()]);
            }
            // The stored check time is one second (1000 ms) after now.
            long checkTime = System.currentTimeMillis() + 1000;
            prefs.setCheckedTime(checkTime);
            // The check-in alarm is re-armed only while the stored flag equals "1" ignoring case;
            // otherwise no further check-in alarm is set from here.
            if (!TextUtils.isEmpty(prefs.getCheckInEnable()) && prefs.getCheckInEnable().equalsIgnoreCase("1"))
                AppUtils.setCheckInAlarm(context);
        }
    }

    /**
     * Builds the offers notification from the check-in layout with the amount view hidden. Tapping
     * it opens AlertActivity with isAyetOpen set.
     */
    private void showAyetNotification(Context context) {
        try {
            Intent intent = new Intent(context, AlertActivity.class);
            intent.putExtra("isAyetOpen", true);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Request code 2 keeps it
            // apart from the check-in one, which uses 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_ONE_SHOT);
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_chekin_notification);
            contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
            contentView.setTextViewText(R.id.title, "More Offers");
            contentView.setViewVisibility(R.id.tvRupee, View.GONE);

            contentView.setTextViewText(R.id.subtitle, "Tap to earn more money with new excited offers. Complete offers and recharge your mobile");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from Android O. Creating "mobile-01" again does not
            // duplicate it, and the builder below uses that id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String description = context.getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel("mobile-01", "free_mobile_recharge", importance);
                mChannel.setDescription(description);
                notificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context, "mobile-01");
            notiBuilder.setSmallIcon(R.drawable.ic_launcher_white);
            notiBuilder.setContent(contentView);
            notiBuilder.setContentIntent(pendingIntent);
            notiBuilder.setCustomBigContentView(contentView);
            Notification notification = notiBuilder.build();
            // Dismiss the notification when it is tapped
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Play the default sound and vibrate
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notificationManager.notify(2, notification);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }


    }

    /**
     * Shows the check-in notification with the amount as "+ Rs. " followed by the value. Tapping
     * it opens AlertActivity with isCheckedIn set.
     */
    private void showCheckinNotification(Context context, String value) {
        try {
            Intent intent = new Intent(context, AlertActivity.class);
            intent.putExtra("isCheckedIn", true);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_chekin_notification);
            contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
            contentView.setTextViewText(R.id.tvRupee, "+ Rs. " + value);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String description = context.getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel("mobile-01", "free_mobile_recharge", importance);
                mChannel.setDescription(description);
                notificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context, "mobile-01");
            notiBuilder.setSmallIcon(R.drawable.ic_launcher_white);
            notiBuilder.setContent(contentView);
            notiBuilder.setContentIntent(pendingIntent);
            notiBuilder.setCustomBigContentView(contentView);
            Notification notification = notiBuilder.build();
            // Dismiss the notification when it is tapped
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Play the default sound and vibrate
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notificationManager.notify(1, notification);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }
}
