/*
 * Asks the get-user-amount endpoint for one user's balance and parses the JSON reply into a
 * TextValue. The TextValue carries "status" and "msg" as other requests do, plus
 * "user_current_balance" as its value.
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.model.TextValue;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class GetUserAmountRequest extends BaseRequest {

	public GetUserAmountRequest(Context context, String userId, ResponseListener listener) {
		super(context, "://api.example/reward/api/get-user-amount.php", listener);
		addParam("user_id", userId);
	}

	@Override
	public Observable getObservable() {
		return null;
	}

	@Override
	public TextValue parseResponse(String response) throws JSONException,
			Exception {
		JSONObject jsonResp = new JSONObject(response);
		TextValue obj= new TextValue();
		obj.setStatus(jsonResp.optString("status"));
		obj.setMessage(jsonResp.optString("msg"));
		// The balance stays a string, and a missing key gives an empty string rather than zero.
		obj.setValue(jsonResp.optString("user_current_balance"));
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
