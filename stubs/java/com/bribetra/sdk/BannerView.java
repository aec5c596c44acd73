// Stand-in for the bribetra ad SDK : the banner view that layouts and code place on screens.
package com.bribetra.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerView extends View {

    boolean loaded;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True once b.a.a(view) has asked this banner to load. */
    public boolean isLoaded() {
        return loaded;
    }
}
