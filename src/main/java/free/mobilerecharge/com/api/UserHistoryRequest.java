/*
 * Loads one user's history in a single call and splits it into three lists on a RechargeData:
 * installed campaigns, recharge records and referral payments. parseResponse requires all three
 * arrays in the reply object, hands each to its own private parser, and copies the server's
 * "status" and "msg". Each parser returns an empty list for a null or empty array, so a successful
 * parse never leaves a list null.
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.model.OperatorCircle;
import free.mobilerecharge.com.model.PaymentInfo;
import free.mobilerecharge.com.model.RechargeData;
import free.mobilerecharge.com.model.RechargeTransaction;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class UserHistoryRequest extends BaseRequest {

	public UserHistoryRequest(Context context, String userId, ResponseListener responseListener) {
		super(context, "://service.example/reward/api/get_user_history_new.php", responseListener);
		addParam("user_id", userId);
	}

	/**
	 * Maps each "recharge_details" element to an OperatorCircle, reading nine fields with
	 * optString and passing them in the order they are read.
	 */
	private ArrayList<OperatorCircle> parseRechargeDetails(JSONArray rechargeDetails) {
		if(rechargeDetails != null && rechargeDetails.length() > 0) {
			int length = rechargeDetails.length();
			ArrayList<OperatorCircle> operatorCircles = new ArrayList<OperatorCircle>(length);
			for(int i = 0; i < length; i++) {
				JSONObject operatorCircleObj = rechargeDetails.optJSONObject(i);
				String userId = operatorCircleObj.optString("user_id");
				String status = operatorCircleObj.optString("status");
				String rechargeNumber = operatorCircleObj.optString("recharge_number");
				String rechargeId = operatorCircleObj.optString("recharge_id");
				String rechargeDate = operatorCircleObj.optString("recharge_date");
				String rechargeAmount = operatorCircleObj.optString("recharge_amount");
				String operatorName = operatorCircleObj.optString("operator_name");
				String operatorCode = operatorCircleObj.optString("operator_code");
				String circle = operatorCircleObj.optString("circle");
				OperatorCircle operatorCircle = new OperatorCircle(userId, status, rechargeNumber, rechargeId, rechargeDate, rechargeAmount, operatorName, operatorCode, circle);
				operatorCircles.add(operatorCircle);
			}
			return operatorCircles;
		}
		return new ArrayList<OperatorCircle>();
	}

	/**
	 * Maps each "referrer_backup" element to a PaymentInfo of id, imei, type, amount and date, in
	 * that order; missing keys become empty strings.
	 */
	private ArrayList<PaymentInfo> parseReferrerBackups(JSONArray referrerBackup) {
		if(referrerBackup != null && referrerBackup.length() > 0) {
			int length = referrerBackup.length();
			ArrayList<PaymentInfo> paymentInfos = new ArrayList<PaymentInfo>(length);
			for(int i = 0; i < length; i++) {
				JSONObject paymentObj = referrerBackup.optJSONObject(i);
				String id = paymentObj.optString("id");
				String imei = paymentObj.optString("imei");
				String type = paymentObj.optString("type");
				String amount = paymentObj.optString("amount");
				String date = paymentObj.optString("date");
				PaymentInfo paymentInfo = new PaymentInfo(id, imei, type, amount, date);
				paymentInfos.add(paymentInfo);
			}
			return paymentInfos;
		}
		return new ArrayList<PaymentInfo>();
	}

	@Override
	public RechargeData parseResponse(String response) throws JSONException, Exception {
		RechargeData rechargeDataResponse = new RechargeData();
		JSONObject rechargeData = new JSONObject(response);
		// getJSONArray throws JSONException if any of the three keys is missing or is not an
		// array, so a reply lacking one list fails the whole parse instead of leaving that list
		// empty.
		JSONArray userInstalledCamp = rechargeData.getJSONArray("user_installed_camp");
		JSONArray rechargeDetails = rechargeData.getJSONArray("recharge_details");
		JSONArray referrerBackup = rechargeData.getJSONArray("referrer_backup");
		// All three arrays are fetched before any list is set, so a missing one fails before the
		// RechargeData is partly filled; the parsers are independent of each other.
		rechargeDataResponse.setTransactions(parseUserInstalledCampaigns(userInstalledCamp));
		rechargeDataResponse.setOperators(parseRechargeDetails(rechargeDetails));
		rechargeDataResponse.setPayments(parseReferrerBackups(referrerBackup));
		// Unlike the list requests, status comes from the reply, so an absent "status" gives an
		// empty string rather than "1".
		rechargeDataResponse.setStatus(rechargeData.optString("status"));
		rechargeDataResponse.setMessage(rechargeData.optString("msg"));
		return rechargeDataResponse;
	}

	/**
	 * Reads the same fields as the campaign list parser plus "status" and "installed_date", which
	 * become the install status and date. It never calls setViewType, so "FB" or "GZ" entries here
	 * are not given view type 1 or 3.
	 */
	private ArrayList<RechargeTransaction> parseUserInstalledCampaigns(JSONArray installedCamnpaigns) {
		if(installedCamnpaigns !=null && installedCamnpaigns.length() > 0 ) {
			int length = installedCamnpaigns.length();
			ArrayList<RechargeTransaction> campList = new ArrayList<RechargeTransaction>(length);
			for(int i = 0; i < length; i++) {
				JSONObject campObj = installedCamnpaigns.optJSONObject(i);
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
				String status = campObj.optString("status");
				String ins = campObj.optString("ins");
				String shortDesc = campObj.optString("short_desc");
				String installedDate = campObj.optString("installed_date");
				String isFeatureOffer = campObj.optString("is_feature_offer");
				String campTypeDisplay = campObj.optString("camp_type_display");
				String shareDesc = campObj.optString("share_desc");
				// Takes the same fifteen positional String arguments as the campaign list, with
				// shortDesc sixth; install status and installed date are not constructor arguments
				// and are set afterwards.
				RechargeTransaction rechargeTransaction = new RechargeTransaction(campId, campName, campPkgName, campImgLink, campCost, shortDesc, campPayCost, campType, campDesc, timeDuration, appSize, campRedirectLink, rating, ins, isFeatureOffer);
				rechargeTransaction.setInstallStatus(status);
				rechargeTransaction.setDate(installedDate);
				rechargeTransaction.setCampTypeDisplay(campTypeDisplay);
				rechargeTransaction.setShareText(shareDesc);
				campList.add(rechargeTransaction);
			}

			return campList;
		}
		return new ArrayList<RechargeTransaction>();
	}


	/**
	 * setRetryLimit keeps nothing, so this returns 0 no matter what was set.
	 */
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
