/*
 * Signs a user up with a Google account and turns the reply into a LoginResponse that also carries
 * a RechargeDetails of server-driven settings. The constructor encrypts nearly every parameter and
 * keeps the Context, which parseResponse later uses to store the raw reply in AppPreferences.
 * Parsing reads user fields from the "data" object and settings from "logic", decrypting a few
 * user fields when encryption is enabled. It always copies the top-level "status" and "msg".
 */
package free.mobilerecharge.com.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.model.LoginResponse;
import free.mobilerecharge.com.model.RechargeDetails;
import free.mobilerecharge.com.scheduler.BaseRequest;
import free.mobilerecharge.com.scheduler.ResponseListener;

public class GoogleSignupRequest extends BaseRequest {

	/**
	 * Held only so that parseResponse, which receives no Context, can reach AppPreferences.
	 */
	private Context context;

	public GoogleSignupRequest(Context context, String email, String name, String imei, String google_id, String user_device_token, String profile_pic_path, String referer, ResponseListener responseListener) {
		super(context, "://service.example/reward/api/google_signup_new_final.php?enc=1", responseListener);
		// Every parameter except user_device_token goes through AppUtils.encrypt. Device name and
		// OS version are gathered from AppUtils rather than passed in.
		addParam("user_device_id", AppUtils.encrypt(imei));
		addParam("email", AppUtils.encrypt(email));
		addParam("user_name", AppUtils.encrypt(name));
		addParam("google_id", AppUtils.encrypt(google_id));
		addParam("user_device_token", user_device_token);
		addParam("profile_pic_path", AppUtils.encrypt(profile_pic_path));
		addParam("device_name", AppUtils.encrypt(AppUtils.getDeviceName()));
		addParam("device_os", AppUtils.encrypt(AppUtils.getOsVersion(context)));
		addParam("referer", AppUtils.encrypt(referer));
		this.context = context;
	}

