/*
 * Drives LoginActivity through Robolectric against the server that BackendTest provides. It covers
 * the sign-in path from the terms check box to the Google account picker, the shortcut taken when
 * a login is already stored, and the alerts shown when the server refuses, reports maintenance or
 * cannot be reached. Every test starts with no Firebase user and ends with none, and resets
 * RewardApplication.isRunning, because that static flag decides where AlertActivity sends a
 * notification's extras. Tests start activities through launch and use waitFor-based helpers to
 * block until background work has opened the next screen or shown an alert.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import free.mobilerecharge.com.Utils.AppPreferences;

/**
 * Sign-in and registration through LoginActivity, the launcher, against the backend stand-in; and
 * AlertActivity's hand-off of a notification's extras.
 */
public class LoginActivityTest extends BackendTest {
    private Context app;
    private AppPreferences prefs;

    /**
     * Removes any Firebase user, so each test itself decides whether Firebase already holds an
     * account when LoginActivity starts.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        FirebaseAuth.getInstance().setCurrentUser(null);
    }

    /**
     * Resets both pieces of static state these tests change, so a user or running flag set in one
     * test cannot steer LoginActivity or AlertActivity in the next.
     */
    @After
    public void signOutOfFirebase() {
        FirebaseAuth.getInstance().setCurrentUser(null);
        RewardApplication.isRunning = false;
    }

    /** Starts the launcher activity as the host does, with the given extras. */
    private LoginActivity launch(String extraKey, String extraValue) {
        // Builds the intent the launcher would send and adds at most one extra; a null key leaves
        // it as a plain launch.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extraKey != null) {
            intent.putExtra(extraKey, extraValue);
        }
        // setup() takes the activity through create, start and resume, so the stored-login check
        // has already begun when this returns.
        return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Waits until the activity has started some other activity, then consumes that intent, so the
     * next call sees only a later start.
     */
    private static Intent waitForStartedActivity(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** The text of the app's alert dialog once it shows. */
    private static String waitForAlert() {
        // Checks isShowing as well as existence, because the latest dialog may be an earlier one
        // that was already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString();
    }

    @Test
    public void newUserSignsInLandsOnHomeAndStoredLoginSkipsSignIn() {
        // The code extra of "1" lets the test check later that LoginActivity passes it on to
        // MainActivity.
        LoginActivity login = launch("code", "1");
        View signIn = login.findViewById(R.id.sign_in_button);

        // With the terms box unchecked, the click only shows a toast and no account picker is
        // started.
        signIn.performClick();
        assertEquals("Please select terms and condition", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivityForResult());

        ((CheckBox) login.findViewById(R.id.check_terms)).setChecked(true);
        signIn.performClick();
        // Once the box is checked, the click starts the account picker for a result, with request
        // code 7.
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(7, picker.requestCode);
        // Removes the picker's intent from the plain started-activity queue, so
        // waitForStartedActivity below returns the screen opened after sign-in and not the picker.
        shadowOf(login).getNextStartedActivity();
        // A successful account result makes LoginActivity register the account with the server and
        // then open MainActivity.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                new GoogleSignInAccount("g-100", "ravi@example.com", "Ravi", null).toResultIntent());

        Intent home = waitForStartedActivity(login);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("code"));
        assertTrue(login.isFinishing());
        // The registration reply is kept in the preferences: uid 1001, the account's e-mail and an
        // ad frequency of "3", and the application marks the user as new.
        assertTrue(prefs.isLoggedIn());
        assertEquals("1001", prefs.getUid());
        assertEquals("ravi@example.com", prefs.getEmail());
        assertEquals("3", prefs.getAdFreqCount());
        assertTrue(RewardApplication.getInstance().isNewUser);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Idling the main looper lets posted UI work run before the drawer's wallet text is read;
        // for a new user it shows 10.00.
        shadowOf(Looper.getMainLooper()).idle();
        TextView wallet = main.findViewById(R.id.tvRupeeLeftDrawer);
        assertEquals(main.getString(R.string.rs) + " " + prefs.getPoints(), wallet.getText().toString());
        assertEquals("10.00", prefs.getPoints());

        // A second plain launch finds the stored login. It hides the sign-in button and the terms
        // row and goes straight to MainActivity with the same uid.
        LoginActivity again = launch(null, null);
        assertEquals(View.GONE, again.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_terms).getVisibility());
        home = waitForStartedActivity(again);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1001", prefs.getUid());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        // The stored uid is one the server does not know, so its refusal text appears in the alert
        // and home is never opened.
        prefs.setLoggedIn(true);
        prefs.setUid("999");
        LoginActivity login = launch(null, null);

        assertEquals("User not found", waitForAlert());
        // The terms row shows again and nothing has been started, which leaves the user on the
        // sign-in screen.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_terms).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The user can sign in again from here.
        ((CheckBox) login.findViewById(R.id.check_terms)).setChecked(true);
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(7, shadowOf(login).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void maintenanceMessageShowsInsteadOfHome() {
        server.setSetting("maintenance", "Down for maintenance until 6 PM");
        // Firebase still holds a user while the preferences say logged out: it is registered again.
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("g-7", "mina@example.com", "Mina", null));
        LoginActivity login = launch(null, null);

        assertEquals("Down for maintenance until 6 PM", waitForAlert());
        // Registration still completes: the login and the Firebase user's e-mail are stored before
        // the maintenance text stops the flow at the alert.
        assertTrue(prefs.isLoggedIn());
        assertEquals("mina@example.com", prefs.getEmail());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void requestErrorsShowTheErrorOrNoNetworkDialog() {
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("g-8", "omar@example.com", "Omar", null));
        // With the server stopped, the request fails with the generic error text, and the terms
        // row returns for another try.
        server.stop();
        LoginActivity login = launch(null, null);
        assertEquals("Could not reach the server. Please try again.", waitForAlert());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_terms).getVisibility());
        // The dialog is dismissed so that the next waitForAlert cannot match it.
        ShadowDialog.getLatestDialog().dismiss();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the no-network string is shown instead, and neither failure
        // stores a login.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login = launch(null, null);
        assertEquals(app.getString(R.string.error_msg_no_network), waitForAlert());
        assertFalse(prefs.isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void alertActivityHandsExtrasToLoginOrRunningHome() {
        Intent notification = new Intent(app, AlertActivity.class).putExtra("message", "Recharge done").putExtra("code", "2");
        // While the app is not running, AlertActivity forwards the notification's extras to
        // LoginActivity and finishes.
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, notification).setup().get();
        Intent next = shadowOf(alert).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Recharge done", next.getStringExtra("message"));
        assertTrue(alert.isFinishing());

        // With isRunning set, the same notification goes straight to MainActivity and keeps the
        // code extra.
        RewardApplication.isRunning = true;
        alert = Robolectric.buildActivity(AlertActivity.class, notification).setup().get();
        next = shadowOf(alert).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("code"));
    }
}
