/*
 * Submits a user's mobile number, email and profile picture value for update, then reads the
 * per-field outcomes back into an EmptyResponse. Unlike the signup request, the parameters are
 * passed as given, without AppUtils.encrypt.
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.model.EmptyResponse;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class ChangeProfileRequest extends BaseRequest {

	public ChangeProfileRequest(Context context, String userId, String mobile, String email, String profilePic, ResponseListener responseListener) {
		super(context, "://service.example/reward/api/change-profile_new.php?enc=1", responseListener);
		addParam("mobile_no", mobile);
		addParam("user_id", userId);
		addParam("email", email);
		addParam("profile_pic", profilePic);
	}

	@Override
	public EmptyResponse parseResponse(String response) throws JSONException, Exception {
		JSONObject objResponse = new JSONObject(response);
		String profileUpload = objResponse.optString("profile_upload");
		String emailChange = objResponse.optString("email_change");
		String mobileChange = objResponse.optString("mobile_change");
		String profilePic = objResponse.optString("profile_pic");
		EmptyResponse emptyResponse = new EmptyResponse(profileUpload, emailChange, mobileChange, profilePic);
		emptyResponse.setStatus("1");
		return emptyResponse;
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
