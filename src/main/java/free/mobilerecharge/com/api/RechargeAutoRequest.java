/*
 * Submits a recharge for a user, giving number, amount, circle, operator and date, then reads the
 * reply's "status" and "msg" into a StatusResponse. The constructor maps each argument to a server
 * key, and nothing is encrypted.
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class RechargeAutoRequest extends BaseRequest {

    public RechargeAutoRequest(Context context, String user_id, String recharge_number, String recharge_amount, String circle, String operatorCode, String operatorName, String recharge_date, ResponseListener responseListener) {
        super(context, "://service.example/reward/api/admin/recharge_auto.php", responseListener);
        addParam("user_id", user_id);
        addParam("recharge_number", recharge_number);
        addParam("recharge_amount", recharge_amount);
        addParam("circle", circle);
        addParam("operator_code", operatorCode);
        addParam("operator_name", operatorName);
        // The recharge_date argument is sent under the key "recharge_date_time", and operatorCode
        // and operatorName under snake_case keys, so argument names and wire names differ.
        addParam("recharge_date_time", recharge_date);
    }

    @Override
    public StatusResponse parseResponse(String response) throws JSONException, Exception {
        JSONObject jsonObject = new JSONObject(response);
        StatusResponse statusResponse = new StatusResponse();
        statusResponse.setStatus(jsonObject.optString("status"));
        statusResponse.setMessage(jsonObject.optString("msg"));
        return statusResponse;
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
