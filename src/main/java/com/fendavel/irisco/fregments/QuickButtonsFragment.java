/*
 * Shows one page of up to three quick buttons for a camera. The page index mPosition picks a slice
 * of kButtonsInScreen items from the user's quick button items for mCameraId, after they pass
 * through QuickButtonUtils.filterHA. onCreateView builds three QuickButtonView children in a row.
 * onResume then calls displayButtons, which reloads the slice through setupQuickButtonItems and
 * shows, hides and fills the views by item count. The camera id and position survive recreation
 * through the saved instance state. The static lookups find a button's parts by the fixed view ids
 * assigned in onCreateView.
 */
package com.fendavel.irisco.fregments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.adapters.QuickButtonsEditListener;
import com.fendavel.irisco.model.QuickButtonItem;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.QuickButtonUtils;
import com.fendavel.irisco.views.QuickButtonView;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.util.ArrayList;

public class QuickButtonsFragment extends Fragment {
    // key for saving the fragment position in the instance state
    private static final String QUICKBUTTONSFRAGMENT_POSITION = "quickbuttonsfragmentposition";
    // tag used for log
    private static final String TAG = "QuickButtonsFragment";
    /**
     * Page size. setupQuickButtonItems starts page p at index p*3 and takes at most three items;
     * the three view fields and the switch in displayButtons match this count.
     */
    public static final int kButtonsInScreen = 3;
    private int mPosition; //position of the fragment (e.g. first, second etc.). 0-based.
    /**
     * A negative value means no camera is set yet; onCreateView uses this test to decide whether
     * to read the camera id and position back from saved state.
     */
    private int mCameraId = -1; //saves the camera Id associated with this fragment
    private ArrayList<QuickButtonItem> mArrayButtonItems; // array with quick button items associated with this fragment
    private QuickButtonView mQuickButtonView1;
    private QuickButtonView mQuickButtonView2;
    private QuickButtonView mQuickButtonView3;
    /**
     * Kept so that views created later in onCreateView get the mode that was set before they
     * existed.
     */
    private boolean mIsEditModeOn;

