/*
 * Styles like UnifiedDesignController except for the action bar icon and the logo image. For those
 * two it builds a new DefaultDesignController on the same context on each call, so they come out
 * exactly as in the default design.
 */
package com.fendavel.irisco.ui;

import android.app.ActionBar;
import android.content.Context;
import android.widget.ImageView;

public class ColoredDesignController extends UnifiedDesignController {

    public ColoredDesignController(Context context) {
        super(context);
    }

    @Override
    public boolean setActionBarIcon(ActionBar actionBar) {
        DesignController defaultDesignController = new DefaultDesignController(context);
        return defaultDesignController.setActionBarIcon(actionBar);
    }

    @Override
    public boolean setImageLogo(ImageView imageView) {
        DesignController defaultDesignController = new DefaultDesignController(context);
        return defaultDesignController.setImageLogo(imageView);
    }
}
