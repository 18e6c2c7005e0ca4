/*
 * Turns a tree of QuickButtonListItem nodes into list rows: headers, subheaders and checkable
 * items. A node's children appear only while that node is expanded. getCount adds up visible rows
 * through the recursive getItemsCount. Every position lookup calls getData, which rebuilds the
 * whole flattened list, so each lookup costs time in proportion to the tree size. Each row's
 * layout is chosen by the item's own view type. The design controller recolors rows only when it
 * is not the default one. setArrayData swaps in a new tree and refreshes the list; a change to
 * expanded or checked state made elsewhere needs the list to be notified before it shows.
 */
package com.fendavel.irisco.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.model.QuickButtonListItem;
import com.fendavel.irisco.ui.DefaultDesignController;
import com.fendavel.irisco.ui.DesignController;

import java.util.ArrayList;

public class QuickButtonsSelectionListAdapter extends BaseAdapter {
    private static final String TAG = "QuickButtonsSelectionListAdapter";

    private LayoutInflater mLayoutInflater;
    private ArrayList<QuickButtonListItem> mArrayData;

    private DesignController mDesignController;

    /**
     * These values only tag inflated rows. getItemViewType returns the item's own type constant
     * instead, so those constants must fall in 0 to kViewTypeCount - 1 for the ListView's row
     * recycler.
     */
    private final static int kViewTypeHeader = 0;
    private final static int kViewTypeSubheader = 1;
    private final static int kViewTypeItem = 2;

    private final static int kViewTypeCount = 3;

    public QuickButtonsSelectionListAdapter(Context context, ArrayList<QuickButtonListItem> arrayData) {
        super();

        mLayoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mArrayData = arrayData;

        mDesignController = DesignController.getInstance(context);
    }

    @Override
    public int getViewTypeCount() {
        return kViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Rebuilds the flattened list to find the item. A position past the visible rows gives
        // null here.
        QuickButtonListItem item = (QuickButtonListItem)getData(mArrayData, position);
        int viewType = item.getViewType();
        return viewType;
    }

    @Override
    public int getCount() {
        int count = getDataCount(mArrayData);
        return count;
    }

