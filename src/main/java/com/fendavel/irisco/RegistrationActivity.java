/*
 * Collects self-registration details (email, first and last name, password, a 15-digit panel ID
 * and a time zone) and checks them in a fixed order, showing only the first failure. The button's
 * tag picks what a valid submit does. "REGISTER" sends a self-registration request through
 * RegistrationProccessManager, and any other tag forwards the fields to
 * RegistrationSecondActivity. The request's outcome arrives through WURequestClientListener and is
 * shown on the UI thread. A successful result opens an alert whose positive button finishes this
 * activity.
 */
package com.fendavel.irisco;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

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
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;

public class RegistrationActivity extends Activity implements CustomizedURLDialog.onScanClickListener, RiscoAlertDialog.OnButtonPressedListener {

	private static final String TAG = "Registration";
	
	/**
	 * Holds the success alert so onPositiveButtonPressed can dismiss and clear it. Only the
	 * result-0 path assigns it.
	 */
	private RiscoAlertDialog registrationEnswerDialog;
	
	private Button registrationButton;
	private EditText mEditTextPassword;
	private EditText mEditTextPasswordConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		
		//Change background image:
		DesignController designController = DesignController.getInstance(this);
		if (designController != null) designController.setScreenBackground(findViewById(R.id.linearLayoutRegistration));
		if (designController != null) designController.setActionBarBackgroundDrawable(getActionBar());
		if (designController != null) designController.setActionBarIcon(getActionBar());
		
		mEditTextPassword = (EditText) findViewById(R.id.passwordRegistration);
		mEditTextPasswordConfirm = (EditText) findViewById(R.id.confirmPasswordRegistration);
		
		//Handle RTL languages:
		if (this.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			mEditTextPassword.setGravity(Gravity.RIGHT);
			mEditTextPasswordConfirm.setGravity(Gravity.RIGHT);
		}			
		
		registrationButton = (Button) findViewById(R.id.sendRegistration);
		
		final String packageName = this.getPackageName();
		// For these three package names, the terms checkbox is hidden and the tag becomes
		// "CONTINUE". That tag routes clicks to openRegistrationContinuePage and skips the terms
		// check in isDataEnteredValid.
		if (packageName.equals("com.homeguard")
				|| packageName
						.equals("com.myelas") || packageName.equals("com.homeguardapp")) {
			this.findViewById(R.id.checkbox_terms_and_conditions)
					.setVisibility(View.INVISIBLE);
			registrationButton.setTag("CONTINUE");
			registrationButton.setText(this.getString(R.string.registration_continue));
		}
		
