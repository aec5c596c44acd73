/*
 * Sends each backend call as a BaseRequest and passes its lifecycle back to the caller. Every
 * public request method stores the caller's RechargeCallback in one shared field. It then builds
 * the matching request with this object as its ResponseListener, tags the request with a fixed
 * integer id and executes it. The request reports through onStart, onResponse and onError, and
 * each of these forwards to whichever callback is stored at that moment. The id travels back with
 * the payload, so one callback can serve several kinds of request. The field holds only one
 * callback, so a caller that needs its own events should not start a second request on this
 * instance until the first has answered.
 */
package free.mobilerecharge.com.controller;

import android.content.Context;

import free.mobilerecharge.com.api.AddBonusRequest;
import free.mobilerecharge.com.api.AddInstalledCampaignRequest;
import free.mobilerecharge.com.api.AddReferrerRequest;
import free.mobilerecharge.com.api.CampListRequest;
import free.mobilerecharge.com.api.CampaignCallbackRequest;
import free.mobilerecharge.com.api.ChangeProfileRequest;
import free.mobilerecharge.com.api.CheckInRequest;
import free.mobilerecharge.com.api.DeactivateOfferRequest;
import free.mobilerecharge.com.api.GetUserAmountRequest;
import free.mobilerecharge.com.api.GetUserDetailRequest;
import free.mobilerecharge.com.api.GoogleSignupRequest;
import free.mobilerecharge.com.api.LeaderboardRequest;
import free.mobilerecharge.com.api.PlanDetailsRequest;
import free.mobilerecharge.com.api.RechargeAutoRequest;
import free.mobilerecharge.com.api.UpdateDeviceTokenRequest;
import free.mobilerecharge.com.api.UserHistoryRequest;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;
import free.mobilerecharge.com.scheduler.BaseRequest.RechargeCallback;

public class ApiClient implements ResponseListener {
    /**
     * Handed to every request constructor and not used for anything else here.
     */
    Context context;
    /**
     * Assigned from raw RechargeCallback parameters, so the compiler does not check that the
     * callback really expects a ResponsePayload.
     */
    private RechargeCallback<ResponsePayload> callback;

    public ApiClient(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(ResponsePayload data, int reqId) {
        // With no callback stored, the response is dropped; nothing is kept for a callback set
        // later.
        if (callback != null)
            callback.onResponse(data, reqId);
    }

    @Override
    public void onError(ApiError e) {
        // Follows the same rule as onResponse: an error that arrives while no callback is stored
        // is dropped.
        if (callback != null)
            callback.onError(e);
    }


    public void addInstalledCampaign(String userId, String packageName, RechargeCallback callback) {
        // The callback is stored before execute() so that onStart and every later event find it.
        // Swapping these two steps would let an early event reach the previous caller's callback,
        // or no callback at all.
        this.callback = callback;
        BaseRequest request = new AddInstalledCampaignRequest(context, userId, packageName, this);
        // The id comes back as reqId in onResponse, which tells the callback which request
        // answered. Each request method here uses a different value.
        request.setRequestId(13);
        request.execute();
    }

    public void fetchUserHistory(String userId, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new UserHistoryRequest(context, userId, this);
        request.setRequestId(10);
        request.execute();
    }

    public void fetchLeaderboard(String userId, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new LeaderboardRequest(context, this);
        request.setRequestId(24);
        request.execute();
    }

    public void fetchPlans(String operatorCircleId, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new PlanDetailsRequest(context, operatorCircleId, this);
        request.setRequestId(22);
        request.execute();
    }

    public void fetchUserAmount(String userId, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new GetUserAmountRequest(context, userId, this);
        request.setRequestId(6);
        request.execute();
    }

    public void fetchUserDetail(String userId, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new GetUserDetailRequest(context, userId, this);
        request.setRequestId(16);
        request.execute();
    }

    /**
     * Passed on as the stored callback's onRequestStarted, under the same null rule as the other
     * listener methods.
     */
    @Override
    public void onStart() {
        if (callback != null)
            callback.onRequestStarted();
    }

    /**
     * All recharge fields are strings and are passed on unchanged; the number, amount and date are
     * not checked or formatted here.
     */
    public void requestRecharge(String userId, String number, String amount, String circle, String operatorCode, String operatorName, String rechargeDate, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new RechargeAutoRequest(context, userId, number, amount, circle, operatorCode, operatorName, rechargeDate, this);
        request.setRequestId(9);
        request.execute();
    }

    public void fetchCampaigns(RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new CampListRequest(context, this);
        request.setRequestId(8);
        request.execute();
    }

    public void checkIn(String userId, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new CheckInRequest(context, userId, this);
        request.setRequestId(19);
        request.execute();
    }

    public void updateDeviceToken(String userId, String deviceToken, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new UpdateDeviceTokenRequest(context, userId, deviceToken, this);
        request.setRequestId(11);
        request.execute();
    }

    public void claimReferral(String userId, String imei, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new AddReferrerRequest(context, userId, imei, this);
        request.setRequestId(12);
        request.execute();
    }

    public void applyBonusCode(String userId, String imei, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new AddBonusRequest(context, userId, imei, this);
        request.setRequestId(23);
        request.execute();
    }

    public void deactivateCampaign(String campId, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new DeactivateOfferRequest(context, campId, this);
        request.setRequestId(25);
        request.execute();
    }

    public void changeProfile(String userId, String mobile, String email, String profilePic, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new ChangeProfileRequest(context, userId, mobile, email, profilePic, this);
        request.setRequestId(14);
        request.execute();
    }

    /**
     * Every argument, including deviceToken and referer, is forwarded as given, with no null or
     * empty check here.
     */
    public void googleSignup(String email, String name, String imei, String googleId, String deviceToken, String profilePicPath, String referer, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new GoogleSignupRequest(context, email, name, imei, googleId, deviceToken, profilePicPath, referer, this);
        request.setRequestId(1);
        request.execute();
    }

    public void sendCampaignCallback(String clickId, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new CampaignCallbackRequest(context, clickId, this);
        request.setRequestId(26);
        request.execute();
    }
}
