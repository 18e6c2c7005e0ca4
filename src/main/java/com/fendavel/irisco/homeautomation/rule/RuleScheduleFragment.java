package com.fendavel.irisco.homeautomation.rule;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.fendavel.irisco.R;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.DateTime;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Rule;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Schedule;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the weekly schedule of a rule: the days of the week and a time. The rule comes in argument
 * "RULE"; Save reports the new schedule to the activity, or null when no day is chosen, which
 * clears the schedule.
 */
public class RuleScheduleFragment extends Fragment {

	private final static String RULE = "RULE";

	/**
	 * Day labels by day of week, 0 = Sunday to 6 = Saturday.
	 */
	private static final int[] DAY_NAMES = {R.string.sunday_short, R.string.monday_short,
			R.string.tuesday_short, R.string.wednesday_short, R.string.thursday_short,
			R.string.friday_short, R.string.saturday_short};

	private OnScheduleChangedListener scheduleChangedListener;
	private CheckBox[] checkBoxDays = new CheckBox[DAY_NAMES.length];
	private TimePicker timePicker;

	public RuleScheduleFragment() {
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		try {
			scheduleChangedListener = (OnScheduleChangedListener) a;
		} catch (ClassCastException e) {
			throw new ClassCastException(a.toString()
					+ " must implement OnScheduleChangedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needed for the save item in onCreateOptionsMenu to appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// pad with action bar height
		linearLayout.setPadding(0, ConstantsRisco.getActionBarSize(getActivity()), 0, 0);

		timePicker = new TimePicker(getActivity());
		timePicker.setIs24HourView(true);
		linearLayout.addView(timePicker);

		DesignController designController = DesignController.getInstance(getActivity());
		for (int day = 0; day < DAY_NAMES.length; day++) {
			checkBoxDays[day] = new CheckBox(getActivity());
			checkBoxDays[day].setText(DAY_NAMES[day]);
			if (designController != null) {
				designController.setGeneralTextColor(checkBoxDays[day]);
			}
			linearLayout.addView(checkBoxDays[day]);
		}

		// The rule's current schedule, when it has one, fills the time and the days.
		Rule rule = (Rule) getArguments().getSerializable(RULE);
		if (rule != null && rule.getScheduleCount() > 0) {
			Schedule schedule = rule.getSchedule(0);
			timePicker.setCurrentHour(schedule.getDateTime().getHour());
			timePicker.setCurrentMinute(schedule.getDateTime().getMinutes());
			for (int day : schedule.getDayOfWeekList()) {
				if (day >= 0 && day < checkBoxDays.length) {
					checkBoxDays[day].setChecked(true);
				}
			}
		}

		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(linearLayout);
		if (designController != null) {
			designController.setScreenBackground(scrollView);
		}
		return scrollView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_with_save_end_point, menu);

		MenuItem saveItem = menu.findItem(R.id.menuItemSave);
		DesignController.getInstance(getActivity()).setActionBarMenuIconColor(
				saveItem, R.drawable.ha_green_check_icon);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// press app icon
		case android.R.id.home:
			getActivity().onBackPressed();
			return true;
		// press save button
		case R.id.menuItemSave:
			saveChanges();
			getActivity().getSupportFragmentManager().popBackStack();
			return true;
		}
		return false;
	}

	private void saveChanges() {
		List<Integer> days = new ArrayList<>();
		for (int day = 0; day < checkBoxDays.length; day++) {
			if (checkBoxDays[day].isChecked()) {
				days.add(day);
			}
		}

		Schedule schedule = null;
		if (!days.isEmpty()) {
			DateTime.Builder dateTimeBuilder = DateTime.newBuilder();
			dateTimeBuilder.setHour(timePicker.getCurrentHour());
			dateTimeBuilder.setMinutes(timePicker.getCurrentMinute());
			schedule = Schedule.newBuilder()
					.setDateTime(dateTimeBuilder)
					.addAllDayOfWeek(days)
					.build();
		}
		// The timeout has no meaning for the listener; 0 is passed.
		scheduleChangedListener.onScheduleChanged(0, schedule);
	}

	/**
	 * Implemented by the hosting activity and receives the schedule on save.
	 */
	public interface OnScheduleChangedListener {
		void onScheduleChanged(int timeout, Schedule schedule);
	}
}
