/*
 * Shows one reward offer from a RechargeTransaction and starts it when the user taps any of its
 * earn buttons. onCreateView inflates the layout, and populateViews fills in the text, price,
 * image, date and button label. startOffer fills the placeholders in the offer's redirect link and
 * then takes one of three paths by campaign type: a share intent, an external browser, or an
 * in-page WebView. The WebView path watches each redirect for a store link naming the offer's
 * package and opens it. If the chain ends anywhere else, handleDeactivatedCampaign reports the
 * offer and closes the activity.
 */
package free.mobilerecharge.com.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bribetra.sdk.BannerView;

import free.mobilerecharge.com.BaseActivity;
import free.mobilerecharge.com.R;
import free.mobilerecharge.com.RewardApplication;
import free.mobilerecharge.com.Utils.AnalyticsEvents;
import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.RechargeTransaction;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.squareup.picasso.Picasso;

@SuppressLint("ValidFragment")
public class OfferDetailFragment extends Fragment {

    /**
     * The offer must be set through the one-argument constructor or setOffer before the view is
     * created, because populateViews, startOffer and the WebView callbacks all read it.
     */
    RechargeTransaction offer;
    private View rootView;

    /**
     * Filled by populateViews from the offer's name and short description.
     */
    private String campaignTitle;
    private String campaignDetails;
    /**
     * Set in onCreate either from preferences or by a background thread, so it can still be null
     * when startOffer runs.
     */
    private String googleAdId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logErrorWithTag("onActivityResult",resultCode+"");
        // 9898 is the request code startOffer passes with the share intent, so only a completed
        // share of a SHARE campaign reaches the callback below.
        if(resultCode== Activity.RESULT_OK && requestCode==9898){
            if (offer!=null && offer.getCampType().equalsIgnoreCase("SHARE"))  {
                try {
                    AppPreferences prefs = AppPreferences.getInstance(getActivity());
                    ApiClient client = new ApiClient(getActivity());
                    // Reports the share under the key uid_offerId, in the same form as the
                    // {clickid} value. The response is only logged, and errors are ignored.
                    client.sendCampaignCallback(prefs.getUid() + "_" + offer.getId(), new BaseRequest.RechargeCallback() {
                        @Override
                        public void onRequestStarted() {

                        }

                        @Override
                        public void onResponse(ResponsePayload response, int requestId) {
                            AppLogger.logErrorWithTag("onSuccess", "onSuccess");
                        }

                        @Override
                        public void onError(ApiError error) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppPreferences prefs = AppPreferences.getInstance(getActivity());
        // With no stored advertising id, it is fetched off the main thread and saved, so later
        // screens can read it straight from preferences.
        if (TextUtils.isEmpty(prefs.getAdvertiseId())) {
            Thread aidThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    googleAdId = AppUtils.getAdvertisingId(getActivity());
                    prefs.setAdvertiseId(googleAdId);
                }
            };
            aidThread.start();
        } else {
            googleAdId = prefs.getAdvertiseId();
        }
    }

    /**
     * With this constructor, offer stays null until setOffer is called.
     */
    public OfferDetailFragment() {
    }

    public OfferDetailFragment(RechargeTransaction offer) {
        this.offer = offer;
    }


    /**
     * URL of the last page the WebView finished, which deactivationCheck tests after its delay.
     */
    private String currentPageUrl;
    /**
     * Set once a store link for the offer's package has been opened. It stops onPageFinished from
     * arming deactivationCheck again.
     */
    private boolean storeRedirected;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater
                    .inflate(R.layout.fragment_offerdto_detail, container,
                            false);

        } catch (Exception e) {
            if(e.getMessage()!=null && e.getMessage().contains("webview")){
            }
        }

        AppLogger.logError("OnCreate Call");

        // Needs rootView to be set. Any failure while wiring or filling the views is caught and
        // printed.
        setupButtons();
        return rootView;
    }

