/*
 * Gathers the app's shared string and integer constants, such as request keys, header values,
 * preference keys, permission codes and camera type numbers, together with small static helpers
 * for layout, HTTP Basic auth, time formatting and bitmaps. It also holds process-wide state: weak
 * references to the current Activity and quick-buttons listener, and a lazily loaded bold
 * typeface. The Activity and listener getters return null until their setters have run.
 * STR_P2P_LoginUrl and getIPAddress work together to turn a socket family number into a loopback
 * host literal.
 */
package com.fendavel.irisco.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.eltanix.wurequest.client.Alert;
import com.fendavel.irisco.R;
import com.fendavel.irisco.adapters.QuickButtonsEditListener;
import com.fendavel.irisco.viewmodels.NotificationListItemViewModel;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ConstantsRisco {
    public static final String TAG = ConstantsRisco.class.getCanonicalName();

    //app info
    public static final String DESIGN_unified = "unified", DESIGN_default = "default", DESIGN_g4sdenmark = "g4s_denmark", DESIGN_falck = "falck";
    /**
     * APPLICATION_ID_irisco is com.homeguard while FLAVOR_irisco is irisco. An application id and
     * a flavor name therefore cannot be derived from one another and have to be kept in step by
     * hand.
     */
    public static final String APPLICATION_ID_feenstra_veilig = "com.fendavel.feenstra", APPLICATION_ID_feenstra_beveiliging = "com.fendavel.feenstra.beveiliging"
            , APPLICATION_ID_irisco = "com.homeguard", APPLICATION_ID_free_control = "com.homeguardapp", APPLICATION_ID_network_security = "com.fendavel.networksecurity", APPLICATION_ID_g4s_denmark = "com.fendavel.g4sdenmark"
            , APPLICATION_ID_falck_larm = "com.fendavel.falc.falclarm", APPLICATION_ID_falck_alarmno = "com.falckalarmno", APPLICATION_ID_falck_alarmdk = "com.falckalarmdk", APPLICATION_ID_federal = "com.federal"
            , APPLICATION_ID_securitas = "com.fendavel.securitas.als", APPLICATION_ID_myelas = "com.myelas", APPLICATION_ID_plana_fabrega = "com.fendavel.planafabrega", APPLICATION_ID_stanley_safe = "com.fendavel.stanleysecurity.stanleysafe";
    public static final String FLAVOR_g4s_denmark = "g4s_denmark";
    public static final String FLAVOR_falck_larm = "falck_larm", FLAVOR_falck_alarmno = "falck_alarmno", FLAVOR_free_control = "free_control", FLAVOR_myelas = "myelas";
    public static final String FLAVOR_irisco = "irisco", FLAVOR_plana_fabrega = "plana_fabrega",
            FLAVOR_feenstra_beveiliging = "feenstra_beveiliging",FLAVOR_feenstra_veilig = "feenstra_veilig", FLAVOR_stanley_safe = "stanley_safe",
            FLAVOR_falck_alarmdk = "falck_alarmdk";



    public static final String APNAppId = "PUSHWOOSH_APP_ID";

    //Package Config
    public static final String STR_DESIGN = "DESIGN";

    /**
     * This value equals Integer.MIN_VALUE + 2. It and VALUE_NOT_REPORTED_YET are fixed sentinel
     * ints, so changing either one breaks every comparison made against it.
     */
    public static final int INET_SDK_NETWORK_ERROR = -2147483646;
    public static final int VALUE_NOT_REPORTED_YET = -1914;
    /**
     * Request and response key strings are matched exactly, case included.
     * API_KEY_utitlityOutputDeviceId holds the shorter key uoDeviceId.
     */
    public static final String
            API_KEY_authenticationToken = "authenticationToken"
            , API_KEY_result = "result"
            , API_KEY_data = "data"
            , API_KEY_appSettings = "appSettings"
            , API_KEY_p2pUid = "p2pUid"
            , API_KEY_p2pSessionTimeOut = "p2pSessionTimeOut"
            , API_KEY_ruleUid = "ruleUid"
            , API_KEY_Key = "Key"
            , API_KEY_Val = "Val"
            , API_KEY_PassCode = "PassCode"
            , API_KEY_haDeviceUid = "haDeviceUid"
            , API_KEY_actionType = "actionType"
            , API_KEY_partitionId = "partitionId"
            , API_KEY_camId = "camId"
            , API_KEY_quickbuttons = "quickbuttons"
            , API_KEY_utitlityOutputDeviceId = "uoDeviceId"
            , API_KEY_label = "label"
            , API_KEY_iconId = "iconId";

    /**
     * getAuthorizationHeader joins STR_Basic and STR_BLANK to build the Basic scheme prefix.
     */
    public static final String STR_Content_Length = "Content-Length";
    public static final String STR_Content_Type = "Content-Type";
    public static final String STR_Authorization = "Authorization";
    public static final String STR_Basic = "Basic";
    /**
     * This is the JSON media type with an explicit UTF-8 charset, the same charset that STR_UTF_8
     * names for encoding bytes.
     */
    public static final String STR_application_json_charset = "application/json; charset=utf-8";
    public static final String STR_POST = "POST";
    public static final String STR_GET = "GET";
    public static final String STR_UTF_8 = "UTF-8";
    public static final String STR_http = "http";
    public static final String STR_https = "https";
    /**
     * STR_BLANK is a single space, and STR_BLANK_TAB is four spaces rather than a tab character.
     * STR_EMPTY is the empty string that getPanelStatusError tests against.
     */
    public static final String STR_BLANK = " ";
    public static final String STR_BLANK_TAB = "    ";
    public static final String STR_EMPTY = "";
    public static final String STR_MimeType_Image = "image/*";
    public static final String STR_tel = "tel";
    public static final String STR_android_resource = "android.resource://";
    public static final String STR_jpg = "jpg";
    /**
     * LogDebug compares this case-insensitively with BuildConfig.BUILD_TYPE, so renaming the debug
     * build type would turn all LogDebug output off.
     */
    public static final String STR_debug = "debug";
    public static final String STR_symbol_dot = ".";
    public static final String STR_symbol_forwardslash = "/";
    public static final String STR_symbol_colon = ":";
    public static final String STR_symbol_percent = "%";
    public static final String STR_symbol_questionmark = "?";
    /**
     * Each push token prefix holds exactly one colon, at its end, so a prefixed token splits back
     * apart at its first colon.
     */
    public static final String STR_PushToken_Prefix_JP = "jp:";
    public static final String STR_PushToken_Prefix_PushWoosh = "pw:";
    public static final String STR_PushToken_Prefix_GCM = "gcm:";

    /**
     * These are lower-case device kind strings. STR_roller_shutter contains a space.
     */
    public static final String STR_thermostat = "thermostat"
            , STR_roller_shutter = "roller shutter"
            , STR_boiler = "boiler"
            , STR_countdown = "countdown";

    /**
     * STR_http_request_failed_http_status_500 is a full message text, so any match against it
     * depends on the exact wording and case.
     */
    public static final String KEY_UNCAUGHT_EXCEPTION_STACK = "uncaughtexstack"
            , STR_http_request_failed_http_status_500 = "HTTP request failed, HTTP status: 500"
            , STR_symbol_newline = "\n"
            , STR_symbol_opening_braket = "("
            , STR_symbol_closing_braket = ")";

    /**
     * Each value is a fixed storage key, so renaming a value loses whatever was stored under the
     * old key.
     */
    public static final String PREF_ACTIONBAR_TITLESTRINGRESOURCEID_PREVOUS = "prefactionbartitlestringresourceprevious";
    public static final String PREF_ACTIONBAR_TITLE_STRING = "prefactionbartitlestring";

    public static final String PREF_NOTIFICATION_SOUND = "prefnotificationsound";
    public static final String PREF_NOTIFICATION_SOUND_FILE = "prefnotificationsoundfile";

    public static final String PREF_PTZ_HAS_SHOWN_INFO = "ptz_has_shown_info";
    public static final String PREF_TIME_LASTLAUNCH = "timelastlaunch";


    /**
     * The two runnable ids, 6 and 7, are distinct so each runnable can be told apart.
     */
    public static final int RUNNABLE_MULTIPANEL_SWITCH = 6;
    public static final int RUNNABLE_NOTIFICATION_VOLUME = 7;

    /**
     * These are request codes 2 to 5, one per permission. They must stay distinct so a permission
     * result can be matched to the request that asked for it.
     */
    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;
    public static final int PERMISSION_CALL_PHONE = 3;
    public static final int PERMISSION_CAMERA = 4;
    public static final int PERMISSION_RECORD_AUDIO = 5;


    //WUWS
    public static final String WUWS_METHOD_GetUserAppSettings = "GetUserAppSettings";
    /**
     * These remote method names, like GetUserAppSettings above, are matched exactly, case
     * included.
     */
    public static final String WUWS_METHOD_NewP2PCameraSession = "NewP2PCameraSession";
    public static final String WUWS_METHOD_SetUserAppSettings = "SetUserAppSettings";

    //P2P
    public static final String STR_P2P_IP = "www.easy4ipcloud.com";

    /**
     * The P2P connection values are kept as strings, ports included, so a caller that needs a
     * number must parse STR_P2P_Port or STR_P2P_DevicePort.
     */
    public static final String STR_P2P_User = "p2p_user";
    public static final String STR_P2P_Password = "P2P_PASSWORD_PLACEHOLDER";
    public static final String STR_P2P_Port = "8800";
    public static final String STR_P2P_DevicePort = "37777";

    /**
     * Despite its name, this returns only a loopback host literal from getIPAddress, never a full
     * URL. Any family outside the listed cases, for example 10, falls to the default branch and
     * gives ::1.
     */
    public static String STR_P2P_LoginUrl(int sockFamily) {
        LogDebug.i(TAG, "STR_P2P_LoginUrl() called with: sockFamily = [" + sockFamily + "]");
        // AF_INET (2) and unset families (-1, 0) resolve to the IPv4 loopback, anything else to IPv6
        switch (sockFamily) {
            case -1:
            case 0:
            case 2:
                return ConstantsRisco.getIPAddress(true);
            default:
                return ConstantsRisco.getIPAddress(false);
        }
    }

    //Camera
    public static final int
            CAMERA_TYPE_IP_CAM_ONVIF = 19
            , CAMERA_TYPE_IP_CAM = 20
            , CAMERA_TYPE_DAHUA = 21
            , CAMERA_TYPE_DAHUA_P2P = 22;

    /**
     * Weak references let the current Activity and listener be stored here without stopping them
     * from being garbage collected. Each getter returns null until its setter runs, and again once
     * the referent has been collected.
     */
    private static WeakReference<Activity> sWeakActivity;
    private static WeakReference<QuickButtonsEditListener> sWeakQuickButtonsEditListener;

    /**
     * Reads actionBarSize from the context's theme, truncated to whole pixels, and gives 0 when
     * the theme does not define it. recycle returns the pooled TypedArray after use.
     */
    public static int getActionBarSize(Context context) {
        TypedArray tv = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarSize = (int) tv.getDimension(0, 0);

        tv.recycle();

        return actionBarSize;
    }

    /**
     * Joins user and password with a colon, encodes the text as UTF-8, then applies Base64 with
     * NO_WRAP so no line break ends the value. For example, a and b give a:b, which encodes to
     * YTpi and is returned as Basic YTpi. A null argument is joined as the text null.
     */
    public static String getAuthorizationHeader(String userName, String password) throws UnsupportedEncodingException {
        final String USER_PASSWORD_SEPARATOR = ":";
        String auth = userName + USER_PASSWORD_SEPARATOR + password;
        byte[] encodedAuth = Base64.encode(auth.getBytes(STR_UTF_8), Base64.NO_WRAP);
        String authHeader = STR_Basic + STR_BLANK + new String(encodedAuth);

        return authHeader;
    }

    /**
     * The typeface is loaded on first use and then reused, so after the first call the assets
     * argument is ignored.
     */
    private static Typeface sTypefaceRobotoBold;

    public static Typeface getTypefaceRobotoBold(AssetManager assets) {
        if (sTypefaceRobotoBold == null) {
            sTypefaceRobotoBold = Typeface.createFromAsset(assets, "fonts/roboto_bold.ttf");
        }
        return sTypefaceRobotoBold;
    }

    /**
     * A message is replaced only when it is null, empty, or equal (ignoring case) to
     * R.string.unknown_error_message, and only while RGSystem reports the panel offline. Every
     * other message, including null while the panel is online, comes back unchanged.
     */
    public static String getPanelStatusError(Context context, String defaultMessage) {
        if (defaultMessage == null || defaultMessage.equals(STR_EMPTY) || defaultMessage.length() == 0) {
            if (!RGSystem.getInstance().isPanelOnline()) {
                defaultMessage = context.getResources().getString(R.string.panel_offline_error);
            }
        } else if (defaultMessage.equalsIgnoreCase(context.getResources().getString(R.string.unknown_error_message))) {
            if (!RGSystem.getInstance().isPanelOnline()) {
                defaultMessage = context.getResources().getString(R.string.panel_offline_error);
            }
        }

        return defaultMessage;
    }

    /**
     * Performs the same theme lookup as the Context overload. Passing a FragmentActivity selects
     * this overload at compile time.
     */
    public static int getActionBarSize(FragmentActivity activity) {
        TypedArray tv = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarSize = (int) tv.getDimension(0, 0);

        tv.recycle();

        return actionBarSize;
    }

    /**
     * Wraps each Alert, in order, as a non-footer item, then appends one footer item with a null
     * Alert. So n alerts give n + 1 items, and an empty list gives just the footer. A null list
     * throws NullPointerException in the loop.
     */
    public static ArrayList<NotificationListItemViewModel> convertNotificationListData(ArrayList<Alert> notificationList) {
        ArrayList<NotificationListItemViewModel> list = new ArrayList<NotificationListItemViewModel>();

        for (Alert notification : notificationList) {
            list.add(new NotificationListItemViewModel(notification, false));
        }

        //add footer
        list.add(new NotificationListItemViewModel(null, true));

        return list;
    }

    public static Activity getActivity() {
        if (sWeakActivity == null) {
            return null;
        } else {
            return sWeakActivity.get();
        }
    }

    /**
     * Each call replaces the previous reference, so passing null makes getActivity return null.
     */
    public static void setActivity(Activity activity) {
        sWeakActivity = new WeakReference<Activity>(activity);
    }

    public static QuickButtonsEditListener getQuickButtonsEditListener() {
        if (sWeakQuickButtonsEditListener == null) {
            return null;
        } else {
            return sWeakQuickButtonsEditListener.get();
        }
    }

    public static void setQuickButtonsEditListener(QuickButtonsEditListener quickButtonsEditListener) {
        sWeakQuickButtonsEditListener = new WeakReference<>(quickButtonsEditListener);
    }

    /**
     * Turns a count of seconds into minutes:seconds, with seconds padded to two digits and minutes
     * unbounded. For example, 125 splits into 2 and 5 and prints 2:05, while 3600 gives 60:00.
     */
    public static String formatExitDelay(int exitDelay) {
        int min = exitDelay / 60;
        int sec = exitDelay - (60 * min);

        String strSec = String.valueOf(sec);
        if (sec < 10) {
            strSec = "0" + strSec;
        }

        return min + ":" + strSec;
    }

    /**
     * Draws the drawable stretched to the given size onto a new ARGB_8888 bitmap. setBounds
     * changes the passed drawable's bounds, and they stay changed after return. Both sizes must be
     * positive, or createBitmap throws IllegalArgumentException.
     */
    public static Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);

        return mutableBitmap;
    }

    /**
     * Returns the loopback literal for the chosen address family, not an address of this device.
     */
    public static String getIPAddress(boolean useIPv4) {
        return useIPv4 ? "127.0.0.1" : "::1";
    }
}
