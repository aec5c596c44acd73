/*
 * A WebView whose four constructors all pass their context through fixedContext before reaching
 * the superclass. On API 21 and 22 that context is replaced with a configuration context built
 * from an empty Configuration; on any other level it is used unchanged.
 */
package free.mobilerecharge.com;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(fixedContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(fixedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(fixedContext(context), attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(fixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    // On API 21-22 the WebView is given a fresh configuration context instead of the passed one.
    private static Context fixedContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.M)
            return context; // Nothing needs to be done.

        // createConfigurationContext returns a new context based on the passed one, with resources
        // built from the given Configuration.
        return context.createConfigurationContext(new Configuration());
    }

}
