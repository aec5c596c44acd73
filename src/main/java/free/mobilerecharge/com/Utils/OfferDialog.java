/*
 * Dialog that presents one RechargeTransaction offer and sends the user to its redirect link.
 * onCreate sets the layout, starts adIdTask to fetch the advertising ID in the background, and
 * fills the views from the offer in bindViews. Tapping the earn area or the submit text checks
 * connectivity and calls loadOfferUrl. That method fills the URL placeholders, then either hands
 * the URL to an outside app (APK and CPS offers) or loads it in the dialog's WebView, diverting
 * Play Store pages to the store app. googleAid is shared between the background task and the click
 * path, so a tap before the task ends leaves {google_aid} unfilled.
 */
package free.mobilerecharge.com.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import free.mobilerecharge.com.BaseActivity;
import free.mobilerecharge.com.R;
import free.mobilerecharge.com.model.RechargeTransaction;

import com.squareup.picasso.Picasso;

public class OfferDialog extends Dialog  {
    public Activity activity;
    ProgressBar progressBar;
    WebView webView;
    RechargeTransaction offer;
    private boolean pageLoading;

    public OfferDialog(Activity activity, RechargeTransaction offer) {
        super(activity);
        this.activity = activity;
        this.offer = offer;
    }

    public void bindViews() {

        ImageView imgFeature = (ImageView) findViewById(R.id.img_feature);
        TextView tvCamptitle = (TextView) findViewById(R.id.tvCamptitle);
        TextView tvCampDetails = (TextView) findViewById(R.id.tvCampDetails);
        TextView tvSubmit = (TextView) findViewById(R.id.txt_submit);
        tvSubmit.setOnClickListener(clickListener);
        TextView tvInstruction = (TextView) findViewById(R.id.txt_instruction);


        findViewById(R.id.rlEarnButton).setOnClickListener(clickListener);
        tvSubmit.setOnClickListener(clickListener);
        // Any exception below ends binding at that point without a message, leaving the remaining
        // views as the layout defines them.
        try {
            description = offer.getShortDescription();
            title = offer.getCampName();
            String buttonText = offer.getPayout();
            String instructionText = offer.getInstructions();
            // An empty title or description hides its view with INVISIBLE, so the view still takes
            // up its space.
            if (!TextUtils.isEmpty(title))
                tvCamptitle.setText(title);
            else
                tvCamptitle.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(description))
                tvCampDetails.setText(description);
            else
                tvCampDetails.setVisibility(View.INVISIBLE);

            if (!TextUtils.isEmpty(instructionText))
                tvInstruction.setText(instructionText);
            else {
                // Reached only when the instruction text is empty. getCampTypeDisplay() must be non-null
                // here; otherwise the typeface, button text and image below are never set.
                if (offer.getCampTypeDisplay().equalsIgnoreCase("CPR")) {
                    tvInstruction.setText(getActivity().getString(R.string.Instruction_cpr));
                } else {
                    tvInstruction.setText(getActivity().getString(R.string.Instruction));
                }
            }

            // If loading this asset font throws, the outer catch also skips the button text and
            // the image below.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Rupee_Foradian.ttf");
            tvSubmit.setTypeface(typeface);


            // A literal "null" string counts as missing. For example, payout "25" shows "Get " +
            // rs + "25"; missing values show "Get " + rs + " 0".
            if (buttonText != null && !buttonText.equals("") && !buttonText.equals("null")) {
                tvSubmit.setText("Get " + getActivity().getString(R.string.rs) + buttonText);
            } else {
                tvSubmit.setText("Get "+getActivity().getString(R.string.rs)+" 0");
            }
            // getImageUrl() is the image URL. An empty value falls back to the bundled
            // background drawable.
            String imageUrl = offer.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl))
                Picasso.with(getActivity())
                        .load(imageUrl)
                        .into(imgFeature);
            else
                imgFeature.setBackgroundResource(R.drawable.feature_bg_temp);


        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feature_offer_dlg);
        // Started before bindViews, and googleAid stays empty until the task finishes. An
        // AsyncTask instance can execute only once, so a second onCreate on this dialog would
        // throw IllegalStateException.
        adIdTask.execute();
        bindViews();

    }

    String googleAid = "";

    AsyncTask<Void, Void, String> adIdTask = new AsyncTask<Void, Void, String>() {
        @Override
        protected String doInBackground(Void... voids) {

            try {
                // Runs off the main thread. Only a NullPointerException is caught, and in that
                // case googleAid stays empty.
                googleAid = AppUtils.getAdvertisingId(getActivity());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return googleAid;
        }

        // Nothing is done with the result here because doInBackground already stored it in
        // googleAid.
        @Override
        protected void onPostExecute(String adId) {

        }
    };
    /*
    * Fills the url placeholders, then opens APK/CPS offers in the browser
    * and all other offers in the dialog's WebView
    * */

    protected void loadOfferUrl(String url, String taskId) {
        AppPreferences preferences = AppPreferences.getInstance(getActivity());
        // String.replace fills every occurrence; uid "u7" with task id "42" gives "u7_42".
        if (url.contains("{clickid}"))
            url = url.replace("{clickid}", preferences.getUid() + "_" + taskId);
        try {
            // With no advertising ID yet, the {google_aid} placeholder is left in the URL
            // unchanged.
            if (!TextUtils.isEmpty(googleAid)) {
                if (url.contains("{google_aid}"))
                    url = url.replace("{google_aid}", googleAid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Device and Android IDs are fetched from AppUtils on each call, unlike the cached
        // advertising ID.
        if (url.contains("{device_id}"))
            url = url.replace("{device_id}", (AppUtils.getTelephonyDeviceId(getActivity())));

        if (url.contains("{android_id}"))
            url = url.replace("{android_id}", (AppUtils.getAndroidIdOrEmpty(getActivity())));
        AppLogger.logErrorWithTag("requestt", url);

        // APK and CPS campaign types, in any case, close the dialog and hand the URL to whatever app
        // handles ACTION_VIEW. If starting it fails, nothing else is loaded. getCampType() must be
        // non-null.
        if ((offer.getCampType().equalsIgnoreCase("APK")) || (offer.getCampType().equalsIgnoreCase("CPS"))) {
            try {
                dismiss();
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return;
            } catch (Exception e) {
                return;
            }
        }
        // Only other campaign types reach the in-dialog WebView.
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.wbRedirect);
        // setProgress(10) runs before setMax. ProgressBar's own default maximum is also 100, so
        // the bar starts at 10% either way.
        progressBar.setProgress(10);
        progressBar.setMax(maxProgress);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            public void updateProgress(int progress) {
                progressBar.setProgress(progress);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar reappears whenever progress arrives after it was hidden, such as on a
                // redirect, and hides again when progress reaches maxProgress.
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                updateProgress(newProgress);
                if (newProgress == maxProgress) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                try {
                    pageLoading = false;
                    AppLogger.logError("---------URL onPageFinished:" + url);
                    // The loaded page shows: the wait dialog from onPageStarted goes.
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    super.onPageFinished(view, url);
                } catch (Exception e) {
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // Each started page either leaves for the store through the two branches below
                    // or shows the wait dialog again, which onPageFinished hides. A host Activity
                    // that is not a BaseActivity ends up in the catch.
                    AppLogger.logError("---------URL onPageStarted:" + url);
                    // Play Store links leave the WebView and open in the store app
                    if (url.toString().contains("market://details")) {

                        dismiss();
                        // The dialog is dismissed, loading stopped and the wait dialog hidden
                        // before the store intent starts. If no app handles the link, the
                        // ActivityNotFoundException is swallowed.
                        webView.stopLoading();
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        try {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
                        } catch (ActivityNotFoundException anfe) {
                        }
                    } else if (url.toString().contains("https://play.google.com/store/apps/")) {
                        dismiss();

                        url = url.replace("https://play.google.com/store/apps/", "market://");
                        webView.stopLoading();

                        ((BaseActivity) getActivity()).hideProgressDialog();
                        try {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
                        } catch (ActivityNotFoundException anfe) {

                        }

                    } else {
                        ((BaseActivity) getActivity()).showProgressDialog(getActivity().getResources().getString(R.string.please_wait_checking));
                    }
                    super.onPageStarted(view, url, favicon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((BaseActivity) getActivity()).showProgressDialog(getActivity().getResources().getString(R.string.please_wait_checking));
        webView.loadUrl(url);
    }


    /*
    * click listener to check pressed button
    * if button clicked then check network is available, if available then trigger load offer url function
    * */

    View.OnClickListener clickListener = view -> {
        // Both views share this listener, so either one triggers the same load, and each tap loads
        // the URL again.
        if (view.getId() == R.id.rlEarnButton || view.getId() == R.id.txt_submit) {
            if (AppUtils.isInternetAvailable(getActivity())) {
                loadOfferUrl(offer.getRedirectLink(), offer.getId());
            } else {
                Toast.makeText(getActivity(), "No connection found. Please connect & try again.", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Returns the Activity given to the constructor, which is used for strings, assets, Picasso
     * and starting intents.
     */
    public Activity getActivity() {
        return activity;
    }

    private String description;
    private String title;
    /**
     * The bar's maximum, so the hide check fires at full progress.
     */
    private int maxProgress = 100;
}
