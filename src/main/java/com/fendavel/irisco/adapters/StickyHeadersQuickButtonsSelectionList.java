package com.fendavel.irisco.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.model.QuickButtonListItem;
import com.fendavel.irisco.ui.DefaultDesignController;
import com.fendavel.irisco.ui.DesignController;

//class used to implement "pinned header feature" to QuickButtonsSelectionListAdapter's headers
//this class handles two header types only
//a single RelativeLayout is used as the "floating" header: its details are swapped out when reaching the next header
//and it is offset upwards while the next header item pushes it out of the top
public class StickyHeadersQuickButtonsSelectionList
{
	private static final String TAG = "StickyHeadersQuickButtonsSelectionList";

	private QuickButtonsSelectionListAdapter mListAdapter;
	private ListView mListView;
	//header type 1
	private RelativeLayout mRelativeLayoutHeaderRoot1;
	private ImageView mImageViewHeader1;
	private TextView mTextViewHeader1;
	private ImageView mImageViewDiscloseHeader1;
	private ViewGroup.MarginLayoutParams mParamsRelativeLayoutHeaderRoot1;
	private ViewGroup.MarginLayoutParams mParamsImageViewHeader1;
	/**
	 * Zero until the runnable posted in setupSticky runs. While it is zero, the push-up branch in
	 * setHeaderOffset only applies once the next header's top reaches 0.
	 */
	private int mHeaderHeight;
	// miscellaneous
	private int mHeaderCurrentIdx = -1;
	private DesignController mDesignController;
	private int mPaddingStartHeader1;
	private int mPaddingStartHeader2;
	
