/*
 * Binds a history list section header: it sets the header text and, if a design controller exists,
 * applies the controller's section-header background colour to the row. The controller is looked
 * up once when the holder is built, and initView must store the row view and text view before
 * populateFrom uses them.
 */
package com.fendavel.irisco.viewholders;

import android.view.View;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.viewmodels.HistoryHeaderViewModel;

import lannetor.base.RecyclerViewHolderBase;

public class HistoryListItemHeaderViewHolder extends RecyclerViewHolderBase<HistoryHeaderViewModel> {


    private TextView headerText;

    private View view;
    private DesignController designController;

    public HistoryListItemHeaderViewHolder(View itemView) {
        super(itemView);
        designController = DesignController.getInstance(itemView.getContext());
    }

    @Override
    public void populateFrom(HistoryHeaderViewModel model) {
        headerText.setText(model.getHeader());
        if (designController != null) {
            designController.setTableSectionHeaderBackgroundColor(view);
        }

    }

    @Override
    public  void initView(View view) {
        this.view = view;
        headerText = (TextView) view.findViewById(R.id.header_text);
    }
}
