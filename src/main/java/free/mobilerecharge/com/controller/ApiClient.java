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

/**
 * Relays request events to one stored callback. Every method below overwrites that callback, so if
 * two requests overlap, both results go to the most recent caller.
 */
public class ApiClient implements ResponseListener {
    Context context;
    private RechargeCallback<ResponsePayload> callback;

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * reqId is the id set on the request before execute(), so one callback can tell which request
     * answered.
     */
    @Override
    public void onResponse(ResponsePayload data, int reqId) {
        // With no callback set, results and errors are dropped without notice.
        if (callback != null)
            callback.onResponse(data, reqId);
    }

    @Override
    public void onError(ApiError e) {
        if (callback != null)
            callback.onError(e);
    }


    public void fetchWithCredentials(String mobile, String pass, RechargeCallback callback) {
        // The callback is stored before execute() so onStart and any early result reach this
        // caller and not the previous one.
        this.callback = callback;
        BaseRequest request = new AddInstalledCampaignRequest(context, mobile, pass, this);
        // Request ids used here (1, 6, 8-14, 16, 19, 22-26) are all distinct; keep new ones
        // distinct, because callers distinguish responses only by this id.
        request.setRequestId(13);
        request.execute();
    }

    public void fetchByToken(String token, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new UserHistoryRequest(context, token, this);
        request.setRequestId(10);
        request.execute();
    }

    public void fetchHistory(String mobile, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new LeaderboardRequest(context, this);
        request.setRequestId(24);
        request.execute();
    }

    public void fetchPlans(String token, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new PlanDetailsRequest(context, token, this);
        request.setRequestId(22);
        request.execute();
    }

    public void fetchOffers(String token, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new GetUserAmountRequest(context, token, this);
        request.setRequestId(6);
        request.execute();
    }

    public void fetchDetails(String token, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new GetUserDetailRequest(context, token, this);
        request.setRequestId(16);
        request.execute();
    }

    /**
     * Forwarded to whichever callback was stored last, like the other events.
     */
    @Override
    public void onStart() {
        if (callback != null)
            callback.onRequestStarted();
    }

    /**
     * Arguments are passed to RechargeAutoRequest positionally in this order; reordering
     * parameters must keep the constructor order.
     */
    public void submitPayment(String uid, String number, String amount, String packId, String txnId, String paymentId, String osVersion, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new RechargeAutoRequest(context, uid, number, amount, packId, txnId, paymentId, osVersion, this);
        request.setRequestId(9);
        request.execute();
    }

    public void fetchProfile(RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new CampListRequest(context, this);
        request.setRequestId(8);
        request.execute();
    }

    public void fetchBills(String token, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new CheckInRequest(context, token, this);
        request.setRequestId(19);
        request.execute();
    }

    public void verifyOtp(String token, String otp, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new UpdateDeviceTokenRequest(context, token, otp, this);
        request.setRequestId(11);
        request.execute();
    }

    public void fetchStatement(String mobile, String pass, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new AddReferrerRequest(context, mobile, pass, this);
        request.setRequestId(12);
        request.execute();
    }

    public void fetchReceipt(String token, String uid, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new AddBonusRequest(context, token, uid, this);
        request.setRequestId(23);
        request.execute();
    }

    public void fetchCardDetails(String token, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new DeactivateOfferRequest(context, token, this);
        request.setRequestId(25);
        request.execute();
    }

    public void applyCoupon(String token, String number, String amount, String op, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new ChangeProfileRequest(context, token, number, amount, op, this);
        request.setRequestId(14);
        request.execute();
    }

    public void recharge(String uid, String number, String amount, String offerCode, String mobile, String remarkId, String reducedAmount, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new GoogleSignupRequest(context, uid, number, amount, offerCode, mobile, remarkId, reducedAmount, this);
        request.setRequestId(1);
        request.execute();
    }

    public void fetchOperators(String operator, RechargeCallback callback) {
        this.callback = callback;
        BaseRequest request = new CampaignCallbackRequest(context, operator, this);
        request.setRequestId(26);
        request.execute();
    }
}
