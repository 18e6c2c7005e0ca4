/*
 * Binds one row of the notification list. populateFrom first attaches a click handler that passes
 * the bound model to the listener. It then fills the row either as the trailing "add notification"
 * entry or, for an alert, with the contact picture, the delivery-channel icon, the enabled event
 * kinds and the contact name. initView looks up the views once and every later bind reuses them,
 * so each step resets whatever another kind of row may have changed.
 */
package com.fendavel.irisco.viewholders;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.fregments.NotificationFragment;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.viewholderlisteners.INotificationListItemViewHolderListener;
import com.fendavel.irisco.viewmodels.NotificationListItemViewModel;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;

import lannetor.base.RecyclerViewHolderBase;

public class NotificationListItemViewHolder extends RecyclerViewHolderBase<NotificationListItemViewModel>
{
	private View view;
	private ImageView contactImage;
	private TextView contactName;
	private TextView alertDescription;
	private ImageView descriptionImage;

	private INotificationListItemViewHolderListener listener;
	private DesignController designController;

	public NotificationListItemViewHolder(View itemView, INotificationListItemViewHolderListener listener)
	{
		super(itemView);
		this.listener = listener;
		designController = DesignController.getInstance(itemView.getContext());
	}

	@Override
	public void initView(View itemView)
	{
		view = itemView;
		contactImage = (ImageView)view.findViewById(R.id.contactImage);
		contactName = (TextView)view.findViewById(R.id.contactName);
		alertDescription = (TextView)view.findViewById(R.id.notificationDescription);
		descriptionImage = (ImageView)view.findViewById(R.id.notificationImage);

	}

	@Override
	public void populateFrom(final NotificationListItemViewModel model)
	{
		// The listener is set again on each bind, so a click reports the model bound now rather
		// than one from an earlier bind of this holder. The add row's model is passed too, so the
		// listener can tell rows apart by isLast.
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				listener.onClick(model);

			}
		});

		if (model.isLast())
		{
			populateLast();
		}
		else
		{
			populateContactImage(model);
			populateDescriptionImage(model);
			populateAlertDescription(model);
			populateContactName(model);
		}

	}

	private void populateLast()
	{
		contactImage.setImageResource(R.drawable.notification_user_add_icon);
		contactImage.setContentDescription("+ add notification");
		// INVISIBLE keeps the icon's space, so the row layout matches alert rows.
		// populateDescriptionImage makes it visible again when this holder later shows an alert.
		descriptionImage.setVisibility(View.INVISIBLE);
		designController.setAddNotificationTextColor(contactName);
		contactName.setText(R.string.add_notification);
		alertDescription.setText("");

	}

	private void populateContactImage(NotificationListItemViewModel model)
	{
		// The alert's Id is the key into the shared image map; with no entry the default contact
		// drawable is used.
		Uri uri = (Uri)RGSystem.getInstance().getAlertImeges().get(model.getAlert().Id);
		if (uri != null)
		{
			GeneralMethods.setImageOnUserButton(view.getContext(), contactImage, uri);
			contactImage.setContentDescription("contact");
		}
		else
		{
			contactImage.setImageResource(R.drawable.notification_existing_user);
			contactImage.setContentDescription("contact");

		}

		// This cast assumes the image's parent is a LinearLayout, otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contactImage.getLayoutParams();
		lp.gravity = Gravity.CENTER_VERTICAL;
		contactImage.setLayoutParams(lp);
	}

	private void populateDescriptionImage(final NotificationListItemViewModel model)
	{
		descriptionImage.setVisibility(View.VISIBLE);
		// Picks one icon from which group lists are non-empty. For example, two email groups and a
		// null SMS list give the email icon; both lists give the combined icon; neither gives no
		// image.
		if (model.getAlert().ActiveGroupsPerEmail != null && model.getAlert().ActiveGroupsPerEmail.size() > 0
				  && model.getAlert().ActiveGroupsPerSMS != null && model.getAlert().ActiveGroupsPerSMS.size() > 0)
		{
			descriptionImage.setImageResource(R.drawable.notification_email_and_sms_icon);
			descriptionImage.setContentDescription("SMS&email image");

		}
		else if (model.getAlert().ActiveGroupsPerEmail != null && model.getAlert().ActiveGroupsPerEmail.size() > 0)
		{
			descriptionImage.setImageResource(R.drawable.notification_email_icon);
			descriptionImage.setContentDescription("email image");

		}
		else if (model.getAlert().ActiveGroupsPerSMS != null && model.getAlert().ActiveGroupsPerSMS.size() > 0)
		{
			descriptionImage.setImageResource(R.drawable.notification_sms_icon);
			descriptionImage.setContentDescription("sms image");
		}
		else
		{
			descriptionImage.setImageDrawable(null);
			descriptionImage.setContentDescription("");
		}

		if (designController != null)
			designController.setImageColor(descriptionImage);
	}

	private void populateAlertDescription(final NotificationListItemViewModel model)
	{
		// Adds one line per enabled event kind, each ending in a newline. With the first and third
		// checks true the text is two lines; with none true it stays empty.
		String desc = "";
		if (NotificationFragment.alarmNotificationsIsOn(model.getAlert()))
		{
			desc += view.getResources().getString(R.string.notification_events_items) + "\n";
		}
		if (NotificationFragment.armDisarmNotificationsIsOn(model.getAlert()))
		{
			desc += view.getResources().getString(R.string.notification_events_items_1) + "\n";
		}
		if (NotificationFragment.elderyCareNotificationsIsOn(model.getAlert()))
		{
			desc += view.getResources().getString(R.string.notification_events_items_2) + "\n";
		}

		alertDescription.setText(desc);
	}

	private void populateContactName(final NotificationListItemViewModel model)
	{
		// The colour is reset here because populateLast gives this same view the add-row colour.
		contactName.setTextColor(designController.getGeneralTextColor());
		contactName.setText(model.getAlert().Contact);

	}
}
