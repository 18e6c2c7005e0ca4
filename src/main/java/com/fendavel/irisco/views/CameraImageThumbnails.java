package com.fendavel.irisco.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One slot of the camera screen's thumbnail stripe. Besides the image it keeps the slot number,
 * the camera the image came from and, for clips, the clip file name. A selected slot draws a frame
 * around its image.
 */
public class CameraImageThumbnails extends ImageView {

    private static final int FRAME_WIDTH_DP = 2;

    private int imageNum;
    private int cameraId;
    /**
     * null for a still image, "" for a clip that failed to load, otherwise the clip file name.
     */
    private String videoFileName;
    private Paint framePaint;

    public CameraImageThumbnails(Context context) {
        super(context);
        init();
    }

    public CameraImageThumbnails(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraImageThumbnails(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(FRAME_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            float half = framePaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, framePaint);
        }
    }
}
