/*
 * Binds one good-advice row. It shows the item's title, tints the arrow image through the design
 * controller when one exists, and forwards taps anywhere on the row to the listener along with the
 * bound item. The controller is obtained once in the constructor. initView must store the row view
 * before populateFrom attaches the click handler to it.
 */
package com.fendavel.irisco.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.model.GoodAdviceItem;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.viewholderlisteners.IGoodAdvicesListItemViewHolderListener;

import lannetor.base.RecyclerViewHolderBase;

public class GoodAdvicesViewHolder extends RecyclerViewHolderBase<GoodAdviceItem> {

    private TextView textViewTitle;
    private IGoodAdvicesListItemViewHolderListener listener;
    private ImageView arrow;
    private View view;
    private DesignController designController;

    public GoodAdvicesViewHolder(View itemView, IGoodAdvicesListItemViewHolderListener listener) {
        super(itemView);
        this.listener = listener;
        designController = DesignController.getInstance(itemView.getContext());
    }

    public void initView(View view) {
        this.view = view;
        textViewTitle = (TextView) view.findViewById(R.id.title);
        arrow = (ImageView) view.findViewById(R.id.image_arraow);
    }

    @Override
    public void populateFrom(final GoodAdviceItem model) {
        // Each bind replaces the previous handler, so a recycled row always reports the item it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(model);
            }
        });
        textViewTitle.setText(model.getTitle());
        if (designController != null) {
            designController.setImageColor(arrow);
        }

    }

}
