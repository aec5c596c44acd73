/*
 * Static helpers shared across the app: device and install identity, network checks, AES
 * encryption of strings, alarms for check-in and offer reminders, dialogs, and the choice of which
 * ad network to load next. The three Ok dialogs share the static activeDialog, so while one is
 * showing any further request is dropped instead of stacked. Both alarm setters cancel the alarm
 * for their action before setting it again. pickRotatingValue reads ad settings from
 * AppPreferences and, when asked, writes its pick back so the next call avoids repeating it.
 * encrypt and decrypt must use the same AppConstants.aesKey.
 */
package free.mobilerecharge.com.Utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import free.mobilerecharge.com.R;
import free.mobilerecharge.com.RewardApplication;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {
    /**
     * Last dialog opened by the Ok dialog methods; it is static so that a second request can see
     * one is still showing and return early.
     */
    public static CustomAlertDialog activeDialog;
    /**
     * Precomputed signature hash; while it is non-empty, getAppSignatureHash returns it without
     * reading the package signatures.
     */
    public static String hashKey = "ioh+aeEnb3rftWBPkG1H2zuLDHY=";

    /**
     * hide keyboard
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() is null when no view has focus; the resulting exception is caught
            // and logged, and the call then does nothing.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    /**
     * Shows an Ok dialog unless the activity is finishing or another shared dialog is already up.
     * With flag true, Ok calls onBackPressed so the screen is left; otherwise it only dismisses.
     * Unlike showDialogWithOkButton, this dialog can be cancelled with the back key.
     */
    public static void showDialogWithBackOption(final Activity context, String title, String msg, boolean flag) {

        // A null activity passes this check; only a finishing one is refused, since a dialog
        // cannot be shown on its window.
        if (context != null) {
            if (context.isFinishing()) {
                return;
            }
        }
        if (activeDialog != null) {
            if (activeDialog.isShowing()) {
                return;
            }
        }
        activeDialog = new CustomAlertDialog(context);
        activeDialog.setTitleText(title);
        activeDialog.setAlertTitle(msg);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                try {
                    // flag is captured when the dialog is built; any exception from onBackPressed
                    // or dismiss is swallowed.
                    if (flag) {
                        context.onBackPressed();
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        };
        activeDialog.setPositiveButton("Ok", dialogClickListener);
        activeDialog.setCancelable(true);
        activeDialog.setCanceledOnTouchOutside(false);
        activeDialog.setView(null);
        activeDialog.show();


    }

    /**
     * getAdvertisingIdInfo blocks while it queries Google Play services, so call this off the main
     * thread. Missing Play services, a repairable Play services error or an IOException are
     * printed and leave adInfo null.
     */
    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String id = null;
        try {
            // After any caught failure above, adInfo is null; the NullPointerException is caught
            // so the method returns null.
            id = adInfo.getId();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Turns a null Android ID into an empty string for callers that need a non-null value.
     */
    public static String getAndroidIdOrEmpty(Context context) {
        String id = getAndroidId(context);
        if (id == null) id = "";
        return id;
    }

    public static String getAndroidId(Context context) {
        // Settings.Secure.getString can return null, which is passed straight to the caller.
        return android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, two
     * characters per byte and 32 in all; if MD5 is unavailable the result is an empty string.
     */
    public static final String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte array[] = md.digest(message.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // Integer.toHexString sign-extends negative bytes, so byte -1 gives "ffffffff" and
                // only its last two characters "ff" are kept; byte 10 gives "a" and is padded to
                // "0a".
                String h = Integer.toHexString(array[i]);
                int l = h.length();
                if (l >= 2) {
                    sb.append(h.substring(l - 2, l));
                } else {
                    sb.append("0");
                    sb.append(h);
                }
            }
            return (sb.toString());
        } catch (NoSuchAlgorithmException e) {
        }
        return ("");
    }

    /**
     * A null email makes the matcher throw; that and any other exception fall through to the final
     * return true.
     */
    public static boolean isValidEmail(String email) {
        try {
            return (Patterns.EMAIL_ADDRESS.matcher(email).matches()) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static String getOsVersion(Context context) {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Delegates to isNetworkConnected, which uses the application instance instead of the given
     * context.
     */
    public static boolean isInternetAvailable(Context context) {
        return isNetworkConnected();
    }

    /**
     * Returns true only when the recorded installer name contains the Play Store package
     * "com.android.vending"; a null installer or any Throwable gives false.
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            AppLogger.logErrorWithTag("installer: ", "" + installer);
            return !TextUtils.isEmpty(installer) && installer.contains("com.android.vending");
        } catch (Throwable e) {
            return false;
        }
    }

    public static void cancelAyetOpenAlarm(Context context) {
        AlarmHelper.cancelAlarm(context, "ACTION_AYET_OPEN");
    }

    /**
     * removed checkin alarm
     */
    public static void cancelCheckInAlarm(Context context) {
        try {

            AppLogger.logError("removeCheckInAlarm");
            AlarmHelper.cancelAlarm(context, "ACTION_CHECKED_IN");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sets checkin alarm 2 minutes after the saved check-in time if it has passed,
     * else one day after it
     */
    public static void setCheckInAlarm(Context context) {
        Calendar calNow, calSet;
        AppLogger.logError("setAlarm check in");
        AppPreferences pref = AppPreferences.getInstance(context);
        long checkedTime = pref.getCheckedTime();
        calNow = Calendar.getInstance();
        // calSet starts as a copy of now, and its time is then replaced by the saved check-in
        // time, keeping the same time zone.
        calSet = (Calendar) calNow.clone();
        calSet.setTimeInMillis(checkedTime);
        // Example: a saved check-in at 08:00 with now at 08:01 gives an alarm at 08:02, while a
        // saved time of 09:00 tomorrow gives an alarm at 09:00 the day after tomorrow.
        if (calSet.compareTo(calNow) <= 0) {
            calSet.add(Calendar.MINUTE, 2);
        } else {
            calSet.add(Calendar.DATE, 1);
        }
        AppLogger.logErrorWithTag("calNow", "" + calNow.getTimeInMillis());
        AppLogger.logErrorWithTag("calSet", "" + calSet.getTimeInMillis());
        AlarmHelper.cancelAlarm(context, "ACTION_CHECKED_IN");
        AlarmHelper.setAlarm(context, "ACTION_CHECKED_IN",
                calSet.getTimeInMillis());
    }

    /**
     * set ayet open alarm
     */
    public static void setAyetOpenAlarm(Context context) {
        Calendar calNow, calSet;
        calNow = Calendar.getInstance();
        calSet = (Calendar) calNow.clone();
        // The saved state is not consulted; a call at 10:15 sets the alarm for 10:15 the next day.
        long ayetaMillisecs = System.currentTimeMillis();
        calSet.setTimeInMillis(ayetaMillisecs);
        calSet.add(Calendar.DATE, 1);
        AppLogger.logErrorWithTag("calNow", "" + calNow.getTimeInMillis());
        AppLogger.logErrorWithTag("calSet", "" + calSet.getTimeInMillis());
        cancelAyetOpenAlarm(context);
        AlarmHelper.setAlarm(context, "ACTION_AYET_OPEN",
                calSet.getTimeInMillis());
    }


    public static final boolean isValidPhoneNumber(String target) {
        try {
            // matches() needs the whole string to be ten digits. The lookahead after the first
            // digit rejects a string whose remaining nine digits all repeat it, so "9876543210"
            // passes, "7777777777" fails, and nine or eleven digits fail. Null or empty input
            // gives false.
            return (target != null && !TextUtils.isEmpty(target)) ? target.matches("(\\d)(?!\\1+$)\\d{9}") : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if matching throws, in which case the number counts as valid.
        return true;
    }

    public static String getTelephonyDeviceId(Context context) {
        String id = "";
        try {
            // getDeviceId throws SecurityException without the needed permission; any exception
            // leaves the empty string. A null from the call itself is returned as is.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {

        }

        return id;
    }

    public static String getAppVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode holds versionCodeMajor in its upper 32 bits; the int cast
                // keeps only the lower versionCode part, matching the pre-P field. Any failure
                // returns an empty string.
                versionCode = "" + (int) pInfo.getLongVersionCode();
            } else {
                versionCode = "" + pInfo.versionCode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed or not
     * visible to this app, and that becomes false.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When AppConstants.encryptionEnabled is false, the input is returned unchanged. Otherwise the
     * UTF-8 bytes are encrypted with AES in ECB mode with PKCS5 padding, using the bytes of
     * AppConstants.aesKey, which must be 16, 24 or 32 bytes long. The result is returned as Base64
     * text; any failure, such as a null input, is printed and gives null.
     */
    public static String encrypt(String toEncrypt) {
        if (!AppConstants.encryptionEnabled) {
            return toEncrypt;
        }
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(AppConstants.aesKey.getBytes(), "AES/ECB/PKCS5Padding");
            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(toEncrypt.getBytes("UTF-8"));
            // Base64.DEFAULT wraps lines every 76 characters and ends with a newline; removing
            // them gives a single-line string, which decrypt still reads because the decoder does
            // not need the line breaks.
            return Base64.encodeToString(encrypted, Base64.DEFAULT).replace("\n", "");
        } catch (Exception ex) {
            System.out.println("Error while encrypting: " + ex.toString());
        }
        return null;
    }

    /**
     * Example: manufacturer "maker" with model "Z5" gives "Maker Z5". A model that already starts
     * with the manufacturer name is returned alone, capitalised, so the name isn't doubled; the
     * prefix test is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * show() runs before setContentView because the dialog builds its own layout when first shown,
     * which would replace a layout set earlier. A BadTokenException from a dead window is
     * swallowed and the dialog is still configured and returned, and the caller must dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context activity, String msg) {
        ProgressDialog mDialog = new ProgressDialog(activity);
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.progressdialog);
        TextView txtMsg = (TextView) mDialog.findViewById(R.id.txt_msg);
        txtMsg.setVisibility(View.VISIBLE);
        txtMsg.setText(msg);
        return mDialog;
    }

    /**
     * While hashKey is non-empty it is returned as is. Only an empty hashKey makes the method read
     * the package signatures and hash each with SHA-1; it keeps the Base64 text of the last one,
     * trimmed of the newline Base64.DEFAULT appends. The computed value stays in hashKey for later
     * calls, and on errors the current hashKey, possibly empty, is returned.
     */
    public static String getAppSignatureHash(Context context) {
        if (!TextUtils.isEmpty(hashKey)) {
            AppLogger.logErrorWithTag("hash key Old", "" + hashKey);
            return hashKey;
        } else {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    hashKey = Base64.encodeToString(md.digest(),
                            Base64.DEFAULT);
                    hashKey = hashKey.trim();
                    AppLogger.logErrorWithTag("hash key", "" + hashKey);

                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("name not found", e.toString());
            } catch (NoSuchAlgorithmException e) {
                Log.e("no such an algorithm", e.toString());
            } catch (Exception e) {
                Log.e("exception", e.toString());
            }
        }
        return hashKey;
    }

    /**
     * Only the first character changes, so "maker x" becomes "Maker x"; null or empty input gives
     * "".
     */
    private static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Removes every notification this app has posted; a failure is printed and ignored.
     */
    public static void cancelNotifications(Context context) {
        try {
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as showDialogWithBackOption, but the dialog can't be cancelled with
     * the back key, so Ok is the only way out.
     */
    public static void showDialogWithOkButton(final Activity activity, String header, String detail, final boolean goBackOnOk) {

        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
        }
        if (activeDialog != null) {
            if (activeDialog.isShowing()) {
                return;
            }
        }

        activeDialog = new CustomAlertDialog(activity);
        activeDialog.setTitleText(header);
        activeDialog.setAlertTitle(detail);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    if (goBackOnOk) {
                        activity.onBackPressed();
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }

            }

        };
        activeDialog.setPositiveButton("Ok", dialogClickListener);
        activeDialog.setCancelable(false);
        activeDialog.setCanceledOnTouchOutside(false);
        activeDialog.setView(null);
        activeDialog.show();
    }


    /**
     * Reverses encrypt: it Base64-decodes the text, then decrypts it with AES/ECB/PKCS5 and the
     * same key. It decrypts whether or not encryptionEnabled is set; any failure, such as bad
     * Base64 or bad padding, is printed and gives null.
     */
    public static String decrypt(String encrypted) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(AppConstants.aesKey.getBytes(), "AES/ECB/PKCS5Padding");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return new String(cipher.doFinal(Base64.decode(encrypted.getBytes(), Base64.DEFAULT)));
        } catch (Exception ex) {
            System.out.println("Error while decrypting: " + ex.toString());
        }
        return null;
    }

    /**
     * Returns true as soon as the ad manager reports a connection; an exception there is printed
     * and the platform check runs instead. That check needs an active network that is both
     * connected and available. An exception in the outer block makes the method return true, so
     * callers proceed as if online.
     */
    public static boolean isNetworkConnected() {
        try {
            Context context = RewardApplication.getInstance();

            try {
                if (RewardApplication.getInstance().getAdManager().isConnected()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Like the other Ok dialogs, but the caller's listener decides what Ok does, including
     * dismissing; the back key can't cancel it.
     */
    public static void showDialogWithListener(final Activity context, String title, String msg, DialogInterface.OnClickListener listener) {

        if (context != null) {
            if (context.isFinishing()) {
                return;
            }
        }
        if (activeDialog != null) {
            if (activeDialog.isShowing()) {
                return;
            }
        }
        activeDialog = new CustomAlertDialog(context);
        activeDialog.setTitleText(title);
        activeDialog.setAlertTitle(msg);

        activeDialog.setPositiveButton("Ok", listener);
        activeDialog.setCancelable(false);
        activeDialog.setCanceledOnTouchOutside(false);
        activeDialog.setView(null);
        activeDialog.show();


    }

    /**
     * Same as showProgressDialog, but no message text is set, so the message view keeps its state
     * from the layout.
     */
    public static ProgressDialog showPlainProgressDialog(Context activity, String msg) {
        ProgressDialog mDialog = new ProgressDialog(activity);
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.progressdialog);
        return mDialog;
    }

    /**
     * picks up rotatingvalue from fb,admob,inmobi etc
     *
     * @param context
     * @param storeValue whether the picked value is stored
     */
    public static String pickRotatingValue(Context context, boolean storeValue) {
        // Chooses the ad network tag to load. When isRandom is "1", the adFlag string, such as
        // "FB_AM_UC", is split on "_" and a random entry is chosen that differs from the previous
        // pick when possible. With any other isRandom, the previous pick is returned unchanged.
        // Example: with a previous pick of "FB" and "FB_AM_UC", draws repeat until index 1 or 2
        // comes up.
        int randomNumber = 0;
        int length = 0;
        AppPreferences preferences = AppPreferences.getInstance(context);
        // lastValue holds the stored previous pick; it is also the result when random mode is off.
        String lastValue = preferences.getRandom();
        try {

            if (preferences.getIsRandom().equalsIgnoreCase("1")) {
                // load with random ad
                String adValues = preferences.getAdFlag();

                String splitAdValues[] = adValues
                        .split("_");
                // An empty adFlag splits into one empty entry, so length is 1 and the result
                // becomes an empty string.
                length = splitAdValues.length;
                AppLogger.logErrorWithTag("length", "" + length);
                if (length != 1) {
                    // pick from random ads
                    if (storeValue) {
                        // setOneAd records whether only one network is configured: false here and
                        // true in the single-entry branch.
                        preferences.setOneAd(false);
                    }
                    // The last value is skipped only while another value is there to pick
                    boolean otherValue = false;
                    for (String value : splitAdValues) {
                        // Without this flag, a list whose entries all equal lastValue, such as
                        // "FB_FB" after "FB", would make the loop below redraw forever.
                        otherValue = otherValue || !value.equalsIgnoreCase(lastValue);
                    }

                    do {
                        randomNumber = new Random().nextInt(length);
                        AppLogger.logErrorWithTag("randomNumber", "" + randomNumber);
                        AppLogger.logErrorWithTag("lastValue", "" + lastValue);
                        // When nothing was picked before, index 0 is taken and the random draw is
                        // not used.
                        if (TextUtils.isEmpty(lastValue)) {
                            // no previous value: the first one is taken
                            randomNumber = 0;
                            break;
                        }
                    } while (otherValue && lastValue.equalsIgnoreCase(splitAdValues[randomNumber]));
                    lastValue = splitAdValues[randomNumber];

                } else {
                    lastValue = splitAdValues[0];
                    if (storeValue) {
                        preferences.setOneAd(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the pick makes the result fbTag, which is then stored if
            // storeValue is set.
            lastValue = AppConstants.fbTag;
        }
        AppLogger.logErrorWithTag("lastValue final", "" + lastValue);

        // The pick is stored only on request, so a caller can preview the next pick without
        // changing what later calls avoid.
        if (storeValue) {
            preferences.setRandom(lastValue);
        }

        return lastValue;
    }

    /**
     * Zero or negative timestamps give an empty string. The pattern uses the default locale and
     * the default time zone, and an invalid pattern throws IllegalArgumentException to the caller.
     */
    public static String formatDate(long timeStamp, String dateFormat) {
        if (timeStamp <= 0) return "";
        SimpleDateFormat mLocaleDateFormat = new SimpleDateFormat(dateFormat);

        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(timeStamp);
        return mLocaleDateFormat.format(calender.getTime());
    }


}
