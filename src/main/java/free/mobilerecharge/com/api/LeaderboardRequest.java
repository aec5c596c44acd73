/*
 * Loads the recharge leaderboard without sending any parameters and returns a RechargeResultList
 * of RechargeResult entries. The reply must be a bare JSON array, and parseLeaderboard maps each
 * element. Because the reply has no status of its own, status is set to "1" whenever parsing
 * finishes.
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.model.RechargeResult;
import free.mobilerecharge.com.model.RechargeResultList;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class LeaderboardRequest extends BaseRequest {

    public LeaderboardRequest(Context context, ResponseListener responseListener) {
        super(context, "://service.example/reward/api/get_leaderboard.php", responseListener);
    }

    @Override
    public RechargeResultList parseResponse(String response) throws JSONException, Exception {
        RechargeResultList rechargeResultList = new RechargeResultList();
        // Any top-level value other than an array throws JSONException here, before status is set.
        JSONArray leaderboardArray = new JSONArray(response);
        rechargeResultList.setResults(parseLeaderboard(leaderboardArray));
        rechargeResultList.setStatus("1");
        return rechargeResultList;
    }

    /**
     * Each array element becomes one RechargeResult read with optString, so missing fields are
     * empty strings; a null or empty array gives a new empty list, never null.
     */
    private ArrayList<RechargeResult> parseLeaderboard(JSONArray leaderboardArray) {
        if(leaderboardArray !=null && leaderboardArray.length() > 0) {
            int length = leaderboardArray.length();
            ArrayList<RechargeResult> campList = new ArrayList<RechargeResult>(length);
            for(int i = 0; i < length; i++) {
                JSONObject leaderboardObject = leaderboardArray.optJSONObject(i);
                String userId = leaderboardObject.optString("user_id");
                String userName = leaderboardObject.optString("user_name");
                String rechargeNumber = leaderboardObject.optString("recharge_number");
                String rechargeId = leaderboardObject.optString("recharge_id");
                String rechargeDate = leaderboardObject.optString("recharge_date");
                String rechargeAmount = leaderboardObject.optString("recharge_amount");
                String email = leaderboardObject.optString("email");
                String profilePicPath = leaderboardObject.optString("profile_pic_path");
                // The argument order differs from the read order: amount comes fifth, followed by
                // email and picture path, and the recharge date goes last. All are Strings, so a
                // misordering compiles unnoticed.
                campList.add(new RechargeResult(userId,userName,rechargeNumber,rechargeId,rechargeAmount,email,
                        profilePicPath,rechargeDate));
            }
            return campList;
        }
        return new ArrayList<RechargeResult>();
    }

    @Override
    public int getRetryLimit() {
        return 0;
    }

    @Override
    public void setRetryLimit(int retryLimit) {

    }

    @Override
    public Observable getObservable() {
        return null;
    }

}
