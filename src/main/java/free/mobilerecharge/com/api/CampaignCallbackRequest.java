/*
 * Notifies the callback endpoint of a click by putting the click id straight into the URL query
 * string, and sends no other parameters. The reply is never inspected, so parseResponse always
 * reports status "1".
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;

import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class CampaignCallbackRequest extends BaseRequest {

	public CampaignCallbackRequest(Context context, String clickid, ResponseListener responseListener) {
		// clickid is concatenated as given without URL encoding, so a value "abc" requests
		// "...camp_callback.php?clickid=abc".
		super(context, "://service.example/webservice/camp_callback.php?clickid=" + clickid, responseListener);
	}

	@Override
	public StatusResponse parseResponse(String response) throws JSONException, Exception {
		// The response body is ignored; any reply counts as success.
		StatusResponse statusResponse = new StatusResponse();
		statusResponse.setStatus("1");
		statusResponse.setMessage("Success");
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
