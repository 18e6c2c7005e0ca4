/*
 * Replaces the scanner's viewfinder drawing with four corner brackets around a shrunk framing
 * rectangle. The camera manager comes in through setCameraManager, and onDraw draws nothing until
 * the manager and both framing rectangles exist. drawViewfinder only asks for a redraw, and result
 * bitmaps and result points are ignored.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;

public class RiscoViewfinderView extends ViewfinderView {

    private final Paint paint;
    private CameraManager cameraManager;

    public RiscoViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A single stroke-only paint, 10 px wide, is reused for all eight bracket lines, and
        // setFrameColor changes its colour.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(10);
        paint.setColor(0xff51a4cf);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }

        // inset shrinks each side, so an 800x600 frame loses 300 px on the left and right and 150
        // px on the top and bottom, leaving a 200x300 target.
        frame.inset((frame.width() * 3) / 8, frame.height() / 4);

        // Bracket arms on both axes are a fifth of the inset width: 40 px for that 200 px-wide
        // frame.
        float cornerlength = 0.20f * frame.width();

        // Half the stroke width, 5 px, moves each line inward, so the stroke, which is centred on
        // its path, lies inside the frame edge instead of half outside it.
        float sw = paint.getStrokeWidth() / 2;

        // top left
        canvas.drawLine(frame.left, frame.top + sw, frame.left + cornerlength,
                frame.top + sw, paint);
        canvas.drawLine(frame.left + sw, frame.top, frame.left + sw,
                frame.top + cornerlength, paint);

        // left bottom
        canvas.drawLine(frame.left, frame.bottom - sw, frame.left
                + cornerlength, frame.bottom - sw, paint);
        canvas.drawLine(frame.left + sw, frame.bottom, frame.left + sw,
                frame.bottom - cornerlength, paint);

        // right top
        canvas.drawLine(frame.right, frame.top + sw, frame.right
                - cornerlength, frame.top + sw, paint);
        canvas.drawLine(frame.right - sw, frame.top, frame.right - sw,
                frame.top + cornerlength, paint);

        // right bottom
        canvas.drawLine(frame.right, frame.bottom - sw, frame.right
                - cornerlength, frame.bottom - sw, paint);
        canvas.drawLine(frame.right - sw, frame.bottom, frame.right - sw,
                frame.bottom - cornerlength, paint);
    }

    @Override
    public void drawViewfinder() {
        // This only schedules onDraw; all drawing happens there.
        invalidate();
    }

    /**
     * The empty body means no result bitmap is drawn over the brackets, and the next method
     * likewise ignores candidate result points.
     */
    @Override
    public void drawResultBitmap(Bitmap barcode) {
    }

    @Override
    public void addPossibleResultPoint(ResultPoint point) {
    }

    /**
     * The new colour shows on the next redraw, since this method does not invalidate the view.
     */
    public void setFrameColor(int color) {
        paint.setColor(color);
    }
}
