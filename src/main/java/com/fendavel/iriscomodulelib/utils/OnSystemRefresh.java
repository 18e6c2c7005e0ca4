package com.fendavel.iriscomodulelib.utils;

/**
 * Told by SystemRefreshManager which data a refresh brought, by the broadcast action of that data.
 */
public interface OnSystemRefresh {
    void onSystemRefresh(String intentActionString);
}
