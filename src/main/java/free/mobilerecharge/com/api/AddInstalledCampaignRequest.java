/*
 * Reports to the server that a user installed the app with the given package name, then reads the
 * reply's "status" and "msg" into a StatusResponse. The user id and package name are the only
 * parameters, both attached in the constructor.
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class AddInstalledCampaignRequest extends BaseRequest {

	public AddInstalledCampaignRequest(Context context, String user_id, String package_name, ResponseListener responseListener) {
		super(context, "://service.example/reward/api/add-user-installed-campaign.php", responseListener);
		addParam("user_id", user_id);
		addParam("package_name", package_name);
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
