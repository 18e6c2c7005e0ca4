/*
 * Models one row of a nested quick-button list: a header, sub-header or item with a label, icon,
 * action type and target ids, plus child rows in mArrayItems. The static helpers treat a list of
 * top-level rows as a tree and flatten it for list display. getDataCount counts every row at every
 * depth, and getData builds a flat list in pre-order and returns the row at a position. The copy
 * constructor clones the whole tree. equals and hashCode compare the children recursively through
 * ArrayList equality.
 */
package com.fendavel.irisco.model;

import java.util.ArrayList;

public class QuickButtonListItem {
    private int mHaDeviceUid;
    private ArrayList<QuickButtonListItem> mArrayItems;
    private boolean mIsChecked;
    private int mIconResourceId;
    private int mIconId;
    private String mLabel;
    private int mActionType;
    private int mPartitionId;
    private boolean mIsExpanded;
    /**
     * Holds one of the three kViewType constants below; getIsHeader treats any value other than
     * kViewTypeItem as a header.
     */
    private int mViewType;
    public static final int kViewTypeHeader1 = 0;
    public static final int kViewTypeHeader2 = 1;
    public static final int kViewTypeItem = 2;
    private int mUtilityOutputDeviceId;

    private int mRuleUid;

    /**
     * -1 is the unset value for each of the four target ids, and the children list starts empty
     * rather than null.
     */
    public QuickButtonListItem() {
        mPartitionId = -1;
        mUtilityOutputDeviceId = -1;
        mHaDeviceUid = -1;
        mRuleUid = -1;
        mArrayItems = new ArrayList<QuickButtonListItem>();
    }

    public QuickButtonListItem(String label, int viewType, int resourceId, int id) {
        mPartitionId = -1;
        mUtilityOutputDeviceId = -1;
        mHaDeviceUid = -1;
        mRuleUid = -1;

        mLabel = label;
        mViewType = viewType;
        mArrayItems = new ArrayList<QuickButtonListItem>();

        mIconResourceId = resourceId;
        mIconId = id;
    }

