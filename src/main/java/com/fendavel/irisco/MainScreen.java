/*
 * Hosts the main signed-in screen: a navigation drawer whose menu is rebuilt from panel status and
 * the active design variant, one content frame whose fragment displayView swaps, and an alarm
 * overlay run through AlarmManager. System-status broadcasts reach handleAlarm, which starts,
 * refreshes or removes the overlay. Push-message extras and broadcasts reach
 * handleIncomingNotification, which can switch to another panel through MultiPanelSwitcher; a
 * successful switch rebuilds the menu and shows item 0. Fragment work is skipped while
 * canChangeScreens is false (onPause to onResume) and while mHasSavedState is true. Logout removes
 * each extra panel in turn, then logs out of the main panel and opens the login screen.
 */
package com.fendavel.irisco;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.eltanix.wurequest.client.LogoutExResponse;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TCPLogRecord;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.pushwoosh.PushManager;
import com.pushwoosh.fragment.PushEventListener;
import com.pushwoosh.fragment.PushFragment;
import com.fendavel.irisco.adapters.NavigationDrawerListAdapter;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.HelpDialog;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.fregments.AutomationFragment;
import com.fendavel.irisco.fregments.CameraFragment;
import com.fendavel.irisco.fregments.DetectorsFragment;
import com.fendavel.irisco.fregments.GoodAdvicesFragment;
import com.fendavel.irisco.fregments.HistoryFragment;
import com.fendavel.irisco.fregments.MultiPanelFragment;
import com.fendavel.irisco.fregments.NotificationFragment;
import com.fendavel.irisco.fregments.SecurityScreenFragment;
import com.fendavel.irisco.fregments.SettingsFragment;
import com.fendavel.irisco.fregments.WalkthroughFragment;
import com.fendavel.irisco.homeautomation.main.DevicesListFragment;
import com.fendavel.irisco.homeautomation.main.GroupsListFragment;
import com.fendavel.irisco.homeautomation.rule.DeviceFragment;
import com.fendavel.irisco.homeautomation.rule.RuleFragment;
import com.fendavel.irisco.homeautomation.rule.RuleScheduleFragment;
import com.fendavel.irisco.model.NavigationDrawerItem;
import com.fendavel.irisco.navigation.NavigationMenuControllerFalck;
import com.fendavel.irisco.navigation.NavigationMenuControllerFeenstra;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.pushnotifications.PWNotificationFactory;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.ui.UnifiedDesignController;
import com.fendavel.irisco.utils.ConnectivityActionReceiver;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.views.SurfingAlarmLayout;
import com.fendavel.iriscomodulelib.connection.MultiPanelSwitcher;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.MultiPanelManager;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;
import com.fendavel.iriscomodulelib.module.VideoEventManager;
import com.fendavel.iriscomodulelib.utils.ControlPanel;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainScreen extends FragmentActivity implements
														OnFragmentInteractionListener,
														MultiPanelSwitcher.MultiPanelSwitcherListener,
														CameraFragment.OnAlarmFragmentInteractionListener, RuleScheduleFragment.OnScheduleChangedListener,
														DeviceFragment.OnActionAddressChangedListener , RuleFragment.OnHARuleSaved,
														PushEventListener{

	/**
	 * Log tag used by the push-registration callbacks.
	 */
	private static final String TAG = "MainScreen";
	/**
	 * Registered in onStart and unregistered in onStop, so connectivity changes are received only
	 * while the activity is visible.
	 */
	private ConnectivityActionReceiver mConnectivityActionReceiver;

	// Set once onSaveInstanceState has run - after that no fragment transaction
	// may be started (it would crash with IllegalStateException)
	private boolean mHasSavedState;
	
	/**
	 * True while the frame holds a top-level base screen: the security screen, or the cameras
	 * entry when there is no panel. It selects the help menu, lets back leave the activity instead
	 * of reopening item 0, and is saved across recreation.
	 */
	private boolean isBaseFragmentShown = false;
	/**
	 * Gates the help and multi-panel action items in onPrepareOptionsMenu. displayView resets it
	 * to true; the multi-panel screen and the remove_help_button message clear it.
	 */
	private boolean shouldShowHelp = true;

	/**
	 * False from onPause until onResume. displayView returns at once and canGoBack refuses while
	 * it is false, so drawer clicks or alarm handling in that window never swap fragments.
	 */
	private boolean canChangeScreens = true;

	//a variable that keeps the last navigation clicked when we have an alarm and pressed a menu's item 
	private int oldNavigationPosition = 0;

	/**
	 * Camera fragment that last claimed focus through setNewCameraFragmentFocus. Only ALARM_TYPE
	 * lets a rotation show the full alarm overlay.
	 */
	private CameraFragment.CameraScreenType focusedCameraFragmentType = null;

	/**
	 * Set by onPanelSwitchDone and cleared in onPostResume, where the alarm overlay is started or
	 * removed to match the new panel's status.
	 */
	private boolean isAfterPanelSwitch = false;
	private static final String IS_BASE_FRAGMENT_SHOWN_KEY = "isBaseFragmentShownKey";

	
	private static final String SCREEN_TITLE_KEY = "screenTitleKey";


	private static final String FRAGMENT_SECURITY_ELEMENT_TAG = "fragmentSecurityElement";


	/**
	 * Resends the registration ID when the device locale changes. Created and registered once in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiverLanguageChagned;
	/**
	 * Set in onCreate when the last launch was on another calendar day; consumed in onResume,
	 * which may then delete stored video files on a background thread.
	 */
	private boolean mShouldDeleteVideos;
	/**
	 * Weak handle passed to background work and to the push-registration failure listener, so they
	 * never keep a destroyed activity alive.
	 */
	private WeakReference<Activity> mWeakActivity;

    private static final String ACTIONBAR_IS_SHOWING = "actionbarisshowing";
	/**
	 * When true, actionBarShow and actionBarHide do nothing. Saved under ACTIONBAR_LOCKED.
	 */
	private boolean mActionBarLocked;
	private static final String ACTIONBAR_LOCKED = "actionbarlocked";
	/**
	 * Records whether the action bar was visible when the drawer opened. onDrawerClosed hides the
	 * bar again if it was not; displayView sets it to true.
	 */
	private boolean mActionBarIsShowing;
	

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private FrameLayout mFrameLayoutMenu;


	// nav drawer title
	private CharSequence mDrawerTitle;

	// slide menu items
    private ArrayList<NavigationDrawerItem> navDrawerItems;
	private NavigationDrawerListAdapter adapter;

	private SecurityScreenFragment fragmentSecurityElement;

	private AlarmManager alarmManager;

	private HelpDialog helpDialog;



	private RiscoAlertDialog mAlertDialogNotification;

	private SharedPreferences mPrefs;
	private DesignController designController;
	private Handler mHandlerMain;
	/**
	 * Panel presence captured by the last populateMenu call. displayView trusts it over the live
	 * status, so screen choices match the menu actually on screen.
	 */
	private boolean mMenuHasPanel;

    /**
     * Lets onResume skip the home-automation fetch on the first resume and refetch on each later
     * one.
     */
    private boolean hasResumedBefore = false;
    private PushManager mPushWooshManager;

    private final static int kPushWooshRegistrationAtemptsMax = 3;
    /**
     * Counts push-service registration tries. It starts at 1 in onCreate, and doOnRegisteredError
     * raises it on each retry.
     */
    private int mPushWooshRegistrationAtempts;

    /**
     * Set by onRuleSaved; onPostResume pops one back-stack entry and clears it.
     */
    private boolean isAfterRuleSave = false;

    /**
     * Checks the session, builds the drawer and design, and starts the alarm overlay when the
     * panel is already in alarm. On first creation it shows item 0 and starts push registration;
     * on recreation it restores the title, base-fragment and action-bar state.
     */
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without user and system singletons the menu cannot be built, so control goes back to
		// AppLaunchActivity and this instance finishes before any view is set.
		if(RGUser.getInstance()==null || RGSystem.getInstance()==null)
		{
			Intent loginIntent = new Intent(MainScreen.this, AppLaunchActivity.class);
			startActivity(loginIntent);

			finish();
			return;
		}
		
		if(DialogManager.getInstance()==null)
		{
			DialogManager.initialize();
		}


		setContentView(R.layout.activity_main_screen);


		// Publishes this instance to ConstantsRisco and SharedState before the fragments created
		// below can look it up.
		ConstantsRisco.setActivity(this);
		mWeakActivity = new WeakReference<Activity>(this);
		mHandlerMain = new Handler();
		SharedState.getInstance().setMainScreen(this);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		
		mConnectivityActionReceiver = new ConnectivityActionReceiver();
		long actualTime = System.currentTimeMillis();
		// On the first ever launch the stored value defaults to now, so the day check below does
		// not fire.
		long lastTimeLaunchMills = mPrefs.getLong("timelastlaunch", actualTime);
		
		Calendar now = Calendar.getInstance();
		Calendar lastLaunch = Calendar.getInstance();
		lastLaunch.setTimeInMillis(lastTimeLaunchMills);
	
	
		// Compares calendar days, not elapsed hours. Example: a last launch on day 40 of the
		// previous year and a launch today on day 40 match on DAY_OF_YEAR but differ on YEAR, so
		// videos are marked for deletion. A launch ten minutes after midnight also counts as a new
		// day.
		if (now.get(Calendar.DAY_OF_YEAR) != lastLaunch.get(Calendar.DAY_OF_YEAR) ||
			now.get(Calendar.YEAR) != lastLaunch.get(Calendar.YEAR)) {
			mShouldDeleteVideos = true;
		}
		// Saves this launch time synchronously, so the next creation compares against it.
		mPrefs.edit().putLong("timelastlaunch", actualTime).commit();
		
    	//on app create setRequest orientation screen orientation to be only portrait

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.focusedCameraFragmentType = CameraFragment.CameraScreenType.ALARM_TYPE;// default focused camera fragtment

		mDrawerTitle = getString(R.string.menu_title);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		mFrameLayoutMenu = (FrameLayout) findViewById(R.id.frameLayoutMenuMainScreen); 


		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
		// First build of the menu, needed here only for the initial title; populateMenu rebuilds
		// the list and sets mMenuHasPanel.
		boolean hasPanel = RGSystem.getInstance().getSystemStatus() != null;
		if (RGSystem.getInstance().isFalckDesign()) {
			navDrawerItems = NavigationMenuControllerFalck.getMenuItems(getApplicationContext(), hasPanel);
		} else if (RGSystem.getInstance().isFeenstraDesign()) {
			navDrawerItems = NavigationMenuControllerFeenstra.getMenuItems(getApplicationContext(), hasPanel);
		} else {
			navDrawerItems = com.fendavel.irisco.navigation.NavigationMenuController.getMenuItems(getApplicationContext(), hasPanel);
		}

		// Design styling is optional: when getInstance returns null the bar, backgrounds and
		// hamburger icon keep their defaults.
		designController = DesignController.getInstance(this);
		if (designController != null) {
			ActionBar actionBar = getActionBar();

			designController.setScreenBackground(findViewById(R.id.frame_container));
			designController.setActionBarBackgroundDrawable(actionBar);
			designController.setActionBarTitleTextColor(actionBar, this);
			designController.setActionBarIcon(actionBar);
			designController.setActionBarHamburgerIconColor(R.drawable.ic_drawer);
			designController.setNavigationBarBackground(mDrawerList);
			designController.setAlarmRedColor((TextView) findViewById(R.id.textViewAlarmActivated ));
			designController.setTabViewBackgroundColor(findViewById(R.id.relativeLayoutAlarmTitle));
			designController.setMenuBackground(findViewById(R.id.relativeLayoutAlarmActivated ));
			designController.setMenuBackground(findViewById(R.id.linearLayoutSlidingAlarmView ));


			// Tints the hamburger drawable with icons_color. The unified controller also receives
			// the navigationBarIconColor key; other controllers receive null.
			Drawable drawable = DesignController.ResourcesCompatSupport(this, R.drawable.ic_drawer);
			if (designController instanceof UnifiedDesignController) {
				DesignController.setColor(drawable, "navigationBarIconColor",
						ContextCompat.getColor(this, R.color.icons_color));
			} else {
				DesignController.setColor(drawable, null, ContextCompat.getColor(this, R.color.icons_color));
			}
			if (actionBar != null) {
				actionBar.setHomeAsUpIndicator(drawable);

			}
		}
		
		// Shows the first menu item's title (upper-cased by setTitle) until displayView sets the
		// real one.
		setTitle(navDrawerItems.get(0).getTitle());
		populateMenu();



		// Owns the sliding alarm overlay (youtubeLayout). Later calls to handleAlarm,
		// onConfigurationChanged and canGoBack dereference it.
		alarmManager = new AlarmManager(MainScreen.this , (SurfingAlarmLayout)findViewById(R.id.youtubeLayout));


		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// Drawer toggle whose callbacks swap the action-bar title between the menu title and the
		// screen title, and keep the bar visible while the drawer is open.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				                                  R.drawable.ic_drawer,
				                                  R.string.name_of_app,
				                                  R.string.name_of_app) {

			@Override
			public void onDrawerClosed(View view) {
				
				// Hides the bar again only when onDrawerOpened had to force it visible.
				if(!mActionBarIsShowing)
				{
					ActionBar actionBar = MainScreen.this.getActionBar(); 
					if (actionBar != null)
					{
						actionBar.hide();
					}
				}
				// A positive saved resource ID wins and is reset to -1 after use; otherwise a
				// plain title string from SharedState is reused. With neither, the menu title
				// stays.
				int actionBarTitleStringResourceIdBeforeMenuOpen = SharedState.getActionBarTitleStringResourceIdBeforeMenuOpen();
				
				if(actionBarTitleStringResourceIdBeforeMenuOpen>0)
				{
					SharedState.setActionBarTitleStringResourceId(actionBarTitleStringResourceIdBeforeMenuOpen);
					SharedState.setActionBarTitleStringResourceIdBeforeMenuOpen(-1);
					setTitle(getString(actionBarTitleStringResourceIdBeforeMenuOpen));
				}
				else if(SharedState.getActionBarTitleString()!=null)
				{
					setTitle(SharedState.getActionBarTitleString());
				}
					
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Sets the menu title directly, bypassing the upper-casing setTitle. It saves the
				// current screen title ID first, unless it is already menu_title, so reopening
				// never overwrites the saved screen title.
				getActionBar().setTitle(mDrawerTitle);
				if(SharedState.getActionBarTitleStringResourceId()!=R.string.menu_title)
				{
					SharedState.setActionBarTitleStringResourceIdBeforeMenuOpen(SharedState.getActionBarTitleStringResourceId());
				}
				SharedState.setActionBarTitleStringResourceId(R.string.menu_title);
				invalidateOptionsMenu();


				// Shows the bar during the drawer and records whether it was hidden beforehand,
				// for onDrawerClosed.
				ActionBar actionBar = MainScreen.this.getActionBar(); 
				if(actionBar==null)
					return;
				if(!actionBar.isShowing())
				{
					mActionBarIsShowing = false; 
					actionBar.show();
				}
				else
				{
					mActionBarIsShowing = true; 
				}
				
				
				// Closes any open soft keyboard when the drawer opens.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
			}
		};


		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// A panel already in alarm at creation opens the alarm overlay at once, except when
		// isFeenstraDesign() is true.
		if(RGSystem.getInstance().getSystemStatusCode() == RGSystem.SystemStatusCode.ALARM && 
		   !RGSystem.getInstance().isFeenstraDesign())
		{
			onAlarmStarted();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);
		
		
       //If the app has multi system - check if the user pressed on a PW multi panel message 
       // If it's the case - we will save the message and switch panels
       Intent intent = getIntent();
		// A tapped multi-panel push delivers panel ID, text and priority as extras. Both ID and
		// text must be non-empty; RGSystem stores them as pending and handleIncomingNotification
		// reads them back.
		if(intent!=null && intent.getExtras()!=null )
		{
		    String cpid = intent.getStringExtra("com.fendavel.irisco.notification_message_cp_key");
		    String message = intent.getStringExtra("com.fendavel.irisco.notification_message_text_key");
		    String priorityString = intent.getStringExtra("com.fendavel.irisco.notification_message_priority_key");
		    if(cpid!=null && cpid.length()>0 && message!=null && message.length()>0 )
             {
				// if New Push notification came, we need to know the priority to know if to show message as NOTE or POPUP
                 RGSystem.getInstance().notificationMessageRecived(message, cpid, priorityString);
                 handleIncomingNotification();
            }   
          
		}
		
		// First creation only: a recreated activity already has its fragment restored and keeps
		// the earlier push setup.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			displayView(0);

			RGUser.getInstance().setLocaleDefault( Locale.getDefault().toString());

			// Chooses GCM or JPush registration; see registerToGCM.
			registerToGCM();

			// First push-service registration; doOnRegisteredError retries from this count.
			mPushWooshRegistrationAtempts = 1;
			mPushWooshManager = PushManager.getInstance(getApplicationContext());
			mPushWooshManager.setNotificationFactory(new PWNotificationFactory());

			PushFragment.init(this);
		}
		else {
			
			// The saved title is put on the bar directly, so it keeps the case it had when saved.
			getActionBar().setTitle(savedInstanceState.getString(SCREEN_TITLE_KEY));
			
			FragmentManager manager = getSupportFragmentManager();
			// A restored back stack means a child screen is on top, so the back arrow shows
			// instead of the hamburger.
			if(manager.getBackStackEntryCount()>0)
			{
				mDrawerToggle.setDrawerIndicatorEnabled(false);
			}
			
			// The security fragment survives recreation under its tag; the reference is re-fetched
			// so the help dialog can be given it.
			if (savedInstanceState.getBoolean(IS_BASE_FRAGMENT_SHOWN_KEY)) {
				isBaseFragmentShown = true;
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_SECURITY_ELEMENT_TAG);
				if (fragment instanceof SecurityScreenFragment)
					fragmentSecurityElement = (SecurityScreenFragment) fragment;
			}

			// Clears the cached log before the refresh, so the screen does not show stale rows
			// while the refresh is under way.
			if(RGUser.getInstance().getIsLangaugeChanged()){
				//in this case we need to refresh the event log to show the name
				// properly translated

				// save the systm in a temporary field
				RGSystem temp = RGSystem.getInstance();
				ArrayList<TCPLogRecord> eventLog = temp.getEventLog();
				if(eventLog!=null)
					eventLog.clear();

				temp.getSystemRefreshManager().refreshEventLog();
				
			}

			// Both action-bar flags default to false when missing from the bundle.
			mActionBarLocked = savedInstanceState.getBoolean(ACTIONBAR_LOCKED); 
            mActionBarIsShowing = savedInstanceState.getBoolean(ACTIONBAR_IS_SHOWING, false);
	    }
		  
		   // The null check keeps this to a single registration per instance; onDestroy
		   // unregisters it.
		   if(mBroadcastReceiverLanguageChagned==null)
	       {
	           mBroadcastReceiverLanguageChagned = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					// Resends the registration ID after each locale change.
					RGUser.getInstance().sendRegistrationID();
				}
			 };
			 IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
			 registerReceiver(mBroadcastReceiverLanguageChagned, intentFilter);
		  }
	}
    
    @Override
    protected void onDestroy() {
    	// Removes the back-stack listener and locale receiver added in onCreate before the
    	// activity is torn down.
    	FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener);

		if(mBroadcastReceiverLanguageChagned !=null)
		{
			unregisterReceiver(mBroadcastReceiverLanguageChagned);
		}
    	
        super.onDestroy();
    }
   
    

    @Override
	protected void onNewIntent(Intent intent) {


    	// Stops file playback in the alarm camera fragment before a new intent is handled, so a
    	// pending panel switch does not start over playing video.
    	CameraFragment alarmFragment = (CameraFragment)getSupportFragmentManager().findFragmentByTag(
				CameraFragment.CameraScreenType.ALARM_TYPE.name());
		if (alarmFragment != null) {
			alarmFragment.playFileVideoStop();
		}

		if(intent!=null && intent.getExtras()!=null )
		{
			// get info from Bundle
			String cpid = intent.getStringExtra("com.fendavel.irisco.notification_message_cp_key");
			String message = intent.getStringExtra("com.fendavel.irisco.notification_message_text_key");
			String priorityString = intent.getStringExtra("com.fendavel.irisco.notification_message_priority_key");

			if(cpid!=null && cpid.length()>0 && message!=null && message.length()>0 )
			{
				// if New Push notification came, we need to know the priority to know if to show message as NOTE or POPUP
				RGSystem.getInstance().notificationMessageRecived(message, cpid, priorityString);
				handleIncomingNotification();
			}
		}

    	// Pending-message handling runs before the superclass call; PushFragment then gets the
    	// same intent last, for the push library's own handling.
    	super.onNewIntent(intent);

        PushFragment.onNewIntent(this, intent);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {

		// The title is saved only when the bar has one; onCreate then restores a null title.
		if(getActionBar()!=null && getActionBar().getTitle()!=null)
		{
			outState.putString(SCREEN_TITLE_KEY, getActionBar().getTitle().toString());
		}
		outState.putBoolean(IS_BASE_FRAGMENT_SHOWN_KEY, isBaseFragmentShown);
		outState.putBoolean(ACTIONBAR_LOCKED, mActionBarLocked);
		outState.putBoolean(ACTIONBAR_IS_SHOWING, mActionBarIsShowing );
    	// From here until onResume, handleAlarm and the delayed alarm start do nothing.
    	mHasSavedState = true;
        super.onSaveInstanceState(outState);
    }
    
	@Override
	public void setTitle(CharSequence title) {
		// Every title set through this override is upper-cased with the default locale, for
		// example "History" becomes "HISTORY".
		title = title.toString().toUpperCase(Locale.getDefault());
		getActionBar().setTitle(title);
	}
    
	private void onAlarmStarted(){
		// Posted to the UI thread because handleAlarm may run from a broadcast. It resets the
		// drawer to item 0 and closes dialogs before the overlay appears. displayView(0) has no
		// effect while canChangeScreens is false.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogManager.getInstance().dismissDialog();
				populateMenu();
				displayView(0);
				oldNavigationPosition = 0;
				dismissHelpDialog();

                // The 500 ms delay lets the item-0 fragment transaction settle before the overlay
                // starts. The state check is repeated at run time, since onSaveInstanceState may
                // run during the delay.
                mHandlerMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mHasSavedState){return;};
                        alarmManager.startAlarmScreen();
                    }
                }, 500);
                
			}
		});
	}
	
	private void onAlarmStopped(){
		// Removes the overlay, then chooses orientation. A visible camera or event-log fragment
		// may rotate freely; any other screen returns to portrait.
		alarmManager.removeAlarmScreen();
		FragmentManager manager = getSupportFragmentManager();
		CameraFragment fragment = (CameraFragment)manager
				.findFragmentByTag(CameraFragment.CameraScreenType.CAMERA_TYPE.name());// second fragment
		CameraFragment eventLogFragment = (CameraFragment)manager.findFragmentByTag(CameraFragment.CameraScreenType.EVENT_LOG_TYPE.name());

		if (fragment != null && fragment.isVisible() || eventLogFragment!=null && eventLogFragment.isVisible()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null){ 
			actionBar.show();
		}

		// A base screen is rebuilt so it reflects the non-alarm state; other screens stay as they
		// are.
		if (isBaseFragmentShown) {			
			displayView(0);
		}
	}
    
	@Override
	public void onStart() {
		super.onStart();
		
		// Listens for CONNECTIVITY_ACTION only between onStart and onStop; the receiver itself is
		// created in onCreate.
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectivityActionReceiver, wifiFilter);

	}
	
	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(mConnectivityActionReceiver);
	}
	
	
	@Override
	protected void onPause() {
		// Marks the app paused, so multi_panel_interaction defers its work to onResume through
		// SharedState key 6.
		super.onPause();
		RiscoApplication.setPaused(true);
		
		JPushInterface.onPause(this);
		// Blocks screen changes until onResume.
		canChangeScreens = false;

		// Both receivers are registered in onResume, so each pause removes exactly what the
		// matching resume added. Status auto-refresh stops with them.
		unregisterReceiver(notificationMessageReceiver);

		unregisterReceiver(systemStatusBroadcastReceiver);
		RGSystem.getInstance().stopAutoStatusRefresh();
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs the day-change cleanup once per flag. Deletion runs on a new thread only when the
		// top fragment is not a camera fragment and no alarm is active; otherwise it is dropped
		// for this instance.
		if(mShouldDeleteVideos)
		{
			mShouldDeleteVideos = false;
			
			List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
			
			if(fragmentList!=null && fragmentList.size()>0 && 
			   !(fragmentList.get(fragmentList.size()-1) instanceof CameraFragment) && 
			   !alarmManager.isAlarmActivated())
			{
				Thread  video = new Thread(new Runnable() {
	
	            		@Override
	            		public void run() {
	            			VideoEventManager.deleteVideoFiles(mWeakActivity.get());
	            		}
	                });
	            	
					video.start();
			}
		}
        
		// Fragment commits are allowed again, so the alarm code may run.
		mHasSavedState = false;  
		// Recreates the user singleton if it is gone, before the user details are read below.
		if(RGUser.getInstance()==null)
		{
			RGUser.initialize(this);
		}

		// Example: the first resume after onCreate only sets hasResumedBefore; returning from
		// another app later calls getHAData to refresh devices.
		if (RGUser.getInstance().getUserDetails() != null && RGUser.getInstance().getUserDetails().ZWaveHAPresent) {
            if (hasResumedBefore) {
                getHAData();
            }
            hasResumedBefore = true;
		}
		
		JPushInterface.onResume(this);

		canChangeScreens = true;

 		IntentFilter systemStatusFilter = new IntentFilter("risco.system.status.broadcast");
		registerReceiver(systemStatusBroadcastReceiver, systemStatusFilter);
		
		// we check if the message is a important message - that means we want to show as popup 
		// or is a note message - means we want to show it as note
 		IntentFilter notificationMessageFilter = new IntentFilter("risco.multi.panel.message");
		registerReceiver(notificationMessageReceiver, notificationMessageFilter);

    	RGSystem.getInstance().startAutoStatusRefresh();
    	RGSystem.getInstance().refreshIPCamerasInfo();
        
		// Re-applies the screen title after resume; a non-positive ID leaves the current title.
		int actionBarTextId = SharedState.getActionBarTitleStringResourceId();
		if(actionBarTextId>0)
		{
			setTitle(getString(actionBarTextId));
		}
		
		RiscoApplication.setPaused(false);
		// Runs work queued under key 6 by onFragmentInteraction while the app was paused. This
		// happens after receivers and refresh are active again.
		Runnable run = SharedState.getInstance().getMapRunnable(6);
		if(run!=null)
		{
			run.run();
        }
	}
	
	@Override
	protected void onPostResume() {


		super.onPostResume();
                // Checked after resume so fragment commits are allowed. It matches the overlay to
                // the switched panel's status, skipped when isFeenstraDesign() is true.
                if(isAfterPanelSwitch && !RGSystem.getInstance().isFeenstraDesign()){
                    if(RGSystem.getInstance().getSystemStatusCode() == RGSystem.SystemStatusCode.ALARM){
                        dismissHelpDialog();
                        alarmManager.startAlarmScreen();
                    }
                    else{
                        alarmManager.removeAlarmScreen();
                    }

                }
        isAfterPanelSwitch = false;

        // Leaves the rule editor only after resume, when popping the back stack can no longer hit
        // a saved-state commit.
        if (isAfterRuleSave) {
            //In this case we save the rule and returning to automation fragment
            getSupportFragmentManager().popBackStack();
        }
        isAfterRuleSave = false;
    }

    private void getHAData() {
        // Starts a home-automation device fetch with this activity and a null second argument.
        RGSystem.getInstance().getHaManager().getHADevices(this, null);
    }

	private void populateMenu() {
		// Rebuilds the menu from the current panel status and design variant, records that status
		// in mMenuHasPanel, and attaches a new adapter.
		boolean hasPanel = RGSystem.getInstance().getSystemStatus() != null;
		mMenuHasPanel = hasPanel;
		if (RGSystem.getInstance().isFalckDesign()) {
			navDrawerItems = NavigationMenuControllerFalck.getMenuItems(getApplicationContext(), hasPanel);
		} else if (RGSystem.getInstance().isFeenstraDesign()) {
			navDrawerItems = NavigationMenuControllerFeenstra.getMenuItems(getApplicationContext(), hasPanel);
		} else {
			navDrawerItems = com.fendavel.irisco.navigation.NavigationMenuController.getMenuItems(getApplicationContext(), hasPanel);
		}

    	adapter = new NavigationDrawerListAdapter(getApplicationContext(), navDrawerItems);
		mDrawerList.setAdapter(adapter);
		mDrawerLayout.invalidate();
		// History gets twice the action-bar height as top padding (for example 112 instead of 56
		// when the bar is 56 px); every other screen gets one bar height.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_container);
		int actionBarSize = ConstantsRisco.getActionBarSize(this);
		if (f instanceof HistoryFragment) {
			mFrameLayoutMenu.setPadding(0, actionBarSize * 2, 0, 0);
		} else {
			mFrameLayoutMenu.setPadding(0, actionBarSize, 0, 0);
		}
	}
	
	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
	ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view fragment

			displayView(position);
			// After a click on the last row, its check mark is moved back to the previously
			// selected row. oldNavigationPosition still takes the clicked position.
			if (position == parent.getCount() - 1) {
				mDrawerList.setItemChecked(position, false);		
				mDrawerList.setItemChecked(oldNavigationPosition, true);
			}
			oldNavigationPosition = position;
		}
	}

    protected void showHelpDialog() {
    	// Uses the cached security fragment, or finds it by tag. The tag can also hold a
    	// DetectorsFragment, so the instanceof check keeps the cache limited to security screens.
    	Fragment f = fragmentSecurityElement;
		
    	if (fragmentSecurityElement == null) {
			f = getSupportFragmentManager().findFragmentByTag(FRAGMENT_SECURITY_ELEMENT_TAG);
			if (f instanceof SecurityScreenFragment)
				fragmentSecurityElement = (SecurityScreenFragment)f;
		}
    	    	
    	helpDialog = new HelpDialog(this, fragmentSecurityElement);
    	helpDialog.show();
	}

	protected void dismissHelpDialog() {
		// Dismisses only a dialog that is showing, but always drops the reference.
		if(helpDialog!=null && helpDialog.isShowing()) {
			helpDialog.dismiss();
		}

		helpDialog = null;
	}

    private void showMultiPanelScreen()
    {
        // Pushes the panel list onto the back stack, hides help and the panel icon while it shows,
        // and sets the panels title with no saved pre-drawer title.
        MultiPanelFragment fragment = new MultiPanelFragment(null);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

        //No help or logout if in the multi panel screen
        shouldShowHelp = false;
        invalidateOptionsMenu();
        setTitle(getString(R.string.panels));
        SharedState.setActionBarTitleStringResourceId(R.string.panels);
        SharedState.setActionBarTitleStringResourceIdBeforeMenuOpen(-1);

        isBaseFragmentShown = false;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
		if (isBaseFragmentShown && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			getMenuInflater().inflate(R.menu.main_with_help, menu);

			boolean hasPanel = RGSystem.getInstance().getSystemStatus() != null;

				//help button should be shown only if there's a panel.
				if(!hasPanel){
					menu.removeItem(R.id.menuItemHelpDialog);
				}
		} else {
			getMenuInflater().inflate(R.menu.main, menu);
		}
        return super.onCreateOptionsMenu(menu);
    }
	   

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	if(mDrawerLayout !=null)
		{
			// Refreshes item visibility on each invalidateOptionsMenu. Items hide while the drawer
			// is open; the help item also hides when canPerformPerimeterArm() is true.
			boolean isDrawerOpen = mDrawerLayout.isDrawerOpen(mFrameLayoutMenu);

			MenuItem helpMenuItem;
			if(menu.findItem(R.id.menuItemHelpDialog)!=null)
			{
				helpMenuItem = menu.findItem(R.id.menuItemHelpDialog);
				helpMenuItem.setVisible(!isDrawerOpen && shouldShowHelp && !RGSystem.getInstance().canPerformPerimeterArm());
				designController.setActionBarMenuIconColor(helpMenuItem, R.drawable.help_icon);
			}
			
			MenuItem multiPanelMenuItem;
			if(menu.findItem(R.id.menuItemMultiPanel)!=null)
			{
				multiPanelMenuItem =menu.findItem(R.id.menuItemMultiPanel);
				int panelImageId = getPanelImageResourceId();

				multiPanelMenuItem.setIcon(panelImageId);
				// The panel icon is tinted with icons_color before the design controller applies
				// its own color.
				multiPanelMenuItem.getIcon().setColorFilter(getResources().getColor(R.color.icons_color), PorterDuff.Mode.SRC_IN);
				multiPanelMenuItem.setVisible(!isDrawerOpen && shouldShowHelp);
				designController.setActionBarMenuIconColor(multiPanelMenuItem, panelImageId);
			}
		}
        
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Maps the user's stored panel-image name to a drawable using its last character. It falls
     * back to, and stores, multi_panel_icon0 when there is no name or no matching icon.
     */
    public static int getPanelImageResourceId(){
        int imageRes = -1;
        String panelImage = RGUser.getInstance().getPanelImage();
        if(panelImage!=null){
            // Example: "multi_panel_icon3" ends in '3', giving index 3 and multi_panel_icon3. A
            // trailing 'x' gives numeric value 33, which has no case, so the result stays -1.
            imageRes = getImageIDFromIndex(Character.getNumericValue(panelImage.charAt(panelImage.length()-1)));
        }

        if(imageRes==-1){
            RGUser.getInstance().setPanelImage("multi_panel_icon0");
            imageRes = R.drawable.multi_panel_icon0;
        }

        return imageRes;
    }
	   
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		
		if (item.getItemId() == R.id.menuItemHelpDialog) {
			showHelpDialog();
			return true;
		} else if (item.getItemId() == R.id.menuItemMultiPanel) {
			showMultiPanelScreen();
			return true;
		}

		
		return super.onOptionsItemSelected(item);
	}
	
    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);

		// Landscape hides chrome and locks the drawer shut. Portrait restores the system UI and
		// unlocks the drawer only when no alarm is active, so the drawer stays locked during an
		// alarm.
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			hideViewsOnLandscape();
			
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		else if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT)
		{
			getWindow().getDecorView().setSystemUiVisibility( 0);
			showViewsOnPortrait();  
			
			if (!alarmManager.isAlarmActivated()) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		}
	}

    private void hideViewsOnLandscape() {
        dismissHelpDialog();
        closeDrawer();

        // During an alarm, a video playing in the event-log or camera fragment takes priority over
        // the overlay. Otherwise a focused alarm fragment expands to the landscape alarm view, and
        // in other cases the overlay is hidden.
        if (!RGSystem.getInstance().isFeenstraDesign() && alarmManager.isAlarmActivated()) {
            boolean playingVideo = false;

            CameraFragment cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag(
                    CameraFragment.CameraScreenType.CAMERA_TYPE.name());// second fragment
            if (cameraFragment == null) { //try to find the fragment for the video events
                cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag(
                        CameraFragment.CameraScreenType.EVENT_LOG_TYPE.name());
            }

            CameraFragment eventLogFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag(
                    CameraFragment.CameraScreenType.EVENT_LOG_TYPE.name());
            // The camera-type fragment is looked up first, with the event-log fragment as
            // fallback. Playback in either one counts as playing video.
            if (eventLogFragment != null)
                playingVideo = eventLogFragment.isPlaying();

            if ((cameraFragment != null && !playingVideo)) {
                playingVideo = cameraFragment.isPlaying();
            }
            if (this.focusedCameraFragmentType == CameraFragment.CameraScreenType.ALARM_TYPE && !playingVideo) {
                alarmManager.showAlarmOnLandscape();
            } else {
                alarmManager.getSurfingAlarmLayout().setVisibility(View.GONE);
            }
        }
    }



    private void showViewsOnPortrait() {
        if (!RGSystem.getInstance().isFeenstraDesign() && alarmManager.isAlarmActivated()) {
            boolean isPlayingVideo = false;

            CameraFragment cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag(
                    CameraFragment.CameraScreenType.CAMERA_TYPE.name());// second fragment
            if (cameraFragment == null) { //try to find the fragment for the video events
                cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag(
                        CameraFragment.CameraScreenType.EVENT_LOG_TYPE.name());
            }

            CameraFragment eventLogFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag(
                    CameraFragment.CameraScreenType.EVENT_LOG_TYPE.name());
            if (eventLogFragment != null)
                isPlayingVideo = eventLogFragment.isPlaying();

            if ((cameraFragment != null && !isPlayingVideo)) {
                isPlayingVideo = cameraFragment.isPlaying();
            }
            // Portrait mirrors landscape: the full alarm view hides the action bar, while playing
            // video or another focused fragment keeps the overlay minimized with the bar shown.
            if (this.focusedCameraFragmentType == CameraFragment.CameraScreenType.ALARM_TYPE && !isPlayingVideo) {
                alarmManager.showAlarmOnPortrait();
                getActionBar().hide();
            } else {
                alarmManager.getSurfingAlarmLayout().setVisibility(View.VISIBLE);
                alarmManager.getSurfingAlarmLayout().minimize();
                getActionBar().show();
            }
        } else if (RGSystem.getInstance().isFeenstraDesign()) {
            getActionBar().show();
        }
    }

    @Override
    public void onScheduleChanged(int timeout, RiscoProtoBuffer.Schedule schedule) {
        // Forwards the edited schedule to the rule editor registered under the "RuleFragment" tag;
        // nothing happens when that fragment is not present.
        RuleFragment fragment = (RuleFragment) getSupportFragmentManager().findFragmentByTag("RuleFragment");
        if(fragment!=null)
        {
            fragment.updateSchedule(schedule);
        }
    }

    @Override
    public void onActionAddressChanged(int index, RiscoProtoBuffer.ActionAddress actionAddress) {
        RuleFragment fragment = (RuleFragment) getSupportFragmentManager().findFragmentByTag("RuleFragment");
        if(fragment!=null)
        {
            // Updates the action address at the given index in the open rule editor.
            fragment.updateActionAddress(index, actionAddress);
        }
    }

    @Override
    public void onRuleSaved() {
        // The pop is deferred to onPostResume rather than done from this callback.
        isAfterRuleSave = true;
    }

    private void displayView(final int fPosition) {

		// Opens the screen for a drawer position. Each design variant has its own copy with its
		// own menu ID constants. A null fragment (logout) only closes the drawer.
		if (!this.canChangeScreens)
			return;

		if (RGSystem.getInstance().isFalckDesign()) {
			displayViewForFalck(fPosition);
			return;
		} else if (RGSystem.getInstance().isFeenstraDesign()) {
			displayViewForFeenstra(fPosition);
			return;
		}

		// fPosition indexes the current navDrawerItems and must be in range; the item's ID, not
		// the position, picks the screen.
		int navItemId = navDrawerItems.get(fPosition).getId();

		boolean isSecurityScreen = isBaseFragmentShown;
		
		isBaseFragmentShown = false;
		boolean hasSystemStatus = RGSystem.getInstance().getSystemStatus() != null;
		boolean hasPanel = hasSystemStatus;

		// A menu built without a panel keeps every branch here in no-panel mode, even if status
		// has arrived since.
		if(!mMenuHasPanel)
		{
			hasPanel = false;
		}
		
		// Without a panel no alarm can be shown, so any overlay is removed.
		if(!hasPanel && !RGSystem.getInstance().isFeenstraDesign())
		{
			alarmManager.removeAlarmScreen();
		}
		
		Fragment fragment = null;
		
		switch (navItemId) {
		case com.fendavel.irisco.navigation.NavigationMenuController.ID.SECURITY:
			fragment = new SecurityScreenFragment();
			fragmentSecurityElement = (SecurityScreenFragment)fragment;
			isBaseFragmentShown = true;
			break;
		case com.fendavel.irisco.navigation.NavigationMenuController.ID.CAMERAS:
			// Without a panel, this entry becomes the base screen: it gets the security tag and
			// the help menu.
			if(!hasPanel)
			{
				isBaseFragmentShown = true;
			}
			fragment = DetectorsFragment.newInstance(true); // Get Status
			break;
		case com.fendavel.irisco.navigation.NavigationMenuController.ID.DETECTORS:
			fragment = DetectorsFragment.newInstance(false); // Don't Get Status
			break;
		case com.fendavel.irisco.navigation.NavigationMenuController.ID.AUTOMATION:
			Bundle garageDoorControlBundle = new Bundle();
			garageDoorControlBundle.putBoolean("IS_DOOR_LOCK", false);
			fragment = new AutomationFragment();
			fragment.setArguments(garageDoorControlBundle);;
			break;
		case com.fendavel.irisco.navigation.NavigationMenuController.ID.HOME_AUTOMATION:
			HAManager haManager = RGSystem.getInstance().getHaManager();

			// Example: Z-Wave present, 4 devices and exactly 1 group opens that group's device
			// list directly. Two groups, or no devices, open the group list instead.
			if (RGUser.getInstance().getUserDetails().ZWaveHAPresent && haManager.getDevices() != null && haManager.getDevices().size() > 0
					&& haManager.getGroups() != null && haManager.getGroups().size() == 1) {
				Bundle devicesBundle = new Bundle();
                devicesBundle.putSerializable("GROUP", (Serializable) haManager.getGroups().get(0));
                fragment = new DevicesListFragment();
                fragment.setArguments(devicesBundle);
            } else {
                fragment = new GroupsListFragment();
            }
			break;
		case com.fendavel.irisco.navigation.NavigationMenuController.ID.EVENT_HISTORY:
			fragment = new HistoryFragment();
			break;
		case com.fendavel.irisco.navigation.NavigationMenuController.ID.NOTIFICATIONS:
            fragment = new NotificationFragment();
            break;
		case com.fendavel.irisco.navigation.NavigationMenuController.ID.SYSTEM_SETTINGS:
			fragment = new SettingsFragment();
			break;
		case com.fendavel.irisco.navigation.NavigationMenuController.ID.LOGOUT:
			//set isBaseFragmentShown to true - so after the user press log out if we submit we will not 
			//navigate to history fragment
			if(isSecurityScreen)
			{
				// Logout shows no new fragment. Restoring the flag keeps the current security
				// screen marked as base, so later back presses and menus behave as before the
				// dialog.
				isBaseFragmentShown = true;
			}
			
			showLogOutDialog(null);
			break;
		}
		
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Clears the whole back stack synchronously before the replace, so the new screen
			// becomes the root.
			fragmentManager.popBackStackImmediate(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);

			// Base screens are tagged so showHelpDialog and onCreate can find them again.
			// commitAllowingStateLoss lets this run even after state was saved.
			if(isBaseFragmentShown)
			{
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, FRAGMENT_SECURITY_ELEMENT_TAG).commitAllowingStateLoss();
			}
			else
			{
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
			}
			
			shouldShowHelp = true;//default behavior
			mDrawerToggle.setDrawerIndicatorEnabled(true);

			invalidateOptionsMenu();
			
			// Asks the system layer to fetch status from the panel for the new screen.
			RGSystem.getInstance().setShouldGetStatusFromPanel(true);

			mDrawerList.setItemChecked(fPosition, true);


			// setSelection is posted so it runs after the list has taken the check state.
			mDrawerList.post(new Runnable() {
		        @Override
		        public void run() {
		        	mDrawerList.setSelection(fPosition);
		        }
		    });
			
            
			// The title also becomes the SharedState title ID, and the pre-drawer ID is reset to
			// -1 so onDrawerClosed keeps this title.
			setTitle(navDrawerItems.get(fPosition).getTitle().toUpperCase(Locale.getDefault()));
			SharedState.setActionBarTitleStringResourceId(navDrawerItems.get(fPosition).getTitleStringResourceId());
           	SharedState.setActionBarTitleStringResourceIdBeforeMenuOpen(-1);
           	
			mActionBarIsShowing = true;
			mDrawerLayout.closeDrawer(mFrameLayoutMenu);
		} else {

			// The bar is marked visible even when no fragment changes, so closing the drawer does
			// not hide it.
			mActionBarIsShowing = true;
			mDrawerLayout.closeDrawer(mFrameLayoutMenu);
		}
				
	}

    private void displayViewForFalck(final int fPosition) {

		// Variant used when isFalckDesign() is true. It skips the canChangeScreens and
		// mMenuHasPanel checks, which displayView has already passed or does not apply, and adds
		// door-lock and good-advice items.
		int navItemId = navDrawerItems.get(fPosition).getId();

		boolean isSecurityScreen = isBaseFragmentShown;

		isBaseFragmentShown = false;
		boolean hasPanel = RGSystem.getInstance().getSystemStatus() != null;

		if(!hasPanel && !RGSystem.getInstance().isFeenstraDesign())
		{
			alarmManager.removeAlarmScreen();
		}

		Fragment fragment = null;

		switch (navItemId) {
			case NavigationMenuControllerFalck.ID.SECURITY:
				fragment = new SecurityScreenFragment();
				fragmentSecurityElement = (SecurityScreenFragment)fragment;
				isBaseFragmentShown = true;
				break;
			case NavigationMenuControllerFalck.ID.CAMERAS:
				if(!hasPanel)
				{
					isBaseFragmentShown = true;
				}
				fragment = DetectorsFragment.newInstance(true); // Get Status
				break;
			case NavigationMenuControllerFalck.ID.DETECTORS:
				fragment = DetectorsFragment.newInstance(false); // Don't Get Status
				break;
			case NavigationMenuControllerFalck.ID.AUTOMATION:
				Bundle garageDoorControlBundle = new Bundle();
				garageDoorControlBundle.putBoolean("IS_DOOR_LOCK", false);
				fragment = new AutomationFragment();
				fragment.setArguments(garageDoorControlBundle);;
				break;
			case NavigationMenuControllerFalck.ID.HOME_AUTOMATION:
				HAManager haManager = RGSystem.getInstance().getHaManager();

				if (RGUser.getInstance().getUserDetails().ZWaveHAPresent && haManager.getDevices() != null && haManager.getDevices().size() > 0
						&& haManager.getGroups() != null && haManager.getGroups().size() == 1) {
					Bundle devicesBundle = new Bundle();
					devicesBundle.putSerializable("GROUP", (Serializable) haManager.getGroups().get(0));
					fragment = new DevicesListFragment();
					fragment.setArguments(devicesBundle);
				} else {
					fragment = new GroupsListFragment();
				}
				break;
			// Door locks share AutomationFragment with the automation entry; the IS_DOOR_LOCK
			// argument selects which set it shows.
			case NavigationMenuControllerFalck.ID.DOOR_LOCK:
				Bundle doorLock = new Bundle();
				doorLock.putBoolean("IS_DOOR_LOCK", true);
				fragment = new AutomationFragment();
				fragment.setArguments(doorLock);;
				break;
			case NavigationMenuControllerFalck.ID.EVENT_HISTORY:
				fragment = new HistoryFragment();
				break;
            case NavigationMenuControllerFalck.ID.GOOD_ADVICE:
                fragment = GoodAdvicesFragment.newInstance();
                break;
            case NavigationMenuControllerFalck.ID.NOTIFICATIONS:
                fragment = new NotificationFragment();
                break;
            case NavigationMenuControllerFalck.ID.SYSTEM_SETTINGS:
				fragment = new SettingsFragment();
				break;
			case NavigationMenuControllerFalck.ID.LOGOUT:
				//set isBaseFragmentShown to true - so after the user press log out if we submit we will not
				//navigate to history fragment
				if(isSecurityScreen)
				{
					isBaseFragmentShown = true;
				}

				showLogOutDialog(null);
				break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Schedules removal of the whole back stack; it runs before the replace below, as
			// pending work in this manager runs in order.
			fragmentManager.popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);

			if (isBaseFragmentShown) {
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, FRAGMENT_SECURITY_ELEMENT_TAG).commitAllowingStateLoss();
			} else {
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
			}

			shouldShowHelp = true;//default behavior
			mDrawerToggle.setDrawerIndicatorEnabled(true);

			invalidateOptionsMenu();

			RGSystem.getInstance().setShouldGetStatusFromPanel(true);

			mDrawerList.setItemChecked(fPosition, true);


			mDrawerList.post(new Runnable() {
                            @Override
                            public void run() {
				mDrawerList.setSelection(fPosition);
                            }
			});


			setTitle(navDrawerItems.get(fPosition).getTitle().toUpperCase(Locale.getDefault()));
			SharedState.setActionBarTitleStringResourceId(navDrawerItems.get(fPosition).getTitleStringResourceId());
			SharedState.setActionBarTitleStringResourceIdBeforeMenuOpen(-1);

			mActionBarIsShowing = true;
			mDrawerLayout.closeDrawer(mFrameLayoutMenu);
		} else {

			mActionBarIsShowing = true;
			mDrawerLayout.closeDrawer(mFrameLayoutMenu);
		}

	}

    private void displayViewForFeenstra(final int fPosition) {

		// Variant used when isFeenstraDesign() is true. Its menu has no automation, door-lock,
		// advice or notification entries.
		int navItemId = navDrawerItems.get(fPosition).getId();

		boolean isSecurityScreen = isBaseFragmentShown;

		isBaseFragmentShown = false;
		boolean hasPanel = RGSystem.getInstance().getSystemStatus() != null;

		if(!hasPanel && !RGSystem.getInstance().isFeenstraDesign())
		{
			alarmManager.removeAlarmScreen();
		}

		Fragment fragment = null;

		switch (navItemId) {
			case NavigationMenuControllerFeenstra.ID.SECURITY:
				fragment = new SecurityScreenFragment();
				fragmentSecurityElement = (SecurityScreenFragment)fragment;
				isBaseFragmentShown = true;
				break;
			case NavigationMenuControllerFeenstra.ID.CAMERAS:
				if(!hasPanel)
				{
					isBaseFragmentShown = true;
				}
				fragment = DetectorsFragment.newInstance(true); // Get Status
				break;
			case NavigationMenuControllerFeenstra.ID.DETECTORS:
				fragment = DetectorsFragment.newInstance(false); // Don't Get Status
				break;
			case NavigationMenuControllerFeenstra.ID.HOME_AUTOMATION:
				HAManager haManager = RGSystem.getInstance().getHaManager();

				if (RGUser.getInstance().getUserDetails().ZWaveHAPresent && haManager.getDevices() != null && haManager.getDevices().size() > 0
						&& haManager.getGroups() != null && haManager.getGroups().size() == 1) {
					Bundle devicesBundle = new Bundle();
					devicesBundle.putSerializable("GROUP", (Serializable) haManager.getGroups().get(0));
					fragment = new DevicesListFragment();
					fragment.setArguments(devicesBundle);
				} else {
					fragment = new GroupsListFragment();
				}
				break;
			case NavigationMenuControllerFeenstra.ID.EVENT_HISTORY:
				fragment = new HistoryFragment();
				break;
			case NavigationMenuControllerFeenstra.ID.SYSTEM_SETTINGS:
				fragment = new SettingsFragment();
				break;
			case NavigationMenuControllerFeenstra.ID.LOGOUT:
				//set isBaseFragmentShown to true - so after the user press log out if we submit we will not
				//navigate to history fragment
				if(isSecurityScreen)
				{
					isBaseFragmentShown = true;
				}

				showLogOutDialog(null);
				break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);

			if (isBaseFragmentShown) {
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, FRAGMENT_SECURITY_ELEMENT_TAG).commitAllowingStateLoss();
			} else {
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
			}

			shouldShowHelp = true;//default behavior
			mDrawerToggle.setDrawerIndicatorEnabled(true);

			invalidateOptionsMenu();

			RGSystem.getInstance().setShouldGetStatusFromPanel(true);

			mDrawerList.setItemChecked(fPosition, true);
			// Selection is applied immediately here, not posted as in the other variants.
			mDrawerList.setSelection(fPosition);

			setTitle(navDrawerItems.get(fPosition).getTitle().toUpperCase(Locale.getDefault()));
			SharedState.setActionBarTitleStringResourceId(navDrawerItems.get(fPosition).getTitleStringResourceId());
			SharedState.setActionBarTitleStringResourceIdBeforeMenuOpen(-1);

			mActionBarIsShowing = true;
			mDrawerLayout.closeDrawer(mFrameLayoutMenu);
		} else {

			mActionBarIsShowing = true;
			mDrawerLayout.closeDrawer(mFrameLayoutMenu);
		}

	}
    
    private void closeDrawer() {
    	mDrawerLayout.closeDrawer(mFrameLayoutMenu);
    }
	
	@Override
	public void onFragmentInteraction(String string) {

		// Dispatches string messages from fragments. Unknown strings turn help back on; every
		// branch except the two that return refreshes the options menu.
		if (string.equals("remove_help_button")) {
			shouldShowHelp = false;
		} else if (string.equals("open_detectors_screen")) {
			displayView(2);
			return;
		} else if (string.equals("multi_panel_interaction")) {
		       // While paused, the reload is stored under SharedState key 6 and onResume runs it;
		       // otherwise alarm state, menu and item 0 are refreshed at once.
		       if(RiscoApplication.isPaused())
		        {
		        	Runnable run = new Runnable() {
						
						@Override
						public void run() {
							handleAlarm();
				            populateMenu();
				            displayView(0);
						}
					};
		        	SharedState.getInstance().setMapRunnable(6, run);
		        }
		        else
		        {
		        	handleAlarm();
		            populateMenu();
		            displayView(0);
		        }   
		            return;
		} else {
			shouldShowHelp = true;
		}

		invalidateOptionsMenu();
	}
	
	// to set menu arrow/drawer on action bar
	private void setActionBarArrowDependingOnFragmentsBackStack() {
		// An empty back stack shows the hamburger; any entry shows the back arrow. Returning to an
		// empty stack on a base screen restores its title, chosen by panel status.
		int backStackEntryCount = getSupportFragmentManager()
				.getBackStackEntryCount();
		mDrawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
		if (backStackEntryCount == 0 && isBaseFragmentShown) {

			boolean status = RGSystem.getInstance().getSystemStatus() != null;
			if(status)
			{
				setTitle(getResources().getString(R.string.nav_drawer_items));
				SharedState.setActionBarTitleStringResourceId(R.string.nav_drawer_items);
			}
			else
			{
				setTitle(getResources().getString(R.string.nav_drawer_items_1));
				SharedState.setActionBarTitleStringResourceId(R.string.nav_drawer_items_1);
			}
			SharedState.setActionBarTitleStringResourceIdBeforeMenuOpen(-1);
		}
	}
	
	private FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

		@Override
		public void onBackStackChanged() {
			setActionBarArrowDependingOnFragmentsBackStack();

			// setHomeAsUpIndicator needs API 18, so older devices keep the toggle's own indicator.
			if(Build.VERSION.SDK_INT>=18)
			{
				FragmentManager fragmentManager = getSupportFragmentManager();
				if (fragmentManager.getBackStackEntryCount() ==0)
				{
					if(designController!=null)
					{
						designController.setActionBarHamburgerIconColor(R.drawable.ic_drawer);
						getActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_drawer));
					}
				}
				else
				{
					designController.setActionBarHamburgerIconColor(R.drawable.arrow_left);
					getActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.arrow_left));
				}
			}
		}

	};
	
	@Override
	public void onBackPressed() {
		// canGoBack may block back or redirect it to item 0; only then does an open drawer get
		// closed before normal back handling.
		if (!canGoBack()) {
			return;
		}

		// if nav drawer is opened, hide the it on back button press
		if (mDrawerLayout.isDrawerOpen(mFrameLayoutMenu)) {
			mDrawerLayout.closeDrawer(mFrameLayoutMenu);
		} else {
			super.onBackPressed();
		}
	}

	public void showLogOutDialog(View view){
		String message = getString(R.string.logout_message);
		// The confirmation text warns about panel removal when any extra panels are stored. Logout
		// runs only on the positive button.
		MultiPanelManager multiPanelManager = new MultiPanelManager(this);
		ArrayList<ControlPanel> panels = multiPanelManager.getAllPanels();

		if(panels!=null && panels.size()>0)
		{
			message = getString(R.string.multi_panel_logout_message);
		}

		RiscoAlertDialog riscoAlertDialogLogout = new RiscoAlertDialog(this, getString(R.string.logout) , message , getString(R.string.ok), true);
		riscoAlertDialogLogout.setButtonListener(new RiscoAlertDialog.OnButtonPressedListener() {

			@Override
			public void onPositiveButtonPressed() {
				logout();
			}

			@Override
			public void onNegativeButtonPressed() {
			}
		});

		riscoAlertDialogLogout.show();
	}

	private void logout() {
		// Shows a loading dialog, then removes extra panels one at a time, always the first
		// remaining one, before the main logout. Any failure shows an error dialog.
		DialogManager.getInstance().showLoadingDialog(this, null);

		//First of all - we want to check if the user has MultiPanel panels
        //If he has one or more panel - he must remove them first
        MultiPanelManager multiPanelManager = new MultiPanelManager(this);
        ArrayList<ControlPanel> panels = multiPanelManager.getAllPanels();

		if(panels!=null && panels.size()>0)
		{
			ControlPanel controlPanel = panels.get(0);
			multiPanelManager.removePanel(controlPanel, new MultiPanelManager.MultiPanelManagerListener() {
				
				@Override
				public void onMultiPanelActionFailed(final String errorString, Object object) {
					MainScreen.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
				            String retString = GeneralMethods.stringFromErrorString(MainScreen.this, errorString);
			                showError(retString);
						}
					});
				}
				
				@Override
				public void onMultiPanelActionDone() {
					//Recursion - until we have panels remove them - and than call the logout comman
					MultiPanelManager multiPanelManager = new MultiPanelManager(MainScreen.this);
					// Re-reads the stored panels after each removal and reuses this listener.
					// Example: 3 panels cause three removals, then logoutFromMainPanel.
					ArrayList<ControlPanel> panels = multiPanelManager.getAllPanels();
					
					if(panels!=null && panels.size()>0)
					{
						ControlPanel controlPanel = panels.get(0);
				        multiPanelManager.removePanel(controlPanel, this);
					}
					else
					{
						logoutFromMainPanel();
					}
				}
			});
		}
		else
		{
			//Only the main panel left - call the logout command
			logoutFromMainPanel();
		}
        // Runs right after the removal or logout request is started, not after it completes.
        DesignController.clear();
	}

	private void logoutFromMainPanel()
	{
		// Logs out using the stored credentials, PIN and push registration ID. Callbacks may
		// arrive off the UI thread, which is why failures are posted back.
		WURequestClient wuRequestClient = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
		wuRequestClient.LogoutEx(RGSystem.getInstance().getPinCode(), RGUser.getInstance().getRegistrationIdForSending() , new WURequestClientListener() {
			
			@Override
			public void onRequestFailed(final String error, Object object) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
                        String retString = GeneralMethods.stringFromErrorString(MainScreen.this, error);
						showError(retString);
					}
				});
			}

			@Override
			public void onRequestDone(Object object) {
				if(object instanceof LogoutExResponse)
				{
					LogoutExResponse response = ((LogoutExResponse)object);

					// Success plus three connection or authorization rejection codes all end in
					// the login screen. Any other code is reported as an error by its name.
					TASError.TASErrorCode errorCode = response.LogoutExResult.code;

					//If socket related error - go back to login page
                    if(errorCode==TASError.TASErrorCode.ASNoError || errorCode==TASError.TASErrorCode.ASCPLostConnection || errorCode==TASError.TASErrorCode.ASCPNeverConnected
                       || errorCode == TASError.TASErrorCode.ASCPAuthRejectedRequest) {
						openLoginScreen(); 
					}
                    else {
						onRequestFailed(errorCode.toString(), null);
					}
				}
                else{
					onRequestFailed(getString(R.string.unexpexted_error), null);
				}
			}

		});
	}
	
	private void openLoginScreen(){
		// Dismisses the loading dialog and clears system and user state before the login screen
		// opens and this activity finishes.
		DialogManager.getInstance().dismissDialog();
		RGSystem.getInstance().logout();
		RGUser.getInstance().logout();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	private void showError(String error){
		// Replaces any open dialog with an error dialog titled by connection_error.
		DialogManager dialogManager = DialogManager.getInstance(); 
		dialogManager.dismissDialog();
        String connectionError = getString(R.string.connection_error);
		dialogManager.showErrorDialog(this, error, connectionError);
	}
	
	private void handleIncomingNotification(){
		// get the system manager for getting multisystem details

		String message = RGSystem.getInstance().getPendingMessage();
		// Reads the pending message back from RGSystem. A non-zero priority means a popup with a
		// confirm button; zero means a note-style dialog.
		String panelID = RGSystem.getInstance().getPendingPanel();
		boolean isPopup = RGSystem.getInstance().getPendingEventPriority() != 0;
		if(message!=null && message.length()>0 && panelID!=null && panelID.length()>0){
			MultiPanelManager multiPanelManager = new MultiPanelManager(this);
			final ControlPanel cp = multiPanelManager.getPanelForPanelId(panelID);
			if(cp != null) {
				String messageWithIDName = getString(R.string.multi_panel_message, message, cp.getUsername());
				// Any earlier notification dialog is dismissed first, so only the newest one
				// shows.
				if(mAlertDialogNotification!=null){
					mAlertDialogNotification.dismiss();
				}
				if(isPopup) {
					String buttonText = getString(R.string.yes);
					String title = getString(R.string.multi_panel_title, cp.getUsername());
					mAlertDialogNotification = new RiscoAlertDialog(this, title, messageWithIDName, buttonText, true);
				} else {
					//Show the message as note - so change dialog style
					mAlertDialogNotification = new RiscoAlertDialog(this, messageWithIDName);
				}

				mAlertDialogNotification.setButtonListener(new RiscoAlertDialog.OnButtonPressedListener() {
					
					@Override
					public void onNegativeButtonPressed() {
					}
					
					@Override
					public void onPositiveButtonPressed() {
						// Only if the user pressed on a panel that he is not in it - should start switch to it
						if(!cp.getUsername().equals(RGUser.getInstance().getUserName()))
					    {
                            mAlertDialogNotification.dismiss();
                            DialogManager.getInstance().showLoadingDialog(MainScreen.this, getString(R.string.loading));
                            //switch to the new panel
                            MultiPanelSwitcher multiPanelSwitcher = new MultiPanelSwitcher();
                            multiPanelSwitcher.switchToNewPanel(cp.getUsername(), MainScreen.this, MainScreen.this );
						}
					}
	
				});
				mAlertDialogNotification.show();
			}
		}
	}

	@Override
	public void onPanelSwitchDone() {
		// Switch callbacks may arrive off the UI thread. On success the menu is rebuilt and item 0
		// shown, and onPostResume then aligns the alarm overlay.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogManager.getInstance().dismissDialog();
				dismissHelpDialog();
                populateMenu();
                displayView(0);
                isAfterPanelSwitch = true;
			}
		});
	}

	@Override
	public void onPanelSwitchFailed(String errorString) {
    	// A null error falls back to the generic unexpected-error text.
    	if (errorString == null) 
    		errorString = getString(R.string.unexpexted_error);
    	
		DialogManager.getInstance().showErrorDialog(this, errorString, getString(R.string.connection_error));
	}

	@Override
	public void setNewCameraFragmentFocus(CameraFragment.CameraScreenType claimingFragmentType) {
		this.focusedCameraFragmentType = claimingFragmentType;
	}

	public void shouldLockDrawerSwipe(boolean lock) {
		mDrawerLayout.setDrawerLockMode( lock ?
				DrawerLayout.LOCK_MODE_LOCKED_CLOSED :
				DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission callbacks share SharedState's runnable map, keyed by request code. Stored
		// work runs only when the first result is granted; denial or an empty result array does
		// nothing.
		Runnable run = SharedState.getInstance().getMapRunnable(requestCode);
			
		if(grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			if (run!=null) {
				runOnUiThread(run);
			}
		}
	}

	private BroadcastReceiver systemStatusBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each status broadcast re-evaluates alarm state; the receiver is registered only
			// between onResume and onPause.
			handleAlarm();
		}
	};

    @Override
    public void doOnUnregisteredError(String s) {
        LogDebug.i(TAG, "doOnUnregisteredError, errorId=" + s + "");
    }

    @Override
    public void doOnRegisteredError(String s) {
        LogDebug.i(TAG, "doOnRegisteredError, errorId=" + s + "");

        // With attempts starting at 1 and a max of 3, errors at counts 1, 2 and 3 each trigger a
        // re-init. A fourth error stops, giving four init calls in all.
        if(mPushWooshRegistrationAtempts <= kPushWooshRegistrationAtemptsMax) {
            mPushWooshRegistrationAtempts++;
            PushFragment.init(this);
        }
    }

    @Override
    public void doOnRegistered(String s) {
        LogDebug.i(TAG, "doOnRegistered, registrationId=" + s + "");
    }

    @Override
    public void doOnMessageReceive(String s) {
        LogDebug.i(TAG, "doOnMessageReceive, message=" + s + "");
    }

    @Override
    public void doOnUnregistered(String s) {
        LogDebug.i(TAG, "doOnUnregistered, message=" + s + "");
    }

	private void registerToGCM() {
		// Two package names skip push registration entirely.
		String packageName = getPackageName();
        if(packageName.equals( "com.fendavel.feenstra" ) || packageName.equals( "com.fendavel.feenstra.beveiliging" )) {
            return;
        }

        // Without Play Services, JPush is configured instead of GCM.
        if(!RGUser.checkPlayServices(this)){
            LogDebug.i(TAG, "registerToGCM, no Play Services available, Configuring Jpush");
            RiscoApplication.configureJPush(getApplicationContext());
            return;
        }

		//show error dialog
		RGUser.getInstance().setRegisterListener(new RGUser.OnGCMRegistrationFailedListener() {

			@Override
			public void OnGCMRegistrationFailed(String error) {
				// The weak reference may be empty once the activity is gone, and then no dialog is
				// shown.
				final Activity mainScreen = mWeakActivity.get();
				if (mainScreen == null)
					return;
				
				DialogManager.getInstance().showErrorDialog(mainScreen, error , null);
			}
		});

		RGUser.getInstance().registerToGCM();
	}

	public void setMenuPadding(int left, int top, int right, int bottom) {
		mFrameLayoutMenu.setPadding(left, top, right, bottom);
	}

	public void setUndefinedOrientation() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public boolean canGoBack() {
		// Back is blocked by a full-screen alarm, during pause, and for the camera screen in
		// landscape unless its walkthrough is open.
		if (alarmManager.isAlarmActivated()) {
			if (!alarmManager.isAlarmMinimized())
				return false;
		}
		
		if (canChangeScreens == false)
			return false;

		// Example: on a non-base screen with an empty back stack, back opens item 0 instead of
		// leaving the activity.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !isBaseFragmentShown) {
			displayView(0);
			return false;
		}

		// in case of landscape orientation - disable move backwards
		// must to press arraow in order to go backwards
		if (getSupportFragmentManager().findFragmentByTag(CameraFragment.CameraScreenType.CAMERA_TYPE.name()) != null
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			// allow to go back if the walkthrough is shown
			WalkthroughFragment walkthrough = (WalkthroughFragment) getSupportFragmentManager().findFragmentByTag("WalkthroughFragment");
			
			if (walkthrough != null) {
				return true;
			}
			
			return false;
		}

		return true;
	}

	public AlarmManager getAlarmManager() {
		return alarmManager;
	}

	private BroadcastReceiver notificationMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing system singleton means no session, so the broadcast is ignored.
			RGSystem systemManager = RGSystem.getInstance();
			if(systemManager!=null){
				handleIncomingNotification();
			}
		}
	};

	private void handleAlarm() {
		
		// Skipped after state is saved, and always when isFeenstraDesign() is true. In alarm it
		// starts the overlay or restarts it for a new event; otherwise it removes any active
		// overlay and clears the flag.
		if(mHasSavedState) return;
		if(!RGSystem.getInstance().isFeenstraDesign())
		{
			if(RGSystem.getInstance().getSystemStatusCode() == RGSystem.SystemStatusCode.ALARM)
			{
				if(!alarmManager.isAlarmActivated())
				{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					onAlarmStarted();
				}
				else
				{
					TCPLogRecord alarmEvent = alarmManager.getAlarmEvent();
					TCPLogRecord lastAlarmEvent = RGSystem.getInstance().getLastAlarmEvent();
					
					if(lastAlarmEvent!=null)
					{
						// Events are compared by SourceID and LogTime. Example: an active alarm
						// from source 5 followed by a last event from source 7 swaps the event,
						// detaches the old camera listener and restarts the overlay.
						if (alarmEvent == null ||
						    alarmEvent.SourceID !=  lastAlarmEvent.SourceID || 
						    !alarmEvent.LogTime.equals(lastAlarmEvent.LogTime))
						{
                            alarmManager.setAlarmEvent(lastAlarmEvent);
                            
							if(alarmManager.getAlarmFragment() != null) {
								alarmManager.getAlarmFragment().setCameraViewListener(null);
							}
							
							onAlarmStarted();
						}
					}
				}
			}
			else
			{
				if(alarmManager.isAlarmActivated()) {
					onAlarmStopped();
				}

				// Cleared even when no overlay was shown, so the next ALARM status starts fresh.
				alarmManager.setAlarmActivated(false);
			}
		}

	}

	public void actionBarShow() {
		// A lock from actionBarLock makes both show and hide do nothing; a missing bar is ignored.
		if(mActionBarLocked)
		{
			return;
		}
		
		ActionBar actionBar = getActionBar(); 
		if (actionBar == null)
		{
			return;
		}
		actionBar.show();
	}
	
	public void actionBarHide() {
		
		if(mActionBarLocked)
		{
			return;
		}
		
		ActionBar actionBar = getActionBar(); 
		if (actionBar == null)
		{
			return;
		}
		actionBar.hide();
	}
    
	public void actionBarLock(boolean lock) {
		mActionBarLocked = lock;
	}

    public boolean isDrawerOpen(){
        return mDrawerLayout.isDrawerOpen(mFrameLayoutMenu);
    }

    public static int getImageIDFromIndex(int index){
        int imageId = -1;
        // Indexes 0 to 4 map to the five panel icons; anything else returns -1 for the caller's
        // fallback.
        switch (index){
            case 0:
                imageId = R.drawable.multi_panel_icon0;
                break;
            case 1:
                imageId = R.drawable.multi_panel_icon1;
                break;
            case 2:
                imageId = R.drawable.multi_panel_icon2;
                break;
            case 3:
                imageId = R.drawable.multi_panel_icon3;
                break;
            case 4:
                imageId = R.drawable.multi_panel_icon4;
                break;
        }
        return imageId;
    }
}
