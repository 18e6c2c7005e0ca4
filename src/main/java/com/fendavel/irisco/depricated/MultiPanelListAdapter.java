/*
 * Lists control panels, with the signed-in user's own panel always at position 0 and the stored
 * panels after it, shifted by one. Each row shows the panel's username and an icon chosen from its
 * image index, falling back to a default icon, with the icon tinted by DesignController.
 * updateList swaps in a new panel list and triggers a rebind.
 */
package com.fendavel.irisco.depricated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavel.irisco.MainScreen;
import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;
import com.fendavel.iriscomodulelib.utils.ControlPanel;

import java.util.ArrayList;

public class MultiPanelListAdapter extends BaseAdapter
{
	private Context context;

	/**
	 * May be null, in which case it is treated as empty and only the user's own row is shown.
	 */
	private ArrayList<ControlPanel> panels;
	private DesignController designController;

	private static final int MULTI_PANEL_CELL_SIZE = 80;

	public MultiPanelListAdapter(Context context, ArrayList<ControlPanel> panels)
	{
		super();
		this.context = context;
		this.panels = panels;

		designController = DesignController.getInstance(context);
	}

	@Override
	public int getCount()
	{
		// Starts at 1 for the user's own panel; with 3 stored panels the list has 4 rows.
		int count = 1;
		if (panels != null)
			count += panels.size();
		return count;
	}

	@Override
	public Object getItem(final int position)
	{
		ControlPanel controlPanel;

		// Position 0 builds a new ControlPanel on every call from the current RGUser and RGSystem
		// values, so it always reflects the latest credentials, panel ID and pin code.
		if (position == 0)
		{
			controlPanel = new ControlPanel();
			controlPanel.setImage(RGUser.getInstance().getPanelImage());
			controlPanel.setUsername(RGUser.getInstance().getUserName());
			controlPanel.setPassword(RGUser.getInstance().getPassword());
			controlPanel.setPanelId(RGUser.getInstance().getPanelID());
			controlPanel.setPincode(RGSystem.getInstance().getPinCode());
		}
		else
			controlPanel = panels.get(position - 1);

		return controlPanel;
	}

	@Override
	public long getItemId(final int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	static class MultiPanelCellHolder
	{
		TextView panelName;
		ImageView panelImage;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		MultiPanelCellHolder holder = null;
		if (convertView == null)
		{
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.multi_panel_list_item, null);

			holder = new MultiPanelCellHolder();
			holder.panelName = (TextView) convertView.findViewById(R.id.panelName);
			holder.panelImage = (ImageView) convertView.findViewById(R.id.panelImage);

			convertView.setTag(holder);
		}
		else
			holder = (MultiPanelCellHolder) convertView.getTag();

		ControlPanel panel = (ControlPanel) getItem(position);
		if (panel == null)
			return null;

		holder.panelName.setText(panel.getUsername());
		// -1 means the index has no mapped drawable, so the first default panel icon is used
		// instead.
		int imageID = MainScreen.getImageIDFromIndex(panel.getImageIndex());
		if (imageID == -1)
			imageID = R.drawable.multi_panel_icon0;
		holder.panelImage.setImageResource(imageID);

		if (designController != null)
			designController.setImageColor(holder.panelImage);

		// 80 dp row height; a density of 1.5 gives 120 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		final int pixels = (int) (MULTI_PANEL_CELL_SIZE * scale);
		convertView.setLayoutParams(new AbsListView.LayoutParams(-1, pixels));

		return convertView;
	}

	public void updateList(final ArrayList<ControlPanel> panels)
	{
		this.panels = panels;
		this.notifyDataSetChanged();
	}
}
