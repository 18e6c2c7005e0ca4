/*
 * Splits one camera's quick buttons into view-pager pages, creating a QuickButtonsFragment for
 * each page position. The page count is computed lazily from the user's filtered quick-button list
 * and cached until setupCount runs again. Pages are remembered by position through weak
 * references, so the host can reach live pages without keeping them in memory. updateFragments
 * refills that map from the fragment manager, covering fragments the manager restored without
 * calling getItem. The edit-mode flag reaches only fragments created after it is set.
 */
package com.fendavel.irisco.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.fendavel.irisco.fregments.QuickButtonsFragment;
import com.fendavel.irisco.utils.QuickButtonUtils;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class QuickButtonsAdapter extends FragmentPagerAdapter {
    private final static String TAG = "QuickButtonsAdapter";

    private boolean mIsEditModeOn;
    private int mCameraId;
    /**
     * -1 means the page count has not been computed yet; getCount fills it on first use.
     */
    private int mCount = -1;

    /**
     * Weak references let detached or destroyed page fragments be garbage collected while the
     * adapter still maps positions to them.
     */
    private HashMap<Integer, WeakReference<QuickButtonsFragment>> mMapFragments;


    public QuickButtonsAdapter(FragmentManager fm, int cameraId) {
        super(fm);
        mCameraId = cameraId;

        mMapFragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        // Each new fragment is stamped with the current edit mode and recorded under its position,
        // replacing any earlier entry for that page.
        QuickButtonsFragment fragment = new QuickButtonsFragment(position, mCameraId);
        fragment.setEditMode(mIsEditModeOn);
        mMapFragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }


    @Override
    public int getCount() {
        if (mCount < 0) {
            setupCount();
        }

        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position);
    }


    public void setQuickButtonsEditMode(boolean isEditModeOn) {
        // Only fragments built later by getItem pick this flag up, so pages that already exist
        // keep their old mode.
        mIsEditModeOn = isEditModeOn;
    }


    /**
     * Must be called again whenever the camera's quick-button list changes, because getCount
     * otherwise keeps returning the cached value.
     */
    public void setupCount() {
        int count = QuickButtonUtils.filterHA(RGUser.getInstance().getQuickButtonItems(mCameraId)).size();
        // three quick buttons per page
        int iCount = (int) Math.ceil(count / (float) QuickButtonsFragment.kButtonsInScreen);

        // Float division rounds partial pages up: with kButtonsInScreen of 3, 7 buttons give
        // ceil(2.33) = 3 pages, where integer division would give 2. An empty list gives 0 pages.
        mCount = iCount;
    }

    /**
     * Returns null when no fragment was recorded for the position or it has been collected; it
     * also returns null when the fragment's view is not created yet.
     */
    public View getViewForPosition(int position) {
        WeakReference<QuickButtonsFragment> weakRef = mMapFragments.get(position);
        if (weakRef == null) {
            return null;
        }

        Fragment fragment = weakRef.get();
        if (fragment == null) {
            return null;
        }

        return fragment.getView();
    }

    public QuickButtonsFragment getFragmentForPosition(int position) {
        WeakReference<QuickButtonsFragment> weakRef = mMapFragments.get(position);
        if (weakRef == null) {
            return null;
        }

        QuickButtonsFragment fragment = weakRef.get();
        if (fragment == null) {
            return null;
        }

        // Fragments not attached to an activity are treated as absent, so callers only receive
        // pages they can act on.
        boolean isAdded = fragment.isAdded();
        if (!isAdded) {
            return null;
        }

        return fragment;
    }


    /**
     * The manager may give back fragments it restored itself, which never went through getItem.
     * Keying them by their own getPosition lets them replace stale entries for the same page.
     */
    public void updateFragments(FragmentManager fragmentManager) {
        List<Fragment> arrayFragments = fragmentManager.getFragments();
        if (arrayFragments != null) {
            int size = arrayFragments.size();
            for (int i = 0; i < size; i++) {
                Object objFragment = arrayFragments.get(i);
                if (objFragment instanceof QuickButtonsFragment) {
                    QuickButtonsFragment fragment = (QuickButtonsFragment)objFragment;
                    mMapFragments.put(fragment.getPosition(), new WeakReference<QuickButtonsFragment>(fragment));
                }
            }
        }
    }


}
