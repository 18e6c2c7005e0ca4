/*
 * Lets the user choose which quick-button actions are kept for one camera id, from a grouped,
 * expandable list built from the current system's partitions, output devices, and home-automation
 * devices and manually triggered rules. getQuickButtonsAll builds this tree once per view, marks
 * rows already stored for the camera as checked, and seeds the selection map. Row clicks then add
 * or remove entries in that same map, keyed by QuickButtonItem.hashCode. Search text is filtered
 * on one background thread into copied groups, and the result is posted back to the main thread; a
 * volatile flag lets each new keystroke stop a filter that is still running. Save checks the
 * count, writes the selection into the user's per-camera map, sends the whole map with
 * setUserAppSettings, and puts the earlier list back if the call fails.
 */
package com.fendavel.irisco.fregments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltanix.wurequest.client.HADevType;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.THADevice;
import com.fendavel.irisco.MainScreen;
import com.fendavel.irisco.R;
import com.fendavel.irisco.adapters.QuickButtonsSelectionListAdapter;
import com.fendavel.irisco.adapters.StickyHeadersQuickButtonsSelectionList;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.model.QuickButtonItem;
import com.fendavel.irisco.model.QuickButtonListItem;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.ui.DefaultDesignController;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.wuws.WUJsonClient;
import com.fendavel.irisco.wuws.response.SetUserAppSettingsResponse;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;
import com.fendavel.iriscomodulelib.utils.ComplexColor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen fragment for one camera id. The id comes from the one-argument constructor or from
 * setCameraid, and is kept across recreation under the "cameraid" saved-state key.
 */
public class QuickButtonsSelectionFragment extends Fragment {
    private static final String TAG = QuickButtonsSelectionFragment.class.getSimpleName();

    private ImageButton mButtonClose;
    private Button mButtonSave;
    private EditText mEditTextSearch;
    private ImageButton mImageButtonClear;
    private ListView mListView;
    private LinearLayout mLinearLayoutEmptyList;
    private TextView mTextViewEmptyList;
    private int mCountQuickButtonsAll;
    /**
     * Complete group tree from getQuickButtonsAll. Searches copy groups out of it instead of
     * filtering it, and an empty search term hands it straight back to the adapter.
     */
    private ArrayList<QuickButtonListItem> mArrayQuickButtonsAll;
    /**
     * Set in onResume only when the tree is empty. onPause restores the action bar title only when
     * this is non-null.
     */
    private String mActionBarTitle;

    private QuickButtonsSelectionListAdapter mListAdapter;
    private StickyHeadersQuickButtonsSelectionList mStickyHeaders;
    /**
     * Current selection keyed by QuickButtonItem.hashCode, so an item whose hash matches an
     * existing key replaces that entry. onCreateView creates it as a LinkedHashMap so that
     * quickButtonsToArray returns entries in insertion order.
     */
    private HashMap<Integer, QuickButtonItem> mMapQuickButtonItems;

    private Handler mHandlerMain;

    /**
     * The main thread writes this in afterTextChanged, and the search worker thread reads and
     * clears it. Being volatile makes each write visible to the other thread while a filter loop
     * is running.
     */
    private volatile boolean mCancelSearch;
    private ExecutorService mExecutorServiceSearch;
    /**
     * -1 means no camera id was supplied. onCreateView then looks for one in the saved state.
     */
    private int mCameraId = -1;

    public QuickButtonsSelectionFragment() {
    }

