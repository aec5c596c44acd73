/*
 * Handles package broadcasts by reading the package name from the intent's data URI. It first
 * skips a fixed set of system and own-app packages. If the name is one of the stored
 * comma-separated campaign packages, it launches that app and reports the install through
 * ApiClient.addInstalledCampaign; a "1" response posts an event on channel 3. Separately, a match
 * against the stored package-search string schedules the campaign callback. Exceptions after the
 * URI is read are caught and printed.
 */
package free.mobilerecharge.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

import java.util.Arrays;
import java.util.regex.Pattern;

public class InstallReceiver extends BroadcastReceiver {
    public InstallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For a data URI such as package:com.example.app, the scheme-specific part is
        // com.example.app.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        AppLogger.logError("app_install " + packageName);
        AppPreferences instance = AppPreferences.getInstance(context);
        try {
            // These names are compared ignoring case. A match returns early, so neither check
            // below runs.
            if (packageName.equalsIgnoreCase("com.google.android.gms")
                    || packageName.equalsIgnoreCase("com.google.android.ims")
                    || packageName.equalsIgnoreCase("com.android.vending")
                    || packageName.equalsIgnoreCase("free.mobilerecharge.com")
                    || packageName.equalsIgnoreCase("com.pocket.onlinefreerecharge")) {
                return;
            }
            AppLogger.logError("app_install 11 " + instance.getPackageString() + " packageName:" + packageName);
            // The whole name must be one entry of the comma-separated list.
            if (Arrays.asList(instance.getPackageString().split(",")).contains(packageName)) {
                // getLaunchIntentForPackage returns null for a package with no launcher activity.
                // In that case nothing is launched, but the install is still reported.
                Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (appIntent != null)
                    context.startActivity(appIntent);
                ApiClient client = new ApiClient(context);
                // onRequestStarted and onError are empty, so a failed report is dropped silently.
                client.addInstalledCampaign(instance.getUid(), packageName, new BaseRequest.RechargeCallback() {
                    @Override
                    public void onRequestStarted() {

                    }

                    @Override
                    public void onResponse(ResponsePayload rawResult, int reqType) {
                        try {

                            StatusResponse response = (StatusResponse) rawResult;

                            // Only status "1" posts the event; other statuses and null responses
                            // are ignored.
                            if (response != null && response.getStatus().equalsIgnoreCase("1")) {
                                EventBus.getInstance().getChannel(3).post(55, "");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiError error) {

                    }
                });
            }
            // Checked independently of the block above, so one install can trigger both. The stored
            // value is "<package>_<uid>_<camp>", and the whole part before "_<uid>_<camp>" must match.
            if (instance.getPackageSearch().matches(Pattern.quote(packageName) + "_[^_]*_[^_]*")) {
                RewardApplication.getInstance().scheduleCampaignCallback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
