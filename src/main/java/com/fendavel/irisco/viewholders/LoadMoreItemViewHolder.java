/*
 * Binds the load-more row of the history list. The label is always the load_more string. While the
 * model reports loading, the spinner shows and the label uses the general text colour; otherwise
 * the spinner is hidden and the label uses the greyed-out colour. Unlike the other holders,
 * populateFrom calls the design controller without a null check, so it needs getInstance to have
 * returned a controller.
 */
package com.fendavel.irisco.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.viewmodels.HistoryItemViewModel;

import lannetor.base.RecyclerViewHolderBase;

public class LoadMoreItemViewHolder extends RecyclerViewHolderBase<HistoryItemViewModel> {


    private TextView loadMoreTextView;
    private ProgressBar progressBar;
    private DesignController designController;


    public LoadMoreItemViewHolder(View itemView) {
        super(itemView);
        designController = DesignController.getInstance(itemView.getContext());
    }

    @Override
    public void populateFrom(final  HistoryItemViewModel model) {
        loadMoreTextView.setText(itemView.getResources().getString(R.string.load_more));
        if (model.isLoading()) {
            progressBar.setVisibility(View.VISIBLE);
            loadMoreTextView.setTextColor(designController.getGeneralTextColor());
        } else {
            progressBar.setVisibility(View.GONE);
            loadMoreTextView.setTextColor(designController.getGrayedOutTextColor());
        }

    }

    @Override
    public  void initView(View view) {
        loadMoreTextView = (TextView) view.findViewById(R.id.load_more_text_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

}