		initAllViews();
	}
	
	 /**
	  * Fills every field with fixed values that pass all validators. "a12345" has 6 characters,
	  * contains a digit and is not all digits, and the panel ID has exactly 15 digits.
	  */
	 private void initData(){
		 
		 ((EditText)findViewById(R.id.emailRegistration)).setText("tester@mail.example");
		 ((EditText)findViewById(R.id.firstNameRegistration)).setText("yyy");
		 ((EditText)findViewById(R.id.lastNameRegistration)).setText("xxx");
		 mEditTextPassword.setText("a12345");
		 mEditTextPasswordConfirm.setText("a12345");
		 ((EditText)findViewById(R.id.panelIDRegistration)).setText("060000035795563");
	 }
	 
	 private void initAllViews(){
		initSpinnerTimeZone();
		initRegistrationBtton();
	 }
	 
	 /**
	  * initRegistrationBtton runs right after this and sets a new adapter over the same array with
	  * a dropdown layout, which replaces this one.
	  */
	 private void initSpinnerTimeZone(){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, getResources().getStringArray(R.array.time_zones_array));
		Spinner timeZonesSpinner = (Spinner) findViewById(R.id.spinnerTimeZoneRegistration);
		timeZonesSpinner.setAdapter(adapter);			
	 }

	 /**
	  * Checks run in this order and stop at the first failure: email, first name, last name,
	  * password length, password content, confirmation, panel ID, then terms. The failing check
	  * shows its error dialog and the method returns false. DialogManager is initialized first so
	  * getInstance() is usable below.
	  */
	 protected boolean isDataEnteredValid(){
		
		if (DialogManager.getInstance() == null )
			DialogManager.initialize();

		if(!isEmailValid()){
			DialogManager.getInstance().showErrorDialog(this, this.getString(R.string.invalid_email_address), this.getString(R.string.alerts));	
			return false;
		}else if(!isFirstNameValid()){
			DialogManager.getInstance().showErrorDialog(this, this.getString(R.string.enter_first_name), this.getString(R.string.alerts));	
			return false;
		}else if(!isLastNameValid()){
			DialogManager.getInstance().showErrorDialog(this, this.getString(R.string.enter_last_name), this.getString(R.string.alerts));	
			return false;
		}else if(isPasswordToShort()){
			DialogManager.getInstance().showErrorDialog(this, this.getString(R.string.bad_password), this.getString(R.string.alerts));	
			return false;
		}else if(!isPasswordValid()){
			DialogManager.getInstance().showErrorDialog(this, this.getString(R.string.bad_password), this.getString(R.string.alerts));	
			return false;
		}else if(!isConfirmPasswordValid()){
			DialogManager.getInstance().showErrorDialog(this, this.getString(R.string.password_match_error), this.getString(R.string.alerts));	
			return false;
		}else if(!isPanelIDValid()){
			DialogManager.getInstance().showErrorDialog(this, this.getString(R.string.enter_panel_id), this.getString(R.string.alerts));	
			return false;
		}else if("REGISTER".equals(registrationButton.getTag()) && !((CheckBox)findViewById(R.id.checkBoxRegistration)).isChecked()){
			DialogManager.getInstance().showErrorDialog(this, this.getString(R.string.accept_terms_and_conditions), this.getString(R.string.alerts));	
			return false;
		}

		return true;
	 }
	 
	 private boolean isEmailValid()
	 {
		 String email = ((EditText)findViewById(R.id.emailRegistration)).getText().toString();
		 // The whole string must match Android's email pattern, not just a part of it.
		 boolean isEmailValid =  Patterns.EMAIL_ADDRESS.matcher(email).matches();
		 return isEmailValid;
	 }
	 
	 private boolean isFirstNameValid()
	 {
		 // Only an empty string is rejected, so a name of only spaces passes.
		 return !((EditText)findViewById(R.id.firstNameRegistration)).getText().toString().equals("");
	 }

	 private boolean isLastNameValid()
	 {
		 return !((EditText)findViewById(R.id.lastNameRegistration)).getText().toString().equals("");
	 }

	 private boolean isPasswordToShort()
	 {
		 String password = ((EditText)findViewById(R.id.passwordRegistration)).getText().toString();
		 return (password.length() < 6);
	 }

	 private boolean isPasswordValid()
	 {
		 String password = ((EditText)findViewById(R.id.passwordRegistration)).getText().toString();
		 // In Java, \W is any character other than ASCII letters, digits and underscore, so
		 // underscore is the one symbol rejected. For example, "abc123" passes, "123456" fails for
		 // being all digits, "abcdef" fails for having no digit, and "ab_123" fails because of the
		 // underscore.
		 boolean isValid = (password != null &&
				 password.matches("[A-Za-z0-9\\W]+") && 
				 password.matches(".*\\d.*") &&
				 !password.matches("[0-9]+") &&
				 password.length() >= 6);
		 return isValid;
	 }

	 private boolean isConfirmPasswordValid()
	 {
		 String password = ((EditText)findViewById(R.id.passwordRegistration)).getText().toString();
		 String passwordConfirm = ((EditText)findViewById(R.id.confirmPasswordRegistration)).getText().toString();

		 // The comparison is exact and case-sensitive, so "A12345" does not confirm "a12345".
		 boolean isValid = (passwordConfirm != null &&
				 passwordConfirm.equals(password));
		 return isValid;
	 }
	 
	 private boolean isPanelIDValid()
	 {
		 String panelID = ((EditText)findViewById(R.id.panelIDRegistration)).getText().toString();
		 // Exactly 15 ASCII digits are required. Fourteen digits, or 15 characters that include a
		 // space, fail.
		 return (panelID != null &&
				 panelID.matches("[0-9]+") && 
				 panelID.length() == 15);
	 }
	 
	 /**
	  * Opens the terms URL from resources in whatever app handles ACTION_VIEW. If no app can
	  * handle it, startActivity throws ActivityNotFoundException.
	  */
	 public void launchTermsAndConditionsWebsite(View v)
	 {
		String url = getString(R.string.terms_and_conditions_web_site);
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));     
		startActivity(browserIntent);
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	
	/**
	 * Re-sets the time zone spinner's adapter with a dropdown layout. It then wires the button so
	 * that a valid submit either registers directly or continues to the second page, depending on
	 * the tag.
	 */
	private void initRegistrationBtton() {
		Spinner timeZonesSpinner = (Spinner) findViewById(R.id.spinnerTimeZoneRegistration);
		ArrayList<String> timeZonesNames = new ArrayList<String>();

		ArrayAdapter<String> adapterTimeZones = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, getResources().getStringArray(R.array.time_zones_array));
		adapterTimeZones.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeZonesSpinner.setAdapter(adapterTimeZones);

		registrationButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        
						if(isDataEnteredValid())
						{
							if("REGISTER".equals(registrationButton.getTag()))
							{
								sendRegistration();
							}
							else
							{
								openRegistrationContinuePage();
							}
						}
							
					}
				});

	}
	
	/**
	 * Initialize registration process
	 */
	protected void sendRegistration() {
		
		// The loading dialog is shown before the request and dismissed in both the success and
		// failure callbacks.
		DialogManager.getInstance().showLoadingDialog(this, this.getString(R.string.loading));
		
		RegistrationProccessManager reguistrationManager = new RegistrationProccessManager(this);
		String email = ((EditText)findViewById(R.id.emailRegistration)).getText().toString();
		String firstName = ((EditText)findViewById(R.id.firstNameRegistration)).getText().toString();
		String lastName = ((EditText)findViewById(R.id.lastNameRegistration)).getText().toString();
		// The company name sent with the request is always the fixed string "risco".
		String companyName = "risco";
		String panelId = ((EditText)findViewById(R.id.panelIDRegistration)).getText().toString();
		String password = ((EditText)findViewById(R.id.passwordRegistration)).getText().toString();
		int timeZone = ((Spinner)findViewById(R.id.spinnerTimeZoneRegistration)).getSelectedItemPosition();
		// Positions from 34 on skip one server time zone index
		if(timeZone < 34){
			timeZone = timeZone + 1;
		}else{
			timeZone = timeZone+2;
		}
		
		// Keeps a reference to the activity for the anonymous listener and Runnables, where "this"
		// means the inner object.
		final RegistrationActivity activity = this;
		
		// Every dialog update in both callbacks is posted through runOnUiThread.
		reguistrationManager.selfRegisterUser(email, firstName, lastName, companyName, panelId, password, timeZone, false, new WURequestClientListener() {
			
			@Override
			public void onRequestFailed(String message, Object request) {
				LogDebug.i(TAG, "onRequestFailed, message=" + message + ", request=" + request);
				//TODO translate
				
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						DialogManager.getInstance().dismissDialog();
						// The codes "111" and "113" are mapped to localized text. Any other
						// message is shown exactly as received.
						String messageToShow = message;
						if (message.equals("111")) {
							messageToShow = activity
									.getString(R.string.unauthorized);
							
						}else if (message.equals("113")) {
							messageToShow = activity.getString(R.string.server_hostname_not_found);
							
						} 
						
						DialogManager.getInstance().showErrorDialog(activity, messageToShow, activity.getString(R.string.registration_failed));
					}
				});
				
			}
			
			@Override
			public void onRequestDone(Object arg0) {
				LogDebug.i(TAG, "onRequestDone, arg0=" + arg0);
				
				DialogManager.getInstance().dismissDialog();
				
				final Object data = arg0;
				
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						boolean isShowErrorMessage = false;	
						
						// A result of any other type, or a null one, falls through to the generic
						// connection error below.
						if(data instanceof _protSelfRegUserResponse){
							
							_protSelfRegUserResponse protSelfRegUserResponse = (_protSelfRegUserResponse) data;
							
							
							// There are two levels of outcome. The transport code must be
							// ASNoError, and only then does the result field give the registration
							// outcome.
							if(protSelfRegUserResponse._protSelfRegUserResult != null
							   && protSelfRegUserResponse._protSelfRegUserResult.code == TASError.TASErrorCode.ASNoError){
								
								//Map registration result to string:
								String okButtonText = getString(R.string.ok);
								String resultMessage;
								
								// Result codes 2 and 3 both mean the panel is offline. Code 6 and
								// any unlisted value give the general error.
								switch (protSelfRegUserResponse.result) {
									case 0:
										resultMessage = getString(R.string.registration_succeeded);
										break;
									case 1:
										resultMessage = getString(R.string.invalid_panel_id);
										break;
									case 2:
										resultMessage = getString(R.string.panel_offline_error);
										break;
									case 3:
										resultMessage = getString(R.string.panel_offline_error);
										break;
									case 4:
										resultMessage = getString(R.string.panel_already_registered);
										break;
									case 5:
										resultMessage = getString(R.string.email_in_use);
										break;
									case 6:
										resultMessage = getString(R.string.general_error);
										break;
									default:
										resultMessage = getString(R.string.general_error);
								}
								
								
								// Only a result of 0 uses RiscoAlertDialog with this activity as
								// listener, so pressing OK reaches onPositiveButtonPressed and
								// closes registration.
								if(protSelfRegUserResponse.result == 0){//Registration succeeded
									registrationEnswerDialog = new RiscoAlertDialog(activity, getString(R.string.register), resultMessage, okButtonText, false); 
									registrationEnswerDialog.setButtonListener(activity);
									registrationEnswerDialog.show();
								}else{//Registration failed
									DialogManager.getInstance().showErrorDialog(activity, resultMessage, getString(R.string.registration_failed));
								}
								
							}else if(protSelfRegUserResponse._protSelfRegUserResult != null){//SelfRegUser response not success
								// The transport error code's toString() text becomes the dialog
								// message.
								DialogManager.getInstance().showErrorDialog(activity, protSelfRegUserResponse._protSelfRegUserResult.code.toString(), getString(R.string.connection_error));
							}else{//protSelfRegUserResponse._protSelfRegUserResult is null
								DialogManager.getInstance().showErrorDialog(activity, getString(R.string.OccuredErrorMsg), getString(R.string.connection_error));
							}
							
						}else{
							isShowErrorMessage = true;
						}

						if(isShowErrorMessage)DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.OccuredErrorMsg), activity.getString(R.string.connection_error));
					}
					
				});	
			}
		});
			
	}
	
	private RiscoAlertDialog.OnButtonPressedListener buttonPressedListener = null; 
	
	/**
	 * Passes the entered fields as extras. Unlike sendRegistration, timeZone here is the raw
	 * spinner position, not the shifted server index.
	 */
	private void openRegistrationContinuePage(){
		String email = ((EditText)findViewById(R.id.emailRegistration)).getText().toString();
		String firstName = ((EditText)findViewById(R.id.firstNameRegistration)).getText().toString();
		String lastName = ((EditText)findViewById(R.id.lastNameRegistration)).getText().toString();
		String panelId = ((EditText)findViewById(R.id.panelIDRegistration)).getText().toString();
		String password = ((EditText)findViewById(R.id.passwordRegistration)).getText().toString();
		int timeZone = ((Spinner)findViewById(R.id.spinnerTimeZoneRegistration)).getSelectedItemPosition();
		
		Intent moveToSecondActivity = new Intent(this, RegistrationSecondActivity.class);
		// CLEAR_TOP means that if RegistrationSecondActivity is already in the task, the
		// activities above it are removed instead of a second copy being stacked.
		moveToSecondActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		moveToSecondActivity.putExtra("email", email);
		moveToSecondActivity.putExtra("firstName", firstName);
		moveToSecondActivity.putExtra("lastName", lastName);
		moveToSecondActivity.putExtra("panelID", panelId);
		moveToSecondActivity.putExtra("password", password);
		moveToSecondActivity.putExtra("timeZone", timeZone);
		startActivity(moveToSecondActivity);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the customized URL item is handled here. Every other item goes to the superclass.
		switch (item.getItemId()) {
		case R.id.customized_url_item:
			showCustomizedUrlDialog();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void showCustomizedUrlDialog(){
		CustomizedURLDialog myDialog = new CustomizedURLDialog(this,this);
		myDialog.show();
	}
	
	/**
	 * Both branches fill the field with RGSystem's getElasURL(). The checkbox decides only whether
	 * the field is editable.
	 */
	private void UpdateDialog(CheckBox hostNameCheckBox,
			EditText customizedHostName) {
		if (!hostNameCheckBox.isChecked()) {// Set default URL:
			customizedHostName
					.setText(RGSystem.getInstance().getElasURL());
			customizedHostName.setEnabled(false);
		} else {// Set customized URL
			customizedHostName
					.setText(RGSystem.getInstance().getElasURL());
			customizedHostName.setEnabled(true);

		}

	}

	@Override
	public void onScanButtonClick() {
		// Called back by CustomizedURLDialog when its scan button is pressed. It starts the
		// scanner with this activity.
		ScannerManager.startScanner(this);	
	}

	@Override
	public void onPositiveButtonPressed() {
		// This assumes the success dialog is still set. It is the only dialog that gets this
		// activity as its listener, and finish() then ends the registration screen.
		registrationEnswerDialog.dismiss();
		registrationEnswerDialog = null;
		
		finish();
	}

	@Override
	public void onNegativeButtonPressed() {
		
	}

}
