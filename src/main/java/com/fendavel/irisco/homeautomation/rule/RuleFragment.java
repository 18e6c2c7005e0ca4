/*
 * Edits one home-automation rule. It either starts an empty Rule builder or copies a stored rule
 * found by the uid in the fragment arguments, and shows the rule's name, manual-trigger flag,
 * first schedule, events and action addresses in a list view with a header. The builder and the
 * action list are the shared state that the event dialog, the schedule screen and the device
 * screen write back into through onClickDone, updateSchedule and updateActionAddress. Saving needs
 * at least one action. It then sends the rule to the server, with PUT for a new rule and POST for
 * an existing one, updates the HAManager cache, and registers the rule's trigger through
 * WURequestClient.
 */
package com.fendavel.irisco.homeautomation.rule;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.protobuf.GeneratedMessage;
import com.eltanix.wurequest.client.ArrayOfInt;
import com.eltanix.wurequest.client.NGRuleTriggerEntry;
import com.eltanix.wurequest.client.NGSetRuleTriggerResponse;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.MainScreen;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.ActionAddress;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Rule;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.RuleArray;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Schedule;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RuleParser;
import com.fendavel.irisco.registrationtest.HAScene;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements EventDialogListener so that the event dialog it opens can return the chosen event ids
 * through onClickDone.
 */
public class RuleFragment extends Fragment implements EventDialogListener {


	public final static String TAG = "RuleFragment";
	/**
	 * Key for the typed rule name. It is used in the saved-instance bundle and also in the
	 * fragment arguments, which onDestroyView writes and onActivityCreated reads.
	 */
	private static final String RULE_SAVED_NAME = "RULE_SAVED_NAME";
	/**
	 * Argument key for the uid of the rule to edit. It is read only when IS_NEW_RULE is false, and
	 * it defaults to -1.
	 */
	public final static String RULE_UID = "ruleUid";
	public final static String IS_NEW_RULE = "isNewRule";
	/**
	 * True between onResume and onPause. The save callbacks use it to choose between popping the
	 * back stack and telling MainScreen that the rule was saved.
	 */
	private boolean isInFront;
	/**
	 * Working copy of the rule being edited. It stays null when onCreateView shows the empty
	 * layout, and onResume then pops the whole back stack.
	 */
	private Rule.Builder ruleBuilder;
	private EditText editTextRuleName;
	private CheckBox checkBoxManualTrigger;
	private TextView textViewsEventData;
	/**
	 * Editable copy of the rule's actions, shared by reference with the adapter. It is copied back
	 * into ruleBuilder only in saveRule, so until then the builder's own action list stays as it
	 * was loaded.
	 */
	private ArrayList<RiscoProtoBuffer.ActionAddress> actionAddressList;
	private ActionsListAdapter actionsListAdapter;
	private ListView listViewDevices;
	private boolean isNewRule;
	private Bundle savedState;
	private TextView textViewScheduleData;
	private HAScene scene;

	public RuleFragment() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called and the save and delete items appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;

		// The editor needs HA devices and a loaded rule list. Otherwise it shows the empty layout
		// and returns early, leaving every header view and ruleBuilder null.
		HAManager haManager = RGSystem.getInstance().getHaManager();
		if (haManager != null && haManager.getDevices() != null
				&& haManager.getDevices().size() != 0
				&& haManager.getRules() != null) {
			view = inflater.inflate(R.layout.ha_preset_layout, container, false);
		} else {
			view = inflater.inflate(R.layout.empty_list_layout, container, false);
			return view;
		}

		Bundle bundle = getArguments();
		// getArguments is used without a null check, so this fragment must always be created with
		// an arguments bundle.
		isNewRule = bundle.getBoolean(IS_NEW_RULE, false);
		// The builder and the list are created only when null. The fragment instance survives on
		// the back stack while the device or schedule screen replaces its view, so edits made
		// before leaving are kept when the view is rebuilt.
		if(ruleBuilder == null){
			if (isNewRule) {
				ruleBuilder = Rule.newBuilder();
			} else {
				// Rule.newBuilder(prototype) starts from the stored rule's fields, so edits do not
				// touch the immutable Rule held by HAManager until a save succeeds.
				ruleBuilder = Rule.newBuilder(RGSystem.getInstance().getHaManager().getRuleByUid(bundle.getInt(RULE_UID, -1)));
			}
		}

