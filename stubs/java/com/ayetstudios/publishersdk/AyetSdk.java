// Stand-in for the ayeT-Studios publisher SDK : offerwall start-up and opening, with no offerwall server behind it.
package com.ayetstudios.publishersdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;

import java.util.ArrayList;
import java.util.List;

public final class AyetSdk {

    private static final List<String> shownOfferwalls = new ArrayList<String>();

    private AyetSdk() {
    }

    /**
     * Starts the SDK for a user. Without a user id the start fails; otherwise the user's offerwall
     * balance (nothing earned, spent or pending here) is reported on the main thread.
     */
    public static void init(Application application, String userId, final UserBalanceCallback callback) {
        final boolean failed = TextUtils.isEmpty(userId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    callback.initializationFailed();
                } else {
                    callback.userBalanceInitialized(new SdkUserBalance(0, 0, 0));
                }
            }
        });
    }

    /** Opens the offerwall of the placement; this stand-in records that it was asked to. */
    public static void showOfferwall(Application application, String placement) {
        synchronized (shownOfferwalls) {
            shownOfferwalls.add(placement);
        }
    }

    /** The placements opened so far, oldest first. */
    public static List<String> getShownOfferwalls() {
        synchronized (shownOfferwalls) {
            return new ArrayList<String>(shownOfferwalls);
        }
    }
}
