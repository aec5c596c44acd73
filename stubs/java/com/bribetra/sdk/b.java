// Stand-in for the bribetra ad SDK : its entry points (start, banner, consent, interstitial).
package com.bribetra.sdk;

import android.content.Context;

public final class b {

    private b() {
    }

    /** Starts the SDK with the app's asset key. This stand-in talks to no ad server. */
    public static void a(String key) {
    }

    /** Banners. */
    public static final class a {

        private a() {
        }

        /** Loads an ad into the banner. This stand-in serves none, so the view stays as laid out. */
        public static void a(BannerView view) {
            view.loaded = true;
        }
    }

    /** Consent. */
    public static final class c {

        private c() {
        }

        /** Asks for consent. This stand-in collects no data, so there is nothing to ask. */
        public static void a(Context ctx) {
        }
    }

    /** Interstitials. No interstitial is ready unless setReady(true) says so. */
    public static final class b_2 {

        private static d listener;
        private static boolean ready;

        private b_2() {
        }

        /** Requests an interstitial. This stand-in serves none by itself. */
        public static void a(Context ctx) {
        }

        public static void a(d l) {
            listener = l;
        }

        /** True when an interstitial is ready to show. */
        public static boolean b(Context ctx) {
            return ready;
        }

        /** Shows the ready interstitial: the listener hears it shown, then closed. */
        public static void c(Context ctx) {
            if (!ready) {
                return;
            }
            ready = false;
            d l = listener;
            if (l != null) {
                l.c();
                l.a();
            }
        }

        /** Makes an interstitial ready or not ready to show. */
        public static void setReady(boolean isReady) {
            ready = isReady;
        }
    }
}
