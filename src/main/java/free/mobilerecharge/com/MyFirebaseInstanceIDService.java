/*
 * Pushes a messaging token to the server for the logged-in user. sendRegistrationToServer does
 * nothing for an empty token, an empty user id, or a token equal, ignoring case, to the stored
 * device id. Otherwise it calls updateDeviceToken and stores the token only when a response
 * arrives.
 */
package free.mobilerecharge.com;

import android.content.Context;
import android.text.TextUtils;

import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

public class MyFirebaseInstanceIDService {

    /**
     * Sends the token to the server for the logged-in user when it differs from the stored one.
     *
     * @param token The new token.
     */
    public static void sendRegistrationToServer(Context context, final String token) {
        if (TextUtils.isEmpty(token)) return;
        final AppPreferences prefs = AppPreferences.getInstance(context);
        String userId = prefs.getUid();
        // For example, a stored device id "abc" with token "ABC" sends nothing, while token "abd"
        // is sent.
        if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(prefs.getDeviceId()) || !prefs.getDeviceId().equalsIgnoreCase(token))) {

            ApiClient apiClient = new ApiClient(context);
            apiClient.updateDeviceToken(userId, token, new BaseRequest.RechargeCallback() {
                @Override
                public void onResponse(ResponsePayload payload, int reqCode) {
                    StatusResponse statusResponse = (StatusResponse) payload;
                    AppLogger.logError("sendRegistrationToServer: ** " + statusResponse.getStatus());
                    AppLogger.logError("sendRegistrationToServer: ** " + statusResponse.getMessage());
                    // The token is saved whatever status came back. After an error nothing is
                    // saved, so the next call with the same token sends it again.
                    prefs.setDeviceId(token);
                }

                @Override
                public void onRequestStarted() {

                }

                @Override
                public void onError(ApiError error) {

                }
            });
        }
    }
}
