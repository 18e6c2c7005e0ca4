/*
 * Runs the paged strip of quick buttons for one camera. It binds the layout's views, installs a
 * ViewPager backed by QuickButtonsAdapter, and wires the click, touch, page-change and
 * system-refresh listeners. setupQuickButtonsView must run before anything else, because every
 * other method uses the fields it fills; the hover width and hover layout params only exist once
 * its posted measurement has run. In rearrange mode, touches from the pager or from a single
 * button feed onTouchMove, which drags a floating hover copy, schedules page flips near the edges
 * and shifts the three on-screen slots. onTouchUp then reinserts the dragged item into the user's
 * list, redraws the pages and sends the whole button map to the server.
 */
package com.fendavel.irisco.fregments;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltanix.wurequest.client.TASError;
import com.fendavel.irisco.R;
import com.fendavel.irisco.adapters.QuickButtonsAdapter;
import com.fendavel.irisco.adapters.QuickButtonsEditListener;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.model.QuickButtonItem;
import com.fendavel.irisco.utils.QuickButtonUtils;
import com.fendavel.irisco.views.QuickButtonView;
import com.fendavel.irisco.wuws.WUJsonClient;
import com.fendavel.irisco.wuws.response.SetUserAppSettingsResponse;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;
import com.fendavel.iriscomodulelib.utils.OnSystemRefresh;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps only weak references to the host activity and fragment, so callbacks that run after the
 * host is gone return early instead of touching it.
 */
public class QuickButtonsController implements QuickButtonsEditListener {

    /**
     * Delay in milliseconds between reaching an edge zone during a drag and the posted page flip
     * running.
     */
    private static final int TIME_CHANGE_PAGE = 1000;
    /**
     * Minimum gap in milliseconds between two scheduled page flips, measured from
     * mPostChangePageTime, so holding a finger at an edge flips at most one page every two
     * seconds.
     */
    private static final int TIME_CHANGE_PAGE_TIMEOUT = 2000;

    private static final String TAG = QuickButtonsController.class.getSimpleName();

    private WeakReference<FragmentActivity> mWeakActivity;
    private WeakReference<Fragment> mWeakFragment;

    private ImageButton mButtonAddQuickButtons;
    private ImageButton mButtonApplyQuickButtons;
    private Button mButtonApplyToAllQuickButtons;
    private LinearLayout mLinearLayoutImageButtons;
    private LinearLayout mLinearLayoutAddQuickButtonsBg;
    private LinearLayout mLinearLayoutAddQuickButtons;
    private LinearLayout mLinearLayoutLoadingView;

    private RelativeLayout mRelativeLayoutQuickButtons;
    private RelativeLayout mRelativeLayoutQuickButtonHover;
    private RelativeLayout mRelativeLayoutEditQuickButtons;

    private ImageButton mButtonEditQuickButtons;
    private ImageButton mImageButtonQuickButtonHover;

    private QuickButtonsAdapter mAdapterQuickButtons;

    /**
     * Slot view under the finger at the last drag move; onTouchUp makes it visible again and
     * clears it.
     */
    private View mTouchCurrentViewQuickButtons;       // current view
    private View mTouchPreviosViewQuickButtons;
    /**
     * Item being dragged. setQuickButtonsRearrangeMode sets it, the first move over a real button
     * sets it when it is still null, and the end of onTouchUp clears it.
     */
    private QuickButtonItem mQuickButtonItemInitial;

    private ViewPager mViewPagerQuickButtons;
    private ImageView mImageViewQuickButtonsPage1;
    private ImageView mImageViewQuickButtonsPage2;
    private ImageView mImageViewQuickButtonsPage3;

    private TextView mTextViewQuickButtonHover;
    private TextView mTextViewMessage;

    /**
     * Same object as the hover layer's layout params, so changing its margins and calling
     * requestLayout moves the hover. It stays null until the measurement posted in setup has run.
     */
    private ViewGroup.MarginLayoutParams mLayoutParamsQuickButtonHover;

    private FragmentManager mChildFragmentManager;

    private OnSystemRefresh mOnSystemRefreshListener;

    private Handler mHandlerMain;

    /**
     * Posted with a delay by onTouchMove and cancelled by later moves or by onTouchUp; it animates
     * the pager back one page.
     */
    private Runnable mRunnablePerviousPage;
    /**
     * Counterpart of the previous-page runnable that moves forward one page, bounded by the
     * adapter count.
     */
    private Runnable mRunnableNextPage;
    private int mCameraId;


    /**
     * Slot index 0 to 2 that the last drag move redrew, or -1 for none. Resetting it to -1 forces
     * the next move to redraw, which the page-flip runnables rely on after changing page.
     */
    private int mPositionQuickButtonPrevious = -1;
    /**
     * Never assigned here, so it stays -1. onTouchUp passes it to setQuickButtonsRearrangeMode
     * with false, and that branch does not read the position.
     */
    private int mPositionQuickButtonCurrent = -1;


    /**
     * Last touch x in strip coordinates. It chooses the slot (0 to 2) and positions the hover.
     */
    private int mXTouchQuickButtons;
    private int mYTouchQuickButtons;
    /**
     * Strip height in pixels from a dimension resource; it caps the hover's top margin.
     */
    private int mHeightQuickButtons;
    /**
     * Measured strip width. It stays 0 until the posted measurement runs, and the edge zones and
     * slot thresholds depend on it.
     */
    private int mWidthQuickButtons;
    private int mWidthQuickButton;
    private int mWidthQuickButtonHover;
    private boolean mIsQuickButtonsRearangeMode;
    /**
     * Wall-clock time of the last scheduled page flip, compared against TIME_CHANGE_PAGE_TIMEOUT.
     */
    private long mPostChangePageTime;
    /**
     * Button whose touch was last forwarded through onTouchQuickButtons. A pager ACTION_UP outside
     * rearrange mode cancels its long click.
     */
    private QuickButtonView mOnTouchQuickButtonsView;
    /**
     * Animation length from an integer resource. onTouchUp waits this long before its final redraw
     * of the current page.
     */
    private int mQuickButtonAnimationDuration;

