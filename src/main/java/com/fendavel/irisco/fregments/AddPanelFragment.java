/*
 * Shows a login-style form for adding a new control panel or editing an existing one, with
 * username, password and pincode fields plus a row of icon buttons. The constructor sets the mode:
 * a non-null panel means edit, null means add with a fresh ControlPanel. The OK button copies the
 * field text onto the panel, validates it locally, then hands it to MultiPanelManager.addPanel
 * with this fragment as the listener. Success leaves the screen through the same back path as the
 * home button and the hardware back key, and failure shows an error dialog. In edit mode the
 * panel's fields survive recreation through the saved-instance bundle.
 */
package com.fendavel.irisco.fregments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.MultiPanelManager;
import com.fendavel.iriscomodulelib.module.RGUser;
import com.fendavel.iriscomodulelib.utils.ControlPanel;

@SuppressLint("NewApi")
public class AddPanelFragment extends Fragment implements MultiPanelManager.MultiPanelManagerListener {
	/**
	 * Edited in place: field text and the chosen icon are written onto this object before it is
	 * sent to MultiPanelManager.
	 */
	private ControlPanel panel;
	/**
	 * True when editing an existing panel; it also goes into the saved-state bundle so a recreated
	 * fragment keeps its mode.
	 */
	private boolean isEdit;
	
	private EditText usernameTextView;
	private EditText passwordTextView;
	private EditText pincodeTextView;
	private LinearLayout iconsLayout;
	
	/**
	 * These keys are written in onSaveInstanceState and read back in onCreateView, so both sides
	 * must use the same names.
	 */
	private static final String KEY_PANEL_USERNAME = "panelusername";
	private static final String KEY_PANEL_PASSWORD = "panelpassword";
	private static final String KEY_PANEL_PINCODE = "panelpincode";
	private static final String KEY_PANEL_IMAGE = "panelimage";
	private static final String KEY_PANEL_ID = "panelpanelid";
	private static final String KEY_IS_EDIT = "isedit";
	/**
	 * Used by addPanel when the user picked no icon, or the panel's image is empty.
	 */
	private static final String DEFAULT_PANEL_IMAGE = "multi_panel_icon0";
		
	/**
	 * Used when the system recreates the fragment; panel stays null until onCreateView rebuilds it
	 * from the bundle.
	 */
	public AddPanelFragment() { }
		
	public AddPanelFragment(ControlPanel value){
		panel = value;
		if(panel == null)
			panel = new ControlPanel();
		// Tests value rather than panel, because panel was just replaced with a new object when
		// value was null.
		isEdit = (value != null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();                    
		if (id == android.R.id.home) {
			backButtonWasPressed();
			return true;
		}		
		return false;
	}
	
	/**
	 * Hides the keyboard using the window token of whichever field has focus, falling back to the
	 * username field. It then restores the "panels" title on both the activity and SharedState
	 * before letting the activity handle back.
	 */
	private void backButtonWasPressed(){
		EditText currentEditText = usernameTextView;
		if(passwordTextView.hasFocus()){
			currentEditText = passwordTextView;
		}
		else if(pincodeTextView.hasFocus()){
			currentEditText = pincodeTextView;
		}
		((InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
		getActivity().setTitle(getString(R.string.panels));
		SharedState.setActionBarTitleStringResourceId(R.string.panels);
		getActivity().onBackPressed();
		
	}
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without this the fragment gets no onOptionsItemSelected call for the home button.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		View root = inflater.inflate(R.layout.new_login, container, false);
	
		Button ok_button = (Button)root.findViewById(R.id.login_ok_btn);
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPanel(v);
			}
		});
		
		usernameTextView = (EditText)root.findViewById(R.id.login_username);
		passwordTextView = (EditText)root.findViewById(R.id.login_password);
		pincodeTextView = (EditText)root.findViewById(R.id.login_password_code);
		
		usernameTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					((InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		passwordTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					((InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		pincodeTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					((InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		
		if(savedInstanceState != null){ // if is recovering from rotation or so...
			isEdit = savedInstanceState.getBoolean(KEY_IS_EDIT);
			// After system recreation the no-arg constructor ran, so panel is null here.
			if(panel == null)
				panel = new ControlPanel();
			// Only edit mode restores panel fields; in add mode just the flag comes back.
			if(isEdit){
				panel.setUsername(savedInstanceState.getString(KEY_PANEL_USERNAME));
				panel.setPassword(savedInstanceState.getString(KEY_PANEL_PASSWORD));
				panel.setPincode(savedInstanceState.getString(KEY_PANEL_PINCODE));
				panel.setImage(savedInstanceState.getString(KEY_PANEL_IMAGE));
				panel.setPanelId(savedInstanceState.getString(KEY_PANEL_ID));
			}
		}		
		if(isEdit){
			usernameTextView.setText(panel.getUsername());
			passwordTextView.setText(panel.getPassword());
			pincodeTextView.setText(panel.getPincode());
			usernameTextView.setEnabled(false);
			// Editing the panel of the logged-in user also locks password and pincode, leaving
			// nothing but the icon to change.
			if(panel.getUsername().equals(RGUser.getInstance().getUserName())){
				passwordTextView.setEnabled(false);
				pincodeTextView.setEnabled(false);
			}
			ok_button.setText(getString(R.string.save));
		}
		else
			ok_button.setText(getString(R.string.add_panel));
		
		View extentionPart = root.findViewById(R.id.add_panel_extention);
		extentionPart.setVisibility(View.VISIBLE);
		iconsLayout = (LinearLayout)root.findViewById(R.id.add_panel_icons);
		for(int i = 0; i < iconsLayout.getChildCount() ; i++){
			View imageButton = iconsLayout.getChildAt(i);
			// Highlights the icon whose position in the layout equals the panel's image index,
			// e.g. index 2 marks the third child.
			if(isEdit && panel.getImage() != null && panel.getImageIndex() == i){// select image that is in use
				// setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if ( android.os.Build.VERSION.SDK_INT < 16 )
				    imageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_panel_icon_button_background));
				else
					imageButton.setBackground(getResources().getDrawable(R.drawable.multi_panel_icon_button_background));
			}
			imageButton.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					int sdk = android.os.Build.VERSION.SDK_INT;
					// deselect all and select the one you clicked on...
					for(int i = 0; i < iconsLayout.getChildCount() ; i++){						
						if (sdk < 16)
						   iconsLayout.getChildAt(i).setBackgroundDrawable(null);
						else
							iconsLayout.getChildAt(i).setBackground(null);
					}
			        if (sdk < 16)
						   v.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_panel_icon_button_background));
					else
						v.setBackground(getResources().getDrawable(R.drawable.multi_panel_icon_button_background));
			        
					// remember the chosen icon on the panel.
					String drawableName = (String)v.getTag();
					// Each icon button's tag holds the drawable name that is stored as the panel
					// image.
					panel.setImage(drawableName);
				}
			});
		}
		
		// The root must be focusable and focused to receive key events; acting only on ACTION_UP
		// handles each back press once.
		root.setFocusableInTouchMode(true); 
		root.requestFocus();
		root.setOnKeyListener( new View.OnKeyListener() {        
		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event )
		    {
		        if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ){
		        	backButtonWasPressed();
		            return true;
		        }
		        return false;
		    }
		});
		
		return root;
	}
	
	private void addPanel(View v){
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the pincode field's token, found through the activity's view
		// tree.
		imm.hideSoftInputFromWindow(getActivity().findViewById(R.id.login_password_code).getWindowToken(), 0);
		
		panel.setUsername(usernameTextView.getText().toString());
		panel.setPassword(passwordTextView.getText().toString());
		panel.setPincode(pincodeTextView.getText().toString());
		if(panel.getImage() == null || panel.getImage().length() == 0)
			panel.setImage(DEFAULT_PANEL_IMAGE);
		
		// A null result means every check passed; otherwise it is the message to show.
		String error = checkIfCanAddPanel();
		if(error == null){
			DialogManager.getInstance().showLoadingDialog(getActivity(), getString(R.string.loading));
			// The loading dialog shown here is dismissed in onMultiPanelActionDone.
			new MultiPanelManager(getActivity()).addPanel(panel, isEdit, this);
		}
		else
			DialogManager.getInstance().showErrorDialog(getActivity(), error, getString(R.string.general_error));
	}
	
	/**
	 * Returns the first failing check's message, in this order: empty username, password, pincode,
	 * too many panels, duplicate user. The last two apply only when adding.
	 */
	private String checkIfCanAddPanel(){
		MultiPanelManager mpm = new MultiPanelManager(getActivity());
		if(panel.getUsername() == null || panel.getUsername().length() == 0)
			return getString(R.string.enter_correct_username);
		if(panel.getPassword() == null || panel.getPassword().length() == 0)
			return getString(R.string.enter_correct_password);
		if(panel.getPincode() == null || panel.getPincode().length() == 0)
			return getString(R.string.enter_correct_pincode);
		
		// Adding is refused once the stored count reaches the maximum minus one; with a maximum of
		// 5, four stored panels already block a new one.
		if(!isEdit && mpm.getAllPanels().size() >= MultiPanelManager.RG_MAX_NUMBER_OF_PANELS - 1)
			return getString(R.string.too_many_panels_error);
		// A username is taken if another stored panel uses it or it equals the logged-in user's
		// name.
		if(!isEdit && (mpm.getPanelForUser(panel.getUsername()) != null || panel.getUsername().equals(RGUser.getInstance().getUserName()))){ // user already exists...
			return getString(R.string.user_exists_error);
		}
		return null;
	}

	@Override
	public void onMultiPanelActionDone() {
		// The callback can arrive after the fragment is detached, in which case nothing is done;
		// the dialog and navigation run on the UI thread.
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogManager.getInstance().dismissDialog();
					backButtonWasPressed();
				}
			});
		}
	}

	@Override
	public void onMultiPanelActionFailed(String error, Object response) {
		final FragmentActivity context = getActivity();
		if(context != null){
			// Turns the manager's error string into a displayable message.
			String finalError = GeneralMethods.stringFromErrorString(context, error);
			DialogManager.getInstance().showErrorDialog(context, finalError, getString(R.string.connection_error));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The flag is always saved; panel fields only in edit mode, matching the restore logic.
		outState.putBoolean(KEY_IS_EDIT, isEdit);
		if(isEdit){
			outState.putString(KEY_PANEL_USERNAME, panel.getUsername());
			outState.putString(KEY_PANEL_PASSWORD, panel.getPassword());
			outState.putString(KEY_PANEL_PINCODE, panel.getPincode());
			outState.putString(KEY_PANEL_IMAGE, panel.getImage());
			outState.putString(KEY_PANEL_ID, panel.getPanelId());
		}
		super.onSaveInstanceState(outState);
	}
}
