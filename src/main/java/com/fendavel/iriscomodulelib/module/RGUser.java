package com.fendavel.iriscomodulelib.module;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.federal.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.eltanix.wurequest.client.GetCustomerDetailsExResponse;
import com.eltanix.wurequest.client.MS;
import com.eltanix.wurequest.client.MSDSetting;
import com.eltanix.wurequest.client.SoapDate;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TCPLogRecord;
import com.eltanix.wurequest.client.TCustomerDetails;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.model.QuickButtonItem;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.iriscomodulelib.utils.ControlPanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class RGUser implements WURequestClientListener {

    private static RGUser USER;

    /**
     * These strings are storage keys; changing one loses access to values already saved under it.
     */
    private static final String KEY_PUSH_TYPE = "Settings.KEY_PUSH_TYPE";
    private static final String KEY_REGISTRATION_ID = "Settings.KEY_REGISTRATION_ID";
    private static final String KEY_PANEL_IMAGE = "Settings.KEY_PANEL_IMAGE";
    private static final String KEY_USER_NAME = "Settings.KEY_USER_NAME";
    private static final String KEY_PASSWORD = "Settings.KEY_PASSWORD";
    private static final String KEY_PANEL_ID = "Settings.KEY_PANEL_ID";
    private static final String KEY_VERSION_NUMBER = "Settings.KEY_VERSION_NUMBER";

    private static final String TAG = "RGUser";


    private Context context;

    private String userName;
    private String password;
    private String registrationId;
    private String languageCode;
    private TCustomerDetails userDetails;
    private String panelImage;
    private String pushType;
    private String mLocaleDefault;
    private String mLocaleDefaultLanguage;
    private boolean mIsLanguageChanged;
    private String panelID;

    // google cloud messaging (GCM)
    private GoogleCloudMessaging gcm;
    private final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private final int NUM_OF_GCM_REGISTER_ATTEMPTS = 3;
    private final int TIME_BETWEEN_GCM_REGISTER_ATTEMPTS = 10 * 1000;
    private int gcmRegistrationAttempts;
    private final int TIME_BETWEEN_REGISTERING_PANELS = 7 * 1000;

    private OnGCMRegistrationFailedListener registerListener;

    public interface OnGCMRegistrationFailedListener {
        void OnGCMRegistrationFailed(String error);
    }

    public enum PushType {
        /**
         * The string values are what is saved under KEY_PUSH_TYPE and compared in
         * getRegistrationIdForSending, so they must match the saved data.
         */
        JPUSH("jpush"),
        GCM("GCM");

        public String value;

        private PushType(String aValue) {
            value = aValue;
        }
    }

    private HashMap<Integer, ArrayList<QuickButtonItem>> mMapQuickButtonItems;

    private RGUser() {
        super();
        // initialize builds a new instance while USER is already set, so a second initialize call
        // throws. getInstance returns null until initialize runs.
        if (USER != null) {
            throw new IllegalStateException("Instance of user is already existed");
        }
        mMapQuickButtonItems = new HashMap<Integer, ArrayList<QuickButtonItem>>();
    }

    public static void initialize(Context context) {
        RGUser.USER = new RGUser();
        RGUser.USER.setContext(context);
    }

    /**
     * Get the instance of RGUser class
     *
     * @return instance
     */
    public static RGUser getInstance() {
        return RGUser.USER;
    }

    /**
     * Return language code if user requests localized data
     *
     * @return language code for the current default locale
     */
    public String getLanguageCode() {
        String locale = Locale.getDefault().toString();

        // The full locale string is matched first, e.g. "en_US" gives "en-us". If nothing matches,
        // the previously cached code is kept, and it may still be null.
        if (locale.equalsIgnoreCase(Locale.ENGLISH.toString()))
            languageCode = "en";
        else if (locale.equalsIgnoreCase(Locale.US.toString()))
            languageCode = "en-us";
        else if (locale.equalsIgnoreCase(Locale.GERMAN.toString()))
            languageCode = "de-de";
        else if (locale.equalsIgnoreCase("de_AT"))
            languageCode = "de-at";
        else if (locale.equalsIgnoreCase(Locale.UK.toString()))
            languageCode = "en-uk";
        else if (locale.equalsIgnoreCase(Locale.ITALIAN.toString()))
            languageCode = "it-it";
        else if (locale.equalsIgnoreCase(Locale.CHINESE.toString()))
            languageCode = "zh-cn";
        else if (locale.equalsIgnoreCase("en_AU"))
            languageCode = "en-au";

        String newLocaleDefaultLanguage = Locale.getDefault().getLanguage();
        // The language-only table is consulted only when no code exists yet or the language
        // differs from the last call, and it can override the first match. For "it_IT" the first
        // table finds nothing because Locale.ITALIAN is just "it", so this gives "it-it".
        if (languageCode == null || !newLocaleDefaultLanguage.equals(mLocaleDefaultLanguage)) {
            mLocaleDefaultLanguage = newLocaleDefaultLanguage;

            if (newLocaleDefaultLanguage.equalsIgnoreCase("es"))
                languageCode = "es";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("hr"))
                languageCode = "hr";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("de"))
                languageCode = locale.equalsIgnoreCase("de_AT") ? "de-at" : "de-de";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("es"))
                languageCode = "es-es";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("nb")
                    || newLocaleDefaultLanguage.equalsIgnoreCase("nn")
                    || newLocaleDefaultLanguage.equalsIgnoreCase("no"))
                languageCode = "no";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("pl"))
                languageCode = "pl";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("bg"))
                languageCode = "bg";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("cs"))
                languageCode = "cs-cz";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("it"))
                languageCode = "it-it";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("da"))
                languageCode = "da-dk";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("he")
                    || newLocaleDefaultLanguage.equalsIgnoreCase("iw"))
                languageCode = "he-il";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("fr"))
                languageCode = "fr-fr";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("nl"))
                languageCode = "nl-nl";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("pt"))
                languageCode = "pt-pt";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("ru"))
                languageCode = "ru-ru";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("sv"))
                languageCode = "sv";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("zh"))
                languageCode = "zh-cn";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("fi"))
                languageCode = "fi";
            else if (newLocaleDefaultLanguage.equalsIgnoreCase("th"))
                languageCode = "th";
        }

        return languageCode;
    }

    public void setLocaleDefault(String locale) {
        mLocaleDefault = locale;
    }

    /**
     * Returns true the first time the default locale differs from the stored one, including when
     * none was stored. Nothing in this class resets the flag, so after that it stays true.
     */
    public boolean getIsLangaugeChanged() {
        String currentLocale = Locale.getDefault().toString();
        if (!currentLocale.equals(mLocaleDefault))
        {
            mIsLanguageChanged = true;
            mLocaleDefault = currentLocale;
        }

        return mIsLanguageChanged;
    }

    /**
     * Check if user is able to login.
     *
     * @return TRUE if there an username, a password and a pin code, otherwise FALSE
     */
    public boolean canLogin() {
        String userName = getUserName();
        String password = getPassword();
        String pinCode = RGSystem.getInstance().getPinCode();
        // All three values, including the pin code held by RGSystem, must be non-null and
        // non-empty.
        return !(userName == null || userName.equals("")) && !(password == null || password.equals(""))
                && !(pinCode == null || pinCode.equals(""));
    }

    /**
     * Register to GCM service
     */
    public void registerToGCM() {
        gcmRegistrationAttempts = 1;
        gcm = GoogleCloudMessaging.getInstance(context);
        registerInBackground();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK.
     *
     * @return true if Google Play Services are available
     */
    public static boolean checkPlayServices(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        // Only SUCCESS counts; any other result, such as an update being required, is treated as
        // unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the push type in the application's shared preferences.
     */
    private void registerInBackground() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    String regid = gcm.register(SENDER_ID);
                    LogDebug.i(TAG, "regusterInBackground, regId=" + regid);
                    msg = "Device registered, registration ID=" + regid;

                    // Save the regid - no need to register again.
                    setRegistrationId(regid);

                    setPushType(RGUser.PushType.GCM.value);

                    // Send the registration ID to the server
                    sendRegistrationID();
                } catch (IOException ex) {
                    msg = ex.getMessage();

                    // Retries only when the message is SERVICE_NOT_AVAILABLE. Attempts start at 1
                    // in registerToGCM and retry while the count is at most 3, so there are up to
                    // four register calls, each retry after a 10 s sleep on the background thread.
                    // Any other IOException goes straight to onRequestFailed.
                    if (msg.equals("SERVICE_NOT_AVAILABLE") && gcmRegistrationAttempts <= NUM_OF_GCM_REGISTER_ATTEMPTS) {
                        try {
                            Thread.sleep(TIME_BETWEEN_GCM_REGISTER_ATTEMPTS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        gcmRegistrationAttempts++;

                        registerInBackground();
                    } else {
                        onRequestFailed(msg, null);
                    }
                }
                return msg;
            }

        }.execute(null, null, null);
    }

    /**
     * Send the new registration ID to iRisco cloud
     */
    public void sendRegistrationID() {
        WURequestClient client = new WURequestClient(getUserName(), getPassword(), RGSystem.getInstance().getElasURL());
        client.GetCustomerDetailsEx(getLanguageCode(), getRegistrationIdForSending(), null,
                RGSystem.getInstance().getPinCode(), "YOUR_APP_CODE", this);

        // Each panel is registered with its own credentials, one after another, sleeping 7 s after
        // each on the calling thread. With three panels this blocks for about 21 s, which is why
        // it is reached from doInBackground.
        MultiPanelManager multiPanelManager = new MultiPanelManager(context);
        ArrayList<ControlPanel> panels = multiPanelManager.getAllPanels();
        if (panels != null && panels.size() > 0) {
            for (ControlPanel controlPanel : panels) {
                client = new WURequestClient(controlPanel.getUsername(), controlPanel.getPassword(), RGSystem.getInstance().getElasURL());
                client.GetCustomerDetailsEx(getLanguageCode(), getRegistrationIdForSending(), null,
                        controlPanel.getPincode(), "YOUR_APP_CODE", this);
                try {
                    Thread.sleep(TIME_BETWEEN_REGISTERING_PANELS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Send the new registration ID to iRisco cloud + notification sound preferences
     */
    public void sendRegistrationID(String purpose) {
        WURequestClient client = new WURequestClient(getUserName(), getPassword(), RGSystem.getInstance().getElasURL());
        client.GetCustomerDetailsExNotificationSound(getLanguageCode(), getRegistrationIdForSending(), null,
                RGSystem.getInstance().getPinCode(), "YOUR_APP_CODE",
                purpose, this);
    }

    /**
     * Logout user from the application and clean the login data
     */
    public void logout() {
        // setPassword(null) deletes only the stored value and leaves the cached field unchanged,
        // so the field is cleared here as well. The user name and the stored registration id are
        // kept; only the in-memory registration id is dropped.
        if (!RGSystem.getInstance().isFalckDesign()) {
            // clear user details
            setPassword(null);
            this.password = null;
        }

        // User name and registration id should be saved
        this.registrationId = null;
        this.languageCode = null;
        this.userDetails = null;

        // clean control panel data
        this.panelImage = null;
    }

    /**
     * Compare two versions using standard versioning rules
     *
     * @param requiredVersion required version for comparison
     * @return true if apiVersion >= requiredVersion
     */
    public boolean isWUAPIGreaterOrEqualsThen(String requiredVersion) {
        // Parts are compared numerically, left to right. Examples: required "2.1" against API
        // "2.0.5" is false; "2" against "2.3" is true; "2.0.0" against "2.0" is true because extra
        // required parts equal to zero are ignored. A null argument, null details or null
        // ApiVersion gives false, and a non-numeric part throws NumberFormatException.
        if (requiredVersion != null && userDetails != null && userDetails.ApiVersion != null) {
            String[] requiredVersionArray = requiredVersion.split("\\.");
            String[] currentVersionArray = userDetails.ApiVersion.split("\\.");

            int minLength = Math.min(requiredVersionArray.length, currentVersionArray.length);

            for (int i = 0; i < minLength; i++) {
                int requiredVersionPart = Integer.parseInt(requiredVersionArray[i]);
                int currentVersionPart = Integer.parseInt(currentVersionArray[i]);

                if (requiredVersionPart > currentVersionPart) {
                    return false;
                } else if (requiredVersionPart < currentVersionPart) {
                    return true;
                }
            }

            if (requiredVersionArray.length > currentVersionArray.length) {
                for (int i = currentVersionArray.length; i < requiredVersionArray.length; i++) {
                    if (Integer.parseInt(requiredVersionArray[i]) != 0)
                        return false;
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Get the username
     *
     * @return user name
     */
    public String getUserName() {
        if (userName != null) {
            return userName;
        }

        // One-time move of a value from the shared preference key into per-panel storage; the old
        // key is deleted so the move happens only once. The result is then always read from
        // per-panel storage. A null result is not cached, so it is looked up again on every call.
        userName = DataStorageManager.getFromSharedPreferences(context, KEY_USER_NAME);
        DataStorageManager dataStorageManager = new DataStorageManager(context);
        if (userName != null) {
            DataStorageManager.deleteFromSharedPreferences(context, KEY_USER_NAME);
            dataStorageManager.saveCurentPanelData(KEY_USER_NAME, userName);
        }

        userName = dataStorageManager.getCurentPanelData(KEY_USER_NAME);
        return userName;
    }

    /**
     * Set the username. If user_name is empty or null, the user name will be deleted
     *
     * @param name new user name
     */
    public void setUserName(String name) {
        DataStorageManager dataStorageManager = new DataStorageManager(context);
        // A null or empty name deletes the stored value but leaves the cached one in place.
        if (name == null || name.length() == 0) {
            dataStorageManager.deleteCurentPanelData(KEY_USER_NAME);
        } else {
            if (dataStorageManager.saveCurentPanelData(KEY_USER_NAME, name)) {
                userName = name;
            }
        }
    }

    /**
     * Return user password
     *
     * @return user password
     */
    public String getPassword() {
        if (password != null) {
            return password;
        }

        // Same move as for the user name: the password leaves the shared preference key for
        // per-panel storage, and a null result is looked up again on every call.
        password = DataStorageManager.getFromSharedPreferences(context, KEY_PASSWORD);
        DataStorageManager dataStorageManager = new DataStorageManager(context);
        if (password != null) {
            DataStorageManager.deleteFromSharedPreferences(context, KEY_PASSWORD);
            dataStorageManager.saveCurentPanelData(KEY_PASSWORD, password);
        }

        password = dataStorageManager.getCurentPanelData(KEY_PASSWORD);
        return password;
    }

    /**
     * Set a new password
     *
     * @param password password string
     */
    public void setPassword(String password) {
        DataStorageManager dataStorageManager = new DataStorageManager(context);
        if (password == null || password.length() == 0) {
            dataStorageManager.deleteCurentPanelData(KEY_PASSWORD);
        } else {
            if (dataStorageManager.saveCurentPanelData(KEY_PASSWORD, password)) {
                this.password = password;
            }
        }
    }

    private String getPlainRegistrationId() {
        return DataStorageManager.getFromSharedPreferences(context, KEY_REGISTRATION_ID);
    }

    /**
     * Set a new registration id
     *
     * @param id new registration id
     */
    public void setRegistrationId(String id) {
        // The cached id changes only if the save succeeds.
        if (DataStorageManager.saveToSharedPreferences(context, KEY_REGISTRATION_ID, id)) {
            this.registrationId = id;
        }
    }

    /**
     * Set the registration id to DB as a part of migration
     *
     * @param id      new registration id
     * @param context context from which this method is called
     */
    public static boolean setRegistrationIdDB(String id, Context context) {
        // Static so that migration code can write the id before an instance exists.
        return DataStorageManager.saveToSharedPreferences(context, KEY_REGISTRATION_ID, id);
    }

    /**
     * Get cannonical registration id for sending to iRisco server
     *
     * @return cannonical registration id
     */
    public String getRegistrationIdForSending() {
        // Check which push type is used in the application
        String plainRegistrationId = getPlainRegistrationId();

        // An id stored with no push type is treated as GCM, and that type is persisted so later
        // calls skip this step.
        if (getPushType() == null && plainRegistrationId != null && plainRegistrationId.length() > 0) {
            this.setPushType(PushType.GCM.value);
        }

        // Example: id "abc" with type GCM gives "gcm:abc"; with any other type it gives "jp:abc",
        // and an empty id gets no "jp:" prefix. With no push type the result is null.
        if (getPushType() != null) {
            if (getPushType().equals(PushType.GCM.value)) {
                plainRegistrationId = "gcm:" + plainRegistrationId;
            } else {
                if (plainRegistrationId != null && plainRegistrationId.length() > 0) {
                    plainRegistrationId = "jp:" + plainRegistrationId;
                }
            }
        } else {
            plainRegistrationId = null;
        }

        LogDebug.i(TAG, "getRegistrationIdForSending, regId=" + plainRegistrationId);

        return plainRegistrationId;
    }

    /**
     * Get cached user details
     *
     * @return user details
     */
    public TCustomerDetails getUserDetails() {
        return userDetails;
    }

    /**
     * Set user details for cache purposes
     *
     * @param userDetails user details
     */
    public void setUserDetails(TCustomerDetails userDetails) {
        // Null details store "" rather than null, so getPanelID then returns "" instead of falling
        // back to the user name.
        if (userDetails != null) {
            setPanelID(userDetails.CPLoginID);
        } else {
            setPanelID("");
        }
        this.userDetails = userDetails;
    }

    /**
     * Get context
     *
     * @return a context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Set context. Only for storing context object.
     *
     * @param context a new context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setRegisterListener(OnGCMRegistrationFailedListener registerListener) {
        this.registerListener = registerListener;
    }

    @Override
    public void onRequestDone(Object response) {
        // Dropped so that the next registration fetches a fresh GoogleCloudMessaging instance.
        gcm = null;

        // Only GetCustomerDetailsEx responses are checked; a server error code is turned into a
        // message and reported through the failure path.
        if (response instanceof GetCustomerDetailsExResponse) {
            GetCustomerDetailsExResponse _response = (GetCustomerDetailsExResponse) response;
            TASError.TASErrorCode errorCode = _response.GetCustomerDetailsExResult.code;
            if (errorCode != TASError.TASErrorCode.ASNoError) {
                String error = GeneralMethods.stringFromTASError(context, errorCode);
                onRequestFailed(error, null);
            }
        }
    }

    @Override
    public void onRequestFailed(String error, Object tag) {
        gcm = null;

        if (error == null)
            error = context.getString(R.string.unknown_error_message);
        error = context.getString(R.string.push_registration_error, error);

        // The listener is notified at most once and then cleared. With several panels, only the
        // first failure reaches it.
        if (registerListener != null) {
            registerListener.OnGCMRegistrationFailed(error);
            registerListener = null;
        }
    }

    /**
     * Get filename from the panel image
     *
     * @return panel image
     */
    public String getPanelImage() {
        if (panelImage != null) {
            return panelImage;
        }

        panelImage = DataStorageManager.getFromSharedPreferences(context, KEY_PANEL_IMAGE);
        return panelImage;
    }

    /**
     * Set new panel image filename
     *
     * @param panelImage panel image filename
     */
    public void setPanelImage(String panelImage) {
        if (DataStorageManager.saveToSharedPreferences(context, KEY_PANEL_IMAGE, panelImage)) {
            this.panelImage = panelImage;
        }
    }

    /**
     * Get the name of notification service we use in the application
     *
     * @return the name of push notification service
     */
    public String getPushType() {
        // Always read from preferences, unlike the other getters, so a value written by
        // setPushTypeDB is picked up at once.
        pushType = DataStorageManager.getFromSharedPreferences(context, KEY_PUSH_TYPE);
        return pushType;
    }

    /**
     * Set push notification type (name)
     *
     * @param type push notification type. Possible values: GCM, jpush
     */
    public void setPushType(String type) {
        if (DataStorageManager.saveToSharedPreferences(context, KEY_PUSH_TYPE, type)) {
            this.pushType = type;
        }
    }

    /**
     * Set the push type to DB as a part of migration
     *
     * @param type    new push type
     * @param context context from which this method is called
     */
    public static boolean setPushTypeDB(String type, Context context) {
        // Static for the same reason as setRegistrationIdDB.
        return DataStorageManager.saveToSharedPreferences(context, KEY_PUSH_TYPE, type);
    }

    /**
     * Get panel id for GCM. If we cannot find panel id, the username will be returned
     *
     * @return panel ID
     */
    public String getPanelID() {
        if (panelID != null) {
            return panelID;
        }

        // The fallback to the user name is used only when no panel id was ever stored, and it is
        // not saved.
        panelID = DataStorageManager.getFromSharedPreferences(context, KEY_PANEL_ID);
        if (panelID == null) {
            panelID = RGUser.getInstance().getUserName();
        }
        return panelID;
    }

    /**
     * Set the panel id. It is used for receiving GCM notifications.
     * If it is not set, username will be used instead.
     *
     * @param panelID panel id for GCM
     */
    public void setPanelID(String panelID) {
        if (DataStorageManager.saveToSharedPreferences(context, KEY_PANEL_ID, panelID)) {
            this.panelID = panelID;
        }
    }

    /**
     * Check if MSD is expired in the record sent by the server
     *
     * @param tcpLogRecord a log record
     * @return a flag to notify if MSD is expired
     */
    public boolean isMSDExpiered(TCPLogRecord tcpLogRecord) {
        SoapDate soapDate = tcpLogRecord.MSD.MSDTTL;
        Calendar msdTTLCal = new GregorianCalendar();
        msdTTLCal.setTime(soapDate);

        Calendar cal = Calendar.getInstance();
        // Moves "now" back by the local UTC offset before comparing it with the TTL. At UTC+2 the
        // offset is 7,200,000 ms, so the check uses the current instant minus two hours.
        int utcOffset = cal.getTimeZone().getOffset(cal.getTime().getTime());

        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        utcCal.setTime(cal.getTime());
        utcCal.add(Calendar.MILLISECOND, -utcOffset);
        boolean isMSDExpired = msdTTLCal.before(utcCal);

        Log.d(TAG, "Cal to check now: " + utcCal.getTime().toString());
        Log.d(TAG, "Cal to check ex: " + msdTTLCal.getTime().toString());

        // This mutates the caller's record: an expired MSD is removed from it.
        if (isMSDExpired) {
            tcpLogRecord.MSD = null;
        }

        return isMSDExpired;
    }

    /**
     * Get the first MS On Demand setting from the assigned MS in the user details
     *
     * @return MS OnDemand settings
     */
    public MSDSetting getMSOnDemandSetting() {
        // Returns the On Demand settings of the first assigned MS that has any, or null.
        if (userDetails != null && userDetails.AssignedMS != null && userDetails.AssignedMS.size() > 0) {
            for (int i = 0; i < userDetails.AssignedMS.size(); ++i) {
                MS monitoringStation = userDetails.AssignedMS.get(i);
                if (monitoringStation.OnDemand != null) {
                    return monitoringStation.OnDemand;
                }
            }
        }
        return null;
    }

    /**
     * Set On Demand settings for the first MS that has them
     *
     * @param settings new settings
     */
    public void setMSOnDemandSetting(MSDSetting settings) {
        // Replaces the settings of the first MS that has any. Nothing is assigned when none has
        // them, and passing null makes the next lookup move on to the following MS.
        if (userDetails != null && userDetails.AssignedMS != null && userDetails.AssignedMS.size() > 0) {
            for (int i = 0; i < userDetails.AssignedMS.size(); ++i) {
                MS monitoringStation = userDetails.AssignedMS.get(i);
                if (monitoringStation.OnDemand != null) {
                    monitoringStation.OnDemand = settings;
                    return;
                }
            }
        }
    }

    public HashMap<Integer, ArrayList<QuickButtonItem>> getQuickButtonItems() {
        return mMapQuickButtonItems;
    }

    /**
     * The constructor's map is replaced; the setter by type puts into whatever map is set here.
     */
    public void setQuickButtonItems(HashMap<Integer, ArrayList<QuickButtonItem>> mMapQuickButtonItems) {
        this.mMapQuickButtonItems = mMapQuickButtonItems;
    }

    public void setQuickButtonItems(int type, ArrayList<QuickButtonItem> quickButtonItems) {
        this.mMapQuickButtonItems.put(type, quickButtonItems);
    }

    public ArrayList<QuickButtonItem> getQuickButtonItems(int type) {
        // A missing type yields a new empty list that is not put in the map, so items added to it
        // are not kept.
        ArrayList<QuickButtonItem> quickButtonItems = this.mMapQuickButtonItems.get(type);
        if (quickButtonItems == null)
            quickButtonItems = new ArrayList<QuickButtonItem>();

        return quickButtonItems;
    }
}
