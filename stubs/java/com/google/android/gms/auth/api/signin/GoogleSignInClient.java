// Stand-in for Google Play services sign-in : the client whose intent starts the account picker.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    /** Action of the sign-in intent; its result intent comes from GoogleSignInAccount.toResultIntent(). */
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
