/*
 * Builds drawer entries for another menu layout, adding door locks and good advice to the standard
 * set and letting the app's package name decide two entries. Home automation appears only when the
 * package name matches one hard-coded value. Door locks appear in the full menu unless the name
 * matches a second value. With every entry present, the full menu has eleven entries whose IDs
 * equal positions 0 to 10. The reduced menu holds cameras, good advice, settings and logout, plus
 * home automation for the matching package.
 */
package com.fendavel.irisco.navigation;

import android.content.Context;

import com.fendavel.irisco.R;
import com.fendavel.irisco.model.NavigationDrawerItem;

import java.util.ArrayList;

public class NavigationMenuControllerFalck {

    /**
     * Numbered in full-menu order with every optional entry present; when an entry is left out,
     * the later IDs stop matching list positions.
     */
    public static class ID {
        public static final int CAMERAS = 1;
        public static final int SECURITY = 0;
        public static final int DETECTORS = 2;
        public static final int AUTOMATION = 3;
        public static final int HOME_AUTOMATION = 4;
        public static final int DOOR_LOCK = 5;
        public static final int EVENT_HISTORY = 6;
        public static final int GOOD_ADVICE = 7;
        public static final int NOTIFICATIONS = 8;
        public static final int SYSTEM_SETTINGS = 9;
        public static final int LOGOUT = 10;
    }

    public static ArrayList<NavigationDrawerItem> getMenuItems(Context context, boolean isFullMenu) {

        // The running app's package name is the only switch for the home automation and door lock
        // entries.
        String packageName = context.getPackageName();
        ArrayList<NavigationDrawerItem> menuItems = new ArrayList<>();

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
        if (packageName.equals("com.fendavel.falc.falclarm")) {
            menuItems.add(new NavigationDrawerItem(ID.HOME_AUTOMATION, context.getString(R.string.home_automation), R.drawable.menu_home_automation_icon, R.string.home_automation));
        }

        // Door locks sit inside the full-menu block, so the reduced menu never shows them whatever
        // the package name.
        if (isFullMenu) {
            if (!packageName.equals("com.falckalarmdk")) {
                //DOOR_LOCK
                menuItems.add(new NavigationDrawerItem(ID.DOOR_LOCK, context.getString(R.string.door_locks), R.drawable.menu_door_locks, R.string.door_locks));
            }
            //Event History
            menuItems.add(new NavigationDrawerItem(ID.EVENT_HISTORY, context.getString(R.string.nav_drawer_items_4), R.drawable.menu_event_history_icon, R.string.nav_drawer_items_4));
        }

        //GOOD_ADVICE
        menuItems.add(new NavigationDrawerItem(ID.GOOD_ADVICE, context.getString(R.string.good_advices), R.drawable.menu_good_advice_icon, R.string.good_advices));

        // Good advice, added just above, appears in both menus, while notifications are full-menu
        // only.
        if (isFullMenu) {
            //Notifications
            menuItems.add(new NavigationDrawerItem(ID.NOTIFICATIONS, context.getString(R.string.nav_drawer_items_5), R.drawable.menu_notification_icon, R.string.nav_drawer_items_5));
        }

        //System Settings
        menuItems.add(new NavigationDrawerItem(ID.SYSTEM_SETTINGS, context.getString(R.string.nav_drawer_items_6), R.drawable.menu_settings_icon, R.string.nav_drawer_items_6));

        //Logout
        menuItems.add(new NavigationDrawerItem(ID.LOGOUT, context.getString(R.string.nav_drawer_items_7), R.drawable.menu_logout_icon, R.string.nav_drawer_items_7));

        return menuItems;
    }
}
