/*
 * Runs the recharge form: the user enters a mobile number and an amount. The button handler
 * validates them against the stored config and the wallet points, copies them into fields, and
 * submitRecharge sends the request through ApiClient with this fragment as the callback. The
 * callback reports onRequestStarted and then onResponse or onError. Each of these closes the
 * host's progress dialog on the UI thread and shows a dialog. The host activity must be a
 * RechargeActivityNew, because the callbacks cast getActivity() to it.
 */
package free.mobilerecharge.com.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import free.mobilerecharge.com.R;
import free.mobilerecharge.com.RechargeActivityNew;
import free.mobilerecharge.com.RewardApplication;
import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.Utils.CustomAlertDialog;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

public class RechargeFragment2 extends Fragment implements BaseRequest.RechargeCallback {
    /**
     * Set by the button handler just before submitRecharge. Retry reuses the last value without
     * rereading the form.
     */
    private String amount;
    Context context;
    View rootView;
    EditText mobileNumberInput;
    EditText amountInput;
    /**
     * Also taken at click time, so any edit made after a failed request is not picked up by Retry.
     */
    private String mobileNumber;
    private AppPreferences userSession;


    /**
     * Shown by onError. Close dismisses the dialog and finishes the host activity. Retry dismisses
     * it and resends with the stored amount and number, skipping both validation and the network
     * check. Back and outside touches are disabled, so the user must pick one of the two buttons.
     */
    private void showServerErrorDialog() {

        final CustomAlertDialog alert = new CustomAlertDialog(getActivity());
        alert.setTitleText("Server Error");
        alert.setAlertTitle("Sorry there was an error getting data from the server pls retry or try again later.");


        alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    dialog.dismiss();
                    // The catch absorbs any failure here, such as a null activity after the
                    // fragment is detached.
                    getActivity().finish();

                } catch (Exception e) {
                    // DO nothing
                }
            }
        });
        alert.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                submitRecharge();

            }
        });
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.setView(null);
        alert.show();
    }


    /**
     * Reads the number by view id rather than through mobileNumberInput. Both refer to
     * R.id.mobileNumber.
     */
    private String readMobileNumber() {
        return ((EditText) rootView.findViewById(R.id.mobileNumber)).getText().toString();

    }

    /**
     * Uses the amount and mobileNumber fields as last set by the button handler. Operator and
     * circle are fixed values, and the timestamp is the current time in milliseconds as a string.
     * The result arrives in onResponse or onError.
     */
    private void submitRecharge() {
        String rest_url = "://backend.example/reward/api/admin/recharge_auto.php?operator_code="
                + -1 + "&recharge_date_time=" + System.currentTimeMillis() + "&circle=" + "Paytm".replace(" ", "%20");
        rest_url += "&operator_name=" + "Paytm" + "&user_id=" + userSession.getUid();
        rest_url += "&recharge_amount=" + amount + "&recharge_number=" + mobileNumber;

        AppLogger.logError("url balance: " + rest_url);
        // The three fixed strings match those in the logged URL above. The timestamp is taken
        // again here, so it can differ slightly from the logged one.
        new ApiClient(getActivity())
                .requestRecharge(userSession.getUid(),
                        mobileNumber,
                        amount, "Paytm", "-1",
                        "Paytm", System.currentTimeMillis() + "", RechargeFragment2.this);

    }

    private String readRechargeAmount() {

        return amountInput.getText().toString();

    }

    /**
     * Returns true only when every check passes, in this order: the recharge enabled flag equals
     * "1" (ignoring case), the number has exactly 10 characters, the amount is non-blank and
     * parses to at least 10, and the wallet points are not below the configured minimum. Each
     * failed check shows its own message. Any exception, such as a null config value or
     * non-numeric text, is caught and returns false with no message shown.
     */
    private boolean validateRechargeInput() {
        try {
            String  rechargeStatus = OfflineInfoManager.getInstance().getInfo().getConfig().getRechargeEnabled();
            if (!rechargeStatus.equalsIgnoreCase("1"))
            {
                AppUtils.showDialogWithOkButton(getActivity(), "Info", "Sorry for inconvenience. It's under maintenance. We will notify once it done.", false);
                return false;
            }
            else if (mobileNumberInput.getText().toString().length() != 10) {
                mobileNumberInput.requestFocus();
                mobileNumberInput.invalidate();
                mobileNumberInput.setError("Mobile Number should be 10 digits");
                return false;
            } else {
                String amountString = amountInput.getText().toString();
                if (amountString.trim().equals("")) {
                    amountInput.requestFocus();
                    amountInput.invalidate();
                    amountInput.setError("Please enter a recharge amount.");
                    return false;
                } else if (Float.parseFloat(amountString) < 10) {
                    amountInput.requestFocus();
                    amountInput.invalidate();
                    amountInput.setError("Recharge Value should be higher than " + AppConstants.currencySymbol + "10");
                    return false;
                } else {

                    float walletBalance =  Float.parseFloat(userSession.getPoints());
                    float minAmt = Float.parseFloat(OfflineInfoManager.getInstance().getInfo().getConfig().getMinRechargeBalance());
                    // Example: with points "25" and minimum "50", 50 > 25, so the dialog shows and
                    // the request is blocked. Equal values pass.
                    if (minAmt > walletBalance)
                    {
                        RewardApplication.getInstance().showRewardDialog(getActivity(), "Your current wallet value is "+AppConstants.currencySymbol+userSession.getPoints()+". You need minimum "+ AppConstants.currencySymbol+minAmt+" to recharge.", null, true);
                        return false;
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }



    /**
     * Acts only on request code 1 with RESULT_OK, copying the "amount" extra into the amount box.
     * Other codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                String result=data.getStringExtra("amount");
                amountInput.setText(result);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded here so that userSession exists before the click handler and submitRecharge read
        // the uid, mobile and points from it.
        userSession = AppPreferences.getInstance(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.activity_recharge_fragment_new, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mobileNumberInput = rootView
                .findViewById(R.id.mobileNumber);
        amountInput = rootView.findViewById(R.id.rechargeAmount);
        amountInput.setEnabled(true);

        rootView.findViewById(R.id.rechargeRequestBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.hideKeyboard(getActivity());
                        // Validation runs before the network check, so a form error is still
                        // reported while offline.
                        if (validateRechargeInput()) {
                            if (!AppUtils.isInternetAvailable(getActivity())) {
                                AppUtils.showDialogWithOkButton(getActivity(),
                                        getString(R.string.lbl_connection_failed_alert_title),
                                        getString(R.string.error_msg_no_network), false);

                                return;
                            }
                            // recharge amount
                            amount = readRechargeAmount();

                            // mobile number
                            mobileNumber = readMobileNumber();


                            submitRecharge();
                        }
                    }

                });
        rootView.findViewById(R.id.btn_contact).setVisibility(View.GONE);
        context = getActivity();
        // Clears both boxes and then prefills the number from the stored mobile, so an old amount
        // is wiped each time the view is created.
        clearInputs();
        mobileNumberInput.setText(userSession.getMobile());

        TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_title);
        // When the flag is "1", the form switches to transfer mode: the operator and circle rows
        // are hidden, and the title, hint and button text change. This call sits outside any try,
        // so a null status throws.
        if (OfflineInfoManager.getInstance().getInfo().getConfig().getPaytmStatus().equalsIgnoreCase("1"))
        {
            txtTitle.setText("Enter Mobile Number which Register with Paytm. \n\nWe will transfer amount to your Paytm wallet.");
            rootView.findViewById(R.id.rl_operator).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_circle).setVisibility(View.GONE);
            mobileNumberInput.setHint("Paytm Mobile Number");
            TextView txtRecharge = (TextView) rootView.findViewById(R.id.rechargeRequestBtn);
            txtRecharge.setText("Paytm Transfer");
        }

        TextView txtDiscluimer = (TextView) rootView.findViewById(R.id.txt_disclaimer);
        try {

            if (!TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getDisclaimerPaytm())) {
                txtDiscluimer.setVisibility(View.VISIBLE);
                String disclaimerText = OfflineInfoManager.getInstance().getInfo().getConfig().getDisclaimerPaytm();

                // Turns each two-character backslash-n sequence into a real line break, so the
                // typed text "Line one\nLine two" is shown on two lines.
                txtDiscluimer.setText(disclaimerText.replaceAll("\\\\n", "\\\n"));
            } else {
                txtDiscluimer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            txtDiscluimer.setVisibility(View.GONE);
        }



    }



    protected void clearInputs() {
        mobileNumberInput.setText("");
        amountInput.setText("");
    }


    /**
     * Status "1" shows the server message with a listener. Status "0" and "2" both show the same
     * OK-only dialog with the message. A null payload or any other status only hides the progress
     * dialog.
     */
    @Override
    public void onResponse(final ResponsePayload response, int requestId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RechargeActivityNew) getActivity()).hideProgressDialog();
                StatusResponse mainPayload = (StatusResponse) response;
                if (mainPayload != null && mainPayload.getStatus().equalsIgnoreCase("1")) {

                    String mess = mainPayload.getMessage();
                    AppUtils.showDialogWithListener(getActivity(), "Recharge", mess, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirming success, posts event 54 on channel 3 with an empty
                            // payload, increments the click counter, marks the reward as ready and
                            // then closes the screen.
                            EventBus.getInstance().getChannel(3).post(54, "");
                            RewardApplication.getInstance().incrementClickCounter();
                            RewardApplication.getInstance().isRewardReady = true;
                            ((RechargeActivityNew)getActivity()).finish();
                        }
                    });



                } else if (mainPayload != null && mainPayload.getStatus().equalsIgnoreCase("0")) {


                    AppUtils.showDialogWithOkButton(getActivity(),
                            getString(R.string.lbl_url_alert), mainPayload.getMessage(),
                            false);

                }
                else if (mainPayload != null && mainPayload.getStatus().equalsIgnoreCase("2")) {


                    AppUtils.showDialogWithOkButton(getActivity(),
                            getString(R.string.lbl_url_alert), mainPayload.getMessage(),
                            false);

                }
            }
        });


    }

    /**
     * The progress dialog opened here is closed in both onResponse and onError.
     */
    @Override
    public  void onRequestStarted()
    {
        ((RechargeActivityNew)getActivity()).showProgressDialog(getResources().getString(R.string.please_wait));
    }

    /**
     * Every error, whatever its kind, opens the same server error dialog. Unlike onResponse, the
     * work is wrapped in a try, so a missing activity only prints a stack trace.
     */
    @Override
    public void onError(ApiError error) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    ((RechargeActivityNew) getActivity()).hideProgressDialog();
                    showServerErrorDialog();

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }
}