    /**
     * Creates a new instance of this fragment using the provided parameters.
     *
     * @param position  Position of the fragment.
     * @param cameraId camera id
     */
    public QuickButtonsFragment(int position, int cameraId) {
        // These values are not put into fragment arguments; they survive recreation only through
        // onSaveInstanceState and the read-back in onCreateView.
        mPosition = position;
        mCameraId = cameraId;
        mArrayButtonItems = new ArrayList<QuickButtonItem>();
    }
    //Empty constructor is required for fragments
    public QuickButtonsFragment() {
        // mCameraId stays -1 and mPosition stays 0 until onCreateView restores them from saved
        // state.
        mArrayButtonItems = new ArrayList<QuickButtonItem>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores only when no camera id is set, so a fragment built with the two-argument
        // constructor keeps its fields. With no saved state the id stays -1.
        if (mCameraId < 0) {
            // Restored after being released from memory
            if (savedInstanceState != null) {
                mCameraId = savedInstanceState.getInt("cameraid", -1);
                // No default is given here, so a missing key yields position 0, the first page.
                mPosition = savedInstanceState.getInt(QuickButtonsFragment.QUICKBUTTONSFRAGMENT_POSITION);
            }
        }
        View view = inflater.inflate(R.layout.fragment_quickbuttons, container, false);
        // Tags the root view with the page position, autoboxed to an Integer.
        view.setTag(mPosition);

        // Each view gets the camera id, its index 0 to 2 and a fixed id quickbutton_layout1 to 3.
        // The static lookups below rely on these ids matching the indexes.
        mQuickButtonView1 = new QuickButtonView(getActivity());
        mQuickButtonView1.setCameraId(mCameraId);
        mQuickButtonView1.setButtonIndex(0);
        mQuickButtonView1.setId(R.id.quickbutton_layout1);
        mQuickButtonView1.setQuickButtonsFragment(this);
        mQuickButtonView2 = new QuickButtonView(getActivity());
        mQuickButtonView2.setCameraId(mCameraId);
        mQuickButtonView2.setButtonIndex(1);
        mQuickButtonView2.setId(R.id.quickbutton_layout2);
        mQuickButtonView2.setQuickButtonsFragment(this);
        mQuickButtonView3 = new QuickButtonView(getActivity());
        mQuickButtonView3.setCameraId(mCameraId);
        mQuickButtonView3.setButtonIndex(2);
        mQuickButtonView3.setId(R.id.quickbutton_layout3);
        mQuickButtonView3.setQuickButtonsFragment(this);
        // getDimension returns pixels as a float; the cast drops the fraction.
        int height = (int) getResources().getDimension(R.dimen.quickbutton_layout_height);

        LinearLayout linearLayoutQuickButtons = (LinearLayout) view.findViewById(R.id.linearLayoutQuickButtonsQuickButtonsFragment);
        // Width 0 with weight 0.33 on each view splits the row into three equal slots. The same
        // params object is reused for all three views.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, height, 0.33f);
        linearLayoutQuickButtons.addView(mQuickButtonView1, layoutParams);
        linearLayoutQuickButtons.addView(mQuickButtonView2, layoutParams);
        linearLayoutQuickButtons.addView(mQuickButtonView3, layoutParams);
        // Applies the stored edit mode now that the views exist.
        setEditMode(mIsEditModeOn);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing the status broadcast action makes displayButtons also call displayExitDelay on
        // every visible button.
        displayButtons("risco.system.status.broadcast");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreateView.
        outState.putInt("cameraid", mCameraId);
        outState.putInt(QuickButtonsFragment.QUICKBUTTONSFRAGMENT_POSITION, mPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Safe to call before onCreateView: the flag is stored and the null checks skip views not yet
     * built.
     */
    public void setEditMode(boolean isEditModeOn){
        mIsEditModeOn = isEditModeOn;
        if (mQuickButtonView1 != null){
            mQuickButtonView1.setEditMode(isEditModeOn);
        }
        if (mQuickButtonView2 != null){
            mQuickButtonView2.setEditMode(isEditModeOn);
        }
        if (mQuickButtonView3 != null){
            mQuickButtonView3.setEditMode(isEditModeOn);
        }
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     *
     * @param index index of the quick button (0-2)
     * @Return the QuickButtonView
     */
    public static View getQuickButtonView(int index, RelativeLayout cameraLayout) {
        // Returns null for a null layout or an index outside 0 to 2. The declared return type is
        // View, though the found view is cast to QuickButtonView.
        if (cameraLayout == null) {
            return null;
        }
        switch (index) {
            case 0:
                return (QuickButtonView) cameraLayout.findViewById(R.id.quickbutton_layout1);

            case 1:
                return (QuickButtonView) cameraLayout.findViewById(R.id.quickbutton_layout2);


            case 2:
                return (QuickButtonView) cameraLayout.findViewById(R.id.quickbutton_layout3);

            default:
                return null;
        }
    }

    /**
     *
     * @param index index of the quick button (0-2)
     * @return The relevant Quick Button ImageButton
     */
    public static ImageButton getQuickButton(int index, View rootView) {
        // Both rootView and the QuickButtonView found in it must be non-null, since both are
        // dereferenced. Every QuickButtonView uses the same inner button id, so the outer layout
        // id is what selects the button.
        View view;
        switch (index) {
            case 0:
                view = ((QuickButtonView)rootView.findViewById(R.id.quickbutton_layout1));
                return (ImageButton)view.findViewById(R.id.buttonQuickButtonLayout);

            case 1:
                view = ((QuickButtonView)rootView.findViewById(R.id.quickbutton_layout2));
                return (ImageButton)view.findViewById(R.id.buttonQuickButtonLayout);


            case 2:
                view = ((QuickButtonView)rootView.findViewById(R.id.quickbutton_layout3));
                return (ImageButton)view.findViewById(R.id.buttonQuickButtonLayout);

            default:
                return null;
        }
    }

    /**
     *
     * @param index index of the quick button (0-2)
     * @return The relevant Quick Button TextViewLabel
     */
    public static TextView getQuickButtonTextViewLabel(int index, View rootView) {
        // Same lookup as getQuickButton, but for the label child. The same non-null preconditions
        // apply.
        View view;
        switch (index) {
            case 0:
                view = ((QuickButtonView)rootView.findViewById(R.id.quickbutton_layout1));
                return (TextView)view.findViewById(R.id.textViewLabelQuickButtonLayout);

            case 1:
                view = ((QuickButtonView)rootView.findViewById(R.id.quickbutton_layout2));
                return (TextView)view.findViewById(R.id.textViewLabelQuickButtonLayout);


            case 2:
                view = ((QuickButtonView)rootView.findViewById(R.id.quickbutton_layout3));
                return (TextView)view.findViewById(R.id.textViewLabelQuickButtonLayout);

            default:
                return null;
        }
    }

    //does nothing while the quick buttons are being rearranged
    public void displayButtons(String actionUponCompeltion) {
        // The listener comes from a static holder and may be null; every use below checks for
        // that.
        QuickButtonsEditListener quickButtonsEditListener = ConstantsRisco.getQuickButtonsEditListener();
        // While rearranging, returns before the items are reloaded, so both the list and the views
        // keep their current state.
        if (quickButtonsEditListener != null && quickButtonsEditListener.getQuickButtonsRearrangeMode()){
            return;
        }
        // Reloads this page's slice into mArrayButtonItems before it is counted.
        setupQuickButtonItems();

        //show only the buttons that have a quick button setup
        int numberOfButtonsToDisplay = mArrayButtonItems.size();
        // Before onCreateView the items are refreshed but nothing is shown. Only view 1 is checked
        // because all three are created together.
        if (mQuickButtonView1 == null){
            return;
        }

        // The count is 0 to 3 because setupQuickButtonItems caps the slice at kButtonsInScreen, so
        // the default case covers exactly three items.
        switch (numberOfButtonsToDisplay) {
            case 0:
                //display plus buttons if 0 buttons found. If not first bring the previous screen with last button
                mQuickButtonView1.setVisibility(View.GONE);
                mQuickButtonView2.setVisibility(View.GONE);
                mQuickButtonView3.setVisibility(View.GONE);
                //if first page then show the add quick button view, or else show previous page.
                if (mPosition == 0) {
                    if (quickButtonsEditListener != null) {
                        quickButtonsEditListener.showQuickButtonsAddView(true);
                    }
                } else {
                    if (quickButtonsEditListener != null) {
                        quickButtonsEditListener.showPreviousPage(mPosition);
                    }
                }

                break;
            case 1:
                mQuickButtonView1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the empty slots in the weighted layout, so the
                // single button stays in the first third instead of stretching.
                mQuickButtonView2.setVisibility(View.INVISIBLE);
                mQuickButtonView3.setVisibility(View.INVISIBLE);

                mQuickButtonView1.getTextViewLabel().setText(mArrayButtonItems.get(0).getLabel());
                mQuickButtonView1.getQuickButton().setImageResource(mArrayButtonItems.get(0).getQuickButtonDisplay().getIconResourceId());
                mQuickButtonView1.getQuickButton().setBackground(mArrayButtonItems.get(0).getQuickButtonDisplay().getBackgroundDrawable());

                // The spinner follows the item's loading flag on every refresh.
                if (mArrayButtonItems.get(0).getIsLoadingVisible()) {
                    mQuickButtonView1.loadingShow();
                } else {
                    mQuickButtonView1.loadingHide();
                }
                // The exit delay is refreshed only for the status broadcast action, which onResume
                // passes.
                if ("risco.system.status.broadcast".equals(actionUponCompeltion)) {
                    mQuickButtonView1.displayExitDelay();
                }
                // With at least one button on the page, the add view is hidden.
                if (quickButtonsEditListener != null) {
                    quickButtonsEditListener.showQuickButtonsAddView(false);
                }
                break;

            case 2:
                mQuickButtonView1.setVisibility(View.VISIBLE);
                mQuickButtonView2.setVisibility(View.VISIBLE);
                mQuickButtonView3.setVisibility(View.INVISIBLE);
                mQuickButtonView1.getTextViewLabel().setText(mArrayButtonItems.get(0).getLabel());
                mQuickButtonView2.getTextViewLabel().setText(mArrayButtonItems.get(1).getLabel());
                mQuickButtonView1.getQuickButton().setImageResource(mArrayButtonItems.get(0).getQuickButtonDisplay().getIconResourceId());
                mQuickButtonView1.getQuickButton().setBackground(mArrayButtonItems.get(0).getQuickButtonDisplay().getBackgroundDrawable());
                mQuickButtonView2.getQuickButton().setImageResource(mArrayButtonItems.get(1).getQuickButtonDisplay().getIconResourceId());
                mQuickButtonView2.getQuickButton().setBackground(mArrayButtonItems.get(1).getQuickButtonDisplay().getBackgroundDrawable());
                if (mArrayButtonItems.get(0).getIsLoadingVisible()) {
                    mQuickButtonView1.loadingShow();
                } else {
                    mQuickButtonView1.loadingHide();
                }
                if (mArrayButtonItems.get(1).getIsLoadingVisible()) {
                    mQuickButtonView2.loadingShow();
                } else {
                    mQuickButtonView2.loadingHide();
                }
                if ("risco.system.status.broadcast".equals(actionUponCompeltion)) {
                    mQuickButtonView1.displayExitDelay();
                    mQuickButtonView2.displayExitDelay();
                }
                if (quickButtonsEditListener != null) {
                    quickButtonsEditListener.showQuickButtonsAddView(false);
                }
                break;

            // Three items fill every slot.
            default:
                //all 3 buttons
                mQuickButtonView1.setVisibility(View.VISIBLE);
                mQuickButtonView2.setVisibility(View.VISIBLE);
                mQuickButtonView3.setVisibility(View.VISIBLE);

                mQuickButtonView1.getTextViewLabel().setText(mArrayButtonItems.get(0).getLabel());
                mQuickButtonView2.getTextViewLabel().setText(mArrayButtonItems.get(1).getLabel());
                mQuickButtonView3.getTextViewLabel().setText(mArrayButtonItems.get(2).getLabel());
                mQuickButtonView1.getQuickButton().setImageResource(mArrayButtonItems.get(0).getQuickButtonDisplay().getIconResourceId());
                mQuickButtonView1.getQuickButton().setBackground(mArrayButtonItems.get(0).getQuickButtonDisplay().getBackgroundDrawable());
                mQuickButtonView2.getQuickButton().setImageResource(mArrayButtonItems.get(1).getQuickButtonDisplay().getIconResourceId());
                mQuickButtonView2.getQuickButton().setBackground(mArrayButtonItems.get(1).getQuickButtonDisplay().getBackgroundDrawable());
                mQuickButtonView3.getQuickButton().setImageResource(mArrayButtonItems.get(2).getQuickButtonDisplay().getIconResourceId());
                mQuickButtonView3.getQuickButton().setBackground(mArrayButtonItems.get(2).getQuickButtonDisplay().getBackgroundDrawable());

                if (mArrayButtonItems.get(0).getIsLoadingVisible()) {
                    mQuickButtonView1.loadingShow();
                } else {
                    mQuickButtonView1.loadingHide();
                }
                if (mArrayButtonItems.get(1).getIsLoadingVisible()) {
                    mQuickButtonView2.loadingShow();
                } else {
                    mQuickButtonView2.loadingHide();
                }
                if (mArrayButtonItems.get(2).getIsLoadingVisible()) {
                    mQuickButtonView3.loadingShow();
                } else {
                    mQuickButtonView3.loadingHide();
                }
                if ("risco.system.status.broadcast".equals(actionUponCompeltion)) {
                    mQuickButtonView1.displayExitDelay();
                    mQuickButtonView2.displayExitDelay();
                    mQuickButtonView3.displayExitDelay();
                }
                if (quickButtonsEditListener != null) {
                    quickButtonsEditListener.showQuickButtonsAddView(false);
                }
                break;
        }
    }

    public int getCameraId() {
        return mCameraId;
    }

    public void setCameraId(int cameraId) {
        this.mCameraId = cameraId;
    }

    /**
     * Returns the live list, not a copy; setupQuickButtonItems later replaces the reference rather
     * than changing this list.
     */
    public ArrayList<QuickButtonItem> getArrayQuickButtonItems() {
        return mArrayButtonItems;
    }

    public void setArrayQuickButtonItems(ArrayList<QuickButtonItem> arrayQuickButtonItems) {
        this.mArrayButtonItems = arrayQuickButtonItems;
    }

    /**
     * Set up the quick buttons item according to the current fragment position.
     */
    public void setupQuickButtonItems() {
        //for each quick button relevant for this camera. We currently support 3 max
        ArrayList<QuickButtonItem> arrayQuickButtonItems = RGUser.getInstance().getQuickButtonItems(this.mCameraId);
        //filter Home Automation Buttons not to be displayed
        arrayQuickButtonItems = QuickButtonUtils.filterHA(arrayQuickButtonItems);
        // Collects this page's slice from the filtered list fetched for mCameraId.
        ArrayList<QuickButtonItem> filteredItems = new ArrayList<QuickButtonItem>();

        int size = arrayQuickButtonItems.size();
        // Example with 8 items: page 1 starts at i=3 and adds 3, 4 and 5, then breaks because 5 >=
        // 1*3+3-1. With 5 items, page 1 adds 3 and 4 and the loop ends at size. Page 2 of 5 starts
        // at 6, adds nothing and yields an empty list, which leads to case 0 in displayButtons.
        for (int i = mPosition * kButtonsInScreen; i < size; i++) {
            filteredItems.add(arrayQuickButtonItems.get(i));
            if (i >= mPosition * kButtonsInScreen + kButtonsInScreen - 1) {
                break;
            }
        }
        // Replaces any list given through setArrayQuickButtonItems.
        mArrayButtonItems = filteredItems;

        // Binds an item to each view that has one. Views beyond the slice size keep whatever item
        // they had before, and displayButtons hides them.
        if (mArrayButtonItems.size() > 0 && mQuickButtonView1 != null){
            mQuickButtonView1.setQuickButtonItem(mArrayButtonItems.get(0));
        }
        if (mArrayButtonItems.size() > 1 && mQuickButtonView2 != null){
            mQuickButtonView2.setQuickButtonItem(mArrayButtonItems.get(1));
        }
        if (mArrayButtonItems.size() > 2 && mQuickButtonView3 != null){
            mQuickButtonView3.setQuickButtonItem(mArrayButtonItems.get(2));
        }
    }

    @Override
    public String toString() {
        // Prints the position, items and camera id.
        return "QuickButtonsFragment{" +
                ", mPosition=" + mPosition +
                ", mArrayButtonItems=" + mArrayButtonItems +
                ", mCameraId=" + mCameraId +
                '}';
    }
}