	/**
	 * Must run before any other method here, since every view and params field is assigned in it.
	 */
	public void setupSticky(View viewRootHeaderReplacement, ListView listView, QuickButtonsSelectionListAdapter listAdapter)
	{
		mListView = listView;
		mListAdapter = listAdapter;
		mRelativeLayoutHeaderRoot1 = (RelativeLayout) viewRootHeaderReplacement.findViewById(R.id.relativeLayoutQuickButtonsListHeader1);
		mTextViewHeader1 = (TextView) viewRootHeaderReplacement.findViewById(R.id.textViewLabelQuickButtonsListHeader1);
		mImageViewHeader1 = (ImageView) viewRootHeaderReplacement.findViewById(R.id.imageViewIconQuickButtonsListHeader1);
		mImageViewDiscloseHeader1 = (ImageView) viewRootHeaderReplacement.findViewById(R.id.imageViewDiscloseQuickButtonsListHeader1);
		mPaddingStartHeader1 = (int) viewRootHeaderReplacement.getResources().getDimension(R.dimen.quickbuttons_listheader1_paddingstart);
		mPaddingStartHeader2 = (int) viewRootHeaderReplacement.getResources().getDimension(R.dimen.quickbuttons_listheader2_paddingstart);
		
		mDesignController = DesignController.getInstance(viewRootHeaderReplacement.getContext());
		
		//configure design differences
		if (mDesignController != null && !(mDesignController instanceof DefaultDesignController))
		{
			//NOTE offset values will be configured in the dimens.xml
			mDesignController.setTableSectionHeaderBackgroundColor(mRelativeLayoutHeaderRoot1);
			mDesignController.setTableSeparatorColor(mRelativeLayoutHeaderRoot1.findViewById(R.id.imageViewDividerQuickButtonsListHeader1));
		}
		
		//add on scroll event that changes the "floating" header
		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState)
			{
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItemIdx, int visibleItemsCount, int totalItemsCount)
			{
				//need at least an item
				if (visibleItemsCount == 0)
				{
					return;
				}
				
				//set header according to idx
				setHeaderText(firstVisibleItemIdx);
				
				//set items offset according to equivalent child from some previous idx
				setHeaderOffset(firstVisibleItemIdx);
			}
		});
		
		//setHeaderOffset needs the header's height
		//this needs to be called post or the RelativeLayoutHeaderRoot1 (the header height) will be zero
		mRelativeLayoutHeaderRoot1.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Before this runs, mParamsRelativeLayoutHeaderRoot1 is null, so setHeaderOffset
				// leaves the header unmoved.
				mHeaderHeight = mRelativeLayoutHeaderRoot1.getHeight();
				mParamsRelativeLayoutHeaderRoot1 = (ViewGroup.MarginLayoutParams) mRelativeLayoutHeaderRoot1.getLayoutParams();
				mParamsImageViewHeader1 = (ViewGroup.MarginLayoutParams) mImageViewHeader1.getLayoutParams();
			}
		});
		
		//listener
		mRelativeLayoutHeaderRoot1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				QuickButtonListItem item = getHeaderCurrent(mListView.getFirstVisiblePosition());
				item.setIsExpanded(!item.getIsExpanded());
				mListAdapter.notifyDataSetChanged();
				int indexCurrentHeader = mListAdapter.getIndexOf(item);
				// Scrolls the header to the top when it sits in the last two visible rows or
				// lower. Example: last visible 9, header at 8, 8 > 7, so it is selected.
				if (item.getIsExpanded() && indexCurrentHeader > mListView.getLastVisiblePosition() - 2)
				{
					//handle situations where we expand a header but header was at the bottom of the listview
					//making the expanded items inaccessible
					mListView.setSelection(indexCurrentHeader);
				}
				//NOTE time for listview to marshall adjustments before updating displayed header
				mListView.postDelayed(new Runnable()
				{
					// Runs 16 ms after the click, once the list has laid out the expanded or
					// collapsed rows.
					@Override
					public void run()
					{
						//user might have scrolled, refresh header
						mHeaderCurrentIdx = -1;
						// The first visible index may be unchanged, so the cached index is cleared
						// to force the label and arrow to redraw.
						setHeaderText(mListView.getFirstVisiblePosition());
						setHeaderOffset(mListView.getFirstVisiblePosition());
					}
				}, 16);
			}
		});
		
		//set initial header on creation
		setHeaderText(0);
	}
	
	//called when default listview header needs to be "replaced" by the "floating" header's one
	//using the received index as the current first visible idx
	//sets "idxCurrent" to the first visible idx
	private void setHeaderText(int firstVisibleIdx)
	{
		//validate that we need to update
		if (mHeaderCurrentIdx == firstVisibleIdx)
		{
			// The cache is keyed on the first visible index, not on the header, so a change in
			// header state needs mHeaderCurrentIdx reset to -1.
			return;
		}
		else
		{
			QuickButtonListItem headerCurrent = getHeaderCurrent(firstVisibleIdx);
			if (headerCurrent == null)
			{
				//its possible that current index has no header
				mRelativeLayoutHeaderRoot1.setVisibility(View.INVISIBLE);
				// Returning before mHeaderCurrentIdx is stored means the next call with the same
				// index looks again.
				return;
			}
			else
			{
				//have header
				mRelativeLayoutHeaderRoot1.setVisibility(View.VISIBLE);
			}
			//we need to update, update displayed index
			mHeaderCurrentIdx = firstVisibleIdx;
			
			//update text
			QuickButtonListItem item = headerCurrent;
			mTextViewHeader1.setText(item.getLabel());
			mImageViewHeader1.setImageResource(item.getIconResourceId());
			//need to setImageView's margin
			if (mParamsImageViewHeader1 == null)
			{
				// setHeaderText(0) in setupSticky runs before the posted runnable fills this
				// field, so it is fetched here on first use.
				mParamsImageViewHeader1 = (ViewGroup.MarginLayoutParams) mImageViewHeader1.getLayoutParams();
			}
			
			//configure design according to current design
			//view type 0 is the first header level, 1 the second
			if (mDesignController != null && !(mDesignController instanceof DefaultDesignController))
			{
				//NOTE adjust paddings according to header level
				if (item.getViewType() == QuickButtonListItem.kViewTypeHeader1)
				{
					mParamsImageViewHeader1.leftMargin = mPaddingStartHeader1;
					mImageViewHeader1.setLayoutParams(mParamsImageViewHeader1);
				}
				else if (item.getViewType() == QuickButtonListItem.kViewTypeHeader2)
				{
					mParamsImageViewHeader1.leftMargin = mPaddingStartHeader2;
					mImageViewHeader1.setLayoutParams(mParamsImageViewHeader1);
				}
			}
			else
			{
				//set proper header background color depending on header type
				if (item.getViewType() == QuickButtonListItem.kViewTypeHeader1)
				{
					// In the default design the background is set per header level, since one view
					// shows both levels.
					mRelativeLayoutHeaderRoot1.setBackgroundResource(R.color.screen_background);//just in case
					mParamsImageViewHeader1.leftMargin = mPaddingStartHeader1;
					mImageViewHeader1.setLayoutParams(mParamsImageViewHeader1);
				}
				else if (item.getViewType() == QuickButtonListItem.kViewTypeHeader2)
				{
					mRelativeLayoutHeaderRoot1.setBackgroundResource(R.color.outer_space_58_72_87);//just in case
					mParamsImageViewHeader1.leftMargin = mPaddingStartHeader2;
					mImageViewHeader1.setLayoutParams(mParamsImageViewHeader1);
				}
			}
			
			//handle expand collapse options updates on header change here
			if (item.getIsExpanded())
			{
				mImageViewDiscloseHeader1.setImageResource(R.drawable.quickbuttons_arrow_down);
			}
			else
			{
				mImageViewDiscloseHeader1.setImageResource(R.drawable.quickbuttons_arrow_right);
			}
		}
	}
	
	private void setHeaderOffset(int firstVisibleIdx)
	{
		//as long as the next header is the item right after the first visible one do the pinned header offset on it
		QuickButtonListItem headerNext = getHeaderNext(mHeaderCurrentIdx);
		// Searches from the index last shown by setHeaderText, which stays unchanged when that
		// call found no header.
		int headerNextIdx = mListAdapter.getIndexOf(headerNext);
		// The push-up only applies while the next header is the row directly below the first
		// visible one.
		if (headerNextIdx != (firstVisibleIdx + 1))
		{
			//we didn't reach the "offset area"
			//before returning we must refresh so that we reset the header offset
			if (mParamsRelativeLayoutHeaderRoot1 != null && mParamsRelativeLayoutHeaderRoot1.topMargin < 0)
			{
				// Reset only when negative, so scrolling away from a header does not request a
				// layout on every scroll event.
				mParamsRelativeLayoutHeaderRoot1.topMargin = 0;
				mRelativeLayoutHeaderRoot1.setLayoutParams(mParamsRelativeLayoutHeaderRoot1);
			}
			return;
		}
		
		//-------------------
		// NOTE assumes "next" is the first view right after the first visible view
		//-------------------
		View viewNext = mListView.getChildAt(headerNextIdx - firstVisibleIdx);
		// getChildAt counts from the first visible row, so this is child 1. It is null if that row
		// is not laid out yet.
		if (viewNext == null)
		{
			return;
		}
		int visibleTop = viewNext.getTop();
		
		//while the next header's top is within the header height, offset by the difference between its top and the header height
		//otherwise reset the offset
		if (visibleTop <= mHeaderHeight && mParamsRelativeLayoutHeaderRoot1 != null)
		{
			// Example: header height 48, next header top 30, offset -18. The header moves up 18 px
			// so its bottom meets the next header's top.
			int offset = -(mHeaderHeight - visibleTop);
			
			// First row is a header and the next row is also a header, so the first header is
			// collapsed at the list start. The floating copy is hidden instead of shifted.
			if (offset < 0 && firstVisibleIdx == 0 && headerNextIdx == 1)
			{
				//we are still at the start of the listview (first header closed)
				//just hide the custom header so that it doesn't interfere with merged header
				mRelativeLayoutHeaderRoot1.setVisibility(View.INVISIBLE);
				return;
			}
			else
			{
				mRelativeLayoutHeaderRoot1.setVisibility(View.VISIBLE);
			}
			mParamsRelativeLayoutHeaderRoot1.topMargin = offset;
			mRelativeLayoutHeaderRoot1.setLayoutParams(mParamsRelativeLayoutHeaderRoot1);
		}
		else if (mParamsRelativeLayoutHeaderRoot1 != null && mParamsRelativeLayoutHeaderRoot1.topMargin < 0)
		{
			mParamsRelativeLayoutHeaderRoot1.topMargin = 0;
			mRelativeLayoutHeaderRoot1.setLayoutParams(mParamsRelativeLayoutHeaderRoot1);
		}
	}
	
	//header "to be replaced" by "floating" one
	public QuickButtonListItem getHeaderCurrent(int requestFirstVisibleIdx)
	{
		// The current header is the nearest header at or above the index, including the row
		// itself.
		return getHeaderPrevious(requestFirstVisibleIdx);
	}
	
	//header after the one to be replaced
	public QuickButtonListItem getHeaderNext(int requestFirstVisibleIdx)
	{
		int size = mListAdapter.getCount();
		// Starts after the given index; with -1 it starts at row 0.
		for (int i = requestFirstVisibleIdx + 1; i < size; ++i)
		{
			QuickButtonListItem item = (QuickButtonListItem) mListAdapter.getItem(i);
			if (item != null && item.getIsHeader())
			{
				return item;
			}
		}
		// Null when no header follows the index.
		return null;
	}
	
	//header possibly being "replaced"
	public QuickButtonListItem getHeaderPrevious(int requestFirstVisibleIdx)
	{
		int size = mListAdapter.getCount();
		// Null when no header is at or above the index, and when the index is -1.
		for (int i = requestFirstVisibleIdx; i >= 0; --i)
		{
			QuickButtonListItem item = (QuickButtonListItem) mListAdapter.getItem(i);
			if (item != null && item.getIsHeader())
			{
				return item;
			}
		}
		return null;
	}
	
	public void hideHeader()
	{
		// GONE until setHeaderText or setHeaderOffset sets it VISIBLE again.
		mRelativeLayoutHeaderRoot1.setVisibility(View.GONE);
	}
	
	//meant to be used as a relative call to #onScrollListener#onScroll
	//when QuickButtonsSelectionListAdapter#notifyDataSetChanged() is called we refresh this
	//in order to update the position of headers and possible header type size change
	public void notifyDataSetChanged(int firstVisibleItemIdx)
	{
		//user might have scrolled, refresh header
		mHeaderCurrentIdx = -1;
		// Clears the cached index so a same-position refresh still redraws the header.
		setHeaderText(firstVisibleItemIdx);
		setHeaderOffset(firstVisibleItemIdx);
	}
}
