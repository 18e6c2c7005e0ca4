/*
 * Binds a detector list section header: it sets the header text and, when a design controller is
 * available, lets the controller colour the header background. The controller is fetched once per
 * holder in the constructor, and populateFrom needs initView to have stored both the row view and
 * the text view first.
 */
package com.fendavel.irisco.viewholders;

import android.view.View;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.viewmodels.DetectorHeaderViewModel;

import lannetor.base.RecyclerViewHolderBase;

public class DetectorListItemHeaderViewHolder extends RecyclerViewHolderBase<DetectorHeaderViewModel> {


    private TextView headerText;

    private View view;
    private DesignController designController;

    public DetectorListItemHeaderViewHolder(View itemView) {
        super(itemView);
        designController = DesignController.getInstance(itemView.getContext());
    }

    @Override
    public void populateFrom(DetectorHeaderViewModel model) {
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
