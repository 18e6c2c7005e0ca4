/*
 * Builds the settings screen: the signed-in user name, the app version, a notification-sound
 * picker, link rows, the logo and a phone-number field whose label, value and storage depend on
 * the package name and on design flags from RGSystem. When RGUser holds an MSDSetting, an extra
 * row opens a three-choice mode dialog. Each choice, or a date range returned by ScheduleDialog,
 * reaches onCorrectDatesChosen, which sends it through WURequestClient.MSDSetup with this fragment
 * as listener. The pending setting waits in msdSetting until onRequestDone stores it in RGUser and
 * refreshes the row label on the UI thread.
 */
package com.fendavel.irisco.fregments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltanix.wurequest.client.MSDMode;
import com.eltanix.wurequest.client.MSDSetting;
import com.eltanix.wurequest.client.MSDSetupResponse;
import com.eltanix.wurequest.client.SoapDate;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.AlertFragmentNotificationSound;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.ScheduleDialog;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Serves both as the ScheduleDialog callback target and as the listener for its own MSDSetup
 * requests, so both paths share the msdSetting field.
 */
public class SettingsFragment extends Fragment implements ScheduleDialog.OnDateChosen,WURequestClientListener {
    private ViewGroup mViewGroupRoot;
    /**
     * Screen density, read in onCreateView; the auto-fit code divides a pixel text size by it
     * before passing the size to setTextSize.
     */
    private float mDensity;
    private EditText mEditTextPoliceNumber;
    private LinearLayout mLinearLayoutPrivacyPolicy, mLinearLayoutTermsAndConditions;
    private LinearLayout mPrivacyPolicy;
    private TextView mTextViewNotificationSoundLabel;
    private LinearLayout mLinearLayoutNotificationSound;
    private TextView textViewMSReportingType;
    /**
     * Null until Schedule is picked; kept so a successful save can close the dialog.
     */
    private ScheduleDialog scheduleDialog;
    /**
     * The setting most recently sent to the server; onRequestDone stores and displays this value,
     * not anything from the response.
     */
    private MSDSetting msdSetting;
    /**
     * The item the mode dialog preselects: 0 for ON, 1 for Schedule, 2 for OFF. It stays -1,
     * meaning no item checked, until setTextViewMSReportingByType sees one of those modes.
     */
    private int indexOfMSOD=-1;
    private AlertDialog msdTypeDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to create the content view for this Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mViewGroupRoot = (ViewGroup) view;
        TextView signedInTextView = (TextView)view.findViewById(R.id.signedInText);
        mDensity = getResources().getDisplayMetrics().density;
        signedInTextView.setText(getString(R.string.signed_in_as) + " " + RGUser.getInstance().getUserName());
        String packageName = getActivity().getPackageName();
        PackageInfo pInfo = null;
        // If the package lookup fails, pInfo stays null and version stays empty, so the label
        // shows the app name and the word for version with no number.
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "";
        if (pInfo != null && pInfo.versionName != null) {
            version = pInfo.versionName;
        }

        TextView versionTextView = (TextView)view.findViewById(R.id.versionText);
        versionTextView.setText(getString(R.string.name_of_app) + " " + getString(R.string.version) + " " + version);
        mTextViewNotificationSoundLabel = (TextView) view.findViewById(R.id.textViewNotificationSoundLabelSettings);

        // An empty default leaves the label with its layout text, so only a stored, non-empty name
        // replaces it.
        String notificationSoundName = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("prefnotificationsound","");

