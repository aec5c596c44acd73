/*
 * Re-arms the check-in alarm after a broadcast arrives. It reads the stored check-in flag and
 * calls AppUtils.setCheckInAlarm only when that flag equals "1", ignoring case; an empty or other
 * value schedules nothing. The intent's action is not checked, so any broadcast delivered here is
 * handled the same way.
 */
package free.mobilerecharge.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;

public class BootCompleteReceiver extends BroadcastReceiver {

    public BootCompleteReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("boot_boot", "Received BOOT COMPLETED");
        AppPreferences prefs = AppPreferences.getInstance(context);
        String checkInEnable = prefs.getCheckInEnable();
        if (!TextUtils.isEmpty(checkInEnable) && checkInEnable.equalsIgnoreCase("1")) {
            AppUtils.setCheckInAlarm(context);
        }
    }

}
