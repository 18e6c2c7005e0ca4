/*
 * Shows a fixed list of advice items in a RecyclerView and opens a screen for the item that is
 * tapped. onCreate builds the list, and onCreateView inflates the layout and calls displayData,
 * which attaches a divider, a linear layout manager and an adapter whose view holders report taps
 * back to onClick. Under one design setting, when the app's package name differs from one specific
 * value, a seventh item is added that opens a videos fragment instead of a details page.
 */
package com.fendavel.irisco.fregments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendavel.irisco.R;
import com.fendavel.irisco.model.GoodAdviceItem;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.viewholderlisteners.IGoodAdvicesListItemViewHolderListener;
import com.fendavel.irisco.viewholders.GoodAdvicesViewHolder;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;

import lannetor.adapters.RecyclerViewAdapter;
import lannetor.base.IViewHolderFactory;
import lannetor.itemdecoration.DividerItemDecorationColor;

/**
 * Implements the view-holder listener so that each row's tap reaches onClick with its item.
 */
public class GoodAdvicesFragment extends Fragment implements IGoodAdvicesListItemViewHolderListener {
	
	public static final String TAG = GoodAdvicesFragment.class.getSimpleName();
	
	/**
	 * Each item's id equals its position in this list, and onClick relies on that to recognise the
	 * last item.
	 */
	private ArrayList<com.fendavel.irisco.model.GoodAdviceItem> goodAdviceList;
	private RecyclerView							recyclerView;

	public static GoodAdvicesFragment newInstance()
	{
		GoodAdvicesFragment fragment = new GoodAdvicesFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createGoodAdviceList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_good_advices_list, container, false);
		// pad with action bar height
		parentView.setPadding(0, ConstantsRisco.getActionBarSize(getActivity()), 0, 0);
	
		recyclerView = ((RecyclerView)parentView.findViewById(R.id.recycler_view));
		displayData();
	
		return parentView;
	}

	@Override
	public void onClick(com.fendavel.irisco.model.GoodAdviceItem goodAdviceItem) {
		GoodAdviceDetailsFragment goodAdviceDetailsFragment;
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// This condition must match the one in createGoodAdviceList: only when the seventh item
		// exists does the list have 7 entries, so size()-1 is 6, and only that item opens the
		// videos screen.
		if(RGSystem.getInstance().isFalckDesign() && !getActivity().getPackageName().equals("com.fendavel.falc.falclarm") && goodAdviceItem.getId()==goodAdviceList.size()-1)//last list item
		{
			GoodAdvicesVideosFragment goodAdvicesVideosFragment = com.fendavel.irisco.fregments.GoodAdvicesVideosFragment.newInstance();
			ft.replace(R.id.frame_container, goodAdvicesVideosFragment).addToBackStack(null).commit();
		}
		else
		{
			goodAdviceDetailsFragment = GoodAdviceDetailsFragment.newInstance(goodAdviceItem);
			ft.replace(R.id.frame_container, goodAdviceDetailsFragment).addToBackStack(null).commit();
		}
		// set the action bar title
		getActivity().setTitle(goodAdviceItem.getTitle());
		// Setting the resource id to -1 makes the shared action-bar title use the item's title
		// string.
		SharedState.setActionBarTitleStringResourceId(-1);
		SharedState.setActionBarTitleString(goodAdviceItem.getTitle());
	}

	private void createGoodAdviceList() 
	{
		// Built in onCreate, which needs the fragment attached because getString and getActivity
		// are used.
		goodAdviceList = new ArrayList<>();
	
		goodAdviceList.add(new com.fendavel.irisco.model.GoodAdviceItem(0, getString(R.string.good_advice_title_1), getString(R.string.good_advice_text_1), R.drawable.good_advice_image_1));
		goodAdviceList.add(new com.fendavel.irisco.model.GoodAdviceItem(1, getString(R.string.good_advice_title_2), getString(R.string.good_advice_text_2), R.drawable.good_advice_image_2));
		goodAdviceList.add(new com.fendavel.irisco.model.GoodAdviceItem(2, getString(R.string.good_advice_title_3), getString(R.string.good_advice_text_3), R.drawable.good_advice_image_3));
		goodAdviceList.add(new com.fendavel.irisco.model.GoodAdviceItem(3, getString(R.string.good_advice_title_4), getString(R.string.good_advice_text_4), R.drawable.good_advice_image_4));
		goodAdviceList.add(new com.fendavel.irisco.model.GoodAdviceItem(4, getString(R.string.good_advice_title_5), getString(R.string.good_advice_text_5), R.drawable.good_advice_image_5));
		goodAdviceList.add(new com.fendavel.irisco.model.GoodAdviceItem(5, getString(R.string.good_advice_title_6), getString(R.string.good_advice_text_6), R.drawable.good_advice_image_6));
		if(RGSystem.getInstance().isFalckDesign() && !getActivity().getPackageName().equals("com.fendavel.falc.falclarm"))
			goodAdviceList.add(new GoodAdviceItem(6, getString(R.string.good_advice_title_7), "", R.drawable.good_advice_image_6));
	}

	private void displayData() {
		Log.d(TAG, "displayData()");
	
		// Row content does not change the RecyclerView's own size, so layout passes can skip
		// resizing it.
		recyclerView.setHasFixedSize(true);
		
		int sectionsDividerColor = DesignController.getInstance(getActivity()).getListSeparatorColor();
		recyclerView.addItemDecoration(new DividerItemDecorationColor(getActivity(), sectionsDividerColor,LinearLayoutManager.VERTICAL));
	
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// The final local lets the anonymous factory hand this fragment to every view holder as
		// its click listener.
		final GoodAdvicesFragment listener = this;
		IViewHolderFactory<com.fendavel.irisco.model.GoodAdviceItem, GoodAdvicesViewHolder> holderFactory = new IViewHolderFactory<com.fendavel.irisco.model.GoodAdviceItem, GoodAdvicesViewHolder>() {
			@Override
			public GoodAdvicesViewHolder create(View itemView) {
				return new GoodAdvicesViewHolder(itemView, listener);
			}
		};
		RecyclerViewAdapter<com.fendavel.irisco.model.GoodAdviceItem, GoodAdvicesViewHolder> adapter = new RecyclerViewAdapter<com.fendavel.irisco.model.GoodAdviceItem, GoodAdvicesViewHolder>(goodAdviceList, R.layout.good_advice_list_item, holderFactory);
		recyclerView.setAdapter(adapter);
		Log.d(TAG, "recyclerView initialized");
	}

}