        if(!TextUtils.isEmpty(notificationSoundName))
        {
            mTextViewNotificationSoundLabel.setText(notificationSoundName);
         }
        mLinearLayoutNotificationSound = (LinearLayout) view.findViewById(R.id.linearLayoutNotificationSound);
        // Tapping the row opens AlertFragmentNotificationSound and hands it the label view this
        // screen displays.
        mLinearLayoutNotificationSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                AlertFragmentNotificationSound alert = new AlertFragmentNotificationSound();
                alert.setTextViewNotificationSoundLabel(mTextViewNotificationSoundLabel);
                alert.show(fm, null);
            }
        });
        // Two specific package names hide the sound row; every other package shows it.
        if (packageName.equals("com.fendavel.feenstra") ||
                packageName.equals("com.fendavel.feenstra.beveiliging")) {
           mLinearLayoutNotificationSound.setVisibility(View.GONE);
        }
        else
        {
            mLinearLayoutNotificationSound.setVisibility(View.VISIBLE);
        }
        // Three package names get link rows with HTML anchor text, and tapping either row opens
        // the matching link string through ACTION_VIEW. All other packages hide both rows.
        if(packageName.equals("com.homeguard")||packageName.equals("com.myelas")||packageName.equals("com.homeguardapp"))
        {

            TextView textViewTermsAndConditions=(TextView)view.findViewById(R.id.textViewTermsAndConditions);
            textViewTermsAndConditions.setText(Html.fromHtml("<a href=\"" + getString(R.string.terms_and_conditions_web_site_link) + "\">" + getString(R.string.terms_and_conditions_) + "</a>"));
            TextView textViewPrivacyPolicy=(TextView)view.findViewById(R.id.textViewPrivacyPolicy);
            textViewPrivacyPolicy.setText(Html.fromHtml("<a href=\"" + getString(R.string.privacy_policy_web_site_link) + "\">" + getString(R.string.privacy_policy_) + "</a>"));
            mLinearLayoutTermsAndConditions = (LinearLayout) view.findViewById(R.id.linearTermsAndConditions);
            mLinearLayoutTermsAndConditions.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = getString(R.string.terms_and_conditions_web_site_link);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                });
            mLinearLayoutPrivacyPolicy=(LinearLayout)view.findViewById(R.id.linearLayoutPrivacyPolicy);
            mLinearLayoutPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getString(R.string.privacy_policy_web_site_link);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        }
        else
        {   mLinearLayoutTermsAndConditions = (LinearLayout) view.findViewById(R.id.linearTermsAndConditions);
            // The null checks let the hide step pass when an id is absent from the inflated
            // layout.
            if( mLinearLayoutTermsAndConditions!=null)
            {mLinearLayoutTermsAndConditions.setVisibility(View.GONE);}
            mLinearLayoutPrivacyPolicy=(LinearLayout)view.findViewById(R.id.linearLayoutPrivacyPolicy);
            if(mLinearLayoutPrivacyPolicy!=null)
            {
                mLinearLayoutPrivacyPolicy.setVisibility(View.GONE);
            }
         }

        // getInstance may return null, so the logo is set only when a controller exists, and never
        // for the one excluded package name.
        DesignController designController = DesignController.getInstance(getActivity());
        if (designController != null) {
            if (!packageName.equals("com.fendavel.securitas.als")) {
                designController.setImageLogo((ImageView) view.findViewById(R.id.companyLogoImage));
            }
        }

        // Setup the police number EditText
        if (RGSystem.getInstance().isFeenstraDesign())
        {
            // With the design flag on, the phone row and its separator are hidden and none of the
            // MS or phone wiring below runs, so mEditTextPoliceNumber and textViewMSReportingType
            // stay null.
            view.findViewById(R.id.tableSeparatorViewPolice).setVisibility(View.GONE);
            view.findViewById(R.id.linearLayoutPolice).setVisibility(View.GONE);
        }
        else {
            // The MS on-demand row is wired only in this branch.
            setMSOndemand(view);
            mEditTextPoliceNumber=(EditText) view.findViewById(R.id.policeNumber);
            mEditTextPoliceNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Losing focus hides the soft keyboard, so moving off the field does not leave
                    // the keyboard open.
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            });

            // For two package names the field gets no input type, so no keyboard opens for it, and
            // a tap calls or dials the ARC number.
            if (packageName.equals("com.falckalarmdk") || packageName.equals("com.falckalarmno")) {
                mEditTextPoliceNumber.setInputType(InputType.TYPE_NULL);
                mEditTextPoliceNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The number is read at tap time, so an ARC number saved since the view
                        // was built is used.
                        final String url = "tel:" + RGSystem.getInstance().getArcNumber();

                        TelephonyManager tMgr =(TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

                        // Call directly when a line number is available, otherwise open the dialer.
                        if (tMgr.getLine1Number() != null) {
                            // Without CALL_PHONE, the call is wrapped in a Runnable registered in
                            // SharedState under 3, the same number passed as the permission
                            // request code, and the tap handler returns.
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // Weak references keep the stored runnable from holding the
                                // fragment or activity alive while it waits; it returns early if
                                // either has been collected.
                                final WeakReference<SettingsFragment> weakThis = new WeakReference<>(SettingsFragment.this);
                                final WeakReference<Activity> weakActivity = new WeakReference<>(getActivity());

                                final Runnable permissionRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Activity activity = weakActivity.get();
                                        if (activity == null) {
                                            return;
                                        }
                                        SettingsFragment settingsFragment = weakThis.get();
                                        if (settingsFragment == null) {
                                            return;
                                        }
                                        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                                        // Permission is checked again when the runnable runs; if
                                        // it is still not granted, nothing happens.
                                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                            return;
                                        }
                                        activity.startActivity(call);
                                    }
                                };
                                SharedState.getInstance().setMapRunnable(3, permissionRunnable);
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        3);
                                // Returning here means the direct ACTION_CALL below never starts
                                // without the permission.
                                return;
                            }
                            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                            getActivity().startActivity(call);
                        } else {
                            // When no line number is reported, ACTION_DIAL opens the dialer with
                            // the number filled in, and that needs no permission.
                            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            getActivity().startActivity(dial);
                        }
                    }
                });
            }
            // This design shows the ARC number instead of the police number, and its label text
            // depends on which of two package names is running.
            if (RGSystem.getInstance().isFalckDesign()) {

                // Set the correct text for the TextView
                TextView textViewPolice =(TextView) view.findViewById(R.id.textViewPoliceNumber);
                if (packageName.equals("com.falckalarmno")) {
                    textViewPolice.setText(R.string.arc);
                } else if (packageName.equals("com.falckalarmdk")) {
                    textViewPolice.setText(R.string.arc_denmark);
                }

                // Set the correct text to the EditText
                final String ARCNumber= RGSystem.getInstance().getArcNumber();
                mEditTextPoliceNumber.setText(ARCNumber);
                // The measurement is posted so it runs after layout; before layout getWidth
                // returns 0.
                mEditTextPoliceNumber.post(new Runnable() {
                    @Override
                    public void run() {
                        float textSize = mEditTextPoliceNumber.getTextSize();
                        // The usable width is the view width minus the left and right padding.
                        int editTextWidth =mEditTextPoliceNumber.getWidth() - (mEditTextPoliceNumber.getPaddingLeft() + mEditTextPoliceNumber.getPaddingRight());
                        boolean updated = false;
                        Paint textPaint = new Paint();
                        textPaint.setTextSize(textSize);
                        textPaint.setTypeface(mEditTextPoliceNumber.getTypeface());

                        // Measure the text and decrease the text size until it fits the width minus padding.
                        int textWidth = (int) textPaint.measureText(ARCNumber);
                        // Shrinks one pixel at a time until the text is narrower than the usable
                        // width. For example, at 48px with 300px usable, a 330px measure steps
                        // down until the measure falls below 300, say at 44px, and sets updated to
                        // true.
                        while (textWidth >= editTextWidth) {
                            textSize -= 1.0f;
                            textPaint.setTextSize(textSize);
                            textWidth = (int) textPaint.measureText(ARCNumber);
                            updated = true;
                        }

                        // Text that already fits keeps its size. Otherwise, continuing the
                        // example, 44 becomes 43 and setTextSize gets 43 / 2.0 = 21.5 at density
                        // 2, because getTextSize gives pixels while setTextSize takes scaled
                        // units.
                        if (updated) {

                            // Shrink by one more pixel and convert to dp.
                            textSize -= 1.0f;
                            mEditTextPoliceNumber.setTextSize(textSize / mDensity);
                            mEditTextPoliceNumber.requestLayout();
                        }
                    }
                });

                // Only an Enter key-down saves the field text, through setARCNumer. Returning true
                // consumes that event; any other key is passed on.
                mEditTextPoliceNumber.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // If the event is a key-down event on the "enter" button
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            RGSystem.getInstance().setARCNumer(mEditTextPoliceNumber.getText().toString());
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                // Other designs show the stored police number, and Enter saves edits back with
                // setPoliceNumer.
                String policeNumer = RGSystem.getInstance().getPoliceNumer();
                mEditTextPoliceNumber.setText(policeNumer);
                mEditTextPoliceNumber.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // If the event is a key-down event on the "enter" button
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            RGSystem.getInstance().setPoliceNumer(mEditTextPoliceNumber.getText().toString());
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setMSOndemand(View view)
    {
        // The row is made visible and wired only when RGUser holds a setting; otherwise
        // textViewMSReportingType stays null.
        if(RGUser.getInstance().getMSOnDemandSetting()!=null)
        {
            LinearLayout linearLayoutMS=(LinearLayout)view.findViewById(R.id.linearLayoutMS);
            linearLayoutMS.setVisibility(View.VISIBLE);
            textViewMSReportingType=(TextView)view.findViewById(R.id.textViewMSReportingType);
            setTextViewMSReportingByType(RGUser.getInstance().getMSOnDemandSetting());
            linearLayoutMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialogMSODType();
                }
            });
        }
    }

    private void setTextViewMSReportingByType(MSDSetting msdSetting)
    {
        // Maps the mode to a label and to the dialog index. A mode other than these three leaves
        // both the label and indexOfMSOD unchanged.
        switch (msdSetting.Mode.code)
        {
            case ON:
                textViewMSReportingType.setText(R.string.always);
                indexOfMSOD=0;
                break;
            case Schedule:
                // The label is built from RGUser's stored setting, not from the msdSetting
                // argument.
                textViewMSReportingType.setText(getScheduleDatesText());
                indexOfMSOD=1;
                break;
            case OFF:
                textViewMSReportingType.setText(R.string.never);
                indexOfMSOD=2;
                break;
        }
    }

    private String getScheduleDatesText()
    {
        // Because this reads RGUser, a new setting must be stored there before the label is
        // refreshed, as onRequestDone does.
        MSDSetting msdSetting= RGUser.getInstance().getMSOnDemandSetting();
        // Locale.ENGLISH keeps the digits and the pattern output the same whatever the device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        return (sdf.format(msdSetting.SchedStart) + " - " + sdf.format(msdSetting.SchedEnd));
    }

    protected void openDialogMSODType()
    {
        // The order of these items must match the indexOfMSOD values set in
        // setTextViewMSReportingByType.
        final CharSequence[] items = new CharSequence[] {getString(R.string.always),getString(R.string.schedule),getString(R.string.never)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Captured here because inside the anonymous listener `this` is the listener, and
        // ScheduleDialog needs the fragment as its OnDateChosen.
        final Fragment settingsFragment=this;
        ///// set title
        builder.setTitle(R.string.auto_report);
        builder.setSingleChoiceItems(items, indexOfMSOD, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item)
                {
                    case 0:
                        // Always selected
                        MSDSetting msdSettingOn=new MSDSetting();
                        msdSettingOn.Mode=new MSDMode();
                        msdSettingOn.Mode.code=MSDMode.MSDModeCode.ON;
                        msdSettingOn.SchedStart=new SoapDate();
                        msdSettingOn.SchedEnd=new SoapDate();
                        onCorrectDatesChosen(msdSettingOn);
                        break;
                    case 1:
                        //Schedule selected
                        scheduleDialog=new ScheduleDialog(getActivity(),((ScheduleDialog.OnDateChosen) settingsFragment));
                        scheduleDialog.show();
                        break;
                    case 2:
                        //Never selected
                        MSDSetting msdSettingOff=new MSDSetting();
                        msdSettingOff.Mode=new MSDMode();
                        msdSettingOff.Mode.code=MSDMode.MSDModeCode.OFF;
                        msdSettingOff.SchedStart=new SoapDate();
                        msdSettingOff.SchedEnd=new SoapDate();
                        onCorrectDatesChosen(msdSettingOff);
                        break;
                }
                // The chooser closes after any pick, including Schedule, which leaves
                // ScheduleDialog on screen by itself.
                dialog.dismiss();
            }
        });
        msdTypeDialog = builder.create();
        msdTypeDialog.show();
    }

    protected void setMSReportingTypeText(String msReportingType)
    {
        // Sets the label directly, without changing indexOfMSOD.
        textViewMSReportingType.setText(msReportingType);
    }

    @Override
    public void onCorrectDatesChosen(MSDSetting msdSetting) {
        // The loading dialog shown here is dismissed in both onRequestDone and onRequestFailed.
        DialogManager.getInstance().showLoadingDialog(getActivity(),null);
        // The setting is saved before the request so the success callback can store and display
        // it.
        this.msdSetting=msdSetting;
        // Each request gets a new client built from the current user name, password and URL.
        WURequestClient wuRequestClient=new WURequestClient( RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
        wuRequestClient.MSDSetup(msdSetting,this);
    }


    @Override
    public void onRequestDone(final Object response) {
        Activity activity = getActivity();
        // The fragment is detached when getActivity returns null, so the result is dropped;
        // otherwise the handling below runs on the UI thread.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().dismissDialog();
                // The instanceof test is already false for null. Any other response type gets the
                // generic error message.
                if (response != null && response instanceof MSDSetupResponse) {
                    MSDSetupResponse msdSetupResponse = (MSDSetupResponse) response;
                    // Only ASNoError counts as success; any other code is passed to the error
                    // dialog.
                    if (msdSetupResponse.MSDSetupResult.code == TASError.TASErrorCode.ASNoError) {
                        // The setting is stored before the label refresh because
                        // getScheduleDatesText reads it back from RGUser.
                        RGUser.getInstance().setMSOnDemandSetting(msdSetting);
                        setTextViewMSReportingByType(msdSetting);
                        // ScheduleDialog is closed only on success, so after an error it stays
                        // open with the chosen dates.
                        if(scheduleDialog!=null&&scheduleDialog.isShowing())
                        {
                            scheduleDialog.dismiss();
                        }
                    } else {
                        DialogManager.getInstance().showErrorDialog(getActivity(), msdSetupResponse.MSDSetupResult.code, getString(R.string.general_error));
                    }
                } else {
                    DialogManager.getInstance().showErrorDialog(getActivity(), getString(R.string.general_error_message), getString(R.string.general_error));
                }
            }
        });
    }

    @Override
    public void onRequestFailed(final String error, Object details) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failures also close the loading dialog first, then show the error text passed in
                // by the client.
                DialogManager.getInstance().dismissDialog();
                DialogManager.getInstance().showErrorDialog(getActivity(), error, getString(R.string.general_error));
            }
        });
    }
}
