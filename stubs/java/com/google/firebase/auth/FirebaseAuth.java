// Stand-in for Firebase Authentication : holds the user a test or run signs in with setCurrentUser.
package com.google.firebase.auth;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs the user in (null signs out). */
    public synchronized void setCurrentUser(FirebaseUser user) {
        currentUser = user;
    }
}
