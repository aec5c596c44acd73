/*
 * Runs a mobile recharge form: operator and circle spinners filled from the cached offline config,
 * a number field that the contact picker can fill, and an amount field that a plan screen can
 * fill. Config strings split on "#" become parallel lists, and each list except planUrls gets a
 * hint entry at index 0, so a spinner position indexes them directly; planUrls is read at position
 * minus one. The recharge button runs validateInput, copies the form into the snapshot fields, and
 * submitRecharge hands them to ApiClient with this fragment as the callback. onViewCreated must
 * finish first, because it builds the lists, views and context that every click handler reads.
 */
package free.mobilerecharge.com.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import free.mobilerecharge.com.PlanDetailActivity;
import free.mobilerecharge.com.R;
import free.mobilerecharge.com.RechargeActivityNew;
import free.mobilerecharge.com.RewardApplication;
import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.Utils.CustomAlertDialog;
import free.mobilerecharge.com.adapter.HintSpinnerAdapter;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the RechargeCallback for its own requests, and its callbacks cast the host to
 * RechargeActivityNew to show and hide the progress dialog.
 */
public class RechargeFragment extends Fragment implements BaseRequest.RechargeCallback {

    /**
     * Set only at the end of onViewCreated; showToast and the contact query read it, so both need
     * view setup to have completed.
     */
    Context context;
    EditText mobileInput;
    EditText amountInput;
    View rootView;
    Spinner operatorSpinner;
    Spinner circleSpinner;
    /**
     * Index 0 is the hint "Operator", followed by the config names, so a position here matches the
     * same position in operatorCodes and amountEnabledFlags.
     */
    List<String> operatorNames;
    /**
     * "1" at a position enables typing the amount for that operator; index 0 holds "0", so while
     * the hint is selected the amount field stays disabled.
     */
    List<String> amountEnabledFlags;
    /**
     * Has no hint entry, so spinner position p maps to planUrls.get(p - 1).
     */
    List<String> planUrls;
    /**
     * Index 0 holds the placeholder "-1", so the codes line up with spinner positions.
     */
    String[] operatorCodes;
    /**
     * These five snapshot fields are filled just before submitRecharge, and the Retry button in
     * showServerError resends them without reading the form again.
     */
    private String amount;
    private String mobileNumber;
    private String operatorCode;
    private String operatorName;
    private String circle;
    /**
     * Written by validateInput and the plan link handler; getSelectedOperatorCode reads it instead
     * of asking the spinner.
     */
    private int operatorPosition = 0;
    private int circlePosition = 0;

    List<String> circleNames;
    private AppPreferences session;

