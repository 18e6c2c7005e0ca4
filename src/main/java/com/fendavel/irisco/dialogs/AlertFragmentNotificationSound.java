/*
 * Shows a dialog fragment that lists five notification sounds: the system default plus four
 * bundled raw resources. Tapping a sound plays a Ringtone preview, and the Done button stores the
 * choice in the default SharedPreferences. Two lists share the same indexes, one holding the shown
 * labels and one the sound-file strings, while the adapter keeps only the selected index used to
 * read both. Tapping a row, or a CheckBox that ends up checked, plays a preview; Done saves;
 * tapping the root view, cancelling or saving stops any preview that is still playing. Non-default
 * designs recolour the background, the Done button and the dividers from RGColorMap.
 */
package com.fendavel.irisco.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DefaultDesignController;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.module.RGUser;
import com.fendavel.iriscomodulelib.utils.ComplexColor;

import java.util.ArrayList;

public class AlertFragmentNotificationSound extends DialogFragment
        implements View.OnClickListener {

    private ListView mListViewNotificationSound;
    /**
     * Display labels, in the same order as mArrayNotificationSoundFiles; the label at the selected
     * index is what gets saved under prefnotificationsound and later matched on reopening.
     */
    private ArrayList<String> mArrayNotificationSounds;
    /**
     * Sound file string per index: empty for the system default, otherwise a raw resource id
     * written as decimal text, which is later appended to an android.resource URI.
     */
    private ArrayList<String> mArrayNotificationSoundFiles;
    private SharedPreferences mPrefs;
    private ListAdapterNotificationSound mAdadpterNotificationSound;
    /**
     * Most recent preview; each new preview and each close path stops it if it is still playing.
     */
    private Ringtone mRingtone;
    /**
     * Optional label set by the caller before showing; on Done it receives the chosen label, and
     * the update is skipped if the label is null.
     */
    private TextView mTextViewNotificationSoundLabel;
    private View mViewRoot;

    public void setTextViewNotificationSoundLabel(TextView textViewNotificationSoundLabel) {
        this.mTextViewNotificationSoundLabel = textViewNotificationSoundLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style; onViewCreated also removes the title and makes the window background
        // transparent.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.RiscoStyle_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_alert_notificationsound, container, false);
        mViewRoot = view;
        final String strBeep = getString(R.string.beep);
        String strLight = getString(R.string.light);
        String strQuick = getString(R.string.quick);
        String strRing = getString(R.string.ring);

        mArrayNotificationSounds = new ArrayList<>();
        mArrayNotificationSounds.add(getString(R.string.system_default));
        mArrayNotificationSounds.add(strBeep);
        mArrayNotificationSounds.add(strLight);
        mArrayNotificationSounds.add(strQuick);
        mArrayNotificationSounds.add(strRing);

        // Index 0 pairs the system-default label with an empty string, which
        // onSelectedNotificationSound maps to the default notification URI.
        mArrayNotificationSoundFiles = new ArrayList<>();
        mArrayNotificationSoundFiles.add("");
        mArrayNotificationSoundFiles.add(String.valueOf(R.raw.beep));
        mArrayNotificationSoundFiles.add(String.valueOf(R.raw.light));
        mArrayNotificationSoundFiles.add(String.valueOf(R.raw.quick));
        mArrayNotificationSoundFiles.add(String.valueOf(R.raw.ring));

        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mListViewNotificationSound = (ListView) view.findViewById(R.id.listViewNotificationSoundsAlertDialog);
        mAdadpterNotificationSound = new ListAdapterNotificationSound(getActivity(), mArrayNotificationSounds, this);
        // Restores the selection by comparing the saved label with the current localized strings.
        // A missing or empty value selects position 0, and a value that matches none of them (for
        // example, one saved under another language) leaves the adapter's selection untouched
        // here.
        String strSoundValue = mPrefs.getString("prefnotificationsound", "");
        if (TextUtils.isEmpty(strSoundValue)) {
            mAdadpterNotificationSound.setSelectedSoundPosition(0);
        } else if (strSoundValue.equals(strBeep))
            mAdadpterNotificationSound.setSelectedSoundPosition(1);
        else if (strSoundValue.equals(strLight))
            mAdadpterNotificationSound.setSelectedSoundPosition(2);
        else if (strSoundValue.equals(strQuick))
            mAdadpterNotificationSound.setSelectedSoundPosition(3);
        else if (strSoundValue.equals(strRing))
            mAdadpterNotificationSound.setSelectedSoundPosition(4);
        mListViewNotificationSound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A row tap only previews; nothing is persisted until Done.
                mAdadpterNotificationSound.setSelectedSoundPosition(i);
                onSelectedNotificationSound();
            }
        });
        mListViewNotificationSound.setAdapter(mAdadpterNotificationSound);

        Button buttonDone = (Button) view.findViewById(R.id.buttonDoneAlertDialogNotificationSound);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setSelectedNotificationSound();
            }
        });


        // A tap that reaches the root view closes the dialog without saving, after stopping the
        // preview.
        mViewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((mRingtone != null) && mRingtone.isPlaying()) {
                    mRingtone.stop();
                }
                dismiss();
            }
        });

        // Theming is applied only when the active DesignController is not the default one.
        if (!(DesignController.getInstance(getActivity()) instanceof DefaultDesignController)) {
            View scrollViewAlert = view.findViewById(R.id.relativeLayoutAlertNotificationSound);
            DesignController.setColor(scrollViewAlert.getBackground(), "screenBackgroundColor", Color.WHITE);

            ComplexColor highlightedColor = RGColorMap.getInstance().getColor("mainButtonHighlightedColor");
            ComplexColor regularColor = RGColorMap.getInstance().getColor("mainButtonColor");
            if ((highlightedColor != null) && (regularColor != null)) {
                // Makes two separately mutated copies of the button background, so the pressed and
                // normal tints do not share state; the second is built from the first's constant
                // state.
                Drawable drawableHighlighted = buttonDone.getBackground().mutate();
                Drawable drawableRegular = drawableHighlighted.getConstantState().newDrawable().mutate();

                drawableHighlighted.setColorFilter(highlightedColor.getHexColor(), PorterDuff.Mode.SRC_IN);
                drawableRegular.setColorFilter(regularColor.getHexColor(), PorterDuff.Mode.SRC_IN);
                StateListDrawable buttonBackgroundSelector = new StateListDrawable();
                // The pressed entry must come first: StateListDrawable uses the first matching
                // entry, and the empty state set matches everything, so the reverse order would
                // never show the highlight.
                buttonBackgroundSelector.addState(new int[]{android.R.attr.state_pressed}, drawableHighlighted);
                buttonBackgroundSelector.addState(new int[]{}, drawableRegular);
                buttonDone.setBackground(buttonBackgroundSelector);
            } else {
                // Falls back to default button styling when either colour is missing from the map.
                new DefaultDesignController(getContext()).setMainButtonBackground(buttonDone);
            }

            ComplexColor mainButtonFontColor = RGColorMap.getInstance().getColor("mainButtonFontColor");
            if (mainButtonFontColor != null) {
                buttonDone.setTextColor(mainButtonFontColor.getHexColor());
            } else {
                new DefaultDesignController(getContext()).setMainButtonTextColor(buttonDone);
            }

            Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.xml_divider);
            DesignController.setColor(d, "tabSeperatorColor", Color.WHITE);
            mListViewNotificationSound.setDivider(d);
            // A 1dp divider converted to pixels; for example, density 2.0 gives 2 px.
            mListViewNotificationSound.setDividerHeight((int) (1.0f * getResources().getDisplayMetrics().density));
            DesignController.setColor(view.findViewById(R.id.textViewDividerTitleAlertDialogNotificationSound),
                    "tabSeperatorColor");

        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        // Removes the window title so that only the layout, over a transparent window background,
        // is visible.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The adapter receives this fragment in its constructor. A click from a CheckBox that is
     * checked after the click triggers a preview, while unchecking does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                onSelectedNotificationSound();
            }
        }
    }

    private void onSelectedNotificationSound() {
        mAdadpterNotificationSound.notifyDataSetChanged();
        int position = mAdadpterNotificationSound.getSelectedSoundPosition();
        String strSelectedSoundFile = mArrayNotificationSoundFiles.get(position);

        Context context = getActivity();
        if (context != null) {
            if ((mRingtone != null) && mRingtone.isPlaying()) {
                mRingtone.stop();
            }
            try {
                mRingtone = RingtoneManager.getRingtone(context, TextUtils.isEmpty(strSelectedSoundFile) ?
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) :
                        Uri.parse("android.resource://" + context.getPackageName() + "/" + strSelectedSoundFile));
                mRingtone.play();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores both the label and the file string for the selected index, updates the caller's
     * label, stops the preview, passes the file string to RGUser, and then dismisses the dialog.
     */
    private void setSelectedNotificationSound() {

        int position = mAdadpterNotificationSound.getSelectedSoundPosition();
        String strSelectedSoundFile = mArrayNotificationSoundFiles.get(position);
        mAdadpterNotificationSound.setSelectedSoundPosition(position);
        mAdadpterNotificationSound.notifyDataSetChanged();

        SharedPreferences.Editor edit = mPrefs.edit();
        String strNotificationSound = mArrayNotificationSounds.get(position);

        edit.putString("prefnotificationsound", strNotificationSound);
        edit.putString("prefnotificationsoundfile", strSelectedSoundFile);

        // commit() writes synchronously, so the values are already stored by the time the dialog
        // closes.
        edit.commit();
        if (mTextViewNotificationSoundLabel != null) {
            mTextViewNotificationSoundLabel.setText(strNotificationSound);
        }
        if ((getActivity() != null) && (mRingtone != null) && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        // Receives the empty string when the system default is chosen.
        RGUser.getInstance().sendRegistrationID(strSelectedSoundFile);
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on a back press or outside touch; stopping the preview here keeps it from playing
        // on after the dialog is gone.
        if ((getActivity() != null) && (mRingtone != null) && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        super.onCancel(dialog);
    }
}
