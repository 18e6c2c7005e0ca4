/*
 * Runs a four-step flow for adding, editing and deleting a notification contact and that contact's
 * alert settings. Steps 1 and 3 take the name, phone and email; step 3 edits an existing alert and
 * can delete it. Steps 2 and 4 choose event types and partitions and then save.
 * nextButtonWasPressed pushes a new instance of this fragment with the next step number, the same
 * Alert and the chosen image Uri, going from 1 to 2 and from 3 to 4. Spinner picks come back
 * through onItemsSelected into mAlert, and the server's reply in onRequestDone updates RGSystem's
 * alert list and leaves the flow.
 */
package com.fendavel.irisco.fregments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltanix.wurequest.client.AddNewAlertResponse;
import com.eltanix.wurequest.client.Alert;
import com.eltanix.wurequest.client.AlertGroup;
import com.eltanix.wurequest.client.ArrayOfAlertGroup;
import com.eltanix.wurequest.client.DeleteAlertResponse;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.UpdateAlertResponse;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.ui.views.GeneralMultiselectionSpinner;
import com.fendavel.irisco.ui.views.GeneralMultiselectionSpinnerPartitions;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.views.MultiSelectionSpinner;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationStepFragment extends Fragment implements MultiSelectionSpinner.MultiSpinnerListener, WURequestClientListener, View.OnClickListener
{
	/**
	 * Request code used both when openImageIntent starts the chooser and when onActivityResult
	 * checks which result arrived.
	 */
	public static final int CAMERA_REQUEST = 1432;
	/**
	 * Bundle keys that onSaveInstanceState writes and onCreate reads back, so both must stay in
	 * sync.
	 */
	private static final String STEP_KEY = "stepKey";
	private static final String URI_KEY = "outputUriKey";

	private static final String ALERT_ID_KEY = "alertIdKey";
	private static final String ALERT_PANEL_USER_ID_KEY = "alertPanelUserIdKey";
	private static final String ALERT_CONTACT_KEY = "alertContactKey";
	private static final String ALERT_EMAIL_KEY = "alertEmailKey";
	private static final String ALERT_PHONE_KEY = "alertPhoneKey";
	private static final String ALERT_LANG_ID_KEY = "alertLangIdKey";
	private static final String ALERT_PARTS_KEY = "alertPartsKey";
	private static final String ALERT_ALERTS_KEY = "alertAlertsKey";

	/**
	 * Step 1 is a new contact's details, 2 its events and partitions (saved with AddNewAlert), 3
	 * an existing contact's details, 4 its events and partitions (saved with UpdateAlert).
	 */
	private int mStep;
	/**
	 * At step 3 this is a field-by-field copy of the listed alert; at the other steps it is the
	 * very object passed in, so changes made at step 2 or 4 land in the Alert that the previous
	 * step also holds.
	 */
	private Alert mAlert;
	/**
	 * When false, the next call to backButtonWasPressed only resets it to true and does not
	 * navigate; the home button forces it back to true first.
	 */
	private boolean shouldGoBack = true;
	/**
	 * outputFileUri is the chosen image; tmpOutputFileUri is the file the camera apps are told to
	 * write to, kept only until onActivityResult runs.
	 */
	private Uri outputFileUri, tmpOutputFileUri;
	private Button mButtonAddImage;

	/**
	 * True while the current image is a file this fragment asked a camera app to create, so
	 * backing out deletes it; a successful add or update clears it so the stored image file is
	 * kept.
	 */
	private boolean isImageFromCamera;

	/**
	 * The dialog on screen, if any; onDetach dismisses it and the delete dialog's buttons set it
	 * back to null.
	 */
	private RiscoAlertDialog alertDialog;

	public NotificationStepFragment()
	{
	}

	/**
	 * Steps 3 and 4 edit a copy, so the alert held in RGSystem's list changes only when
	 * onRequestDone swaps the copy in after a successful update. Each channel's group list is
	 * rebuilt code by code and kept only if that channel has an address: an alert with an email
	 * but an empty phone gets email groups and no SMS groups.
	 */
	public NotificationStepFragment(int step, Alert alert, Uri uri)
	{
		mStep = step;
		outputFileUri = uri;

		if (step == 3)
		{
			mAlert = new Alert();

			mAlert.Contact = alert.Contact;
			mAlert.Email = alert.Email;
			mAlert.Phone = alert.Phone;
			mAlert.Id = alert.Id;
			mAlert.LangId = alert.LangId;
			mAlert.PanelUserId = alert.PanelUserId;
			mAlert.PartAssociationCSV = alert.PartAssociationCSV;

			//temp alerts
			ArrayOfAlertGroup emailAlerts = new ArrayOfAlertGroup();
			if (alert.ActiveGroupsPerEmail != null)
			{
				for (int i = 0; i < alert.ActiveGroupsPerEmail.size(); i++)
				{
					AlertGroup alertGroup = new AlertGroup();
					alertGroup.code = alert.ActiveGroupsPerEmail.get(i).code;
					emailAlerts.add(alertGroup);
				}
			}

			//just add the active alerts
			if (alert.Email != null && !alert.Email.equals(""))
			{
				mAlert.ActiveGroupsPerEmail = emailAlerts;
			}

			//temp alerts
			ArrayOfAlertGroup smsAlerts = new ArrayOfAlertGroup();
			if (alert.ActiveGroupsPerSMS != null)
			{
				for (int i = 0; i < alert.ActiveGroupsPerSMS.size(); i++)
				{
					AlertGroup alertGroup = new AlertGroup();
					alertGroup.code = alert.ActiveGroupsPerSMS.get(i).code;
					smsAlerts.add(alertGroup);
				}
			}
			//just add the active alerts
			if (alert.Phone != null && !alert.Phone.equals(""))
			{
				mAlert.ActiveGroupsPerSMS = smsAlerts;
			}
		}
		else
		{
			mAlert = alert;
		}

		// A new contact starts with the signed-in user's language; the alert passed in at step 1
		// must not be null.
		if (step == 1)
		{
			mAlert.LangId = RGUser.getInstance().getLanguageCode();
		}

	}

	/**
	 * Leaves mStep at 0 and mAlert null unless onCreate restores them from a saved state.
	 */
	public static NotificationStepFragment newInstance()
	{
		return new NotificationStepFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The alert is rebuilt from separate Bundle entries, because onSaveInstanceState stores
		// single fields rather than the Alert object.
		if (savedInstanceState != null)
		{
			mStep = savedInstanceState.getInt(STEP_KEY);
			String uri = savedInstanceState.getString(URI_KEY);
			if (uri != null)
			{
				outputFileUri = Uri.parse(uri);
			}

			mAlert = new Alert();
			mAlert.Id = savedInstanceState.getInt(ALERT_ID_KEY);
			mAlert.Contact = savedInstanceState.getString(ALERT_CONTACT_KEY);
			mAlert.Email = savedInstanceState.getString(ALERT_EMAIL_KEY);
			mAlert.Phone = savedInstanceState.getString(ALERT_PHONE_KEY);
			mAlert.LangId = savedInstanceState.getString(ALERT_LANG_ID_KEY);
			mAlert.PartAssociationCSV = savedInstanceState.getString(ALERT_PARTS_KEY);
			mAlert.PanelUserId = savedInstanceState.getInt(ALERT_PANEL_USER_ID_KEY);

			String alertsString = savedInstanceState.getString(ALERT_ALERTS_KEY);
			if (alertsString != null)
			{
				// The flags are three comma-separated 0/1 values; "1,0,1" becomes
				// {true,false,true}. Replaying them through onItemsSelected rebuilds the group
				// lists for each channel whose address was just restored, so the address fields
				// must be set first.
				String[] alerts = alertsString.split(",");
				boolean[] selection = new boolean[alerts.length];

				for (int i = 0; i < selection.length; i++)
				{
					selection[i] = (Integer.parseInt(alerts[i]) == 1);
				}
				onItemsSelected(selection, MultiSelectionSpinner.MultiSelectionType.EVENTS);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The same layout serves all four steps; the step decides which views are shown, hidden or
		// given listeners.
		View fragmentView = inflater.inflate(R.layout.fragment_notification_step, container, false);

		mButtonAddImage = (Button) fragmentView.findViewById(R.id.AddImageButton);
		final Button deleteButton = (Button) fragmentView.findViewById(R.id.DeleteContactTextButton);
		final ImageButton deleteImageButton = (ImageButton) fragmentView.findViewById(R.id.DeleteContactButton);
		EditText nameEditText = (EditText) fragmentView.findViewById(R.id.notification_step_username);
		EditText phoneEditText = (EditText) fragmentView.findViewById(R.id.notification_step_phone);
		EditText emailEditText = (EditText) fragmentView.findViewById(R.id.notification_step_email);
		MultiSelectionSpinner eventsMultiSelectionSpinner = (MultiSelectionSpinner) fragmentView.findViewById(R.id.notification_step_events);
		GeneralMultiselectionSpinner partitionsMultiSelectionSpinner = (GeneralMultiselectionSpinnerPartitions) fragmentView.findViewById(R.id.notification_step_partitions);
		Button nextButton = (Button) fragmentView.findViewById(R.id.notification_step_next_btn);

		//make sure hiding keyboard on touch outside edit text.
		nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (!hasFocus)
				{
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});

		phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (!hasFocus)
				{
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});

		emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (!hasFocus)
				{
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});

		// The phone field is hidden only when allowed options are known and SMS sending is off; if
		// no options are known it stays visible.
		if (RGSystem.getInstance().getAllowedOptions() != null)
		{
			if (!RGSystem.getInstance().getAllowedOptions().IsSMSSendingAllowed)
			{
				phoneEditText.setVisibility(View.INVISIBLE);
			}
		}

		TextView descriptionTextView = (TextView) fragmentView.findViewById(R.id.StepDescriptionText);
		String description = "";
		// Step 1 has fixed text and step 2 names the contact; steps 3 and 4 show an empty
		// description.
		if (mStep == 1)
		{
			description = getString(R.string.notification_step1_description);
		}
		else if (mStep == 2)
		{
			description = getString(R.string.notification_step2_description, mAlert.Contact);
		}
		descriptionTextView.setText(description);

		// Delete is offered only at steps 3 and 4, for an existing contact; clicks go to this
		// fragment's onClick.
		if (mStep == 1 || mStep == 2)
		{
			deleteButton.setVisibility(View.INVISIBLE);
			deleteImageButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			deleteButton.setOnClickListener(this);
			deleteImageButton.setOnClickListener(this);
		}

		// Detail steps show the text fields. Selection steps hide them, turn the next button into
		// a save button with no icon and fill both spinners.
		if (mStep == 1 || mStep == 3)
		{
			eventsMultiSelectionSpinner.setVisibility(View.INVISIBLE);
			partitionsMultiSelectionSpinner.setVisibility(View.INVISIBLE);
		}
		else
		{
			nameEditText.setVisibility(View.INVISIBLE);
			phoneEditText.setVisibility(View.INVISIBLE);
			emailEditText.setVisibility(View.INVISIBLE);

			nextButton.setText(getString(R.string.save_notification));
			nextButton.setCompoundDrawables(null, null, null, null);

			addEventsToField(eventsMultiSelectionSpinner);
			addPartitionsToField(partitionsMultiSelectionSpinner);
		}

		// Step 3 pre-fills the fields from the copied alert, so saving unchanged fields keeps
		// their values.
		if (mStep == 3)
		{
			nameEditText.setText(mAlert.Contact);
			phoneEditText.setText(mAlert.Phone);
			emailEditText.setText(mAlert.Email);
		}

		mButtonAddImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//Check if permission already granted
				final FragmentActivity activity = getActivity();
				// Without camera permission, the chooser is not opened right away. A runnable is
				// stored in SharedState under 4, the same code given to requestPermissions. The
				// runnable checks the permission again and opens the chooser only if it has been
				// granted. It holds the activity and fragment weakly and does nothing once either
				// is gone.
				int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
				if (hasPermission != PackageManager.PERMISSION_GRANTED)
				{

					final WeakReference<Activity> weakActivity = new WeakReference<>(activity);
					final WeakReference<NotificationStepFragment> weakThis = new WeakReference<>(NotificationStepFragment.this);

					Runnable mapRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							Activity activity = weakActivity.get();
							if (activity == null) return;
							NotificationStepFragment fragment = weakThis.get();
							if (fragment == null) return;
							int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
							if (hasPermission != PackageManager.PERMISSION_GRANTED)
							{
								return;
							}
							fragment.openImageIntent();
						}
					};
					SharedState.getInstance().setMapRunnable(4, mapRunnable);

					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.CAMERA},
							4);

					return;
				}

				openImageIntent();
			}
		});

		// Shows an image already chosen at an earlier step or restored from saved state.
		if (outputFileUri != null)
		{
			GeneralMethods.setImageOnUserButton(getActivity(), mButtonAddImage, outputFileUri);
		}

		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				nextButtonWasPressed(view);
			}
		});

		// The root view must be focusable and focused to get key events; the back key is consumed
		// here and sent to backButtonWasPressed, and other keys pass through.
		fragmentView.setFocusableInTouchMode(true);
		fragmentView.requestFocus();
		fragmentView.setOnKeyListener( new View.OnKeyListener()
		{
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event )
			{
				if( keyCode == KeyEvent.KEYCODE_BACK )
				{
					backButtonWasPressed();
					return true;
				}
				else
				{
					return false;
				}
			}
		} );

		return fragmentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Id and PanelUserId are always written; strings are written only when non-null, so
		// missing ones come back as null in onCreate.
		outState.putInt(STEP_KEY, mStep);

		if (mAlert != null)
		{
			outState.putInt(ALERT_ID_KEY, mAlert.Id);
			outState.putInt(ALERT_PANEL_USER_ID_KEY, mAlert.PanelUserId);

			if (mAlert.Contact != null)
			{
				outState.putString(ALERT_CONTACT_KEY, mAlert.Contact);
			}
			if (mAlert.Email != null)
			{
				outState.putString(ALERT_EMAIL_KEY, mAlert.Email);
			}
			if (mAlert.Phone != null)
			{
				outState.putString(ALERT_PHONE_KEY, mAlert.Phone);
			}
			if (mAlert.LangId != null)
			{
				outState.putString(ALERT_LANG_ID_KEY, mAlert.LangId);
			}
			if (mAlert.PartAssociationCSV != null)
			{
				outState.putString(ALERT_PARTS_KEY, mAlert.PartAssociationCSV);
			}

			// The event flags are written when either channel has groups set.
			if (mAlert.ActiveGroupsPerEmail != null || mAlert.ActiveGroupsPerSMS != null)
			{
				// Flags go in the order alarm, arm/disarm, elderly care, matching indices 0, 1 and
				// 2 in onItemsSelected; alarm on, arm/disarm off and elderly care on gives
				// "1,0,1".
				String alertsString = "";
				boolean isAlarmNotificationOn = NotificationFragment.alarmNotificationsIsOn(mAlert);
				alertsString += isAlarmNotificationOn ? 1 + "," : 0 + ",";
				boolean isArmDisarmNotificationOn = NotificationFragment.armDisarmNotificationsIsOn(mAlert);
				alertsString += isArmDisarmNotificationOn ? 1 + "," : 0 + ",";
				boolean isElderlyCareNotificationOn = NotificationFragment.elderyCareNotificationsIsOn(mAlert);
				alertsString += isElderlyCareNotificationOn ? 1 + "" : 0 + "";

				outState.putString(ALERT_ALERTS_KEY, alertsString);
			}
		}

		if (outputFileUri != null)
		{
			outState.putString(URI_KEY, outputFileUri.toString());
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds the event spinner and decides its initial selection.
	 */
	private void addEventsToField(MultiSelectionSpinner multiSelectionSpinner)
	{
		String[] itemsString = getEventItems();
		ArrayList<String> itemsList = new ArrayList<>();
		for (int i = 0; i < itemsString.length; i++)
		{
			itemsList.add(itemsString[i]);
		}

		boolean[] selectedItems = null;
		// Step 4, or any alert that already has groups, shows the selection derived from its
		// groups. Step 2 with no groups starts with all three checked and pushes that into mAlert
		// right away, so saving without touching the spinner sends every group.
		if (mStep == 4 || (mAlert != null && (mAlert.ActiveGroupsPerEmail != null || mAlert.ActiveGroupsPerSMS != null)))
		{
			selectedItems = new boolean[3];
			selectedItems[0] = NotificationFragment.alarmNotificationsIsOn(mAlert);
			selectedItems[1] = NotificationFragment.armDisarmNotificationsIsOn(mAlert);
			selectedItems[2] = NotificationFragment.elderyCareNotificationsIsOn(mAlert);
		}
		else if (mStep == 2)
		{
			selectedItems = new boolean[3];
			selectedItems[0] = true;
			selectedItems[1] = true;
			selectedItems[2] = true;
			onItemsSelected(selectedItems, MultiSelectionSpinner.MultiSelectionType.EVENTS);
		}

		multiSelectionSpinner.setItems(itemsList, getString(R.string.all_event_types), this, selectedItems, MultiSelectionSpinner.MultiSelectionType.EVENTS);
	}

	/**
	 * String array for Event items
	 *
	 * @return {@link String}
	 */
	private String[] getEventItems()
	{
		// Returns two labels when isFalckDesign reports true and three otherwise; position i is
		// the label for selection index i in onItemsSelected.
		String[] eventsItemsString;
		if (RGSystem.getInstance().isFalckDesign())
		{
			eventsItemsString = new String[2];
		}
		else
		{
			eventsItemsString = new String[3];
		}
		eventsItemsString[0] = getResources().getString(R.string.notification_events_items);
		eventsItemsString[1] = getResources().getString(R.string.notification_events_items_1);
		if (!RGSystem.getInstance().isFalckDesign())
		{
			eventsItemsString[2] = getResources().getString(R.string.notification_events_items_2);
		}

		return eventsItemsString;
	}

	/**
	 * Hides the spinner when the system has no partitions. Each partition is preselected if its ID
	 * is an entry of PartAssociationCSV, or always at step 2. At step 2 the all-selected state is
	 * written back to the alert right away.
	 */
	private void addPartitionsToField(MultiSelectionSpinner multiSelectionSpinner)
	{
		ArrayList<PartStsOrCtrl> partsArray = RGSystem.getInstance().getPartitions();
		if (partsArray == null || partsArray.size() == 0)
		{
			multiSelectionSpinner.setVisibility(View.INVISIBLE);
			return;
		}

		// Names and flags are built in the same order as getPartitions, which onItemsSelected
		// relies on when it maps indices back to partition IDs.
		ArrayList<String> partitionNames = new ArrayList<>();
		boolean[] selectedItems = new boolean[partsArray.size()];
		int index = 0;
		for (PartStsOrCtrl part : partsArray)
		{
			partitionNames.add(RGSystem.getInstance().getPartitionName(part.ID));

			// Wrapping the CSV in commas makes the match whole-entry: "1,12" becomes ",1,12,", so
			// ID 12 matches ",12," but ID 2 does not match ",2,".
			if ((mAlert.PartAssociationCSV != null && ("," + mAlert.PartAssociationCSV + ",").contains("," + part.ID + ",")) || mStep == 2)
			{
				selectedItems[index] = true;
			}
			else
			{
				selectedItems[index] = false;
			}
			index++;
		}

		if (mStep == 2)
		{
			onItemsSelected(selectedItems, MultiSelectionSpinner.MultiSelectionType.PARTITIONS);
		}

		multiSelectionSpinner.setItems(partitionNames, getString(R.string.all_partitions), this, selectedItems, MultiSelectionSpinner.MultiSelectionType.PARTITIONS);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Needed for onOptionsItemSelected to receive the home (up) button.
		setHasOptionsMenu(true);
	}

	@Override
	public void onDetach()
	{
		// Dismissing here stops an open dialog from outliving the activity's window.
		if (alertDialog != null)
		{
			alertDialog.dismiss();
		}
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// Unlike the back key, the up button always navigates, because it clears a pending
			// skip first.
			shouldGoBack = true;
			backButtonWasPressed();
			return true;
		}
		return false;
	}

	private void backButtonWasPressed()
	{
		if (!shouldGoBack)
		{
			shouldGoBack = true;
			return;
		}

		// Leaving step 2 or 4 goes back to a details step, so the title is set back to the
		// first-of-two title; leaving step 1 or 3 restores the main notification title.
		// SharedState keeps the same resource id for the action bar.
		if (mStep == 2 || mStep == 4)
		{
			getActivity().setTitle(getActivity().getString(R.string.title_activity_notification_1_2));
			SharedState.setActionBarTitleStringResourceId(R.string.title_activity_notification_1_2);
		}
		else
		{
			getActivity().setTitle(getActivity().getString(R.string.title_activity_notification));
			SharedState.setActionBarTitleStringResourceId(R.string.title_activity_notification);
		}

		// A camera file is deleted before leaving, because no alert was saved with it.
		if (isImageFromCamera)
		{
			GeneralMethods.deleteFileFromUri(outputFileUri);
		}
		getActivity().onBackPressed();
	}

	/**
	 * At steps 2 and 4 this saves. At steps 1 and 3 it checks the input and pushes step 2 or step
	 * 4.
	 */
	public void nextButtonWasPressed(View view)
	{
		//Hide keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The username field's window token is used to close the keyboard, whichever field has
		// focus.
		imm.hideSoftInputFromWindow(getActivity().findViewById(R.id.notification_step_username).getWindowToken(), 0);

		if (mStep == 2 || mStep == 4)
		{
			saveContact();
			return;
		}

		int step = 2;
		if (mStep == 3)
		{
			step = 4;
		}

		if (mStep == 1 || mStep == 3)
		{
			// Set before validation, so it is false whether or not the next step gets pushed.
			shouldGoBack = false;
		}

		EditText usernameEditText = (EditText) getActivity().findViewById(R.id.notification_step_username);
		EditText emailEditText = (EditText) getActivity().findViewById(R.id.notification_step_email);

		// The name is required. The email may be empty but must fit the standard address pattern
		// if given; the phone is not checked.
		if (usernameEditText.getText() == null || usernameEditText.getText().toString().equals(""))
		{
			String title = getString(R.string.general_error);
			String errorMessage = getString(R.string.enter_correct_username);
			String buttonText = getString(R.string.ok);
			alertDialog = new RiscoAlertDialog(getActivity(), title, errorMessage, buttonText, false);
			alertDialog.show();
		}
		else if (!isEmailAddressValid(emailEditText.getText().toString()))
		{
			String title = getString(R.string.general_error);
			String errorMessage = getString(R.string.invalid_email_address);
			String buttonText = getString(R.string.ok);
			alertDialog = new RiscoAlertDialog(getActivity(), title, errorMessage, buttonText, false);
			alertDialog.show();
		}
		else
		{
			EditText phoneEditText = (EditText) getActivity().findViewById(R.id.notification_step_phone);

			mAlert.Contact = usernameEditText.getText().toString();
			if (phoneEditText.getText() != null)
			{
				mAlert.Phone = phoneEditText.getText().toString();
			}
			if (emailEditText.getText() != null)
			{
				mAlert.Email = emailEditText.getText().toString();
			}

			// Groups already on the alert, taken from email first and otherwise from SMS, are
			// copied to every channel that now has an address. Example: an alert with email groups
			// that gains a phone also gets the same groups for SMS.
			ArrayOfAlertGroup alertGroups = mAlert.ActiveGroupsPerEmail;
			if (alertGroups == null || alertGroups.size() == 0)
			{
				alertGroups = mAlert.ActiveGroupsPerSMS;
			}
			if (alertGroups != null && alertGroups.size() > 0)
			{
				if (mAlert.Email != null && !mAlert.Email.equals(""))
				{
					mAlert.ActiveGroupsPerEmail = alertGroups;
				}

				if (mAlert.Phone != null && !mAlert.Phone.equals(""))
				{
					mAlert.ActiveGroupsPerSMS = alertGroups;
				}
			}

			//Push the 2nd step
			Fragment fragment = new NotificationStepFragment(step, mAlert, outputFileUri);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

			getActivity().setTitle(getActivity().getString(R.string.title_activity_notification_2_2));
			SharedState.setActionBarTitleStringResourceId(R.string.title_activity_notification_2_2);
		}
	}

	/**
	 * Null or empty counts as valid because the email is optional.
	 */
	private boolean isEmailAddressValid(String email)
	{
		if (email != null && !email.equals(""))
		{
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
		else
		{
			return true;
		}
	}

	@Override
	public void onClick(View v)
	{
		// The clicked view is compared with both delete views as looked up in the activity.
		if (v == getActivity().findViewById(R.id.DeleteContactButton) || v == getActivity().findViewById(R.id.DeleteContactTextButton))
		{
			String title = getString(R.string.delete_contact);
			String message = getString(R.string.delete_contact_message, mAlert.Contact);
			String positiveButtonText = getString(R.string.yes);
			alertDialog = new RiscoAlertDialog(getActivity(), title, message, positiveButtonText, true);

			// Both buttons set the field to null, so onDetach does not dismiss a dialog that is
			// already closed.
			alertDialog.setButtonListener(new RiscoAlertDialog.OnButtonPressedListener()
			{
				@Override
				public void onPositiveButtonPressed()
				{
					alertDialog = null;
					deleteContact();
				}

				@Override
				public void onNegativeButtonPressed()
				{
					alertDialog = null;
				}
			});
			alertDialog.show();
		}
	}

	/**
	 * Opening intent for Image attachment.
	 */
	private void openImageIntent()
	{

		// Determine Uri of camera image to save.
		final File root = new File(getActivity().getExternalFilesDir(
				Environment.DIRECTORY_PICTURES) + File.separator + getString(R.string.name_of_app) + File.separator);
		// The folder lives under the app's own external pictures directory, named after the app.
		// The result of mkdirs is ignored; isDirectory alone decides whether to go on.
		root.mkdirs();
		if (!root.isDirectory())
		{
			//Error
			DialogManager.getInstance().showErrorDialog(getActivity(), "Scheisse", null);
			return;
		}
		// Base64.DEFAULT ends with a newline, which the substring drops; '=' padding is then
		// removed. Username "ab" encodes to "YWI=\n", then "YWI=", then "YWI", giving
		// "YWI_<millis>.jpg".
		final String encodedUserName = Base64.encodeToString(RGUser.getInstance().getUserName().getBytes(), Base64.DEFAULT);
		final String fileNamePrefix = encodedUserName.substring(0, encodedUserName.length() - 1).replaceAll("=", "");
		final String imageFileName = fileNamePrefix + "_" + new Date().getTime() + ".jpg";
		tmpOutputFileUri = Uri.fromFile(new File(root, imageFileName));

		// Camera.
		final List<Intent> cameraIntents = new ArrayList<Intent>();
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getActivity().getPackageManager();
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		// One explicit capture intent per camera app, each pointed at the same temporary file, so
		// onActivityResult knows where a camera photo will be.
		for (ResolveInfo res : listCam)
		{
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpOutputFileUri);
			cameraIntents.add(intent);
		}

		// Filesystem.
		final Intent galleryIntent;
		// On KitKat and older, the picker is a typed ACTION_PICK; newer versions pick from the
		// external images collection.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
		{
			galleryIntent = new Intent();
			galleryIntent.setType("image/*");
			galleryIntent.setAction(Intent.ACTION_PICK);
		}
		else
		{
			galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		// Chooser of filesystem options.
		final Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.choose_input));

		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

		startActivityForResult(chooserIntent, CAMERA_REQUEST);
	}

	/**
	 * Activity result handler
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A camera result is assumed when there is no data, or when the data's action is
		// ACTION_IMAGE_CAPTURE; otherwise the picked content Uri is used. If that Uri is null, the
		// temporary camera file is used anyway.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == CAMERA_REQUEST)
			{
				if (data == null) {
					// data == null, image should be from camera
					isImageFromCamera = true;
				}
				else
				{
					final String action = data.getAction();
					if (action == null)
					{
						isImageFromCamera = false;
					}
					else
					{
						isImageFromCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
					}
				}

				if (!isImageFromCamera)
				{
					outputFileUri = (data == null ? null : data.getData());
				}
				else
				{
					outputFileUri = tmpOutputFileUri;
				}

				if (outputFileUri == null)
				{
					outputFileUri = tmpOutputFileUri;
				}
				// The temporary Uri is used only once; a later chooser creates a new file name.
				tmpOutputFileUri = null;

				//Check permissions
				final FragmentActivity activity = getActivity();
				// The preview needs storage permission. Without it, a runnable under code 2 shows
				// the image once the request is answered, again holding the activity and fragment
				// weakly.
				int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (hasPermission != PackageManager.PERMISSION_GRANTED)
				{

					final WeakReference<NotificationStepFragment> weakThis = new WeakReference<>(NotificationStepFragment.this);
					final WeakReference<Activity> weakActivity = new WeakReference<>(activity);

					Runnable mapRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							Activity activity = weakActivity.get();
							if (activity == null) return;
							NotificationStepFragment fragment = weakThis.get();
							if (fragment == null) return;
							GeneralMethods.setImageOnUserButton(activity, mButtonAddImage, outputFileUri);
						}
					};
					SharedState.getInstance().setMapRunnable(2, mapRunnable);

					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
					return;
				}
				GeneralMethods.setImageOnUserButton(activity, mButtonAddImage, outputFileUri);
			}
		}
	}

	/**
	 * Shows a loading dialog; the server's reply comes back in onRequestDone as a
	 * DeleteAlertResponse, or in onRequestFailed.
	 */
	private void deleteContact()
	{
		DialogManager.getInstance().showLoadingDialog(getActivity(), null);

		WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
		client.DeleteAlert(mAlert.Id, this);
	}

	private void saveContact()
	{
		// A channel's groups are cleared when the list is empty or the channel has no address, so
		// the request only carries groups for channels that can receive them.
		if ((mAlert.ActiveGroupsPerEmail != null && mAlert.ActiveGroupsPerEmail.size() == 0) || mAlert.Email == null || mAlert.Email.equals(""))
		{
			mAlert.ActiveGroupsPerEmail = null;
		}

		if ((mAlert.ActiveGroupsPerSMS != null && mAlert.ActiveGroupsPerSMS.size() == 0) || mAlert.Phone == null || mAlert.Phone.equals(""))
		{
			mAlert.ActiveGroupsPerSMS = null;
		}
		// The panel user id is always sent as -1, whatever the alert held before.
		mAlert.PanelUserId = -1;

		DialogManager.getInstance().showLoadingDialog(getActivity(), null);

		WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());

		// Step 2 creates the alert on the server; step 4 updates it by mAlert.Id.
		if (mStep == 2)
		{
			client.AddNewAlert(mAlert, this);
		}
		else
		{
			client.UpdateAlert(mAlert, this);
		}
	}

	@Override
	public void onItemsSelected(boolean[] selected, MultiSelectionSpinner.MultiSelectionType selectionType)
	{
		// Joins the IDs of selected partitions in partition order and drops the trailing comma:
		// IDs 1, 2 and 3 with {true,false,true} give "1,3". Nothing selected gives an empty
		// string.
		if (selectionType == MultiSelectionSpinner.MultiSelectionType.PARTITIONS)
		{
			ArrayList<PartStsOrCtrl> partitions = RGSystem.getInstance().getPartitions();
			String PartAssociationCSV = "";

			for (int i = 0; i < partitions.size() && i < selected.length; i++)
			{
				int ID = partitions.get(i).ID;

				if (selected[i])
				{
					PartAssociationCSV += ID + ",";
				}
			}

			if (PartAssociationCSV.length() > 0 && PartAssociationCSV.charAt(PartAssociationCSV.length() - 1) == ',')
			{
				PartAssociationCSV = PartAssociationCSV.substring(0, PartAssociationCSV.length() - 1);
			}

			mAlert.PartAssociationCSV = PartAssociationCSV;
		}
		else if (selectionType == MultiSelectionSpinner.MultiSelectionType.EVENTS)
		{
			// Index 0 maps to both Burglary and Fire, 1 to OpenClose and 2 to Medical_Emergency,
			// so the array must have at least three entries.
			ArrayOfAlertGroup alertGroup = new ArrayOfAlertGroup();

			if (selected[0])
			{
				AlertGroup group = new AlertGroup();
				group.code = AlertGroup.AlertGroupCode.Burglary;
				alertGroup.add(group);

				group = new AlertGroup();
				group.code = AlertGroup.AlertGroupCode.Fire;
				alertGroup.add(group);
			}
			if (selected[1])
			{
				AlertGroup group = new AlertGroup();
				group.code = AlertGroup.AlertGroupCode.OpenClose;
				alertGroup.add(group);
			}
			if (selected[2])
			{
				AlertGroup group = new AlertGroup();
				group.code = AlertGroup.AlertGroupCode.Medical_Emergency;
				alertGroup.add(group);
			}

			// One list object is shared by the email and SMS channels. It is set only on a channel
			// that has an address, so a channel without one keeps its old value.
			if (mAlert.Email != null && !mAlert.Email.equals(""))
			{
				mAlert.ActiveGroupsPerEmail = alertGroup;
			}

			if (mAlert.Phone != null && !mAlert.Phone.equals(""))
			{
				mAlert.ActiveGroupsPerSMS = alertGroup;
			}
		}
	}

	@Override
	public void onRequestDone(Object result)
	{
		// Each reply type is handled by its own branch. An error shows a dialog and returns, which
		// leaves this step open; success falls through to close the flow.
		if (result instanceof UpdateAlertResponse)
		{
			UpdateAlertResponse response = (UpdateAlertResponse) result;
			TASError.TASErrorCode errorCode = response.UpdateAlertResult.code;

			if (errorCode == TASError.TASErrorCode.ASNoError)
			{
				// The image is stored under the alert's id. The edited copy then replaces the
				// listed alert at the same index, so the list order is kept.
				String path = GeneralMethods.getImagePathFromURI(getActivity(), outputFileUri);
				Uri.Builder builder = new Uri.Builder();
				builder.appendPath(path);
				RGSystem.getInstance().addAlertImage(mAlert.Id, builder.build());
				isImageFromCamera = false;

				int index = -1;
				for (int i = 0; i < RGSystem.getInstance().getUserAlerts().size(); i++)
				{
					Alert savedAlert = RGSystem.getInstance().getUserAlerts().get(i);
					if (savedAlert.Id == mAlert.Id)
					{
						index = i;
						break;
					}
				}
				if (index != -1)
				{
					RGSystem.getInstance().getUserAlerts().remove(index);
					RGSystem.getInstance().getUserAlerts().add(index, mAlert);
				}
			}
			else
			{
				DialogManager.getInstance().showErrorDialog(getActivity(), errorCode, getString(R.string.connection_error));
				return;
			}
		}
		else if (result instanceof AddNewAlertResponse)
		{
			AddNewAlertResponse response = (AddNewAlertResponse) result;
			TASError.TASErrorCode errorCode = response.AddNewAlertResult.code;

			if (errorCode == TASError.TASErrorCode.ASNoError)
			{
				// The server-assigned id is set before the image is stored, so the image is keyed
				// by the new alert.
				mAlert.Id = response.alertId;

				String path = GeneralMethods.getImagePathFromURI(getActivity(), outputFileUri);
				Uri.Builder builder = new Uri.Builder();
				builder.appendPath(path);
				RGSystem.getInstance().addAlertImage(mAlert.Id, outputFileUri);
				isImageFromCamera = false;

				// The new alert is appended to RGSystem's list, or put into a new list if none
				// exists yet.
				ArrayList<Alert> alerts = RGSystem.getInstance().getUserAlerts();
				if (alerts != null)
				{
					alerts.add(mAlert);
				}
				else
				{
					alerts = new ArrayList<>();
					alerts.add(mAlert);
					RGSystem.getInstance().setUserAlerts(alerts);
				}
			}
			else
			{
				// Reaching the maximum number of contacts gets its own message; other errors are
				// shown by error code.
				if (errorCode == TASError.TASErrorCode.ASEntityMaxCountReached)
				{
					//Specific error message for max followers count.
					//We can't put this message in errorMessaged because it should be shown only for notification and not for all the requests.
					DialogManager.getInstance().showErrorDialog(getActivity(), getString(R.string.message_notifications_max_followers), getString(R.string.connection_error));
				}
				else
				{
					DialogManager.getInstance().showErrorDialog(getActivity(), errorCode, getString(R.string.connection_error));
				}
				return;
			}
		}
		else if (result instanceof DeleteAlertResponse)
		{
			DeleteAlertResponse response = (DeleteAlertResponse) result;
			TASError.TASErrorCode errorCode = response.DeleteAlertResult.code;

			if (errorCode == TASError.TASErrorCode.ASNoError)
			{
				// The image and the alert are removed only when an alert with the same id is found
				// in the list.
				int index = -1;
				for (int i = 0; i < RGSystem.getInstance().getUserAlerts().size(); i++)
				{
					Alert savedAlert = RGSystem.getInstance().getUserAlerts().get(i);
					if (savedAlert.Id == mAlert.Id)
					{
						index = i;
						break;
					}
				}

				if (index != -1)
				{
					RGSystem.getInstance().removeAlertImage(mAlert.Id);
					RGSystem.getInstance().getUserAlerts().remove(index);
				}
			}
			else
			{
				DialogManager.getInstance().showErrorDialog(getActivity(), errorCode, getString(R.string.connection_error));
				return;
			}
		}

		DialogManager.getInstance().dismissDialog();
		if (getActivity() != null)
		{
			// Navigation runs through runOnUiThread, so the UI work happens on the main thread
			// whatever thread delivered this callback.
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// After a successful add or update, isImageFromCamera is already false, so
					// only a delete removes a camera file here.
					if (isImageFromCamera)
					{
						GeneralMethods.deleteFileFromUri(outputFileUri);
					}

					Activity activity = getActivity();
					if (activity == null){
						return;
					}

					activity.setTitle(activity.getString(R.string.title_activity_notification));
					SharedState.setActionBarTitleStringResourceId(R.string.title_activity_notification);
					activity.onBackPressed();

					// Steps 2 and 4 pop twice to leave both the selection step and its details
					// step; a delete from step 3 pops once.
					if (mStep == 2 || mStep == 4)
					{
						activity.onBackPressed();
					}
				}
			});
		}
	}

	@Override
	public void onRequestFailed(String errorMsg, Object response)
	{
		// The loading dialog is closed and the message shown; the user stays on the current step
		// to try again.
		DialogManager.getInstance().dismissDialog();
		DialogManager.getInstance().showErrorDialog(getActivity(), errorMsg, getString(R.string.connection_error));
	}
}
