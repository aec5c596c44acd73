/*
 * Forwarding screen with no layout of its own. It copies whatever extras started it onto an intent
 * for the app's next screen, starts that screen and closes itself straight away.
 */
package free.mobilerecharge.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the alarm and push notifications. Hands its extras (isCheckedIn, isAyetOpen,
 * display_rate, message, code) to the running MainActivity, which handles them in onNewIntent,
 * or, when the app is not running, to LoginActivity, which passes them on after the login.
 */
public class AlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (RewardApplication.isRunning) {
            intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses the MainActivity already on the stack
            // instead of creating a second one. Any screens above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        // Both checks are needed because an intent without extras returns null from getExtras, and
        // putExtras is then skipped.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing right after the start keeps this screen off the back stack, so Back from the
        // next screen never returns here.
        finish();
    }
}
