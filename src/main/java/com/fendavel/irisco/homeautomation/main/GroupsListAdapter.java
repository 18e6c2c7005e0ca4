/*
 * ListView adapter showing HAManager's groups, copied once into a list sorted by name without
 * regard to case. Rows are recycled through a ViewHolder stored in the view tag. Tapping a row
 * sets the title and SharedState to the group's name, then opens a DevicesListFragment with that
 * group under "GROUP", added to the back stack.
 */
package com.fendavel.irisco.homeautomation.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class GroupsListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<RiscoProtoBuffer.Group> groups;
    private FragmentActivity fragmentActivity;

    /**
     * Copies the groups once here, so later changes in HAManager appear only in a new adapter.
     * haManager must be non-null; GroupsListFragment checks it before building this adapter.
     */
    public GroupsListAdapter(LayoutInflater inflater, ArrayList<Pair<String, Integer>> objects, FragmentActivity fragmentActivity) {
        mInflater = inflater;
        this.fragmentActivity = fragmentActivity;
        HAManager haManager = RGSystem.getInstance().getHaManager();
        Collection<RiscoProtoBuffer.Group> c = haManager.getGroups();
        groups = new ArrayList<RiscoProtoBuffer.Group>(c);
        Collections.sort(groups, new Comparator<RiscoProtoBuffer.Group>() {
            public int compare(final RiscoProtoBuffer.Group from, final RiscoProtoBuffer.Group to) {
                // Both names are lower-cased before comparing, so "attic" sorts before "Basement".
                // A group with a null name throws during the sort.
                return from.getName().toLowerCase().compareTo(to.getName().toLowerCase());
            }
        });

    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // New rows are inflated and their child views looked up once; recycled rows reuse the
        // holder kept in their tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.ha_areas_list_row, viewGroup, false);
            holder.textViewGroupName = (TextView) view.findViewById(R.id.textViewGroupName);
            holder.relativeLayoutGroup = (RelativeLayout) view.findViewById(R.id.relativeLayoutGroup);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textViewGroupName.setText(groups.get(index).getName());
        // The listener is replaced on every bind, so its captured index matches the group the row
        // now shows, even for a recycled view.
        holder.relativeLayoutGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                fragmentActivity.setTitle(groups.get(index).getName());
                SharedState.setActionBarTitleStringResourceId(-1);
                SharedState.setActionBarTitleString(groups.get(index).getName());
                Bundle bundle = new Bundle();
                // The cast needs the group object to be Serializable at runtime;
                // DevicesListFragment reads it back under the same "GROUP" key.
                bundle.putSerializable("GROUP", (Serializable) groups.get(index));
                FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                Fragment fragment = new DevicesListFragment();
                fragment.setArguments(bundle);
                ft.replace(R.id.frame_container, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();

            }
        });
        return view;
    }

    /**
     * Holds a row's two child views so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView textViewGroupName;
        RelativeLayout relativeLayoutGroup;
    }
}
