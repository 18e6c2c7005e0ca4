/*
 * Binds one event row of the history list. It shows the event name and its HH:mm time, shows a
 * camera icon, a share icon or neither, and sets the event text's content description to the day
 * of the event. Items flagged as last are left untouched. The day is given as the today or
 * yesterday string when it matches, and otherwise in the month-day-year header format.
 */
package com.fendavel.irisco.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.viewmodels.HistoryItemViewModel;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import lannetor.base.RecyclerViewHolderBase;

public class HistoryListItemViewHolder extends RecyclerViewHolderBase<HistoryItemViewModel> {


    private ImageView cameraImage;
    private ImageView shareImage;
    private TextView eventTextView;
    private TextView eventTimeView;
    private ProgressBar progressBar;
    /**
     * Both formatters use the device's default locale, so month names and digits follow the user's
     * settings.
     */
    private SimpleDateFormat mSimpleDateFormatHeader = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

    public HistoryListItemViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void populateFrom(final  HistoryItemViewModel model) {
        // The method returns before touching any view, so a row bound to the last item keeps
        // whatever it displayed before.
        if (model.isLast()) {
            return;
        }
        // A video UID takes precedence. The share icon appears only when an on-demand setting
        // exists, the event has MSD data and that data has not expired.
        if (model.getItem().ViUID != null) {
            cameraImage.setVisibility(View.VISIBLE);
            shareImage.setVisibility(View.GONE);
        } else if (RGUser.getInstance().getMSOnDemandSetting() != null && model.getItem().MSD != null && !RGUser.getInstance().isMSDExpiered(model.getItem())){
            cameraImage.setVisibility(View.GONE);
            shareImage.setVisibility(View.VISIBLE);
        } else {
            cameraImage.setVisibility(View.GONE);
            shareImage.setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.GONE);
        SimpleDateFormat simpleDateFormatEvent = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = simpleDateFormatEvent.format(model.getItem().LogTime);
        eventTimeView.setVisibility(View.VISIBLE);
        eventTimeView.setText(time);

        eventTextView.setText(model.getItem().EventName);
        if (mSimpleDateFormatHeader == null) {
            mSimpleDateFormatHeader = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        }
        // Both year and day of year must match. add(DAY_OF_YEAR, -1) also rolls the year back, so
        // on January 1 yesterdayCal is December 31 of the previous year, and an event from that
        // day is still called yesterday.
        Calendar currentCal = Calendar.getInstance();
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
        Calendar eventCal = new GregorianCalendar();
        eventCal.setTime(model.getItem().LogTime);

        String headerText = mSimpleDateFormatHeader.format(model.getItem().LogTime);
        if ((currentCal.get(Calendar.YEAR) == eventCal.get(Calendar.YEAR)) && (currentCal.get(Calendar.DAY_OF_YEAR) == eventCal.get(Calendar.DAY_OF_YEAR))) {
            headerText = eventTextView.getContext().getString(R.string.today);
        } else if ((yesterdayCal.get(Calendar.YEAR) == eventCal.get(Calendar.YEAR)) && (yesterdayCal.get(Calendar.DAY_OF_YEAR) == eventCal.get(Calendar.DAY_OF_YEAR))) {
            headerText = eventTextView.getContext().getString(R.string.yesterday);
        }

        // The today, yesterday or date label goes only into the content description; the visible
        // text stays the event name.
        eventTextView.setContentDescription(headerText);
    }

    @Override
    public  void initView(View view) {
        cameraImage = (ImageView) view.findViewById(R.id.event_camera_icon);
        shareImage = (ImageView) view.findViewById(R.id.event_share_icon);
        eventTextView = (TextView) view.findViewById(R.id.event_text);
        progressBar = (ProgressBar) view.findViewById(R.id.load_more_indicator);
        eventTimeView = (TextView) view.findViewById(R.id.event_time);
    }

}