    @Override
    public Object getItem(int i) {
        Object obj = getData(mArrayData, i);
        return obj;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The ListView only passes back a recycled view of the same view type, so a non-null view
        // already has the layout this item needs.
        QuickButtonListItem item = (QuickButtonListItem)getData(mArrayData, position);
        int viewType = item.getViewType();

        if (view == null) {
            if (viewType == QuickButtonListItem.kViewTypeHeader1) {
                view = mLayoutInflater.inflate(R.layout.quickbuttons_listheader1, viewGroup, false);
                view.setTag(kViewTypeHeader);

                // With the default controller the layout's own colors are kept; any other
                // controller applies its theme once, when the row is inflated.
                if (mDesignController != null && !(mDesignController instanceof DefaultDesignController)) {
                    mDesignController.setTableSectionHeaderBackgroundColor(view);
                }
            }
            else if (viewType == QuickButtonListItem.kViewTypeHeader2) {
                view = mLayoutInflater.inflate(R.layout.quickbuttons_listheader2, viewGroup, false);
                view.setTag(kViewTypeSubheader);

                if (mDesignController != null && !(mDesignController instanceof DefaultDesignController)) {
                    mDesignController.setTableSectionHeaderBackgroundColor(view);
                }
            }
            else {
                view = mLayoutInflater.inflate(R.layout.quickbuttons_listitem, viewGroup, false);
                view.setTag(kViewTypeItem);

                if (mDesignController != null && !(mDesignController instanceof DefaultDesignController)) {
                    mDesignController.setScreenBackground(view);
                }
            }
        }

        ImageView imageViewIcon = null;
        TextView textViewLabel = null;
        ImageView imageViewDivider = null;
        if (viewType == QuickButtonListItem.kViewTypeHeader1) {
            imageViewIcon
                    = (ImageView) view.findViewById(R.id.imageViewIconQuickButtonsListHeader1);
            textViewLabel
                    = (TextView) view.findViewById(R.id.textViewLabelQuickButtonsListHeader1);
            ImageView imageViewDisclose
                    = (ImageView) view.findViewById(R.id.imageViewDiscloseQuickButtonsListHeader1);
            imageViewDivider
                    = (ImageView) view.findViewById(R.id.imageViewDividerQuickButtonsListHeader1);

            // Expanded headers show a down arrow and hide their divider. Collapsed ones show a
            // right arrow and keep the divider visible.
            boolean isExpanded = item.getIsExpanded();
            if (isExpanded) {
                imageViewDisclose.setImageResource(R.drawable.quickbuttons_arrow_down);
                imageViewDivider.setVisibility(View.GONE);
            }
            else {
                imageViewDisclose.setImageResource(R.drawable.quickbuttons_arrow_right);
                imageViewDivider.setVisibility(View.VISIBLE);
            }
        }
        else if (viewType == QuickButtonListItem.kViewTypeHeader2) {
            imageViewIcon
                    = (ImageView) view.findViewById(R.id.imageViewIconQuickButtonsListHeader2);
            textViewLabel
                    = (TextView) view.findViewById(R.id.textViewLabelQuickButtonsListHeader2);
            ImageView imageViewDisclose
                    = (ImageView) view.findViewById(R.id.imageViewDiscloseQuickButtonsListHeader2);
            imageViewDivider
                    = (ImageView) view.findViewById(R.id.imageViewDividerQuickButtonsListHeader2);

            boolean isExpanded = item.getIsExpanded();
            if (isExpanded) {
                imageViewDisclose.setImageResource(R.drawable.quickbuttons_arrow_down);
                imageViewDivider.setVisibility(View.GONE);
            }
            else {
                imageViewDisclose.setImageResource(R.drawable.quickbuttons_arrow_right);
                imageViewDivider.setVisibility(View.VISIBLE);
            }
        }
        else {
            ImageView imageViewCheckmark
                    = (ImageView) view.findViewById(R.id.imageViewCheckmarkQuickButtonsListItem);
            imageViewIcon
                    = (ImageView) view.findViewById(R.id.imageViewIconQuickButtonsListItem);
            textViewLabel
                    = (TextView) view.findViewById(R.id.textViewLabelQuickButtonsListItem);
            imageViewDivider
                    = (ImageView) view.findViewById(R.id.imageViewDividerQuickButtonsListItem);

            // The checkmark only mirrors the item's stored state; toggling happens elsewhere and
            // shows once the row is bound again.
            boolean isChecked = item.getIsChecked();
            if (isChecked) {
                imageViewCheckmark.setImageResource(R.drawable.quickbuttons_checkbox_on);
            }
            else {
                imageViewCheckmark.setImageResource(R.drawable.quickbuttons_checkbox_off);
            }
        }

        // The divider check allows for a layout that has no divider view, and separator color is
        // applied on every bind.
        if (mDesignController != null && imageViewDivider != null && !(mDesignController instanceof DefaultDesignController)) {
            mDesignController.setTableSeparatorColor(imageViewDivider);
        }

        // Each branch above assigns the icon and label views, so a layout missing either id fails
        // here.
        imageViewIcon.setImageResource(item.getIconResourceId());
        textViewLabel.setText(item.getLabel());

        return view;
    }

    /**
     * Adds up the visible rows under each top-level node, e.g. two collapsed headers give 2.
     */
    public int getDataCount(ArrayList<QuickButtonListItem> arrayItems) {
        int count = 0;
        int size = arrayItems.size();
        for (int i = 0; i < size; i++) {
            QuickButtonListItem child = arrayItems.get(i);
            count += getItemsCount(child);
        }

        return count;
    }

    /**
     * A node counts itself, plus the visible rows of each child when it is expanded. Example: an
     * expanded header with two children, the first expanded with three items, gives 1 + (1 + 3) +
     * 1 = 6.
     */
    public int getItemsCount(QuickButtonListItem item) {
        ArrayList<QuickButtonListItem> arrayItems = item.getArrayItems();
        boolean isExpanded = item.getIsExpanded();

        // A collapsed node, or one with a null or empty child list, shows only its own row.
        if (!isExpanded || arrayItems == null || arrayItems.size() == 0) {
            return 1;
        }

        int count = 1;
        int size = arrayItems.size();
        for (int i = 0; i < size; i++) {
            QuickButtonListItem child = arrayItems.get(i);
            count += getItemsCount(child);
        }

        return count;
    }

