/*
 * Collects a mobile number, amount, operator and circle, checks them against config from
 * OfflineInfoManager and the user's stored points, then sends a recharge request through ApiClient
 * and handles the result through its callback methods. onCreate builds the operator and circle
 * lists from '#'-separated config strings and puts a hint entry at the front of each, so spinner
 * position 0 means nothing chosen. operatorCodes gets the same front entry so its positions line
 * up with the operator spinner. The submit button runs validateInput, copies the form into fields,
 * and then calls submitRecharge, which reads those fields; the Retry button in showServerError
 * reuses them. When the Paytm status flag is "1", the operator and circle rows are hidden and
 * fixed values replace them.
 */
package free.mobilerecharge.com;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bribetra.sdk.BannerView;

import free.mobilerecharge.com.Utils.AppConstants;
import free.mobilerecharge.com.Utils.AppLogger;
import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.Utils.CustomAlertDialog;
import free.mobilerecharge.com.adapter.HintSpinnerAdapter;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.controller.OfflineInfoManager;
import free.mobilerecharge.com.events.EventBus;
import free.mobilerecharge.com.model.ResponsePayload;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.scheduler.ApiError;
import free.mobilerecharge.com.scheduler.BaseRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RechargeActivity extends BaseActivity implements BaseRequest.RechargeCallback
{
	Spinner circleSpinner;
	private AppPreferences userData;
	private Toolbar toolbar;
	/**
	 * A copy of the form taken when the submit button is pressed. submitRecharge and its Retry
	 * path read these fields, not the live views, so a retry resends the same values even if the
	 * user has since edited the form.
	 */
	private String mobileNumber, operatorCode, amount, operatorName, circleName;
	EditText mobileNumberInput, amountInput;
	Context context;
	/**
	 * Spinner positions recorded by validateInput; getOperatorCode uses operatorPosition as an
	 * index, so it gives the right code only after validation has run for the current selection.
	 */
	private int operatorPosition = 0, circlePosition = 0;
	// index 0 holds "-1", matching the "Operator" hint entry of the spinner
	String operatorCodes[];
	List<String> operatorList;
	List<String> circleList;
	/**
	 * Set only in onCreate from the Paytm status flag. When true, validation skips the operator
	 * and circle checks and the submit handler sends fixed values instead.
	 */
	private boolean isPaytmMode;

	/**
	 * Modal dialog shown from onError. It cannot be dismissed by tapping outside, so the user must
	 * pick Close, which finishes the activity, or Retry, which resubmits using the fields stored
	 * at the last submit.
	 */
	private void showServerError()
	{
		final CustomAlertDialog dialog = new CustomAlertDialog(this);

		dialog.setTitleText("Server Error");
		dialog.setAlertTitle("Sorry there was an error getting data from the server pls retry or try again later.");

		dialog.setPositiveButton("Close", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					dialog.dismiss();
					finish();
				}
				catch (Exception e)
				{
				}
			}
		});

		dialog.setNegativeButton("Retry", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				submitRecharge();
			}
		});


		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(null);
		dialog.show();
	}


	/**
	 * Returns the label at the current position, which is the "Circle" hint when position 0 is
	 * selected.
	 */
	private String getSelectedCircle()
	{
		return (String) circleSpinner.getSelectedItem();
	}

	private String getMobileNumber()
	{
		return ((EditText) findViewById(R.id.mobileNumber)).getText().toString();
	}

	/**
	 * Example: operator codes config "A#B" becomes {"-1","A","B"} in onCreate; with
	 * operatorPosition 2 this returns "B", and with position 0 it returns "-1".
	 */
	private String getOperatorCode()
	{
		return operatorCodes[operatorPosition];
	}

	private String getSelectedOperator()
	{
		return (String) operatorSpinner.getSelectedItem();
	}

	/**
	 * Reads only the fields filled by the submit click handler, so those fields must be set before
	 * any call, including the Retry call. The current time in milliseconds is sent as the recharge
	 * date-time.
	 */
	private void submitRecharge()
	{
		String url = "://api.example/reward/api/admin/recharge_auto.php?operator_code=" + operatorCode + "&recharge_date_time=" + System.currentTimeMillis() + "&circle=" + circleName.replace(" ", "%20") + "&operator_name=" + operatorName + "&user_id=" + userData.getUid() + "&" +
				"recharge_amount=" + amount + "&recharge_number=" + mobileNumber;
		AppLogger.logError("url balance: " + url);

		// Passes this activity as the callback. The outcome comes back through onResponse or
		// onError, and both move their work onto the UI thread.
		new ApiClient(RechargeActivity.this).requestRecharge(userData.getUid(), mobileNumber, amount, circleName, operatorCode, operatorName, "" + System.currentTimeMillis(), this);
	}

	private String getAmount()
	{
		return amountInput.getText().toString();
	}

	/**
	 * Request codes that onActivityResult uses to tell the two results apart. An
	 * AMOUNT_REQUEST_CODE result is read for an "amount" string extra.
	 */
	static final int PICK_CONTACT = 2, AMOUNT_REQUEST_CODE = 1;

	/**
	 * Opens the contact picker filtered to phone entries, so the returned URI points at a row that
	 * has a NUMBER column. If the launch throws, for example because no app can handle the intent,
	 * the error is only printed.
	 */
	private void pickContact()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(intent, PICK_CONTACT);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	Spinner operatorSpinner;

	/**
	 * Attaches HintSpinnerAdapter to the lists that onCreate prepared with the hint at index 0, so
	 * it must run after those lists exist. The selection listeners do nothing; positions are read
	 * on demand in validateInput.
	 */
	private void setupSpinners()
	{
		HintSpinnerAdapter hintSpinnerAdapter = new HintSpinnerAdapter(this, operatorList);
		operatorSpinner.setAdapter(hintSpinnerAdapter);

		operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		hintSpinnerAdapter = new HintSpinnerAdapter(this, circleList);
		circleSpinner.setAdapter(hintSpinnerAdapter);

		circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	/**
	 * Checks run in this order and stop at the first failure: recharge-enabled flag, number length
	 * exactly 10, amount present, amount at least 10, wallet points at least the configured
	 * minimum, and then operator and circle unless in Paytm mode. Any exception returns false
	 * without a message, including a null config value or an amount that cannot be parsed, such as
	 * "1.2.3".
	 */
	private boolean validateInput()
	{
		try
		{
			if (!OfflineInfoManager.getInstance().getInfo().getConfig().getRechargeEnabled().equalsIgnoreCase("1"))
			{
				AppUtils.showDialogWithOkButton(getActivity(), "Info", "Sorry for inconvenience. It's under maintenance. We will notify once it done.", false);
				return false;
			}

			String mobileNo = mobileNumberInput.getText().toString();
			// Positions are stored before any check can return, so a failed validation still
			// updates operatorPosition and circlePosition.
			operatorPosition = operatorSpinner.getSelectedItemPosition();
			circlePosition = circleSpinner.getSelectedItemPosition();

			if (mobileNo.length() != 10)
			{
				mobileNumberInput.requestFocus();
				mobileNumberInput.invalidate();
				mobileNumberInput.setError("Mobile Number should be 10 digits");
				return false;
			}

			String strAmt = amountInput.getText().toString();

			if (strAmt.trim().equals(""))
			{
				amountInput.requestFocus();
				amountInput.invalidate();
				amountInput.setError("Please enter a recharge amount.");
				return false;
			}

			// Example: "9.5" fails this check and "10" passes, because the comparison is strictly
			// below 10.
			if (Float.parseFloat(strAmt) < 10)
			{
				amountInput.requestFocus();
				amountInput.invalidate();
				amountInput.setError("Recharge Value should be higher than " + AppConstants.currencySymbol + "10");
				return false;
			}

			// Example: stored points "50" and a configured minimum of "100" show the wallet dialog
			// and return false; points "150" continue to the next check.
			float userPoints = Float.parseFloat(userData.getPoints());
			float requiredPoints = Float.parseFloat(OfflineInfoManager.getInstance().getInfo().getConfig().getMinRechargeBalance());

			if (requiredPoints > userPoints)
			{
				RewardApplication.getInstance().showRewardDialog(this, "Your current wallet value is " + AppConstants.currencySymbol
						+ userData.getPoints() + ". You need minimum " + AppConstants.currencySymbol + requiredPoints + " to recharge.", null,  true);
				return false;
			}

			if(!isPaytmMode)
			{
				if (operatorPosition == 0)
				{
					AppUtils.showDialogWithOkButton(getActivity(), "Info", "Please select your Mobile Operator.", false);
					return false;
				}
				else if (circlePosition == 0)
				{
					AppUtils.showDialogWithOkButton(getActivity(), "Info", "Please select your Mobile Circle.", false);
					return false;
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Clears both inputs and moves both spinners back to their hint entry at position 0.
	 */
	protected void resetForm()
	{
		mobileNumberInput.setText("");
		amountInput.setText("");

		operatorPosition = 0;
		operatorSpinner.setSelection(operatorPosition, true);

		circlePosition = 0;
		circleSpinner.setSelection(circlePosition, true);
	}

	/**
	 * Handles results by request code; any other request code, or a result other than RESULT_OK,
	 * leaves the form unchanged.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		switch (reqCode)
		{
			case AMOUNT_REQUEST_CODE:
				if (resultCode == Activity.RESULT_OK)
				{
					String nAmount = data.getStringExtra("amount");
					amountInput.setText(nAmount);
				}
				break;

			case (PICK_CONTACT):
				if (resultCode == Activity.RESULT_OK)
				{
					Cursor c = null;
					try
					{
						// The field is cleared first, so a contact that is rejected or cannot be
						// read leaves it empty instead of keeping the previous number.
						mobileNumberInput.setText("");
						Uri contactData = data.getData();

						String[] projection = {
								ContactsContract.CommonDataKinds.Phone.NUMBER
						};
						c = context.getContentResolver().query(contactData, projection, null, null, null);
						// The return value of moveToFirst is not checked; if the cursor is empty,
						// getString throws and the catch block shows the "Unable to get contact"
						// toast.
						c.moveToFirst();

						int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						String number = c.getString(column);

						if (number != null && !number.equals(""))
						{
							// Normalises the number. Example: "+91 12345-67890" becomes
							// "1234567890" after the country prefix, spaces and dashes are
							// removed.
							String formattedMobileNo = number.replace("+91", "").replace(" ", "").replace("-", "");

							// Removes one leading zero, so an 11-digit "0..." number becomes 10
							// digits.
							if (formattedMobileNo.startsWith("0"))
								formattedMobileNo = formattedMobileNo.substring(1);

							// Only a number that passes both isValidNumber and
							// AppUtils.isValidPhoneNumber is written to the field. Any other
							// number produces a toast, and the field stays empty.
							if (isValidNumber(formattedMobileNo))
							{
								if (formattedMobileNo.length() < 10)
								{
									showToast(getString(R.string.errorMsgValidMobile));
								}
								else if (!AppUtils.isValidPhoneNumber(formattedMobileNo))
								{
									showToast(getString(R.string.errorMsgValidMobile));
								}
								else
								{
									mobileNumberInput.setText(formattedMobileNo);
								}
							}
						}
						else
						{
							showToast(getString(R.string.errorMsgValidMobile));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(this, "Unable to get contact. please try again or enter", Toast.LENGTH_SHORT).show();
					}
					finally
					{
						// The cursor is closed in finally so that it is released on both the
						// success path and the exception path.
						if (c != null)
							c.close();
					}

				}
				break;
		}
	}

	/**
	 * Sets up the toolbar and views, wires the buttons, and builds the spinner data from config.
	 * It then resets the form, attaches the adapters, sets up the banner, pre-fills the stored
	 * mobile number, and finally switches to Paytm mode if the flag is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recharge_layout);

		toolbar = findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.txtRecharge));

		userData = AppPreferences.getInstance(this);

		mobileNumberInput = findViewById(R.id.mobileNumber);
		amountInput = findViewById(R.id.rechargeAmount);

		operatorSpinner = findViewById(R.id.spin_select_operator);
		circleSpinner = findViewById(R.id.spin_select_circle);

		findViewById(R.id.rechargeRequestBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppUtils.hideKeyboard(RechargeActivity.this);

				if (validateInput())
				{
					amount = getAmount();
					mobileNumber = getMobileNumber();

					if (isPaytmMode)
					{
						operatorCode = "-1";
						operatorName = "Paytm";
						circleName = "Paytm";
					}
					else
					{
						operatorCode = getOperatorCode();
						operatorName = getSelectedOperator();
						circleName = getSelectedCircle();
					}

					submitRecharge();
				}
			}
		});

		findViewById(R.id.btn_contact).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				pickContact();
			}
		});

		// If the operator codes cannot be read, onCreate shows a toast and returns early. In that
		// case the lists, context and spinner adapters are never set, and the Paytm setup never
		// runs.
		try
		{
			operatorCodes = OfflineInfoManager.getInstance().getInfo().getConfig().getOperatorCodes().split("#");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Toast.makeText(this, "Close and open application again..", Toast.LENGTH_SHORT).show();
			return;
		}

		String[] operatorNames = OfflineInfoManager.getInstance().getInfo().getConfig().getOperatorNames().split("#");
		String[] circleNames = OfflineInfoManager.getInstance().getInfo().getConfig().getCircleNames().split("#");

		// Puts "-1" at the front so that operatorCodes index i matches operator spinner position i
		// once "Operator" is added as the hint below.
		List<String> tempList = new ArrayList<>(Arrays.asList(operatorCodes));
		tempList.add(0, "-1");
		Object[] temp = tempList.toArray();
		operatorCodes = new String[temp.length];

		for (int i = 0; i < temp.length; i++)
		{
			operatorCodes[i] = (String) temp[i];
		}

		operatorList = new ArrayList<>(Arrays.asList(operatorNames));
		operatorList.add(0, "Operator");
		temp = operatorList.toArray();
		operatorNames = new String[temp.length];

		for (int i = 0; i < temp.length; i++)
		{
			operatorNames[i] = (String) temp[i];
		}

		// The circle list gets the same front entry, "Circle", so that circle position 0 means no
		// circle was chosen.
		circleList = new ArrayList<>(Arrays.asList(circleNames));
		circleList.add(0, "Circle");
		temp = circleList.toArray();
		circleNames = new String[temp.length];

		for (int i = 0; i < temp.length; i++)
		{
			circleNames[i] = (String) temp[i];
		}

		// showToast uses this field, so toasts from the contact-picking path depend on onCreate
		// having reached this line.
		context = getActivity();
		resetForm();
		setupSpinners();

		BannerView adView = findViewById(R.id.adView);
		LinearLayout layAdContainer = findViewById(R.id.AdContainer1);

		if(AppUtils.isInternetAvailable(this))
		{
			RewardApplication.getInstance().displayBanner(adView, layAdContainer);
		}
		else
		{
			layAdContainer.setVisibility(View.GONE);
		}

		// Pre-fills the number with the mobile number stored in preferences, replacing the empty
		// value set by resetForm.
		mobileNumberInput.setText(userData.getMobile());

		// In Paytm mode the operator and circle rows are hidden and the labels change. Validation
		// then skips those spinners, and the submit handler sends "-1" and "Paytm" values.
		if(OfflineInfoManager.getInstance().getInfo().getConfig().getPaytmStatus().equalsIgnoreCase("1"))
		{
			isPaytmMode = true;

			TextView textView = findViewById(R.id.txt_title);
			textView.setText("Enter Mobile Number which Register with Paytm. \n\nWe will transfer amount to your Paytm wallet.");

			findViewById(R.id.rl_operator).setVisibility(View.GONE);
			findViewById(R.id.rl_circle).setVisibility(View.GONE);

			mobileNumberInput.setHint("Paytm Mobile Number");

			textView = findViewById(R.id.rechargeRequestBtn);
			textView.setText("Paytm Transfer");

			getSupportActionBar().setTitle(getString(R.string.txtRechargePaytm));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uses the context field and not this, so it relies on onCreate having assigned that field.
	 */
	private void showToast(String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows its own toast and returns false for a null, empty or short number. Any number of 10 or
	 * more characters returns true, because no upper bound is checked.
	 */
	private boolean isValidNumber(String number)
	{
		if (number == null || number.equals(""))
		{
			showToast(getString(R.string.provide_number));
			return false;
		}

		if (number.length() < 10)
		{
			showToast(getString(R.string.provide_valid_number));
			return false;
		}

		return true;
	}

	private Activity getActivity()
	{
		return this;
	}

	/**
	 * Runs on the UI thread and always hides the progress dialog first. Status "1" shows the
	 * message in a dialog; when that dialog is clicked, event 54 is posted on channel 3,
	 * RewardApplication.isRewardReady is set, and the activity finishes. Status "0" or "2" shows
	 * the message in an alert. Any other status, or a null response, only hides the progress
	 * dialog.
	 */
	@Override
	public void onResponse(final ResponsePayload response, int requestId)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hideProgressDialog();

				StatusResponse statusResponse = (StatusResponse) response;

				if (statusResponse != null && statusResponse.getStatus().equalsIgnoreCase("1"))
				{
					String msg = statusResponse.getMessage();
					AppUtils.showDialogWithListener(RechargeActivity.this, "Recharge", msg, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							EventBus.getInstance().getChannel(3).post(54, "");

							RewardApplication.isRewardReady = true;

							finish();
						}
					});
				}
				else if (statusResponse != null && statusResponse.getStatus().equalsIgnoreCase("0"))
				{
					AppUtils.showDialogWithOkButton(RechargeActivity.this, getString(R.string.lbl_url_alert), statusResponse.getMessage(), false);
				}
				else if (statusResponse != null && statusResponse.getStatus().equalsIgnoreCase("2"))
				{
					AppUtils.showDialogWithOkButton(RechargeActivity.this, getString(R.string.lbl_url_alert), statusResponse.getMessage(), false);
				}
			}
		});
	}

	/**
	 * Shows the progress dialog that onResponse or onError later hides.
	 */
	@Override
	public void onRequestStarted()
	{
		showProgressDialog(getResources().getString(R.string.please_wait));
	}

	/**
	 * Moves to the UI thread, hides the progress dialog and offers Close or Retry. An exception
	 * from these steps is only printed.
	 */
	@Override
	public void onError(ApiError error)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					hideProgressDialog();
					showServerError();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
