package com.fendavel.irisco.utils;

import android.util.SparseArray;

import com.fendavel.irisco.MainScreen;
import com.fendavel.iriscomodulelib.module.VideoEventManager;

/**
 * State shared by the screens while the app runs: the action-bar title, the exit-delay state of
 * the last quick-button arm, and, on the instance, the work waiting for a permission answer (keyed
 * by the request codes ConstantsRisco.PERMISSION_* and RUNNABLE_*), scroll positions and the
 * main screen.
 */
public final class SharedState {

    private static final SharedState INSTANCE = new SharedState();

    /** -1: the title is the string, not a resource. */
    private static int actionBarTitleStringResourceId;
    /** -1: none. */
    private static int actionBarTitleStringResourceIdBeforeMenuOpen = -1;
    private static String actionBarTitleString;
    /** 0 none, 1 full arm, 2 partial arm. */
    private static int exitDelayState;

    private final SparseArray<Integer> securityGroupsScrollPositions = new SparseArray<>();
    private final SparseArray<Runnable> mapRunnable = new SparseArray<>();
    private String historyFragmentSelectedTabTitle;
    private MainScreen mainScreen;
    private VideoEventManager.VideoEventListener videoEventListenerSnap;
    private boolean testfSnapSet;

    private SharedState() {
    }

    public static SharedState getInstance() {
        return INSTANCE;
    }

    public static int getActionBarTitleStringResourceId() {
        return actionBarTitleStringResourceId;
    }

    public static void setActionBarTitleStringResourceId(int id) {
        actionBarTitleStringResourceId = id;
    }

    public static int getActionBarTitleStringResourceIdBeforeMenuOpen() {
        return actionBarTitleStringResourceIdBeforeMenuOpen;
    }

    public static void setActionBarTitleStringResourceIdBeforeMenuOpen(int id) {
        actionBarTitleStringResourceIdBeforeMenuOpen = id;
    }

    public static String getActionBarTitleString() {
        return actionBarTitleString;
    }

    public static void setActionBarTitleString(String title) {
        actionBarTitleString = title;
    }

    public static int getExitDelayState() {
        return exitDelayState;
    }

    public static void setExitDelayState(int state) {
        exitDelayState = state;
    }

    /**
     * @return the saved scroll position of the groups of a partition (-1: the global groups), or
     * null when none was saved
     */
    public Integer getSecurityGroupsFragmentScrollPosition(int partitionId) {
        return securityGroupsScrollPositions.get(partitionId);
    }

    public void setSecurityGroupsFragmentScrollPosition(int partitionId, int position) {
        securityGroupsScrollPositions.put(partitionId, position);
    }

    public Runnable getMapRunnable(int key) {
        return mapRunnable.get(key);
    }

    public void setMapRunnable(int key, Runnable runnable) {
        mapRunnable.put(key, runnable);
    }

    public String getHistoryFragmentSelectedTabTitle() {
        return historyFragmentSelectedTabTitle;
    }

    public void setHistoryFragmentSelectedTabTitle(String title) {
        historyFragmentSelectedTabTitle = title;
    }

    public MainScreen getMainScreen() {
        return mainScreen;
    }

    public void setMainScreen(MainScreen mainScreen) {
        this.mainScreen = mainScreen;
    }

    public VideoEventManager.VideoEventListener getVideoEventListenerSnap() {
        return videoEventListenerSnap;
    }

    public void setVideoEventListenerSnap(VideoEventManager.VideoEventListener listener) {
        videoEventListenerSnap = listener;
    }

    public void setTestfSnapSet(boolean set) {
        testfSnapSet = set;
    }
}
