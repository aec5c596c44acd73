/*
 * Gives tests a signed-in user by driving LoginActivity as a user would. The test ticks the terms
 * box and clicks sign-in, answers the started picker intent with a Google account result, then
 * waits until the login screen starts its next activity. signUp returns the user id that the login
 * left in AppPreferences. The other helpers read the screen back: the latest dialog's message, and
 * the visible texts of a laid-out view tree. useSettings pushes changed "logic" values through the
 * app's parser into OfflineInfoManager. Before each test, setAndroidId puts a fixed device id into
 * the secure settings, so every login in a run reports the same id.
 */
package free.mobilerecharge.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.api.GetUserDetailRequest;
import free.mobilerecharge.com.controller.OfflineInfoManager;

/**
 * Base of the tests that start from a signed-in user, against the stand-in server: either a new
 * user signs in through LoginActivity and the Google sign-in stand-in, or a user signs up through
 * the app's own sign-up request and the login is stored the way LoginActivity.handleLoginSuccess
 * does.
 */
public abstract class SignedInTest extends BackendTest {
    protected static final String ANDROID_ID = "a1b2c3d4e5f60718";

    @Before
    public void setAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** Signs a Google account in on the launcher; returns the intent that opens MainActivity. */
    protected static Intent signIn(String email) {
        return signIn(email, "Test User");
    }

    private static Intent signIn(String email, String name) {
        // Whoever signed in before has signed out.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(false);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.check_terms)).setChecked(true);
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity shadow = shadowOf(login);
        // The sign-in click starts the account picker. Feeding RESULT_OK with the account's result
        // intent back for that same intent acts as the picker returning this account, whose id is
        // "g-" followed by the e-mail.
        Intent picker = shadow.getNextStartedActivity();
        shadow.receiveResult(picker, Activity.RESULT_OK,
                new GoogleSignInAccount("g-" + email, email, name, null).toResultIntent());
        // Sign-in finishes after the result is handled, so the helper polls until a next activity
        // has been started, then takes it.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** The message of the app's dialog that showed last, dismissed; null when none shows. */
    protected static String takeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null also when the latest dialog was already dismissed, so a test can assert null to
        // mean no dialog is showing.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        String message = ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString();
        dialog.dismiss();
        return message;
    }

    /** Lays the screen out and returns the texts of the TextViews under the view, in order. */
    protected static List<String> texts(View view) {
        View root = view.getRootView();
        // Exact measure and layout at 720 by 2560 give every view a size, so lists create their
        // rows before they are read; the tall height lets more rows fit.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Depth-first, parent before children; a view that is not VISIBLE is skipped together with
        // its whole subtree, though only views from the starting view down are checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String signUp(String email) {
        return signUp(email, "Test User");
    }

    /** Signs a user up (or in) with this e-mail through LoginActivity, which stores the login; returns the user's id. */
    protected static String signUp(String email, String name) {
        signIn(email, name);
        // signIn itself returns the next screen's intent; the id is read from the preferences
        // LoginActivity wrote.
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getUid();
    }

    /**
     * As if the server's settings had these "logic" values (key, value, key, value...): the stored
     * sign-up reply with them changed, parsed by the app's own parser into the settings the screens
     * read.
     */
    protected static void useSettings(String... keysAndValues) throws JSONException {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Fails with JSONException when the stored reply has no "logic" object. An odd number of
        // arguments fails on keysAndValues[i + 1].
        JSONObject reply = new JSONObject(prefs.getPreference("16"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            reply.getJSONObject("logic").put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Only the parsed settings in OfflineInfoManager change, not the stored preference, so
        // screens opened after this call see the new values.
        OfflineInfoManager.getInstance().setInfo(GetUserDetailRequest.parseUserDetail(reply.toString()));
    }
}
