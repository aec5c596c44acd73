/*
 * Holds the current user's LoginResponse in a lazily created singleton. When the held value is
 * missing or has no user detail, it is refilled from the JSON saved under preference key "16". The
 * class also acts as listener and callback for requests. A response replaces the held info and is
 * posted as event 1 on EventBus channel 1, and an error is posted as event 2 on that channel.
 */
package free.mobilerecharge.com.controller;

import android.content.Context;
import android.text.TextUtils;

import free.mobilerecharge.com.RewardApplication;
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.api.GetUserDetailRequest;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.LoginResponse;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.ResponseListener;
import free.mobilerecharge.com.scheduler.BaseRequest.RechargeCallback;

public class OfflineInfoManager implements ResponseListener, RechargeCallback {

    private static OfflineInfoManager instance = null;
    /**
     * Starts as an empty LoginResponse rather than null, so the first getInfo() finds no user
     * detail and tries the saved copy.
     */
    LoginResponse info = new LoginResponse();

    public static OfflineInfoManager getInstance() {
        if (instance == null) {
            instance = new OfflineInfoManager();
        }

        return instance;
    }

    public void setInfo(LoginResponse info) {
        this.info = info;
    }

    public LoginResponse getInfo() {
        // If the saved JSON is absent or empty, the held value is returned unchanged, which may be
        // the empty starting object or null.
        if (info == null) {
            loadOfflineInfo(RewardApplication.appContext);
        } else if (info != null) {
            if (info.getUserDetail() == null)
                loadOfflineInfo(RewardApplication.appContext);
        }
        return info;
    }

    /**
     * Returns the held value without trying the saved copy, so the result can still lack user
     * detail.
     */
    public LoginResponse peekInfo() {

        return info;

    }

    private void loadOfflineInfo(Context context) {
        String detailJSON = AppPreferences.getInstance(context).getPreference("16");
        if (!TextUtils.isEmpty(detailJSON)) {
            LoginResponse info = GetUserDetailRequest.parseUserDetail(detailJSON);
            setInfo(info);
            AppLogger.logError("getOfflineInfo: " + detailJSON);
        }
    }

    @Override
    public void onError(ApiError error) {
        EventBus.getInstance().getChannel(1).post(2, error);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResponse(ResponsePayload data, int reqId) {
        // The cast accepts only LoginResponse payloads; any other payload type throws here.
        info = ((LoginResponse) data);
        EventBus.getInstance().getChannel(1).post(1, info);
    }

    /**
     * Failures reach subscribers only through onError; a request's start publishes nothing.
     */
    @Override
    public void onRequestStarted() {

    }
}
