package com.fendavel.irisco.fregments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fendavel.irisco.R;
import com.fendavel.irisco.adapters.WalkthroughCameraAdapter;
import com.fendavel.irisco.views.RiscoCamView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen overlay that pages through the PTZ walkthrough of a camera view, one
 * WalkthroughCameraFragment per label, with page dots and a button that closes it. Closing, like
 * Back, plays the PTZ info animation of the camera view.
 */
@SuppressLint("ValidFragment")
public class WalkthroughFragment extends Fragment {

    /**
     * Dims the camera screen under the pages, so only the highlighted views stand out.
     */
    private static final int OVERLAY_COLOR = 0xB3000000;
    private static final float DOT_ALPHA_UNSELECTED = 0.4f;

    private ArrayList<View> mArrayViews;
    private ArrayList<String> mArrayLabels;
    private ArrayList<Rect> mArrayRects;
    private HashMap<Integer, Bitmap> mMapBitmaps;
    private WeakReference<RiscoCamView> mWeakRiscoCamView;
    private LinearLayout mLinearLayoutIndicator;

    public WalkthroughFragment() {
    }

    /**
     * One page per label; views, rects and bitmaps are read by the same page index.
     */
    public WalkthroughFragment(ArrayList<View> views, ArrayList<String> labels, ArrayList<Rect> rects,
                               RiscoCamView riscoCamView, HashMap<Integer, Bitmap> bitmaps) {
        mArrayViews = views;
        mArrayLabels = labels;
        mArrayRects = rects;
        mMapBitmaps = bitmaps;
        mWeakRiscoCamView = new WeakReference<>(riscoCamView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system without the walkthrough data: there is nothing to show.
        if (mArrayLabels == null) {
            getFragmentManager().popBackStack();
            return null;
        }

        Context context = getActivity();
        float density = getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(OVERLAY_COLOR);
        // Keeps touches away from the camera screen below.
        root.setClickable(true);

        ViewPager viewPager = new ViewPager(context);
        // The pager adapter tags its pages by the container id, so the pager needs one.
        viewPager.setId(ViewCompat.generateViewId());
        viewPager.setAdapter(new WalkthroughCameraAdapter(getChildFragmentManager(), mArrayViews, mArrayLabels,
                mArrayRects, mWeakRiscoCamView.get(), mMapBitmaps));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
        root.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // One white dot per page.
        mLinearLayoutIndicator = new LinearLayout(context);
        int dotSize = (int) (8 * density);
        int dotMargin = (int) (4 * density);
        for (int i = 0; i < mArrayLabels.size(); i++) {
            ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
            dotDrawable.getPaint().setColor(Color.WHITE);
            View dot = new View(context);
            dot.setBackground(dotDrawable);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            dotParams.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
            mLinearLayoutIndicator.addView(dot, dotParams);
        }
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (16 * density);
        root.addView(mLinearLayoutIndicator, indicatorParams);
        selectIndicator(0);

        Button buttonClose = new Button(context);
        buttonClose.setText(R.string.ok);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(buttonClose, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        return root;
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < mLinearLayoutIndicator.getChildCount(); i++) {
            mLinearLayoutIndicator.getChildAt(i).setAlpha(i == position ? 1f : DOT_ALPHA_UNSELECTED);
        }
    }

    private void close() {
        RiscoCamView riscoCamView = mWeakRiscoCamView.get();
        if (riscoCamView != null) {
            riscoCamView.ptzPlayInfoAnimation();
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
