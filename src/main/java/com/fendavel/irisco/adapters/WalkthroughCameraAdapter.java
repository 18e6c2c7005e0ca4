/*
 * Builds one walkthrough camera page fragment per pager position, taking that position's view,
 * label, rectangle and bitmap from three parallel lists and an index-keyed map. The page count
 * comes from the label list, so the other lists must be at least as long.
 */
package com.fendavel.irisco.adapters;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.fendavel.irisco.fregments.WalkthroughCameraFragment;
import com.fendavel.irisco.views.RiscoCamView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class WalkthroughCameraAdapter extends FragmentPagerAdapter
{
	private ArrayList<View> mArrayViews;
	private ArrayList<String> mArrayLabels;
	private ArrayList<Rect> mArrayRects;
	private HashMap<Integer, Bitmap> mMapBitmaps;
	/**
	 * Held weakly, so this adapter does not by itself keep the camera view alive.
	 */
	private WeakReference<RiscoCamView> mWeakRiscoCamView;
	
	public WalkthroughCameraAdapter(FragmentManager fm, ArrayList<View> arrayViews, ArrayList<String> arrayLabels, ArrayList<Rect> arrayRects, RiscoCamView riscoCamView, HashMap<Integer, Bitmap> mapBitmaps)
	{
		super(fm);
		mArrayViews = arrayViews;
		mArrayLabels = arrayLabels;
		mArrayRects = arrayRects;
		mMapBitmaps = mapBitmaps;
		mWeakRiscoCamView = new WeakReference<RiscoCamView>(riscoCamView);
	}
	
	@Override
	public Fragment getItem(int idx)
	{
		// For idx 2 this reads element 2 of each list and map key 2; a missing key yields a null
		// bitmap, while a shorter list throws IndexOutOfBoundsException.
		return new WalkthroughCameraFragment(idx, mArrayViews.get(idx), mArrayLabels.get(idx), mArrayRects.get(idx), mMapBitmaps.get(idx));
	}
	
	@Override
	public int getCount()
	{
		return mArrayLabels.size();
	}
}
