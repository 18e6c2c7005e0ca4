/*
 * Builds the ordered navigation drawer entries. Each entry carries a menu ID, a label resolved
 * through the context at build time, an icon and the label's string resource id. The full menu has
 * nine entries whose IDs equal their list positions, 0 to 8. The reduced menu keeps only cameras,
 * home automation, system settings and logout, so there the IDs no longer match positions.
 */
package com.fendavel.irisco.navigation;

import android.content.Context;

import com.fendavel.irisco.R;
import com.fendavel.irisco.model.NavigationDrawerItem;

import java.util.ArrayList;

public class NavigationMenuController {

    /**
     * Identifiers stored in each entry, numbered in the order the entries appear in the full menu.
     */
    public static class ID {
        public static final int CAMERAS = 1;
        public static final int SECURITY = 0;
        public static final int DETECTORS = 2;
        public static final int AUTOMATION = 3;
        public static final int HOME_AUTOMATION = 4;
        public static final int EVENT_HISTORY = 5;
        public static final int NOTIFICATIONS = 6;
        public static final int SYSTEM_SETTINGS = 7;
        public static final int LOGOUT = 8;
    }

    public static ArrayList<NavigationDrawerItem> getMenuItems(Context context, boolean isFullMenu) {
        ArrayList<NavigationDrawerItem> menuItems = new ArrayList<>();

        // Entries are appended in display order, so where each add call sits fixes the entry's
        // place in the drawer. A false isFullMenu skips every block guarded by it.
        if (isFullMenu) {
            //Security
            menuItems.add(new NavigationDrawerItem(ID.SECURITY, context.getString(R.string.nav_drawer_items), R.drawable.menu_security_icon, R.string.nav_drawer_items));
        }
        //Cameras
        menuItems.add(new NavigationDrawerItem(ID.CAMERAS, context.getString(R.string.nav_drawer_items_1), R.drawable.menu_cameras_icon, R.string.nav_drawer_items_1));

        if (isFullMenu) {
            //Detectors
            menuItems.add(new NavigationDrawerItem(ID.DETECTORS, context.getString(R.string.nav_drawer_items_2), R.drawable.menu_detectors_icon, R.string.nav_drawer_items_2));
            //Automation
            menuItems.add(new NavigationDrawerItem(ID.AUTOMATION, context.getString(R.string.utility_outputs), R.drawable.menu_automation_icon, R.string.utility_outputs));
        }

        //HOME_AUTOMATION
        menuItems.add(new NavigationDrawerItem(ID.HOME_AUTOMATION, context.getString(R.string.home_automation), R.drawable.menu_home_automation_icon, R.string.home_automation));

        //Event History
        if (isFullMenu) {
            menuItems.add(new NavigationDrawerItem(ID.EVENT_HISTORY, context.getString(R.string.nav_drawer_items_4), R.drawable.menu_event_history_icon, R.string.nav_drawer_items_4));
        }

        if (isFullMenu) {
            //Notifications
            menuItems.add(new NavigationDrawerItem(ID.NOTIFICATIONS, context.getString(R.string.nav_drawer_items_5), R.drawable.menu_notification_icon, R.string.nav_drawer_items_5));
        }

        //System Settings
        menuItems.add(new NavigationDrawerItem(ID.SYSTEM_SETTINGS, context.getString(R.string.nav_drawer_items_6), R.drawable.menu_settings_icon, R.string.nav_drawer_items_6));

        //Logout
        menuItems.add(new NavigationDrawerItem(ID.LOGOUT, context.getString(R.string.nav_drawer_items_7), R.drawable.menu_logout_icon, R.string.nav_drawer_items_7));

        // A new list is built on each call, so a caller can change it without touching another
        // caller's list.
        return menuItems;
    }
}