    /**
     * Must be called once with a view that contains every id looked up below, and with the
     * fragment whose child fragment manager hosts the pager pages. It records the camera id,
     * creates a main-thread Handler, registers a refresh listener and installs all listeners. Pair
     * it with onDestroyView.
     */
    public void setupQuickButtonsView(FragmentActivity activity, Fragment fragment, View view, int cameraId) {
	mLinearLayoutImageButtons = view.findViewById(R.id.linearLayoutImageButtons);
	mLinearLayoutAddQuickButtonsBg = view.findViewById(R.id.linearLayoutAddQuickButtonsBgCameraFragment);
	mLinearLayoutAddQuickButtons = view.findViewById(R.id.linearLayoutAddQuickButtonsCameraFragment);
	mRelativeLayoutEditQuickButtons = view.findViewById(R.id.relativeLayoutEditQuickButtonsCameraFragment);
	mButtonAddQuickButtons = view.findViewById(R.id.buttonAddQuickButtonsCameraFragment);
	mButtonApplyToAllQuickButtons = view.findViewById(R.id.buttonApplyToAllQuickButtonsCameraFragment);
	mButtonApplyQuickButtons = view.findViewById(R.id.buttonApplyQuickButtonsCameraFragment);
	mRelativeLayoutQuickButtons = view.findViewById(R.id.relativeLayoutQuickButtonsCameraFragment);
	mRelativeLayoutQuickButtonHover = view.findViewById(R.id.relativeLayoutQuickButtonHoverCameraFragment);
	mImageButtonQuickButtonHover = view.findViewById(R.id.imageButtonHoverQuickButtonsCameraFragment);
	mTextViewQuickButtonHover = view.findViewById(R.id.textViewLabelHoverQuickButtonsCameraFragment);
	mButtonEditQuickButtons = view.findViewById(R.id.buttonEditQuickButtonsCameraFragment);
	mTextViewMessage = view.findViewById(R.id.textViewQuickButtonMessageCameraFragment);

	mViewPagerQuickButtons = view.findViewById(R.id.viewPagerQuickButtonsFragmentCamera);
	mImageViewQuickButtonsPage1 = view.findViewById(R.id.imageViewPage1QuickButtonsCameraFragment);
	mImageViewQuickButtonsPage2 = view.findViewById(R.id.imageViewPage2QuickButtonsCameraFragment);
	mImageViewQuickButtonsPage3 = view.findViewById(R.id.imageViewPage3QuickButtonsCameraFragment);
	mLinearLayoutLoadingView = view.findViewById(R.id.linearLayoutLoadingQuickButtonsCameraFragment);

	// getDimension returns pixels as a float; the cast drops the fraction.
	mHeightQuickButtons = (int) activity.getResources().getDimension(R.dimen.quickbutton_layout_height);
	mQuickButtonAnimationDuration = activity.getResources().getInteger(R.integer.quickbutton_animation_duration);

	mRelativeLayoutQuickButtons.setVisibility(View.VISIBLE);

	mCameraId = cameraId;
	mHandlerMain = new Handler(Looper.getMainLooper());
	mWeakActivity = new WeakReference<>(activity);
	mWeakFragment = new WeakReference<>(fragment);

	// Page dots are sized from the count of items that filterHA keeps, the same filtered list the
	// drag logic pages through.
	setupPageIndicators(QuickButtonUtils.filterHA(RGUser.getInstance().getQuickButtonItems(mCameraId)).size());

	mAdapterQuickButtons = new QuickButtonsAdapter(fragment.getChildFragmentManager(), mCameraId);
	mViewPagerQuickButtons.setAdapter(mAdapterQuickButtons);

	final WeakReference<QuickButtonsController> weakSelf = new WeakReference<>(this);

	// Refresh callbacks return early once the controller, fragment or activity reference has
	// cleared. Otherwise they redraw on the UI thread.
	mOnSystemRefreshListener = new OnSystemRefresh() {
	    @Override
	    public void onSystemRefresh(String notificationParams) {
		final QuickButtonsController controller = weakSelf.get();
		if (controller == null) {
		    return;
		}

		Fragment fragment = mWeakFragment.get();
		if (fragment == null) {
		    return;
		}

		FragmentActivity activity = mWeakActivity.get();
		if (activity == null) {
		    return;
		}

		// notifyDataSetChanged touches views, so it is routed through runOnUiThread, which runs it
		// at once when already on the UI thread.
		activity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			notifyDataSetChanged();
		    }
		});
	    }
	};

	// Registered with a singleton manager; onDestroyView removes it again. Without that removal
	// the manager keeps calling back into a controller whose views are gone.
	RGSystem.getInstance().getSystemRefreshManager().addOnSystemRefreshListener(mOnSystemRefreshListener);

	mLinearLayoutAddQuickButtons.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		showQuickButtonsSelectionFragment();
	    }
	});

	mButtonAddQuickButtons.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		showQuickButtonsSelectionFragment();
	    }
	});

	// Leaves edit mode first, then applies this camera's buttons to all cameras. The activity
	// passed in may be null if it has been released.
	mButtonApplyToAllQuickButtons.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		setQuickButtonsEditMode(false);
		QuickButtonUtils.quickButtonsApplyToAll(mWeakActivity.get(), mCameraId, true);
	    }
	});

	mButtonApplyQuickButtons.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		setQuickButtonsEditMode(false);
	    }
	});

	mButtonEditQuickButtons.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		setQuickButtonsEditMode(true);
	    }
	});

	// Posted so it runs after the strip has been laid out and getWidth returns a real size. Each
	// button gets an equal share: with a 1080-pixel strip and three buttons per screen, each
	// button and the hover are 360 pixels wide.
	mRelativeLayoutQuickButtons.post(new Runnable() {
	    @Override
	    public void run() {
		mWidthQuickButtons = mRelativeLayoutQuickButtons.getWidth();
		mWidthQuickButton = mWidthQuickButtons / QuickButtonsFragment.kButtonsInScreen;
		mWidthQuickButtonHover = mWidthQuickButton;
		RelativeLayout.LayoutParams layoutParamsHover = (RelativeLayout.LayoutParams) mRelativeLayoutQuickButtonHover.getLayoutParams();
		layoutParamsHover.width = mWidthQuickButton;
		mRelativeLayoutQuickButtonHover.setLayoutParams(layoutParamsHover);

		// Read after setLayoutParams, so this is the object the hover lays out with and later
		// margin changes take effect.
		mLayoutParamsQuickButtonHover = (ViewGroup.MarginLayoutParams) mRelativeLayoutQuickButtonHover.getLayoutParams();
	    }
	});

	mViewPagerQuickButtons.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Dots are updated only when the pager rests exactly on a page (offset 0), not partway
		// through a swipe. Only pages 0 to 2 have dots; higher positions leave them unchanged.
		if (positionOffsetPixels != 0) {
		    return;
		}

		switch (position) {
		    case 0: {
			mImageViewQuickButtonsPage1.setImageResource(R.drawable.xml_circle_white);
			mImageViewQuickButtonsPage2.setImageResource(R.drawable.xml_circle_gray);
			mImageViewQuickButtonsPage3.setImageResource(R.drawable.xml_circle_gray);

			break;
		    }

		    case 1: {
			mImageViewQuickButtonsPage1.setImageResource(R.drawable.xml_circle_gray);
			mImageViewQuickButtonsPage2.setImageResource(R.drawable.xml_circle_white);
			mImageViewQuickButtonsPage3.setImageResource(R.drawable.xml_circle_gray);

			break;
		    }

		    case 2: {
			mImageViewQuickButtonsPage1.setImageResource(R.drawable.xml_circle_gray);
			mImageViewQuickButtonsPage2.setImageResource(R.drawable.xml_circle_gray);
			mImageViewQuickButtonsPage3.setImageResource(R.drawable.xml_circle_white);

			break;
		    }

		    default: {
			break;
		    }
		}
	    }

	    @Override
	    public void onPageSelected(int position) {
	    }

	    @Override
	    public void onPageScrollStateChanged(int state) {
		// Acts once at the start of settling. getCurrentItem already names the page being settled
		// onto, and that page's fragment is asked to redraw its buttons.
		if (state != ViewPager.SCROLL_STATE_SETTLING) {
		    return;
		}

		int position = mViewPagerQuickButtons.getCurrentItem();

		QuickButtonsFragment fragment = mAdapterQuickButtons.getFragmentForPosition(position);
		if (fragment != null) {
		    fragment.displayButtons("risco.system.status.broadcast");
		}
	    }
	});

	mChildFragmentManager = fragment.getChildFragmentManager();

	// In rearrange mode this listener consumes events so the pager does not swipe under the drag.
	// Outside it, returning false leaves paging to the ViewPager.
	mViewPagerQuickButtons.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN: {
			mXTouchQuickButtons = (int) event.getX();
			mYTouchQuickButtons = (int) event.getY();
			// Records where the finger went down; the event is consumed only while rearranging.
			return mIsQuickButtonsRearangeMode;
		    }

		    case MotionEvent.ACTION_MOVE: {
			if (mIsQuickButtonsRearangeMode) {
			    // Offsets centre the hover on the finger: half a button width to the left and half
			    // the strip height up.
			    onTouchMove(event, -(mWidthQuickButton / 2), -(mHeightQuickButtons / 2));
			    return true;
			}

			return false;
		    }

		    case MotionEvent.ACTION_UP: {
			if (mIsQuickButtonsRearangeMode) {
			    // Re-selects the page shown at release about one frame (16 ms) later without
			    // animation, then finishes the drag at once through onTouchUp.
			    final int currentItem = mViewPagerQuickButtons.getCurrentItem();
			    mViewPagerQuickButtons.postDelayed(new Runnable() {
				@Override
				public void run() {
				    mViewPagerQuickButtons.setCurrentItem(currentItem, false);
				}
			    }, 16);
			    onTouchUp();

			    return false;
			} else {
			    // A plain release cancels any pending long click on the last touched button, so
			    // lifting over the pager does not start a rearrange.
			    if (mOnTouchQuickButtonsView != null) {
				mOnTouchQuickButtonsView.cancelLongClick();
			    }
			}

			return false;
		    }

		    default: {
			// Any other action, including cancel, is consumed only while rearranging; onTouchUp is
			// not called for it.
			return mIsQuickButtonsRearangeMode;
		    }
		}
	    }
	});

	mRunnablePerviousPage = new Runnable() {
	    @Override
	    public void run() {
		// At page 0 nothing happens. Otherwise the pager animates back one page and the slot
		// memory is reset so the new page is redrawn on the next move.
		int previousPosition = mViewPagerQuickButtons.getCurrentItem() - 1;
		if (previousPosition >= 0) {
		    mViewPagerQuickButtons.setCurrentItem(previousPosition, true);
		    mPositionQuickButtonPrevious = -1;
		}
	    }
	};

	mRunnableNextPage = new Runnable() {
	    @Override
	    public void run() {
		// Bounded by the adapter's count, so on the last page the runnable does nothing.
		int count = mAdapterQuickButtons.getCount();

		int nextPosition = mViewPagerQuickButtons.getCurrentItem() + 1;
		if (nextPosition < count) {
		    mViewPagerQuickButtons.setCurrentItem(nextPosition, true);
		    mPositionQuickButtonPrevious = -1;
		}
	    }
	};
    }

    /**
     * Handles one drag step. It fills the hover if it was hidden, schedules or cancels page flips
     * near the edges, and maps x to a slot. When the slot changes, it rebuilds this page's order
     * with the dragged item in that slot and animates or toggles the three slot views. Finally it
     * moves the hover. It needs a finished measurement (non-null hover params), and the current
     * page's view must be a RelativeLayout tagged with its page index.
     */
    @SuppressWarnings("deprecation")
    private void onTouchMove(MotionEvent event, int xOffset, int yOffset) {
	if (!mIsQuickButtonsRearangeMode) {
	    return;
	}

	// A hidden hover is filled from the dragged item before being shown again, for example on the
	// first move after a page change.
	if (mRelativeLayoutQuickButtonHover.getVisibility() == View.INVISIBLE) {
	    if (mQuickButtonItemInitial != null) {
		mImageButtonQuickButtonHover.setImageResource(mQuickButtonItemInitial.getQuickButtonDisplay().getIconResourceId());
		mImageButtonQuickButtonHover.setBackground(mQuickButtonItemInitial.getQuickButtonDisplay().getBackgroundDrawable());

		mTextViewQuickButtonHover.setText(mQuickButtonItemInitial.getLabel());
	    }

	    mRelativeLayoutQuickButtonHover.setVisibility(View.VISIBLE);
	}

	// Coordinates are in strip space; onTouchQuickButtons shifts button-local events before
	// calling here.
	mXTouchQuickButtons = (int) event.getX();
	mYTouchQuickButtons = (int) event.getY();

	// With a 1080-pixel strip and 360-pixel hover: at x above 900 the next page is scheduled, and
	// at x below 180 the previous page is scheduled. Each requires two seconds since the last
	// schedule. Between the zones a pending next flip is cancelled, and a pending previous flip is
	// cancelled only when x is above 180. A finger still inside the left zone therefore keeps its
	// scheduled flip.
	if (mXTouchQuickButtons > (mWidthQuickButtons - (mWidthQuickButtonHover / 2)) &&
	    (System.currentTimeMillis() - mPostChangePageTime > TIME_CHANGE_PAGE_TIMEOUT)) {
	    mPostChangePageTime = System.currentTimeMillis();
	    mHandlerMain.postDelayed(mRunnableNextPage, TIME_CHANGE_PAGE);
	} else if (mXTouchQuickButtons < (mWidthQuickButtonHover / 2) &&
	    (System.currentTimeMillis() - mPostChangePageTime > TIME_CHANGE_PAGE_TIMEOUT)) {
	    mPostChangePageTime = System.currentTimeMillis();
	    mHandlerMain.postDelayed(mRunnablePerviousPage, TIME_CHANGE_PAGE);
	} else if (mXTouchQuickButtons < (mWidthQuickButtons - (mWidthQuickButtonHover / 2))) {
	    mHandlerMain.removeCallbacks(mRunnableNextPage);

	    if (mXTouchQuickButtons > (mWidthQuickButtonHover / 2)) {
		mHandlerMain.removeCallbacks(mRunnablePerviousPage);
	    }
	}

	int newPosition;
	// Boundaries are strict. With 360-pixel buttons, x 800 gives slot 2, x 500 gives slot 1, and x
	// 360 gives slot 0.
	if (mXTouchQuickButtons > mWidthQuickButton * 2) {
	    newPosition = 2;
	} else if (mXTouchQuickButtons > mWidthQuickButton) {
	    newPosition = 1;
	} else {
	    newPosition = 0;
	}

	int currentItem = mViewPagerQuickButtons.getCurrentItem();
	QuickButtonsAdapter adapter = (QuickButtonsAdapter) mViewPagerQuickButtons.getAdapter();
	View currentView = adapter.getViewForPosition(currentItem);
	final RelativeLayout relativeLayoutRoot = (RelativeLayout) currentView;

	// Remembered so onTouchUp can make this slot visible again after the drag.
	mTouchCurrentViewQuickButtons = QuickButtonsFragment.getQuickButtonView(newPosition, relativeLayoutRoot);

	// The page view's tag holds its page index, which gives the first item index for this page.
	int position = (int) currentView.getTag();
	ArrayList<QuickButtonItem> cameraQuickButtonItems = RGUser.getInstance().getQuickButtonItems(mCameraId);
	List<QuickButtonItem> displayItems = QuickButtonUtils.filterHA(cameraQuickButtonItems);
	List<QuickButtonItem> buttonList = new ArrayList<>();

	int quickButtonsCount = displayItems.size();
	// Copies every displayed item from the page's first index to the end of the list, not just one
	// screen. The break is taken only at the last element, where the loop bound also ends.
	// Example: 7 items and page 1 with 3 per screen copies indices 3 to 6. Only entries 0 to 2 are
	// read below.
	for (int i = position * QuickButtonsFragment.kButtonsInScreen; i < quickButtonsCount; i++) {
	    buttonList.add(QuickButtonItem.fromQuickButtonItem(displayItems.get(i)));
	    if (i + 2 > quickButtonsCount) break;
	}
	// True when a real button sits in the hovered slot, as opposed to an empty one.
	boolean isUserQuickButton = buttonList.size() > newPosition;

	// A drag started from the pager has no item yet; the first real button the finger passes over
	// becomes the dragged item.
	if (mQuickButtonItemInitial == null && isUserQuickButton) {
	    mQuickButtonItemInitial = buttonList.get(newPosition);
	}

	// The slot views are redrawn only when the hovered slot changes. Moves within one slot only
	// reposition the hover.
	if (mPositionQuickButtonPrevious != newPosition) {
	    mPositionQuickButtonPrevious = newPosition;

	    // List.remove compares with equals. When the dragged item is found, it is reinserted at
	    // the hovered slot or appended. Example: [A,B,C] with A dragged to slot 2 becomes [B,C,A].
	    // When it is not found, the order stays unchanged.
	    if (buttonList.remove(mQuickButtonItemInitial)) {
		if (newPosition < buttonList.size()) {
		    buttonList.add(newPosition, mQuickButtonItemInitial);
		} else {
		    buttonList.add(mQuickButtonItemInitial);
		}
	    }

	    final View quickButtonView0 = QuickButtonsFragment.getQuickButtonView(0, relativeLayoutRoot);
	    final View quickButtonView1 = QuickButtonsFragment.getQuickButtonView(1, relativeLayoutRoot);
	    final View quickButtonView2 = QuickButtonsFragment.getQuickButtonView(2, relativeLayoutRoot);

	    final QuickButtonItem item0 = buttonList.size() > 0 ? buttonList.get(0) : null;
	    final QuickButtonItem item1 = buttonList.size() > 1 ? buttonList.get(1) : null;
	    final QuickButtonItem item2 = buttonList.size() > 2 ? buttonList.get(2) : null;

	    // Hovering slot 0: slots 1 and 2 take items 1 and 2, and slot 0 becomes the gap.
	    if (newPosition == 0) {
		if (item1 != null) {
		    TextView textViewLabel = QuickButtonsFragment.getQuickButtonTextViewLabel(1, currentView);
		    ImageButton imageButton = QuickButtonsFragment.getQuickButton(1, currentView);

		    if (textViewLabel != null) {
			textViewLabel.setText(item1.getLabel());
		    }

		    if (imageButton != null) {
			imageButton.setImageResource(item1.getQuickButtonDisplay().getIconResourceId());
			imageButton.setBackground(item1.getQuickButtonDisplay().getBackgroundDrawable());
		    }
		}

		if (item2 != null) {
		    TextView textViewLabel = QuickButtonsFragment.getQuickButtonTextViewLabel(2, currentView);
		    ImageButton imageButton = QuickButtonsFragment.getQuickButton(2, currentView);

		    if (textViewLabel != null) {
			textViewLabel.setText(item2.getLabel());
		    }

		    if (imageButton != null) {
			imageButton.setImageResource(item2.getQuickButtonDisplay().getIconResourceId());
			imageButton.setBackground(item2.getQuickButtonDisplay().getBackgroundDrawable());
		    }
		}

		Animation animation;
		// Slot 1's tag is true while its own slide animation (started in the slot 1 branch) is
		// running; a missing tag counts as false.
		Boolean isFirstAnimation = (Boolean) quickButtonView1.getTag();
		if (isFirstAnimation == null) {
		    isFirstAnimation = false;
		}

		// Slides slot 0 right when it is visible and slot 1 is the hidden gap or still animating.
		// Otherwise visibilities are set directly with the same end result.
		if (item0 != null && quickButtonView0 != null && quickButtonView0.getVisibility() == View.VISIBLE &&
		    item1 != null && (quickButtonView1.getVisibility() == View.INVISIBLE || isFirstAnimation)) {
		    animation = AnimationUtils.loadAnimation(mWeakActivity.get(), R.anim.quickbutton_move_right);
		    animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			    quickButtonView0.setVisibility(View.INVISIBLE);

			    // Reference comparison: the dragged item's own slot stays hidden while it is over
			    // the strip.
			    if (item1 != null && item1 != mQuickButtonItemInitial && quickButtonView1 != null) {
				quickButtonView1.setVisibility(View.VISIBLE);
			    }

			    if (item2 != null && quickButtonView2 != null) {
				quickButtonView2.setVisibility(View.VISIBLE);
			    }
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		    });

		    quickButtonView0.startAnimation(animation);
		} else {
		    if (item0 != null && quickButtonView0 != null) {
			quickButtonView0.setVisibility(View.INVISIBLE);
		    }

		    if (item1 != null && item1 != mQuickButtonItemInitial && quickButtonView1 != null) {
			quickButtonView1.setVisibility(View.VISIBLE);
		    }

		    if (item2 != null && quickButtonView2 != null) {
			quickButtonView2.setVisibility(View.VISIBLE);
		    }
		}

	    } else if (newPosition == 1) {
		// Hovering slot 1: slots 0 and 2 take items 0 and 2, and slot 1 becomes the gap.
		if (item0 != null) {
		    TextView textViewLabel = QuickButtonsFragment.getQuickButtonTextViewLabel(0, currentView);
		    ImageButton imageButton = QuickButtonsFragment.getQuickButton(0, currentView);

		    if (textViewLabel != null) {
			textViewLabel.setText(item0.getLabel());
		    }

		    if (imageButton != null) {
			imageButton.setImageResource(item0.getQuickButtonDisplay().getIconResourceId());
			imageButton.setBackground(item0.getQuickButtonDisplay().getBackgroundDrawable());
		    }
		}

		if (item2 != null) {
		    TextView textViewLabel = QuickButtonsFragment.getQuickButtonTextViewLabel(2, currentView);
		    ImageButton imageButton = QuickButtonsFragment.getQuickButton(2, currentView);

		    if (textViewLabel != null) {
			textViewLabel.setText(item2.getLabel());
		    }

		    if (imageButton != null) {
			imageButton.setImageResource(item2.getQuickButtonDisplay().getIconResourceId());
			imageButton.setBackground(item2.getQuickButtonDisplay().getBackgroundDrawable());
		    }
		}

		// If slot 1 is empty or already hidden, only visibilities change. Otherwise slot 1 slides
		// toward whichever neighbour is currently hidden: left when slot 0 is hidden, right when
		// slot 2 is.
		if (item1 == null || quickButtonView1 == null || quickButtonView1.getVisibility() != View.VISIBLE) {
		    if (item0 != null && item1 != null && quickButtonView0 != null) {
			quickButtonView0.setVisibility(View.VISIBLE);
		    }

		    if (item1 != null && quickButtonView1 != null) {
			quickButtonView1.setVisibility(View.INVISIBLE);
		    }

		    if (item2 != null && quickButtonView2 != null) {
			quickButtonView2.setVisibility(View.VISIBLE);
		    }
		} else {
		    Animation animation = null;
		    if (quickButtonView0 != null && quickButtonView0.getVisibility() == View.INVISIBLE) {
			animation = AnimationUtils.loadAnimation(mWeakActivity.get(), R.anim.quickbutton_move_left);
		    } else if (quickButtonView2 != null && quickButtonView2.getVisibility() == View.INVISIBLE) {
			animation = AnimationUtils.loadAnimation(mWeakActivity.get(), R.anim.quickbutton_move_right);
		    }

		    if (animation != null) {
			animation.setAnimationListener(new Animation.AnimationListener() {
			    @Override
			    public void onAnimationStart(Animation animation) {
				// Marks slot 1 as animating for the slot 0 branch above; the flag is cleared when
				// the animation ends.
				quickButtonView1.setTag(true);
			    }

			    @Override
			    public void onAnimationEnd(Animation animation1) {
				if (item0 != null && item1 != null && quickButtonView0 != null) {
				    quickButtonView0.setVisibility(View.VISIBLE);
				}

				quickButtonView1.setVisibility(View.INVISIBLE);

				if (item2 != null && quickButtonView2 != null) {
				    quickButtonView2.setVisibility(View.VISIBLE);
				}

				quickButtonView1.setTag(false);
			    }

			    @Override
			    public void onAnimationRepeat(Animation animation1) {
			    }
			});

			quickButtonView1.startAnimation(animation);
		    } else {
			if (item0 != null && item1 != null && quickButtonView0 != null) {
			    quickButtonView0.setVisibility(View.VISIBLE);
			}

			if (item1 != null && quickButtonView1 != null) {
			    quickButtonView1.setVisibility(View.INVISIBLE);
			}

			if (item2 != null && quickButtonView2 != null) {
			    quickButtonView2.setVisibility(View.VISIBLE);
			}
		    }
		}
	    } else if (newPosition == 2) {
		// Hovering slot 2: slots 0 and 1 take items 0 and 1, and slot 2 becomes the gap.
		if (item0 != null) {
		    TextView textViewLabel = QuickButtonsFragment.getQuickButtonTextViewLabel(0, currentView);
		    ImageButton imageButton = QuickButtonsFragment.getQuickButton(0, currentView);

		    if (textViewLabel != null) {
			textViewLabel.setText(item0.getLabel());
		    }

		    if (imageButton != null) {
			imageButton.setImageResource(item0.getQuickButtonDisplay().getIconResourceId());
			imageButton.setBackground(item0.getQuickButtonDisplay().getBackgroundDrawable());
		    }
		}

		if (item1 != null) {
		    TextView textViewLabel = QuickButtonsFragment.getQuickButtonTextViewLabel(1, currentView);
		    ImageButton imageButton = QuickButtonsFragment.getQuickButton(1, currentView);

		    if (textViewLabel != null) {
			textViewLabel.setText(item1.getLabel());
		    }

		    if (imageButton != null) {
			imageButton.setImageResource(item1.getQuickButtonDisplay().getIconResourceId());
			imageButton.setBackground(item1.getQuickButtonDisplay().getBackgroundDrawable());
		    }
		}

		// Only a visible slot 2 is slid left before being hidden; an already hidden one just has
		// its visibilities set.
		if (item2 != null && quickButtonView2 != null && quickButtonView2.getVisibility() == View.VISIBLE) {
		    Animation animation = AnimationUtils.loadAnimation(mWeakActivity.get(), R.anim.quickbutton_move_left);
		    animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation1) {
			    if (item0 != null && item1 != null && quickButtonView0 != null) {
				quickButtonView0.setVisibility(View.VISIBLE);
			    }

			    if (item1 != null && item1 != mQuickButtonItemInitial && quickButtonView1 != null) {
				quickButtonView1.setVisibility(View.VISIBLE);
			    }

			    quickButtonView2.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation2) {
			}
		    });

		    quickButtonView2.startAnimation(animation);
		} else {
		    if (item0 != null && item1 != null && quickButtonView0 != null) {
			quickButtonView0.setVisibility(View.VISIBLE);
		    }

		    if (item1 != null && item1 != mQuickButtonItemInitial && quickButtonView1 != null) {
			quickButtonView1.setVisibility(View.VISIBLE);
		    }

		    if (item2 != null && quickButtonView2 != null) {
			quickButtonView2.setVisibility(View.INVISIBLE);
		    }
		}
	    }
	}

	// The hover's left and top margins are the touch point plus the offsets. Example: x 1000 with
	// offset -180 gives 820, under the 900 cap, so it stays 820. Left is capped only on the right
	// so half the hover stays inside the strip; top is kept between 0 and the strip height.
	int left = mXTouchQuickButtons + xOffset;
	int top = mYTouchQuickButtons + yOffset;

	if (left > mWidthQuickButtons - (mWidthQuickButtonHover / 2)) {
	    left = mWidthQuickButtons - (mWidthQuickButtonHover / 2);
	}

	if (top > mHeightQuickButtons) {
	    top = mHeightQuickButtons;
	}

	if (top < 0) {
	    top = 0;
	}

	// The margins are set on the shared params object, so requestLayout is needed for the hover to
	// move.
	mLayoutParamsQuickButtonHover.setMargins(left, top, 0, 0);
	mRelativeLayoutQuickButtonHover.requestLayout();
    }

    /**
     * Switches between the normal button row and the edit bar, then forwards the mode to the
     * adapter and to every QuickButtonsFragment page. The adapter is skipped while it is still
     * null before setup.
     */
    @Override
    public void setQuickButtonsEditMode(boolean isEditMode) {
	if (isEditMode) {
	    mLinearLayoutImageButtons.setVisibility(View.GONE);
	    mRelativeLayoutEditQuickButtons.setVisibility(View.VISIBLE);
	    mButtonEditQuickButtons.setVisibility(View.GONE);
	} else {
	    mLinearLayoutImageButtons.setVisibility(View.VISIBLE);
	    mRelativeLayoutEditQuickButtons.setVisibility(View.GONE);
	    mButtonEditQuickButtons.setVisibility(View.VISIBLE);
	}

	if (mAdapterQuickButtons != null) {
	    mAdapterQuickButtons.setQuickButtonsEditMode(isEditMode);
	}


	Fragment weakFragment = mWeakFragment.get();
	if (weakFragment == null) {
	    return;
	}

	// A null fragment list is treated as having no pages to update.
	List<Fragment> fragmentList = weakFragment.getChildFragmentManager().getFragments();
	if (fragmentList == null) {
	    return;
	}

	int size = fragmentList.size();
	for (int i = 0; i < size; i++) {
	    Fragment fragment = fragmentList.get(i);
	    if (!(fragment instanceof QuickButtonsFragment)) {
		continue;
	    }

	    QuickButtonsFragment quickButtonsFragment = (QuickButtonsFragment) fragment;
	    quickButtonsFragment.setEditMode(isEditMode);
	}
    }

    /**
     * Stores the flag and the dragged item and turns off the refresh manager's quick-button
     * refreshing while a drag is active. When enabling, initialButton must be non-null and the
     * measurement must have run. The hover then appears at the slot's left edge (slot 2 with
     * 360-pixel buttons gives 720) at the last touch y, and the original slot view on the current
     * page is hidden.
     */
    @Override
    public void setQuickButtonsRearrangeMode(boolean isRearrangeMode, QuickButtonItem initialButton, int quickButtonPosition) {
	mIsQuickButtonsRearangeMode = isRearrangeMode;
	mQuickButtonItemInitial = initialButton;

	// Turned back on when onTouchUp ends the drag with false.
	RGSystem.getInstance().getSystemRefreshManager().setRefreshingQuickButtonsDisabled(isRearrangeMode);

	if (isRearrangeMode) {
	    mLayoutParamsQuickButtonHover.setMargins(mWidthQuickButton * quickButtonPosition, mYTouchQuickButtons, 0, 0);

	    mImageButtonQuickButtonHover.setImageResource(mQuickButtonItemInitial.getQuickButtonDisplay().getIconResourceId());
	    mImageButtonQuickButtonHover.setBackground(mQuickButtonItemInitial.getQuickButtonDisplay().getBackgroundDrawable());

	    mTextViewQuickButtonHover.setText(mQuickButtonItemInitial.getLabel());

	    mRelativeLayoutQuickButtonHover.setVisibility(View.VISIBLE);
	    mRelativeLayoutQuickButtonHover.requestLayout();

	    QuickButtonsAdapter adapter = (QuickButtonsAdapter) mViewPagerQuickButtons.getAdapter();
	    int currentItem = mViewPagerQuickButtons.getCurrentItem();
	    RelativeLayout relativeLayoutRoot = (RelativeLayout) adapter.getViewForPosition(currentItem);

	    View quickButtonHiddenIcon = QuickButtonsFragment.getQuickButtonView(quickButtonPosition, relativeLayoutRoot);
	    if (quickButtonHiddenIcon != null) {
		quickButtonHiddenIcon.setVisibility(View.INVISIBLE);
	    }
	}
    }

    @Override
    public boolean getQuickButtonsRearrangeMode() {
	return mIsQuickButtonsRearangeMode;
    }

    /**
     * Replaces the activity's frame_container with the selection screen on the back stack, so Back
     * returns here. Edit mode is then left. If the activity is gone, nothing is shown and edit
     * mode is left unchanged.
     */
    @Override
    public void showQuickButtonsSelectionFragment() {
	QuickButtonsSelectionFragment fragment = new QuickButtonsSelectionFragment(mCameraId);

	FragmentActivity activity = mWeakActivity.get();
	if (activity == null) {
	    return;
	}

	FragmentManager fragmentManager = activity.getSupportFragmentManager();
	FragmentTransaction transaction = fragmentManager.beginTransaction();
	transaction.replace(R.id.frame_container, fragment, "");
	transaction.addToBackStack(null);
	transaction.commit();

	setQuickButtonsEditMode(false);
    }

    /**
     * Shows or removes the add-buttons panel; setupPageIndicators also shows it when the count is
     * zero.
     */
    @Override
    public void showQuickButtonsAddView(boolean show) {
	if (show) {
	    mLinearLayoutAddQuickButtonsBg.setVisibility(View.VISIBLE);
	} else {
	    mLinearLayoutAddQuickButtonsBg.setVisibility(View.GONE);
	}
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden loading view takes no space.
     */
    @Override
    public void showQuickButtonsLoadingView(boolean show) {
	if (show) {
	    mLinearLayoutLoadingView.setVisibility(View.VISIBLE);
	} else {
	    mLinearLayoutLoadingView.setVisibility(View.GONE);
	}
    }

    /**
     * setupCount runs before notifyDataSetChanged so the adapter reports the new page count. Dots
     * are recomputed from the filtered list, the current page is set again, and every page
     * fragment redraws. Called from the refresh listener on the UI thread.
     */
    @Override
    public void notifyDataSetChanged() {
	mAdapterQuickButtons.setupCount();
	mAdapterQuickButtons.notifyDataSetChanged();

	ArrayList<QuickButtonItem> userQuickButtonItems = RGUser.getInstance().getQuickButtonItems(mCameraId);
	List<QuickButtonItem> filteredQuickButtonItems = QuickButtonUtils.filterHA(userQuickButtonItems);
	setupPageIndicators(filteredQuickButtonItems.size());

	int current = mViewPagerQuickButtons.getCurrentItem();
	// Setting the same index again lets the pager re-apply it after the count change.
	mViewPagerQuickButtons.setCurrentItem(current);

	Fragment weakFragment = mWeakFragment.get();
	if (weakFragment == null) {
	    return;
	}

	List<Fragment> fragmentList = weakFragment.getChildFragmentManager().getFragments();
	if (fragmentList == null) {
	    return;
	}

	int size = fragmentList.size();
	for (int i = 0; i < size; i++) {
	    Fragment fragment = fragmentList.get(i);
	    if (!(fragment instanceof QuickButtonsFragment)) {
		continue;
	    }

	    QuickButtonsFragment quickButtonsFragment = (QuickButtonsFragment) fragment;
	    quickButtonsFragment.displayButtons("risco.system.status.broadcast");
	}
    }

    /**
     * Acts only when the given position equals the current page. It animates back one page, or
     * re-selects page 0 when already there. Example: current 2 and argument 2 goes to page 1;
     * argument 1 does nothing.
     */
    @Override
    public void showPreviousPage(final int quickButtonPosition) {
	int previousPosition = mViewPagerQuickButtons.getCurrentItem();
	if (quickButtonPosition == previousPosition) {
	    if (previousPosition > 0) {
		--previousPosition;
	    }
	    mViewPagerQuickButtons.setCurrentItem(previousPosition, true);
	}
    }

    /**
     * Receives touches forwarded from a button inside a page. Its QuickButtonView is expected two
     * parents above the touched view. Button-local x is shifted by the slot's offset into strip
     * coordinates before reaching the shared drag code.
     */
    @Override
    public void onTouchQuickButtons(View view, MotionEvent event, int buttonPosition) {
	mOnTouchQuickButtonsView = (QuickButtonView) view.getParent().getParent();

	switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN: {
		// Example: x 40 in slot 2 with 360-pixel buttons is stored as 760. y is reduced by a
		// quarter, so 80 becomes 60.
		mXTouchQuickButtons = (int) (event.getX() + (buttonPosition * mWidthQuickButton));
		mYTouchQuickButtons = (int) (event.getY() - (event.getY() / 4f));
		break;
	    }

	    case MotionEvent.ACTION_MOVE: {
		// Mutates the event itself. x becomes x + slot width offset + x/2, so x 100 in slot 1 with
		// 360-pixel buttons becomes 510. The y offset lifts the hover by a quarter of the touch y.
		event.setLocation(event.getX() + (buttonPosition * mWidthQuickButton) + (event.getX() / 2f), event.getY());
		int xOffset = -(mWidthQuickButton / 2);
		int yOffset = (int) -(event.getY() / 4f);

		onTouchMove(event, xOffset, yOffset);

		break;
	    }

	    case MotionEvent.ACTION_UP: {
		// Release ends the drag exactly as a release over the pager does.
		onTouchUp();

		break;
	    }

	    default: {
		break;
	    }
	}
    }

    @Override
    public void displayMessage(String message) {
	mTextViewMessage.setText(message);
	mTextViewMessage.setVisibility(View.VISIBLE);

	// Each call posts its own hide after one second. A pending hide from an earlier call is
	// cancelled, so a new message always stays for a full second.
	mHandlerMain.removeCallbacksAndMessages(mTextViewMessage);
	// The view itself is the token, so removeCallbacksAndMessages above drops only these pending
	// hides and leaves page-flip runnables alone.
	mHandlerMain.postAtTime(new Runnable() {
	    @Override
	    public void run() {
		mTextViewMessage.setVisibility(View.GONE);
	    }
	}, mTextViewMessage, SystemClock.uptimeMillis() + 1000);
    }

    /**
     * Pending page flips are cancelled first so no page changes after release. When rearranging,
     * the hover is hidden and the dragged item is reinserted at the released slot. The pages are
     * redrawn, the full map is sent to the server, and an error dialog appears if the save fails.
     * Drag state is always reset, and the current page redraws once more after one animation
     * length.
     */
    private void onTouchUp() {
	mHandlerMain.removeCallbacks(mRunnablePerviousPage);
	mHandlerMain.removeCallbacks(mRunnableNextPage);

	if (mIsQuickButtonsRearangeMode) {
	    // Passing false also turns quick-button refreshing back on; the position argument is not
	    // read on this path.
	    setQuickButtonsRearrangeMode(false, mQuickButtonItemInitial, mPositionQuickButtonCurrent);
	    mRelativeLayoutQuickButtonHover.setVisibility(View.INVISIBLE);

	    if (mTouchCurrentViewQuickButtons != null) {
		mTouchCurrentViewQuickButtons.setVisibility(View.VISIBLE);
		mTouchCurrentViewQuickButtons = null;
	    }

	    if (mTouchPreviosViewQuickButtons != null) {
		mTouchPreviosViewQuickButtons.setVisibility(View.VISIBLE);
		mTouchPreviosViewQuickButtons = null;
	    }

	    int position;
	    // Same strict thresholds as onTouchMove, applied to the final x.
	    if (mXTouchQuickButtons > mWidthQuickButton * 2) {
		position = 2;
	    } else if (mXTouchQuickButtons > mWidthQuickButton) {
		position = 1;
	    } else {
		position = 0;
	    }

	    int currentItem = mViewPagerQuickButtons.getCurrentItem();
	    QuickButtonsAdapter adapter = (QuickButtonsAdapter) mViewPagerQuickButtons.getAdapter();
	    View currentView = adapter.getViewForPosition(currentItem);

	    // Falls back to page 0 when the adapter has no view for the current item.
	    int page = 0;
	    if (currentView != null) {
		page = (int) currentView.getTag();
	    }

	    // Item removal and insertion happen on the list returned by getQuickButtonItems for this
	    // camera.
	    ArrayList<QuickButtonItem> arrayListUserQuickButton = RGUser.getInstance().getQuickButtonItems(mCameraId);

	    arrayListUserQuickButton.remove(mQuickButtonItemInitial);
	    // Target index is slot plus page times buttons per screen. It is clamped to the size after
	    // removal, so it never exceeds the end. Example: slot 1 on page 2 with 3 per screen gives
	    // 7; with 5 items left it is inserted at 5.
	    int newPosition = position + (page * QuickButtonsFragment.kButtonsInScreen);
	    int newSize = arrayListUserQuickButton.size();

	    arrayListUserQuickButton.add(newPosition > newSize ? newSize : newPosition, mQuickButtonItemInitial);

	    List<Fragment> fragmentList = mChildFragmentManager.getFragments();
	    if (fragmentList != null) {
		int size = fragmentList.size();
		for (int i = 0; i < size; i++) {
		    Fragment fragment = fragmentList.get(i);
		    if (!(fragment instanceof QuickButtonsFragment)) {
			continue;
		    }

		    QuickButtonsFragment quickButtonsFragment = (QuickButtonsFragment) fragment;
		    quickButtonsFragment.displayButtons("risco.system.status.broadcast");
		}
	    }

	    // The whole quick-button map is read on the UI thread before the request runnable is
	    // built, so the request sends this snapshot.
	    final HashMap mapQuickButtons = RGUser.getInstance().getQuickButtonItems();

	    // Handed to WUJsonClient.execute. A result equal to the ordinal of ASNoError ends quietly;
	    // any other result shows a connection error dialog on the UI thread, if the activity still
	    // exists.
	    Runnable runnableSetUserApp = new Runnable() {
		@Override
		public void run() {
		    final WUJsonClient jsonClient = new WUJsonClient();
		    RGUser user = RGUser.getInstance();
		    RGSystem system = RGSystem.getInstance();
		    final SetUserAppSettingsResponse setUserAppSettingsResponse = jsonClient.setUserAppSettings(
			    system.getElasURL(), user.getUserName(), user.getPassword(), mapQuickButtons);

		    final Activity activity = mWeakActivity.get();
		    if (setUserAppSettingsResponse.getResult() == TASError.TASErrorCode.ASNoError.ordinal()) {
			return;
		    }

		    if (activity == null) {
			return;
		    }

		    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // The activity is fetched again on the UI thread because it may have been released
			    // since the response arrived.
			    Activity currentActivity = mWeakActivity.get();
			    if (currentActivity == null) {
				return;
			    }

			    DialogManager.getInstance().showErrorDialog(currentActivity, currentActivity.getString(R.string.error),
				    currentActivity.getString(R.string.connection_error));
			}
		    });
		}
	    };

	    WUJsonClient.execute(runnableSetUserApp);
	    mAdapterQuickButtons.notifyDataSetChanged();
	}

	// Cleared on every release, even outside rearrange mode. The next drag starts without an item,
	// and the next move redraws its slot.
	mQuickButtonItemInitial = null;
	mPositionQuickButtonPrevious = -1;

	// Waits one animation length so slot animations started during the drag can finish before the
	// current page redraws.
	mHandlerMain.postDelayed(new Runnable() {
	    @Override
	    public void run() {
		int position = mViewPagerQuickButtons.getCurrentItem();

		QuickButtonsFragment fragment = mAdapterQuickButtons.getFragmentForPosition(position);
		if (fragment != null) {
		    fragment.displayButtons("risco.system.status.broadcast");
		}
	    }
	}, mQuickButtonAnimationDuration);
    }

    /**
     * The third dot shows above 6 items, and the first two show when items exceed one screen.
     * Example with 3 per screen: 5 items show dots 1 and 2, 7 show all three, and 2 show none. A
     * zero count shows the add panel; a non-zero count does not hide it here.
     */
    private void setupPageIndicators(int count) {
	if (count > 6) {
	    mImageViewQuickButtonsPage3.setVisibility(View.VISIBLE);
	} else {
	    mImageViewQuickButtonsPage3.setVisibility(View.GONE);
	}

	if (count > QuickButtonsFragment.kButtonsInScreen) {
	    mImageViewQuickButtonsPage1.setVisibility(View.VISIBLE);
	    mImageViewQuickButtonsPage2.setVisibility(View.VISIBLE);
	} else {
	    mImageViewQuickButtonsPage1.setVisibility(View.GONE);
	    mImageViewQuickButtonsPage2.setVisibility(View.GONE);
	}

	if (count == 0) {
	    mLinearLayoutAddQuickButtonsBg.setVisibility(View.VISIBLE);
	}
    }

    /**
     * Passes a fragment manager on to the adapter's own update.
     */
    public void updateFragments(FragmentManager fragmentManager) {
	mAdapterQuickButtons.updateFragments(fragmentManager);
    }

    /**
     * Unregisters the refresh listener from the singleton manager. Call it when the host view is
     * destroyed, or refreshes keep reaching this controller.
     */
    public void onDestroyView() {
	RGSystem system = RGSystem.getInstance();
	system.getSystemRefreshManager().removeOnSystemRefreshListener(mOnSystemRefreshListener);
    }

    /**
     * Compares every field, including widgets and touch state. Each set-up controller creates its
     * own anonymous listener and runnable objects, which compare by identity, so two set-up
     * controllers are equal only when they are the same instance.
     */
    @Override
    public boolean equals(Object o) {
	if (this == o) return true;
	if (o == null || getClass() != o.getClass()) return false;

	QuickButtonsController that = (QuickButtonsController) o;

	if (mXTouchQuickButtons != that.mXTouchQuickButtons) return false;
	if (mYTouchQuickButtons != that.mYTouchQuickButtons) return false;
	if (mPositionQuickButtonPrevious != that.mPositionQuickButtonPrevious) return false;
	if (mPositionQuickButtonCurrent != that.mPositionQuickButtonCurrent) return false;
	if (mIsQuickButtonsRearangeMode != that.mIsQuickButtonsRearangeMode) return false;
	if (mHeightQuickButtons != that.mHeightQuickButtons) return false;
	if (mWidthQuickButtons != that.mWidthQuickButtons) return false;
	if (mWidthQuickButton != that.mWidthQuickButton) return false;
	if (mWidthQuickButtonHover != that.mWidthQuickButtonHover) return false;
	if (mPostChangePageTime != that.mPostChangePageTime) return false;
	if (mCameraId != that.mCameraId) return false;
	if (mQuickButtonAnimationDuration != that.mQuickButtonAnimationDuration) return false;
	if (mLinearLayoutImageButtons != null ? !mLinearLayoutImageButtons.equals(that.mLinearLayoutImageButtons) : that.mLinearLayoutImageButtons != null)
	    return false;
	if (mLinearLayoutAddQuickButtonsBg != null ? !mLinearLayoutAddQuickButtonsBg.equals(that.mLinearLayoutAddQuickButtonsBg) : that.mLinearLayoutAddQuickButtonsBg != null)
	    return false;
	if (mLinearLayoutAddQuickButtons != null ? !mLinearLayoutAddQuickButtons.equals(that.mLinearLayoutAddQuickButtons) : that.mLinearLayoutAddQuickButtons != null)
	    return false;
	if (mRelativeLayoutEditQuickButtons != null ? !mRelativeLayoutEditQuickButtons.equals(that.mRelativeLayoutEditQuickButtons) : that.mRelativeLayoutEditQuickButtons != null)
	    return false;
	if (mButtonAddQuickButtons != null ? !mButtonAddQuickButtons.equals(that.mButtonAddQuickButtons) : that.mButtonAddQuickButtons != null)
	    return false;
	if (mButtonApplyToAllQuickButtons != null ? !mButtonApplyToAllQuickButtons.equals(that.mButtonApplyToAllQuickButtons) : that.mButtonApplyToAllQuickButtons != null)
	    return false;
	if (mButtonApplyQuickButtons != null ? !mButtonApplyQuickButtons.equals(that.mButtonApplyQuickButtons) : that.mButtonApplyQuickButtons != null)
	    return false;
	if (mRelativeLayoutQuickButtons != null ? !mRelativeLayoutQuickButtons.equals(that.mRelativeLayoutQuickButtons) : that.mRelativeLayoutQuickButtons != null)
	    return false;
	if (mRelativeLayoutQuickButtonHover != null ? !mRelativeLayoutQuickButtonHover.equals(that.mRelativeLayoutQuickButtonHover) : that.mRelativeLayoutQuickButtonHover != null)
	    return false;
	if (mImageButtonQuickButtonHover != null ? !mImageButtonQuickButtonHover.equals(that.mImageButtonQuickButtonHover) : that.mImageButtonQuickButtonHover != null)
	    return false;
	if (mTextViewQuickButtonHover != null ? !mTextViewQuickButtonHover.equals(that.mTextViewQuickButtonHover) : that.mTextViewQuickButtonHover != null)
	    return false;
	if (mButtonEditQuickButtons != null ? !mButtonEditQuickButtons.equals(that.mButtonEditQuickButtons) : that.mButtonEditQuickButtons != null)
	    return false;
	if (mTextViewMessage != null ? !mTextViewMessage.equals(that.mTextViewMessage) : that.mTextViewMessage != null)
	    return false;
	if (mViewPagerQuickButtons != null ? !mViewPagerQuickButtons.equals(that.mViewPagerQuickButtons) : that.mViewPagerQuickButtons != null)
	    return false;
	if (mImageViewQuickButtonsPage1 != null ? !mImageViewQuickButtonsPage1.equals(that.mImageViewQuickButtonsPage1) : that.mImageViewQuickButtonsPage1 != null)
	    return false;
	if (mImageViewQuickButtonsPage2 != null ? !mImageViewQuickButtonsPage2.equals(that.mImageViewQuickButtonsPage2) : that.mImageViewQuickButtonsPage2 != null)
	    return false;
	if (mImageViewQuickButtonsPage3 != null ? !mImageViewQuickButtonsPage3.equals(that.mImageViewQuickButtonsPage3) : that.mImageViewQuickButtonsPage3 != null)
	    return false;
	if (mLinearLayoutLoadingView != null ? !mLinearLayoutLoadingView.equals(that.mLinearLayoutLoadingView) : that.mLinearLayoutLoadingView != null)
	    return false;
	if (mLayoutParamsQuickButtonHover != null ? !mLayoutParamsQuickButtonHover.equals(that.mLayoutParamsQuickButtonHover) : that.mLayoutParamsQuickButtonHover != null)
	    return false;
	if (mTouchCurrentViewQuickButtons != null ? !mTouchCurrentViewQuickButtons.equals(that.mTouchCurrentViewQuickButtons) : that.mTouchCurrentViewQuickButtons != null)
	    return false;
	if (mTouchPreviosViewQuickButtons != null ? !mTouchPreviosViewQuickButtons.equals(that.mTouchPreviosViewQuickButtons) : that.mTouchPreviosViewQuickButtons != null)
	    return false;
	if (mQuickButtonItemInitial != null ? !mQuickButtonItemInitial.equals(that.mQuickButtonItemInitial) : that.mQuickButtonItemInitial != null)
	    return false;
	if (mAdapterQuickButtons != null ? !mAdapterQuickButtons.equals(that.mAdapterQuickButtons) : that.mAdapterQuickButtons != null)
	    return false;
	if (mHandlerMain != null ? !mHandlerMain.equals(that.mHandlerMain) : that.mHandlerMain != null)
	    return false;
	if (mWeakActivity != null ? !mWeakActivity.equals(that.mWeakActivity) : that.mWeakActivity != null)
	    return false;
	if (mWeakFragment != null ? !mWeakFragment.equals(that.mWeakFragment) : that.mWeakFragment != null)
	    return false;
	if (mChildFragmentManager != null ? !mChildFragmentManager.equals(that.mChildFragmentManager) : that.mChildFragmentManager != null)
	    return false;
	if (mOnSystemRefreshListener != null ? !mOnSystemRefreshListener.equals(that.mOnSystemRefreshListener) : that.mOnSystemRefreshListener != null)
	    return false;
	if (mRunnablePerviousPage != null ? !mRunnablePerviousPage.equals(that.mRunnablePerviousPage) : that.mRunnablePerviousPage != null)
	    return false;
	if (mRunnableNextPage != null ? !mRunnableNextPage.equals(that.mRunnableNextPage) : that.mRunnableNextPage != null)
	    return false;
	return mOnTouchQuickButtonsView != null ? mOnTouchQuickButtonsView.equals(that.mOnTouchQuickButtonsView) : that.mOnTouchQuickButtonsView == null;
    }

    @Override
    public int hashCode() {
	// Mixes the same fields as equals with the usual multiplier 31. Touch coordinates and drag
	// state are included, so the value changes during a drag.
	int result = mLinearLayoutImageButtons != null ? mLinearLayoutImageButtons.hashCode() : 0;
	result = 31 * result + (mLinearLayoutAddQuickButtonsBg != null ? mLinearLayoutAddQuickButtonsBg.hashCode() : 0);
	result = 31 * result + (mLinearLayoutAddQuickButtons != null ? mLinearLayoutAddQuickButtons.hashCode() : 0);
	result = 31 * result + (mRelativeLayoutEditQuickButtons != null ? mRelativeLayoutEditQuickButtons.hashCode() : 0);
	result = 31 * result + (mButtonAddQuickButtons != null ? mButtonAddQuickButtons.hashCode() : 0);
	result = 31 * result + (mButtonApplyToAllQuickButtons != null ? mButtonApplyToAllQuickButtons.hashCode() : 0);
	result = 31 * result + (mButtonApplyQuickButtons != null ? mButtonApplyQuickButtons.hashCode() : 0);
	result = 31 * result + (mRelativeLayoutQuickButtons != null ? mRelativeLayoutQuickButtons.hashCode() : 0);
	result = 31 * result + (mRelativeLayoutQuickButtonHover != null ? mRelativeLayoutQuickButtonHover.hashCode() : 0);
	result = 31 * result + (mImageButtonQuickButtonHover != null ? mImageButtonQuickButtonHover.hashCode() : 0);
	result = 31 * result + (mTextViewQuickButtonHover != null ? mTextViewQuickButtonHover.hashCode() : 0);
	result = 31 * result + (mButtonEditQuickButtons != null ? mButtonEditQuickButtons.hashCode() : 0);
	result = 31 * result + (mTextViewMessage != null ? mTextViewMessage.hashCode() : 0);
	result = 31 * result + (mViewPagerQuickButtons != null ? mViewPagerQuickButtons.hashCode() : 0);
	result = 31 * result + (mImageViewQuickButtonsPage1 != null ? mImageViewQuickButtonsPage1.hashCode() : 0);
	result = 31 * result + (mImageViewQuickButtonsPage2 != null ? mImageViewQuickButtonsPage2.hashCode() : 0);
	result = 31 * result + (mImageViewQuickButtonsPage3 != null ? mImageViewQuickButtonsPage3.hashCode() : 0);
	result = 31 * result + (mLinearLayoutLoadingView != null ? mLinearLayoutLoadingView.hashCode() : 0);
	result = 31 * result + mXTouchQuickButtons;
	result = 31 * result + mYTouchQuickButtons;
	result = 31 * result + (mLayoutParamsQuickButtonHover != null ? mLayoutParamsQuickButtonHover.hashCode() : 0);
	result = 31 * result + (mTouchCurrentViewQuickButtons != null ? mTouchCurrentViewQuickButtons.hashCode() : 0);
	result = 31 * result + (mTouchPreviosViewQuickButtons != null ? mTouchPreviosViewQuickButtons.hashCode() : 0);
	result = 31 * result + (mQuickButtonItemInitial != null ? mQuickButtonItemInitial.hashCode() : 0);
	result = 31 * result + mPositionQuickButtonPrevious;
	result = 31 * result + mPositionQuickButtonCurrent;
	result = 31 * result + (mIsQuickButtonsRearangeMode ? 1 : 0);
	result = 31 * result + mHeightQuickButtons;
	result = 31 * result + mWidthQuickButtons;
	result = 31 * result + mWidthQuickButton;
	result = 31 * result + mWidthQuickButtonHover;
	result = 31 * result + (mAdapterQuickButtons != null ? mAdapterQuickButtons.hashCode() : 0);
	// The long time is folded into an int by XOR of its high and low 32 bits, as Long.hashCode
	// does.
	result = 31 * result + (int) (mPostChangePageTime ^ (mPostChangePageTime >>> 32));
	result = 31 * result + mCameraId;
	result = 31 * result + (mHandlerMain != null ? mHandlerMain.hashCode() : 0);
	result = 31 * result + (mWeakActivity != null ? mWeakActivity.hashCode() : 0);
	result = 31 * result + (mWeakFragment != null ? mWeakFragment.hashCode() : 0);
	result = 31 * result + (mChildFragmentManager != null ? mChildFragmentManager.hashCode() : 0);
	result = 31 * result + (mOnSystemRefreshListener != null ? mOnSystemRefreshListener.hashCode() : 0);
	result = 31 * result + (mRunnablePerviousPage != null ? mRunnablePerviousPage.hashCode() : 0);
	result = 31 * result + (mRunnableNextPage != null ? mRunnableNextPage.hashCode() : 0);
	result = 31 * result + mQuickButtonAnimationDuration;
	result = 31 * result + (mOnTouchQuickButtonsView != null ? mOnTouchQuickButtonsView.hashCode() : 0);
	return result;
    }
}
