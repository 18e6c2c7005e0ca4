package com.fendavel.irisco.depricated;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * List adapter built from sections: each section is an optional header row followed by its rows.
 * Subclasses describe the sections; this class maps them to flat list positions. Set it as the
 * list's item click listener to get row clicks as (section, row); header clicks are ignored.
 */
public abstract class StickyHeadersAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract Object getRowItem(int section, int row);

	public boolean hasSectionHeaderView(int section)
	{
		return false;
	}

	public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
	{
		return null;
	}

	public int getSectionHeaderViewTypeCount()
	{
		return 1;
	}

	/**
	 * A value from 0 to getSectionHeaderViewTypeCount() - 1.
	 */
	public int getSectionHeaderItemViewType(int section)
	{
		return 0;
	}

	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id)
	{
	}

	/**
	 * Section of a flat position, and its row in that section; row -1 is the section's header.
	 */
	private int[] locate(int position)
	{
		for (int section = 0; section < numberOfSections(); section++)
		{
			int row = position;
			if (hasSectionHeaderView(section))
			{
				if (position == 0)
					return new int[] { section, -1 };
				row--;
			}
			int rows = numberOfRows(section);
			if (row < rows)
				return new int[] { section, row };
			position = row - rows;
		}
		throw new IndexOutOfBoundsException("No list row at this position");
	}

	@Override
	public int getCount()
	{
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++)
		{
			count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		int[] place = locate(position);
		return place[1] < 0 ? null : getRowItem(place[0], place[1]);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Rows use view type 0, headers the types after it.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 1 + getSectionHeaderViewTypeCount();
	}

	@Override
	public int getItemViewType(int position)
	{
		int[] place = locate(position);
		return place[1] < 0 ? 1 + getSectionHeaderItemViewType(place[0]) : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int[] place = locate(position);
		return place[1] < 0 ? getSectionHeaderView(place[0], convertView, parent) : getRowView(place[0], place[1], convertView, parent);
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return locate(position)[1] >= 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int[] place = locate(position);
		if (place[1] >= 0)
			onRowItemClick(parent, view, place[0], place[1], id);
	}
}
