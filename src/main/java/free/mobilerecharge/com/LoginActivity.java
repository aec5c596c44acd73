/*
 * Runs the Google sign-in screen and hands a logged-in user on to MainActivity. onCreate wires the
 * views, then showLoginState either re-fetches a stored user through ApiClient or shows the
 * sign-in button. A tap, allowed only with network and the terms box checked, starts the Google
 * sign-in intent, whose result passes through handleSignInResult to registerUser and a sign-up
 * request. Both requests report to this activity's callback methods: onResponse hands status "1"
 * to handleLoginSuccess, which saves the account into AppPreferences and OfflineInfoManager, while
 * failures bring the button back. onStart also registers a cached Firebase user when no login is
 * stored.
 */
package free.mobilerecharge.com;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;

import free.mobilerecharge.com.Utils.AnalyticsEvents;
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.Utils.CustomAlertDialog;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.LoginResponse;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

public class LoginActivity extends BaseActivity implements View.OnClickListener, BaseRequest.RechargeCallback, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private ImageView logoImage;
    private TextView nameText;
    private TextView loadingText;
    private SignInButton signInButton;
    private FirebaseAuth firebaseAuth;
    private AppPreferences prefs;
    private AppCompatCheckBox termsCheckBox;
    /**
     * Built in showLoginState only when the network is available; it stays null otherwise, and
     * startGoogleSignIn then does nothing.
     */
    GoogleSignInClient googleSignInClient;

    /**
     * Logs a login-failed analytics event, then shows a dialog that closes only through Ok, since
     * cancelling and outside taps are turned off. Ok finishes the activity, so the user leaves the
     * login screen rather than retrying on it.
     */
    private void showNoNetworkError() {
        AnalyticsEvents.logEvent2(AnalyticsEvents.loginScreen, AnalyticsEvents.loginFailedEvent, "No Network Error");
        try {

            CustomAlertDialog builder = new CustomAlertDialog(this);
            builder.setTitleText("Network Error");
            builder.setAlertTitle(getResources().getString(R.string.error_msg_no_network));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignore) {
                    }
                    LoginActivity.this.finish();
                }
            });

            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.setView(null);
            builder.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Chooses the starting UI. With no network only the error dialog appears. With a stored login
     * (prefs.isLoggedIn) the terms row and button are hidden and the loading text shows while
     * fetchUserDetail runs with this activity as callback. With no stored login the standard-size
     * button is shown with its label set.
     */
    private void showLoginState() {
        if (!AppUtils.isInternetAvailable(this)) {
            showNoNetworkError();
        } else {
            // Configure sign-in to request the user's ID token and email address. The client is
            // built for a stored login too, so the sign-in button works if its fetch fails.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(this, gso);
            if (prefs.isLoggedIn()) {
                findViewById(R.id.ll_terms).setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                signInButton.setVisibility(View.GONE);
                ApiClient apiClient = new ApiClient(this);
                // The reply arrives in onResponse or onError, which pick the next screen or bring
                // the button back.
                apiClient.fetchUserDetail(prefs.getUid(), this);
            } else {
                loadingText.setVisibility(View.GONE);
                signInButton.setVisibility(View.VISIBLE);
                signInButton.setSize(SignInButton.SIZE_STANDARD);
                setSignInButtonText(signInButton, "Sign in with Google");
            }
        }
    }

    /**
     * Shows the config's alert message, read from the info OfflineInfoManager holds, in an OK
     * dialog. An empty message shows nothing, and any exception along the getter chain, such as a
     * missing config, is printed and ignored.
     */
    private void showUrlAlert() {
        try {
            if (!TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getAlertMessage())) {
                AppUtils.showDialogWithOkButton(this, getString(R.string.lbl_url_alert), OfflineInfoManager.getInstance().getInfo().getConfig().getAlertMessage(), true);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    private void startGoogleSignIn() {
        if (googleSignInClient != null) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // Request code 7 must match the check in onActivityResult, which is the only place the
            // sign-in result is read.
            startActivityForResult(signInIntent, 7);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            // getSignedInAccountFromIntent wraps the returned intent in a Task, so a cancelled or
            // failed sign-in surfaces as an ApiException in handleSignInResult.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }


    /**
     * Pops a fragment when the back stack holds one, so Back closes fragments before the activity
     * itself.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStackImmediate();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views
        firebaseAuth = FirebaseAuth.getInstance();
        logoImage = findViewById(R.id.img_logo);
        nameText = findViewById(R.id.txt_name);
        loadingText = findViewById(R.id.txt_loading);
        signInButton = findViewById(R.id.sign_in_button);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        prefs = AppPreferences.getInstance(this);
        termsCheckBox = findViewById(R.id.check_terms);
        TextView tvTerms = findViewById(R.id.tvTerms);
        SpannableString content = new SpannableString("Terms of Use");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvTerms.setText(content);
        TextView tvPP = findViewById(R.id.tvPP);
        content = new SpannableString("Privacy Policy");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvPP.setText(content);
        findViewById(R.id.tvPP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, Termsactivity.class);
                i.putExtra("privacy", true);
                startActivity(i);
            }
        });
        findViewById(R.id.tvTerms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, Termsactivity.class);
                i.putExtra("privacy", false);
                startActivity(i);
            }
        });
        RewardApplication.getInstance().getFirebaseAnalytics();
        // The advertising ID is fetched only when none is stored, on a new thread off the main
        // one, and the result is written to prefs from that thread.
        if (TextUtils.isEmpty(prefs.getAdvertiseId())) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    final String advertId = AppUtils.getAdvertisingId(LoginActivity.this);
                    prefs.setAdvertiseId(advertId);
                    AppLogger.logErrorWithTag("advertId", "" + advertId);
                }
            }.start();

        }
        // Runs last because showLoginState needs prefs, loadingText and signInButton, all assigned
        // above.
        showLoginState();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Only when no login is stored: a Firebase user still cached from an earlier session
            // is sent through registerUser without a button tap, with an empty image path when the
            // user has no photo.
            if (!prefs.isLoggedIn()) {
                // Check auth on Activity start
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Log.d(TAG, "Got cached sign-in");
                    String profileImageUri = "";
                    if (user.getPhotoUrl() != null) {
                        profileImageUri = user.getPhotoUrl().toString();
                    }
                    registerUser(user.getDisplayName(), profileImageUri, user.getEmail(), user.getUid());
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap proceeds only with network and the terms box checked. Without network the error
        // dialog finishes the activity; with the box unchecked a toast asks for it.
        if (v.getId() == R.id.sign_in_button) {
            if (!AppUtils.isInternetAvailable(this)) {
                showNoNetworkError();
            } else {
                if (termsCheckBox.isChecked()) {
                    startGoogleSignIn();
                } else {
                    Toast.makeText(this, "Please select terms and condition", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        AnalyticsEvents.logEvent2(AnalyticsEvents.loginScreen, AnalyticsEvents.loginFailedEvent, connectionResult.getErrorMessage() + "_" + connectionResult.getErrorCode());

    }

    /**
     * Walks the button's children in order, sets the text of the first TextView found, then
     * returns. If no child is a TextView the label is left as it is.
     */
    protected void setSignInButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        try {
            for (int i = 0; i < signInButton.getChildCount(); i++) {
                View v = signInButton.getChildAt(i);

                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setText(buttonText);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the login reply into OfflineInfoManager and AppPreferences, marking the user logged
     * in. It then either shows the config alert message, leaving this screen open, or posts event
     * 5 on channel 3 and starts MainActivity, forwarding this activity's extras, before finishing.
     */
    private void handleLoginSuccess(LoginResponse response) {
        try {
// Upon successful registration, proceed to MainActivity
            OfflineInfoManager.getInstance().setInfo(response);
            prefs.setLoggedIn(true);
            prefs.setPoints(response.getPoints());
            prefs.setNote(response.getConfig().getNote());
            prefs.setCheckedString(response.getConfig().getCheckedString());
            prefs.setUid(response.getUid());
            prefs.setEmail(response.getEmail());
            prefs.setMobile(response.getMobile());
            // An empty pic path keeps the value already stored, such as the one registerUser
            // saved; the protocol below follows the same rule.
            if (!TextUtils.isEmpty(response.getPicPath())) {
                prefs.setPicPath(response.getPicPath());
            }
            prefs.setReferralLink(response.getReferralLink());
            // parseInt throws NumberFormatException for a null or non-numeric count such as "abc".
            // The catch below swallows it after the preceding fields are already saved, so
            // MainActivity is not started.
            prefs.setCheckedCount(Integer.parseInt(response.getCheckedCount()));
            prefs.setCheckInEnable(response.getCheckInEnable());
            prefs.setAdCount(Integer.parseInt(response.getConfig().getAdCount()));
            prefs.setAdFlag(response.getConfig().getAdFlag());
            prefs.setApplyPlaystore(response.getConfig().getApplyPlaystore());
            prefs.setIsRandom(response.getConfig().getIsRandom());
            prefs.setAdDisable(response.getConfig().getAdDisable());
            prefs.setAdFreqCount(response.getAdFreqCount());
            prefs.setAdFreqTime(response.getAdFreqTime());
            if (!TextUtils.isEmpty(response.getConfig().getProtocol())) {
                prefs.setProtocol(response.getConfig().getProtocol());
            }
            if (!TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getAlertMessage())) {
                showUrlAlert();
            } else {
                EventBus.getInstance().getChannel(3).post(5, "");
                Intent i = new Intent(this, MainActivity.class);
                if (getIntent() != null && getIntent().getExtras() != null) {
                    i.putExtras(getIntent().getExtras());
                }
                startActivity(i);
                finish();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onResponse(final ResponsePayload payload, int reqCode) {
        // Wrapping the callback in runOnUiThread keeps the view changes and dialogs on the main
        // thread, whichever thread the request reports on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.rl_progress).setVisibility(View.GONE);
                StatusResponse statusResponse = (StatusResponse) payload;
                // Status "1" is a successful login. Statuses "0" and "2" are handled the same way:
                // the terms row and button come back, the message is logged and shown in a dialog.
                // A null payload or any other status only hides the progress layout, leaving the
                // loading text in place.
                if (statusResponse != null && statusResponse.getStatus().equalsIgnoreCase("1")) {
                    LoginResponse response = (LoginResponse) payload;
                    // Remember whether this login registered a new user
                    try {
                        // isNewUser follows the message text: true when it contains "User
                        // registered", false otherwise. A null message throws inside the try and
                        // leaves the flag unchanged.
                        if (statusResponse.getMessage().contains("User registered")) {
                            RewardApplication.getInstance().isNewUser = true;
                        } else {
                            RewardApplication.getInstance().isNewUser = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    handleLoginSuccess(response);

                } else if (statusResponse != null && statusResponse.getStatus().equalsIgnoreCase("0")) {
                    // Show the server's message
                    try {
                        findViewById(R.id.ll_terms).setVisibility(View.VISIBLE);
                        // The sign-in button comes back, so the user can sign in again.
                        signInButton.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.GONE);
                        AnalyticsEvents.logEvent2(AnalyticsEvents.loginScreen, AnalyticsEvents.loginFailedEvent, statusResponse.getMessage() + "_" + statusResponse.getStatus());
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    AppUtils.showDialogWithOkButton(LoginActivity.this, getString(R.string.lbl_url_alert), statusResponse.getMessage(), false);
                } else if (statusResponse != null && statusResponse.getStatus().equalsIgnoreCase("2")) {
                    try {
                        findViewById(R.id.ll_terms).setVisibility(View.VISIBLE);
                        // The sign-in button comes back, so the user can sign in again.
                        signInButton.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.GONE);
                        AnalyticsEvents.logEvent2(AnalyticsEvents.loginScreen, AnalyticsEvents.loginFailedEvent, statusResponse.getMessage() + "_" + statusResponse.getStatus());
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    AppUtils.showDialogWithOkButton(LoginActivity.this, getString(R.string.lbl_url_alert), statusResponse.getMessage(), false);

                }
            }
        });
    }

    @Override
    public void onRequestStarted() {
        // Swaps the button for the loading text while a request is in flight.
        loadingText.setVisibility(View.VISIBLE);
        signInButton.setVisibility(View.GONE);

    }

    @Override
    public void onError(final ApiError error) {
        // Restores the terms row and sign-in button and logs the error, then shows a dialog on the
        // main thread. Error code 2 gets the connection-failed title with the no-network message;
        // any other code shows the error's own message.
        try {
            findViewById(R.id.ll_terms).setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            AnalyticsEvents.logEvent2(AnalyticsEvents.loginScreen, AnalyticsEvents.loginFailedEvent, error.getMessage() + "_" + error.getCode());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.rl_progress).setVisibility(View.GONE);
                if (error.getCode() == 2) {
                    AppUtils.showDialogWithOkButton(LoginActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);
                } else {
                    AppUtils.showDialogWithOkButton(LoginActivity.this, getString(R.string.lbl_url_alert), error.getMessage(), true);

                }
            }
        });
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // getResult throws ApiException when sign-in failed or was cancelled. That exception is
        // only logged with its status code, and nothing here hides the button, so the user can tap
        // it again.
        try {
            if (completedTask == null) {
                Toast.makeText(this, "Not able to login, please try again later", Toast.LENGTH_SHORT).show();
            }
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // A null account ends here without any request.
            if (account == null) {
                return;
            }
            AppLogger.logErrorWithTag(TAG, "display name: " + account.getDisplayName());
            String userName = account.getDisplayName();
            String email = null;
            String imagePath = "";
            if (account.getPhotoUrl() != null) {
                imagePath = account.getPhotoUrl().toString();
            }
            email = account.getEmail();
            prefs.setPicPath(imagePath);
            registerUser(userName, imagePath, email, account.getId());
            AppLogger.logErrorWithTag(TAG, "Name: " + userName + ", email: " + email + ", Image: " + imagePath);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Hides the terms row, stores the image path, calls setAyetOpenAlarm, shows the profile
     * picture if there is one, and sends the sign-up request. Its outcome returns through
     * onRequestStarted, onResponse or onError on this activity.
     */
    private void registerUser(String userName, final String imagePath, String email, final String googleId) {
        findViewById(R.id.ll_terms).setVisibility(View.GONE);
        prefs.setPicPath(imagePath);
        AppUtils.setAyetOpenAlarm(this);
        AppLogger.logErrorWithTag(TAG, "Name: " + userName + ", email: " + email + ", Image: " + imagePath + " googleId:" + googleId);
        if (!TextUtils.isEmpty(imagePath)) {
            Picasso.with(this).load(imagePath).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                    // The corner radius is half the larger side: a 200x200 bitmap gets radius 100,
                    // which draws it as a circle in the logo view.
                    circularBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                    logoImage.setImageDrawable(circularBitmapDrawable);
                }

                // A failed load and the placeholder stage are ignored, so the logo keeps its
                // current image unless the bitmap arrives.
                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            });
        }
        // A null or empty messaging token is sent as an empty string rather than null.
        String mToken = FirebaseInstanceId.getInstance().getToken();
        ApiClient apiClient = new ApiClient(this);
        apiClient.googleSignup(email, userName, AppUtils.getAndroidIdOrEmpty(this), googleId, TextUtils.isEmpty(mToken) ? "" : mToken, imagePath, RewardApplication.getInstance().referrer, this);
    }

}
