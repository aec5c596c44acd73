// Stand-in for Firebase Analytics : records the events it is given, in order, for this process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Events stay in memory only; Firebase Analytics sends them to its backend and offers no
     * read-back.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Pair<String, Bundle>(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** The events logged so far, oldest first: name and parameters. */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<Pair<String, Bundle>>(events);
        }
    }
}
