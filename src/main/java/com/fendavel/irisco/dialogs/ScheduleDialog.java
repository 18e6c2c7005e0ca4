/*
 * Full-screen dialog for choosing a schedule window: a begin date and hour and an end date and
 * hour, with each hour picked from 0:00 to 23:00. Set checks that the end falls strictly after the
 * begin. If it does, it builds an MSDSetting in Schedule mode and passes it to OnDateChosen;
 * otherwise it shows an error dialog through DialogManager. The activity and listener that Set
 * uses are assigned only by the (Context, OnDateChosen) constructor.
 */
package com.fendavel.irisco.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.eltanix.wurequest.client.MSDMode;
import com.eltanix.wurequest.client.MSDSetting;
import com.eltanix.wurequest.client.SoapDate;
import com.fendavel.irisco.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleDialog extends Dialog {

    private DatePicker datePickerBegin;
    private DatePicker datePickerEnd;
    private NumberPicker numberPickerHoursBegin;
    private NumberPicker numberPickerHoursEnd;

    private Button buttonCancel;
    private Button buttonSet;

    private Activity context;

    private OnDateChosen dateChosenListener;

    /**
     * Receives the setting only after isValidDates has passed.
     */
    public interface OnDateChosen {
        public void onCorrectDatesChosen(MSDSetting msdSetting);
    }

    public ScheduleDialog(Context context, int theme) {
        super(context, theme);

    }


    protected ScheduleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ScheduleDialog(Context context, OnDateChosen dateChosenListener) {
        super(context, R.style.SchedulerDialogTheme);
        // The context must be an Activity, or the cast throws ClassCastException; it is kept for
        // the strings and error dialog in the Set handler.
        this.context = (Activity) context;
        this.dateChosenListener = dateChosenListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which Android requires before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schedule_dialog_layout);
        // The transparent background and MATCH_PARENT layout let the inflated layout fill the
        // screen without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The pickers are looked up only after setContentView, because findViewById searches the
        // inflated layout.
        initPickers();

        buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        buttonSet = (Button) findViewById(R.id.buttonSet);
        buttonSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidDates()) {
                    dateChosenListener.onCorrectDatesChosen(retriveMsdSetting());
                } else {
                    DialogManager.getInstance().showErrorDialog(context,
                            context.getString(R.string.schedule_date_pick_error),
                            context.getString(R.string.alerts));
                }
            }
        });

    }

    /**
     * DatePicker months are zero-based, as Calendar.set expects, and the picker value is the hour
     * itself, so picking "14:00" sets hour 14 and minute 0. Seconds and milliseconds are not reset
     * and carry over from the current time.
     */
    protected MSDSetting retriveMsdSetting() {
        MSDSetting msdSetting = new MSDSetting();
        msdSetting.Mode = new MSDMode();
        msdSetting.Mode.code = MSDMode.MSDModeCode.Schedule;

        Calendar calendar = Calendar.getInstance();
        calendar.set(datePickerBegin.getYear(), datePickerBegin.getMonth(), datePickerBegin.getDayOfMonth(),
                numberPickerHoursBegin.getValue(), 00);
        msdSetting.SchedStart = new SoapDate();
        msdSetting.SchedStart.setTime(calendar.getTimeInMillis());

        calendar = Calendar.getInstance();
        calendar.set(datePickerEnd.getYear(), datePickerEnd.getMonth(), datePickerEnd.getDayOfMonth(),
                numberPickerHoursEnd.getValue(), 00);
        msdSetting.SchedEnd = new SoapDate();
        msdSetting.SchedEnd.setTime(calendar.getTimeInMillis());
        return msdSetting;
    }

    /**
     * calEnd is cloned from calBegin so both share the same seconds and milliseconds, and only the
     * chosen date and hour decide the result. Equal times fail: begin and end both today at 9:00
     * is invalid, while an end at 10:00 is valid.
     */
    protected boolean isValidDates() {
        Calendar calBegin = new GregorianCalendar();
        calBegin.set(datePickerBegin.getYear(), datePickerBegin.getMonth(), datePickerBegin.getDayOfMonth(),
                numberPickerHoursBegin.getValue(), 00);

        Calendar calEnd = (Calendar) calBegin.clone();
        calEnd.set(datePickerEnd.getYear(), datePickerEnd.getMonth(), datePickerEnd.getDayOfMonth(),
                numberPickerHoursEnd.getValue(), 00);

        return calEnd.after(calBegin);
    }

    private void initPickers() {
        datePickerBegin = (DatePicker) findViewById(R.id.datePickerBegin);
        datePickerEnd = (DatePicker) findViewById(R.id.datePickerEnd);
        numberPickerHoursBegin = (NumberPicker) findViewById(R.id.numberPickerHoursBegin);
        numberPickerHoursEnd = (NumberPicker) findViewById(R.id.numberPickerHoursEnd);

        // Both date pickers start at today and both hour pickers at the current hour, so an
        // untouched dialog has equal begin and end and fails validation.
        Calendar timeNow = Calendar.getInstance();
        int year = timeNow.get(Calendar.YEAR);
        int month = timeNow.get(Calendar.MONTH);
        int date = timeNow.get(Calendar.DAY_OF_MONTH);
        int hoursNow = timeNow.get(Calendar.HOUR_OF_DAY);

        datePickerBegin.updateDate(year, month, date);
        // The minimum sits one second before now, so the date just set stays allowed while earlier
        // days are blocked.
        datePickerBegin.setMinDate(System.currentTimeMillis() - 1000);
        // Blocking descendant focus keeps the picker's inner text fields from taking focus and
        // opening the keyboard.
        datePickerBegin.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        datePickerEnd.updateDate(year, month, date);
        datePickerEnd.setMinDate(System.currentTimeMillis() - 1000);
        datePickerEnd.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        setNumberPicker(numberPickerHoursBegin, hoursNow);
        setNumberPicker(numberPickerHoursEnd, hoursNow);
    }

    private void setNumberPicker(NumberPicker numberPicker, int hoursNow) {
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(23);
        numberPicker.setValue(hoursNow);

        numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The array must hold exactly max − min + 1 = 24 labels. Index i shows as "i:00", so value
        // 7 shows "7:00", and getValue still returns the index.
        String[] hours = new String[24];
        for (int i = 0; i <= 23; i++) {
            hours[i] = String.valueOf(i) + ":00";
        }
        numberPicker.setDisplayedValues(hours);
    }
}
