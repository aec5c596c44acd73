// Stand-in for Google Play services sign-in : the sign-in options the app builds.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    /** Builds options. The stand-in's accounts always carry their e-mail, so the requests change nothing. */
    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        /**
         * The server client id is ignored here; in Play services it makes accounts carry an ID
         * token.
         */
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
