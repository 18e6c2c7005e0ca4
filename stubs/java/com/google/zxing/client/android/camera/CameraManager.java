// Stand-in for zxing's Android client CameraManager (com.google.zxing.client.android.camera), which no registry serves in this form, with only the members this app calls.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Opens no camera; the preview is taken to fill the screen. The framing rectangle is the centred
 * 5/8 of the screen in each direction, in screen and preview coordinates alike. Each call returns
 * a new Rect, which the caller may change.
 */
public class CameraManager {
    private final Rect framingRect;

    public CameraManager(Context context) {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int width = screen.widthPixels * 5 / 8;
        int height = screen.heightPixels * 5 / 8;
        int left = (screen.widthPixels - width) / 2;
        int top = (screen.heightPixels - height) / 2;
        framingRect = new Rect(left, top, left + width, top + height);
    }

    public Rect getFramingRect() {
        return new Rect(framingRect);
    }

    public Rect getFramingRectInPreview() {
        return new Rect(framingRect);
    }
}
