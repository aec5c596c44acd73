/*
 * Process-wide wrapper over the app's default SharedPreferences, with typed getters and setters
 * for account, referral, ad-frequency and check-in values. getInstance creates the single instance
 * lazily from the first Context passed in; later calls return that instance and ignore their
 * argument. Every setter writes through commit(), which persists synchronously on the calling
 * thread before returning. Keys are held in fields declared at the bottom, and each getter
 * supplies its own default when the key is absent.
 */
package free.mobilerecharge.com.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class AppPreferences {
    private SharedPreferences prefs;
    private static AppPreferences instance;

    /**
     * Field initializers for the key strings run before this body even though they are declared
     * below, so every key is set before any method can use it.
     */
    private AppPreferences(Context context) {
        // The default preferences file is resolved from the app's package, so any Context of this
        // app yields the same store.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setNote(String note) {
        // this.note is the key field, shadowed by the parameter; dropping "this." would use the
        // note text itself as the key. The same holds for bonusId, email, points, mobile, loggedIn
        // and oneAd.
        prefs.edit().putString(this.note, note).commit();
    }

    public String getNote() {
        // This default text is returned until setNote stores a value; it is not written back to
        // the store.
        return prefs.getString(this.note, "You will not be rewarded if you have installed this app before.");

    }

    public void setIsRandom(String name) {
        prefs.edit().putString(isRandom, name).commit();
    }

    public String getIsRandom() {
        // Flag-like values such as is_random, adDisable, check_in_enable and apply_playstore are
        // kept as strings, with defaults "0" or "1" rather than booleans.
        return prefs.getString(isRandom, "0");

    }

    public void setPackageSearch(String name) {
        prefs.edit().putString(packageSearch, name).commit();
    }

    public String getPackageSearch() {
        return prefs.getString(packageSearch, "");

    }

    public int getCheckedCount() {
        // Counters and times use int/long storage. Reading a key that was stored as a String, for
        // example through putPreference, makes getInt throw ClassCastException.
        return prefs.getInt(checkedCount, 0);
    }

    public void setCheckedCount(int count) {
        prefs.edit().putInt(checkedCount, count).commit();
    }

    public void setAdDisable(String name) {
        prefs.edit().putString(adDisable, name).commit();
    }

    public String getAdDisable() {
        return prefs.getString(adDisable, "1");

    }

    public void setCheckedString(String name) {
        prefs.edit().putString(checkedString, name).commit();
    }

    public String getCheckedString() {
        return prefs.getString(checkedString, "");

    }

    public void setCheckInEnable(String name) {
        prefs.edit().putString(checkInEnable, name).commit();
    }

    public String getCheckInEnable() {
        return prefs.getString(checkInEnable, "1");

    }

    public void setReferralId(String value) {
        prefs.edit().putString(referralId, value).commit();

    }

    public void setAdCount(int count) {
        prefs.edit().putInt(adCount, count).commit();
    }

    public int getAdCount() {
        // Defaults to 3 when no count has been stored.
        return prefs.getInt(adCount, 3);

    }

    public void setRandom(String value) {
        prefs.edit().putString(random, value).commit();
    }

    public String getRandom() {
        return prefs.getString(random, "");

    }

    public void setUid(String uId) {
        // Passes the new uid to AppLogger, which records it only when that class's file or debug
        // flag is on.
        AppLogger.logError("setPakcage_install " + uId);
        prefs.edit().putString(uid, uId).commit();
    }

    public String getUid() {

        // Getting String of uId from Preferences
        return prefs.getString(uid, "");
    }


    public void setFirstTime(boolean value) {
        prefs.edit().putBoolean(firstTime, value).commit();
    }

    public void setOneAd(boolean oneAd) {
        prefs.edit().putBoolean(this.oneAd, oneAd).commit();
    }

    public String getAdvertiseId() {
        // Uses an inline key string instead of a field, so a rename must change both this getter
        // and setAdvertiseId.
        return prefs.getString("ADVERTISE_ID", "");
    }

    public void setAdvertiseId(String advertiseId) {
        prefs.edit().putString("ADVERTISE_ID", advertiseId).commit();
    }


    public String getBonusId() {
        return prefs.getString(bonusId, "");
    }

    public void setBonusId(String bonusId) {
        prefs.edit().putString(this.bonusId, bonusId).commit();
    }


    public long getCheckedTime() {
        // Returns 0 until setCheckedTime stores a value.
        return prefs.getLong(checkedTime, 0);
    }

    public void setCheckedTime(long time) {
        prefs.edit().putLong(checkedTime, time).commit();
    }


    public void setEmail(String email) {
        prefs.edit().putString(this.email, email).commit();
    }

    public String getEmail() {
        return prefs.getString(this.email, "");
    }

    public boolean isFirstTime() {
        // Defaults to true, so a fresh install reports first time until setFirstTime(false) is
        // called.
        return prefs.getBoolean(firstTime, true);
    }

    public void setAdFlag(String value) {
        prefs.edit().putString(adFlag, value).commit();
    }

    public String getAdFlag() {
        return prefs.getString(adFlag, "");
    }


    public void setPoints(String points) {
        prefs.edit().putString(this.points, points).commit();
    }

    /**
     * Example: "12.5" returns "12.50". "0" and unparsable values are returned unchanged.
     * Formatted in Locale.US, so callers can parse it whatever the phone's language.
     */
    public String getPoints() {
        String rpt = prefs.getString(this.points, "0");
        try {
            // Only the exact string "0" skips formatting, so a stored "0.0" still becomes "0.00".
            if (!rpt.equalsIgnoreCase("0")) {

                rpt = String.format(Locale.US, "%.2f", Float.parseFloat(rpt));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rpt;
    }

    public void setDeviceId(String value) {
        prefs.edit().putString(deviceId, value).commit();
    }

    public String getDeviceId() {
        return prefs.getString(deviceId, "");
    }

    public String getRateMoney() {
        return prefs.getString(rateMoney, "3");
    }


    public String getRatePopup() {
        return prefs.getString(ratePopup, "");
    }

    public void setProtocol(String proto) {
        prefs.edit().putString(protocol, proto).commit();
    }

    public String getProtocol() {
        // Defaults to "https" when no protocol has been saved.
        return prefs.getString(protocol, "https");
    }

    public void setAdFreqCount(String count) {
        prefs.edit().putString(adFreqCount, count).commit();
    }

    public void setAdFreqTime(String time) {
        prefs.edit().putString(adFreqTime, time).commit();
    }

    public String getAdFreqCount() {
        // Both frequency values are stored as strings; the defaults are "4" and "60000" when
        // unset.
        return prefs.getString(adFreqCount, "4");
    }


    public String getAdFreqTime() {
        return prefs.getString(adFreqTime, "60000");
    }


    public void setMobile(String mobile) {
        prefs.edit().putString(this.mobile, mobile).commit();
    }

    public String getMobile() {
        return prefs.getString(mobile, "");
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean(this.loggedIn, loggedIn).commit();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(loggedIn, false);
    }

    public void setAyetOpen(boolean flag) {
        prefs.edit().putBoolean(ayetOpen, flag).commit();
    }


    public boolean isRefererSent() {
        // REFERER_SEND is a static constant, unlike the other keys, which are per-instance fields.
        return prefs.getBoolean(REFERER_SEND, false);
    }

    public void setRefererSent(boolean b) {
        prefs.edit().putBoolean(REFERER_SEND, b).commit();
    }

    /**
     * Raw string access to the same store. A key equal to one of the field values, e.g. "MOBILE",
     * reads and writes the same entry as getMobile/setMobile.
     */
    public void putPreference(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public String getPreference(String key) {
        return prefs.getString(key, "");
    }



    public String getApplyPlaystore() {
        return prefs.getString(applyPlaystore, "0");
    }

    public void setApplyPlaystore(String value) {
        prefs.edit().putString(applyPlaystore, value).commit();
    }

    public void setPicPath(String url) {
        prefs.edit().putString(picPath, url).commit();
    }

    public String getPicPath() {
        return prefs.getString(picPath, "");
    }

    public void setPackageString(String value) {
        prefs.edit().putString(packageString, value).commit();
    }

    public String getPackageString() {
        return prefs.getString(packageString, "");
    }

    public void setReferralLink(String value) {
        prefs.edit().putString(referralLink, value).commit();
    }

    public String getReferralLink() {
        // Unlike most getters here, this one defaults to null, so a caller must check for null
        // before using the link.
        return prefs.getString(referralLink, null);
    }

    public String getReferralId() {
        return prefs.getString(referralId, "");
    }

    /**
     * These strings are the names persisted on disk; changing one leaves data saved under the old
     * name unread.
     */
    private static final String REFERER_SEND = "REFERER_SEND";
    private String points = "points";
    private String uid = "U_ID";
    private String email = "EMAIL";
    private String picPath = "pic_path";
    private String packageString = "package_string";
    private String mobile = "MOBILE";
    private String loggedIn = "IS_LOGGED_IN";
    private String oneAd = "one_ad";
    private String adFreqCount = "ad_freq_count";
    private String adFreqTime = "ad_freq_time";
    private String ratePopup = "rate_popup";
    private String rateMoney = "rate_money";
    private String checkedTime = "checked_time";
    private String checkedCount = "checked_count";
    private String checkedString = "checked_string";
    private String checkInEnable = "check_in_enable";
    private String ayetOpen = "ayet_open";
    private String protocol = "protocol";
    private String adFlag = "ad_flag";
    private String applyPlaystore = "apply_playstore";
    private String firstTime = "first_time";
    private String random = "random";
    private String isRandom = "is_random";
    private String adCount = "adcount";
    private String deviceId = "device_id";
    private String packageSearch = "package_SEARCH";
    private String bonusId = "BONUS_id";
    private String note = "NOTE";
    private String referralId = "referral_id";
    private String referralLink = "referral_link";
    private String adDisable = "adDisable";

    public static AppPreferences getInstance(Context act) {
        if (instance == null) {
            instance = new AppPreferences(act);
        }
        return instance;
    }

}
