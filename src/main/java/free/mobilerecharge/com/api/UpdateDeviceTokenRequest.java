/*
 * Sends a user id and device token to the update-device-token endpoint and reads back a
 * StatusResponse with the reply's "status" and "msg".
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class UpdateDeviceTokenRequest extends BaseRequest {

	public UpdateDeviceTokenRequest(Context context, String userId, String deviceToken, ResponseListener listener) {
		super(context, "://api.example/reward/api/update_device_token.php", listener);
		addParam("user_id", userId);
		addParam("user_device_token", deviceToken);
	}

	@Override
	public Observable getObservable() {
		return null;
	}

	@Override
	public StatusResponse parseResponse(String response) throws JSONException,
			Exception {
		// Text that is not a JSON object makes this constructor throw JSONException out of
		// parseResponse. Missing keys only give empty strings.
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
