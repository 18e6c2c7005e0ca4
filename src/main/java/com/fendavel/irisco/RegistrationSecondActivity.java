/*
 * Second screen of self-registration. It shows the terms and privacy links and requires the terms
 * checkbox. It then sends a self-registration request built from the launching intent's extras
 * plus the marketing choice. The request goes through RegistrationProccessManager, and its
 * listener moves to the UI thread to turn failures and result codes into DialogManager dialogs.
 * Only a result of 0 shows the success dialog, whose OK button, handled by this activity as its
 * listener, opens the login screen in a fresh task. Back and the action bar home button just close
 * this screen.
 */
package com.fendavel.irisco;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.eltanix.wurequest.client._protSelfRegUserResponse;
import com.fendavel.irisco.dialogs.CustomizedURLDialog;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.scan.ScannerManager;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.iriscomodulelib.connection.RegistrationProccessManager;

/**
 * Registration second activity.
 */
public class RegistrationSecondActivity extends Activity implements CustomizedURLDialog.onScanClickListener,
		RiscoAlertDialog.OnButtonPressedListener {

	/** Log tag. */
	private static final String TAG = "RegistrationSecondActivity";

	/**
	 * Success dialog shown for result 0; it is kept so onPositiveButtonPressed can dismiss it, and
	 * is cleared there.
	 */
	private RiscoAlertDialog registrationEnswerDialog;

	private RiscoAlertDialog.OnButtonPressedListener buttonPressedListener = null;

	/**
	 * Called when the activity is first created. Sets up the action bar,
	 * the policy links and the send button.
	 * 
	 * @param savedInstanceState
	 *            Recreate a previously activity state. NULL is what we got the
	 *            first time the activity gets created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registration_second_layout);

		// Theming and the up button are applied only when a DesignController instance is returned;
		// with null the screen keeps its layout defaults.
		DesignController designController = DesignController.getInstance(this);
		if (designController != null) {
			ActionBar actionBar = getActionBar();

			designController.setScreenBackground(findViewById(R.id.linearLayoutRegistration));
			designController.setActionBarBackgroundDrawable(actionBar);
			designController.setActionBarIcon(actionBar);

			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		TextView seeOurPrivacyPolicyTxtView = (TextView) findViewById(R.id.see_our_privacy_policy_text_view);
		// The resource string holds a %s placeholder: the anchor markup is formatted in,
		// Html.fromHtml turns it into a link, and LinkMovementMethod makes that link open on tap.
		String htmlStr = "<a href=\"" + getString(R.string.privacy_policy_web_site_link) + "\">"
				+ getString(R.string.privacy_policy) + "</a>";
		String formattedText = String.format(getString(R.string.see_our_privacy_policy_for_more_details), htmlStr);
		seeOurPrivacyPolicyTxtView.setText(Html.fromHtml(formattedText));
		seeOurPrivacyPolicyTxtView.setMovementMethod(LinkMovementMethod.getInstance());

		TextView readInstructionPart1TxtView = (TextView) findViewById(R.id.read_instruction_part1);

		String termsAndConditionsLink = "<a href=\"" + getString(R.string.terms_and_conditions_web_site_link) + "\">"
				+ getString(R.string.terms_and_conditions) + "</a>";
		String privacyLink = "<a href=\"" + getString(R.string.privacy_policy_web_site_link) + "\">"
				+ getString(R.string.privacy_policy) + "</a>";

		// Two placeholders here, filled in order with the terms link and then the privacy link.
		String iHaveCarefully = String.format(getString(R.string.i_have_carefully_read), termsAndConditionsLink,
				privacyLink);
		readInstructionPart1TxtView.setText(Html.fromHtml(iHaveCarefully));
		readInstructionPart1TxtView.setMovementMethod(LinkMovementMethod.getInstance());

		TextView atAnyTimeYouWill = (TextView) findViewById(R.id.textViewAtAnyTimeYouWill);
		// Only the movement method is set, so any link already in this view's layout text becomes
		// tappable.
		atAnyTimeYouWill.setMovementMethod(LinkMovementMethod.getInstance());

		// sendRegistration
		final Button sendRegistrationBtn = (Button) findViewById(R.id.sendRegistration);
		sendRegistrationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Nothing is sent unless the terms check passes; that check also makes sure
				// DialogManager exists, which sendRegistration relies on for its loading dialog.
				if (isDataEnteredValid() == true) {
					sendRegistration();
				}

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			// Up behaves like Back, through openRegistration, which finishes this activity.
			openRegistration();
			return true;

		default:
			return super.onOptionsItemSelected(item);

		}

	}

	@Override
	public void onBackPressed() {
		openRegistration();
	}

	public void openRegistration() {
		finish();
	}

	/**
	 * Returns false and shows an error dialog when the terms checkbox is unchecked. DialogManager
	 * is initialized first because the dialog call needs its instance, and sendRegistration later
	 * reuses it.
	 */
	protected boolean isDataEnteredValid() {
		boolean isDataEnteredValid = true;
		// Get the singleton instance of the DialogManager.
		if (DialogManager.getInstance() == null) {
			DialogManager.initialize();
		}

		if (((CheckBox) findViewById(R.id.check_box_read_instruction_part0)).isChecked() == false) {
			isDataEnteredValid = false;
			String acceptTermsAndConditionsMessage = getString(R.string.accept_terms_and_conditions);
			DialogManager.getInstance().showErrorDialog(this, acceptTermsAndConditionsMessage,
					getString(R.string.alerts));
		}

		return isDataEnteredValid;
	}

	/**
	 * Send Registration request to server.
	 */
	protected void sendRegistration() {
		DialogManager.getInstance().showLoadingDialog(this, getString(R.string.loading));

		// Agreement is derived as "not No": with the No radio button checked it is false;
		// otherwise, including when neither button is checked, it is true.
		boolean agreesToMarketingInformation = !((RadioButton) findViewById(R.id.radio_button_no)).isChecked();

		final String companyName = "risco";

		/* Generate a new instance of the request handler. */
		RegistrationProccessManager requestHandler = new RegistrationProccessManager(this);
		final RegistrationSecondActivity activity = this;
		Intent intent = getIntent();
		// Extras come from the intent that started this screen; a missing string extra yields null
		// and is passed on as is.
		String userMailAddress = intent.getStringExtra("email");
		String userFirstName = intent.getStringExtra("firstName");
		String userLastName = intent.getStringExtra("lastName");
		String panelId = intent.getStringExtra("panelID");
		String systemPassword = intent.getStringExtra("password");
		int timezoneId = intent.getIntExtra("timeZone", 0);
		// The stored timezone index is shifted before sending: by one below 34 and by two from 34
		// up. So 10 becomes 11 and 34 becomes 36, and a missing extra defaults to 0 and goes out
		// as 1.
		if (timezoneId < 34)
			timezoneId += 1;
		else
			timezoneId += 2;

		requestHandler.selfRegisterUser(userMailAddress, userFirstName, userLastName, companyName, panelId, systemPassword,
				timezoneId, agreesToMarketingInformation, new WURequestClientListener() {
					@Override
					public void onRequestFailed(final String message, final Object request) {
						LogDebug.i(TAG, "onRequestFailed, message=" + message + ", request=" + request);
						// Listener callbacks may arrive off the main thread, so the dialog work is
						// posted with runOnUiThread.
						RegistrationSecondActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								DialogManager.getInstance().dismissDialog();
								String errorMessage;
								// Failure message "111" maps to the unauthorized text and "113" to
								// the host-not-found text; any other message is shown verbatim
								// under the registration-failed title.
								if (message.equals("111"))
									errorMessage = activity.getString(R.string.unauthorized);
								else if (message.equals("113"))
									errorMessage = activity.getString(R.string.server_hostname_not_found);
								else
									errorMessage = message;

								DialogManager.getInstance().showErrorDialog(activity, errorMessage,
										activity.getString(R.string.registration_failed));
							}
						});
					}

					@Override
					public void onRequestDone(final Object arg0) {
						LogDebug.i(TAG, "onRequestDone, arg0=" + arg0);
						DialogManager.getInstance().dismissDialog();
						RegistrationSecondActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (arg0 instanceof _protSelfRegUserResponse) {
									_protSelfRegUserResponse response = (_protSelfRegUserResponse) arg0;
									// The outer result code must be ASNoError before
									// response.result is read. Otherwise the code's name is shown,
									// or a generic message when the result object is null, under a
									// connection-error title.
									if (response._protSelfRegUserResult != null
											&& response._protSelfRegUserResult.code == TASError.TASErrorCode.ASNoError) {
										String errMessage;
										// Results 2 and 3 share the panel-offline text, and 6
										// shares the general-error text with any unknown value.
										// For example, result 5 shows the email-in-use message
										// under the registration-failed title.
										switch (response.result) {
											case 0:
												errMessage = getString(R.string.registration_succeeded);
												break;
											case 1:
												errMessage = getString(R.string.invalid_panel_id);
												break;
											case 2:
												errMessage = getString(R.string.panel_offline_error);
												break;
											case 3:
												errMessage = getString(R.string.panel_offline_error);
												break;
											case 4:
												errMessage = getString(R.string.panel_already_registered);
												break;
											case 5:
												errMessage = getString(R.string.email_in_use);
												break;
											case 6:
												errMessage = getString(R.string.general_error);
												break;
											default:
												errMessage = getString(R.string.general_error);
												break;
										}

										// Result 0 means the registration succeeded.
										if (response.result == 0) {
											// This activity is set as the dialog's button
											// listener, so pressing OK lands in
											// onPositiveButtonPressed.
											registrationEnswerDialog = new RiscoAlertDialog(activity,
													RegistrationSecondActivity.this.getString(R.string.register),
                                                    errMessage,
													RegistrationSecondActivity.this.getString(R.string.ok), false);

											registrationEnswerDialog.setButtonListener(activity);
											registrationEnswerDialog.show();

										} else {
											DialogManager.getInstance().showErrorDialog(activity, errMessage,
													activity.getString(R.string.registration_failed));
										}
									} else {
										if (response._protSelfRegUserResult != null) {
											DialogManager.getInstance().showErrorDialog(activity,
												response._protSelfRegUserResult.code.toString(),
												getString(R.string.connection_error));
										} else {
											DialogManager.getInstance().showErrorDialog(activity,
													getString(R.string.OccuredErrorMsg),
													getString(R.string.connection_error));
										}
									}
								} else {
									// Any callback object that is not a _protSelfRegUserResponse
									// is reported as a connection error.
									DialogManager.getInstance().showErrorDialog(activity,
											getString(R.string.OccuredErrorMsg),
											activity.getString(R.string.connection_error));
								}
							}
						});
					}
				});

	}

	@Override
	public void onScanButtonClick() {
		// Open the Scanner Activity.
		ScannerManager.startScanner(this);
	}

	@Override
	public void onPositiveButtonPressed() {
		// Dismisses the success dialog and drops the reference; only the result-0 path creates
		// this dialog, and that dialog is what calls this method.
		registrationEnswerDialog.dismiss();
		registrationEnswerDialog=null;

		Intent intent = new Intent(RegistrationSecondActivity.this, LoginActivity.class);

		// The login screen opens in a new, cleared task, so back from it leads to no registration page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startActivity(intent);
		finish();


	}

	@Override
	public void onNegativeButtonPressed() {

	}
}
