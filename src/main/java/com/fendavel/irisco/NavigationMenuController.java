/*
 * Builds the ordered list of navigation drawer entries. Each entry pairs a fixed numeric ID with a
 * localized title, an icon drawable and the title's string resource ID. When isFullMenu is false,
 * the list holds only cameras, system settings and logout, plus the advice entry when RGSystem's
 * design flag allows it.
 */
package com.fendavel.irisco;

import android.content.Context;

import com.fendavel.irisco.model.NavigationDrawerItem;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;

public class NavigationMenuController {
	
	/**
	 * IDs are fixed numbers, but an entry's list position depends on which entries were skipped.
	 * For example, in the reduced menu CAMERAS sits at index 0 even though its ID is 1.
	 */
	public static class ID{
		public final static int SECURITY = 0;
        public final static int CAMERAS = 1;
        public final static int DETECTORS = 2;
        public final static int AUTOMATION = 3;
        public final static int EVENT_HISTORY = 4;
        public final static int NOTIFICATIONS = 5;
        public final static int SYSTEM_SETTINGS = 6;
        public final static int LOGOUT = 7;
        public final static int GOOD_ADVICE = 8;
	}
	
	/**
	 * Entries are appended in display order, so the order of the add calls below is the drawer
	 * order. The context is used only to resolve the title strings.
	 */
	public static ArrayList<NavigationDrawerItem> getMenuItems(Context context, boolean isFullMenu){
		
		ArrayList<NavigationDrawerItem> myList = new ArrayList<NavigationDrawerItem>();
		
		if(isFullMenu){
			myList.add(new NavigationDrawerItem(ID.SECURITY ,
							context.getString(R.string.nav_drawer_items), 
							R.drawable.menu_security_icon , 
							R.string.nav_drawer_items));
		}
		
        myList.add(new NavigationDrawerItem(ID.CAMERAS ,
						context.getString(R.string.nav_drawer_items_1), 
						R.drawable.menu_cameras_icon , 
						R.string.nav_drawer_items_1));
        
        if(isFullMenu){
	        myList.add(new NavigationDrawerItem(ID.DETECTORS ,
							context.getString(R.string.nav_drawer_items_2), 
							R.drawable.menu_detectors_icon , 
							R.string.nav_drawer_items_2));
	                     
			myList.add(new NavigationDrawerItem(ID.AUTOMATION ,
							context.getString(R.string.utility_outputs), 
							R.drawable.menu_automation_icon , 
							R.string.utility_outputs));
			
			myList.add(new NavigationDrawerItem(ID.EVENT_HISTORY ,
							context.getString(R.string.nav_drawer_items_4), 
							R.drawable.menu_event_history_icon, 
							R.string.nav_drawer_items_4));
        }
		
        // The null check lets this run before the RGSystem singleton exists. GOOD_ADVICE is placed
        // between EVENT_HISTORY and NOTIFICATIONS even though its ID is 8, the highest.
        if( RGSystem.getInstance() != null && RGSystem.getInstance().isFalckDesign()){
			myList.add(new NavigationDrawerItem(ID.GOOD_ADVICE ,
							context.getString(R.string.good_advices), 
							R.drawable.menu_good_advice_icon, 
							R.string.good_advices));
        }
        
        if(isFullMenu){			
			myList.add(new NavigationDrawerItem(ID.NOTIFICATIONS ,
							context.getString(R.string.nav_drawer_items_5), 
							R.drawable.menu_notification_icon, 
							R.string.nav_drawer_items_5));
        }
		
		myList.add(new NavigationDrawerItem(ID.SYSTEM_SETTINGS ,
						context.getString(R.string.nav_drawer_items_6), 
						R.drawable.menu_settings_icon, 
						R.string.nav_drawer_items_6));
		
		myList.add(new NavigationDrawerItem(ID.LOGOUT ,
						context.getString(R.string.nav_drawer_items_7), 
						R.drawable.menu_logout_icon, 
						R.string.nav_drawer_items_7));
		
		return myList;
	}
	
	
}
