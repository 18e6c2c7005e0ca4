package com.fendavel.irisco.views;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.fendavel.irisco.R;
import com.fendavel.irisco.fregments.CameraFragment;

/**
 * The alarm overlay of the main screen. Maximized, it covers the screen and takes every touch.
 * Minimized, only the "alarm activated" strip stays, at the bottom of the screen, and the rest of
 * the screen is usable again.
 *
 * The user minimizes it by dragging it down or with the arrow, and maximizes it again by dragging
 * the strip up, tapping it or with the arrow. The callers (AlarmManager, MainScreen) switch it
 * with maximize/minimize and manage the action bar themselves; only the user's own gestures show
 * or hide the action bar here.
 */
public class SurfingAlarmLayout extends RelativeLayout {

    /**
     * Part of the height the user has to drag the overlay down before it minimizes on release.
     */
    private static final float MINIMIZE_DRAG_FRACTION = 0.25f;

    private FragmentManager fragmentManager;
    private boolean isMinimized;
    private Drawable maximizedBackground;

    private View stripView;
    private View slidingView;
    private View arrowView;

    private final int touchSlop;
    private float downY;
    private boolean isDragging;

    public SurfingAlarmLayout(Context context) {
        this(context, null);
    }

    public SurfingAlarmLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfingAlarmLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Maximized, touches must not reach the screen below.
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stripView = findViewById(R.id.relativeLayoutAlarmActivated);
        slidingView = findViewById(R.id.linearLayoutSlidingAlarmView);
        arrowView = findViewById(R.id.imageButtonAlarmArrow);

        if (arrowView != null) {
            arrowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMinimized) {
                        userMaximize();
                    } else {
                        userMinimize();
                    }
                }
            });
        }
        if (stripView != null) {
            stripView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMinimized) {
                        userMaximize();
                    }
                }
            });
        }
    }

    /**
     * Gives access to the alarm CameraFragment, whose video is stopped when the user minimizes.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public boolean isMinimized() {
        return isMinimized;
    }

    public void maximize() {
        if (isMinimized) {
            isMinimized = false;
            setBackground(maximizedBackground);
        }
        setClickable(true);
        setTranslationY(0);
        if (slidingView != null) {
            slidingView.setVisibility(View.VISIBLE);
        }
        if (arrowView != null) {
            // Turned to point down, as AlarmManager.showAlarmOnPortrait does.
            RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(0);
            animation.setFillAfter(true);
            arrowView.startAnimation(animation);
        }
    }

    public void minimize() {
        if (!isMinimized) {
            isMinimized = true;
            maximizedBackground = getBackground();
            setBackground(null);
        }
        // Not clickable, so touches outside the strip reach the screen below.
        setClickable(false);
        if (slidingView != null) {
            slidingView.setVisibility(View.INVISIBLE);
        }
        if (arrowView != null) {
            // Back to pointing up.
            arrowView.clearAnimation();
        }
        placeStrip();
    }

    /**
     * Minimized, the layout is moved down so the strip's bottom is the layout's bottom.
     */
    private void placeStrip() {
        if (stripView != null && getHeight() > 0) {
            setTranslationY(getHeight() - stripView.getBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isMinimized) {
            placeStrip();
        }
    }

    private void userMinimize() {
        if (fragmentManager != null) {
            CameraFragment alarmFragment = (CameraFragment) fragmentManager
                    .findFragmentByTag(CameraFragment.CameraScreenType.ALARM_TYPE.name());
            // The video view is hidden, so its stream is stopped.
            if (alarmFragment != null && alarmFragment.isPlaying()) {
                alarmFragment.playFileVideoStop(true);
            }
        }
        minimize();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    private void userMaximize() {
        maximize();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (getContext() instanceof CameraFragment.OnAlarmFragmentInteractionListener) {
            ((CameraFragment.OnAlarmFragmentInteractionListener) getContext())
                    .setNewCameraFragmentFocus(CameraFragment.CameraScreenType.ALARM_TYPE);
        }
    }

    private ActionBar getActionBar() {
        if (getContext() instanceof Activity) {
            return ((Activity) getContext()).getActionBar();
        }
        return null;
    }

    /**
     * Takes over vertical drags (down when maximized, up when minimized) and leaves taps and
     * horizontal moves to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getRawY() - downY);
                break;
            default:
                break;
        }
        return isDragging;
    }

    private void checkDragStart(float dy) {
        if ((!isMinimized && dy > touchSlop) || (isMinimized && -dy > touchSlop)) {
            isDragging = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getRawY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                isDragging = false;
                return isClickable();
            case MotionEvent.ACTION_MOVE:
                checkDragStart(dy);
                if (isDragging && !isMinimized) {
                    // The overlay follows the finger down.
                    setTranslationY(Math.max(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    if (isMinimized) {
                        userMaximize();
                    } else if (dy > getHeight() * MINIMIZE_DRAG_FRACTION) {
                        userMinimize();
                    } else {
                        setTranslationY(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
