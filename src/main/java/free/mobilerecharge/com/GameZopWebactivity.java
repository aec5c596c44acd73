/*
 * Loads the game URL from the cached config into a web view with JavaScript enabled and keeps
 * navigation inside it. Every link is loaded in the same view, and Back walks the web history
 * before leaving the screen. A progress overlay is shown before the first load and hidden when a
 * page finishes.
 */
package free.mobilerecharge.com;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import free.mobilerecharge.com.controller.OfflineInfoManager;

/**
 * Shows the GameZop page in a web view.
 */
public class GameZopWebactivity extends BaseActivity {
    LollipopFixedWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It reuses the terms layout, whose web view id is wvTerms.
        setContentView(R.layout.activity_termsactivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView = (LollipopFixedWebView) findViewById(R.id.wvTerms);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new GameZopWebClient());
        // The overlay is shown before loading and hidden in onPageFinished.
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        loadContent();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history first and closes the screen only when no
        // earlier page exists.
        if (webView!=null && webView.canGoBack())
            webView.goBack();
        else
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:

        }
        return super.onOptionsItemSelected(item);
    }


    private void loadContent() {

        webView.loadUrl(OfflineInfoManager.getInstance().getInfo().getConfig().getGameZopUrl());
        webView.requestFocus();

    }


    private class GameZopWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs for every finished page. Nothing shows the overlay again, so after the
            // first page it stays hidden during later loads.
            findViewById(R.id.rl_progress).setVisibility(View.GONE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link, including external ones,
            // inside this web view.
            view.loadUrl(url);
            return true;
        }
    }
}
