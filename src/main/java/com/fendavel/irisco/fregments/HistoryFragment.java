/*
 * Shows the cached panel event log in a sticky-header recycler list, filtered by three action-bar
 * tabs: all events, Priority 1 records and Priority 0 records. logEvents is loaded once in
 * onCreate. Each tab pick, and each "risco.eventlog.bradcast" broadcast, filters it into a new
 * list and passes that through updateData to the data provider and adapter. Tapping the load-more
 * row requests the next page from the server; a good reply is added to RGSystem, and the list is
 * only rebuilt by a later tab change or broadcast. Tapping an event either fetches its video and
 * opens a camera screen, or asks to report it to the monitoring station. onCreateView has to run
 * first, because tab and broadcast handling use recyclerView, adapter and itemDecoration.
 */
package com.fendavel.irisco.fregments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltanix.wurequest.client.GetCPEventLogExWithPagingResponse;
import com.eltanix.wurequest.client.MSDHandleResponse;
import com.eltanix.wurequest.client.SoapDate;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TCPLogRecord;
import com.eltanix.wurequest.client.VideoEvent;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.MainScreen;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dataproviders.DataProviderFactory;
import com.fendavel.irisco.dataproviders.base.HistoryDataProviderBase;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.viewholders.HistoryListItemHeaderViewHolder;
import com.fendavel.irisco.viewholders.HistoryListItemViewHolder;
import com.fendavel.irisco.viewholders.LoadMoreItemViewHolder;
import com.fendavel.irisco.viewmodels.HistoryHeaderViewModel;
import com.fendavel.irisco.viewmodels.HistoryItemViewModel;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;
import com.fendavel.iriscomodulelib.module.VideoEventManager;

import java.util.ArrayList;

import lannetor.base.IViewHolderFactory;
import lannetor.listeners.RecyclerItemClickListener;
import lannetor.stickyheaders.adapters.RecyclerViewEndlessStickyHeadersAdapter;
import lannetor.stickyheaders.helpers.LayoutManagerProvider;
import lannetor.stickyheaders.itemdecoration.RecyclerSimpleHeadersDecoration;

/**
 * Receives three kinds of callback: replies to paged event-log requests, video lookups for tapped
 * events, and the confirm button of the report dialog.
 */
public class HistoryFragment extends Fragment implements WURequestClientListener, VideoEventManager.VideoEventListener, RiscoAlertDialog.OnButtonPressedListener {
	private static final String TAG = "HistoryFragment";
	private ActionBar actionBar;
	private ActionBar.Tab mTabSelected;
	private DesignController designController;
    /**
     * Page size used by loadMoreEvents for each server request.
     */
    private static final int NUM_OF_EVENTS_FOR_LOAD_PER_PAGE = 100;
	private ActionBar.Tab mTabAllEvents, mTabTroubles, mTabAlarms;
	/**
	 * Record from the most recent tap; the asynchronous video and report callbacks read it later,
	 * so they act on whatever was tapped last.
	 */
	private TCPLogRecord tcpLogRecord;
	private String eventName;
	/**
	 * Source for every tab filter; onCreate sets it and getEvents never returns null, so it is
	 * never null after that.
	 */
	private ArrayList<TCPLogRecord> logEvents;
	/**
	 * Gates onTabSelected: set true in onResume and false just before the camera screen replaces
	 * this fragment, so tab events fired while away do not rebuild the list.
	 */
	private boolean mShouldChangeTabs;

	private RiscoAlertDialog reportToMSDDialog;

	private RecyclerView recyclerView;
	private RecyclerViewEndlessStickyHeadersAdapter<HistoryItemViewModel, HistoryHeaderViewModel, HistoryListItemViewHolder, HistoryListItemHeaderViewHolder> adapter;
	private HistoryDataProviderBase dataProvider;
	private RecyclerSimpleHeadersDecoration<HistoryListItemHeaderViewHolder> itemDecoration;

	private Handler mHandlerMain;

	public static HistoryFragment newInstance() {
		HistoryFragment fragment = new HistoryFragment();
		return fragment;
	}
	
