package com.fendavel.irisco.fregments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendavel.irisco.model.GoodAdviceItem;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;

/**
 * Shows one good advice: its image, title and text.
 */
public class GoodAdviceDetailsFragment extends Fragment {

	private static final String GOOD_ADVICE_ITEM = "GOOD_ADVICE_ITEM";

	public static GoodAdviceDetailsFragment newInstance(GoodAdviceItem item)
	{
		GoodAdviceDetailsFragment fragment = new GoodAdviceDetailsFragment();
		Bundle args = new Bundle();
		args.putParcelable(GOOD_ADVICE_ITEM, item);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GoodAdviceItem item = getArguments().getParcelable(GOOD_ADVICE_ITEM);
		Context context = getActivity();
		int padding = (int) (16 * getResources().getDisplayMetrics().density);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(padding, padding, padding, padding);

		ImageView imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setImageResource(item.getImageResId());
		linearLayout.addView(imageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView textViewTitle = new TextView(context);
		textViewTitle.setText(item.getTitle());
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
		textViewTitle.setPadding(0, padding, 0, padding);
		linearLayout.addView(textViewTitle);

		TextView textViewText = new TextView(context);
		textViewText.setText(item.getText());
		textViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		linearLayout.addView(textViewText);

		ScrollView scrollView = new ScrollView(context);
		// pad with action bar height
		scrollView.setPadding(0, ConstantsRisco.getActionBarSize(getActivity()), 0, 0);
		scrollView.addView(linearLayout);

		DesignController designController = DesignController.getInstance(context);
		if (designController != null) {
			designController.setScreenBackground(scrollView);
			designController.setGeneralTextColor(textViewTitle);
			designController.setGeneralTextColor(textViewText);
		}
		return scrollView;
	}
}
