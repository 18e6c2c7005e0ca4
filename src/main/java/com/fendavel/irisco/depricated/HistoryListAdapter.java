/*
 * Groups log records into day sections and shows them as a sticky-header list, with an optional
 * trailing "Load More" row. createHeaderList walks the records in order and stores one (title,
 * count) pair per run of consecutive records that share a day label. getPosition turns a section
 * and row back into a flat index into events by adding up the counts of earlier sections.
 * numberOfRows adds one extra row to the last section when more records exist on the server; that
 * row's index falls past the end of events, so it is drawn as the load-more cell. The load-more
 * cell's views are kept in fields so that setIsLoading can restyle them later.
 */
package com.fendavel.irisco.depricated;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltanix.wurequest.client.TCPLogRecord;
import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class HistoryListAdapter extends StickyHeadersAdapter
{
	private Context context;
	private AdapterView.OnItemClickListener onItemClickListener;

	private ArrayList<TCPLogRecord> events;
	/**
	 * Each pair holds a section title and the number of records in that section, in the same order
	 * as events; the counts add up to events.size().
	 */
	private ArrayList<Pair<String, Integer>> headers;

	/**
	 * Read each time the load-more row is bound, so a recycled cell shows the current loading
	 * state.
	 */
	private boolean isLoading;

	/**
	 * Point at the most recently bound load-more cell and stay null until createLoadMoreView has
	 * run; before that, setIsLoading only records the flag.
	 */
	private ProgressBar progressBar;
	private TextView loadMoreTextView;

	/**
	 * Row height in dp, scaled by display density when a row is bound; for example, density 2.0
	 * gives 110 px.
	 */
	private static final int HISTORY_CELL_SIZE = 55;

	private DesignController designController;

	public HistoryListAdapter(Context context, ArrayList<TCPLogRecord> events)
	{
		super();
		this.context = context;
		this.events = events;
		headers = createHeaderList(events);

		isLoading = false;
		progressBar = null;

		designController = DesignController.getInstance(context);
	}

	/**
	 * Returns an empty list when RGSystem has no instance, which gives zero sections. For records
	 * from today 10:00, today 08:00 and yesterday 23:00 it returns [(today, 2), (yesterday, 1)].
	 */
	private ArrayList<Pair<String, Integer>> createHeaderList(ArrayList<TCPLogRecord> events)
	{
		ArrayList<Pair<String, Integer>> headers = new ArrayList<Pair<String, Integer>>();
		// c is reused for every record, while today and yesterday are fixed once here, so the
		// labels reflect the moment the headers were built, not when rows are drawn.
		Calendar c = new GregorianCalendar(), today = Calendar.getInstance(), yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String title = null;
		int count = 0;

		if (RGSystem.getInstance() != null)
		{
			for (TCPLogRecord event : events)
			{
				c.setTime(event.LogTime);
				String sectionTitle;
				// Comparing both day-of-year and year keeps a record from the same day a year
				// earlier from being labelled today.
				if ((today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) && (today.get(Calendar.YEAR) == c.get(Calendar.YEAR)))
					sectionTitle = context.getString(R.string.today);
				else if ((yesterday.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) && (yesterday.get(Calendar.YEAR) == c.get(Calendar.YEAR)))
					sectionTitle = context.getString(R.string.yesterday);
				else
					sectionTitle = new SimpleDateFormat("MMM dd, yyyy").format(event.LogTime);

				// The first record sets the starting title, so no empty section is emitted ahead
				// of it.
				if (title == null)
					title = sectionTitle;

				// A run closes only when the label changes, so records that are not sorted by day
				// can produce several sections with the same title.
				if (!sectionTitle.equals(title))
				{
					headers.add(new Pair<String, Integer>(title, count));
					title = sectionTitle;
					count = 0;
				}

				count++;
			}

			// Flushes the last run; with an empty list this still adds one (null, 0) pair, which
			// createHeaderView later collapses to zero height.
			headers.add(new Pair<String, Integer>(title, count));
		}

		return headers;
	}

	/**
	 * Restyles the already-bound load-more cell directly, without a full data-set refresh; nothing
	 * changes visually until such a cell exists.
	 */
	public void setIsLoading(boolean isLoading)
	{
		this.isLoading = isLoading;

		if (this.progressBar != null && this.loadMoreTextView != null)
		{
			if (isLoading)
			{
				this.progressBar.setVisibility(View.VISIBLE);
				this.loadMoreTextView.setTextColor(designController.getGeneralTextColor());
			}
			else
			{
				this.progressBar.setVisibility(View.GONE);
				this.loadMoreTextView.setTextColor(designController.getGrayedOutTextColor());
			}
		}
	}

	public boolean getIsLoading()
	{
		return isLoading;
	}

	/**
	 * Any index outside events returns null, and this is how getViewAfterPositionCalc recognises
	 * the load-more row; with 5 records, position 5 returns null.
	 */
	public Object getItemAfterPositionCalc(final int position)
	{
		if (position >= 0 && position < events.size())
			return events.get(position);

		return null;
	}

	/**
	 * Header cells and row cells share this holder because both inflate history_list_item; it is
	 * cached in the view's tag.
	 */
	static class HistoryCellHolder
	{
		ImageView cameraImage;
		ImageView shareImage;
		TextView eventTextView;
		TextView eventTimeView;
		View headerLine;
		ProgressBar progressBar;
	}

	public View getViewAfterPositionCalc(final int position, View convertView, final ViewGroup parent)
	{
		HistoryCellHolder holder = null;
		if (convertView == null)
		{
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.history_list_item, null);

			holder = new HistoryCellHolder();
			holder.cameraImage = (ImageView) convertView.findViewById(R.id.event_camera_icon);
			holder.shareImage = (ImageView) convertView.findViewById(R.id.event_share_icon);
			holder.eventTextView = (TextView) convertView.findViewById(R.id.event_text);
			holder.headerLine = convertView.findViewById(R.id.headerLine);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.load_more_indicator);
			holder.eventTimeView = (TextView) convertView.findViewById(R.id.event_time);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HistoryCellHolder) convertView.getTag();
		}

		// A null item, which happens for the index past the last record, selects the load-more
		// layout.
		Object eventObj = getItemAfterPositionCalc(position);
		if (eventObj instanceof String)
		{
			createHeaderView((String) eventObj, holder);
			holder.eventTextView.setGravity(Gravity.BOTTOM);
		}
		else if (eventObj instanceof TCPLogRecord)
		{
			createEventView((TCPLogRecord) eventObj, holder);
		}
		else
		{
			createLoadMoreView(holder);
		}

		// Every row is forced to the same fixed height, whichever of the three layouts was
		// applied.
		final float scale = context.getResources().getDisplayMetrics().density;
		final int pixels = (int) (HISTORY_CELL_SIZE * scale);
		convertView.setLayoutParams(new AbsListView.LayoutParams(-1, pixels));

		return convertView;
	}

	/**
	 * Saves this cell's progress bar and text view in fields, so only the last bound load-more
	 * cell is reachable from setIsLoading.
	 */
	private void createLoadMoreView(final HistoryCellHolder holder)
	{
		holder.progressBar.setVisibility(View.GONE);
		holder.headerLine.setVisibility(View.GONE);
		holder.cameraImage.setVisibility(View.GONE);
		holder.shareImage.setVisibility(View.GONE);

		progressBar = holder.progressBar;
		loadMoreTextView = holder.eventTextView;

		if (!isLoading)
		{
			holder.progressBar.setVisibility(View.GONE);
			holder.eventTextView.setTextColor(designController.getGeneralTextColor());
		}
		else
		{
			progressBar.setVisibility(View.VISIBLE);
			holder.eventTextView.setTextColor(designController.getGrayedOutTextColor());
		}
		holder.eventTimeView.setVisibility(View.GONE);
		holder.eventTextView.setText(this.context.getString(R.string.load_more));
		holder.eventTextView.setTextSize(20);

		// Width -1 means MATCH_PARENT; the cast requires event_text's parent in the layout to be a
		// RelativeLayout.
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.eventTextView.getLayoutParams();
		layoutParams.width = -1;
		holder.eventTextView.setLayoutParams(layoutParams);
	}

	/**
	 * The camera icon takes priority when ViUID is set; otherwise the share icon appears only if
	 * the user has an MS on-demand setting, the record has an MSD, and RGUser does not report it
	 * as expired.
	 */
	private void createEventView(final TCPLogRecord event, final HistoryCellHolder holder)
	{
		if (event.ViUID != null)
		{
			holder.cameraImage.setVisibility(View.VISIBLE);
			holder.shareImage.setVisibility(View.GONE);
		}
		else if (RGUser.getInstance().getMSOnDemandSetting() != null && event.MSD != null && !RGUser.getInstance().isMSDExpiered(event))
		{
			holder.cameraImage.setVisibility(View.GONE);
			holder.shareImage.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.cameraImage.setVisibility(View.GONE);
			holder.shareImage.setVisibility(View.GONE);
		}

		// Both are hidden explicitly because a recycled cell may have been a header or load-more
		// cell.
		holder.progressBar.setVisibility(View.GONE);
		holder.headerLine.setVisibility(View.GONE);

		// 24-hour clock time only; the section header already gives the day.
		DateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
		String date = shortTimeFormat.format(event.LogTime);
		holder.eventTimeView.setVisibility(View.VISIBLE);
		holder.eventTimeView.setText(date);
		holder.eventTimeView.setTextSize(16);

		holder.eventTextView.setText(event.EventName);
		holder.eventTextView.setTextSize(16);
		holder.eventTextView.setTextColor(designController.getGeneralTextColor());

	}

	/**
	 * A null or empty title collapses the text to zero height and hides the divider, so the header
	 * takes no visible space.
	 */
	private void createHeaderView(final String title, final HistoryCellHolder holder)
	{
		holder.eventTimeView.setVisibility(View.GONE);
		holder.cameraImage.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		holder.shareImage.setVisibility(View.GONE);

		holder.eventTextView.setText(title);
		holder.eventTextView.setTextSize(22);
		holder.eventTextView.setTextColor(designController.getGeneralTextColor());

		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.eventTextView.getLayoutParams();
		layoutParams.width = -1;

		if (title == null || title.equals(""))
		{
			layoutParams.height = 0;
			holder.headerLine.setVisibility(View.GONE);
		}
		else
		{
			// -1 is MATCH_PARENT, which restores full height on a recycled cell that was earlier
			// collapsed.
			layoutParams.height = -1;
			holder.headerLine.setVisibility(View.VISIBLE);
		}

		holder.eventTextView.setLayoutParams(layoutParams);
	}

	/**
	 * Headers are built from the argument before the field is replaced, then the list view is told
	 * to rebind.
	 */
	public void updateList(final ArrayList<TCPLogRecord> events)
	{
		headers = createHeaderList(events);
		this.events = events;

		this.notifyDataSetChanged();
	}

	/**
	 * A single header view type means any recycled header view can serve any section.
	 */
	@Override
	public int getSectionHeaderViewTypeCount()
	{
		return 1;
	}

	@Override
	public int getSectionHeaderItemViewType(int section)
	{
		return 0;
	}

	/**
	 * Scans headers in order, keeping the title of each pair until it meets one whose count
	 * exceeds position. With [(Today, 3), (Yesterday, 2)], position 4 yields Yesterday and
	 * position 2 yields an empty title.
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		HistoryCellHolder holder = null;
		if (convertView == null)
		{
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.history_list_item, null);

			holder = new HistoryCellHolder();
			holder.cameraImage = (ImageView) convertView.findViewById(R.id.event_camera_icon);
			holder.shareImage = (ImageView) convertView.findViewById(R.id.event_share_icon);
			holder.eventTextView = (TextView) convertView.findViewById(R.id.event_text);
			holder.headerLine = convertView.findViewById(R.id.headerLine);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.load_more_indicator);
			holder.eventTimeView = (TextView) convertView.findViewById(R.id.event_time);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HistoryCellHolder) convertView.getTag();
		}

		String sectionTitle = "";
		for (Pair<String, Integer> value : headers)
		{
			if (position < value.second)
			{
				break;
			}
			sectionTitle = value.first;
		}
		createHeaderView(sectionTitle, holder);

		holder.eventTextView.setGravity(Gravity.BOTTOM);

		return convertView;
	}

	/**
	 * Adds the counts of all earlier sections to row. With [(Today, 3), (Yesterday, 2)], section 1
	 * row 1 gives 4, and the extra load-more row at section 1 row 2 gives 5, past the end of
	 * events.
	 */
	private int getPosition(int section, int row)
	{
		int position;

		if (headers == null)
			position = row;
		else
		{
			position = row;

			for (int i = 0; i < section; i++)
			{
				// Sections beyond the known headers add nothing, so the result never grows past
				// the total record count plus row.
				if (i >= headers.size())
					break;

				position += headers.get(i).second;
			}
		}
		return position;
	}

	@Override
	public int numberOfSections()
	{
		return headers.size();
	}

	/**
	 * Sections past the end of headers report zero records.
	 */
	@Override
	public int numberOfRows(int section)
	{
		int count;

		if (headers.size() > section)
			count = headers.get(section).second;
		else
			count = 0;

		// if list has more records on server, show "Load More"
		if (headers.size() == section + 1 && RGSystem.getInstance().isHasMoreLogRecordsOnServer())
			count++;

		return count;
	}

	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent)
	{
		return getViewAfterPositionCalc(getPosition(section, row), convertView, parent);
	}

	@Override
	public Object getRowItem(int section, int row)
	{
		return getItemAfterPositionCalc(getPosition(section, row));
	}

	/**
	 * True for every section that came from createHeaderList, including the (null, 0) section of
	 * an empty list.
	 */
	@Override
	public boolean hasSectionHeaderView(int section)
	{
		return section < headers.size();
	}

	/**
	 * The background is reapplied on every bind, so recycled header views keep the section-header
	 * styling.
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
	{
		HistoryCellHolder holder = null;
		if (convertView == null)
		{
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.history_list_item, null);

			holder = new HistoryCellHolder();
			holder.cameraImage = (ImageView) convertView.findViewById(R.id.event_camera_icon);
			holder.shareImage = (ImageView) convertView.findViewById(R.id.event_share_icon);
			holder.eventTextView = (TextView) convertView.findViewById(R.id.event_text);
			holder.headerLine = convertView.findViewById(R.id.headerLine);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.load_more_indicator);
			holder.eventTimeView = (TextView) convertView.findViewById(R.id.event_time);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HistoryCellHolder) convertView.getTag();
		}

		if (designController != null)
			designController.setTableSectionHeaderBackgroundColor(convertView);

		Pair<String, Integer> headerText = headers.get(section);
		createHeaderView(headerText.first, holder);

		return convertView;
	}

	/**
	 * Translates section and row into the flat events index before forwarding.
	 * setOnItemClickListener must have been called first, because the field is used without a null
	 * check.
	 */
	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int position, long id)
	{
		this.onItemClickListener.onItemClick(parent, view, getPosition(section, position), id);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}
}
