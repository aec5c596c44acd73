/*
 * Handles editing the profile's email and mobile. A click on an edit icon sets editField and opens
 * a dialog. The dialog checks the input and calls updateProfile. updateProfile sends only the
 * edited field, leaving the others as empty strings. On success, onResponse stores the new value
 * in the session and updates the on-screen text. An email change also posts event 32 on channel 3.
 * The profile picture is loaded from the stored path, and a banner is shown when a connection is
 * available.
 */
package free.mobilerecharge.com;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bribetra.sdk.BannerView;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest.RechargeCallback;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

/**
 * Profile screen. It shows the stored email and mobile and lets the user change either one through
 * a dialog, then sends the change with changeProfile. editField records which field the pending
 * request is for; both updateProfile and onResponse branch on it.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {

    AppPreferences session;
    /**
     * Set by the mobile dialog before validation and again in updateProfile. On success,
     * onResponse saves this value into the session.
     */
    String mobileNumber;
    /**
     * The pending email, set only in updateProfile. The dialog's local variable of the same name
     * shadows this field.
     */
    String email;

    ImageView profileImage;

    /**
     * Null until an edit icon is clicked, and while it is null updateProfile sends nothing.
     * onResponse reads its value at the time the response arrives.
     */
    EditField editField;

    private void showEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflaterAndroid.inflate(R.layout.alert_dialog_edittext, null);
        builder.setView(mView);

        final EditText enterNumber = (EditText) mView.findViewById(R.id.edt_mobile);

        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_title.setText("Profile");
        enterNumber.setHint("Enter Email id");
        // The dialog opens with the stored email already filled in.
        enterNumber.setText(session.getEmail());
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                String email = enterNumber.getText().toString();
                // Empty input shows a toast. A valid email is sent with an empty phone, and any
                // other input shows an invalid-email toast. The positive button closes the dialog
                // in every case, so a rejected entry needs the edit icon again.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(ProfileActivity.this, "Please enter email id", Toast.LENGTH_SHORT).show();

                } else if (AppUtils.isValidEmail(email)) {
                    updateProfile(email, "");

                } else {
                    Toast.makeText(ProfileActivity.this, "Invalid email id", Toast.LENGTH_SHORT).show();

                }

            }
        });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        builder.show();
    }

    private void showMobileDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflaterAndroid.inflate(R.layout.alert_dialog_edittext, null);
        builder.setView(mView);

        final EditText enterNumber = (EditText) mView.findViewById(R.id.edt_mobile);

        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_title.setText("Profile");
        enterNumber.setHint("Enter Mobile number");
        // The dialog is prefilled only when a mobile number is stored.
        if (!TextUtils.isEmpty(session.getMobile())) {
            enterNumber.setText(session.getMobile());

        }


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // Assigned before validation, so this field holds the typed text even when the
                // input is rejected.
                mobileNumber = enterNumber.getText().toString();
                if (TextUtils.isEmpty(mobileNumber)) {
                    Toast.makeText(ProfileActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();

                } else if (AppUtils.isValidPhoneNumber(mobileNumber) && mobileNumber.length() >= 10) {
                    // A number equal to the stored one, compared ignoring case, is rejected with a
                    // toast and no request is sent.
                    if (session.getMobile().equalsIgnoreCase(mobileNumber)) {
                        Toast.makeText(ProfileActivity.this, "it's already exist. please set other mobile number.", Toast.LENGTH_SHORT).show();

                    } else {
                        updateProfile("", mobileNumber);
                    }
                } else {
                    Toast.makeText(ProfileActivity.this, "Invalid mobile number or it must be 10 digit", Toast.LENGTH_SHORT).show();

                }

            }
        });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    private void loadProfileImage() {
        // The picture loads only when a path is stored. Memory and network caches are both
        // skipped, so every load fetches the image again.
        if (!TextUtils.isEmpty(session.getPicPath()))
            Picasso.with(this).load(session.getPicPath()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(profileImage);
    }

    private void notifyProfileUpdated() {
        // Posts event 32 with null data to listeners on channel 3.
        EventBus.getInstance().getChannel(3).post(32, null);
    }

    @Override
    public void onBackPressed() {
        // While frame_layout is visible, back hides it and shows drawerItems instead of leaving
        // the screen.
        if (findViewById(R.id.frame_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.frame_layout).setVisibility(View.GONE);
            findViewById(R.id.drawerItems).setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is counted, including ids the switch doesn't handle.
        RewardApplication.getInstance().incrementClickCounter();
        switch (view.getId()) {
            case R.id.img_call_edit:
                // editField is set before the dialog opens, so updateProfile and onResponse know
                // which field is being changed.
                editField = EditField.MOBILE;
                showMobileDialog();
                break;
            case R.id.img_email_edit:
                editField = EditField.EMAIL;
                showEmailDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.txtprofile));


        findViewById(R.id.img_email_edit).setOnClickListener(this);
        findViewById(R.id.img_call_edit).setOnClickListener(this);
        session = AppPreferences.getInstance(this);
        ((TextView) findViewById(R.id.txt_email)).setText(session.getEmail());
        if (!TextUtils.isEmpty(session.getMobile())) {
            ((TextView) findViewById(R.id.txt_call)).setText(session.getMobile());

        }
        profileImage = (ImageView) findViewById(R.id.img_update_profile);
        loadProfileImage();

        BannerView mBannerView = (BannerView) findViewById(R.id.adView);

        LinearLayout mAdContainer = (LinearLayout) findViewById(R.id.AdContainer1);

        boolean isConnected = AppUtils.isInternetAvailable(this);
        // The banner is requested only when online. Otherwise the ad container is set to GONE.
        if (isConnected) {
        RewardApplication.getInstance().displayBanner(mBannerView, mAdContainer);

        } else {
            mAdContainer.setVisibility(View.GONE);
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up goes through onBackPressed, so an open frame_layout is closed first.
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateProfile(String email, String phone) {
        // When offline, a no-network dialog is shown and no request is sent.
        if (AppUtils.isInternetAvailable(this)) {
        ApiClient apiClient = new ApiClient(this);
            if (editField == EditField.EMAIL) {
                // Stored so that onResponse can save the email once the server accepts it.
                this.email = email;
                apiClient.changeProfile(session.getUid(), "", email, "", this);

            } else if (editField == EditField.MOBILE) {
                mobileNumber = phone;
                // The phone goes in the first field after the uid, and the other fields are sent
                // empty.
                apiClient.changeProfile(session.getUid(), phone, "", "", this);

            }
        } else {
            AppUtils.showDialogWithOkButton(this,getString(R.string.lbl_connection_failed_alert_title),getString(R.string.error_msg_no_network), false);
        }
    }

    @Override
    public void onResponse(final ResponsePayload response, int requestCode) {
        getSelf().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Matches showProgressDialog in onRequestStarted.
                hideProgressDialog();


                StatusResponse status = (StatusResponse) response;
                // Status "1" saves whichever field editField names. Status "0" shows the server's
                // message. Any other status, or a null response, only hides the dialog.
                if (status != null && status.getStatus().equalsIgnoreCase("1")) {
                    if (editField == EditField.EMAIL) {

                        // The update event is posted after the new email is stored in the
                        // session, which the drawer header reads.
                        session.setEmail(email);
                        notifyProfileUpdated();
                        ((TextView) findViewById(R.id.txt_email)).setText(email);


                    } else if (editField == EditField.MOBILE) {
                        // A mobile change updates the session and the text, but no event is posted
                        // for it.
                        session.setMobile(mobileNumber);
                        ((TextView) findViewById(R.id.txt_call)).setText(mobileNumber);

                    }


                } else if(status!=null&&status.getStatus().equalsIgnoreCase("0")){
                    AppUtils.showDialogWithOkButton(getSelf(), getString(R.string.lbl_url_alert),status.getMessage(), false);

                }

            }
        });
    }

    @Override
    public void onRequestStarted() {
        showProgressDialog(getResources().getString(R.string.please_wait));

    }

    @Override
    public void onError(final ApiError error) {
        getSelf().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // code 2: no network connection
                if(error.getCode() == 2)
                AppUtils.showDialogWithOkButton(getSelf(),getString(R.string.lbl_connection_failed_alert_title),getString(R.string.error_msg_no_network), false);
                else
                    AppUtils.showDialogWithOkButton(getSelf(),getString(R.string.lbl_url_alert),error.getMessage(), false);


            }
        });
    }

    public ProfileActivity getSelf() {
        return this;
    }

    enum EditField {
        EMAIL, MOBILE
    }
}
