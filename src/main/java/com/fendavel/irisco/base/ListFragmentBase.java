/*
 * Shows either a list or an empty-state layout, chosen by the subclass's isEmpty() check each time
 * the view is created. When there is data, it finds the view with id recycler_view in the subclass
 * layout and gives it a linear layout manager from the sticky-headers helper.
 */
package com.fendavel.irisco.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendavel.irisco.R;

import lannetor.stickyheaders.helpers.LayoutManagerProvider;

/**
 * This base class for fragment which show just a RecyclerView
 */
public abstract class ListFragmentBase extends Fragment {

    private static final String TAG = "ListFragmentBase";

    protected RecyclerView recyclerView;
    /**
     * Caches the result of isEmpty() from the latest onCreateView; the field shares its name with
     * the abstract method.
     */
    protected boolean isEmpty;

    protected abstract int getLayoutResourceId();

    protected abstract int getEmptyLayoutResourceId();

    protected abstract boolean isEmpty();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        isEmpty = isEmpty();

        if (isEmpty) {
            // On this path recyclerView is not assigned, so it keeps its previous value, which is
            // null on first creation.
            return getEmptyView(inflater, container);
        }

        final View root = inflater.inflate(getLayoutResourceId(), container, false);

        // The subclass layout must contain recycler_view; otherwise findViewById returns null and
        // setLayoutManager below throws.
        this.recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager layoutManager = LayoutManagerProvider.getLinearLayoutManager(this.getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        return root;
    }

    private View getEmptyView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getEmptyLayoutResourceId(), container, false);
    }
}