    /**
     * Gives the same count breadth-first, level by level. Each pass adds the size of the current
     * level and gathers the children of its expanded nodes as the next level.
     */
    private int getItemsCountProcedural(QuickButtonListItem item) {
        boolean isExpanded = item.getIsExpanded();
        if (!isExpanded) {
            return 1;
        }

        int count = 1;

        ArrayList<QuickButtonListItem> arrayItems = item.getArrayItems();
        ArrayList<QuickButtonListItem> arrayCurrent = null;

        while (arrayItems != null && arrayItems.size() > 0) {
            arrayCurrent = arrayItems;
            arrayItems = new ArrayList<QuickButtonListItem>();

            int size = arrayCurrent.size();

            count += size;

            for (int i = 0; i < size; i++) {
                QuickButtonListItem child = arrayCurrent.get(i);
                boolean isChildExpanded = child.getIsExpanded();
                if (isChildExpanded) {
                    arrayItems.addAll(child.getArrayItems());
                }
            }
        }

        return count;
    }

    /**
     * Flattens at most three levels: top nodes, their children and grandchildren. It also requires
     * an expanded node's child list to be non-null. getItemsCount recurses to any depth and allows
     * null, so counts and positions only line up for trees meeting both rules. Example: A
     * (expanded, children B collapsed and C expanded with D, E) then F flattens to A, B, C, D, E,
     * F, and position 4 is E.
     */
    public Object getData(ArrayList<QuickButtonListItem> arrayItems, int position) {
        int size = arrayItems.size();
        ArrayList<Object> arrayData = new ArrayList<Object>();

        for (int i = 0; i < size; i++) {
            QuickButtonListItem child = arrayItems.get(i);
            arrayData.add(child);

            boolean isExpanded = child.getIsExpanded();
            if (isExpanded) {
                ArrayList<QuickButtonListItem> arrayItemsChild = child.getArrayItems();
                int sizeChild = arrayItemsChild.size();
                for (int j = 0; j < sizeChild; j++) {
                    QuickButtonListItem subChild = arrayItemsChild.get(j);
                    arrayData.add(subChild);

                    boolean isSubChildExpanded = subChild.getIsExpanded();
                    if (isSubChildExpanded) {
                        arrayData.addAll(subChild.getArrayItems());
                    }
                }
            }
        }

        // Out-of-range positions return null rather than throwing.
        if (arrayData.size() > position) {
            Object obj = arrayData.get(position);

            return obj;
        }

        return null;
    }

    /**
     * notifyDataSetChanged makes the ListView call getCount and getView again against the new
     * tree.
     */
    public void setArrayData(ArrayList<QuickButtonListItem> arrayData) {
        mArrayData = arrayData;
        notifyDataSetChanged();
    }

    /**
     * Uses the same three-level flattening as getData, so the index matches getView positions.
     * indexOf compares with equals and returns -1 for an item hidden under a collapsed node.
     */
    public int getIndexOf(Object objItem) {
        int size = mArrayData.size();
        ArrayList<Object> arrayData = new ArrayList<Object>();

        for (int i = 0; i < size; i++) {
            QuickButtonListItem child = mArrayData.get(i);
            arrayData.add(child);

            boolean isExpanded = child.getIsExpanded();
            if (isExpanded) {
                ArrayList<QuickButtonListItem> arrayItemsChild = child.getArrayItems();
                int sizeChild = arrayItemsChild.size();
                for (int j = 0; j < sizeChild; j++) {
                    QuickButtonListItem subChild = arrayItemsChild.get(j);
                    arrayData.add(subChild);

                    boolean isSubChildExpanded = subChild.getIsExpanded();
                    if (isSubChildExpanded) {
                        arrayData.addAll(subChild.getArrayItems());
                    }
                }
            }
        }

        int index = arrayData.indexOf(objItem);

        return index;
    }
}
