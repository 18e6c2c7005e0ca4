/*
 * Shows one row per GoodAdviceItem, with the item's title and an arrow image. getItem and
 * getItemId check only the upper bound and return null or -1 past the end. A new row is inflated
 * and its arrow tinted with a color filter. Every bind also passes the arrow to DesignController
 * when one is available.
 */
package com.fendavel.irisco.depricated;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.model.GoodAdviceItem;
import com.fendavel.irisco.ui.DesignController;

import java.util.ArrayList;

public class GoodAdviceListAdapter extends BaseAdapter {

	private ArrayList<GoodAdviceItem> goodAdviceList;
	private Context context;
	private DesignController designController;
	
	public GoodAdviceListAdapter(Context context,
			ArrayList<GoodAdviceItem> goodAdviceList) {
		super();
		this.context = context;
		this.goodAdviceList = goodAdviceList;
		// Fetched once here; getView checks it for null before each use.
		designController = DesignController.getInstance(context);
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly.
		return goodAdviceList.size();
	}

	@Override
	public GoodAdviceItem getItem(int position) {
		if (position >= goodAdviceList.size()) {
			return null;
		}
		
		return goodAdviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (position >= goodAdviceList.size()) {
			return -1;
		}
		
		return goodAdviceList.get(position).getId();
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		
		// The tint is applied only when a row is inflated; recycled rows keep it.
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.good_advice_list_item, null);
			ImageView imageArrow = (ImageView) view.findViewById(R.id.image_arraow);
			imageArrow.setColorFilter(context.getResources().getColor(R.color.icons_color),
					PorterDuff.Mode.SRC_IN);
		}
		
		TextView textView = (TextView)view.findViewById(R.id.title);
		
		// An index outside the list leaves the recycled row's earlier title in place.
		if (index < goodAdviceList.size() && index >= 0) 
			textView.setText(goodAdviceList.get(index).getTitle());
		
		
		if (designController != null) 
			designController.setImageColor((ImageView)view.findViewById(R.id.image_arraow));
		
		return view;
	}

}
