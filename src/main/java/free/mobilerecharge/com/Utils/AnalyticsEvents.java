/*
 * Collects the event, screen and parameter labels the app reports to Firebase Analytics, and sends
 * them through logEvent2. Labels are stored with spaces, and logEvent2 turns each space into an
 * underscore before logging, so "Offer Click" is sent as "Offer_Click". The fields are plain
 * static strings rather than final constants, so code that reassigns one changes the label sent by
 * every later caller.
 */
package free.mobilerecharge.com.Utils;

import android.os.Bundle;
import android.text.TextUtils;

import free.mobilerecharge.com.RewardApplication;

public class AnalyticsEvents {

    //events
    public static String ayetOfferClickEvent = "Ayet Offer Click";
    public static String offerClickEvent = "Offer Click";
    public static String loginFailedEvent = "Login Failed";
    public static String checkInEvent = "Check In";

    public static String walletClickEvent = "Wallet Click";
    public static String profileClickEvent = "Profile Click";
    public static String referEvent = "Refer";
    /**
     * Used as a parameter key rather than an event name; logEvent2 sends it as "Refer_From".
     */
    public static String referFromParam = "Refer_From";

    public static String oguryEvent = "Ogury";
    //screens
    public static String homeScreen = "Home Screen";
    public static String detailScreen = "Detail Screen";
    public static String loginScreen = "Login Screen";
    public static String checkInScreen = "Check-In Screen";

    public static String referUser = "Refer User";
    public static String advertise = "Advertise";
    public static String rateClick = "Rate Click";
    public static String referAndEarn = "Refer and Earn";
    public static String referClick = "Refer Click";
    public static String shareApp = "Share App";
    public static String shareClick = "Share Click";
    public static String aboutUs = "About Us";
    public static String aboutClick = "About Click";
    public static String terms = "Terms";
    public static String termsClick = "Terms Click";
    public static String termsCondition = "Terms Condition";
    public static String termsConditionClick = "Terms Condition Click";
    public static String leaderboard = "Leaderbord";
    public static String leaderboardClick = "Leaderbord Click";
    public static String fbPage = "FB Page";
    public static String fbPageClick = "FB Page Click";
    public static String rechargeScreen = "Recharge Screen";
    public static String rechargeClick = "Recharge Click";
    public static String inviteWhatsapp = "Invite Whatsapp";
    public static String inviteWhatsappClick = "Invite Whatsapp Click";


    public static String ayetOffer = "Ayet Offer";



    /**
     * Sends one event with at most one string parameter. An empty or null param sends the event
     * with an empty bundle and ignores value; otherwise the bundle maps param to value. Any
     * exception, such as a missing application instance, is logged and not rethrown, so analytics
     * does not interrupt the caller.
     */
    public static void logEvent2(String event, String param, String value) {
        try {
            // Firebase Analytics names may contain only letters, digits and underscores, so spaces
            // are replaced; other characters pass through unchanged.
            if (!TextUtils.isEmpty(param))
                param = param.replace(" ", "_");

            if (!TextUtils.isEmpty(event))
                event = event.replace(" ", "_");

            AppLogger.logErrorWithTag("EventManager", "Lable:" + event + " :: Key:" + param + " :: Value:" + value);
            if (TextUtils.isEmpty(param)) {
                Bundle bundle = new Bundle();
                RewardApplication.getInstance().getFirebaseAnalytics().logEvent(event, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(param, value);
                RewardApplication.getInstance().getFirebaseAnalytics().logEvent(event, bundle);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