	@Override
	public LoginResponse parseResponse(String response) throws JSONException, Exception {
		JSONObject objResponse = new JSONObject(response);
		// The raw reply is saved under key "16" only after it parses as a JSON object, so a
		// malformed body is never stored; it is saved whether or not "data" is present.
		AppPreferences.getInstance(context).putPreference("16", response);
		LoginResponse loginResponse = null;
		// Without "data" the method returns an empty LoginResponse, which still receives status
		// and msg below, so such a reply still carries the server's two strings.
		if(objResponse.has("data")) {
			JSONObject dataObj = objResponse.getJSONObject("data");
			String userId = dataObj.optString("user_id");
			String email = dataObj.optString("email");
			String mobileNo = dataObj.optString("mobile_no");
			String profilePicPath = dataObj.optString("profile_pic_path");
			String isCheckin = dataObj.optString("is_checkin");
			// These fields arrive encrypted when encryption is enabled
			if(AppConstants.encryptionEnabled) {
				email = AppUtils.decrypt(email);
				mobileNo = AppUtils.decrypt(mobileNo);
				profilePicPath = AppUtils.decrypt(profilePicPath);
			}
			String userReferrerId = dataObj.optString("user_referrer_id");
			String referrerLink = dataObj.optString("referrer_link");
			String userCurrentBalance = dataObj.optString("user_current_balance");
			String registerDateTime = dataObj.optString("register_date_time");
			String status = dataObj.optString("status");
			String checkInCount = dataObj.optString("check_in_count");
			String todayCheckIn = dataObj.optString("today_check_in");
			String countryCode = dataObj.optString("country_code");
			String countryName = dataObj.optString("country_name");
			String ip = dataObj.optString("ip");
			// getJSONObject throws JSONException when "logic" is absent, so a reply with "data"
			// but no "logic" fails the whole parse rather than yielding partial data.
			JSONObject logicObj = objResponse.getJSONObject("logic");
			String forceUpdate = logicObj.optString("force_update");
			String minRecharge = logicObj.optString("min_recharge");
			String providerName = logicObj.optString("providerName");
			String providerCode = logicObj.optString("providerCode");
			String planLink = logicObj.optString("plan_link");
			String circlesInfo = logicObj.optString("circlesInfo");
			String referrerAmount = logicObj.optString("referrer_amount");
			String maxReferral = logicObj.optString("maxreferral");
			String rechargeDisableLimit = logicObj.optString("recharge_disable_limit");
			String checkIn = logicObj.optString("check_in");
			String startUpFreeAmount = logicObj.optString("startup_free_amount");
			String rechargeEnable = logicObj.optString("recharge_enable");
			String appVersion = logicObj.optString("app_version");
			String adFlag = logicObj.optString("ad_flag");
			String applyPlaystore = logicObj.optString("apply_playstore");
			String isRandom = logicObj.optString("is_random");
			String totalAdCount = logicObj.optString("total_ad_count");
			String adDisable = logicObj.optString("ad_disable");
			String paytmEnable = logicObj.optString("paytm_enable");
			String isMintegrat = logicObj.optString("is_mintegrat");
			String isSupReward = logicObj.optString("is_super_reward");
			String isAyet = logicObj.optString("is_ayet");
			String providerIsManual = logicObj.optString("providerIsManual");
			String rechargeShow = logicObj.optString("mobile_recharge_show");
			String disclaimerRecharge = logicObj.optString("disclaimer_recharge");
			String disclaimerPaytm = logicObj.optString("disclaimer_paytm");
			String adFreqCount = logicObj.optString("ad_freq_count");
			String adFreqTime = logicObj.optString("ad_freq_time");
			String paytmCharge = logicObj.optString("paytm_charge");
			String appPackageNew = logicObj.optString("app_package_new");
			String shareUrl = logicObj.optString("share_url");
			String transferNew = logicObj.optString("transfer_new");
			String isBack = logicObj.optString("isback");
			String protocol = logicObj.optString("protocol");
			String maintenance = logicObj.optString("maintenance");
			String isLeaderBoard = logicObj.optString("is_leaderbord");
			String descNote = logicObj.optString("desc_note");
			String isPlanEnable = logicObj.optString("is_plan_enable");
			String gamezopEnable = logicObj.optString("gamezop_enable");
			
			// RechargeDetails takes sixteen Strings by position, in an order that differs from the
			// read order: referrerLink from "data" sits sixth, and appVersion comes before
			// checkIn. A swapped argument still compiles.
			RechargeDetails rechargeDetails = new RechargeDetails(forceUpdate, minRecharge, providerName, providerCode, circlesInfo, referrerLink, referrerAmount, maxReferral, rechargeDisableLimit, appVersion, checkIn, startUpFreeAmount, rechargeEnable, paytmEnable, rechargeShow, providerIsManual);
			rechargeDetails.setPlanUrls(planLink);
			rechargeDetails.setAdFlag(adFlag);
			// Several keys land in setters with other names: is_ayet goes to setReserved,
			// maintenance to setAlertMessage, gamezop_enable to setGameZopUrl, and plan_link (set
			// just above) to setPlanUrls.
			rechargeDetails.setReserved(isAyet);
			rechargeDetails.setPlayPackage(appPackageNew);
			rechargeDetails.setDisclaimerRecharge(disclaimerRecharge);
			rechargeDetails.setDisclaimerPaytm(disclaimerPaytm);
			rechargeDetails.setApplyPlaystore(applyPlaystore);
			rechargeDetails.setIsRandom(isRandom);
			rechargeDetails.setAdCount(totalAdCount);
			rechargeDetails.setIsLeaderboard(isLeaderBoard);
			rechargeDetails.setAdDisable(adDisable);
			rechargeDetails.setIsMintegrat(isMintegrat);
			rechargeDetails.setIsSuperReward(isSupReward);
			rechargeDetails.setPaytmTransferCharge(paytmCharge);
			rechargeDetails.setShareUrl(shareUrl);
			rechargeDetails.setTransferNew(transferNew);
			rechargeDetails.setIsBack(isBack);
			rechargeDetails.setProtocol(protocol);
			rechargeDetails.setAlertMessage(maintenance);
			rechargeDetails.setNote(descNote);
			rechargeDetails.setShowPlanPage(isPlanEnable);
			rechargeDetails.setGameZopUrl(gamezopEnable);
			// LoginResponse takes eleven Strings by position; referrerLink is passed here as well,
			// so both objects hold the same link.
			loginResponse = new LoginResponse(userId, email, mobileNo, profilePicPath, userReferrerId, referrerLink, userCurrentBalance, registerDateTime, status, checkInCount, todayCheckIn);
			loginResponse.setCountryCode(countryCode);
			loginResponse.setCountryName(countryName);
			loginResponse.setIp(ip);
			loginResponse.setRechargeDetails(rechargeDetails);
			loginResponse.setCheckInEnable(isCheckin);
			// The ad frequency values come from "logic" but are stored on the LoginResponse, not
			// on RechargeDetails.
			loginResponse.setAdFreqCount(adFreqCount);
			loginResponse.setAdFreqTime(adFreqTime);
		} else {
			loginResponse = new LoginResponse();
		}
		loginResponse.setStatus(objResponse.optString("status"));
		loginResponse.setMessage(objResponse.optString("msg"));
		return loginResponse;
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
