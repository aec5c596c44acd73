package free.mobilerecharge.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Base of the tests that start from a signed-in user: a new user signs in through LoginActivity
 * and the Google sign-in stand-in, against the stand-in server.
 */
public abstract class SignedInTest extends BackendTest {
    protected static final String ANDROID_ID = "a1b2c3d4e5f60718";

    @Before
    public void setAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** Signs a new Google account in on the launcher; returns the intent that opens MainActivity. */
    protected Intent signIn(String email) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.check_terms)).setChecked(true);
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity shadow = shadowOf(login);
        Intent picker = shadow.getNextStartedActivity();
        shadow.receiveResult(picker, Activity.RESULT_OK,
                new GoogleSignInAccount("g-" + email, email, "Test User", null).toResultIntent());
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }
}
