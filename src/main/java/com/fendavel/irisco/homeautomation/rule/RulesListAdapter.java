/*
 * Backs an expandable list of home-automation rules, sorted by name without regard to case, where
 * each rule is one group row with exactly one child row. The group row shows the name and a
 * schedule or trigger summary. For rules flagged as manual it also shows a button that POSTs a
 * status request for the rule through HAManager, with a spinner visible until the reply. The set
 * of rule uids awaiting a reply is shared by all rows and outlives view recycling, so a spinner
 * comes back when its row is rebound. The child row lists each action's device and effect and
 * opens RuleFragment to edit the rule.
 */
package com.fendavel.irisco.homeautomation.rule;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.ActionAddress;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.DateTime;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Device;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Rule;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Schedule;
import com.fendavel.irisco.ui.views.GeneralTextView;
import com.fendavel.irisco.ui.views.SquareButton;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.utils.ComplexColor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;

public class RulesListAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "RulesListAdapter";

    private LayoutInflater inflater;
    private FragmentActivity fragmentActivity;
    private ArrayList<Rule> rules;
    /**
     * Uids of rules whose status request has been sent but not yet answered. A uid is added on
     * click and removed in both the success and the error listener, and getGroupView reads the set
     * to decide spinner visibility for whatever rule a row is showing.
     */
    private final Set<Integer> pendingRuleUids = new HashSet<Integer>();

    public RulesListAdapter(LayoutInflater inflater, ArrayList<Rule> rules, FragmentActivity fragmentActivity) {
        super();
        this.inflater = inflater;
        this.fragmentActivity = fragmentActivity;
        this.rules = rules;

        // Sorts the caller's list in place, so the list passed in is reordered as well. Names are
        // compared after lowercasing with the default locale, e.g. "alarm" sorts before "Bedroom",
        // which sorts before "lights". Sorting happens only here.
        Collections.sort(rules, new Comparator<Rule>() {
            @Override
            public int compare(Rule rule1, Rule rule2) {
                return rule1.getName().toLowerCase().compareTo(rule2.getName().toLowerCase());
            }
        });
    }

    @Override
    public int getGroupCount() {
        return rules.size();
     }

    /**
     * Each rule has exactly one child, its action-list row, and getChild returns the same Rule as
     * its group.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
     }

    @Override
    public Rule getGroup(int groupPosition) {
        return rules.get(groupPosition);
     }

    @Override
    public Rule getChild(int groupPosition, int childPosititon) {
        return rules.get(groupPosition);
    }

    /**
     * Every group and child reports id 0, and hasStableIds returns false, so the list does not
     * rely on these ids.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
     }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
     }

    @Override
    public boolean hasStableIds() {
        return false;
     }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;

        // Inflates a new row and caches its child views in a holder kept as the view tag. A
        // recycled convertView reuses that holder, so every field below must be set again on each
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ha_presets_list_row, null);

            groupViewHolder = new GroupViewHolder();
            groupViewHolder.checkedTextViewName = (CheckedTextView) convertView.findViewById(R.id.checkedTextViewName);
            groupViewHolder.textViewDescription = (GeneralTextView) convertView.findViewById(R.id.textViewDescription);
            groupViewHolder.buttonOnOff = (SquareButton)convertView.findViewById(R.id.buttonOnOff);
            groupViewHolder.progressBarActivate = (ProgressBar)convertView.findViewById(R.id.progressBarActivate);
        
            convertView.setTag(groupViewHolder);

        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
         }

        final Rule rule = getGroup(groupPosition);

        // Marks the on/off button selected when RGSystem's design check returns true.
        if (RGSystem.getInstance().isFalckDesign()) {
            groupViewHolder.buttonOnOff.setSelected(true);
        }

        // The button is offered only for rules flagged as manual. INVISIBLE rather than GONE keeps
        // the button's space in the row either way.
        if (rule.getIsManually()) {
            groupViewHolder.buttonOnOff.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.buttonOnOff.setVisibility(View.INVISIBLE);
        }

        groupViewHolder.checkedTextViewName.setText(rule.getName());
        setDescription(groupViewHolder.textViewDescription, rule);
        groupViewHolder.checkedTextViewName.setChecked(isExpanded);
        // Records which rule this row now shows, so the async callbacks below can tell whether the
        // row was recycled for another rule before their reply arrived.
        groupViewHolder.ruleUid = rule.getUid();
        // Spinner state comes from the shared pending set, not from the view, so a pending rule
        // scrolled out and back in still shows its spinner.
        groupViewHolder.progressBarActivate.setVisibility(pendingRuleUids.contains(rule.getUid()) ? View.VISIBLE : View.INVISIBLE);
        
        final GroupViewHolder finalGroupViewHolder = groupViewHolder;
        // A new listener is set on every bind so that it captures the rule currently shown. The
        // holder reaches the callbacks through a final copy.
        groupViewHolder.buttonOnOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Marks the rule pending before sending, so a rebind during the request keeps the
                // spinner.
                pendingRuleUids.add(rule.getUid());
                finalGroupViewHolder.progressBarActivate.setVisibility(View.VISIBLE);

                // The body is the uid as four big-endian bytes, ByteBuffer's default order. For
                // example, uid 258 gives 00 00 01 02, and the same uid forms the path
                // rule/status/258/.
                RGSystem.getInstance().getHaManager().makeStringRequest(fragmentActivity, Request.Method.POST, "rule/status/" + rule.getUid() + "/", ByteBuffer.allocate(4).putInt(rule.getUid()).array(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogDebug.i(TAG, "buttonOnOff.onClick, makeStringRequest->onResponse, response=" + response);
                                pendingRuleUids.remove(rule.getUid());
                                // Hides the spinner only if this holder still shows the same rule.
                                // If the row was recycled for another rule, its spinner follows
                                // that rule's pending state instead.
                                if (finalGroupViewHolder.ruleUid == rule.getUid()) {
                                    finalGroupViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
                                }

                                // A null body on success is treated as no answer from the server
                                // and shown as an error dialog.
                                if (response == null) {
                                    DialogManager.getInstance().showErrorDialog(fragmentActivity, fragmentActivity.getString(R.string.server_not_responding), fragmentActivity.getString(R.string.general_error));
                                }
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // Logs the server's response body when one came back, otherwise
                                // the error object itself.
                                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                    LogDebug.i(TAG, "buttonOnOff.onClick, onErrorResponse, error.networkResponse.data=" + new String(error.networkResponse.data));
                                } else {
                                    LogDebug.i(TAG, "buttonOnOff.onClick, onErrorResponse, error=" + error);
                                }

                                pendingRuleUids.remove(rule.getUid());
                                if (finalGroupViewHolder.ruleUid == rule.getUid()) {
                                    finalGroupViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
                                }

                                // The error dialog appears only when
                                // HAManager.areDevicesAllNotAlive returns true for this rule;
                                // other failures are only logged.
                                if (HAManager.areDevicesAllNotAlive(rule)) {
                                    DialogManager.getInstance().showErrorDialog(fragmentActivity, fragmentActivity.getString(R.string.server_not_responding), fragmentActivity.getString(R.string.general_error));
                                }
                            }
                        }
                );
            }
        });

        return convertView;
     }

    @Override
    public View getChildView(final int groupPosition, final int childPosititon, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;

        // Inflates and caches the child views once. The Edit text colour is read from the colour
        // map only here, so a recycled row keeps the colour it got at inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ha_preset_list_group_child, null);

            childViewHolder = new ChildViewHolder();
            childViewHolder.textViewDevices = (GeneralTextView) convertView.findViewById(R.id.textViewDevices);
            childViewHolder.textViewEdit = (TextView) convertView
                .findViewById(R.id.textViewEdit);

            ComplexColor mainButtonComplexColor = RGColorMap.getInstance().getColor("mainButtonColor");
            if (mainButtonComplexColor != null) {
                childViewHolder.textViewEdit.setTextColor(mainButtonComplexColor.getHexColor());
            }

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
            }

        final Rule rule = getGroup(groupPosition);
        // Builds one line per action in the form "device name - effect", joined by newlines with
        // none after the last. For example, two actions give "A - x\nB - y".
        String deviceDescription = "";
        ActionAddress actionAddress;
        for (int i = 0; i < rule.getActionList().size(); i++) {
            actionAddress = rule.getActionList().get(i);

            Device device = RGSystem.getInstance().getHaManager().getDeviceByDeviceUid(actionAddress.getDeviceUid());
            String deviceName, actionTypeDescription = "";
            // The effect wording depends on the device type string. Shutters get a percentage, the
            // two named entry-control specific types get lock/unlock or open/close, and every
            // other device gets on/off.
            String deviceTypeStr = RGSystem.getInstance().getHaManager().getDeviceTypeStr(device);
            if (deviceTypeStr.equals("SHUTTER")) {
                // Scales the raw value by 1.010101 and rounds. 0 stays 0 and shows fully closed;
                // 99 gives round(99.99999) = 100 and shows fully open; 50 gives round(50.50505) =
                // 51, formatted into the opened string.
                int value = Math.round((float)((int) actionAddress.getValue()) * 1.010101f);
                if (value == 0) {
                    actionTypeDescription = this.fragmentActivity.getString(R.string.fully_close);
                } else if (value == 100) {
                    actionTypeDescription = this.fragmentActivity.getString(R.string.fully_open);
                } else {
                    actionTypeDescription = String.format(Locale.getDefault(), this.fragmentActivity.getString(R.string.value_opened),Integer.valueOf(value));
                }
            } else if (deviceTypeStr.equals("GENERIC_TYPE_ENTRY_CONTROL")&&HAManager.getDeviceTypeStrSpecific(device).equals("SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK")) {
                // Any positive value shows as lock; zero or below shows as unlock.
                if (actionAddress.getValue() > 0) {
                    actionTypeDescription = this.fragmentActivity.getString(R.string.lock);
                } else {
                    actionTypeDescription = this.fragmentActivity.getString(R.string.unlock);
                }
            } else if (deviceTypeStr.equals("GENERIC_TYPE_ENTRY_CONTROL")&& HAManager.getDeviceTypeStrSpecific(device).equals("SPECIFIC_TYPE_SECURE_BARRIER_ADDON")) {
                // Any positive value shows as open; zero or below shows as close.
                if (actionAddress.getValue() > 0) {
                    actionTypeDescription = this.fragmentActivity.getString(R.string.open);
                } else {
                    actionTypeDescription = this.fragmentActivity.getString(R.string.close);
                }
            }else {
                // Only exactly 0 shows as off; any other value, negative ones included, shows as
                // on.
                if (actionAddress.getValue() == 0) {
                    actionTypeDescription = this.fragmentActivity.getString(R.string.turn_off);
                } else {
                    actionTypeDescription = this.fragmentActivity.getString(R.string.turn_on);
                }
            }

            // Prefers the device's name and falls back to its product description when the name is
            // null or empty. A uid that matches no device is shown as the literal text Null.
            if (device != null) {
                if (device.getName() != null && !device.getName().equals("")) {
                    deviceName = device.getName();
                } else {
                    deviceName = device.getProductDescription();
                }
            } else {
                deviceName = "Null";
            }
            deviceDescription += deviceName + " - " + actionTypeDescription;

            if (i < rule.getActionList().size() - 1) {
                deviceDescription += "\n";
                }
            }

        childViewHolder.textViewDevices.setText(deviceDescription);
        childViewHolder.textViewEdit.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // RuleFragment receives the uid to edit with isNewRule false, whereas the add path
                // in RulesListFragment passes true and no uid.
                Bundle bundle = new Bundle();
                bundle.putInt("ruleUid", rule.getUid());
                bundle.putBoolean("isNewRule",false);

                FragmentActivity activity = RulesListAdapter.this.fragmentActivity;
                activity.setTitle(rule.getName());
                // The rule name is stored as the string title, and the resource-id title is set to
                // -1.
                SharedState.setActionBarTitleStringResourceId(-1);
                SharedState.setActionBarTitleString(rule.getName());

                RuleFragment ruleFragment = new RuleFragment();
                ruleFragment.setArguments(bundle);

                // Replacing the container and adding to the back stack lets Back return to this
                // list.
                FragmentTransaction ft = RulesListAdapter.this.fragmentActivity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_container, ruleFragment, "RuleFragment");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        return convertView;
    }

    /**
     * Child rows report themselves unselectable; editing is reached through the Edit text's own
     * listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Chooses the summary by which lists are non-empty. Both give the schedule line, a newline and
     * "trigger by: events". Only one gives that part alone. Neither hides the view with GONE, so
     * the row takes no space for it.
     */
    private void setDescription(TextView textView, Rule rule) {
        if (rule.getScheduleList() != null && rule.getScheduleList().size() > 0 && rule.getEventList() != null && rule.getEventList().size() > 0) {
            textView.setVisibility(View.VISIBLE);
            String scheduleDescription = getScheduleDescription(rule);
            String eventDescription = getEventDescription(rule.getEventList());

            textView.setText(scheduleDescription + "\n" + fragmentActivity.getString(R.string.trigger_by) + ": " + eventDescription);

        } else if (rule.getScheduleList() != null && rule.getScheduleList().size() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getScheduleDescription(rule));

        } else if (rule.getEventList() != null && rule.getEventList().size() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(fragmentActivity.getString(R.string.trigger_by) + ": " + getEventDescription(rule.getEventList()));

        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Describes only the first schedule, as "next schedule: <day> at HH:mm". Returns an empty
     * string when there is no schedule or the first has no days. Hours and minutes below 10 are
     * zero-padded, e.g. 7 and 5 give 07:05. A day outside 0–6 adds no day name.
     */
    public String getScheduleDescription(Rule rule) {
        String scheduleDescription = "";

        if (rule.getScheduleList() != null && rule.getScheduleList().size() > 0) {
            Schedule schedule = rule.getSchedule(0);

            if (schedule.getDayOfWeekList().size() > 0) {
                // afterDay uses 0 for Sunday through 6 for Saturday, matching the cases below.
                int afterDay = findNextScheduledDay(schedule);

                scheduleDescription = fragmentActivity.getString(R.string.next_schedule) + ": ";
                switch (afterDay) {
                    case 0:
                        scheduleDescription += fragmentActivity.getString(R.string.sunday_short);
                        break;
                    case 1:
                        scheduleDescription += fragmentActivity.getString(R.string.monday_short);
                        break;
                    case 2:
                        scheduleDescription += fragmentActivity.getString(R.string.tuesday_short);
                        break;
                    case 3:
                        scheduleDescription += fragmentActivity.getString(R.string.wednesday_short);
                        break;
                    case 4:
                        scheduleDescription += fragmentActivity.getString(R.string.thursday_short);
                        break;
                    case 5:
                        scheduleDescription += fragmentActivity.getString(R.string.friday_short);
                        break;
                    case 6:
                        scheduleDescription += fragmentActivity.getString(R.string.saturday_short);
                        break;
                }

                DateTime dateTime = schedule.getDateTime();
                String hour =  (dateTime.getHour() < 10 ? "0" : "") + String.valueOf(dateTime.getHour());
                String minutes =  (dateTime.getMinutes() < 10 ? "0" : "") + String.valueOf(dateTime.getMinutes());

                scheduleDescription += " " + fragmentActivity.getString(R.string.at) + " " + hour + ":" + minutes;
            }
        }

        return scheduleDescription;
    }

    /**
     * Returns today's index if today is scheduled and its time is still ahead; otherwise it
     * returns the next scheduled day, wrapping to the earliest one in the week. Reaching the
     * scheduled minute counts as passed, e.g. a 09:00 schedule checked at 09:00 moves on to the
     * next day.
     */
    private int findNextScheduledDay(Schedule schedule) {
        Date now = new GregorianCalendar().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Calendar numbers Sunday 1 to Saturday 7, so subtracting 1 gives 0 for Sunday through 6
        // for Saturday.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        List<Integer> daysOfWeek = schedule.getDayOfWeekList();
        DateTime scheduleDateTime = schedule.getDateTime();

        if (daysOfWeek.contains(day)) {
            // If the hour is the same, the time has passed once the current minute reaches the
            // scheduled minute. An earlier scheduled hour has passed, and a later one keeps today.
            if (scheduleDateTime.getHour() == hour) {

                if (scheduleDateTime.getMinutes() <= minute) {
                    day = findNextDay(daysOfWeek, day);
                }
            } else if (scheduleDateTime.getHour() < hour) {
                day = findNextDay(daysOfWeek, day);
            }
        } else {
            day = findNextDay(daysOfWeek,day);
        }

        return day;
    }

    /**
     * Picks the smallest listed day greater than day, with 10 as a sentinel above any day 0–6. If
     * no day is greater, it wraps to the smallest listed day. Example: days [1, 3] and day 3 leave
     * 10 in place, so the result is min = 1. The only caller passes a non-empty list, which
     * Collections.min needs.
     */
    private int findNextDay(List<Integer> days, int day) {
        int topNextDay = 10;
        for (int nextDay : days) {
            if (day < nextDay && nextDay < topNextDay) {
                topNextDay = nextDay;
            }
        }

        if (topNextDay == 10) {
            topNextDay = Collections.min(days);
        }

        return topNextDay;
    }

    /**
     * Appends the arm text when 13, 14 and 15 are all present, the disarm text when 16, 109 and
     * 110 are all present, and the alarm text when 3 is present, with no separator between them.
     * For example, [3, 13, 14, 15] gives the arm text then the alarm text run together, and a list
     * matching none of these gives an empty string.
     */
    private String getEventDescription(List<Integer> events) {
        String eventDescription = "";
        if (events.contains(13) && events.contains(14) && events.contains(15)) {
            eventDescription += fragmentActivity.getString(R.string.arm);
        }

        if (events.contains(16) && events.contains(109) && events.contains(110)) {
            eventDescription += fragmentActivity.getString(R.string.disarm);
        }

        if (events.contains(3)) {
            eventDescription += fragmentActivity.getString(R.string.alarm);
        }

        return eventDescription;
        }

    /**
     * Views cached on a group row's tag. ruleUid holds the uid of the rule last bound, which the
     * request callbacks compare against.
     */
    static class GroupViewHolder {
        SquareButton buttonOnOff;
        CheckedTextView checkedTextViewName;
        GeneralTextView textViewDescription;
        ProgressBar progressBarActivate;
        int ruleUid;
        }

    /**
     * Views cached on a child row's tag by getChildView.
     */
    static class ChildViewHolder {
        GeneralTextView textViewDevices;
        TextView textViewEdit;
        }
    }
