/*
 * Lists the alarm events that can trigger a rule, each with a checkbox, and lets at most one of
 * them stay checked at a time. Selection state lives in the EventModel objects shared with the
 * dialog fragment, which reads them when Done is pressed. Each click updates the clicked model,
 * clears the previously checked one and redraws the list.
 */
package com.fendavel.irisco.homeautomation.rule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.homeautomation.data.EventModel;
import com.fendavel.irisco.registrationtest.HASceneEvent;

import java.util.ArrayList;

class EventDialogAdapter extends BaseAdapter {

    private ArrayList<EventModel> eventsList;
    private LayoutInflater inflater;
    /**
     * Index of the row most recently checked, or -1; the constructor starts it at the first
     * preselected event.
     */
    private int lastCheckedPosition = -1;
    private EventDialogFragment dialogFragment;

    public EventDialogAdapter(EventDialogFragment dialogFragment, ArrayList<EventModel> eventsList, LayoutInflater inflater) {
        this.dialogFragment = dialogFragment;
        this.eventsList = eventsList;
        this.inflater = inflater;
        for (int i = 0; i < eventsList.size(); i++) {
            if (eventsList.get(i).isSelected()) {
                lastCheckedPosition = i;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return eventsList.size();
    }

    @Override
    public Object getItem(int position) {
        return eventsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are found through the EventModel stored in the checkbox
        // tag, not by id.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.ha_events_dialog_row, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxIsTriggered);
            viewHolder.textView = (TextView) view.findViewById(R.id.textViewEvent);

            final ViewHolder createdViewHolder = viewHolder;
            // Attached once per inflated row. Because rows are recycled, the click reads its model
            // from the checkbox tag, which each bind updates, instead of the position captured
            // here.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    EventModel eventModel = (EventModel) createdViewHolder.checkBox.getTag();
                    eventModel.setSelected(((CompoundButton) view).isChecked());
                    int clickedPosition = eventsList.indexOf(eventModel);

                    // Enforces a single choice: checking a new row clears the earlier one.
                    // Unchecking a row still records it as last, so the next check clears nothing.
                    if (lastCheckedPosition != -1 && clickedPosition != lastCheckedPosition &&
                            eventsList.get(lastCheckedPosition).isSelected()) {

                        eventsList.get(lastCheckedPosition).setSelected(false);
                    }

                    lastCheckedPosition = clickedPosition;
                    notifyDataSetChanged();
                }
            });

            view.setTag(viewHolder);
            // The tag must be set on every bind so the shared listener acts on the event currently
            // shown.
            viewHolder.checkBox.setTag(eventsList.get(position));
        } else {
            viewHolder = (ViewHolder) view.getTag();
            viewHolder.checkBox.setTag(eventsList.get(position));

            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(getEventName(eventsList.get(position).getName()));
        // Checked state is reapplied from the model each bind so a recycled checkbox does not keep
        // a stale tick.
        viewHolder.checkBox.setChecked(eventsList.get(position).isSelected());

        return view;
    }

    /**
     * An event with no case here shows an empty label.
     */
    private String getEventName(HASceneEvent.EVENT name) {
        String eventText = "";

        switch (name) {
            case ARM:
                eventText = dialogFragment.getString(R.string.arm);
                break;
            case DISARM:
                eventText = dialogFragment.getString(R.string.disarm);
                break;
            case BURGLARY_ALARM:
                eventText = dialogFragment.getString(R.string.alarm);
                break;
        }

        return eventText;
    }

    static class ViewHolder {
        protected TextView textView;
        protected CheckBox checkBox;
    }
}
