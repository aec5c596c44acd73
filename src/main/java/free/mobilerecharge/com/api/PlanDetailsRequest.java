/*
 * Fetches recharge plans for one operator-circle id and returns them as a PlanList of PlanItem
 * entries. The id forms part of the URL path. parseResponse pulls the "data" array out of the
 * reply object and parsePlans maps each element. Status is fixed at "1" once parsing succeeds.
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.model.PlanItem;
import free.mobilerecharge.com.model.PlanList;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class PlanDetailsRequest extends BaseRequest {

    public PlanDetailsRequest(Context context, String operatorCircleId, ResponseListener responseListener) {
        // The id is concatenated into the path without encoding, so an id "12" requests
        // ".../plan_details/12.json"; no parameters are added.
        super(context, "://service.example/reward/api/plan_details/" + operatorCircleId + ".json", responseListener);
    }

    @Override
    public PlanList parseResponse(String response) throws JSONException, Exception {
        PlanList planList = new PlanList();

        JSONObject jsonObject = new JSONObject(response);
        // getJSONArray throws JSONException when "data" is absent or is not an array, so such a
        // reply fails instead of returning an empty plan list.
        JSONArray dataArray = jsonObject.getJSONArray("data");

        planList.setPlans(parsePlans(dataArray));
        planList.setStatus("1");
        return planList;
    }

    /**
     * Builds one PlanItem per element from ten optString reads, passed in the same order they are
     * read; a null or empty array yields a new empty list, never null.
     */
    private ArrayList<PlanItem> parsePlans(JSONArray planArray) {
        if(planArray !=null && planArray.length() > 0 ) {
            int length = planArray.length();
            ArrayList<PlanItem> planList = new ArrayList<PlanItem>(length);
            for(int i = 0; i < length; i++) {
                JSONObject planObj = planArray.optJSONObject(i);
                String id = planObj.optString("id");
                String operatorId = planObj.optString("operator_id");
                String circleId = planObj.optString("circle_id");
                String rechargeAmount = planObj.optString("recharge_amount");
                String rechargeTalktime = planObj.optString("recharge_talktime");
                String rechargeValidity = planObj.optString("recharge_validity");
                String rechargeShortDesc = planObj.optString("recharge_short_desc");
                String rechargeLongDesc = planObj.optString("recharge_long_desc");
                String rechargeType = planObj.optString("recharge_type");
                String updatedAt = planObj.optString("updated_at");
                PlanItem rechargeTransaction = new PlanItem(id, operatorId, circleId, rechargeAmount, rechargeTalktime, rechargeValidity, rechargeShortDesc, rechargeLongDesc, rechargeType, updatedAt);


                planList.add(rechargeTransaction);
            }

            return planList;
        }
        return new ArrayList<PlanItem>();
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
