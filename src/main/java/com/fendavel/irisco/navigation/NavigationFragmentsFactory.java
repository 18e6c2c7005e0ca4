/*
 * Maps a navigation position to a new instance of that screen's fragment; each call creates a
 * fresh fragment.
 */
package com.fendavel.irisco.navigation;

import android.support.v4.app.Fragment;

import com.fendavel.irisco.fregments.AutomationFragment;
import com.fendavel.irisco.fregments.DetectorsFragment;
import com.fendavel.irisco.fregments.HistoryFragment;
import com.fendavel.irisco.fregments.NotificationFragment;
import com.fendavel.irisco.fregments.SecurityScreenFragment;
import com.fendavel.irisco.fregments.SettingsFragment;

public class NavigationFragmentsFactory {
    public static Fragment get(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new SecurityScreenFragment();
                break;
            case 1:
                // Positions 1 and 2 both open DetectorsFragment and differ only in the flag passed
                // to newInstance.
                fragment = DetectorsFragment.newInstance(true);
                break;
            case 2:
                fragment = DetectorsFragment.newInstance(false);
                break;
            case 3:
                fragment = AutomationFragment.newInstance();
                break;
            case 5:
                fragment = HistoryFragment.newInstance();
                break;
            case 6:
                fragment = NotificationFragment.newInstance();
                break;
            case 7:
                fragment = new SettingsFragment();
                break;
            // Position 4 and any value outside 0 to 7 end here and return null, so callers must
            // handle a null fragment.
            default:
                break;
        }

        return fragment;
    }
}
