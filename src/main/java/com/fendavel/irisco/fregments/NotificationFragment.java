/*
 * Lists the user's alerts from RGSystem and opens NotificationStepFragment for a tapped row.
 * onCreate loads the alerts before onCreateView converts them into row view models and builds the
 * adapter, so the list reflects the data held at creation time. Static helpers report whether an
 * alert has a category of notification enabled on either email or SMS.
 */
package com.fendavel.irisco.fregments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.wurequest.client.Alert;
import com.eltanix.wurequest.client.AlertGroup;
import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.viewholderlisteners.INotificationListItemViewHolderListener;
import com.fendavel.irisco.viewholders.NotificationListItemViewHolder;
import com.fendavel.irisco.viewmodels.NotificationListItemViewModel;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;

import lannetor.adapters.RecyclerViewAdapter;
import lannetor.base.IViewHolderFactory;
import lannetor.itemdecoration.DividerItemDecorationColor;

public class NotificationFragment extends Fragment implements INotificationListItemViewHolderListener
{
    private static final String TAG = "NotificationFragment";
    private RecyclerView recyclerView;
    /**
     * Never null after onCreate: loadNotificationItems falls back to an empty list.
     */
    private ArrayList<Alert> notificationItems;

    public static NotificationFragment newInstance()
    {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);

        // padding below the action bar
        rootView.setPadding(0, ConstantsRisco.getActionBarSize(getActivity()), 0, 0);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        displayData();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadNotificationItems();
    }

    /*
    Click on notification item, send alert parameter to notification step fragment.
     */
    @Override
    public void onClick(NotificationListItemViewModel viewModel)
    {
        // The fragment may already be detached when a tap arrives; nothing is done then.
        if (getActivity() == null)
        {
            return;
        }
        Alert currentAlert;
        int flow;
        Uri imageURI;
        // The last row opens the step screen with flow 1, a new empty Alert and no image. Any
        // other row passes flow 3, its own alert, and the image looked up by that alert's Id in
        // RGSystem.
        if (viewModel.isLast())
        {
            flow = 1;
            currentAlert = new Alert();
            imageURI = null;
        }
        else
        {
            flow = 3;
            currentAlert = viewModel.getAlert();
            imageURI = RGSystem.getInstance().getAlertImeges().get(currentAlert.Id);
        }
        Fragment fragment = new NotificationStepFragment(flow,
                currentAlert, imageURI);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .addToBackStack(null)
                .commit();
        // Sets the title directly and records its resource id in SharedState.
        getActivity().setTitle(getActivity().getString(R.string.title_activity_notification_1_2));
        SharedState.setActionBarTitleStringResourceId(R.string.title_activity_notification_1_2);
    }

    private void displayData()
    {
        recyclerView.setHasFixedSize(true);

        // Draws dividers between rows using the theme's list separator color.
        int color = DesignController.getInstance(getActivity()).getListSeparatorColor();
        recyclerView.addItemDecoration(new DividerItemDecorationColor(getActivity(), color, LinearLayoutManager.VERTICAL));


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        final NotificationFragment listener = this;
        IViewHolderFactory<NotificationListItemViewModel, NotificationListItemViewHolder>
                factory = new
                IViewHolderFactory<NotificationListItemViewModel, NotificationListItemViewHolder>()
                {
                    @Override
                    public NotificationListItemViewHolder create(View view)
                    {
                        return new NotificationListItemViewHolder(view, listener);
                    }
                };

        // Converts the loaded alerts into row view models; this runs in onCreateView, after
        // onCreate has filled notificationItems.
        ArrayList<NotificationListItemViewModel> items = ConstantsRisco
                .convertNotificationListData(notificationItems);
        RecyclerViewAdapter<NotificationListItemViewModel, NotificationListItemViewHolder>
                adapter = new RecyclerViewAdapter
                <NotificationListItemViewModel, NotificationListItemViewHolder>(items,
                R.layout.notification_list_item, factory);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses an empty list when RGSystem has no instance or returns no alerts, so displayData always
     * receives a list.
     */
    private void loadNotificationItems()
    {
        if (RGSystem.getInstance() != null)
        {
            notificationItems = RGSystem.getInstance().getUserAlerts();
        }

        if (notificationItems == null)
        {
            notificationItems = new ArrayList<Alert>();
        }
    }

    /**
     * Returns true as soon as any email or SMS group has code Burglary or Fire; a null alert or
     * null group lists count as off. For example, with email groups null and SMS groups
     * [OpenClose, Fire], the email loop is skipped and the second SMS entry returns true.
     */
    public static boolean alarmNotificationsIsOn(Alert alert)
    {
        if (alert == null)
        {
            return false;
        }
        // The null check sits in the loop condition, so a missing list skips the loop instead of
        // throwing.
        for (int i = 0; alert.ActiveGroupsPerEmail != null
                && i < alert.ActiveGroupsPerEmail.size(); i++)
        {
            AlertGroup alertGroup = (AlertGroup) alert.ActiveGroupsPerEmail.get(i);
            if (alertGroup.code == AlertGroup.AlertGroupCode.Burglary
                    || alertGroup.code == AlertGroup.AlertGroupCode.Fire)
            {
                return true;
            }
        }
        for (int i = 0; alert.ActiveGroupsPerSMS != null
                && i < alert.ActiveGroupsPerSMS.size(); i++)
        {
            AlertGroup alertGroup = (AlertGroup) alert.ActiveGroupsPerSMS.get(i);
            if (alertGroup.code == AlertGroup.AlertGroupCode.Burglary
                    || alertGroup.code == AlertGroup.AlertGroupCode.Fire)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as alarmNotificationsIsOn, but it matches only the OpenClose code on either
     * channel.
     */
    public static boolean armDisarmNotificationsIsOn(Alert alert)
    {
        if (alert == null)
        {
            return false;
        }
        for (int i = 0; alert.ActiveGroupsPerEmail != null
                && i < alert.ActiveGroupsPerEmail.size(); i++)
        {
            AlertGroup alertGroup = (AlertGroup) alert.ActiveGroupsPerEmail.get(i);
            if (alertGroup.code == AlertGroup.AlertGroupCode.OpenClose)
            {
                return true;
            }
        }

        for (int i = 0; alert.ActiveGroupsPerSMS != null
                && i < alert.ActiveGroupsPerSMS.size(); i++)
        {
            AlertGroup alertGroup = (AlertGroup) alert.ActiveGroupsPerSMS.get(i);
            if (alertGroup.code == AlertGroup.AlertGroupCode.OpenClose)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as alarmNotificationsIsOn, but it matches only the Medical_Emergency code on
     * either channel; null input yields false.
     */
    public static boolean elderyCareNotificationsIsOn(Alert alert)
    {
        if (alert == null)
        {
            return false;
        }
        for (int i = 0; alert.ActiveGroupsPerEmail != null
                && i < alert.ActiveGroupsPerEmail.size(); i++)
        {
            AlertGroup alertGroup = (AlertGroup) alert.ActiveGroupsPerEmail.get(i);
            if (alertGroup.code == AlertGroup.AlertGroupCode.Medical_Emergency)
            {
                return true;
            }
        }
        for (int i = 0; alert.ActiveGroupsPerSMS != null
                && i < alert.ActiveGroupsPerSMS.size(); i++)
        {
            AlertGroup alertGroup = (AlertGroup) alert.ActiveGroupsPerSMS.get(i);
            if (alertGroup.code == AlertGroup.AlertGroupCode.Medical_Emergency)
            {
                return true;
            }
        }
        return false;
    }
}
