/*
 * Shows either the terms page or the privacy page, chosen by the boolean "privacy" extra, in a
 * JavaScript-enabled web view with a progress overlay that hides when a page finishes loading.
 * Links open inside the same view, and the back key walks back through its history before leaving
 * the screen.
 */
package free.mobilerecharge.com;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.Utils.AppPreferences;

public class Termsactivity extends BaseActivity {
    LollipopFixedWebView webView;
    AppPreferences settings;
    boolean isPrivacy=false;
    @Override
    public void onBackPressed() {
        // Back steps through the pages visited in the web view first; the activity closes only
        // when there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsactivity);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (getIntent() != null) {
            // A missing extra defaults to false, so the terms page is shown.
            isPrivacy = getIntent().getBooleanExtra("privacy", false);
        }
        if (isPrivacy) {
            getSupportActionBar().setTitle("Privacy Policy!");
        } else {
            getSupportActionBar().setTitle("Terms & Condition");
        }
        settings = AppPreferences.getInstance(this);
        webView = findViewById(R.id.wvTerms);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageClient());
       // The overlay is shown before loading starts, and PageClient hides it when a page finishes.
       findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        loadPolicyPage();
    }


    private void loadPolicyPage() {
        if (isPrivacy) {
            // The scheme comes from stored preferences and is joined with a fixed host and the
            // page file name from AppConstants.
            webView.loadUrl(settings.getProtocol()+"://topupportal.example/"+AppConstants.privacyPolicyFile);
        } else {
            webView.loadUrl(settings.getProtocol()+"://topupportal.example/"+AppConstants.termsFile);
        }
        webView.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            findViewById(R.id.rl_progress).setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded into this same view and true is returned, so no external
            // browser opens and each visit adds to the back history.
            view.loadUrl(url);
            return true;
        }
    }

}
