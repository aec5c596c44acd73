/*
 * Holds app-wide settings read by the utilities: encryptionEnabled and aesKey drive
 * AppUtils.encrypt and decrypt, and fbTag is the value pickRotatingValue falls back to on error.
 */
package free.mobilerecharge.com.Utils;

public class AppConstants {
    public static boolean encryptionEnabled = true;
    public static String whatsappPackage = "com.whatsapp";
    public static int noValue = -1;
    public static final Object privacyPolicyFile =  "Privacy_Policy.html";
    public static final Object termsFile =  "Terms_Condi.html";
    public static int adDelayMillis=800;
    public static String currencySymbol = "₹";

    public static String amTag = "AM";
    public static String ucTag = "UC";
    public static String fbTag = "FB";
    public static String saTag = "SA";
    public static String imTag = "IM";
    public static String aesKey = "1234567890123456";

    public enum AdNetwork {
        ADMOB, FB, UC, STARTAPP, INMOBI, NONE
    }
}
