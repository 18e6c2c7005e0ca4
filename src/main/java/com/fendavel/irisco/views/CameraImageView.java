package com.fendavel.irisco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The large image of the camera screen. CameraFragment sizes, fills and hides it through the
 * ImageView API; the class exists so the layout can name it.
 */
public class CameraImageView extends ImageView {

    public CameraImageView(Context context) {
        super(context);
    }

    public CameraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