    /**
     * Deep copy: scalar fields are copied and each child is copied through this same constructor,
     * so grandchildren and deeper rows also get their own instances. The source's child list must
     * be non-null.
     */
    public QuickButtonListItem(QuickButtonListItem item)
    {
        this.mViewType = item.getViewType();
        this.mActionType = item.getActionType();
        this.mLabel = item.getLabel();
        this.mPartitionId = item.getPartitionId();
        this.mUtilityOutputDeviceId = item.getUtilityOutputDeviceId();
        this.mHaDeviceUid = item.getHaDeviceUid();
        this.mRuleUid = item.getRuleUid();
        this.mIsExpanded = item.getIsExpanded();
        this.mIsChecked = item.getIsChecked();
        this.mIconResourceId = item.getIconResourceId();
        this.mIconId = item.getIconId();

        mArrayItems = new ArrayList<>();

        // A new list is built instead of sharing the source's, so adding or removing rows in the
        // copy leaves the source list unchanged.
        ArrayList<QuickButtonListItem>arrayItems = item.getArrayItems();
        int size = arrayItems.size();
        for (int i = 0; i < size; i++){
            QuickButtonListItem item1 = arrayItems.get(i);
            QuickButtonListItem itemCopy = new QuickButtonListItem(item1);
            mArrayItems.add(itemCopy);
        }
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        this.mActionType = actionType;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public int getPartitionId() {
        return mPartitionId;
    }

    public void setPartitionId(int partitionId) {
        this.mPartitionId = partitionId;
    }

    public int getUtilityOutputDeviceId() {
        return mUtilityOutputDeviceId;
    }

    public void setUtilityOutputDeviceId(int utilityOutputDeviceId) {
        this.mUtilityOutputDeviceId = utilityOutputDeviceId;
    }

    public int getHaDeviceUid() {
        return mHaDeviceUid;
    }

    public void setHaDeviceUid(int haDeviceUid) {
        this.mHaDeviceUid = haDeviceUid;
    }

    public int getRuleUid() {
        return mRuleUid;
    }

    public void setRuleUid(int ruleUid) {
        this.mRuleUid = ruleUid;
    }

    public boolean getIsExpanded() {
        return mIsExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.mIsExpanded = isExpanded;
    }

    public ArrayList<QuickButtonListItem> getArrayItems() {
        return mArrayItems;
    }

    public void setArrayItems(ArrayList<QuickButtonListItem> arrayItems) {
        this.mArrayItems = arrayItems;
    }

    public boolean getIsChecked() {
        return mIsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.mIconResourceId = iconResourceId;
    }

    public int getIconId() {
        return mIconId;
    }

    public void setIconId(int iconId) {
        this.mIconId = iconId;
    }

    public boolean getIsHeader()
    {
        if (this.mViewType != QuickButtonListItem.kViewTypeItem)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * Sums getItemsCount over the top-level rows, so the result counts rows at every depth, and an
     * empty list gives 0. For example, sections holding 3 and 1 rows in total give 4.
     */
    public static int getDataCount(ArrayList<QuickButtonListItem> arrayItems)
    {
        int numberOfSections = arrayItems.size();
        int totalNumberOfItems = 0;

        for (int mainIndex = 0; mainIndex < numberOfSections; mainIndex++)
        {
            QuickButtonListItem mainItem = arrayItems.get(mainIndex);
            int numberOrRows = getItemsCount(mainItem);
            totalNumberOfItems = totalNumberOfItems + numberOrRows;
        }
        return totalNumberOfItems;
    }

    // Counts the item itself plus all of its nested sub items
    public static int getItemsCount(QuickButtonListItem item)
    {
        // Starts at 1 for the item itself, and a null or empty child list ends the recursion
        // there. Example: an item with two children, the first having three children of its own,
        // gives 1 + (1 + 3) + 1 = 6.
        int _numberOfRows = 1;
        ArrayList<QuickButtonListItem> arrayItems = item.getArrayItems();
        if (arrayItems == null){
            return _numberOfRows;
        }
        int numberOfRows = arrayItems.size();
        if (numberOfRows == 0){
            return _numberOfRows;
        }

        for (int subIndex = 0; subIndex < numberOfRows; subIndex++)
        {
            QuickButtonListItem subItem = arrayItems.get(subIndex);
            _numberOfRows+=getItemsCount(subItem);
        }
        return _numberOfRows;
    }

    /**
     * Rebuilds the flattened list on every call, so each lookup costs time in proportion to the
     * tree. The order is section, then each child followed by that child's children. For example,
     * section A with child B holding C and D flattens to [A, B, C, D], and i = 2 returns C.
     */
    public static Object getData(int i, ArrayList<QuickButtonListItem> arrayItems)
    {
        int numberOfSections = arrayItems.size();
        ArrayList<QuickButtonListItem> itemsListAll = new ArrayList<QuickButtonListItem>();
        for (int mainIndex = 0; mainIndex < numberOfSections; mainIndex++)
        {
            QuickButtonListItem mainItem = arrayItems.get(mainIndex);
            itemsListAll.add(mainItem);
            ArrayList<QuickButtonListItem> subRows = mainItem.getArrayItems();
            int subRowsCount = subRows.size();
            for (int subIndex = 0; subIndex < subRowsCount; subIndex++)
            {
                QuickButtonListItem subItemSub = subRows.get(subIndex);
                itemsListAll.add(subItemSub);
                // Grandchildren are added as a block without looking at their own children. Every
                // child list here must be non-null, unlike in getItemsCount.
                ArrayList<QuickButtonListItem> subSubItems = subItemSub.getArrayItems();
                itemsListAll.addAll(subSubItems);
            }
        }
        // An index below 0, or at or past the flattened size, throws IndexOutOfBoundsException.
        Object object=itemsListAll.get(i);

        return object;
    }

    /**
     * Lists only the label, the action type and the four target ids; view type, flags, icons and
     * children are left out.
     */
    @Override
    public String toString() {
        return "QuickButtonListItem{" +
                ", mLabel='" + mLabel + '\'' +
                ", mActionType=" + mActionType +
                ", mPartitionId=" + mPartitionId +
                ", mUtilityOutputDeviceId=" + mUtilityOutputDeviceId +
                ", mHaDeviceUid=" + mHaDeviceUid +
                ", mRuleUid=" + mRuleUid +
                '}';
    }

    /**
     * Compares every field except mIconId. The child lists are compared element by element through
     * ArrayList.equals, which calls this method again for each child.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuickButtonListItem that = (QuickButtonListItem) o;

        if (mViewType != that.mViewType) return false;
        if (mActionType != that.mActionType) return false;
        if (mPartitionId != that.mPartitionId) return false;
        if (mUtilityOutputDeviceId != that.mUtilityOutputDeviceId) return false;
        if (mHaDeviceUid != that.mHaDeviceUid) return false;
        if (mRuleUid != that.mRuleUid) return false;
        if (mIsExpanded != that.mIsExpanded) return false;
        if (mIsChecked != that.mIsChecked) return false;
        if (mIconResourceId != that.mIconResourceId) return false;
        if (mLabel != null ? !mLabel.equals(that.mLabel) : that.mLabel != null) return false;
        return mArrayItems != null ? mArrayItems.equals(that.mArrayItems) : that.mArrayItems == null;

    }

    /**
     * Combines the same fields as equals in a 31-multiplier chain, so equal items hash alike; the
     * child list's hashCode recurses into each child.
     */
    @Override
    public int hashCode() {
        int result = mViewType;
        result = 31 * result + mActionType;
        result = 31 * result + (mLabel != null ? mLabel.hashCode() : 0);
        result = 31 * result + mPartitionId;
        result = 31 * result + mUtilityOutputDeviceId;
        result = 31 * result + mHaDeviceUid;
        result = 31 * result + mRuleUid;
        result = 31 * result + (mIsExpanded ? 1 : 0);
        result = 31 * result + (mIsChecked ? 1 : 0);
        result = 31 * result + mIconResourceId;
        result = 31 * result + (mArrayItems != null ? mArrayItems.hashCode() : 0);
        return result;
    }
}
