/*
 * Shows a list of advice videos built from two string resource arrays, and opens a full-screen
 * player when one is tapped. The list is built once in onCreate and bound to a RecyclerView in
 * onCreateView, so it already exists when the adapter is created. Each title change goes both to
 * the activity and to SharedState. Tapping an item shows its title. Resuming shows the list title.
 * Going back, by the hardware key or the action bar home button, first sets the parent screen's
 * title and then passes the back press to the activity.
 */
package com.fendavel.irisco.fregments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fendavel.irisco.R;
import com.fendavel.irisco.model.GoodAdviceItem;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.viewholderlisteners.IGoodAdvicesListItemViewHolderListener;
import com.fendavel.irisco.viewholders.GoodAdvicesViewHolder;
import com.fendavel.irisco.youtube.FullscreenDemoActivity;

import java.util.ArrayList;

import lannetor.adapters.RecyclerViewAdapter;
import lannetor.base.IViewHolderFactory;
import lannetor.itemdecoration.DividerItemDecorationColor;

public class GoodAdvicesVideosFragment extends Fragment
        implements IGoodAdvicesListItemViewHolderListener {

    public static final String TAG = "GoodAdvicesVideosFragment";

    public static final String YOUTUBE_VIDEO_ADDRESS = "YOUTUBE_VIDEO_ADDRESS";

    private ArrayList<GoodAdviceItem> goodAdviceList;

    private RecyclerView recyclerView;

    /**
     * The bundle holds only an empty GoodAdviceItem under the key "testtest".
     */
    public static GoodAdvicesVideosFragment newInstance() {
        GoodAdvicesVideosFragment fragment = new GoodAdvicesVideosFragment();
        Bundle args = new Bundle();

        GoodAdviceItem item = new GoodAdviceItem();
        args.putParcelable("testtest", item);
        fragment.setArguments(args);
        return fragment;
    }

    public GoodAdvicesVideosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createGoodAdviceList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_good_advices_list, container, false);

        // The top padding equals the action bar height, so the first row starts below the bar
        // instead of under it.
        view.setPadding(0, ConstantsRisco.getActionBarSize(getActivity()), 0, 0);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        displayData();

        // Key events reach only the focused view, so the root view must take focus before its
        // listener can see the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // The listener returns true for both the down and the up event of the back key, so
                // the activity never handles it on its own. Navigation runs only on ACTION_UP, so
                // it fires once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backButtonWasPressed();
                    }
                    ret = true;
                }
                return ret;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This title and SharedState's resource id are set again on every resume, which undoes the
        // item title set in onClick when the user returns from the player.
        getActivity().setTitle(getString(R.string.good_advice_title_7));
        SharedState.setActionBarTitleStringResourceId(R.string.good_advice_title_7);
    }

    @Override
    public void onClick(GoodAdviceItem item) {
        Intent fullScreenActivity = new Intent(getActivity(), FullscreenDemoActivity.class);
        // the video id is the last path segment of the address
        String[] split = item.getText().split("/");
        fullScreenActivity.putExtra(YOUTUBE_VIDEO_ADDRESS, split[split.length - 1]);
        startActivity(fullScreenActivity);

        getActivity().setTitle(item.getTitle());
        // The resource id is set to -1 and the item's title is stored as a plain string, in that
        // order.
        SharedState.setActionBarTitleStringResourceId(-1);
        SharedState.setActionBarTitleString(item.getTitle());
    }

    /*
     * Generate a list of data for displaying it at the RecycleView
     */
    private void createGoodAdviceList() {
        // The two arrays are paired by index, so video_uris needs at least as many entries as
        // video_names. If it has fewer, the loop throws ArrayIndexOutOfBoundsException.
        String[] names = getResources().getStringArray(R.array.video_names);
        String[] urls = getResources().getStringArray(R.array.video_uris);

        goodAdviceList = new ArrayList<>();

        // Each item's id is its array index, and every item uses the same drawable.
        for (int i = 0; i < names.length; i++)
            goodAdviceList.add(new GoodAdviceItem(i, names[i], urls[i],
                    R.drawable.good_advice_image_1));
    }

    /*
     * Create the RecycleView, and display all the items
     */
    private void displayData() {

        recyclerView.setHasFixedSize(true);

        // add divider (line) between the items
        int dividerColor = DesignController.getInstance(getActivity()).getListSeparatorColor();
        recyclerView.addItemDecoration(
                new DividerItemDecorationColor(getActivity(),
                        dividerColor,
                        LinearLayoutManager.VERTICAL));

        // set the layout to be a simple list
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // add adapter
        final IGoodAdvicesListItemViewHolderListener listener = this;
        // The factory gives each view holder this fragment as its click listener, so taps come
        // back to onClick.
        IViewHolderFactory<GoodAdviceItem, GoodAdvicesViewHolder> factory =
                new IViewHolderFactory<GoodAdviceItem, GoodAdvicesViewHolder>() {
                    @Override
                    public GoodAdvicesViewHolder create(View v) {
                        return new GoodAdvicesViewHolder(v, listener);
                    }
                };

        RecyclerViewAdapter<GoodAdviceItem, GoodAdvicesViewHolder> adapter =
                new RecyclerViewAdapter<>(goodAdviceList, R.layout.good_advice_list_item, factory);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without this call, the fragment would not receive onOptionsItemSelected for the home
        // button.
        setHasOptionsMenu(true);
    }

    // restores the parent title and navigates back
    private void backButtonWasPressed() {
        getActivity().setTitle(getActivity().getString(R.string.good_advices));
        SharedState.setActionBarTitleStringResourceId(R.string.good_advices);
        getActivity().onBackPressed();
    }

    // when pressing the back button in the action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // Only android.R.id.home is handled. Any other item returns false and is left to other
        // handlers.
        switch (item.getItemId()) {
            case android.R.id.home:
                backButtonWasPressed();
                ret = true;
                break;
        }
        return ret;
    }
}