    /**
     * Wires the main earn button, then fills all views. The other buttons are wired inside
     * populateViews.
     */
    private void setupButtons() {
        try {
            rootView.findViewById(R.id.rlEarnButton).setOnClickListener(clickListener);
            populateViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves the main button, the price text and both earn rows. Each click counts
     * only when the device is online, and it then starts the current offer.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rlEarnButton || view.getId() == R.id.tvEarn || view.getId()==R.id.ll_install || view.getId()==R.id.ll_earn) {
                if (AppUtils.isInternetAvailable(getActivity())) {
                    RewardApplication.getInstance().incrementClickCounter();
                    startOffer(offer.getRedirectLink(), offer.getId());
                } else {
                    Toast.makeText(getActivity(), "No connection found. Please connect & try again.", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        AppLogger.logError("*****DetailsFragment_onDestroy");
        // The screen is gone: the pending deactivation check must not run after it.
        handler.removeCallbacks(deactivationCheck);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AppLogger.logError("*****DetailsFragment_onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        AppLogger.logError("*****DetailsFragment_onResume");
        AppLogger.logError("OnCreate Call1");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The banner is requested only when online. Offline, its container is hidden so the layout
        // leaves no empty space.
        BannerView adView = (BannerView) rootView.findViewById(R.id.adView);
        LinearLayout adViewContainer = (LinearLayout) rootView.findViewById(R.id.AdContainer1);
        if (AppUtils.isInternetAvailable(getActivity())) {
            RewardApplication.getInstance().displayBanner(adView, adViewContainer);
        } else {
            adViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the detail views from offer and preferences. Two separate try blocks mean a failure in
     * the offer fields does not stop the date and button label from being set.
     */
    public void populateViews() {

        ImageView imgFeature = (ImageView) rootView.findViewById(R.id.img_feature);
        TextView tvCamptitle = (TextView) rootView.findViewById(R.id.tvCamptitle);
        TextView tvDetails = (TextView) rootView.findViewById(R.id.tvCampDetails);
        TextView tvCampdesc = (TextView) rootView.findViewById(R.id.tvCampdesc);
        TextView tvEarn = (TextView) rootView.findViewById(R.id.tvEarn);
        TextView tvprice = (TextView) rootView.findViewById(R.id.tv_price);
        TextView txt_Instruction = (TextView) rootView.findViewById(R.id.txt_instruction);
        TextView note_text = (TextView) rootView.findViewById(R.id.note_text);
        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        // The note text keeps its layout default unless preferences hold a non-empty note.
        if(!TextUtils.isEmpty(prefs.getNote())){
            note_text.setText(prefs.getNote());
        }

        final ProgressBar pb_feature = (ProgressBar) rootView.findViewById(R.id.pb_feature);
        RelativeLayout Offer_Image = (RelativeLayout) rootView.findViewById(R.id.rl_feature);
        rootView.findViewById(R.id.ll_install).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_earn).setOnClickListener(clickListener);

        tvEarn.setOnClickListener(clickListener);

        try {
            campaignDetails= offer.getShortDescription();
            campaignTitle= offer.getCampName();
            String id= offer.getId();
            String reward = offer.getPayout();
            String desc = offer.getCampDescription();
            String Instruction = offer.getInstructions();
            // Empty fields are made INVISIBLE, not GONE, so the layout keeps their space.
            if (!TextUtils.isEmpty(campaignTitle)) {
                tvCamptitle.setText(campaignTitle);
            } else {
                tvCamptitle.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(campaignDetails)) {
                tvDetails.setText(campaignDetails);
            } else {
                tvDetails.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(Instruction)) {
                txt_Instruction.setText(Instruction);
            } else {
                // With no instructions from the offer, the text falls back to a string resource: a
                // CPR display type gets its own text, and every other type gets the general one.
                if(offer.getCampTypeDisplay().equalsIgnoreCase("CPR")) {
                    txt_Instruction.setText(getString(R.string.Instruction_cpr));
                }else{
                    txt_Instruction.setText(getString(R.string.Instruction));
                }
            }

            // SHARE campaigns relabel the submit button, because startOffer shares a text for them
            // instead of opening a link.
            if (offer.getCampType().equalsIgnoreCase("SHARE")) {
                TextView txt_submit = (TextView) rootView.findViewById(R.id.txt_submit);
                txt_submit.setText("SHARE AND EARN");
            }


            if (!TextUtils.isEmpty(desc)) {
                // The description is treated as HTML, so markup in it is rendered rather than
                // shown as text.
                tvCampdesc.setText(Html.fromHtml(desc));
            } else {
                tvCampdesc.setVisibility(View.INVISIBLE);
            }

            // Both price views use the font asset so the currency string from R.string.rs renders
            // in it.
            Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(),  "Rupee_Foradian.ttf");
            tvEarn.setTypeface(custom_font);
            tvprice.setTypeface(custom_font);

            // A missing reward, including the literal text "null", shows as 0 after the currency
            // string.
            if (reward == null || reward.equals("") || reward.equals("null")) {
                tvprice.setText(getString(R.string.rs) + " " + "0");
                tvEarn.setText(getString(R.string.rs) + " " + "0");
            } else {
                tvEarn.setText(getString(R.string.rs) + " " + reward);
                tvprice.setText(getString(R.string.rs) + " " + reward);
            }

            String imageUrl = offer.getImageUrl();

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);

            // The image spans the screen width at half that height, so a 1080-pixel-wide display
            // gives a 1080 x 540 image.
            int height = (int) (displaymetrics.widthPixels * 0.50f);

            int width = displaymetrics.widthPixels;
            imgFeature.getLayoutParams().height = height;
            imgFeature.getLayoutParams().width = width;

            // Picasso loads the image asynchronously. Without a URL, a bundled placeholder
            // background is shown.
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.with(getActivity())
                        .load(imageUrl)
                        .into(imgFeature);
            } else {
                imgFeature.setBackgroundResource(R.drawable.feature_bg_temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Calendar calander = Calendar.getInstance();
            // Today's date as day number plus short month name, shown next to the offer.
            String date = new SimpleDateFormat("d MMM").format(calander.getTime());
            TextView txt_date = (TextView) rootView.findViewById(R.id.txt_date);
            txt_date.setText(""+date);
            TextView txt_register = (TextView) rootView.findViewById(R.id.txt_register);
            // CPI and APK display types both read "Install & Earn", and CPR reads "Register &
            // Earn". Any other or empty type hides the earn row.
            if (!TextUtils.isEmpty(offer.getCampTypeDisplay()) && offer.getCampTypeDisplay().equalsIgnoreCase("CPI")) {
                txt_register.setText("Install & Earn");
            } else if (!TextUtils.isEmpty(offer.getCampTypeDisplay()) && offer.getCampTypeDisplay().equalsIgnoreCase("CPR")) {
                txt_register.setText("Register & Earn");
            } else if (!TextUtils.isEmpty(offer.getCampTypeDisplay()) && offer.getCampTypeDisplay().equalsIgnoreCase("APK")) {
                txt_register.setText("Install & Earn");
            } else {
                rootView.findViewById(R.id.ll_earn).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Lets the system pick a handler for the URL. If no activity can open it, the exception is
     * caught and printed.
     */
    private void openExternalUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOffer(RechargeTransaction offer) {
        this.offer = offer;
    }

    /**
     * Created only on the WebView path of startOffer and used by its callbacks.
     */
    ProgressBar pb;
    WebView wb_redirect;

    /**
     * Prepares the offer's redirect link and starts it; id is the offer id. Every placeholder is
     * replaced only when present. For uid "u7" and id "42", "{clickid}" becomes "u7_42".
     */
    protected void startOffer(String url2, String id) {
        final AppPreferences prefs = AppPreferences.getInstance(getActivity());
        AnalyticsEvents.logEvent2(AnalyticsEvents.detailScreen, AnalyticsEvents.offerClickEvent, offer.getCampName());
        //special case
        if(offer.getCampType().equalsIgnoreCase("CPS")){
            // CPS campaigns store packageName_uid_offerId in preferences before the link is
            // opened.
            prefs.setPackageSearch(offer.getPackageName()+"_"+prefs.getUid()+"_"+id);
        }
        if (url2.contains("{clickid}")) {
            url2 = url2.replace("{clickid}", prefs.getUid()+"_"+id);
        }


        // If the advertising id is not known yet, the {google_aid} placeholder is left in the URL
        // as it is.
        try {
            if(!TextUtils.isEmpty(googleAdId) && url2.contains("{google_aid}"))
                url2 = url2.replace("{google_aid}",googleAdId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (url2.contains("{device_id}")) {
            url2 = url2.replace("{device_id}", AppUtils.getTelephonyDeviceId(getActivity()));
        }
        if (url2.contains("{android_id}")) {
            url2 = url2.replace("{android_id}", AppUtils.getAndroidIdOrEmpty(getActivity()));
        }

        AppLogger.logErrorWithTag("requestt",url2);

        // SHARE sends the offer's share text to the package named by AppConstants.whatsappPackage
        // and expects a result under request code 9898. If that package is not installed, the user
        // only sees a toast.
        if(offer.getCampType().equalsIgnoreCase("SHARE")) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            if (AppUtils.isPackageInstalled(getActivity(), AppConstants.whatsappPackage)) {
                whatsappIntent.setPackage(AppConstants.whatsappPackage);
                whatsappIntent.setType("text/plain");
                whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, offer.getShareText());
                try {
                    startActivityForResult(whatsappIntent, 9898);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "Please install WhatsApp.", Toast.LENGTH_SHORT).show();
            }
        } else if (offer.getCampType().equalsIgnoreCase("APK") || offer.getCampType().equalsIgnoreCase("CPS")) {
            openExternalUrl(url2);
        } else {

            // Every other campaign type loads the link in the in-page WebView, so its redirects
            // can be checked by the clients below.
            pb = (ProgressBar) rootView.findViewById(R.id.progressBar1);
            wb_redirect = (WebView) rootView.findViewById(R.id.wbRedirect);
            pb.setProgress(10);
            pb.setMax(100);

            // JavaScript, DOM storage and databases are enabled so that script-driven redirect
            // pages can run.
            wb_redirect.getSettings().setAllowContentAccess(true);
            wb_redirect.getSettings().setAppCacheEnabled(true);
            wb_redirect.getSettings().setJavaScriptEnabled(true);
            wb_redirect.getSettings().setDomStorageEnabled(true);
            wb_redirect.getSettings().setDatabaseEnabled(true);

            wb_redirect.setWebChromeClient(new WebChromeClient());
            // This second client replaces the one set just above it and drives the progress bar
            // from the page's load progress.
            wb_redirect.setWebChromeClient(new WebChromeClient() {
                public void updateProgress(int progress) {
                    pb.setProgress(progress);
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {

                    // The bar is shown again on every progress change, so it appears again for
                    // each page in a redirect chain.
                    if (pb.getVisibility() == View.GONE)
                        pb.setVisibility(View.VISIBLE);
                    updateProgress(progress);
                    // completeProgress equals the bar's max of 100, so the bar hides once a page
                    // is fully loaded.
                    if (progress == completeProgress)
                        pb.setVisibility(View.GONE);
                    super.onProgressChanged(view, progress);
                }


            });

            // Watches each URL in the redirect chain for the offer's package name. A match opens
            // it outside the app; a store link without the package deactivates the offer.
            wb_redirect.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {

                    try {
                        pageLoading = false;
                        AppLogger.logError("---------URL onPageFinished:"+url);
                        // Each finished page restarts the 10-second timer. The check therefore
                        // runs 10 seconds after the last page in the chain, and only if no store
                        // link has been opened yet.
                        currentPageUrl = url;
                        handler.removeCallbacks(deactivationCheck);
                        if(!storeRedirected) {
                            handler.postDelayed(deactivationCheck, 10000L);
                        }
                        super.onPageFinished(view, url);

                    } catch (Exception e) {
                    }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    try {
                        AppLogger.logError("---------URL onPageStarted:" + url);
                        // A direct store link is stopped in the WebView. It is opened externally
                        // only if it names the offer's package; otherwise the offer is reported as
                        // deactivated.
                        if (url.toString().contains("market://details")) {

                            wb_redirect.stopLoading();

                            ((BaseActivity) getActivity()).hideProgressDialog();

                            try {

                                if(url.contains(offer.getPackageName())) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
                                    storeRedirected = true;
                                    handler.removeCallbacks(deactivationCheck);
                                } else {
                                    handleDeactivatedCampaign();
                                    return;
                                }
                            } catch (ActivityNotFoundException anfe) {
                            }
                        } else if (url.toString().contains("https://play.google.com/store/apps/")) {

                            url = url.replace("https://play.google.com/store/apps/", "market://");

                            wb_redirect.stopLoading();

                            ((BaseActivity) getActivity()).hideProgressDialog();

                            try {

                                if(url.contains(offer.getPackageName())) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
                                    storeRedirected = true;
                                    handler.removeCallbacks(deactivationCheck);
                                } else {
                                    handleDeactivatedCampaign();
                                    return;
                                }
                            } catch (ActivityNotFoundException anfe1) {
                            }
                        } else {
                            // Any other URL that contains the package name is opened externally.
                            // If it does not, the checking dialog stays up while the chain goes
                            // on.
                            if(url.contains(offer.getPackageName())) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    storeRedirected = true;
                                    handler.removeCallbacks(deactivationCheck);
                                }catch (Exception e){}
                                ((BaseActivity) getActivity()).hideProgressDialog();
                            } else {
                                ((BaseActivity) getActivity()).showProgressDialog(getResources().getString(R.string.please_wait_checking));
                            }
                        }
                        super.onPageStarted(view, url, favicon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ((BaseActivity) getActivity()).showProgressDialog(getResources().getString(R.string.please_wait_checking));
            // The dialog shown just before this call stays up until a store link is found, a check
            // runs, or the offer is deactivated.
            wb_redirect.loadUrl(url2);
        }


    }

    private int completeProgress = 100;
    private boolean pageLoading;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    /**
     * Runs 10 seconds after the last finished page. A last URL without the offer's package
     * deactivates the offer, and one with it is opened externally. If no page has finished yet,
     * nothing happens.
     */
    Runnable deactivationCheck = new Runnable() {
        @Override
        public void run() {

            if(!TextUtils.isEmpty(currentPageUrl) && !currentPageUrl.contains(offer.getPackageName())) {
                handleDeactivatedCampaign();
            } else {
                if(!TextUtils.isEmpty(currentPageUrl)) {
                    try {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentPageUrl)));
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Reports the offer id as deactivated. Both the response and the error path show the same
     * toast, hide the dialog and finish the host activity, so the user leaves the screen whatever
     * the server returns.
     */
    private void handleDeactivatedCampaign() {
        AppLogger.logErrorWithTag("deactivatedCampaign", "deactivatedCampaign:");
        ApiClient client = new ApiClient(getActivity());
        client.deactivateCampaign(offer.getId(), new BaseRequest.RechargeCallback() {
            @Override
            public void onRequestStarted() {

            }

            @Override
            public void onResponse( ResponsePayload response, int requestId) {
                try {
                    Toast.makeText(getActivity(), "This offer not available.", Toast.LENGTH_SHORT).show();
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    getActivity().finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiError error) {
                try {
                    Toast.makeText(getActivity(), "This offer not available.", Toast.LENGTH_SHORT).show();
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    getActivity().finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
