/*
 * Builds a request that sends a user id and device IMEI to the add-referrer-amount endpoint, then
 * turns the JSON reply into a StatusResponse holding its "status" and "msg" strings.
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class AddReferrerRequest extends BaseRequest {

	public AddReferrerRequest(Context context, String userId, String imei, ResponseListener listener) {
		super(context, "://api.example/reward/api/add-referrer-amount.php", listener);
		addParam("user_id", userId);
		addParam("imei", imei);
	}

	@Override
	public Observable getObservable() {
		return null;
	}

	@Override
	public StatusResponse parseResponse(String response) throws JSONException,
			Exception {
		// optString returns an empty string for a missing key, so a reply without "status" or
		// "msg" still parses; only text that is not a JSON object throws here.
		JSONObject jsonResp = new JSONObject(response);
		StatusResponse obj= new StatusResponse();
		obj.setStatus(jsonResp.optString("status"));
		obj.setMessage(jsonResp.optString("msg"));
		return obj;
	}
	@Override
	public int getPriority() {
		return 0;
	}
	@Override
	public void setPriority(int priority) {
	}
}
