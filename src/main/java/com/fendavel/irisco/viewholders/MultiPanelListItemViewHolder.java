/*
 * Binds one control panel in a multi-panel list. It shows the panel's username and an icon chosen
 * by the panel's image index, tints the icon, and forwards taps and long presses to the listener
 * with the bound panel. initView gives the row a highlight background, but only in a non-default
 * design and when the colour map defines mainButtonHighlightedColor. That background fills with
 * the colour when the row is selected or pressed and is transparent otherwise.
 */
package com.fendavel.irisco.viewholders;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavel.irisco.MainScreen;
import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DefaultDesignController;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.viewholderlisteners.IMultiPanelListItemViewHolderListener;
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.utils.ComplexColor;
import com.fendavel.iriscomodulelib.utils.ControlPanel;

import lannetor.base.RecyclerViewHolderBase;

public class MultiPanelListItemViewHolder extends RecyclerViewHolderBase<ControlPanel> {

    private TextView panelName;
    private IMultiPanelListItemViewHolderListener listener;
    private ImageView panelImage;
    private View view;
    private DesignController designController;

    public MultiPanelListItemViewHolder(View itemView, IMultiPanelListItemViewHolderListener listener) {
        super(itemView);
        this.listener = listener;
        designController =  DesignController.getInstance(itemView.getContext());
    }

    public void initView(View view) {
        this.view = view;
        panelName = (TextView) view.findViewById(R.id.panelName);
        panelImage = (ImageView) view.findViewById(R.id.panelImage);

        ComplexColor mainButtonHighlightedColor = RGColorMap.getInstance().getColor("mainButtonHighlightedColor");

        // If either condition fails, the row keeps the background from its layout.
        if (!(designController instanceof DefaultDesignController) && mainButtonHighlightedColor != null) {

            ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
            ColorDrawable selectedColorDrawable = new ColorDrawable(mainButtonHighlightedColor.getHexColor());

            StateListDrawable drawable = new StateListDrawable();

            // StateListDrawable uses the first entry whose states match, so the empty state set
            // must be added last; added earlier, it would match every state and the highlight
            // would never show.
            drawable.addState(new int[]{android.R.attr.state_selected}, selectedColorDrawable);
            drawable.addState(new int[]{android.R.attr.state_pressed}, selectedColorDrawable);

            drawable.addState(new int[]{}, transparentDrawable);

            view.setBackground(drawable);
        }
    }

    @Override
    public void populateFrom(final ControlPanel model) {
        panelName.setText(model.getUsername());

        // A result of -1 means the index maps to no image, so the first panel icon is used
        // instead.
        int imageID = MainScreen.getImageIDFromIndex(model.getImageIndex());
        if (imageID == -1) {
            imageID = R.drawable.multi_panel_icon0;
        }

        panelImage.setImageResource(imageID);
        try {
            // getResourceName returns "package:type/entry", so
            // "com.fendavel.irisco:drawable/multi_panel_icon0" gives "multi_panel_icon0". If it
            // is not found, the previous description stays.
            String[] str = view.getResources().getResourceName(imageID).split("/");
            panelImage.setContentDescription(str[1]);
        } catch (Resources.NotFoundException e) {
            // Do Nothing
        }

        if (designController != null) {
            designController.setImageColor(panelImage);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(model);
            }
        });

        // The listener's result is returned unchanged, so the listener decides whether the long
        // press counts as consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return listener.onLongClick(model);
            }
        });

    }
}