	// Empty constructor
	public HistoryFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The receiver registered here is unregistered in onDetach, so the two calls stay paired
		// over the attached lifetime.
		IntentFilter intentFilter = new IntentFilter("risco.eventlog.bradcast");
		activity.registerReceiver(eventLogHasChangedReceiver, intentFilter);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Loaded before onCreateView, which builds the list from it.
		logEvents = getEvents();
		mHandlerMain = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onResume() {
		super.onResume();
		mShouldChangeTabs = true;
		// Reselects the tab remembered by onTabSelected, so returning from the camera screen shows
		// the same filter as before.
		if (SharedState.getInstance().getHistoryFragmentSelectedTabTitle() != null && mTabSelected != null) {
			actionBar.selectTab(mTabSelected);
		}

		// Redraws rows whose records changed while away, for example a report that cleared a
		// record's MSD.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		Activity activity = getActivity();
		// Double padding clears both the action bar and its tab row; onPause restores single-bar
		// padding.
		int actionBarSize = ConstantsRisco.getActionBarSize(activity);
		if (activity instanceof MainScreen) {
			((MainScreen) activity).setMenuPadding(0, actionBarSize * 2, 0, 0);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		Activity activity = getActivity();
		int actionBarSize = ConstantsRisco.getActionBarSize(activity);
		if (activity instanceof MainScreen) {
			((MainScreen) activity).setMenuPadding(0, actionBarSize, 0, 0);
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_history, container, false);
		int actionBarHeight = getActionBarSize();
		// Two action-bar heights of top padding: one for the bar and one for the tab row in tabs
		// mode. With a 56 px bar, content starts 112 px down.
		rootView.setPadding(0, actionBarHeight * 2, 0, 0);

		// Must be set before setActionBar, because createTab styles each tab background through
		// it.
		designController = DesignController.getInstance(getActivity());
		setActionBar();

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

		if (logEvents != null) {
			populateRecyclerListView();
		}
        return rootView;
    }

	@Override
	public void onStop() {
		super.onStop();
		// Closes an open report dialog so it does not outlive the visible fragment.
		dismissReportToMSDDialog();
	}

	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(eventLogHasChangedReceiver);
		// Returns to standard navigation so the next screen does not keep this fragment's tab
		// strip.
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		super.onDetach();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On return to portrait, the three tabs are removed, re-added in fixed order and the
		// previous selection restored; this is skipped when the tabs are already cleared.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LogDebug.i(TAG, "onConfigurationChanged, ORIENTATION_PORTRAIT");
			if (mTabAllEvents != null && mTabTroubles != null && mTabAlarms != null) {
				if (actionBar.getTabCount() != 0) {
					ActionBar.Tab selectedTab = actionBar.getSelectedTab();
					actionBar.removeAllTabs();
					actionBar.addTab(mTabAllEvents);
					actionBar.addTab(mTabTroubles);
					actionBar.addTab(mTabAlarms);
					actionBar.selectTab(selectedTab);
				}
			}
		}
	}

	@Override
	public void onRequestDone(Object result) {
		LogDebug.i(TAG, "onRequestDone()");
		// The loading state is cleared first, so the load-more row resets whatever the reply
		// holds.
		changeLoadMoreState(false);

		if (result instanceof GetCPEventLogExWithPagingResponse) {
			GetCPEventLogExWithPagingResponse response = (GetCPEventLogExWithPagingResponse) result;
			TASError.TASErrorCode code = response.GetCPEventLogExWithPagingResult.code;
			if (code != TASError.TASErrorCode.ASNoError) {
				if (getActivity() != null) {
					DialogManager.getInstance().showErrorDialog(getActivity(), code, getString(R.string.connection_error));
				}
			} else {
				// Appends the page and the server's total count to the shared log in RGSystem;
				// this method does not rebuild the list.
				RGSystem.getInstance().addEventLogRecords(response.Records, response.totalCount, false);
			}
		} else {
			// Replies of any other type are ignored.
			return;
		}
	}

	@Override
	public void onRequestFailed(String txtMsg, Object t) {
		// With no host, neither the error dialog nor the loading reset happens.
		if (getActivity() == null) {
			return;
		}
		changeLoadMoreState(false);
		DialogManager.getInstance().showErrorDialog(getActivity(), txtMsg, getString(R.string.connection_error));
	}

	@Override
	public void didGetVideoEvent(final VideoEvent videoEvent) {
		// Dismisses the loading dialog shown when the event was tapped.
		DialogManager.getInstance().dismissDialog();
		if (getActivity() != null) {
			// runOnUiThread runs the block at once if already on the main thread, or posts it
			// otherwise, so the fragment transaction in openCameraScreen always happens on the UI
			// thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HistoryFragment.this.openCameraScreen(videoEvent);
				}
			});
		}
	}

	@Override
	public void didFailOperation(int nOriginalEventID, final String txtMsg, TASError.TASErrorCode nError) {

		if (getActivity() == null) {
			return;
		}
		
		DialogManager.getInstance().dismissDialog();

		// A text message takes precedence over the error code; if both are null, only the loading
		// dialog is dismissed.
		if (txtMsg != null) {
			DialogManager.getInstance().showErrorDialog(getActivity(), txtMsg, getString(R.string.connection_error));

		} else if (nError != null){
			DialogManager.getInstance().showErrorDialog(getActivity(), nError, getString(R.string.connection_error));
		}
	}
	
	@Override
	public void didFinishSnapshot(int currentIndex, Bitmap snapshot) {
		// NOT USED
		
	}
	
	@Override
	public void didFindCameraInfo(int camInfo) {
		// NOT USED
		
	}

	@Override
	public void didFinishOperation() {
		// NOT USED
		
	}
	
	@Override
	public void didReceiveNewImages(ArrayList<Pair<Integer, Bitmap>> images) {
		// NOT USED
		
	}
	
	@Override
	public void didReceiveNewVideos(int currentIndex, Pair<Integer, String> video) {
		// NOT USED
	}

	@Override
	public void onPositiveButtonPressed() {
		// Reports the record chosen when the dialog was shown, identified by its MSD tag, and
		// sends the stored pin code with the request.
		DialogManager.getInstance().showLoadingDialog(getActivity(), null);

		// Each request builds a new client from the current user credentials and server URL.
		WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
		client.MSDHandle(tcpLogRecord.MSD.MSDTag, true, RGSystem.getInstance().getPinCode(),
                new WURequestClientListener() {
					@Override
					public void onRequestFailed(String txtMsg, Object t) {
                        // Dismissed before the host check so the spinner never stays up.
                        DialogManager.getInstance().dismissDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        DialogManager.getInstance().showErrorDialog(getActivity(), txtMsg, getString(
                                R.string.connection_error));
					}

					@Override
					public void onRequestDone(Object response) {
                        DialogManager.getInstance().dismissDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        if (response instanceof MSDHandleResponse) {
                            TASError.TASErrorCode code = ((MSDHandleResponse) response).MSDHandleResult.code;
                            if (code != TASError.TASErrorCode.ASNoError) {
                                // A non-success code is turned into text and routed to this
                                // listener's own failure path, which shows the error dialog.
                                this.onRequestFailed(GeneralMethods.stringFromTASError(getActivity(), code), null);
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Activity activity = getActivity();
										if (activity == null) {
											return;
										}
										RiscoAlertDialog dialog = new RiscoAlertDialog(activity, getString(R.string.alerts),
												getString(R.string.event_reported, tcpLogRecord.EventName),
												getString(R.string.ok), false);
										dialog.show();
										tcpLogRecord.MSD = null; // after reported for this event should remove the msd key from the event
										// Redraws the list so the reported row reflects its
										// cleared MSD; later taps on it then reach the expired
										// branch in onItemClickInStickyHeaderList.
										adapter.notifyDataSetChanged();
									}
								});
                            }

                        }
					}
				});
	}
	
	@Override
	public void onNegativeButtonPressed() {
		//NOT USED
	}

	/**
	 * Header views are invalidated before the provider is refilled, so the decoration does not
	 * reuse headers from the old data. This needs populateRecyclerListView to have created
	 * itemDecoration, dataProvider and adapter first.
	 */
	public void updateData(ArrayList<TCPLogRecord> eventLog) {
		itemDecoration.invalidateHeaders();
		dataProvider.createData(eventLog);
		adapter.update(dataProvider);
	}

	/**************************************************************
	 * private
	 **************************************************************/
	private BroadcastReceiver eventLogHasChangedReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without a host, an action bar or a selected tab there is no filter to reapply.
			if (getActivity() == null || getActivity().getActionBar() == null  || getActivity().getActionBar().getSelectedTab() == null) {
				return;
			}

			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					LogDebug.i(TAG, "eventLogHasChangedReceiver, onReceive");
					// The active filter is recovered from the custom tab's title text, the same
					// key that updateListAccordingToTab compares.
					TextView selectedTab = (TextView)getActivity().getActionBar().getSelectedTab().getCustomView().findViewById(R.id.titleCustomTab);
					String tabTitleSelected = selectedTab.getText().toString();
					updateListAccordingToTab(tabTitleSelected);
				}
			});
		}
	};

	private void setActionBar() {
		// With no action bar there are no tabs, but onCreateView still builds the list.
		actionBar = getActivity().getActionBar();
		if (actionBar == null) {
			LogDebug.i(TAG, "null action bar");
			return;
		}
		addTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}

	private void populateRecyclerListView(){
		IViewHolderFactory<HistoryHeaderViewModel, HistoryListItemHeaderViewHolder> headerViewHolderFactory =
				new IViewHolderFactory<HistoryHeaderViewModel, HistoryListItemHeaderViewHolder>() {
					@Override
					public HistoryListItemHeaderViewHolder create(View itemHeaderView) {
						return new HistoryListItemHeaderViewHolder(itemHeaderView);
					}

		};

		IViewHolderFactory<HistoryItemViewModel, HistoryListItemViewHolder> itemViewHolderFactory =
				new IViewHolderFactory<HistoryItemViewModel, HistoryListItemViewHolder>() {
					@Override
					public HistoryListItemViewHolder create(View itemView) {
						return new HistoryListItemViewHolder(itemView);
					}
				};

		IViewHolderFactory<HistoryItemViewModel, LoadMoreItemViewHolder> loadMoreItemViewHolderFactory =
				new IViewHolderFactory<HistoryItemViewModel, LoadMoreItemViewHolder>() {
					@Override
					public LoadMoreItemViewHolder create(View itemHeaderView) {
						return new LoadMoreItemViewHolder(itemHeaderView);
					}
				};

		// The copy is shallow, so rows and logEvents share the same TCPLogRecord objects. Clearing
		// MSD on a reported record therefore shows in every tab.
		ArrayList<TCPLogRecord> listCopy = new ArrayList<TCPLogRecord>();
		listCopy.addAll(logEvents);
		dataProvider = DataProviderFactory.getHistoryDataProvider(getActivity(), listCopy);

		// The adapter uses three row layouts: section header, event item, and a load-more row
		// built by its own factory.
		adapter = new RecyclerViewEndlessStickyHeadersAdapter<>(dataProvider, R.layout.history_list_item_header,
				R.layout.history_list_item, itemViewHolderFactory, headerViewHolderFactory, R.layout.list_item_load_more,
				loadMoreItemViewHolderFactory);

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(LayoutManagerProvider.getLinearLayoutManager(getActivity()));

		itemDecoration = new RecyclerSimpleHeadersDecoration<>(adapter);
		itemDecoration.setNoHeaderIfOneItem(true);
		recyclerView.addItemDecoration(itemDecoration);

        // Touches are turned into adapter positions and routed to onItemClickInStickyHeaderList.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener
                .OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
                onItemClickInStickyHeaderList(view, position);
			}

		}));
	}

	private void onItemClickInStickyHeaderList(View view, int position){
		HistoryItemViewModel itemViewModel = adapter.getItem(position);

		if (itemViewModel == null) {
			return;
		}
		if (itemViewModel.isLast()){
			// The isLoading check stops repeated taps from sending duplicate page requests;
			// onRequestDone and onRequestFailed clear the flag.
			if (!adapter.isLoading()) {
				changeLoadMoreState(true);
				loadMoreEvents();
			}
		}else {
			TCPLogRecord value = itemViewModel.getItem();
			if (value == null) {
				return;
			}
			// A video id takes precedence: a record with ViUID never shows the report dialog, even
			// if it has an MSD.
			if (value.ViUID != null) {
				DialogManager.getInstance().showLoadingDialog(getActivity(), null);
				eventName = value.EventName;
				tcpLogRecord = value;
				VideoEventManager videoEventMgr = new VideoEventManager(getActivity(), this,
						CameraFragment.CameraScreenType.EVENT_LOG_TYPE);
				videoEventMgr.getVideoEvent(value.ViUID);

			} else if (RGUser.getInstance().getMSOnDemandSetting() != null && // customer is connected to monitoring station
					value.MSD != null && !RGUser.getInstance().isMSDExpiered(value)) {
				tcpLogRecord = value;
				reportToMSDDialog = new RiscoAlertDialog(getActivity(), getString(R.string.report_to_ms),
						getString(R.string.report_to_ms_alert_text, value.EventName), getString(R.string.yes), true);
				reportToMSDDialog.setButtonListener(this);
				reportToMSDDialog.show();
			} else if (RGUser.getInstance().getMSOnDemandSetting() != null && value.MSD == null) {
				ImageView shareIcon = (ImageView) view.findViewById(R.id.event_share_icon);
				if (shareIcon.getVisibility() == View.VISIBLE) {
					DialogManager.getInstance().showErrorDialog(getActivity(), getActivity().getString(R.string.ms_event_expired_error), getActivity().getString(R.string.report_to_ms));
					shareIcon.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns RGSystem's own list, not a copy, or a new empty list when RGSystem or its log is
	 * null.
	 */
	private ArrayList<TCPLogRecord> getEvents() {
		ArrayList<TCPLogRecord> eventsLog = null;
		if (RGSystem.getInstance() != null) {
			eventsLog = RGSystem.getInstance().getEventLog();
		}

		if (eventsLog != null) {
			return eventsLog;
		} else {
			return new ArrayList<TCPLogRecord>();
		}
	}
	
	/**
	 * Builds a tab from a custom title view. Selecting it stores the tab and its title, for
	 * restoring in onResume and through SharedState, and then refilters the list.
	 */
	private ActionBar.Tab createTab(int titleResId) {
		LinearLayout tabView = (LinearLayout) View
				.inflate(getActivity(), R.layout.custom_tab, null);
		if (designController != null) {
			designController.setTabBackground(tabView);
		}
		TextView title = (TextView) tabView.findViewById(R.id.titleCustomTab);
		title.setText(titleResId);

		ActionBar.Tab tab = actionBar.newTab();
		tab.setTabListener(new ActionBar.TabListener() {

			@Override
			public void onTabUnselected(ActionBar.Tab tab,
					FragmentTransaction ft) {

			}

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				if (!mShouldChangeTabs) { // meaning we are not in this screen
					return;
				}

				// Tabs are created in onCreateView before the list exists, so a selection that
				// arrives then finds no adapter and is ignored.
				if (adapter == null || getActivity() == null) {
					return;
				}
				mTabSelected = tab;
				View tabView = tab.getCustomView();

				TextView selectedTab = (TextView) tabView.findViewById(R.id.titleCustomTab);
				String tabTitleSelected = selectedTab.getText().toString();
				SharedState.getInstance().setHistoryFragmentSelectedTabTitle(tabTitleSelected);
				updateListAccordingToTab(tabTitleSelected);
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

			}
		});

		tab.setCustomView(tabView);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Makes the custom view fill the whole tab area.
		tab.getCustomView().setLayoutParams(layoutParams);

		return tab;
	}
	
	private void addTabs() {
		// Clears tabs left on the activity's shared action bar so a new view does not add
		// duplicates.
		if (actionBar.getTabCount() != 0) {
			actionBar.removeAllTabs();
		}
		mTabAllEvents = createTab(R.string.all_events);
		actionBar.addTab(mTabAllEvents);

		mTabTroubles = createTab(R.string.troubles);
		// Only the troubles tab carries an icon.
		mTabTroubles.setIcon(R.drawable.troubles_icon);
		actionBar.addTab(mTabTroubles);

		mTabAlarms = createTab(R.string.alarms);
		actionBar.addTab(mTabAlarms);
	}
	
	private int getActionBarSize() {
		// Resolves the theme's actionBarSize attribute in pixels, giving 0 if it is unset; recycle
		// releases the TypedArray.
		int[] actNavActionBarSize = new int[]{android.R.attr.actionBarSize};
		TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(actNavActionBarSize);
		int result = (int) typedArray.getDimension(0, 0);
		typedArray.recycle();
		return result;
	}

	private void updateListAccordingToTab(String tabTitleSelected) {
		// The list is hidden during the rebuild, then relaid out and shown again.
		recyclerView.setVisibility(View.GONE);
		// Matches on the localized titles. Troubles keeps Priority 1 and Alarms keeps Priority 0,
		// so priorities [0, 1, 2, 1] give Troubles two records, Alarms one, and the Priority 2
		// record appears only in All Events. An unmatched title leaves the data unchanged.
		if (tabTitleSelected.equals(getString(R.string.all_events))) {
			ArrayList<TCPLogRecord> listCopy = new ArrayList<TCPLogRecord>();
			listCopy.addAll(logEvents);
			updateData(listCopy);
		} else if (tabTitleSelected.equals(getString(R.string.troubles))) {
			ArrayList<TCPLogRecord> listCopy = new ArrayList<TCPLogRecord>();
			for (TCPLogRecord log : logEvents){
				if (log.Priority == 1){
					listCopy.add(log);
				}
			}
			updateData(listCopy);
		} else if (tabTitleSelected.equals(getString(R.string.alarms))) {
			ArrayList<TCPLogRecord> listCopy = new ArrayList<TCPLogRecord>();
			for (TCPLogRecord log : logEvents){
				if (log.Priority == 0){
					listCopy.add(log);
				}
			}
			updateData(listCopy);
		}

		recyclerView.requestLayout();
		recyclerView.setVisibility(View.VISIBLE);
	}
	
	private void dismissReportToMSDDialog() {
		if (reportToMSDDialog != null && reportToMSDDialog.isShowing()) {
			reportToMSDDialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing.
		reportToMSDDialog = null;
	}
	
	private void openCameraScreen(VideoEvent videoEvent) {
		if (getActivity() == null) {
			return;
		}
		ActionBar actionBar = getActivity().getActionBar();

		String navMenuTitle = getResources().getString(R.string.nav_drawer_items_4);

		android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		CameraFragment cameraFragment;
		// The camera screen opens only while the action bar title equals this screen's drawer
		// entry; otherwise the fetched video is dropped.
		if (actionBar.getTitle().toString().equalsIgnoreCase(navMenuTitle)) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			// Stops tab callbacks while the camera screen covers this fragment; onResume turns
			// them back on.
			mShouldChangeTabs = false;
			cameraFragment = new CameraFragment(CameraFragment.CameraScreenType.EVENT_LOG_TYPE, videoEvent, tcpLogRecord);
			// commitAllowingStateLoss keeps the commit from throwing after the activity has saved
			// its state; addToBackStack lets back return to this list.
			fragmentTransaction.replace(R.id.frame_container, cameraFragment, CameraFragment.CameraScreenType.EVENT_LOG_TYPE.name()).addToBackStack(null).commitAllowingStateLoss();
			
			HistoryFragment.this.getActivity().setTitle(eventName);
			// The title is stored as a string, with the resource id set to -1.
			SharedState.setActionBarTitleStringResourceId(-1);
			SharedState.setActionBarTitleString(eventName);
		}
	}

	private void loadMoreEvents() {
		WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(),
					RGSystem.getInstance().getElasURL());
		SoapDate startedFrom = new SoapDate();
		startedFrom.setTime(0);
		int skip;
		// Skip equals the number of cached records, so the next page starts after them: with 100
		// cached, the request skips 100 and asks for the next 100.
		if (RGSystem.getInstance() == null || RGSystem.getInstance().getEventLog() == null) {
			skip = 0;
		} else {
			skip = RGSystem.getInstance().getEventLog().size();
		}
		client.GetCPEventLogExWithPaging(RGSystem.getInstance().getPinCode(),
				RGUser.getInstance().getLanguageCode(), startedFrom, skip,
                NUM_OF_EVENTS_FOR_LOAD_PER_PAGE, this);
	}

	/**
	 * The adapter's loading flag is changed on the UI thread; with no host nothing changes, and
	 * the load-more row keeps its previous state.
	 */
	private void changeLoadMoreState(final boolean isLoading) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.setIsLoading(isLoading);
				}
			});
		}
	}

}
