/*
 * Dialog for choosing which alarm events trigger a rule. The caller passes the rule's current
 * event ids through setChosenEvent and a listener through setEventDialogListener before showing
 * it. The ids are turned into one EventModel per event for the adapter. On Done, every selected
 * event is expanded back into its fixed id group and handed to the listener. The ids are saved
 * with the instance state, and on recreation the listener is found again through the rule screen's
 * fragment tag.
 */
package com.fendavel.irisco.homeautomation.rule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.eltanix.wurequest.client.ArrayOfInt;
import com.fendavel.irisco.R;
import com.fendavel.irisco.homeautomation.data.EventModel;
import com.fendavel.irisco.registrationtest.HASceneEvent;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;
import java.util.List;

public class EventDialogFragment extends DialogFragment {
    public static final String TAG = "EventDialogFragment";
    private static final String KEY_EVENTS_ID_LIST = "eventsIdList";
    private EventDialogListener dialogListener;
    private ListView listViewEvents;
    private ArrayList<EventModel> eventsList;
    /**
     * The ids the dialog starts from; setListView reads it without a null check, so it must be set
     * or restored before the dialog is built.
     */
    private List<Integer> eventsIdList;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set ids take priority; saved state is used only when the fragment was recreated without
        // them.
        if (eventsIdList == null && savedInstanceState != null) {
            eventsIdList = savedInstanceState.getIntegerArrayList(KEY_EVENTS_ID_LIST);
        }
        // A recreated dialog gets its listener back from the rule screen that opened it.
        if (dialogListener == null && getFragmentManager().findFragmentByTag(RuleFragment.TAG) instanceof EventDialogListener) {
            dialogListener = (EventDialogListener) getFragmentManager().findFragmentByTag(RuleFragment.TAG);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        HAManager haManager = RGSystem.getInstance().getHaManager();

        // With no manager, no devices or no rules an empty dialog is returned and the list is
        // never built.
        if (haManager == null || haManager.getDevices() == null || haManager.getDevices().size() == 0 ||
                haManager.getRules() == null) {
            return builder.create();
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ha_events_dialog_layout, null,
                false);
        builder.setView(view);
        builder.setCancelable(true);
        setListView(view, inflater);

        DesignController designController = DesignController.getInstance(getContext());
        if (designController != null) {
            designController.setAlertViewBackground(view);
        }

        Button buttonDone = (Button) view.findViewById(R.id.buttonDone);

        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayOfInt list = new ArrayOfInt();
                // Each selected event adds its whole id group: ARM adds 13, 14 and 15, DISARM adds
                // 16, 109 and 110, BURGLARY_ALARM adds 3. Selecting ARM and BURGLARY_ALARM gives
                // [13, 14, 15, 3].
                for (EventModel event : eventsList) {
                    if (event.isSelected()) {
                        switch (event.getName()) {
                            case ARM:
                                list.add(13);
                                list.add(14);
                                list.add(15);
                                break;
                            case DISARM:
                                list.add(16);
                                list.add(109);
                                list.add(110);
                                break;
                            case BURGLARY_ALARM:
                                list.add(3);
                                break;
                        }
                    }
                }
                if (dialogListener != null) {
                    dialogListener.onClickDone(list);
                }
                // Dismisses even when no listener is set, so the selection is then dropped.
                dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        HAManager haManager = RGSystem.getInstance().getHaManager();
        // If devices disappear while the dialog is open, the whole back stack is cleared.
        if (haManager == null || haManager.getDevices() == null || haManager.getDevices().size() == 0) {
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Builds one model per event value, in enum order. An event starts selected only when its
     * whole id group is present, e.g. ids 13 and 14 without 15 leave ARM unchecked.
     */
    private void setListView(View view, LayoutInflater inflater) {

        listViewEvents = (ListView) view.findViewById(R.id.listViewEvents);
        eventsList = new ArrayList<>();

        for (HASceneEvent.EVENT event : HASceneEvent.EVENT.values()) {
            EventModel eventModel = new EventModel(event);

            switch (event) {
                case ARM:
                    eventModel.setSelected(eventsIdList.contains(13) && eventsIdList.contains(14) &&
                            eventsIdList.contains(15));

                    break;
                case DISARM:
                    eventModel.setSelected(eventsIdList.contains(16) && eventsIdList.contains(109) &&
                            eventsIdList.contains(110));
                    break;
                case BURGLARY_ALARM:
                    eventModel.setSelected(eventsIdList.contains(3));
                    break;
                default:
                    eventModel.setSelected(false);
                    break;
            }
            eventsList.add(eventModel);
        }

        EventDialogAdapter adapter = new EventDialogAdapter(this, eventsList, inflater);
        listViewEvents.setAdapter(adapter);
        // Several rows may be checked as far as the list view is concerned; the adapter itself
        // keeps at most one selected.
        listViewEvents.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (eventsIdList != null) {
            // Copied into an ArrayList because the bundle only stores integer lists of that type.
            outState.putIntegerArrayList(KEY_EVENTS_ID_LIST, new ArrayList<>(eventsIdList));
        }
    }

    public void setEventDialogListener(EventDialogListener eventDialogListener) {
        this.dialogListener = eventDialogListener;
    }

    public void setChosenEvent(List<Integer> chosenEvent) {
        this.eventsIdList = chosenEvent;
    }
}
