// Stand-in for Firebase Cloud Messaging : the Service base class that hears push messages and new tokens.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing delivers messages or tokens here; Firebase calls these overrides on receipt.
 */
public class FirebaseMessagingService extends Service {

    /** A data message arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** A new messaging token was issued for this app. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
