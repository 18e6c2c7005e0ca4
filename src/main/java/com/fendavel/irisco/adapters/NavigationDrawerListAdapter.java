/*
 * Binds NavigationDrawerItem entries to drawer rows, each showing a tinted icon and an upper-cased
 * title. The DesignController fetched once in the constructor then styles each row's background
 * and icon. Rows are reused through convertView, so every bind sets the icon, title, tint and
 * styling again. This keeps a reused row from showing the previous item's look.
 */
package com.fendavel.irisco.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.model.NavigationDrawerItem;
import com.fendavel.irisco.ui.DesignController;

import java.util.ArrayList;
import java.util.Locale;

public class NavigationDrawerListAdapter extends BaseAdapter {
 
    private Context context;
    private ArrayList<NavigationDrawerItem> navDrawerItems;
    private DesignController controller;
     
    public NavigationDrawerListAdapter(Context context, ArrayList<NavigationDrawerItem> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        this.controller = DesignController.getInstance(context);
    }
 
    @Override
    public int getCount() {
        return navDrawerItems.size();
    }
 
    @Override
    public Object getItem(int position) {       
        return navDrawerItems.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }

    
    
    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent skips the parent's layout params, which is the lint
            // warning suppressed on this method.
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
        }
 
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        // This default tint is set before the controller runs, so any color
        // setNavigationBarImageColor applies below overrides it.
        imgIcon.setColorFilter(context.getResources().getColor(R.color.menu_icon_color), PorterDuff.Mode.SRC_IN);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
         
        imgIcon.setImageResource(navDrawerItems.get(position).getIcon());        
        // Upper-casing uses the device's default locale, so letter case follows the language rules
        // of the current device.
        txtTitle.setText(navDrawerItems.get(position).getTitle().toUpperCase(Locale.getDefault()));
        
        // Styling runs on every bind, not only at inflation, so reused rows are styled again as
        // well.
        controller.setNavigationBarItemBackground(convertView);
        controller.setNavigationBarImageColor(imgIcon);
         
        return convertView;
    }
}
