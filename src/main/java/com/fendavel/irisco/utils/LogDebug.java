/*
 * Wraps android.util.Log so messages are written only when the build type equals debug, ignoring
 * case. isDebug exposes the same test to callers.
 */
package com.fendavel.irisco.utils;

import android.util.Log;

import com.fendavel.irisco.BuildConfig;

public class LogDebug {

    public static void i(String tag, String msg) {
        if (ConstantsRisco.STR_debug.equalsIgnoreCase(BuildConfig.BUILD_TYPE)) {
            Log.i(tag, msg);
        }
    }

    public static void iExtended(String tag, String msg) {
        if (ConstantsRisco.STR_debug.equalsIgnoreCase(BuildConfig.BUILD_TYPE)) {
            int maxLogSize = 1000;
            // Logs msg in pieces of at most 1000 characters. For example, a 2500-character message
            // logs the ranges 0 to 1000, 1000 to 2000 and 2000 to 2500.
            for (int i = 0; i <= msg.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > msg.length() ? msg.length() : end;
                Log.i(tag, msg.substring(start, end));
            }
        }
    }

    public static boolean isDebug() {
        return ConstantsRisco.STR_debug.equalsIgnoreCase(BuildConfig.BUILD_TYPE);
    }
}
