// Stand-in for Google Play services sign-in : a signed-in Google account, carried in the sign-in result intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {

    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_EMAIL = "googleSignInAccount.email";
    private static final String EXTRA_NAME = "googleSignInAccount.displayName";
    private static final String EXTRA_PHOTO = "googleSignInAccount.photoUrl";

    private final String id;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    /**
     * Public here so an account can be built by hand; in Play services accounts come from the
     * sign-in flow.
     */
    public GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /** The result intent that hands this account back to the activity that started the sign-in. */
    public Intent toResultIntent() {
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, id);
        data.putExtra(EXTRA_EMAIL, email);
        data.putExtra(EXTRA_NAME, displayName);
        if (photoUrl != null) {
            data.putExtra(EXTRA_PHOTO, photoUrl.toString());
        }
        return data;
    }

    /** The account a result intent carries, or null when it carries none. */
    static GoogleSignInAccount fromResultIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        String photo = data.getStringExtra(EXTRA_PHOTO);
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_NAME), photo == null ? null : Uri.parse(photo));
    }

    public String getId() {
        return id;
    }

    /**
     * Filled whether or not requestEmail was asked for; in Play services it is null unless the
     * options requested e-mail.
     */
    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
