// Stand-in for the bribetra ad SDK : the interstitial listener, with the callbacks the app overrides.
package com.bribetra.sdk;

public interface d {

    /** The interstitial was closed. */
    void a();

    /** An interstitial was loaded. */
    void b();

    /** The interstitial was shown. */
    void c();

    void onAdClicked();

    void onError(String error);
}
