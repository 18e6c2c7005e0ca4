/*
 * Shows one row per alert, followed by a final row for adding a notification. Row counts, items
 * and ids treat the index equal to the list size, or index 0 when the list is null, as that add
 * row, which returns null as its item and -1 as its id. An alert row picks its contact image from
 * RGSystem's alert image map keyed by the alert Id, a channel icon from the alert's email and SMS
 * group lists, and a description with one line per notification category that NotificationFragment
 * reports as enabled.
 */
package com.fendavel.irisco.depricated;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltanix.wurequest.client.Alert;
import com.fendavel.irisco.R;
import com.fendavel.irisco.fregments.NotificationFragment;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<Alert> notifications;

	/**
	 * Row height in dp for alert rows, scaled by display density in getView.
	 */
	private static final int NOTIFICATION_CELL_SIZE = 116;

	private DesignController designController;

	public NotificationListAdapter(Context context, ArrayList<Alert> notifications)
	{
		super();
		this.context = context;
		this.notifications = notifications;

		designController = DesignController.getInstance(context);
	}

	@Override
	public int getCount()
	{
		// A null list still yields the single add row.
		if (notifications == null)
			return 1;

		return notifications.size() + 1;
	}

	@Override
	public Object getItem(final int position)
	{
		// The add-row position and anything beyond it return null; with 4 alerts, position 4
		// returns null.
		if (notifications == null || position >= notifications.size())
			return null;

		return notifications.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		// -1 marks the add row; alert rows use the alert's own Id.
		if (notifications == null || position >= notifications.size())
			return -1;

		return notifications.get(position).Id;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		// No view holder is used, so the child views are looked up again on every bind.
		if (convertView == null)
		{
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.notification_list_item, null);
		}

		ImageView contactImage = (ImageView) convertView.findViewById(R.id.contactImage);
		TextView contactName = (TextView) convertView.findViewById(R.id.contactName);
		TextView notificationDescription = (TextView) convertView.findViewById(R.id.notificationDescription);
		ImageView notificationImage = (ImageView) convertView.findViewById(R.id.notificationImage);

		// The add row returns early, so it skips the fixed height and contact-image gravity set
		// further down.
		if (notifications == null || position == notifications.size())
		{
			contactImage.setImageResource(R.drawable.notification_user_add_icon);
			notificationImage.setVisibility(View.INVISIBLE);

			designController.setAddNotificationTextColor(contactName);
			contactName.setText(R.string.add_notification);
			notificationDescription.setText("");

			return convertView;
		}

		final Alert notification = notifications.get(position);

		// The map is keyed by alert Id and its values are cast to Uri; an alert with no stored
		// image gets the default contact icon.
		Uri imageUri = (Uri) RGSystem.getInstance().getAlertImeges().get(notification.Id);
		if (imageUri != null)
		{
			GeneralMethods.setImageOnUserButton(this.context, contactImage, imageUri);
		}
		else
		{
			contactImage.setImageResource(R.drawable.notification_existing_user);
		}

		String notificationDescriptionString = "";

		// Made visible again because a recycled view may come from the add row, which sets it
		// INVISIBLE.
		notificationImage.setVisibility(View.VISIBLE);
		// Both channel lists non-empty shows the combined icon, only one non-empty shows that
		// channel's icon, and neither clears the image.
		if (notification.ActiveGroupsPerEmail != null && notification.ActiveGroupsPerEmail.size() > 0 && notification.ActiveGroupsPerSMS != null && notification.ActiveGroupsPerSMS.size() > 0)
		{
			notificationImage.setImageResource(R.drawable.notification_email_and_sms_icon);
		}
		else if (notification.ActiveGroupsPerEmail != null && notification.ActiveGroupsPerEmail.size() > 0)
		{
			notificationImage.setImageResource(R.drawable.notification_email_icon);
		}
		else if (notification.ActiveGroupsPerSMS != null && notification.ActiveGroupsPerSMS.size() > 0)
		{
			notificationImage.setImageResource(R.drawable.notification_sms_icon);
		}
		else
		{
			notificationImage.setImageDrawable(null);
		}

		if (designController != null)
			designController.setImageColor(notificationImage);

		// Each enabled category adds its own line ending in a newline; the third category is left
		// out whenever RGSystem's design check returns true.
		if (NotificationFragment.alarmNotificationsIsOn(notification))
			notificationDescriptionString += context.getResources().getString(R.string.notification_events_items) + "\n";
		if (NotificationFragment.armDisarmNotificationsIsOn(notification))
			notificationDescriptionString += context.getResources().getString(R.string.notification_events_items_1) + "\n";
		if (!RGSystem.getInstance().isFalckDesign() && NotificationFragment.elderyCareNotificationsIsOn(notification))
			notificationDescriptionString += context.getResources().getString(R.string.notification_events_items_2) + "\n";

		// Resets the text colour, since a recycled add-row view carries the colour applied by
		// setAddNotificationTextColor.
		contactName.setTextColor(designController.getGeneralTextColor());
		contactName.setText(notification.Contact);
		notificationDescription.setText(notificationDescriptionString);

		final float scale = context.getResources().getDisplayMetrics().density;
		final int pixels = (int) (NOTIFICATION_CELL_SIZE * scale);
		convertView.setLayoutParams(new AbsListView.LayoutParams(-1, pixels));

		// The cast requires contactImage's parent in the layout to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contactImage.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		contactImage.setLayoutParams(layoutParams);

		return convertView;
	}
}
