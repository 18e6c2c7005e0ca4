/*
 * Asks the user to accept the terms once for each installed versionCode and runs a callback once
 * they have. show calls shouldShowEULA, which reads two shared-preference values through
 * DataStorageManager: the versionCode of the last accepted terms and an accepted flag. The dialog
 * can't be cancelled. Agreeing stores both values, then runs the callback, and Cancel finishes the
 * activity.
 */
package com.fendavel.irisco.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fendavel.irisco.R;
import com.fendavel.iriscomodulelib.module.DataStorageManager;

public class RiscoEULA {

    private final String TAG = "RISCo_EULA";
    /**
     * Key for the versionCode, saved as a decimal string, at which the terms were last accepted.
     */
    private final String VERSION_NUMER_KEY = "Settings.VERSION_NUMBER_EULA_KEY";
    /**
     * Key for the accepted flag, which saveEULAWasAccepted sets to "1".
     */
    private final String IRISCO_EULA_KRY = "irisco_eula";

    private Activity mActivity;

    public RiscoEULA(Activity context) {
        this.mActivity = context;
    }


    /**
     * Returns null if the lookup of the own package fails; show reads only versionName from the
     * result.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Runs onAccepted once the EULA of this version is accepted, at once when it already was.
     */
    public void show(final Runnable onAccepted) {

        if (!shouldShowEULA()) {
            onAccepted.run();
        } else {
            PackageInfo versionInfo = getPackageInfo();

            String title = mActivity.getString(R.string.name_of_app) + " v" + versionInfo.versionName + " " + mActivity.getString(R.string.terms_and_conditions);

            //build dialog
            String eula = mActivity.getString(R.string.eula);

            new AlertDialog.Builder(mActivity)
                    .setTitle(title)
                    .setMessage(eula)
                    .setCancelable(false)
                    .setPositiveButton(R.string.i_agree, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Both values are stored before the callback runs, so any later show
                            // call for the same versionCode skips the dialog.
                            saveEULAWasAccepted();
                            dialog.dismiss();
                            onAccepted.run();
                        }

                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing the activity stores nothing and never runs onAccepted, so
                            // the dialog returns on the next show.
                            mActivity.finish();
                        }
                    })
                    .create().show();
        }


    }

    /**
     * Unlike getPackageInfo, a failed lookup here throws instead of returning a default.
     */
    private int getAppVersion() {
        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void saveEULAWasAccepted() {
        // save eula
        DataStorageManager.saveToSharedPreferences(mActivity, IRISCO_EULA_KRY, "1");
        // save version of accepted eula
        String currentVersion = "" + getAppVersion();
        DataStorageManager.saveToSharedPreferences(mActivity, VERSION_NUMER_KEY, currentVersion);
    }

    /**
     * The dialog is skipped only when the stored version equals the current one and the flag is
     * "1". Both are compared as strings. Stored "12" with versionCode 12 and flag "1" gives false,
     * while stored "11" or nothing stored gives true.
     */
    private boolean shouldShowEULA() {
        boolean result = true;

        String versionFromPreferences = DataStorageManager.getFromSharedPreferences(mActivity, VERSION_NUMER_KEY);
        String currentVersion = "" + getAppVersion();
        if (versionFromPreferences == null || !versionFromPreferences.equals(currentVersion)) {
            result = true;
        } else {
            String isEULAaccepted = DataStorageManager.getFromSharedPreferences(mActivity, IRISCO_EULA_KRY);
            if (isEULAaccepted != null && isEULAaccepted.equals("1")) {
                result = false;
            }
        }
        return result;
    }

}
