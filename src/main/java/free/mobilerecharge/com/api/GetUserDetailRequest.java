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

/**
 * Loads the user profile plus the server-driven settings block "logic". The raw reply is cached
 * before it is parsed.
 */
public class GetUserDetailRequest extends BaseRequest {

	/**
	 * Kept so parseResponse can reach AppPreferences.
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
	 * Returns null if the body is not JSON, or if "data" is present but "logic" is missing,
	 * because every exception is caught below. When "data" is absent, an empty LoginResponse with
	 * only status and msg is returned.
	 */
	public static LoginResponse parseUserDetail(String response) {
		LoginResponse obj = null;
		try {
			JSONObject jsonResp = new JSONObject(response);
			if(jsonResp.has("data")){
				JSONObject jsonUser = jsonResp.getJSONObject("data");
				String userId = jsonUser.optString("user_id");
				String email = jsonUser.optString("email");
				String mobileNo = jsonUser.optString("mobile_no");
				String profilePicPath = jsonUser.optString("profile_pic_path");
				String checkin = jsonUser.optString("is_checkin");
				// Only these three user fields go through decrypt. All other fields are used as
				// received.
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

				// getJSONObject throws when "logic" is absent. That ends the parse and the method
				// returns null, even though the user fields were read.
				JSONObject logic = jsonResp.getJSONObject("logic");

				// The local names do not match the keys they read. The key string decides which
				// constructor argument or setter gets each value.
				String dualAudio = logic.optString("force_update");
				String maxRecharge = logic.optString("min_recharge");
				String isFlash = logic.optString("providerName");
				String screen = logic.optString("providerCode");
				String screenShow = logic.optString("plan_link");
				String disableTime = logic.optString("circlesInfo");
				String ageVerify = logic.optString("referrer_amount");
				String is_instant = logic.optString("maxreferral");
				String desc = logic.optString("recharge_disable_limit");
				String vaition = logic.optString("check_in");
				String ticketDesc = logic.optString("startup_free_amount");
				String apply_playstore = logic.optString("recharge_enable");
				String seatType = logic.optString("app_version");
				String festival = logic.optString("ad_flag");
				String app_package_desc = logic.optString("apply_playstore");
				String show_gift = logic.optString("is_random");
				String pro_comment = logic.optString("total_ad_count");
				String pro_user = logic.optString("ad_disable");
				String promotype = logic.optString("is_mintegrat");
				String is_age = logic.optString("is_super_reward");
				String minimumprice = logic.optString("is_ayet");
				String isCheckinver2 = logic.optString("providerIsManual");
				String paytm_recharge = logic.optString("paytm_enable");
				String mobile_recharge = logic.optString("mobile_recharge_show");
				String recharge_notice = logic.optString("disclaimer_recharge");
				String paytm_redemption_notice = logic.optString("disclaimer_paytm");
				String adfreq_c = logic.optString("ad_freq_count");
				String adfreq_t = logic.optString("ad_freq_time");
				String paytm_precharge = logic.optString("paytm_charge");
				String apppackagenew = logic.optString("app_package_new");
				String shareURL = logic.optString("share_url");
				String redeemBonus = logic.optString("transfer_new");
				String redeemRecharge = logic.optString("isback");
				String redeemBlink = logic.optString("protocol");
				String rupayCCDC = logic.optString("maintenance");
				String IMPS = logic.optString("is_leaderbord");
				String UPI = logic.optString("desc_note");
				String AMAZON = logic.optString("is_plan_enable");
				String GAMEZOP = logic.optString("gamezop_enable");
				// Arguments are positional and must follow the RechargeDetails parameter order.
				// referrerLink comes from "data", not from "logic".
				RechargeDetails rechargeDetails = new RechargeDetails(dualAudio, maxRecharge, isFlash, screen, disableTime, referrerLink, ageVerify, is_instant, desc,
						seatType, vaition, ticketDesc, apply_playstore, paytm_recharge, mobile_recharge, isCheckinver2);
				rechargeDetails.setCouponCode(festival);
				rechargeDetails.setMerchantKey(screenShow);
				rechargeDetails.setReserved(minimumprice);
				rechargeDetails.setPaymentMode(apppackagenew);
				rechargeDetails.setAckId(recharge_notice);
				rechargeDetails.setIpAddress(paytm_redemption_notice);
				rechargeDetails.setErrorCode(IMPS);
				rechargeDetails.setRespCode(app_package_desc);
				rechargeDetails.setChecksum(show_gift);
				rechargeDetails.setCustomerName(pro_comment);
				rechargeDetails.setCustomerEmail(pro_user);
				rechargeDetails.setDeviceId(promotype);
				rechargeDetails.setUserAgent(is_age);
				rechargeDetails.setMerchantId(paytm_precharge);
				rechargeDetails.setBankRef(shareURL);
				rechargeDetails.setBankAccount(redeemBonus);
				rechargeDetails.setUpiId(redeemRecharge);
				rechargeDetails.setVpa(redeemBlink);
				rechargeDetails.setSignature(rupayCCDC);
				rechargeDetails.setReqUrl(UPI);
				rechargeDetails.setEndDate(AMAZON);
				rechargeDetails.setSessionId(GAMEZOP);
				// Positional as well, so the argument order must match the LoginResponse
				// constructor.
				obj = new LoginResponse(userId, email, mobileNo, profilePicPath, userReferrerId, referrerLink, userCurrentBalance, registerDateTime, loginstatus, checkInCount, todayCheckIn);
				obj.setCountryCode(countryCode);
				obj.setCountryName(countryName);
				obj.setIp(ip);
				obj.setRechargeDetails(rechargeDetails);
				obj.setAdFreqCount(adfreq_c);
				obj.setAdFreqTime(adfreq_t);
				obj.setCheckIn(checkin);
			}else{
				obj = new LoginResponse();
			}
			// Runs for both branches, so status and msg are set whenever parsing gets this far.
			obj.setStatus(jsonResp.optString("status"));
			obj.setMessage(jsonResp.optString("msg"));

		}catch (Exception e){
		}

		return obj;
	}

	@Override
	public LoginResponse parseResponse(String response) throws JSONException, Exception {
		// The raw body is stored under preference key "16" before parsing. A body that later fails
		// to parse is therefore still cached.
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
