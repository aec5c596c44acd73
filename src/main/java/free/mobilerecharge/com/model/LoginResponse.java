/*
 * Data holder for the signed-in user plus the per-user settings read after login. The
 * eleven-argument constructor fills the user fields and marks the object as carrying a user. The
 * no-argument form leaves only the inherited status and message, which getUserDetail turns into
 * null. The settings block, ad frequency, check-in flag and country fields are filled afterwards
 * through setters, so they are null until set. Being Serializable, the whole object can travel in
 * an Intent or Bundle.
 */
package free.mobilerecharge.com.model;

import java.io.Serializable;

/**
 * The signed-in user ("data" of the sign-up and user-detail replies) and the settings block
 * ("logic") parsed into RechargeDetails.
 */
public class LoginResponse extends StatusResponse implements ResponsePayload, Serializable {
    /**
     * Every value is kept as the string received, so numeric ones such as points and checkedCount
     * need parsing before any arithmetic.
     */
    private String uid, email, mobile, picPath, referralLink, points, checkedCount, checkInStatus;
    private String checkInEnable, countryCode, countryName, ip, adFreqCount, adFreqTime;
    /**
     * Null until setRechargeDetails runs; getConfig returns this exact reference.
     */
    private RechargeDetails rechargeDetails;
    /**
     * Set only by the user constructor, so a reply without "data" has no user detail.
     */
    private boolean hasUserDetail;

    /**
     * A reply without "data": only status and message get set.
     */
    public LoginResponse() {
    }

    /**
     * userReferrerId, registerDateTime and the user's own status are not kept.
     */
    public LoginResponse(String userId, String email, String mobileNo, String profilePicPath,
                         String userReferrerId, String referrerLink, String userCurrentBalance,
                         String registerDateTime, String status, String checkInCount,
                         String todayCheckIn) {
        this.uid = userId;
        this.email = email;
        this.mobile = mobileNo;
        this.picPath = profilePicPath;
        this.referralLink = referrerLink;
        this.points = userCurrentBalance;
        this.checkedCount = checkInCount;
        this.checkInStatus = todayCheckIn;
        this.hasUserDetail = true;
    }

    /**
     * This object when it holds a user, null when the reply had no "data".
     */
    public LoginResponse getUserDetail() {
        // Returns the same instance, not a copy, so changes made through the result, such as
        // setPoints, are changes to this object.
        return hasUserDetail ? this : null;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getReferralLink() {
        return referralLink;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        // Replaces the stored balance in place; nothing in this class recomputes it.
        this.points = points;
    }

    public String getCheckedCount() {
        return checkedCount;
    }

    /**
     * today_check_in: "1" once the user checked in today, "0" before.
     */
    public String getCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(String checkInStatus) {
        // Overwrites today_check_in in place, so the object reflects a check-in without a new
        // reply.
        this.checkInStatus = checkInStatus;
    }

    /**
     * is_checkin: "1" when check-in is enabled for the user.
     */
    public String getCheckInEnable() {
        return checkInEnable;
    }

    public void setCheckInEnable(String checkInEnable) {
        this.checkInEnable = checkInEnable;
    }

    /**
     * The settings block set by setRechargeDetails.
     */
    public RechargeDetails getConfig() {
        return rechargeDetails;
    }

    public void setRechargeDetails(RechargeDetails rechargeDetails) {
        this.rechargeDetails = rechargeDetails;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Both ad frequency values stay strings, as their setters stored them, and are null until set.
     */
    public String getAdFreqCount() {
        return adFreqCount;
    }

    public String getAdFreqTime() {
        return adFreqTime;
    }

    public void setAdFreqCount(String adFreqCount) {
        this.adFreqCount = adFreqCount;
    }

    public void setAdFreqTime(String adFreqTime) {
        this.adFreqTime = adFreqTime;
    }
}