    /**
     * Supplies the camera id directly. When the fragment is recreated through the no-argument
     * constructor, the id is recovered from the saved state instead.
     */
    public QuickButtonsSelectionFragment(int cameraid) {
        mCameraId = cameraid;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Lets the host deliver menu selections to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        // Reads the saved id only when none was set. For example, after recreation mCameraId is
        // -1, so the saved "cameraid" is used; if that key is missing, getInt returns the -1
        // default and the id stays unset.
        if (mCameraId < 0 && savedInstanceState != null) {
            mCameraId = savedInstanceState.getInt("cameraid", -1);
        }

        // Stops quick-button refreshing while this screen edits the selection. onPause turns it
        // back on and onResume turns it off again, so the pair brackets the visible period.
        RGSystem.getInstance().getSystemRefreshManager().setRefreshingQuickButtonsDisabled(true);

        View ret = inflater.inflate(R.layout.fragment_quickbuttons_selection,
                container, false);

        mButtonClose = (ImageButton) ret.findViewById(R.id.buttonCloseQuickButtonsSelectionFragment);
        mButtonSave = (Button) ret.findViewById(R.id.buttonSaveQuickButtonsSelectionFragment);
        mEditTextSearch = (EditText) ret.findViewById(R.id.editTextQuickButtonsSelectionFragment);
        mImageButtonClear = (ImageButton) ret.findViewById(R.id.imageButtonClearQuickButtonsSelectionFragment);
        mListView = (ListView) ret.findViewById(R.id.listViewQuickButtonsSelectionFragment);
        mLinearLayoutEmptyList = (LinearLayout) ret.findViewById(R.id.linearLayoutEmptyListQuickButtonsSelectionFragment);
        mTextViewEmptyList = (TextView) ret.findViewById(R.id.textViewEmptyListQuickButtonsSelectionFragment);

        RelativeLayout relativeLayoutHeader = (RelativeLayout) ret.findViewById(R.id.relativeLayoutHeaderQuickButtonsSelectionFragment);
        RelativeLayout relativeLayoutSearch = (RelativeLayout) ret.findViewById(R.id.relativeLayoutSearchQuickButtonsSelectionFragment);

        DesignController designController = DesignController.getInstance(getActivity());
        // Theme styling runs only when a design controller exists and is not the default one.
        // Otherwise the layout keeps its own backgrounds.
        if (designController != null && !(designController instanceof DefaultDesignController)) {
            designController.setScreenBackground(ret);
            designController.setScreenBackground(mLinearLayoutEmptyList);
            designController.setTableSectionHeaderBackgroundColor(relativeLayoutSearch);
            DesignController.setColor(relativeLayoutHeader, "navigationBarColor");

            StateListDrawable states = null;
            Drawable drawableActive = null;
            Drawable drawableNormal = null;

            // The search field background is replaced only when its drawable can be cloned through
            // its constant state. mutate() on the clone and on the resource drawable keeps the
            // colour filters from changing other views that share those drawables.
            if (mEditTextSearch.getBackground().getConstantState() != null) {
                ComplexColor complexColorBackground =
                        RGColorMap.getInstance().getColor(
                                "textFieldBoarderColor");

                ComplexColor complexColorBackgroundNormal =
                        RGColorMap.getInstance().getColor(
                                "tableSectionHeaderColor");

                Drawable drawable =
                        mEditTextSearch.getBackground().getConstantState().newDrawable().mutate();
                drawableActive =
                        getContext().getResources().getDrawable(R.drawable.newdesigntheme_textfield_default_holo_light).mutate();

                // Each tint is applied only when the colour map holds that colour. A missing
                // colour leaves that drawable in its untinted form.
                if (complexColorBackground != null) {
                    drawableActive.setColorFilter(complexColorBackground.getHexColor(),
                            PorterDuff.Mode.SRC_IN);
                }

                if (complexColorBackgroundNormal != null) {
                    drawable.setColorFilter(complexColorBackgroundNormal.getHexColor(),
                            PorterDuff.Mode.SRC_IN);
                }

                drawableNormal = drawable;

                // StateListDrawable uses the first entry whose states match. So focused shows the
                // active drawable, and unfocused shows the tinted copy. The empty state set
                // matches anything and must stay last as the fallback.
                states = new StateListDrawable();
                states.addState(new int[]{android.R.attr.state_focused}, drawableActive);
                states.addState(new int[]{-android.R.attr.state_focused}, drawableNormal);
                states.addState(new int[]{}, drawableNormal);

                mEditTextSearch.setBackground(states);
            }

            DesignController.setColor(mTextViewEmptyList.getBackground(),
                    "screenBackgroundColor", Color.WHITE);
        }

        // The main-looper handler lets the search worker push adapter changes onto the UI thread.
        // The single-thread executor runs search tasks one at a time in the order they were
        // queued.
        mHandlerMain = new Handler(Looper.getMainLooper());
        mExecutorServiceSearch = Executors.newSingleThreadExecutor();
        mMapQuickButtonItems = new LinkedHashMap<>();

        mButtonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before going back so it doesn't stay open over the
                // previous screen. Nothing happens if the fragment is already detached.
                Activity activity = getActivity();
                if (activity != null) {
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);
                    activity.onBackPressed();
                }
            }
        });

        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than nine selected buttons blocks the save. For example, ten selections
                // shows the error dialog and sends nothing.
                if (!isItemsCountValid()) {
                    DialogManager.getInstance().showErrorDialog(getActivity(), getString(R.string.message_max_quickbuttons), getString(R.string.error));
                    return;
                }

                loadingShow();

                // The weak reference keeps the background request from holding on to the activity.
                // The selection is copied into a list here on the main thread, so later clicks
                // don't change what gets sent.
                final WeakReference<Activity> activityRef = new WeakReference<Activity>(getActivity());
                final ArrayList<QuickButtonItem> tempArrayQuickButtonItems = quickButtonsToArray(mMapQuickButtonItems);

                WUJsonClient.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The map held by RGUser is changed in place before the request. The
                        // previous list for this camera is kept, possibly null, so it can be put
                        // back on failure.
                        HashMap<Integer, ArrayList<QuickButtonItem>> mapQuickButtonItems = RGUser.getInstance().getQuickButtonItems();
                        ArrayList<QuickButtonItem> arrayQuickButtonItems = mapQuickButtonItems.get(mCameraId);
                        mapQuickButtonItems.put(mCameraId, tempArrayQuickButtonItems);

                        SetUserAppSettingsResponse response = new WUJsonClient().setUserAppSettings(
                                RGSystem.getInstance().getElasURL(),
                                RGUser.getInstance().getUserName(),
                                RGUser.getInstance().getPassword(),
                                mapQuickButtonItems);

                        // The activity is read once here to choose whether to post UI work at all.
                        // Each posted runnable reads it again, because it may be gone by the time
                        // the runnable runs.
                        Activity activity = activityRef.get();

                        // On error, the list stored before the save is put back, or the entry is
                        // removed when there was no stored list.
                        if (response.getResult() != TASError.TASErrorCode.ASNoError.ordinal()) {
                            if (arrayQuickButtonItems == null) {
                                mapQuickButtonItems.remove(mCameraId);
                            } else {
                                mapQuickButtonItems.put(mCameraId, arrayQuickButtonItems);
                            }

                            // When the activity is gone, the rollback above still happens but no
                            // dialog is shown.
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Activity activity = activityRef.get();

                                        if (activity != null) {
                                            loadingHide();

                                            DialogManager.getInstance().showErrorDialog(activity,
                                                    activity.getString(R.string.error),
                                                    activity.getString(R.string.connection_error));
                                        }
                                    }
                                });
                            }
                        } else {
                            // On success with no activity left, the new map stays in RGUser and
                            // nothing more is done.
                            if (activity == null) {
                                return;
                            }

                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Activity activity = activityRef.get();

                                    if (activity != null) {
                                        loadingHide();

                                        InputMethodManager imm = (InputMethodManager) activity
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(mEditTextSearch
                                                .getWindowToken(), 0);

                                        activity.onBackPressed();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        // Fill and populate list with menu items
        mArrayQuickButtonsAll = getQuickButtonsAll();

        // The adapter starts out showing the full tree. Searches later swap its data through
        // setArrayData.
        mListAdapter = new QuickButtonsSelectionListAdapter(getActivity(),
                mArrayQuickButtonsAll);

        mListView.setAdapter(mListAdapter);
        mCountQuickButtonsAll = QuickButtonListItem.getDataCount(mArrayQuickButtonsAll);
        mStickyHeaders = new StickyHeadersQuickButtonsSelectionList();
        // Sticky section headers are wired to the inflated view, the list and the adapter. They
        // are refreshed after clicks and hidden when a search finds nothing.
        mStickyHeaders.setupSticky(ret, mListView, mListAdapter);

        mEditTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The term is lowercased, and filterItems lowercases each label, so matching
                // ignores case. For example, "GAR" matches a label "Garage".
                final String searchTerm = s.toString().toLowerCase();

                // Raising the flag before queuing ends any filter loop still running on the
                // worker. The newly queued task clears the flag only when it starts its own
                // filtering.
                mCancelSearch = true;
                mExecutorServiceSearch.execute(new Runnable() {

                    @Override
                    public void run() {
                        // An empty term restores the full tree and hides the clear button, without
                        // copying or filtering anything.
                        if (TextUtils.isEmpty(searchTerm)) {
                            mHandlerMain.post(new Runnable() {

                                @Override
                                public void run() {
                                    mListAdapter.setArrayData(mArrayQuickButtonsAll);
                                    mImageButtonClear.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            final ArrayList<QuickButtonListItem> arrayTempData
                                    = new ArrayList<QuickButtonListItem>();

                            int itemsCount = mArrayQuickButtonsAll.size();
                            // The flag is cleared only on this path. If another keystroke sets it
                            // again during the loop, the loop stops and the partial result is
                            // dropped below.
                            mCancelSearch = false;
                            // COPY items instance, to prevent changing our data
                            for (int i = 0; i < itemsCount && !mCancelSearch; i++) {
                                QuickButtonListItem item = mArrayQuickButtonsAll.get(i);

                                // Each top-level entry is copied before filterItems removes rows
                                // from its list, as the existing comment says. The adapter's full
                                // tree is only read here.
                                QuickButtonListItem group = new QuickButtonListItem(item);

                                // During a search, only top-level groups are considered, and
                                // top-level plain items are never shown. For example, a group with
                                // rows "Garage" and "Hall" becomes just "Garage" for the term
                                // "ga", and is dropped completely for "zz".
                                if (group.getViewType() != QuickButtonListItem.kViewTypeItem) {
                                    filterItems(searchTerm, group);
                                    filterItemsEmpty(group);
                                    if (group.getArrayItems().size() > 0) {
                                        arrayTempData.add(group);
                                    }
                                }
                            }

                            // A newer keystroke arrived while this filter ran, so its results are
                            // stale and are not posted.
                            if (mCancelSearch) {
                                return;
                            }

                            mHandlerMain.post(new Runnable() {

                                @Override
                                public void run() {
                                    mListAdapter.setArrayData(arrayTempData);
                                    mImageButtonClear.setVisibility(View.VISIBLE);
                                    // When no group matched, the sticky header is hidden so no
                                    // section title floats over an empty list.
                                    if (arrayTempData.size() == 0) {
                                        mStickyHeaders.hideHeader();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        mImageButtonClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty term, and that path
                // restores the full tree and hides this button.
                mEditTextSearch.setText("");
            }
        });

        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(getActivity());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Activity activity = weakActivity.get();
                if (activity == null) {
                    return;
                }

                QuickButtonListItem item = (QuickButtonListItem) mListAdapter.getItem(position);
                int viewType = item.getViewType();
                // view types 0 and 1 are groups, anything else is a selectable item
                if (viewType == QuickButtonListItem.kViewTypeHeader1 || viewType == QuickButtonListItem.kViewTypeHeader2) {
                    // Header rows only toggle expansion. They never touch the selection map.
                    item.setIsExpanded(!item.getIsExpanded());
                } else {
                    item.setIsChecked(!item.getIsChecked());
                    if (item.getIsChecked()) {
                        // A fresh QuickButtonItem is built from the row's action type, label,
                        // camera and ids. Its hashCode is the map key, so selecting the same row
                        // twice keeps only one entry for that key.
                        QuickButtonItem quickButtonItem
                                = new QuickButtonItem(activity, item.getActionType(),
                                item.getLabel(), mCameraId, item.getPartitionId(),
                                item.getUtilityOutputDeviceId(), item.getHaDeviceUid(),
                                item.getRuleUid());
                        quickButtonItem.setIconId(item.getIconId());
                        mMapQuickButtonItems.put(quickButtonItem.hashCode(), quickButtonItem);
                    } else {
                        QuickButtonItem quickButtonItem
                                = new QuickButtonItem(activity, item.getActionType(),
                                item.getLabel(), mCameraId, item.getPartitionId(),
                                item.getUtilityOutputDeviceId(), item.getHaDeviceUid(),
                                item.getRuleUid());
                        quickButtonItem.setIconId(item.getIconId());
                        // Removal finds an entry only when the rebuilt item's hashCode equals the
                        // key it was stored under. That key may come from an earlier click or from
                        // the seeding in getQuickButtonsAll.
                        mMapQuickButtonItems.remove(quickButtonItem.hashCode());
                    }
                }
                mListAdapter.notifyDataSetChanged();
                if (item.getIsExpanded()) {
                    // Scrolls only when an expanded row sits near the bottom. For example, with
                    // the last visible position at 20, clicking row 19 gives 19 > 18, so row 19 is
                    // moved to the top.
                    if (position > (mListView.getLastVisiblePosition() - 2)) {
                        mListView.setSelection(position);
                    }
                }

                // 1000 / 60 is 16 ms in integer division. After that delay, the sticky header is
                // updated from the first visible position.
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mStickyHeaders.notifyDataSetChanged(mListView.getFirstVisiblePosition());
                    }
                }, 1000 / 60);
            }
        });

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Disabled again on every resume, because onPause turns refreshing back on.
        RGSystem.getInstance().getSystemRefreshManager().setRefreshingQuickButtonsDisabled(true);

        int countItems = mArrayQuickButtonsAll.size();
        // An empty tree shows the empty-state layout. It also saves the current action bar title,
        // if there is an action bar, so onPause can restore it, and sets the uppercase "add quick
        // buttons" title in the default locale.
        if (countItems == 0) {
            mListView.setVisibility(View.GONE);
            mLinearLayoutEmptyList.setVisibility(View.VISIBLE);
            ActionBar actionBar = getActivity().getActionBar();
            if (actionBar != null) {
                mActionBarTitle = actionBar.getTitle().toString();
            }
            getActivity().setTitle(getString(R.string.add_quick_buttons).toUpperCase(
                    Locale.getDefault()));
        } else {
            // With content to show, the action bar is hidden and locked unless the navigation
            // drawer is open. This cast needs the host activity to be a MainScreen, as onPause
            // does.
            if (!((MainScreen) getActivity()).isDrawerOpen()) {
                ((MainScreen) getActivity()).actionBarHide();
                ((MainScreen) getActivity()).actionBarLock(true);
            }
            mListView.setVisibility(View.VISIBLE);
            mLinearLayoutEmptyList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the search executor from taking new tasks. Tasks already queued still run.
        mExecutorServiceSearch.shutdown();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes onResume in reverse. It hides the keyboard, turns quick-button refreshing back
        // on, restores the title only if one was saved, then unlocks and shows the action bar.
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);
        }

        RGSystem.getInstance().getSystemRefreshManager().setRefreshingQuickButtonsDisabled(false);
        if (mActionBarTitle != null) {
            getActivity().setTitle(mActionBarTitle);
        }
        ((MainScreen) getActivity()).actionBarLock(false);
        ((MainScreen) getActivity()).actionBarShow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key that onCreateView reads back when no id was supplied.
        outState.putInt("cameraid", mCameraId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home or up, just goes back. No selection is saved this way.
        getActivity().onBackPressed();
        return true;
    }

    /**
     * Removes, in place from the group's own list, every item row whose label doesn't contain the
     * lowercase term, and recurses into nested groups. Nested groups themselves are kept here,
     * even if emptied; filterItemsEmpty handles them. After removing at index i, both i and the
     * count are moved back by one. For example, in [a, b, c], removing b at i = 1 leaves count 2
     * and i = 1 on the next pass, which is c.
     */
    private void filterItems(String searchTerm, QuickButtonListItem group) {
        ArrayList<QuickButtonListItem> arrayListItems = group.getArrayItems();
        int itemsCount = arrayListItems.size();
        for (int i = 0; i < itemsCount; i++) {
            QuickButtonListItem item = arrayListItems.get(i);
            if (item.getViewType() != QuickButtonListItem.kViewTypeItem) {
                filterItems(searchTerm, item);
            } else {
                String label = item.getLabel();
                if (!label.toLowerCase().contains(searchTerm)) {
                    arrayListItems.remove(i);
                    itemsCount--;
                    i--;
                }
            }
        }
    }

    /**
     * Removes nested groups whose list is already empty, then recurses into each nested group. The
     * size test runs before the recursive call, so it sees each group as filterItems left it. The
     * same index adjustment as in filterItems keeps the next row from being skipped after a
     * removal.
     */
    private void filterItemsEmpty(QuickButtonListItem group) {
        ArrayList<QuickButtonListItem> arrayListItems = group.getArrayItems();
        int itemsCount = arrayListItems.size();
        for (int i = 0; i < itemsCount; i++) {
            QuickButtonListItem item = arrayListItems.get(i);
            if (item.getViewType() != QuickButtonListItem.kViewTypeItem) {
                if (item.getArrayItems().size() == 0) {
                    arrayListItems.remove(i);
                    itemsCount--;
                    i--;
                }
                filterItemsEmpty(item);
            }
        }
    }

    public int getCameraId() {
        return mCameraId;
    }

    public void setCameraid(int cameraid) {
        mCameraId = cameraid;
    }

    private void loadingShow() {
    }
    private void loadingHide() {
    }

    /**
     * Builds the top-level groups for the current system: security, utility outputs and home
     * automation. Each group is added only when its source data is present. Every item row gets an
     * action type and the ids a QuickButtonItem needs, and is marked checked when a stored button
     * for this camera has the same action type and matching id. Finally, the selection map is
     * seeded so that saving without changes keeps the stored buttons.
     */
    private ArrayList<QuickButtonListItem> getQuickButtonsAll() {

        HashMap<Integer, ArrayList<QuickButtonItem>> mapqButtonItems
                = RGUser.getInstance().getQuickButtonItems();
        ArrayList<QuickButtonItem> arrayQuickButtonItems
                = mapqButtonItems.get(mCameraId);

        // With no stored list for this camera, an empty list is used. Nothing starts checked and
        // the map is not seeded.
        ArrayList<QuickButtonItem> arrayTempQuickButtonItems = arrayQuickButtonItems == null
                ? new ArrayList<QuickButtonItem>() : arrayQuickButtonItems;
        int countTempQuickButtonItems = arrayTempQuickButtonItems.size();

        Activity activity = getActivity();
        ArrayList<QuickButtonListItem> arrayItems = new ArrayList<QuickButtonListItem>();

        // The security group needs a system status with a non-null ECReply. Without one, the whole
        // group, including the partition rows, is left out.
        if (RGSystem.getInstance().getSystemStatus() != null
                && RGSystem.getInstance().getSystemStatus().ECReply != null) {

            QuickButtonListItem group1 = new QuickButtonListItem(getString(
                    R.string.nav_drawer_items), QuickButtonListItem.kViewTypeHeader1, R.drawable.quickbuttons_security,
                    QuickButtonItem.ICON_ID_SECURITY);

            ArrayList<QuickButtonListItem> arrayTemp = new ArrayList<QuickButtonListItem>();

            QuickButtonListItem item11 = new QuickButtonListItem(getString(R.string.full_system_arm),
                    QuickButtonListItem.kViewTypeItem,
                    R.drawable.quickbuttons_redlock, QuickButtonItem.ICON_ID_ARMED);
            QuickButtonListItem item12 = new QuickButtonListItem(getString(R.string.all_system_disarmed),
                    QuickButtonListItem.kViewTypeItem,
                    R.drawable.quickbuttons_greenlock, QuickButtonItem.ICON_ID_DISARMED);
            QuickButtonListItem item13 = new QuickButtonListItem(getString(R.string.partial_arm),
                    QuickButtonListItem.kViewTypeItem,
                    R.drawable.quickbuttons_yellowlock, QuickButtonItem.ICON_ID_PARTIALARMED);

            item11.setActionType(QuickButtonItem.ACTION_TYPE_FULL_ARM);
            item12.setActionType(QuickButtonItem.ACTION_TYPE_FULL_DISARM);
            item13.setActionType(QuickButtonItem.ACTION_TYPE_PARTIAL_ARM);

            QuickButtonListItem item14 = null;

            // The perimeter row exists only when the system supports perimeter arming. The null
            // checks below keep later code working without it.
            if (RGSystem.getInstance().canPerformPerimeterArm()) {
                item14 = new QuickButtonListItem(getString(R.string.perimeter_arm),
                        QuickButtonListItem.kViewTypeItem,
                        R.drawable.quickbuttons_bluelock, QuickButtonItem.ICON_ID_PERIMETERARMED);
                item14.setActionType(QuickButtonItem.ACTION_TYPE_PERIMETER_ARM);
            }


            // System-wide security rows are matched on action type alone, because they carry no
            // partition or device id.
            for (int i = 0; i < countTempQuickButtonItems; i++) {
                QuickButtonItem quickButtonItem = arrayTempQuickButtonItems.get(i);

                if (quickButtonItem.getActionType() == item11.getActionType()) {
                    item11.setIsChecked(true);
                }

                if (quickButtonItem.getActionType() == item12.getActionType()) {
                    item12.setIsChecked(true);
                }

                if (quickButtonItem.getActionType() == item13.getActionType()) {
                    item13.setIsChecked(true);
                }

                if (item14 != null
                        && quickButtonItem.getActionType() == item14.getActionType()) {
                    item14.setIsChecked(true);
                }
            }

            arrayTemp.add(item11);
            arrayTemp.add(item12);
            arrayTemp.add(item13);
            if (item14 != null) {
                arrayTemp.add(item14);
            }

            // A null partition list counts as zero partitions, so no per-partition rows are added.
            int countPartitions = 0;
            ArrayList<PartStsOrCtrl> arrayPartitions = RGSystem.getInstance().getPartitions();

            if (arrayPartitions != null) {
                countPartitions = arrayPartitions.size();
            }

            for (int i = 0; i < countPartitions; i++) {

                PartStsOrCtrl partition = arrayPartitions.get(i);

                // Each partition adds three rows: arm, disarm and partial arm. Each label is the
                // partition name, a space, and the action string. For example, two partitions add
                // six rows after the three or four system-wide ones.
                String partitionName = RGSystem.getInstance().getPartitionName(partition.ID);
                QuickButtonListItem item1 = new QuickButtonListItem(partitionName + " "
                        + getString(R.string.arm), QuickButtonListItem.kViewTypeItem, R.drawable.quickbuttons_redlock,
                        QuickButtonItem.ICON_ID_ARMED);
                QuickButtonListItem item2 = new QuickButtonListItem(partitionName + " "
                        + getString(R.string.disarm), QuickButtonListItem.kViewTypeItem, R.drawable.quickbuttons_greenlock,
                        QuickButtonItem.ICON_ID_DISARMED);
                QuickButtonListItem item3 = new QuickButtonListItem(partitionName + " "
                        + getString(R.string.partial_arm), QuickButtonListItem.kViewTypeItem, R.drawable.quickbuttons_yellowlock,
                        QuickButtonItem.ICON_ID_PARTIALARMED);

                item1.setPartitionId(partition.ID);
                item1.setActionType(QuickButtonItem.ACTION_TYPE_PARTITION_ARM);
                item2.setPartitionId(partition.ID);
                item2.setActionType(QuickButtonItem.ACTION_TYPE_PARTITION_DISARM);
                item3.setPartitionId(partition.ID);
                item3.setActionType(QuickButtonItem.ACTION_TYPE_PARTITION_PARTIAL_ARM);

                // Partition rows are matched on both partition id and action type. So arming
                // partition 1 does not check the arm row of partition 2.
                for (int j = 0; j < countTempQuickButtonItems; j++) {
                    QuickButtonItem quickButtonItem = arrayTempQuickButtonItems.get(j);

                    if (quickButtonItem.getPartitionId() == item1.getPartitionId()
                            && quickButtonItem.getActionType() == item1.getActionType()) {
                        item1.setIsChecked(true);
                    }

                    if (quickButtonItem.getPartitionId() == item2.getPartitionId()
                            && quickButtonItem.getActionType() == item2.getActionType()) {
                        item2.setIsChecked(true);
                    }

                    if (quickButtonItem.getPartitionId() == item3.getPartitionId()
                            && quickButtonItem.getActionType() == item3.getActionType()) {
                        item3.setIsChecked(true);
                    }
                }

                arrayTemp.add(item1);
                arrayTemp.add(item2);
                arrayTemp.add(item3);
            }

            group1.setArrayItems(arrayTemp);
            arrayItems.add(group1);
        }
        String packageName = getContext().getPackageName();

        // The utility outputs group is left out for two specific application package names. In
        // every other build it is shown whenever devices exist.
        if (!packageName.equals("com.fendavel.feenstra")
                && !packageName.equals("com.fendavel.feenstra.beveiliging")) {
            ArrayList<THADevice> arrayDevices = RGSystem.getInstance().getDevices();

            if (arrayDevices != null && arrayDevices.size() > 0) {
                QuickButtonListItem group2 = new QuickButtonListItem(getString(
                        R.string.utility_outputs), QuickButtonListItem.kViewTypeHeader1,
                        R.drawable.quickbuttons_uo, QuickButtonItem.ICON_ID_UTILITY_OUTPUT);
                ArrayList<QuickButtonListItem> arrayTemp = new ArrayList<QuickButtonListItem>();

                int countDevices = arrayDevices.size();
                for (int i = 0; i < countDevices; i++) {
                    THADevice device = arrayDevices.get(i);
                    QuickButtonListItem item = new QuickButtonListItem(device.Name,
                            QuickButtonListItem.kViewTypeItem,
                            R.drawable.quickbuttons_uo, QuickButtonItem.ICON_ID_UTILITY_OUTPUT);
                    item.setUtilityOutputDeviceId(device.ID);
                    // Door lock, PGM toggle and HA device types get the toggle action. Every other
                    // device type gets the plain utility-output action.
                    if (device.DeviceType.code == HADevType.HADevTypeCode.DoorLock ||
                            device.DeviceType.code == HADevType.HADevTypeCode.PGMToggle ||
                            device.DeviceType.code == HADevType.HADevTypeCode.HA) {
                        item.setActionType(QuickButtonItem.ACTION_TYPE_UTILITY_OUTPUT_TOGGLE);
                    } else {
                        item.setActionType(QuickButtonItem.ACTION_TYPE_UTILITY_OUTPUT);
                    }

                    for (int j = 0; j < countTempQuickButtonItems; j++) {
                        QuickButtonItem quickButtonItem = arrayTempQuickButtonItems.get(j);

                        // Output rows are matched on device id and action type, so a stored button
                        // with the other action type for the same device does not check this row.
                        if (quickButtonItem.getUtilityOutputDeviceId() == item.getUtilityOutputDeviceId()
                                && quickButtonItem.getActionType() == item.getActionType()) {
                            item.setIsChecked(true);
                        }
                    }
                    arrayTemp.add(item);
                }

                group2.setArrayItems(arrayTemp);
                arrayItems.add(group2);
            }
        }

        HAManager haManager = RGSystem.getInstance().getHaManager();

        // The home-automation group needs a non-empty HA device list. Its devices subgroup is
        // always added, even when every device is a thermostat and the subgroup ends up empty.
        if (haManager != null && haManager.getDevices() != null
                && haManager.getDevices().size() > 0) {
            QuickButtonListItem group3 = new QuickButtonListItem(getString(R.string.home_automation),
                    QuickButtonListItem.kViewTypeHeader1,
                    R.drawable.quickbuttons_smarthome, QuickButtonItem.ICON_ID_HA);
            ArrayList<QuickButtonListItem> arrayTemp = new ArrayList<QuickButtonListItem>();

            // Subgroup labels are indented with four spaces and uppercased in the default locale.
            // The kViewTypeHeader2 type makes the click handler treat them as expandable headers.
            QuickButtonListItem devicesGroup = new QuickButtonListItem("    " + getString(R.string.devices).toUpperCase(),
                    QuickButtonListItem.kViewTypeHeader2,
                    R.drawable.quickbuttons_devices, QuickButtonItem.ICON_ID_HA_DEVICE);
            ArrayList<QuickButtonListItem> haDeviceItems = new ArrayList<QuickButtonListItem>();
            ArrayList<RiscoProtoBuffer.Device> arrayHADevices = haManager.getDevices();
            if (arrayHADevices == null) {
                arrayHADevices = new ArrayList<RiscoProtoBuffer.Device>();
            }

            int countDevices = arrayHADevices.size();
            for (int i = 0; i < countDevices; i++) {
                RiscoProtoBuffer.Device device = arrayHADevices.get(i);
                String type = haManager.getDeviceTypeStr(device);

                // Thermostats are never offered as quick buttons.
                if (type.equals("THERMOSTAT")) {
                    continue;
                }

                QuickButtonListItem item = new QuickButtonListItem(device.getName(),
                        QuickButtonListItem.kViewTypeItem,
                        R.drawable.quickbuttons_devices, QuickButtonItem.ICON_ID_HA_DEVICE);
                item.setHaDeviceUid(device.getUid());
                // Types not listed here keep the action type and icon the row was created with. An
                // entry-control device whose specific type is neither keypad lock nor barrier
                // add-on still gets the door-lock icon, but keeps its starting action type.
                switch (type) {
                    case "BINARY_SWITCH":
                        item.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_BINARY_SWITCH);
                        item.setIconResourceId(R.drawable.quickbuttons_light);
                        break;
                    case "MULTILEVEL_SWITCH":
                        item.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_MULTILEVEL_SWITCH);
                        item.setIconResourceId(R.drawable.quickbuttons_light);
                        break;
                    case "BOILER":
                        item.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_BOILER);
                        item.setIconResourceId(R.drawable.quickbuttons_boiler);
                        break;
                    case "SHUTTER":
                        item.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_SHUTTER);
                        item.setIconResourceId(R.drawable.quickbuttons_rollershutter);
                        break;
                    case "GENERIC_TYPE_ENTRY_CONTROL":
                        // DOOR LOCK
                        String specificType = HAManager.getDeviceTypeStrSpecific(device);
                        if (specificType.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK")) {
                            item.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_DOOR_LOCK);
                        } else if (specificType
                                .equalsIgnoreCase("SPECIFIC_TYPE_SECURE_BARRIER_ADDON")) {
                            item.setActionType(QuickButtonItem.ACTION_TYPE_HA_DEVICE_GARAGE_DOOR);
                        }
                        item.setIconResourceId(R.drawable.quickbuttons_door_lock);
                        break;
                }

                for (int j = 0; j < countTempQuickButtonItems; j++) {
                    QuickButtonItem quickButtonItem = arrayTempQuickButtonItems.get(j);

                    // Device rows are matched on HA device uid and action type, the same pair the
                    // click handler copies into a QuickButtonItem.
                    if (quickButtonItem.getHaDeviceUid() == item.getHaDeviceUid()
                            && quickButtonItem.getActionType() == item.getActionType()) {
                        item.setIsChecked(true);
                    }
                }
                haDeviceItems.add(item);
            }

            devicesGroup.setArrayItems(haDeviceItems);
            arrayTemp.add(devicesGroup);

            ArrayList<RiscoProtoBuffer.Rule> arrayHARules = haManager.getRules();
            // The presets subgroup is built only when the manager has at least one rule.
            if (arrayHARules != null && arrayHARules.size() > 0) {
                QuickButtonListItem presetGroup = new QuickButtonListItem("    " + getString(R.string.presets),
                        QuickButtonListItem.kViewTypeHeader2,
                        R.drawable.quickbuttons_rules, QuickButtonItem.ICON_ID_HA_RULE);
                ArrayList<QuickButtonListItem> haPresetItems = new ArrayList<QuickButtonListItem>();

                int countRulesDevices = arrayHARules.size();
                for (int i = 0; i < countRulesDevices; i++) {
                    RiscoProtoBuffer.Rule rule = arrayHARules.get(i);

                    // only manually triggered rules without schedules or events are offered
                    RiscoProtoBuffer.Rule.Builder ruleBuilder = RiscoProtoBuffer.Rule.newBuilder(rule);
                    // A rule is skipped if it has any schedule, has any event, or is not manual.
                    if ((ruleBuilder.getScheduleList() != null && ruleBuilder.getScheduleList().size() > 0)
                            || (ruleBuilder.getEventList() != null && ruleBuilder.getEventList().size() > 0)
                            || !ruleBuilder.getIsManually()) {
                        continue;
                    }

                    QuickButtonListItem item = new QuickButtonListItem(rule.getName(),
                            QuickButtonListItem.kViewTypeItem,
                            R.drawable.quickbuttons_rule, QuickButtonItem.ICON_ID_HA_RULE);
                    item.setActionType(QuickButtonItem.ACTION_TYPE_HA_RULE);
                    item.setRuleUid(rule.getUid());

                    for (int j = 0; j < countTempQuickButtonItems; j++) {
                        QuickButtonItem quickButtonItem = arrayTempQuickButtonItems.get(j);

                        if (quickButtonItem.getRuleUid() == item.getRuleUid()
                                && quickButtonItem.getActionType() == item.getActionType()) {
                            item.setIsChecked(true);
                        }
                    }
                    haPresetItems.add(item);
                }

                // The presets subgroup is added only when at least one rule passed the filter. An
                // all-automatic rule set adds no presets header.
                if (haPresetItems.size() > 0) {
                    presetGroup.setArrayItems(haPresetItems);
                    arrayTemp.add(presetGroup);
                }
            }

            group3.setArrayItems(arrayTemp);
            arrayItems.add(group3);
        }

        // Seeds the selection map from the stored buttons. For each stored button, every data row
        // is scanned. Each checked row puts a copy of the stored button, not of the row, under the
        // copy's hashCode. So with no checked rows nothing is seeded, and repeated puts of copies
        // with the same hash leave a single entry.
        for (int i = 0; i < countTempQuickButtonItems; i++) {
            QuickButtonItem quickButtonItem = arrayTempQuickButtonItems.get(i);

            // The row count is taken again for each stored button. getData(j) then returns the
            // j-th data row across the nested groups.
            int itemsCount = QuickButtonListItem.getDataCount(arrayItems);

            for (int j = 0; j < itemsCount; j++) {
                QuickButtonListItem item = (QuickButtonListItem) QuickButtonListItem.getData(j, arrayItems);
                if (item.getIsChecked()) {
                    QuickButtonItem quickButtonItem2 = new QuickButtonItem(activity,
                            quickButtonItem.getActionType(), quickButtonItem.getLabel(),
                            mCameraId, quickButtonItem.getPartitionId(),
                            quickButtonItem.getUtilityOutputDeviceId(),
                            quickButtonItem.getHaDeviceUid(), quickButtonItem.getRuleUid());
                    quickButtonItem2.setIconId(quickButtonItem.getIconId());
                    mMapQuickButtonItems.put(quickButtonItem2.hashCode(), quickButtonItem2);
                }
            }
        }

        return arrayItems;
    }

    /**
     * Null values are skipped. The order is the order in which items were added: the stored
     * buttons first, then the new selections.
     */
    private ArrayList<QuickButtonItem> quickButtonsToArray(HashMap<Integer, QuickButtonItem> mapQuickButtonItems) {
        ArrayList<QuickButtonItem> arrayQuickButtonItems = new ArrayList<>();

        for (Integer itemHash : mapQuickButtonItems.keySet()) {
            QuickButtonItem item = mapQuickButtonItems.get(itemHash);

            if (item != null) {
                arrayQuickButtonItems.add(item);
            }
        }

        return arrayQuickButtonItems;
    }

    private boolean isItemsCountValid() {
        // At most nine selected buttons are allowed. For example, nine passes and ten fails, and
        // then the save button shows the limit dialog instead of sending anything.
        return quickButtonsToArray(mMapQuickButtonItems).size() <= 9;
    }
}
