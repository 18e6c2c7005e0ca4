package com.fendavel.iriscomodulelib.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * The app's persistent storage, in four preference files: the global settings, the current
 * panel's data, the other stored panels' data keyed by user name, and the notification contacts'
 * images. The current panel has its own file, so the one-time moves of the user name, password
 * and PIN from the global settings into it (RGUser, RGSystem) find the old key only once.
 */
public class DataStorageManager {

    private static final String PREFERENCES = "irisco_preferences";
    private static final String CURRENT_PANEL = "irisco_current_panel";
    private static final String MULTI_PANEL = "irisco_multi_panel";
    private static final String USER_IMAGES = "irisco_user_images";

    private final Context context;

    public DataStorageManager(Context context) {
        this.context = context;
    }

    private static SharedPreferences preferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or null when there is none
     */
    public static String getFromSharedPreferences(Context context, String key) {
        return preferences(context, PREFERENCES).getString(key, null);
    }

    public static boolean saveToSharedPreferences(Context context, String key, String value) {
        return preferences(context, PREFERENCES).edit().putString(key, value).commit();
    }

    public static boolean deleteFromSharedPreferences(Context context, String key) {
        return preferences(context, PREFERENCES).edit().remove(key).commit();
    }

    /**
     * @return the contact images, keyed by user name + alert id; empty when none is stored
     */
    public static Hashtable<String, Uri> getUserImages(Context context) {
        Hashtable<String, Uri> images = new Hashtable<>();
        for (Map.Entry<String, ?> entry : preferences(context, USER_IMAGES).getAll().entrySet()) {
            images.put(entry.getKey(), Uri.parse(String.valueOf(entry.getValue())));
        }
        return images;
    }

    public static boolean saveUserImagesState(Context context, Hashtable<String, Uri> images) {
        SharedPreferences.Editor editor = preferences(context, USER_IMAGES).edit().clear();
        for (Map.Entry<String, Uri> entry : images.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue().toString());
        }
        return editor.commit();
    }

    public String getCurentPanelData(String key) {
        return preferences(context, CURRENT_PANEL).getString(key, null);
    }

    public boolean saveCurentPanelData(String key, String value) {
        return preferences(context, CURRENT_PANEL).edit().putString(key, value).commit();
    }

    public boolean deleteCurentPanelData(String key) {
        return preferences(context, CURRENT_PANEL).edit().remove(key).commit();
    }

    /**
     * @return the user names of the stored panels other than the current one; empty when none
     */
    public ArrayList<String> getAllMultiPanelkeys() {
        return new ArrayList<>(preferences(context, MULTI_PANEL).getAll().keySet());
    }

    public String getMultiPanelData(String userName) {
        return preferences(context, MULTI_PANEL).getString(userName, null);
    }

    public boolean saveMultiPanelData(String userName, String data) {
        return preferences(context, MULTI_PANEL).edit().putString(userName, data).commit();
    }

    public boolean deleteMultiPanelData(String userName) {
        return preferences(context, MULTI_PANEL).edit().remove(userName).commit();
    }
}
