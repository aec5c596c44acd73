// Stand-in for Google Play services sign-in : makes the client and reads the account from the sign-in result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** Status code of a sign-in that ended without an account (cancelled or failed). */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    /**
     * The options are ignored here; in Play services they decide what the client requests.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The account the result intent carries; without one the task fails with an ApiException. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.fromResultIntent(data);
        if (account == null) {
            // Any intent without an account gives 12501 here; Play services reports the status the
            // sign-in actually ended with.
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        return Task.forResult(account);
    }
}
