/*
 * Receives push messages and turns their "data" JSON into either a stored protocol value or a
 * system notification. onMessageReceived drops messages without data. handleMessage reads code and
 * msg: code "11" stores msg as the protocol, while codes "1", "2" and "3" build a notification
 * that opens AlertActivity and post events 54 and 55 on channel 3 unless the code is "3".
 * onNewToken forwards new tokens to MyFirebaseInstanceIDService.
 */
package free.mobilerecharge.com;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.events.EventMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("data");
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        Log.d("MyFirebaseMsgService", "Notification Message Body: " + message);
        if (TextUtils.isEmpty(message)) return;
        handleMessage(message);
    }

    private void handleMessage(String message) {
        String msg = "";
        String code = "1";
        // Defaults apply when parsing fails. Invalid JSON keeps code "1" and msg "", so a
        // notification with empty text is still shown. If code parses but msg is missing, the
        // parsed code is kept and msg stays empty.
        try {
            JSONObject msgObject = new JSONObject(message);
            code = msgObject.getString("code");
            msg = msgObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (code.equalsIgnoreCase("11")) {
            AppPreferences.getInstance(this).setProtocol(msg);
            return;
        }
        // Any code other than "1", "2", "3" or "11" is ignored.
        if ((code.equalsIgnoreCase("1") || code.equalsIgnoreCase("2") || code.equalsIgnoreCase("3"))) {
            Intent intent = new Intent(this, AlertActivity.class);
            intent.putExtra("message", msg);
            intent.putExtra("code", code);
            // The rate flag is set for code "2", or for any message containing "Recharge
            // successfu" whatever its code.
            if (msg.contains("Recharge successfu") || code.equalsIgnoreCase("2")) {
                intent.putExtra("display_rate", true);
            }
            if (code.equalsIgnoreCase("3")) {
                intent.putExtra("isAyetOpen", true);
            }
            // Its own request code per message, or the next message would reuse this intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

            final String CHANNEL_ID = "mobile-01";
            final String CHANNEL_NAME = "free_mobile_recharge";
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String description = getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                mChannel.setDescription(description);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setLargeIcon(icon);
            mBuilder.setContentTitle(getString(R.string.app_name));
            mBuilder.setContentText(msg);
            mBuilder.setAutoCancel(true);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(msg);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentIntent(pendingIntent);
            // configureNotification replaces the small icon set above and, from Lollipop, also
            // sets the accent color.
            mBuilder.setSmallIcon(configureNotification(mBuilder));
            // The notification id also comes from the current time, so each message gets its own
            // notification instead of replacing the last.
            mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
            if (!code.equalsIgnoreCase("3")) {

                EventMessage eventMessage = EventBus.getInstance().getChannel(3);
                eventMessage.post(54, "");
                eventMessage.post(55, "");
            }

        }


    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLogger.logErrorWithTag("MyFirebaseMsgService", "onNewToken: " + token);
        MyFirebaseInstanceIDService.sendRegistrationToServer(this, token);

    }

    // Sets the accent color on Lollipop and newer and returns the matching small icon.
    private int configureNotification(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(0x00454544);
            return R.drawable.ic_launcher_white;
        } else {
            return R.drawable.ic_launcher;
        }

    }

}
