/*
 * Fetches one user's profile together with server-side app settings and turns the reply into a
 * LoginResponse. parseResponse first stores the raw reply text in AppPreferences, then hands it to
 * the static parseUserDetail. That method reads user fields from the "data" object and settings
 * from the "logic" object. It packs the settings into a RechargeDetails and attaches that to the
 * LoginResponse, with status and message taken from the top level of the reply.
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

public class GetUserDetailRequest extends BaseRequest {

	/**
	 * Kept so parseResponse can reach AppPreferences; the same context also goes to the base
	 * class.
	 */
	private Context context;

	public GetUserDetailRequest(Context context, String userId, ResponseListener listener) {
		super(context, "://api.example/reward/api/get-user-detail_new.php?enc=1", listener);
		addParam("user_id", userId);
		this.context = context;
	}

	@Override
	public Observable getObservable() {
		return null;
	}

	/**
	 * Static, so it needs only the reply text and no request instance. It returns null when
	 * parsing throws, a bare LoginResponse with status and message when "data" is absent, and a
	 * filled one otherwise.
	 */
	public static LoginResponse parseUserDetail(String response) {
		LoginResponse obj = null;
		try {
			JSONObject jsonResp = new JSONObject(response);
			// Each optString read gives an empty string for a missing field, so only malformed
			// JSON or a missing or non-object "data" or "logic" entry reaches the catch block.
			if(jsonResp.has("data")){
				JSONObject jsonUser = jsonResp.getJSONObject("data");
				String userId = jsonUser.optString("user_id");
				String email = jsonUser.optString("email");
				String mobileNo = jsonUser.optString("mobile_no");
				String profilePicPath = jsonUser.optString("profile_pic_path");
				String checkin = jsonUser.optString("is_checkin");
				// Only these three fields are decrypted, and only when
				// AppConstants.encryptionEnabled is set; every other field is used as received.
				if (AppConstants.encryptionEnabled) {
					email = AppUtils.decrypt(email);
					mobileNo = AppUtils.decrypt(mobileNo);
					profilePicPath = AppUtils.decrypt(profilePicPath);
				}
				String userReferrerId = jsonUser.optString("user_referrer_id");
				String referrerLink = jsonUser.optString("referrer_link");
				String userCurrentBalance = jsonUser.optString("user_current_balance");
				String registerDateTime = jsonUser.optString("register_date_time");
				String loginstatus = jsonUser.optString("status");
				String checkInCount = jsonUser.optString("check_in_count");
				String todayCheckIn = jsonUser.optString("today_check_in");
				String countryCode = jsonUser.optString("country_code");
				String countryName = jsonUser.optString("country_name");
				String ip = jsonUser.optString("ip");

				// Unlike the optString reads, getJSONObject throws when "logic" is absent, so a
				// reply with "data" but no "logic" ends in the catch block with obj still null.
				JSONObject logic = jsonResp.getJSONObject("logic");

				String forceUpdate = logic.optString("force_update");
				String minRecharge = logic.optString("min_recharge");
				String providerName = logic.optString("providerName");
				String providerCode = logic.optString("providerCode");
				String planLink = logic.optString("plan_link");
				String circlesInfo = logic.optString("circlesInfo");
				String referrerAmount = logic.optString("referrer_amount");
				String maxReferral = logic.optString("maxreferral");
				String rechargeDisableLimit = logic.optString("recharge_disable_limit");
				String checkIn = logic.optString("check_in");
				String startUpFreeAmount = logic.optString("startup_free_amount");
				String rechargeEnable = logic.optString("recharge_enable");
				String appVersion = logic.optString("app_version");
				String adFlag = logic.optString("ad_flag");
				String applyPlaystore = logic.optString("apply_playstore");
				String isRandom = logic.optString("is_random");
				String totalAdCount = logic.optString("total_ad_count");
				String adDisable = logic.optString("ad_disable");
				String isMintegrat = logic.optString("is_mintegrat");
				String isSupReward = logic.optString("is_super_reward");
				String isAyet = logic.optString("is_ayet");
				String providerIsManual = logic.optString("providerIsManual");
				String paytmEnable = logic.optString("paytm_enable");
				String rechargeShow = logic.optString("mobile_recharge_show");
				String disclaimerRecharge = logic.optString("disclaimer_recharge");
				String disclaimerPaytm = logic.optString("disclaimer_paytm");
				String adFreqCount = logic.optString("ad_freq_count");
				String adFreqTime = logic.optString("ad_freq_time");
				String paytmCharge = logic.optString("paytm_charge");
				String appPackageNew = logic.optString("app_package_new");
				String shareUrl = logic.optString("share_url");
				String transferNew = logic.optString("transfer_new");
				String isBack = logic.optString("isback");
				String protocol = logic.optString("protocol");
				String maintenance = logic.optString("maintenance");
				String isLeaderBoard = logic.optString("is_leaderbord");
				String descNote = logic.optString("desc_note");
				String isPlanEnable = logic.optString("is_plan_enable");
				String gamezopEnable = logic.optString("gamezop_enable");
				// The constructor takes sixteen strings by position, so this order must match its
				// parameters; referrerLink comes from "data" while the rest come from "logic".
				RechargeDetails rechargeDetails = new RechargeDetails(forceUpdate, minRecharge, providerName, providerCode, circlesInfo, referrerLink, referrerAmount, maxReferral, rechargeDisableLimit,
						appVersion, checkIn, startUpFreeAmount, rechargeEnable, paytmEnable, rechargeShow, providerIsManual);
				rechargeDetails.setAdFlag(adFlag);
				rechargeDetails.setPlanUrls(planLink);
				// Several keys reach setters with other names: "is_ayet" goes to setReserved,
				// "maintenance" to setAlertMessage, "gamezop_enable" to setGameZopUrl,
				// "is_plan_enable" to setShowPlanPage and "desc_note" to setNote.
				rechargeDetails.setReserved(isAyet);
				rechargeDetails.setPlayPackage(appPackageNew);
				rechargeDetails.setDisclaimerRecharge(disclaimerRecharge);
				rechargeDetails.setDisclaimerPaytm(disclaimerPaytm);
				rechargeDetails.setIsLeaderboard(isLeaderBoard);
				rechargeDetails.setApplyPlaystore(applyPlaystore);
				rechargeDetails.setIsRandom(isRandom);
				rechargeDetails.setAdCount(totalAdCount);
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
				// Eleven user fields go in by position, including the "status" found inside
				// "data". Country, IP, settings and ad frequency values are added afterwards
				// through setters.
				obj = new LoginResponse(userId, email, mobileNo, profilePicPath, userReferrerId, referrerLink, userCurrentBalance, registerDateTime, loginstatus, checkInCount, todayCheckIn);
				obj.setCountryCode(countryCode);
				obj.setCountryName(countryName);
				obj.setIp(ip);
				obj.setRechargeDetails(rechargeDetails);
				obj.setAdFreqCount(adFreqCount);
				obj.setAdFreqTime(adFreqTime);
				// The "is_checkin" flag from "data" is stored here, apart from the "check_in"
				// setting from "logic" that went to RechargeDetails.
				obj.setCheckInEnable(checkin);
			}else{
				obj = new LoginResponse();
			}
			// This top-level "status" is distinct from the one inside "data" that was passed to
			// the constructor.
			obj.setStatus(jsonResp.optString("status"));
			obj.setMessage(jsonResp.optString("msg"));

		}catch (Exception e){
		}

		// obj is null here if an exception was thrown before it was assigned.
		return obj;
	}

	@Override
	public LoginResponse parseResponse(String response) throws JSONException, Exception {
		// The raw reply is stored under preference key "16" before parsing, so it is kept even if
		// parsing then fails.
		AppPreferences.getInstance(context).putPreference("16", response);
		return parseUserDetail(response);
	}
	@Override
	public int getPriority() {
		return 0;
	}
	@Override
	public void setPriority(int priority) {
	}
}
