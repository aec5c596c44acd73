/*
 * Fetches the campaign list and converts the reply into a TransactionList of RechargeTransaction
 * entries. parseResponse expects a bare JSON array and hands it to parseCampaigns. Because the
 * reply carries no status of its own, the result is marked with status "1" whenever parsing gets
 * through.
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.model.RechargeTransaction;
import free.mobilerecharge.com.model.TransactionList;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class CampListRequest extends BaseRequest {

    public CampListRequest(Context context, ResponseListener responseListener) {
        super(context, "://service.example/reward/api/get_camp_list_new.php", responseListener);
        // The app's version code is the only parameter sent.
        addParam("app_version", AppUtils.getAppVersionCode(context));
    }

    @Override
    public TransactionList parseResponse(String response) throws JSONException, Exception {
        TransactionList transactionList = new TransactionList();

        // The top-level value must be an array; an object or a malformed body throws JSONException
        // here, before any status is set, so parseResponse throws instead of returning an empty
        // list.
        JSONArray dataArray = new JSONArray(response);

        transactionList.setTransactions(parseCampaigns(dataArray));
        transactionList.setStatus("1");
        return transactionList;
    }

    /**
     * Builds one RechargeTransaction per array element, reading every field with optString so a
     * missing key becomes an empty string. Display type and share text are set after construction.
     * The view type is set to 1 for "FB" and 3 for "GZ", compared case-insensitively so "gz" also
     * gives 3, and any other type is left untouched. A null or empty array returns a fresh empty
     * list, never null.
     */
    private ArrayList<RechargeTransaction> parseCampaigns(JSONArray campArray) {
        if(campArray !=null && campArray.length() > 0 ) {
            int length = campArray.length();
            ArrayList<RechargeTransaction> campList = new ArrayList<RechargeTransaction>(length);
            for(int i = 0; i < length; i++) {
                JSONObject campObj = campArray.optJSONObject(i);
                String campId = campObj.optString("camp_id");
                String campName = campObj.optString("camp_name");
                String campPkgName = campObj.optString("camp_pkg_name");
                String campImgLink = campObj.optString("camp_img_link");
                String campCost = campObj.optString("camp_cost");
                String campPayCost = campObj.optString("camp_pay_cost");
                String campType = campObj.optString("camp_type");
                String campDesc = campObj.optString("camp_desc");
                String timeDuration = campObj.optString("time_duration");
                String appSize = campObj.optString("app_size");
                String campRedirectLink = campObj.optString("camp_redirect_link");
                String rating = campObj.optString("rating");
                String ins = campObj.optString("ins");
                String shortDesc = campObj.optString("short_desc");
                String isFeatureOffer = campObj.optString("is_feature_offer");
                String campTypeDisplay = campObj.optString("camp_type_display");
                String shareDesc = campObj.optString("share_desc");
                // The constructor takes fifteen Strings by position, and shortDesc sits sixth,
                // ahead of campPayCost, rather than in the order the keys are read; a swapped
                // argument still compiles.
                RechargeTransaction rechargeTransaction = new RechargeTransaction(campId, campName, campPkgName, campImgLink, campCost, shortDesc, campPayCost, campType, campDesc, timeDuration, appSize, campRedirectLink, rating, ins, isFeatureOffer);
                rechargeTransaction.setCampTypeDisplay(campTypeDisplay);
                rechargeTransaction.setShareText(shareDesc);
                // Campaigns of type "FB" are flagged with 1
                if(campType != null && campType.equalsIgnoreCase("FB")) {
                    rechargeTransaction.setViewType(1);
                } else if(campType != null && campType.equalsIgnoreCase("GZ")) { rechargeTransaction.setViewType(3); }
                campList.add(rechargeTransaction);
            }

            return campList;
        }
        return new ArrayList<RechargeTransaction>();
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