		if(actionAddressList == null){
			actionAddressList = new  ArrayList<ActionAddress>(ruleBuilder.getActionList());
		}

		// Order matters. setListView adds the header, and the header views are found through
		// listViewDevices.findViewById, so the three calls after it must come later.
		setListView(view,inflater);
		initListViewHeaderViews();
		setListViewHeaderViews();
		setButtons();

		// The root view must be focusable and focused to receive key events. Back is handled on
		// ACTION_DOWN and consumed so the discard dialog shows, while other keys return false and
		// pass through.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener( new View.OnKeyListener()
		{
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event )
			{ if( event.getAction() == KeyEvent.ACTION_DOWN )
			{  switch( keyCode )
				{		case KeyEvent.KEYCODE_BACK:
					showDialogBackButtonPressed();
					return true;
				}
			}
				return false;
			}
		} );
		return view;
	}



	private void setButtons(){
		setScheduleButton();
		setEventButton();
		setTextViewAddDevice();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// editTextRuleName is null when the empty layout was shown.
		if (editTextRuleName != null)
			outState.putString(RULE_SAVED_NAME, editTextRuleName.getText().toString());
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores the name that onDestroyView stored in the arguments. It also refreshes the
		// schedule text from the builder, because the schedule screen may have changed it while
		// this view was gone.
		if (getArguments() != null && getArguments().getString(RULE_SAVED_NAME) != null) {
			if (editTextRuleName != null) {
				editTextRuleName.setText(getArguments().getString(RULE_SAVED_NAME));
				if (ruleBuilder != null && ruleBuilder.getScheduleList() != null && ruleBuilder.getScheduleList().size() > 0) {
					String scheduleDescription = getScheduleDescription(ruleBuilder.getSchedule(0));
					textViewScheduleData.setText(scheduleDescription);
				}

			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view is destroyed when another fragment replaces it, so the typed name is parked in
		// the arguments to survive until onActivityCreated.
		if (getArguments() != null && editTextRuleName != null)
			getArguments().putString(RULE_SAVED_NAME, editTextRuleName.getText().toString());

	}

	@Override
	public void onResume() {
		super.onResume();
		isInFront = true;
		if (ruleBuilder != null) {
			if (isNewRule) {
				// New rules show a fixed title string. Existing rules show their own name, which
				// is passed as a string with the resource id set to -1.
				getActivity().setTitle(getString(R.string.new_preset));
				SharedState.setActionBarTitleStringResourceId(R.string.new_preset);
			} else {
				getActivity().setTitle(ruleBuilder.getName());
				SharedState.setActionBarTitleStringResourceId(-1);
				SharedState.setActionBarTitleString(ruleBuilder.getName());
			}
		} else {
			// Only reached after the empty layout, where there is nothing to edit, so every
			// fragment on the back stack is removed.
			getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isInFront = false;
		// Hides the soft keyboard opened for the name field so it does not stay up over the next
		// screen.
		InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (editTextRuleName != null)
			inputMethodManager.hideSoftInputFromWindow(editTextRuleName.getWindowToken(), 0);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.rule_save_delete, menu);
		MenuItem deleteItem = menu.findItem(R.id.menuItemDelete);
		MenuItem saveItem = menu.findItem(R.id.menuItemSave);

		//set the colors
		DesignController designController = DesignController.getInstance(getActivity());
		// Tints the delete and save icons through DesignController before the menu is shown.
		designController.setActionBarMenuIconColor(deleteItem, R.drawable.ha_garbage_icon_title);
		designController.setActionBarMenuIconColor(saveItem, R.drawable.ha_green_check_icon);


		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save and delete fall through to return false, while the home arrow goes through the same
		// exit path as the Back key and returns true.
		switch (item.getItemId()) {
		case R.id.menuItemSave:
			saveRule();
			break;
		case R.id.menuItemDelete:
			deleteRule();
			break;
		case android.R.id.home:
			backButtonWasPressed();
			return true;
		}
		return false;
	}

	/**
	 * Asks for confirmation. A new rule has never been sent to the server, so confirming just
	 * leaves the screen, while an existing rule gets a DELETE request.
	 */
	private void deleteRule(){

		//display a dialog
		final RiscoAlertDialog dialog = new RiscoAlertDialog(RuleFragment.this.getActivity(), getString(R.string.alerts), getString(R.string.delete_rule_message), getString(R.string.ok), true);
		dialog.setButtonListener(new RiscoAlertDialog.OnButtonPressedListener() {

			@Override
			public void onPositiveButtonPressed() {
				if (isNewRule) backButtonWasPressed();
				else requestDeleteRule();
			}

			@Override
			public void onNegativeButtonPressed() {

			}
		});

		dialog.show();

	}

	/**
	 * Confirming discards unsaved edits and leaves the screen, and cancelling keeps the user in
	 * the editor.
	 */
	private void showDialogBackButtonPressed(){
		//display a dialog
		final RiscoAlertDialog dialog = new RiscoAlertDialog(RuleFragment.this.getActivity(), getString(R.string.alerts), getString(R.string.last_changes_not_be_saved), getString(R.string.ok), true);
		dialog.setButtonListener(new RiscoAlertDialog.OnButtonPressedListener() {

			@Override
			public void onPositiveButtonPressed() {
				dialog.dismiss();
				backButtonWasPressed();
			}

			@Override
			public void onNegativeButtonPressed() {

			}
		});

		dialog.show();

	}



	//DELETE rule:
	private void requestDeleteRule(){
		String dialogText = getString(R.string.updating);
		DialogManager.getInstance().showLoadingDialog(getActivity(), dialogText);

		final RuleFragment thisFragment = this;

		RGSystem.getInstance().getHaManager().makeStringRequest(getActivity(), Request.Method.DELETE, "rule/" + ruleBuilder.getUid()+ "/", new byte[] {}, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("yaniv2", "Response rule DELETE is: "+ response);
				DialogManager.getInstance().dismissDialog();
				if(response != null){
					//delete the rule from the list
					HAManager haManager = RGSystem.getInstance().getHaManager();
					// The rule is removed by passing a freshly built copy of the builder, so
					// matching it against the cached entry depends on HAManager's comparison.
					haManager.removeRule(ruleBuilder.build());

					RuleFragment.this.getActivity().getSupportFragmentManager().popBackStack();
				}else{
					if(response != null) Log.d("yaniv2", "Response:" + response.toString());
					DialogManager.getInstance().showErrorDialog(thisFragment.getActivity(), thisFragment.getString(R.string.server_not_responding), thisFragment.getString(R.string.general_error));
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogManager.getInstance().dismissDialog();
				DialogManager.getInstance().showErrorDialog(thisFragment.getActivity(), thisFragment.getString(R.string.server_not_responding), thisFragment.getString(R.string.general_error));
				Log.d("yaniv2", "That DELETE didn't work(activating rule): "+ error.toString());
			}
		});

	}


	private void backButtonWasPressed(){
		// Resets the title to the presets list before going back, because the previous screen's
		// title is not restored automatically.
		getActivity().setTitle(getString(R.string.presets));
		SharedState.setActionBarTitleStringResourceId(R.string.presets);
		getActivity().onBackPressed();
	}

	/**
	 * Nothing is sent unless at least one action exists. A new rule also needs a non-empty, unused
	 * name, and each failed check shows its own toast. An existing rule skips the name check and
	 * may keep or change its name freely.
	 */
	private void saveRule(){
		if (isEndPointsWereAdded()) {
			if(isNewRule && isValidRuleName()){
				//PUT rule
				ruleBuilder.setName(editTextRuleName.getText().toString());
				// Clearing before addAllAction replaces the stored actions instead of appending
				// duplicates of them.
				ruleBuilder.clearAction();
				// New rules are always created enabled, while the POST branch keeps an existing
				// rule's enabled flag as loaded.
				ruleBuilder.setIsEnabled(true);
				ruleBuilder.addAllAction(actionAddressList);
				ruleBuilder.setIsManually(checkBoxManualTrigger.isChecked());

				String dialogText = getString(R.string.updating);
				DialogManager.getInstance().showLoadingDialog(getActivity(), dialogText);

				final RuleFragment thisFragment = this;

				// The serialized Rule goes in the PUT body, and RuleParser turns the response into
				// a message. Only a Rule result counts as success, and any other result shows the
				// error dialog.
				RGSystem.getInstance().getHaManager().makeProtobufMessageRequest(Request.Method.PUT, "rule/", ruleBuilder.build().toByteArray(), new RuleParser(), null, null, new Response.Listener<GeneratedMessage>() {

					@Override
					public void onResponse(GeneratedMessage result) {
						DialogManager.getInstance().dismissDialog();
						if(result != null && result instanceof RiscoProtoBuffer.Rule){
							// The server assigns the uid. It must be copied into the builder
							// before the rule is cached and before the trigger is registered under
							// that uid.
							ruleBuilder.setUid(((RiscoProtoBuffer.Rule)result).getUid());
							//add to the list in RGSystem
							HAManager haManager = RGSystem.getInstance().getHaManager();
							haManager.addNewRule(ruleBuilder.build());
							// The trigger is registered only after the server accepted the rule.
							// Its outcome does not affect leaving the screen.
							setRuleTriggerOnCP(ruleBuilder.getUid(), ruleBuilder.getEventList(), getRuleTriggerType());
							// If the user already left this screen while the request ran, the back
							// stack is not popped. Instead the activity is cast to MainScreen and
							// told through onRuleSaved.
							if (isInFront)
								getActivity().getSupportFragmentManager().popBackStack();
							else ((MainScreen)thisFragment.getActivity()).onRuleSaved();

						}else {
							DialogManager.getInstance().showErrorDialog(thisFragment.getActivity(), thisFragment.getString(R.string.server_not_responding), thisFragment.getString(R.string.general_error));
						}
					}



				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogManager.getInstance().dismissDialog();
						DialogManager.getInstance().showErrorDialog(thisFragment.getActivity(), thisFragment.getString(R.string.server_not_responding), thisFragment.getString(R.string.general_error));
						LogDebug.i(TAG, "That PUT didn't work(adding rule): "+ error.toString());
					}
				});
			}else if(!isNewRule){
				ruleBuilder.setName(editTextRuleName.getText().toString());
				ruleBuilder.clearAction();
				ruleBuilder.addAllAction(actionAddressList);
				ruleBuilder.setIsManually(checkBoxManualTrigger.isChecked());

				LogDebug.i(TAG, "ruleBuilder: "+ruleBuilder.toString());
				// The update endpoint takes a RuleArray, so the single edited rule is wrapped in
				// an array of one.
				RuleArray.Builder ruleArrayBuilder = RuleArray.newBuilder();
				ruleArrayBuilder.addRule(ruleBuilder.build());
				final RuleArray ruleArray = ruleArrayBuilder.build();

				String dialogText = getString(R.string.updating);
				DialogManager.getInstance().showLoadingDialog(getActivity(), dialogText);

				final RuleFragment thisFragment = this;
				RGSystem.getInstance().getHaManager().makeStringRequest(getActivity(), Request.Method.POST, "rule/", ruleArray.toByteArray(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("yaniv2", "Response rule POST is: "+ response);
						DialogManager.getInstance().dismissDialog();
						if(response != null){
							HAManager haManager = RGSystem.getInstance().getHaManager();

							// findIndex locates the cached copy of this rule, and updateRule
							// replaces it at that position with the edited version.
							int index = haManager.findIndex(haManager.getRules(), ruleBuilder.build());
							haManager.updateRule(ruleBuilder.build(), index);
							setRuleTriggerOnCP(ruleBuilder.getUid(), ruleBuilder.getEventList(), getRuleTriggerType());
							if (isInFront)
								getActivity().getSupportFragmentManager().popBackStack();
							else ((MainScreen)thisFragment.getActivity()).onRuleSaved();

						}else {
							if(response != null) LogDebug.i(TAG, "Response:" + response.toString());
							DialogManager.getInstance().showErrorDialog(thisFragment.getActivity(), thisFragment.getString(R.string.server_not_responding), thisFragment.getString(R.string.general_error));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogManager.getInstance().dismissDialog();
						DialogManager.getInstance().showErrorDialog(thisFragment.getActivity(), thisFragment.getString(R.string.server_not_responding), thisFragment.getString(R.string.general_error));
						LogDebug.i(TAG, "That POST didn't work(updating rule): "+ error.toString());
					}
				});
			}


		}

	}

	// bit flags: 1 = manual, 2 = schedule, 4 = event
	private int getRuleTriggerType() {
		int type = 0;
		if (ruleBuilder.getIsManually())
			type = 1;
		if (ruleBuilder.getScheduleList() != null && ruleBuilder.getScheduleList().size() > 0)
			type = type | 2;
		if (ruleBuilder.getEventList() != null && ruleBuilder.getEventList().size() > 0)
			type = type | 4;
		return type;
	}

	/**
	 * cpEventIds is left unset when the rule has no events. Partitions are filled with every known
	 * partition ID only for new rules, so updates of existing rules send none. The request uses
	 * the current user's credentials and the system's URL, and neither callback changes this
	 * fragment's state.
	 */
	private void setRuleTriggerOnCP(int ruleUid, List<Integer> cpEventIds, int ruleType) {
		NGRuleTriggerEntry rule = new NGRuleTriggerEntry();
		rule.ruleId = ruleUid;
		if (cpEventIds != null && cpEventIds.size() > 0) {
			rule.cpEventIds = new ArrayOfInt();
			for (Integer id : cpEventIds)
				rule.cpEventIds.add(id);
		}
		rule.type = ruleType;
		ArrayList<PartStsOrCtrl> partsList = RGSystem.getInstance().getPartitions();
		if (isNewRule && partsList != null && partsList.size() > 0) {
			rule.partitions = new ArrayOfInt();
			for (PartStsOrCtrl partition : partsList) {
				rule.partitions.add(partition.ID);
			}
		}

		WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
		client.NGSetRuleTrigger(rule, new WURequestClientListener() {
			@Override
			public void onRequestFailed(String strFailure, Object data) {

			}

			@Override
			public void onRequestDone(Object data) {
				if (data != null && data instanceof NGSetRuleTriggerResponse) {
					NGSetRuleTriggerResponse response = ((NGSetRuleTriggerResponse) data);
					// the result code is read but not acted upon
					if (response.NGSetRuleTriggerResult.code == TASError.TASErrorCode.ASNoError) {
					}
				}
			}
		});
	}

	/*Add point:*/	
	protected boolean isEndPointsWereAdded() {
		boolean isValid = true;
		if (actionAddressList == null || (actionAddressList.size()) == 0) {
			isValid = false;
			Toast.makeText(getActivity(), R.string.please_choose_device, Toast.LENGTH_SHORT).show();
		}
		return isValid;
	}

	/**
	 * Rejects an empty name first, then a name equal to an existing rule's name. Each case shows
	 * its own toast and returns false.
	 */
	protected boolean isValidRuleName() {
		boolean isValid = true;
		if (editTextRuleName.getText().toString().equals("")){
			isValid = false;
			Toast.makeText(getActivity(), R.string.please_enter_name, Toast.LENGTH_SHORT).show();
		}
		else if(!nameIsAvailable(editTextRuleName.getText().toString())) {
			isValid = false;
			Toast.makeText(getActivity(), R.string.preset_exist_message, Toast.LENGTH_SHORT).show();
		}
		return isValid;
	}

	/**
	 * The comparison is exact and case-sensitive. A null rule list counts as no conflict.
	 */
	private boolean nameIsAvailable(String name) {
		if (RGSystem.getInstance().getHaManager().getRules() != null) {
			for (Rule rule : RGSystem.getInstance().getHaManager().getRules()) {
				if(rule.getName().equals(name)) return false;
			}
		}
		return true;

	}


	/**
	 * The dialog is given the builder's current events so they start checked, and the user's
	 * choice comes back through onClickDone.
	 */
	private void setEventButton(){

		final RuleFragment dialogListener = this;
		ViewGroup viewGroupEvent = (ViewGroup) listViewDevices.findViewById(R.id.linearLayoutEvent);
		viewGroupEvent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				EventDialogFragment eventDialogFragment = new EventDialogFragment();
				eventDialogFragment.setEventDialogListener(dialogListener);
				//so the event dialog fragment will know to turn on the chosen checkboxes
				eventDialogFragment.setChosenEvent(ruleBuilder.getEventList());
				eventDialogFragment.show(getFragmentManager(), "EventDialogFragment");

			}
		});

	}

	/**
	 * The header is added before setAdapter, which ListView requires on older platform versions.
	 * The adapter receives the same actionAddressList object that updateActionAddress later edits.
	 */
	private void setListView(View rootView, LayoutInflater inflater){
		listViewDevices = (ListView) rootView.findViewById(R.id.listViewDevices);
		LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.ha_preset_header, null);
		listViewDevices.addHeaderView(headerView);
		
		//set the background colors of the section titles
		DesignController designController = DesignController.getInstance(getActivity());
		if(designController != null){
			View viewName = listViewDevices.findViewById(R.id.textViewRuleName);
			designController.setTabViewBackgroundColor(viewName);
			
			View viewTrigger = listViewDevices.findViewById(R.id.textViewTrigger);
			designController.setTabViewBackgroundColor(viewTrigger);
			
			View viewDevices = listViewDevices.findViewById(R.id.relativeLayoutDevices);
			designController.setTabViewBackgroundColor(viewDevices);
		}
		actionsListAdapter = new ActionsListAdapter(inflater, actionAddressList, getActivity());
		listViewDevices.setAdapter(actionsListAdapter);
	}


	/*add new device:*/
	private void setTextViewAddDevice() {

		// Opens DeviceFragment to add an action. It passes the device uids already used by this
		// rule's actions under "DEVICES_UID_LIST". The new fragment replaces this one in
		// frame_container with a back-stack entry, so returning restores this fragment with its
		// fields intact.
		TextView textViewAddDevice = (TextView) listViewDevices.findViewById(R.id.textViewAddDevice);
		textViewAddDevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Update the action bar title: 

				getActivity().setTitle(getString(R.string.plus_add));
				SharedState.setActionBarTitleStringResourceId(R.string.plus_add);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isNewDevice", true);

				ArrayList<Integer> uids = new ArrayList<Integer>();
				for (ActionAddress actionAddress : actionAddressList) {
					uids.add(actionAddress.getDeviceUid());

				}

				bundle.putSerializable("DEVICES_UID_LIST", uids);

				//set arguments
				DeviceFragment deviceFragment = new DeviceFragment();
				deviceFragment.setArguments(bundle);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				// Replace whatever is in the fragment_container view with this fragment,
				// and add the transaction to the back stack
				transaction.replace(R.id.frame_container, deviceFragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

				transaction.addToBackStack(null);
				transaction.commit();

			}
		});
	}

	/**
	 * Hands the schedule screen a snapshot Rule built from the current builder. Later edits in
	 * this screen do not reach that snapshot, and the chosen schedule returns through
	 * updateSchedule.
	 */
	private void setScheduleButton(){

		//set listener on the Schedule buttons
		ViewGroup viewGroupSchedule = (ViewGroup) listViewDevices.findViewById(R.id.linearLayoutSchedule);
		viewGroupSchedule.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();

				Rule savedRule = ruleBuilder.build();
				bundle.putSerializable("RULE", savedRule);

				Fragment addRuleSchedulefragment = new RuleScheduleFragment();

				//set bundle in the fragment
				addRuleSchedulefragment.setArguments(bundle);
				getActivity().setTitle(getActivity().getString(R.string.schedule));
				SharedState.setActionBarTitleStringResourceId(R.string.schedule);

				final android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.frame_container, addRuleSchedulefragment);
				transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
	}

	/**
	 * Looks up the header views inside the list view. The checkbox listener writes every change
	 * straight into ruleBuilder, so the builder's manual flag tracks the box without waiting for
	 * save.
	 */
	private void initListViewHeaderViews(){
		//set Preset Name
		editTextRuleName = (EditText) listViewDevices.findViewById(R.id.editTextRuleName);
		checkBoxManualTrigger = (CheckBox) listViewDevices.findViewById(R.id.checkBoxManualTrigger);
		//set Schedule
		textViewScheduleData = (TextView) listViewDevices.findViewById(R.id.textViewScheduleData);
		//set Event
		textViewsEventData = (TextView) listViewDevices.findViewById(R.id.textViewsEventData);
		checkBoxManualTrigger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ruleBuilder.setIsManually(isChecked);

			}
		});
	}


	/**
	 * For a new rule the box is checked by default. setChecked fires the listener registered
	 * earlier only when the state actually changes, which also sets isManually to true in the
	 * builder.
	 */
	private void setListViewHeaderViews(){

		//set Preset Name
		if (isNewRule) editTextRuleName.setHint(getString(R.string.new_preset));
		else editTextRuleName.setText(ruleBuilder.getName());

		//set manual trigger checkbox
		boolean isManual = isNewRule ? true : ruleBuilder.getIsManually();
		checkBoxManualTrigger.setChecked(isManual);

		//set Schedule
		String scheduleDataText = "";
		if (ruleBuilder.getScheduleList() != null && ruleBuilder.getScheduleList().size() > 0) {
			// Only the first schedule is shown, which matches updateSchedule keeping at most one.
			scheduleDataText = getScheduleDescription(ruleBuilder.getScheduleList().get(0));
		} else {
			scheduleDataText = getString(R.string.none);
		}
		textViewScheduleData.setText(scheduleDataText);

		//set Event
		String eventsDataText = "";
		if (ruleBuilder.getEventList() != null && ruleBuilder.getEventList().size() > 0) {
			eventsDataText = getEventDescription(ruleBuilder.getEventList());
		} else {
			eventsDataText = getString(R.string.none);
		}
		textViewsEventData.setText(eventsDataText);
	}


	/**
	 * Each label is appended only when every id of its group is present, in the order arm, disarm,
	 * alarm. For example, [13,14,15,3] gives the arm text then the alarm text, [13,14] gives an
	 * empty string, and so does a non-empty list that matches no group.
	 */
	private String getEventDescription(List<Integer> eventList) {
		//Partition Arm (13, 14, 15)  
		//Partition Disarm (16, 109, 110) 
		//Partition Alarm (3)

		String eventDescriptionText = "";

		if(eventList.contains(13)
				&& eventList.contains(14)
				&& eventList.contains(15) ){
			eventDescriptionText =  eventDescriptionText +  getString(R.string.arm);
		}

		if(eventList.contains(16)
				&& eventList.contains(109)
				&& eventList.contains(110) ){
			eventDescriptionText =  eventDescriptionText +  getString(R.string.disarm);
		}

		if(eventList.contains(3)){
			eventDescriptionText =  eventDescriptionText +  getString(R.string.alarm);
		}

		return eventDescriptionText;
	}

	/**
	 * Days 0 to 6 map to short names from Sunday to Saturday, and other values are skipped. The
	 * hour and minutes are zero-padded to two digits. For example, days [1,3] at hour 7, minute 5
	 * give the Monday and Wednesday names joined by a comma, then the "at" text and "07:05". An
	 * empty day list returns an empty string and the time is not shown.
	 */
	public String getScheduleDescription(Schedule schedule) {

		String scheduleDescriptionText = "";

		List<Integer> days = schedule.getDayOfWeekList();

		if(days.size() > 0){
			for (int i : days) {

				switch (i) {
				case 0:
					scheduleDescriptionText =  scheduleDescriptionText + getString(R.string.sunday_short);
					break;
				case 1:
					scheduleDescriptionText =  scheduleDescriptionText  + (scheduleDescriptionText.equals("") ? "" : ",") + getString(R.string.monday_short);
					break;
				case 2:
					scheduleDescriptionText =  scheduleDescriptionText  + (scheduleDescriptionText.equals("") ? "" : ",") + getString(R.string.tuesday_short);
					break;
				case 3:
					scheduleDescriptionText =  scheduleDescriptionText + (scheduleDescriptionText.equals("") ? "" : ",")  + getString(R.string.wednesday_short);
					break;
				case 4:
					scheduleDescriptionText =  scheduleDescriptionText + (scheduleDescriptionText.equals("") ? "" : ",")  + getString(R.string.thursday_short);
					break;
				case 5:
					scheduleDescriptionText =  scheduleDescriptionText + (scheduleDescriptionText.equals("") ? "" : ",")  + getString(R.string.friday_short);
					break;
				case 6:
					scheduleDescriptionText =  scheduleDescriptionText + (scheduleDescriptionText.equals("") ? "" : ",")  + getString(R.string.saturday_short);
					break;

				default:
					break;
				}
			}
			String hour = new StringBuilder().append((schedule.getDateTime().getHour() < 10 ? "0" : "")).append(String.valueOf(schedule.getDateTime().getHour())).toString();
			String minutes = new StringBuilder().append((schedule.getDateTime().getMinutes()<10 ? "0" : "")).append(String.valueOf(schedule.getDateTime().getMinutes())).toString();
			scheduleDescriptionText =  scheduleDescriptionText  +" "+ getString(R.string.at) +" "+ hour + ":" + minutes;
		}
		return scheduleDescriptionText;
	}

	@Override
	public void onClickDone(ArrayOfInt events) {
		// Replaces the event list rather than merging into it. A null or empty result clears all
		// events, and the label then shows the "none" text.
		ruleBuilder.clearEvent();
		if (events != null && events.size() > 0)
			ruleBuilder.addAllEvent(events);
		String eventsDataText = "";
		if (ruleBuilder.getEventList() != null && ruleBuilder.getEventList().size() > 0) {
			eventsDataText = getEventDescription(ruleBuilder.getEventList());
		} else {
			eventsDataText = getString(R.string.none);
		}
		textViewsEventData.setText(eventsDataText);
	}

	/**
	 * Callback used when a save finishes after the user has left this screen. saveRule casts the
	 * activity to MainScreen to call it.
	 */
	public interface OnHARuleSaved {
		public void onRuleSaved();
	}

	/**
	 * Keeps at most one schedule, and null removes it. The checkbox is set again from the builder
	 * so the box and the builder's manual flag agree when the view is shown again.
	 */
	public void updateSchedule(Schedule schedule) {
		ruleBuilder.clearSchedule();
		String scheduleDataText =null;
		if (schedule != null) {
			ruleBuilder.addSchedule(0, schedule);
			scheduleDataText = getScheduleDescription(schedule);
		} else {
			scheduleDataText = getString(R.string.none);
		}
		textViewScheduleData.setText(scheduleDataText);
		checkBoxManualTrigger.setChecked(ruleBuilder.getIsManually());
		
	}

	/**
	 * A position of zero or more replaces the action at that index, and a negative position
	 * appends a new action, for example one picked through the add-device screen. The adapter is
	 * then given the list and refreshed.
	 */
	public void updateActionAddress(int position, ActionAddress actionAddress) {
		if (position >= 0) {
			this.actionAddressList.set(position, actionAddress);
		} else {
			this.actionAddressList.add(actionAddress);
		}
		actionsListAdapter.setData(actionAddressList);
		actionsListAdapter.notifyDataSetChanged();
	}



}