    /**
     * Back and outside touches cannot dismiss the dialog, so the user must choose: Close finishes
     * the host activity, and Retry resends the stored snapshot without running validation again.
     */
    private void showServerError() {
        CustomAlertDialog alert = new CustomAlertDialog(getActivity());
        alert.setTitleText("Server Error");
        alert.setAlertTitle("Sorry there was an error getting data from the server pls retry or try again later.");
        alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    // getActivity() returns null once the fragment is detached, and the empty
                    // catch absorbs the exception that follows.
                    getActivity().finish();
                } catch (Exception e) {
                }
            }
        });
        alert.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submitRecharge();
            }
        });
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.setView(null);
        alert.show();
    }

    private String getSelectedCircle() {
        return (String) circleSpinner.getSelectedItem();
    }

    /**
     * Looks up the same view that mobileInput already holds.
     */
    private String getMobileNumber() {
        return ((EditText) rootView.findViewById(R.id.mobileNumber)).getText().toString();
    }

    /**
     * Example: operator spinner position 2 gives the second code from the config, because index 0
     * holds "-1".
     */
    private String getSelectedOperatorCode() {
        return operatorCodes[operatorPosition];
    }

    private String getSelectedOperator() {
        return (String) operatorSpinner.getSelectedItem();
    }

    /**
     * Only called after the snapshot fields are set, either by the recharge button or by Retry;
     * the current time is sent as a string with each request.
     */
    private void submitRecharge() {
        String url = "://rewards.example/reward/api/admin/recharge_auto.php?operator_code=" + operatorCode + "&recharge_date_time=" + System.currentTimeMillis() + "&circle=" + circle.replace(" ", "%20") + "&operator_name=" + operatorName + "&user_id=" + session.getUid() + "&recharge_amount=" + amount + "&recharge_number=" + mobileNumber;
        AppLogger.logError("url balance: " + url);
        ApiClient request = new ApiClient(getActivity());
        request.requestRecharge(session.getUid(), mobileNumber, amount, circle, operatorCode, operatorName, System.currentTimeMillis() + "", this);
    }

    private String getRechargeAmount() {
        return amountInput.getText().toString();
    }

    /**
     * Request code 2 is routed to the contact branch of onActivityResult; the phone MIME type
     * limits the picker to phone-number rows.
     */
    private void pickContact() {
        try {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
            contactPickerIntent.setType("vnd.android.cursor.dir/phone_v2");
            // Request code 2: contact picker
            startActivityForResult(contactPickerIntent, 2);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to load contacts", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after operatorNames and circleNames are built, because both adapters wrap those
     * lists.
     */
    private void setupSpinners() {
        HintSpinnerAdapter spinnerArrayAdapter = new HintSpinnerAdapter(getActivity(), operatorNames);
        operatorSpinner.setAdapter(spinnerArrayAdapter);
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    AppLogger.logError("onItemSelected " + position);
                    // Only some operators allow entering the amount by hand
                    if (amountEnabledFlags.get(position).equalsIgnoreCase("1")) {
                        amountInput.setEnabled(true);
                    } else {
                        amountInput.setEnabled(false);
                    }
                    // Clearing on every change drops an amount typed or picked for the previous
                    // operator.
                    amountInput.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        HintSpinnerAdapter spinnerArrayAdapter2 = new HintSpinnerAdapter(getActivity(), circleNames);
        circleSpinner.setAdapter(spinnerArrayAdapter2);
        // The listener does nothing; the circle is read from the spinner only at validation or
        // submit time.
        circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Runs the checks in order and stops at the first failure with its own message; it also stores
     * operatorPosition and circlePosition for later use. Any exception, such as a missing config
     * or non-numeric text, returns false without a message.
     */
    private boolean validateInput() {
        try {
            // The server maintenance switch is checked before any field, so no field error shows
            // while recharge is off.
            if (!OfflineInfoManager.getInstance().getInfo().getConfig().getRechargeEnabled().equalsIgnoreCase("1")) {
                AppUtils.showDialogWithOkButton(getActivity(), "Info", "Sorry for inconvenience. It's under maintenance. We will notify once it done.", false);
                return false;
            }
            String number = mobileInput.getText().toString();
            operatorPosition = operatorSpinner.getSelectedItemPosition();
            circlePosition = circleSpinner.getSelectedItemPosition();
            // Checks only the length, so any 10 characters pass this step.
            if (number.length() != 10) {
                mobileInput.requestFocus();
                mobileInput.invalidate();
                mobileInput.setError("Mobile Number should be 10 digits");
                return false;
            }

            String rechargeAmount = amountInput.getText().toString();
            if (rechargeAmount.trim().equals("")) {
                amountInput.requestFocus();
                amountInput.invalidate();
                amountInput.setError("Please enter a recharge amount.");
                return false;
            }

            // Example: "9.5" fails and "10" passes; text that is not a number throws and ends in
            // the outer catch.
            if (Float.parseFloat(rechargeAmount) < 10) {
                amountInput.requestFocus();
                amountInput.invalidate();
                amountInput.setError("Recharge Value should be higher than " + AppConstants.currencySymbol + "10");
                return false;
            }
            float balance, minimumRecharge;
            // Example: 40 points against a configured minimum of 50 shows the wallet dialog and
            // blocks the recharge.
            balance = Float.parseFloat(session.getPoints());
            minimumRecharge = Float.parseFloat(OfflineInfoManager.getInstance().getInfo().getConfig().getMinRechargeBalance());

            if (minimumRecharge > balance) {
                RewardApplication.getInstance().showRewardDialog(getActivity(), "Your current wallet value is " + AppConstants.currencySymbol + session.getPoints() + ". You need minimum " + AppConstants.currencySymbol + minimumRecharge + " to recharge.", null, true);
                return false;
            }

            // Position 0 is the hint entry, so no operator has been chosen.
            if (operatorPosition == 0) {
                AppUtils.showDialogWithOkButton(getActivity(), "Info", "Please select your Mobile Operator.", false);
                return false;
            }

            if (circlePosition == 0) {
                AppUtils.showDialogWithOkButton(getActivity(), "Info", "Please select your Mobile Circle.", false);
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3: plan screen, 2: contact picker
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                String planId = data.getStringExtra("amount");
                // setText works on a disabled field, so a plan can fill the amount even for
                // operators whose flag is not "1".
                amountInput.setText(planId);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Cursor c = null;
                try {
                    // Clearing first means a rejected contact leaves the field empty instead of
                    // keeping the old number.
                    mobileInput.setText("");
                    // Get data from the intent
                    Uri contactData = data.getData();
                    // Query the content resolver
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                    // Queries only the number column of the picked row.
                    c = context.getContentResolver().query(contactData, projection,
                            null, null, null);
                    c.moveToFirst();
                    // Retrieve the contact number from the current row
                    String phoneNumber = c.getString(c
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    if (phoneNumber != null && !phoneNumber.equals("")) {
                        // Example: "+91 98765-43210" becomes "9876543210", and "09876543210" loses
                        // its leading zero the same way.
                        phoneNumber = phoneNumber.replace("+91", "").replace(" ", "").replace("-", "");
                        if (phoneNumber.startsWith("0")) {
                            phoneNumber = phoneNumber.substring(1);
                        }
                        // isValidNumber shows its own toast when it returns false.
                        if (isValidNumber(phoneNumber)) {
                            if (phoneNumber.length() < 10) {
                                showToast(getString(R.string.errorMsgValidMobile));
                            } else {
                                // The number reaches the field only after
                                // AppUtils.isValidPhoneNumber accepts it.
                                if (AppUtils.isValidPhoneNumber(phoneNumber)) {
                                    mobileInput.setText(phoneNumber);
                                } else {
                                    showToast(getString(R.string.errorMsgValidMobile));
                                }
                            }
                        }
                    } else {
                        showToast(getString(R.string.errorMsgValidMobile));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to get contact. please try again or enter", Toast.LENGTH_SHORT).show();
                } finally {
                    // The cursor is closed on success and on failure alike.
                    if (c != null)
                        c.close();
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step that reads points, the user id or the saved mobile number uses this
        // session.
        session = AppPreferences.getInstance(getActivity());
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.activity_recharge_fragment_new, viewGroup, false);
        rootView = inflate;
        return inflate;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mobileInput = rootView.findViewById(R.id.mobileNumber);
        amountInput = rootView.findViewById(R.id.rechargeAmount);
        // Starts disabled; the operator listener enables it only for operators flagged "1".
        amountInput.setEnabled(false);
        operatorSpinner = rootView.findViewById(R.id.spin_select_operator);
        circleSpinner = rootView.findViewById(R.id.spin_select_circle);

        String showPlanpage = OfflineInfoManager.getInstance().getInfo().getConfig().getShowPlanPage();
        // The plan link shows only when the config value is "1"; a null or empty value hides it.
        if (!TextUtils.isEmpty(showPlanpage) && showPlanpage.equalsIgnoreCase("1")) {
            rootView.findViewById(R.id.txt_plan).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.txt_plan).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.txt_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isInternetAvailable(getActivity())) {
                    AppUtils.showDialogWithOkButton(getActivity(), getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);
                    return;
                }
                // The plan link reads the spinners itself, because validateInput may not have run
                // yet.
                operatorPosition = operatorSpinner.getSelectedItemPosition();
                circlePosition = circleSpinner.getSelectedItemPosition();
                if (operatorPosition == 0) {
                    AppUtils.showDialogWithOkButton(getActivity(), "Info", "Please select your Mobile Operator.", false);
                    return;
                }
                if (circlePosition == 0) {
                    AppUtils.showDialogWithOkButton(getActivity(), "Info", "Please select your Mobile Circle.", false);
                    return;
                }

                operatorName = getSelectedOperator();
                circle = getSelectedCircle();

                boolean openPlanScreen = false;
                try {
                    if (planUrls != null && planUrls.size() > 0) {
                        // Shifted by one because planUrls has no hint entry; example: position 1
                        // reads planUrls.get(0). An out-of-range index lands in the outer catch
                        // and opens the plan screen.
                        String url = planUrls.get(operatorPosition - 1);
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Tries Chrome first; if that cannot start, the fallback intent
                                // has no package, so the system picks a browser.
                                browserIntent.setPackage("com.android.chrome");
                                startActivity(browserIntent);
                            } catch (Exception e) {
                                // Chrome browser presumably not installed so allow user to choose instead
                                try {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(browserIntent);
                                } catch (Exception fallbackError) {
                                    fallbackError.printStackTrace();
                                }
                            }
                        } else {
                            openPlanScreen = true;
                        }
                    } else {
                        openPlanScreen = true;
                    }
                } catch (Exception e) {
                    openPlanScreen = true;
                    e.printStackTrace();
                }
                // Reached when there is no URL for the operator or reading it failed; the amount
                // comes back through request code 3.
                if (openPlanScreen) {
                    Intent intent = new Intent(getActivity(), PlanDetailActivity.class);
                    intent.putExtra("circle", circle);
                    intent.putExtra("operator", operatorName);
                    startActivityForResult(intent, 3);
                }
            }
        });

        rootView.findViewById(R.id.rechargeRequestBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide sw keyboard
                AppUtils.hideKeyboard(getActivity());
                // Validation runs before the network check, so field errors show even when
                // offline.
                boolean validateInput = validateInput();
                if (validateInput) {
                    if (!AppUtils.isInternetAvailable(getActivity())) {
                        AppUtils.showDialogWithOkButton(getActivity(), getString(R.string.lbl_connection_failed_alert_title), getString(R.string.error_msg_no_network), false);
                        return;
                    }
                    // The snapshot is taken only after every check has passed, so Retry always
                    // resends a validated set.
                    amount = getRechargeAmount();
                    mobileNumber = getMobileNumber();
                    operatorCode = getSelectedOperatorCode();
                    operatorName = getSelectedOperator();
                    circle = getSelectedCircle();
                    submitRecharge();
                }
            }
        });
        TextView txtDisclaimer = rootView.findViewById(R.id.txt_disclaimer);
        try {
            if (!TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getDisclaimerRecharge())) {
                txtDisclaimer.setVisibility(View.VISIBLE);
                // The regex matches a literal backslash followed by n in the config text, and the
                // replacement turns it into a real line break.
                txtDisclaimer.setText(OfflineInfoManager.getInstance().getInfo().getConfig().getDisclaimerRecharge().replaceAll("\\\\n", "\\\n"));
            } else {
                txtDisclaimer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            txtDisclaimer.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.rl_operator).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rl_circle).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.btn_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickContact();
            }
        });
        // If the codes cannot be read, setup stops here, so the spinners get no adapters and
        // context stays unset.
        try {
            operatorCodes = OfflineInfoManager.getInstance().getInfo().getConfig().getOperatorCodes().split("#");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Close and open application again..", Toast.LENGTH_SHORT).show();
            return;
        }
        // The split lists are matched by position, so each config string needs its entries in the
        // same operator or circle order.
        String[] operatorName = OfflineInfoManager.getInstance().getInfo().getConfig().getOperatorNames().split("#");
        String[] circleName = OfflineInfoManager.getInstance().getInfo().getConfig().getCircleNames().split("#");
        String[] amountEnabledFlags = OfflineInfoManager.getInstance().getInfo().getConfig().getAmountEnabledFlags().split("#");
        String[] planUrls = OfflineInfoManager.getInstance().getInfo().getConfig().getPlanUrls().split("#");

        List operatorCodeslist = new ArrayList<String>(Arrays.asList(operatorCodes));
        // Insert a placeholder at the beginning to match the spinner's hint entry.
        operatorCodeslist.add(0, "-1");
        // Then convert the ArrayList back into the array.
        operatorCodes = (String[]) operatorCodeslist.toArray(new String[operatorCodeslist.size()]);

        // Copied without a hint entry, which is why readers subtract one from the spinner
        // position.
        this.planUrls = new ArrayList<String>(Arrays.asList(planUrls));

        operatorNames = new ArrayList<String>(Arrays.asList(operatorName));
        // Insert the hint entry at the beginning.
        operatorNames.add(0, "Operator");
        // Then convert the ArrayList back into the array.
        operatorName = operatorNames.toArray(new String[operatorNames.size()]);


        circleNames = new ArrayList<String>(Arrays.asList(circleName));
        // Insert the hint entry at the beginning.
        circleNames.add(0, "Circle");
        // Then convert the ArrayList back into the array.
        circleName = circleNames.toArray(new String[circleNames.size()]);

        this.amountEnabledFlags = new ArrayList<String>(Arrays.asList(amountEnabledFlags));
        // Keeps the flags aligned with operatorNames, with "0" for the hint.
        this.amountEnabledFlags.add(0, "0");
        context = getActivity();
        // The saved mobile number is set after resetForm, so the reset does not erase it.
        resetForm();
        setupSpinners();
        mobileInput.setText(session.getMobile());
    }

    /**
     * Puts both spinners back on their hint entries and clears both text fields.
     */
    protected void resetForm() {
        mobileInput.setText("");
        amountInput.setText("");
        operatorPosition = 0;
        operatorSpinner.setSelection(0, true);

        circlePosition = 0;
        circleSpinner.setSelection(0, true);
    }

    /**
     * Shows a toast itself whenever it returns false, so callers show no further message for these
     * cases.
     */
    private boolean isValidNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.equals("")) {
            showToast(getString(R.string.provide_number));
            return false;
        } else if (phoneNumber.length() < 10) {
            showToast(getString(R.string.provide_valid_number));
            return false;
        }

        return true;
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(final ResponsePayload payload, int requestId) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // The host is cast to RechargeActivityNew here and in onRequestStarted, so this fragment only
        // works inside that activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RechargeActivityNew) getActivity()).hideProgressDialog();
                // The payload is cast to StatusResponse, so a response of another type throws
                // here.
                StatusResponse response = (StatusResponse) payload;
                if (response != null && response.getStatus().equalsIgnoreCase("1")) {
                    String msg = response.getMessage();
                    AppUtils.showDialogWithListener(getActivity(), "Recharge", msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getInstance().getChannel(3)
                                    .post(54, "");
                            // These updates run only after the user confirms the success dialog,
                            // just before the host finishes.
                            RewardApplication.getInstance().incrementClickCounter();
                            RewardApplication.isRewardReady = true;
                            ((RechargeActivityNew) getActivity()).finish();
                        }
                    });
                } else if (response != null && response.getStatus().equalsIgnoreCase("0")) {
                    AppUtils.showDialogWithOkButton(getActivity(), getString(R.string.lbl_url_alert), response.getMessage(), false);
                } else if (response != null && response.getStatus().equalsIgnoreCase("2")) {
                    AppUtils.showDialogWithOkButton(getActivity(), getString(R.string.lbl_url_alert), response.getMessage(), false);
                }

            }
        });

    }

    @Override
    public void onRequestStarted() {
        try {
            ((RechargeActivityNew) getActivity()).showProgressDialog(getResources().getString(R.string.please_wait));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(final ApiError error) {
        // Same detached check as onResponse, so the error dialog is never shown on a
        // finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Hides the progress dialog and offers Close or Retry, and Retry resends the stored
        // snapshot.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((RechargeActivityNew) getActivity()).hideProgressDialog();
                    showServerError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
