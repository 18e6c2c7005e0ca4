/*
 * Shows one page of a camera-screen walkthrough by placing an image, a pointing arrow and a text
 * label over the screen element given by the view and Rect passed to the constructor. onResume
 * picks a layout by that view's id and sets margins on the overlay views. Where a position depends
 * on another view's measured size, it posts follow-up steps to the main thread so each reads
 * values after layout. For the live-video page it also runs a frame animation: a single-thread
 * executor decodes drawables and posts each one to the main thread, stopping when the overlay is
 * hidden or a newer run begins. mInfoAnimationRun is the shared token that tells stale runs apart,
 * and onPause hides the overlay, which ends the loop.
 */
package com.fendavel.irisco.fregments;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WalkthroughCameraFragment extends Fragment
{
    private View mViewRoot;
    private FrameLayout mFrameLayoutRoot;
    private ImageView mImageViewPosition;
    private ImageView mImageViewArrow;
    private TextView mTextViewLabel;

    /**
     * Single background thread used only by playInfoAnimation, so frame loops run one after
     * another, never side by side; created in onCreateView and shut down in onDestroyView.
     */
    private ExecutorService mExecutorService;
    /**
     * Carries decoded frames and the end callback back to the main thread, since views may only be
     * changed there.
     */
    private Handler mHandlerMain;
    /**
     * Run counter bumped by each playInfoAnimation call; volatile because the executor thread
     * compares it with its own copy to learn that a newer run has started.
     */
    private volatile int mInfoAnimationRun;
    /**
     * Amount last subtracted from mRect.top for the landscape action bar, kept so the next
     * onResume can add it back before deciding again; 0 when no shift is in effect.
     */
    private int mRectTopShift;

    /**
     * Screen element this page points at; its id selects the layout branch in onResume and
     * onPause. Null when the fragment was made with the no-argument constructor, in which case
     * nothing is placed.
     */
    private View mView;
    private String mLabel;
    /**
     * Target area used directly as margins. The reference is stored as given, so the top
     * adjustment in onResume also changes the caller's Rect object.
     */
    private Rect mRect;
    private int mPageIndex;
    /**
     * Image drawn in the position view for the picture-button page.
     */
    private Bitmap mBitmap;
    private float mDensity;
    private int mCornerRadius;
    /**
     * 4dp in pixels; the offsets below are small multiples of it, e.g. at density 2.0 it is 8, so
     * mPadding * 2 is 16px.
     */
    private int mPadding;

    /**
     * Needed by the framework to recreate the fragment; it leaves mView null, so the page then
     * shows no overlay.
     */
    public WalkthroughCameraFragment() { }

    /**
     * Stores the target element, its label text, its area and, for the picture page, its bitmap;
     * nothing is laid out until onResume.
     */
    public WalkthroughCameraFragment(int aIndex, View aView, String aLabel, Rect aRect, Bitmap aAviewBitmap)
    {
        mPageIndex = aIndex;
        mView = aView;
        mLabel = aLabel;
        mRect = aRect;
        mBitmap = aAviewBitmap;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
    {
        // Inflates without attaching, as a fragment view must be; the overlay views are looked up
        // once and kept for the positioning code.
        View rootView = aInflater.inflate(R.layout.fragment_walkthrough_camera, aContainer, false);
        mFrameLayoutRoot = (FrameLayout)rootView.findViewById(R.id.frameLayoutWalkthroughCameraFragment);
        mTextViewLabel = (TextView)rootView.findViewById(R.id.textViewLabelWalkthroughCameraFragment);
        mImageViewPosition = (ImageView)rootView.findViewById(R.id.imageViewPositionWalkthroughCameraFragment);
        mImageViewArrow = (ImageView)rootView.findViewById(R.id.imageViewArrowWalkthroughCameraFragment);
        // A fresh executor for each view creation, matching the shutdown in onDestroyView.
        mExecutorService = Executors.newSingleThreadExecutor();
        mHandlerMain = new Handler(Looper.getMainLooper());
        mViewRoot = rootView;
        // Density scale used to turn dp constants into pixels, such as the 4dp padding here and
        // the 180dp label offset below.
        mDensity = getResources().getDisplayMetrics().density;
        mCornerRadius = (int)(4.0f * mDensity);
        mPadding = (int)(4.0f * mDensity);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // shutdown stops new tasks from being accepted; a frame loop already running keeps going
        // until its own visibility or run check ends it.
        mExecutorService.shutdown();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if(mView != null)
        {
            // Hiding the position view on pause is what ends a running frame loop, which checks
            // that view's visibility after each frame.
            if(mView.getId() == R.id.RiscoCamView)
            {
                if(mView.getId() == R.id.RiscoCamView)
                {
                    mImageViewPosition.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Every task posted below keeps only this weak reference to the fragment and returns early
        // once it has been cleared.
        final WeakReference<WalkthroughCameraFragment> weakThis = new WeakReference<>(this);

        if(mView != null)
        {
            // Picture
            if(mView.getId() == R.id.buttonPreset1CameraFragment)
            {
                // Position
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mImageViewPosition.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Puts the position view at the Rect's top-left and lets it size itself to the
                // bitmap background set below.
                layoutParams.setMargins(mRect.left, mRect.top, 0, 0);

                // Arrow
                ViewGroup.MarginLayoutParams layoutParamsArrow = (ViewGroup.MarginLayoutParams)mImageViewArrow.getLayoutParams();
                layoutParamsArrow.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParamsArrow.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Arrow just below the Rect, near its horizontal centre; e.g. padding 8 and Rect
                // left 100, top 200, width 80, height 60 give (100 + 40 - 16, 200 + 60 + 16) =
                // (124, 276).
                layoutParamsArrow.setMargins(mRect.left + mRect.width() / 2 - mPadding * 2, mRect.top + mRect.height() + mPadding * 2, 0, 0);

                mImageViewPosition.setLayoutParams(layoutParams);
                mImageViewPosition.setBackground(new BitmapDrawable(getResources(), mBitmap));

                mImageViewArrow.setLayoutParams(layoutParamsArrow);
                mImageViewArrow.setBackground(DesignController.ResourcesCompatSupport(getContext(), R.drawable.walkthrough_left_up));

                // The label's margins come from the arrow's laid-out getX and getWidth, which are
                // only known after layout, so that step is queued with post rather than run now.
                mImageViewArrow.post(new Runnable() {
                    @Override
                    public void run() {
                        WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                        if (weak == null) {
                            return;
                        }

                        // Label
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTextViewLabel.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // Example with padding 8: an arrow at x 124, y 276 and width 40 puts the
                        // label at (124 + 40 + 24, 276 - 48) = (188, 228).
                        layoutParams.setMargins((int)mImageViewArrow.getX() + mImageViewArrow.getWidth() + mPadding * 3, (int)mImageViewArrow.getY() - mPadding * 6, 0, 0);

                        mTextViewLabel.setLayoutParams(layoutParams);
                        mTextViewLabel.setText(mLabel);
                    }
                });
            }
            // Video
            else
            if(mView.getId() == R.id.RiscoCamView)
            {
                // Position
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mImageViewPosition.getLayoutParams();
                // The position view takes the Rect's exact size, raised by 2dp, and serves as the
                // surface for the frame animation started further down; no arrow is drawn.
                layoutParams.width = mRect.width();
                layoutParams.height = mRect.height();
                layoutParams.setMargins(mRect.left, mRect.top - (int)(2.0f * mDensity), 0, 0);
                mImageViewPosition.setLayoutParams(layoutParams);
                mImageViewArrow.setBackground(null);
            }
            // Preset set
            else
            if(mView.getId() == R.id.buttonPresetSetCameraFragment)
            {
                // Posted on mView so that its getX, getY, getWidth and getHeight reflect its
                // laid-out place before the push pin is put there.
                mView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                        if (weak == null) {
                            return;
                        }

                        // Position
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mImageViewPosition.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.setMargins((int)mView.getX(), (int)mView.getY(), 0, 0);
                        mImageViewPosition.setLayoutParams(layoutParams);

                        mImageViewArrow.setBackground(DesignController.ResourcesCompatSupport(getContext(), R.drawable.walkthrough_right_up));
                        mImageViewPosition.setBackground(DesignController.ResourcesCompatSupport(getContext(), R.drawable.push_pin));
                        // A further post, so the arrow's width from its new drawable is known
                        // before the arrow is placed.
                        mImageViewArrow.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                                if (weak == null) {
                                    return;
                                }

                                // Arrow
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mImageViewArrow.getLayoutParams();
                                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                // Puts the arrow's right edge at the button's centre plus
                                // 2*padding, just below the button; e.g. a button at x 300 with
                                // width 60, an arrow of width 40 and padding 8 give x 300 - 40 +
                                // 30 + 16 = 306.
                                layoutParams.setMargins((int) mView.getX() - mImageViewArrow.getWidth() + mView.getWidth() / 2 + mPadding * 2, (int) mView.getY() + mView.getHeight() + mPadding * 2, 0, 0);

                                mImageViewArrow.setLayoutParams(layoutParams);
                                mImageViewArrow.setBackground(DesignController.ResourcesCompatSupport(getContext(), R.drawable.walkthrough_right_up));

                                mImageViewArrow.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                                        if (weak == null) {
                                            return;
                                        }
                                        // Label
                                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTextViewLabel.getLayoutParams();
                                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        // The label goes 180dp left of the arrow and six paddings
                                        // above it, whatever the width of its text.
                                        layoutParams.setMargins((int) mImageViewArrow.getX() - (int) (180 * mDensity), (int) mImageViewArrow.getY() - mPadding * 6, 0, 0);

                                        mTextViewLabel.setLayoutParams(layoutParams);
                                        mTextViewLabel.setText(mLabel);
                                    }
                                });
                            }
                        });
                    }
                });
            }
            else
            {
                // Both overlay views stay invisible until the deferred steps below have placed
                // them; the last step shows them.
                mImageViewPosition.setVisibility(View.INVISIBLE);
                mImageViewArrow.setVisibility(View.INVISIBLE);

                // Position
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mImageViewPosition.getLayoutParams();
                // Sized from mView's current width and height, so mView must already be laid out
                // when this runs.
                layoutParams.width = mView.getWidth();
                layoutParams.height = mView.getHeight();

                // Undoes the previous resume's shift before deciding again, so repeated resumes do
                // not stack it. With an action bar of 56: top 300 becomes 244 in landscape with
                // shift 56; the next resume restores 300 first, then subtracts 56 again or, in
                // portrait, leaves 300.
                mRect.top += mRectTopShift;
                mRectTopShift = 0;
                // In landscape the target top moves up by the action bar height, and that amount
                // is remembered in mRectTopShift.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    int actionBarSize = ConstantsRisco.getActionBarSize(getContext());
                    final int top = mRect.top - actionBarSize;
                    mRect.top = top;
                    mRectTopShift = actionBarSize;
                }
                layoutParams.setMargins(mRect.left, mRect.top, 0, 0);
                mImageViewPosition.setLayoutParams(layoutParams);


                // Queued behind the position view's new size and margins; it then picks the
                // graphic and arrow direction by the element's id.
                mImageViewPosition.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                        if (weak == null) {
                            return;
                        }

                        if(mView.getId() == R.id.buttonPtzCompassCameraFragment)
                        {
                            mImageViewPosition.setBackground(DesignController.ResourcesCompatSupport(getContext(), R.drawable.compass));
                            mImageViewArrow.setBackground(DesignController.ResourcesCompatSupport(getContext(), R.drawable.walkthrough_left_down));

                            mImageViewArrow.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Arrow
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mImageViewArrow.getLayoutParams();
                                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    // The arrow sits above the Rect, 2*padding in from its left
                                    // edge and 2*padding clear of its top; e.g. top 244, arrow
                                    // height 50 and padding 8 give y 244 - 50 - 16 = 178.
                                    layoutParams.setMargins(mRect.left + mPadding * 2, mRect.top - mImageViewArrow.getHeight() - mPadding * 2, 0, 0);

                                    mImageViewArrow.setLayoutParams(layoutParams);
                                    mImageViewArrow.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                                            if (weak == null) {
                                                return;
                                            }

                                            // Label
                                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTextViewLabel.getLayoutParams();
                                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            // Label to the right of the arrow, one arrow-height
                                            // plus 2*padding above it; after that, both overlay
                                            // views become visible at once.
                                            layoutParams.setMargins((int) mImageViewArrow.getX() + mImageViewArrow.getWidth() + mPadding * 2, (int) mImageViewArrow.getY() - mImageViewArrow.getHeight() - mPadding * 2, 0, 0);
                                            mTextViewLabel.setLayoutParams(layoutParams);
                                            mTextViewLabel.setText(mLabel);

                                            mImageViewPosition.setVisibility(View.VISIBLE);
                                            mImageViewArrow.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            });
                        }
                        else
                        {

                            mImageViewPosition.setBackground(DesignController.ResourcesCompatSupport(getContext(), R.drawable.rotate_camera));
                            mImageViewArrow.setBackground(DesignController.ResourcesCompatSupport(getContext(), R.drawable.walkthrough_right_down));

                            mImageViewArrow.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Arrow
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mImageViewArrow.getLayoutParams();
                                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    // The arrow's right edge lands at the Rect's centre plus
                                    // 2*padding, above the Rect as in the compass case.
                                    layoutParams.setMargins(mRect.left - mImageViewArrow.getWidth() + mRect.width() / 2 + mPadding * 2, mRect.top - mImageViewArrow.getHeight() - mPadding * 2, 0, 0);

                                    mImageViewArrow.setLayoutParams(layoutParams);
                                    mImageViewArrow.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                                            if (weak == null) {
                                                return;
                                            }
                                            // Label
                                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTextViewLabel.getLayoutParams();
                                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            // Same 180dp left offset as on the preset-set page,
                                            // raised by the arrow height plus three paddings.
                                            layoutParams.setMargins((int) mImageViewArrow.getX() - (int) (180 * mDensity), (int) mImageViewArrow.getY() - mImageViewArrow.getHeight() - mPadding * 3, 0, 0);
                                            mTextViewLabel.setLayoutParams(layoutParams);
                                            mTextViewLabel.setText(mLabel);

                                            mImageViewPosition.setVisibility(View.VISIBLE);
                                            mImageViewArrow.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        }


        if(mView != null)
        {
            // The video page starts the frame animation only after the position view has been
            // sized above.
            if(mView.getId() == R.id.RiscoCamView)
            {
                // Made visible first, because the frame loop exits as soon as this view is not
                // VISIBLE.
                mImageViewPosition.setVisibility(View.VISIBLE);

                // 63 frames with a 40ms gap: one pass takes about 62 × 40 = 2480 ms, and passes
                // repeat until the view is hidden.
                playInfoAnimation(weakThis, getInfoIds(), 40, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                        if (weak == null) {
                            return;
                        }

                        // Reached only for the run that is still current; it hides the animation
                        // surface once the loop has stopped.
                        mImageViewPosition.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * Plays aArrayIds as successive backgrounds of mImageViewPosition. Each drawable is decoded on
     * the executor thread and posted to the main thread. aFrameTime is the target gap in ms
     * between frames. The listener's onAnimationEnd receives a null Animation, and only when no
     * newer call has started meanwhile.
     */
    private void playInfoAnimation(final WeakReference<WalkthroughCameraFragment> weakThis, final int[] aArrayIds, final int aFrameTime, final Animation.AnimationListener aAnimationListener)
    {
        // Claims a new run number; any older loop sees the mismatch at its next check and stops,
        // and its end callback is dropped.
        final int run = ++mInfoAnimationRun;
        mExecutorService.execute(new Runnable()
        {
            @Override
            public void run() {
                WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                if (weak == null) {
                    return;
                }
                final Resources resources = getResources();
                final Resources.Theme theme = getContext().getTheme();
                // Below Lollipop the themed getDrawable overload is not available, so
                // ContextCompat is used there; each frame below makes the same choice.
                final Drawable firstDrawable = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? ContextCompat.getDrawable(getActivity(), aArrayIds[0]) : resources.getDrawable(aArrayIds[0], theme);
                // The first frame is shown straight away, with no wait.
                mHandlerMain.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                        if (weak == null) {
                            return;
                        }
                        setInfoViewBg(firstDrawable);
                    }
                });

                long startTime = System.currentTimeMillis();
                final int length = aArrayIds.length;
                // Loops over the frames until the position view is hidden
                for (int i = 1; i < length; i++)
                {
                    final Drawable drawable = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? ContextCompat.getDrawable(getActivity(), aArrayIds[i]) : resources.getDrawable(aArrayIds[i], theme);
                    final long currentTime = System.currentTimeMillis();
                    // Time left of the frame gap after decoding; e.g. with a 40ms gap and 15ms
                    // spent since the last post it sleeps 25ms, and when decoding takes longer
                    // than the gap it does not sleep.
                    final long delay = startTime + aFrameTime - currentTime;
                    if (delay > 0)
                    {
                        try
                        {
                            Thread.sleep(delay);
                        }
                        catch (InterruptedException e)
                        {
                            // An interrupt only cuts this wait short; the loop carries on with the
                            // next frame.
                            e.printStackTrace();
                        }
                    }

                    mHandlerMain.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            WalkthroughCameraFragment weak = (weakThis != null) ? weakThis.get() : null;
                            if (weak == null) {
                                return;
                            }
                            setInfoViewBg(drawable);
                        }
                    });

                    // Timing restarts after each post, so the gap is measured from one post to the
                    // next.
                    startTime = System.currentTimeMillis();
                    // This is the only exit from the frame loop. Visibility is read here on the
                    // executor thread, so the animation runs until something on the main thread
                    // makes this view GONE or INVISIBLE, or a newer run starts.
                    if(mImageViewPosition.getVisibility() != View.VISIBLE || run != mInfoAnimationRun)
                    {
                        break;
                    }

                    // Resetting i before the loop's increment wraps the cycle, so frames keep
                    // repeating instead of ending after the last id.
                    if (i == length - 1)
                    {
                        i = 1;
                    }
                }

                // Posted once the loop has ended on the executor thread.
                mHandlerMain.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A newer run has started, so this run's end must not fire the listener;
                        // for the video page that would hide the view the new run is drawing on.
                        if (run != mInfoAnimationRun) {
                            return;
                        }
                        aAnimationListener.onAnimationEnd(null);
                    }
                });
            }
        });
    }

    private void setInfoViewBg(Drawable aDrawable)
    {
        mImageViewPosition.setBackground(aDrawable);
    }

    private int[] getInfoIds()
    {
        // 63 frame ids in play order; a new array is built on each call.
        return new int[]
                {
                        R.drawable.arrows2_00000,
                        R.drawable.arrows2_00001,
                        R.drawable.arrows2_00002,
                        R.drawable.arrows2_00003,
                        R.drawable.arrows2_00004,
                        R.drawable.arrows2_00005,
                        R.drawable.arrows2_00006,
                        R.drawable.arrows2_00007,
                        R.drawable.arrows2_00008,
                        R.drawable.arrows2_00009,
                        R.drawable.arrows2_00010,
                        R.drawable.arrows2_00011,
                        R.drawable.arrows2_00012,
                        R.drawable.arrows2_00013,
                        R.drawable.arrows2_00014,
                        R.drawable.arrows2_00015,
                        R.drawable.arrows2_00016,
                        R.drawable.arrows2_00017,
                        R.drawable.arrows2_00018,
                        R.drawable.arrows2_00019,
                        R.drawable.arrows2_00020,
                        R.drawable.arrows2_00021,
                        R.drawable.arrows2_00022,
                        R.drawable.arrows2_00023,
                        R.drawable.arrows2_00024,
                        R.drawable.arrows2_00025,
                        R.drawable.arrows2_00026,
                        R.drawable.arrows2_00027,
                        R.drawable.arrows2_00028,
                        R.drawable.arrows2_00029,
                        R.drawable.arrows2_00030,
                        R.drawable.arrows2_00031,
                        R.drawable.arrows2_00032,
                        R.drawable.arrows2_00033,
                        R.drawable.arrows2_00034,
                        R.drawable.arrows2_00035,
                        R.drawable.arrows2_00036,
                        R.drawable.arrows2_00037,
                        R.drawable.arrows2_00038,
                        R.drawable.arrows2_00039,
                        R.drawable.arrows2_00040,
                        R.drawable.arrows2_00041,
                        R.drawable.arrows2_00042,
                        R.drawable.arrows2_00043,
                        R.drawable.arrows2_00044,
                        R.drawable.arrows2_00045,
                        R.drawable.arrows2_00046,
                        R.drawable.arrows2_00047,
                        R.drawable.arrows2_00048,
                        R.drawable.arrows2_00049,
                        R.drawable.arrows2_00050,
                        R.drawable.arrows2_00051,
                        R.drawable.arrows2_00052,
                        R.drawable.arrows2_00053,
                        R.drawable.arrows2_00054,
                        R.drawable.arrows2_00055,
                        R.drawable.arrows2_00056,
                        R.drawable.arrows2_00057,
                        R.drawable.arrows2_00058,
                        R.drawable.arrows2_00059,
                        R.drawable.arrows2_00060,
                        R.drawable.arrows2_00061,
                        R.drawable.arrows2_00062,
                };
    }
}
