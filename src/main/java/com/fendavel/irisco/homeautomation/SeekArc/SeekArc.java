package com.fendavel.irisco.homeautomation.SeekArc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fendavel.irisco.ui.DesignController;

/**
 * Circular seek bar for the thermostat set point. The arc is open at the bottom: progress 0 sits
 * at the lower left and max at the lower right, running clockwise over the top. Dragging the
 * thumb (or touching anywhere in the view) moves the progress to the touched angle; a touch in
 * the gap at the bottom goes to the nearer end.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        /**
         * Called only when the progress actually changes. fromUser is true for touch changes.
         */
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /**
     * Angles in degrees, clockwise from 3 o'clock as Canvas.drawArc measures them.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private static final int ARC_WIDTH_DP = 4;
    private static final int THUMB_RADIUS_DP = 10;

    private int max = 100;
    private int progress;
    private OnSeekArcChangeListener listener;

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private float thumbRadius;
    private final RectF arcRect = new RectF();

    public SeekArc(Context context) {
        super(context);
        init();
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = THUMB_RADIUS_DP * density;

        int progressColor = Color.WHITE;
        DesignController design = DesignController.getInstance(getContext());
        if (design != null) {
            progressColor = design.getGeneralTextColor();
        }

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(ARC_WIDTH_DP * density);
        trackPaint.setColor(Color.LTGRAY);

        progressPaint = new Paint(trackPaint);
        progressPaint.setColor(progressColor);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(progressColor);
    }

    public void setMax(int max) {
        this.max = Math.max(max, 0);
        if (progress > this.max) {
            updateProgress(this.max, false);
        }
        invalidate();
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps to 0..max.
     */
    private void updateProgress(int newProgress, boolean fromUser) {
        newProgress = Math.max(0, Math.min(newProgress, max));
        if (newProgress == progress) {
            return;
        }
        progress = newProgress;
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    /**
     * Square, with the smaller of the offered sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumb must fit inside the view at every angle.
        float inset = thumbRadius;
        arcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                w - getPaddingRight() - inset, h - getPaddingBottom() - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progressSweep = max > 0 ? SWEEP_ANGLE * progress / max : 0;
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arcRect, START_ANGLE, progressSweep, false, progressPaint);

        double thumbAngle = Math.toRadians(START_ANGLE + progressSweep);
        float thumbX = arcRect.centerX() + (float) (arcRect.width() / 2 * Math.cos(thumbAngle));
        float thumbY = arcRect.centerY() + (float) (arcRect.height() / 2 * Math.sin(thumbAngle));
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateOnTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateOnTouch(float x, float y) {
        double touchAngle = Math.toDegrees(Math.atan2(y - arcRect.centerY(), x - arcRect.centerX()));
        // Angle from the start of the arc, 0..360.
        double fromStart = (touchAngle - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP_ANGLE) {
            // In the gap: the nearer end wins.
            fromStart = (fromStart - SWEEP_ANGLE < 360 - fromStart) ? SWEEP_ANGLE : 0;
        }
        updateProgress((int) Math.round(fromStart / SWEEP_ANGLE * max), true);
    }
}
