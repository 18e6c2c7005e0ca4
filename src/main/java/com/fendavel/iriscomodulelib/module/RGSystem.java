/*
 * Keeps one in-memory model of a panel's state and loads it from the web service through a chain
 * of asynchronous requests. The state covers zones, partitions, devices, users, cameras, the event
 * log and alerts. initialize creates the single instance, and loadInitialSystemData sends the
 * first status request. onRequestDone handles each reply by its type, stores its data and sends
 * the next request, until the allowed-options reply starts the periodic refresh and tells the
 * listener the data is loaded. Setters that take status replies rebuild derived state, such as the
 * overall status code and the exit-delay expiry times, and announce changes with broadcast
 * intents. Settings such as the PIN code, service URL and phone numbers are cached in fields, read
 * lazily from persistent storage, and wiped by logout or a failed load.
 */
package com.fendavel.iriscomodulelib.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.federal.R;
import com.eltanix.wurequest.client.Alert;
import com.eltanix.wurequest.client.ArrayOfAlert;
import com.eltanix.wurequest.client.ArrayOfDesignFile;
import com.eltanix.wurequest.client.ArrayOfTCPCamera;
import com.eltanix.wurequest.client.ArrayOfTCPLogRecord;
import com.eltanix.wurequest.client.CPOfflineData;
import com.eltanix.wurequest.client.ExtendedCPStatus;
import com.eltanix.wurequest.client.GetAlertsResponse;
import com.eltanix.wurequest.client.GetCPEventLogExWithPagingResponse;
import com.eltanix.wurequest.client.GetCPOfflineStateAndLogExResponse;
import com.eltanix.wurequest.client.GetCPStateResponse;
import com.eltanix.wurequest.client.GetCustomerDetailsExResponse;
import com.eltanix.wurequest.client.GetIPCamerasResponse;
import com.eltanix.wurequest.client.GroupState;
import com.eltanix.wurequest.client.GroupStsOrCtrl;
import com.eltanix.wurequest.client.PartAlarmState;
import com.eltanix.wurequest.client.PartArmState;
import com.eltanix.wurequest.client.PartReadyState;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.SoapDate;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TASError.TASErrorCode;
import com.eltanix.wurequest.client.TCPCamera;
import com.eltanix.wurequest.client.TCPDevCol;
import com.eltanix.wurequest.client.TCPDevice;
import com.eltanix.wurequest.client.TCPLogRecord;
import com.eltanix.wurequest.client.TCPUser;
import com.eltanix.wurequest.client.TCPZone;
import com.eltanix.wurequest.client.TCustomerDetails;
import com.eltanix.wurequest.client.TELAllowedOptions;
import com.eltanix.wurequest.client.THADevice;
import com.eltanix.wurequest.client.TSysStatus;
import com.eltanix.wurequest.client.TZStatus;
import com.eltanix.wurequest.client.TZoneType;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.eltanix.wurequest.client.__GetELAllowedOptionsResponse;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.connection.UnifiedDesignFileDownloader;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implements both the web-service listener and the design-file download listener, so every
 * asynchronous reply in the load chain, and the result of a design-file update, comes back to this
 * one object.
 */
public final class RGSystem implements WURequestClientListener, UnifiedDesignFileDownloader.UnifiedDesignFileDownloaderListener {

    private static final String TAG = "RGSystem";
    /**
     * Key in mMapExitDelays that replaces a partition ID when a status reply lists zero partitions
     * and the delay is reported for the whole system.
     */
    public static final int KEY_EXITDELAY_SYSTEM = -1;
    //keys
    private static final String KEY_SERVICE_URL = "Settings.KEY_SERVICE_URL";
    /**
     * Storage keys: the PIN code is moved from global preferences to per-panel storage on first
     * read, while the police and ARC numbers stay in shared preferences.
     */
    private static final String KEY_PIN_CODE = "Settings.KEY_PIN_CODE";
    private static final String KEY_POLICE_NUMBER = "Settings.KEY_POLICE_NUMBER";
    private static final String KEY_ARC_NUMBER = "Settings.KEY_ARC_NUMBER";
    // settings
    private final static int MINUTES_BETWEEN_PIN_CODE_ENTER = 5;
    /**
     * Page size requested for the first event-log page during the initial load, at offset 0.
     */
    public static final int NUM_OF_EVENTS_FOR_LOAD = 100;
    public static final String DETECTORS_STATUS_CHANGED_BROADCAST = "risco.detectors.broadcast";
    public static final String SYSTEM_STATUS_CHANGED_BROADCAST = "risco.system.status.broadcast";
    public static final String QUICK_BUTTONS_BROADCAST = "risco.quickbuttons";
    public static final String NOTIFICATION_MESSAGE_BROADCAST = "risco.multi.panel.message";
    public static final String EVENT_LOG_BROADCAST = "risco.eventlog.bradcast";
    public static final String ALARM_ACTIVATED_BROADCAST = "risco.alarm.activated";
    public static final String IP_CAMERAS_UPDATE_BROADCAST = "risco.ipcameras.updated";
    /**
     * Singleton reference; it stays null until initialize runs, so getInstance returns null before
     * that.
     */
    private static RGSystem SYSTEM = null;
    private Context context;
    /**
     * These flags are set once in initialize from the build's DESIGN value and the package name;
     * setUnifiedDesign and setMyelasDesign can overwrite two of them later.
     */
    private boolean isUnifiedDesign = false;
    private boolean isFalckDesign = false;
    private boolean isMyelasDesign = false;
    private boolean isColoredDesign = false;
    private boolean isFeenstraDesign = false;
    private boolean isPlanaFabregaDesign = false;
    private boolean isG4SDenmarkDesign = false;
    //system
    private ArrayList<THADevice> devices;
    /**
     * Last full status reply; assignSystemStatusCode and the status-derived getters read ECReply
     * from it.
     */
    private ExtendedCPStatus systemStatus;
    private ArrayList<TCPZone> zones;
    private ArrayList<Alert> userAlerts;
    private String elasURL;
    private ArrayList<PartStsOrCtrl> partitions;
    private ArrayList<TCPLogRecord> eventLog;
    /**
     * Guards only swaps of the cameras reference. It is created in initialize, so every camera
     * accessor needs initialize to have run first.
     */
    private ReentrantReadWriteLock camerasLock;
    private ArrayList<TCPCamera> cameras;
    /**
     * Lazily loaded from storage; keys are the user name followed by the alert ID, so several
     * users' images can share one table.
     */
    private Hashtable<String, Uri> alertImeges;
    private TELAllowedOptions allowedOptions;
    /**
     * Starts true and becomes false once the stored log holds at least the server's total count;
     * only clearData sets it back to true.
     */
    private boolean hasMoreLogRecordsOnServer;
    private Date lastStatusUpdate;
    /**
     * True when lastStatusUpdate came from the panel's last-connected time in an offline reply,
     * and false when it came from the local clock in setSystemStatus.
     */
    private boolean mIsLastStatusUpdateTimeUtc;
    private boolean isOnline;
    /**
     * Non-null only while an initial load is running; it is cleared when the load completes or
     * fails, and replies that arrive while it is null only update state.
     */
    private OnSystemReadyListener sysReadyListener;
    private String defaultElasUrl;
    private String pendingMessage;
    private String pendingPanel;
    /**
     * Priority used when a notification carries none, or one that does not parse.
     */
    private int pendingEventPriority = 2;
    //settings vars
    private String pinCode;
    private String policeNumer;
    private String ARCNumer;
    private String defaultPoliceNumber;
    private Date lastPinCodeEnterTime;
    private SystemRefreshManager refreshManager;
    private SystemStatusCode systemStatusCode;
    private ArrayList<TCPDevCol> devCollection;
    private ArrayList<TCPUser> users;
    /**
     * Maps a partition ID, or KEY_EXITDELAY_SYSTEM, to the absolute time in milliseconds at which
     * that exit delay ends.
     */
    private HashMap<Integer, Long> mMapExitDelays;
    private HAManager haManager;

    /**
     * Can be instantiated only once.
     */
    private RGSystem() {
        // initialize assigns SYSTEM only after this constructor returns, so a second call to
        // initialize reaches this check with SYSTEM already set and throws.
        if (SYSTEM != null) {
            throw new IllegalStateException("Instance of user is already existed");
        }
        mMapExitDelays = new HashMap<>();
    }

    public static RGSystem getInstance() {
        return SYSTEM;
    }

    /**
     * Must run before any other use: it sets the context that broadcasts and storage depend on,
     * and it creates the cameras lock and the HAManager. A package name that appears in both of
     * the first two checks gets both isMyelasDesign and isColoredDesign.
     */
    public static void initialize(Context context, String defaultElasUrl, String defaultPoliceNumber) {
        SYSTEM = new RGSystem();
        // Returns an empty string when BuildConfig has no DESIGN field, which leaves all three
        // design flags false.
        String design = getDesignBuildConfigValue();
        SYSTEM.isUnifiedDesign = design.equals("unified");
        SYSTEM.isFalckDesign = design.equals("falck");
        SYSTEM.isG4SDenmarkDesign = design.equals("g4s_denmark");
        String packageName = context.getPackageName();
        if (packageName.equals("com.homeguard") || packageName.equals("com.myelas")
                || packageName.equals("com.fendavel.planafabrega") || packageName.equals("com.fendavel.g4sdenmark")
                || packageName.equals("com.fendavel.stanleysecurity.stanleysafe")) {
            SYSTEM.isMyelasDesign = true;
        }
        if (packageName.equals("com.fendavel.g4sdenmark") || packageName.equals("com.fendavel.stanleysecurity.stanleysafe")
                || packageName.equals("com.fendavel.networksecurity")) {
            SYSTEM.isColoredDesign = true;
        }
        if (packageName.equals("com.fendavel.feenstra") || packageName.equals("com.fendavel.feenstra.beveiliging")) {
            SYSTEM.isColoredDesign = true;
            SYSTEM.isFeenstraDesign = true;
        }
        SYSTEM.setContext(context);
        SYSTEM.hasMoreLogRecordsOnServer = true;
        SYSTEM.defaultElasUrl = defaultElasUrl;
        SYSTEM.defaultPoliceNumber = defaultPoliceNumber;
        SYSTEM.camerasLock = new ReentrantReadWriteLock();
        SYSTEM.haManager = new HAManager(context);
    }

    /**
     * Reads a public static field of the app's BuildConfig class by reflection, which is why get
     * takes null. Any failure, such as a missing class or field, is logged and turns into null.
     */
    public static Object getBuildConfigValue(String fieldName) {
        try {
            Class<?> clazz = Class.forName("com.fendavel.irisco.BuildConfig");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public static String getDesignBuildConfigValue() {
        Object design = getBuildConfigValue("DESIGN");
        if (design == null) {
            //default in case the BuildConfig don't have a DESIGN field
            return "";
        } else {
            return design.toString();
        }
    }

    /**
     * Starts the load chain described in onRequestDone. The listener is stored first so that later
     * replies know a load is in progress. The PIN is taken from the cached field rather than from
     * getPinCode.
     */
    public void loadInitialSystemData(OnSystemReadyListener listener) {
        this.sysReadyListener = listener;
        RGUser user = RGUser.getInstance();
        WURequestClient client = new WURequestClient(user.getUserName(), user.getPassword(), getElasURL());
        client.GetCPState(this.pinCode, this);
    }

    @Override
    public void onRequestDone(Object response) {
        if (response instanceof GetCPStateResponse) {
            // get system status answered
            GetCPStateResponse getCPStateRes = (GetCPStateResponse) response;
            TASError.TASErrorCode result = getCPStateRes.GetCPStateResult.code;
            // Reset before the result is checked, so every outcome except ASNoError leaves the
            // panel marked offline.
            isOnline = false;
            if (result == TASError.TASErrorCode.ASNoError) {
                isOnline = true;
                this.setSystemStateAfterGetCPState(getCPStateRes.Rep);
                // The next request goes out only during an initial load; a GetCPState reply
                // outside a load just refreshes the stored state.
                if (this.sysReadyListener != null) {
                    //get customer details
                    RGUser user = RGUser.getInstance();
                    WURequestClient client = new WURequestClient(user.getUserName(), user.getPassword(), getElasURL());
                    client.GetCustomerDetailsEx(
                            user.getLanguageCode(), //lang
                            user.getRegistrationIdForSending(),  //RegistrationID
                            null, //NotificationData
                            pinCode,
                            "YOUR_COMPANY_ID", this);
                }
            } else if (result == TASError.TASErrorCode.ASCPNeverConnected) {
                //set the system state to empty lists ans start a regular refresh
                this.systemStatus = null;
                // With no status there are no exit delays to count down. Unlike the success
                // branch, this one asks for customer details even when no load is in progress.
                mMapExitDelays.clear();
                //get customer details
                RGUser user = RGUser.getInstance();
                WURequestClient client = new WURequestClient(user.getUserName(), user.getPassword(), getElasURL());
                client.GetCustomerDetailsEx(
                        user.getLanguageCode(), //lang
                        user.getRegistrationIdForSending(), //RegistrationID
                        null, //NotificationData
                        pinCode,
                        "YOUR_COMPANY_ID", this);
            } else if (result == TASError.TASErrorCode.ASCPLostConnection) {
                //system is offline, get offline data
                SoapDate soapDate = new SoapDate();
                // A time of zero, the Unix epoch, is passed as the starting date of the offline
                // state and log request.
                soapDate.setTime(new Date(0).getTime());
                WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(),
                        RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
                client.GetCPOfflineStateAndLogEx(RGUser.getInstance().getLanguageCode(),  //Language
                        RGSystem.getInstance().getPinCode(),
                        soapDate, this);
            } else {
                // Every other code becomes a user-facing error string, reported with retry set to
                // true.
                this.announceOnSystemError(GeneralMethods.stringFromTASError(context, result), true);
            }
        } else if (response instanceof GetCPOfflineStateAndLogExResponse) {
            GetCPOfflineStateAndLogExResponse getCPOfflineStateAndLogExRes = (GetCPOfflineStateAndLogExResponse) response;
            TASErrorCode result = getCPOfflineStateAndLogExRes.GetCPOfflineStateAndLogExResult.code;
            // ASCPOfflineResponse is handled as a success, because the reply still carries the
            // state the panel last reported.
            if (result == TASErrorCode.ASNoError || result == TASErrorCode.ASCPOfflineResponse) {
                //set new offline state
                CPOfflineData offlineData = getCPOfflineStateAndLogExRes.OfflineData;
                // isOnline is still false from the GetCPState branch, so setSystemStatus does not
                // stamp the local time. The line below then stores the panel's last-connected
                // time, which is why it must come after this call.
                this.setSystemStateAfterGetCPState(offlineData.OfflineStatus);
                this.setLastStatusUpdate(offlineData.CPLastConnected);
                this.mIsLastStatusUpdateTimeUtc = true;
                //set offline log records
                ArrayOfTCPLogRecord offlineLog = offlineData.OfflineLog;
                if (offlineLog != null) {
                    // The list's own size is passed as the server total, so with isFirstPart
                    // false, hasMoreLogRecordsOnServer becomes false as soon as the stored log
                    // holds at least that many records.
                    this.addEventLogRecords(offlineLog, offlineLog.size(), false);
                }
                if (this.sysReadyListener != null) {
                    //get customer details
                    RGUser user = RGUser.getInstance();
                    WURequestClient client = new WURequestClient(user.getUserName(), user.getPassword(), RGSystem.getInstance().getElasURL());
                    client.GetCustomerDetailsEx(
                            user.getLanguageCode(), //lang
                            user.getRegistrationIdForSending(), //RegistrationID
                            null, //NotificationData
                            pinCode,
                            "YOUR_COMPANY_ID", this);
                }
            } else {
                this.announceOnSystemError(GeneralMethods.stringFromTASError(context, result), true);
            }
        } else if (response instanceof GetCustomerDetailsExResponse) {
            GetCustomerDetailsExResponse getCustomerDetailsExRes = (GetCustomerDetailsExResponse) response;
            TASErrorCode result = getCustomerDetailsExRes.GetCustomerDetailsExResult.code;
            if (result == TASErrorCode.ASNoError) {
                TCustomerDetails details = getCustomerDetailsExRes.details;
                //refresh system camera's list
                this.setCameras(details.Cameras);
                RGUser.getInstance().setUserDetails(details);
                // For the unified design the download runs asynchronously, and onFilesUpdated
                // reports the basic load later instead of the call at the end of this branch.
                if (isUnifiedDesign()) {
                    ArrayOfDesignFile unifiedFiles = getCustomerDetailsExRes.details.UnifiedDesign;
                    UnifiedDesignFileDownloader unifiedFilesDownloadAdapter = new UnifiedDesignFileDownloader(context, this);
                    unifiedFilesDownloadAdapter.updateUnifiedFiles(unifiedFiles);

                }
                // Online panels fetch the first log page next. Offline panels already received
                // their log with the offline state, so they go straight to alerts. When
                // systemStatus is null, as after ASCPNeverConnected, no further request is sent
                // from here.
                if (this.isPanelOnline()) {
                    //get event log
                    SoapDate soapDate = new SoapDate();
                    soapDate.setTime(new Date(0).getTime());
                    WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(),
                            RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
                    // Offset 0 and NUM_OF_EVENTS_FOR_LOAD records, from the epoch date onward.
                    client.GetCPEventLogExWithPaging(RGSystem.getInstance().getPinCode(),
                            RGUser.getInstance().getLanguageCode(), soapDate, 0, NUM_OF_EVENTS_FOR_LOAD, this);
                } else {
                    //refresh Alerts
                    if (this.systemStatus != null) {
                        WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(),
                                RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
                        client.GetAlerts(this);
                    }
                }
            } else {
                this.announceOnSystemError(GeneralMethods.stringFromTASError(context, result), true);
            }
            // After an error, announceOnSystemError has already nulled the listener through
            // clearData, so this returns. On success, non-unified designs report the basic load
            // here.
            if (this.isUnifiedDesign() || this.sysReadyListener == null) {
                return;
            }
            this.sysReadyListener.onBasicDataLoad();
        } else if (response instanceof GetCPEventLogExWithPagingResponse) {
            GetCPEventLogExWithPagingResponse getCPEventLogExWithPagingRes = (GetCPEventLogExWithPagingResponse) response;
            TASErrorCode result = getCPEventLogExWithPagingRes.GetCPEventLogExWithPagingResult.code;
            if (result == TASErrorCode.ASNoError) {
                //add paged log records
                this.addEventLogRecords(getCPEventLogExWithPagingRes.Records, getCPEventLogExWithPagingRes.totalCount, false);
                // A log page requested outside the initial load only adds records and stops here.
                if (this.sysReadyListener != null) {
                    //get system alerts
                    WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(),
                            RGUser.getInstance().getPassword(), getElasURL());
                    client.GetAlerts(this);
                }
            } else {
                this.announceOnSystemError(GeneralMethods.stringFromTASError(context, result), true);
            }
        } else if (response instanceof GetAlertsResponse) {
            GetAlertsResponse getAlertsRes = (GetAlertsResponse) response;
            TASErrorCode result = getAlertsRes.GetAlertsResult.code;
            if (result == TASErrorCode.ASNoError) {
                //set new alerts
                this.setUserAlerts(getAlertsRes.alerts);
                //get allowed event log options
                WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(),
                        RGUser.getInstance().getPassword(), getElasURL());
                // Last request of the chain; its reply is handled by the
                // __GetELAllowedOptionsResponse branch.
                client.__GetELAllowedOptions(this);
            } else {
                this.announceOnSystemError(GeneralMethods.stringFromTASError(context, result), true);
            }
        } else if (response instanceof __GetELAllowedOptionsResponse) {
            // we are done loading the data. check for refresh.
            __GetELAllowedOptionsResponse getELAllowedOptionsRes = (__GetELAllowedOptionsResponse) response;
            // This reply's result code is not checked; whatever options object it carries is
            // stored.
            this.setAllowedOptions(getELAllowedOptionsRes.__GetELAllowedOptionsResult);
            // startAutoStatusRefresh reuses an existing refresh manager, so this call starts the
            // refresh on it again rather than creating a second manager.
            this.startAutoStatusRefresh();
            if (this.sysReadyListener != null) {
                this.sysReadyListener.onSystemDataLoad();
                // Clearing the listener ends the load, so later replies only update state instead
                // of continuing the chain.
                this.sysReadyListener = null;
            }
        } else if (response instanceof GetIPCamerasResponse) {
            GetIPCamerasResponse getIPCamerasResponse = (GetIPCamerasResponse) response;
            TASErrorCode result = getIPCamerasResponse.GetIPCamerasResult.code;
            // A failed camera refresh is ignored: no broadcast and no error.
            if (result == TASErrorCode.ASNoError) {
                this.setCameras(getIPCamerasResponse.Cameras);
                Intent intent = new Intent();
                intent.setAction(IP_CAMERAS_UPDATE_BROADCAST);
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onRequestFailed(String message, Object response) {
        // A null message, which announceOnSystemError treats as a timeout, is passed through
        // unchanged.
        this.announceOnSystemError(message, true);
    }

    @Override
    public void onFilesUpdated() {
        // Reached after the unified design files are downloaded; this is the unified design's
        // basic-load signal, sent in place of the one in the customer-details branch.
        if (this.sysReadyListener != null) {
            this.sysReadyListener.onBasicDataLoad();
        }
    }

    @Override
    public void onUpdateFiled(String errorMessage) {
        // A failed design-file update fails the whole initial load.
        this.announceOnSystemError(errorMessage, true);
    }

    /**
     * Must be called when system data retrieval error occurs
     *
     * @param errorMessage String description of error
     * @param retry true if retry
     */
    private void announceOnSystemError(String errorMessage, boolean retry) {
        LogDebug.i(TAG, "announceOnSystemError, error=" + errorMessage);
        // Errors outside an initial load are only logged. During a load the listener is told
        // first, and then all cached data, the listener included, is cleared.
        if (this.sysReadyListener != null) {
            if (errorMessage == null) {
                // in this case the request for the system state timed out
                errorMessage = context.getString(R.string.request_timed_out);
            }
            this.sysReadyListener.onSystemDataLoadFailed(errorMessage, retry);
            // Runs after the callback, so the listener still sees the error, but it then loses the
            // cached PIN and URL along with the panel data.
            this.clearData();
        }
    }

    /**
     * Insert all getCPState fields to application properties
     *
     * @param extendedCPStatus
     */
    public synchronized void setSystemStateAfterGetCPState(ExtendedCPStatus extendedCPStatus) {
        if (extendedCPStatus == null || extendedCPStatus.ECReply == null) {
            // we have nothing to set:
            return;
        }
        this.zones = new ArrayList<>();
        if (extendedCPStatus.ECReply.Zones != null) {
            for (TCPZone currZone : extendedCPStatus.ECReply.Zones) {
                // Zones whose type is NotUsed are dropped here, so the lists that the getters
                // return never contain them after this call.
                if (currZone.ZoneType.code != TZoneType.TZoneTypeCode.NotUsed) {
                    this.zones.add(currZone);
                }
            }
        }
        this.setPartitions(extendedCPStatus.ECReply.Partitions);
        this.setDevices(extendedCPStatus.ECReply.HADevices);
        this.setDevCollection(extendedCPStatus.ECReply.DevCollection);
        this.setUsers(extendedCPStatus.ECReply.Users);
        this.setSystemStatus(extendedCPStatus);
        // notify that detectors have updated:
        Intent intent = new Intent();
        intent.setAction(DETECTORS_STATUS_CHANGED_BROADCAST);
        context.sendBroadcast(intent);
        // todo: consider deleting this code block
        if (this.refreshManager != null) {
            // Lets an active refresh manager react to the detector update as well as to the
            // broadcast.
            this.refreshManager.onSystemRefresh(DETECTORS_STATUS_CHANGED_BROADCAST);
        }
    }

    /**
     * System state insert to app after set requests.
     * <p/>
     * Only the zones, partitions, devices and users present in the reply are replaced.
     */
    public synchronized void setSystemStateAfterSetRequests(ExtendedCPStatus extendedCPStatus) {
        if (extendedCPStatus == null || extendedCPStatus.ECReply == null) {
            // we have nothing to set:
            return;
        }
        if (extendedCPStatus.ECReply.Zones != null) {
            zones = new ArrayList<>();
            if (extendedCPStatus.ECReply.Zones != null) {
                for (TCPZone currZone : extendedCPStatus.ECReply.Zones) {
                    if (currZone.ZoneType.code != TZoneType.TZoneTypeCode.NotUsed) {
                        zones.add(currZone);
                    }
                }
            }
        }
        if (extendedCPStatus.ECReply.Partitions != null) {
            this.setPartitions(extendedCPStatus.ECReply.Partitions);
        }
        if (extendedCPStatus.ECReply.HADevices != null) {
            this.setDevices(extendedCPStatus.ECReply.HADevices);
        }
        if (extendedCPStatus.ECReply.Users != null) {
            this.setUsers(extendedCPStatus.ECReply.Users);
        }
        this.setSystemStatus(extendedCPStatus);
        // notify that detectors have updated:
        Intent intent = new Intent();
        intent.setAction(DETECTORS_STATUS_CHANGED_BROADCAST);
        context.sendBroadcast(intent);
        if (this.refreshManager != null) {
            this.refreshManager.onSystemRefresh(DETECTORS_STATUS_CHANGED_BROADCAST);
        }
    }

    /**
     * Same as {@link #setSystemStateAfterSetRequests(ExtendedCPStatus)}, then runs onFinish on the main thread.
     */
    public synchronized void setSystemStateAfterSetRequests(final ExtendedCPStatus extendedCPStatus, final Runnable onFinish) {
        setSystemStateAfterSetRequests(extendedCPStatus);
        if (onFinish != null) {
            if (context instanceof Activity) {
                ((Activity)context).runOnUiThread(onFinish);
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(onFinish);
            }
        }
    }

    /**
     * System state insert to app after get DB.
     * <p/>
     * Partitions/groups from the DB that don't exist in the current partitions are removed.
     */
    public synchronized void setSystemStateAfterGetDBCPState(ExtendedCPStatus extendedCPStatus) {
        if (extendedCPStatus == null || extendedCPStatus.ECReply == null) {
            // we have nothing to set:
            return;
        }
        PartStsOrCtrl partitionForSetReq;
        if (extendedCPStatus.ECReply.Partitions != null) {
            // Removals are gathered and done after the loop, because removing from a list during a
            // for-each over it throws ConcurrentModificationException.
            ArrayList<PartStsOrCtrl> partitionToRemove = new ArrayList<>();
            for (PartStsOrCtrl partition : extendedCPStatus.ECReply.Partitions) {
                partitionForSetReq = null;
                // find partition with the same id
                if (partitions != null) {
                    for (PartStsOrCtrl curr : partitions) {
                        if (partition.ID == curr.ID) {
                            partitionForSetReq = curr;
                            break;
                        }
                    }
                }
                if (partitionForSetReq == null) {
                    partitionToRemove.add(partition);
                    continue;
                }
                // A stored partition without groups is kept whole.
                if (partition.Groups == null) {
                    continue;
                }
                ArrayList<GroupStsOrCtrl> groupToRemove = new ArrayList<>();
                for (int j = 0; j < partition.Groups.size(); j++) {
                    GroupStsOrCtrl groupInDb = partition.Groups.get(j);
                    // find the current group
                    boolean isFound = false;
                    if (partitionForSetReq.Groups != null) {
                        for (int k = 0; k < partitionForSetReq.Groups.size(); k++) {
                            GroupStsOrCtrl group = partitionForSetReq.Groups.get(k);
                            if (groupInDb.ID == group.ID) {
                                isFound = true;
                                break;
                            }
                        }
                    }
                    if (!isFound) {
                        groupToRemove.add(groupInDb);
                    }
                }
                for (GroupStsOrCtrl group : groupToRemove) {
                    partition.Groups.remove(group);
                }
            }
            // The reply's own list, now filtered, becomes the partitions field, so the caller's
            // object and this model share it.
            for (PartStsOrCtrl partition : partitionToRemove) {
                extendedCPStatus.ECReply.Partitions.remove(partition);
            }
            this.setPartitions(extendedCPStatus.ECReply.Partitions);
        }
        // Runs even when the reply has no partitions, so the status, exit delays and status code
        // are still updated.
        this.setSystemStatus(extendedCPStatus);
    }

    /**
     * Call this method after the user enters the Pin Code to store the time.
     */
    public void updatePINCodeEnterTime() {
        this.lastPinCodeEnterTime = new Date();
    }

    /**
     * Check if the Pin Code needs to be entered.
     *
     * @return true if the user should enter Pin Code
     */
    public boolean shouldEnterPinCode() {
        // Compares whole minutes, each time truncated. Example: PIN entered at 10:04:59 and
        // checked at 10:10:00 gives 6 > 5, so true after only about five minutes; at 10:09:59 the
        // difference is 5, so false.
        if (lastPinCodeEnterTime == null) {
            return true;
        }
        long currMinute = (new Date().getTime()) / (1000 * 60);
        long lastPinMinute = lastPinCodeEnterTime.getTime() / (1000 * 60);
        long diff = currMinute - lastPinMinute;
        return (diff > MINUTES_BETWEEN_PIN_CODE_ENTER);
    }

    /**
     * Add new event log records from server
     */
    public synchronized void addEventLogRecords(ArrayOfTCPLogRecord records, int totalItemsOnServer, boolean isFirstPart) {
        if (records == null) {
            return;
        }
        if (this.eventLog == null) {
            this.eventLog = new ArrayList<>();
        }
        //add all records
        for (int i = 0; i < records.size(); i++) {
            TCPLogRecord currRecord = records.get(i);
            //insert each new record
            if (!this.eventLog.contains(currRecord)) {
                if (isFirstPart && i < this.eventLog.size()) {
                    this.eventLog.add(i, currRecord);
                } else {
                    this.eventLog.add(currRecord);

                }
            }
        }
        //set flag that indicates if we've received all records.
        if (this.eventLog.size() >= totalItemsOnServer && !isFirstPart) {
            this.hasMoreLogRecordsOnServer = false;
        }
        //send broadcast that we have new log records
        Intent intent = new Intent();
        intent.setAction(EVENT_LOG_BROADCAST);
        context.sendBroadcast(intent);
    }

    /**
     * Method for refreshing IP Cameras info.
     */
    public void refreshIPCamerasInfo() {
        // Requests the camera list only when the user's service API version meets the minimum in
        // the call. The reply is stored and broadcast by the GetIPCamerasResponse branch of
        // onRequestDone.
        if (RGUser.getInstance() != null && RGUser.getInstance().isWUAPIGreaterOrEqualsThen("3.9.0.4")) {
            WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(),
                    RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
            client.GetIPCameras(RGSystem.getInstance().getPinCode(), this);
        }
    }

    /**
     * Get a zone by zone ID. (If not exist return null)
     */
    public TCPZone getZone(int zoneID) {
        if (zones != null) {
            for (TCPZone zone : this.zones) {
                if (zone.ID == zoneID) {
                    return zone;
                }
            }
        }
        return null;
    }

    /**
     * @param zoneID if >=1000 IPCamera else Detector
     * @return Camera or Detector
     */
    public Object getCamera(int zoneID) {
        // IDs of 1000 and above are looked up among IP cameras and lower IDs among zones. The
        // result is either a TCPCamera or a TCPZone, or null, so callers must check its type.
        if (zoneID >= 1000) {
            return getIPCamera(zoneID);
        } else {
            return getZone(zoneID);
        }
    }

    /**
     * @param idZones partition id's splitted with "," or null
     * @return true if need to allow bypass/unbypass in any of the given partitions
     */
    public boolean shouldAllowDetectorsBypass(String idZones) {
        // With null, only the system-wide status code decides: NOT_READY, DISARMED and UNKNOWN
        // allow bypass. Otherwise one allowing partition is enough; for "1,3" the result is true
        // if partition 1 or 3 allows it. Each comma-separated piece must parse as an int.
        if (idZones == null) {
            return systemStatusCode != SystemStatusCode.ALARM
                    && systemStatusCode != SystemStatusCode.ARMED
                    && systemStatusCode != SystemStatusCode.PARTIAL_ARMED
                    && systemStatusCode != SystemStatusCode.PERIMETER_ARM;
        } else {
            for (String idStr : idZones.split(",")) {
                if (shouldAllowBypassForZoneInPartition(Integer.parseInt(idStr))) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean shouldAllowBypassForZoneInPartition(int idPartition) {
        PartStsOrCtrl part = null;
        if (partitions != null) {
            for (PartStsOrCtrl p : partitions) {
                if (p.ID == idPartition) {
                    part = p;
                    break;
                }
            }
        }
        // An ID that matches no known partition falls back to the system-wide rule.
        if (part == null) {
            return systemStatusCode != SystemStatusCode.ALARM
                    && systemStatusCode != SystemStatusCode.ARMED
                    && systemStatusCode != SystemStatusCode.PARTIAL_ARMED
                    && systemStatusCode != SystemStatusCode.PERIMETER_ARM;
        } else {
            // A partition allows bypass only when it is neither away nor partially armed and has
            // no audible or silent alarm.
            return part.ArmedState.code != PartArmState.PartArmStateCode.AwayArm
                    && part.ArmedState.code != PartArmState.PartArmStateCode.PartialArm
                    && part.AlarmState.code != PartAlarmState.PartAlarmStateCode.AudibleAlarm
                    && part.AlarmState.code != PartAlarmState.PartAlarmStateCode.SilentAlarm;
        }
    }

    public boolean isZoneInPartition(TCPZone zone, int partitionID) {
        String strPartitionID = "" + partitionID;
        // Matches whole comma-separated pieces, not substrings. Example: "1,12" contains partition
        // 12 but not 2. The zone's PartAssociationCSV must be non-null.
        return Arrays.asList(zone.PartAssociationCSV.split(",")).contains(strPartitionID);
    }

    public boolean isCameraInPartition(TCPCamera camera, int partitionID) {
        if (camera == null) {
            return false;
        } else if (camera.PartAssociationCSV != null) {
            String strPartitionID = "" + partitionID;
            return Arrays.asList(camera.PartAssociationCSV.split(",")).contains(strPartitionID);
        } else {
            // A camera with no partition association counts as belonging to every partition.
            return true;
        }
    }

    /**
     * Return you only the open zones for a current partition.
     *
     * @param partNum determines the partition from which we get the zones (-1 for all).
     * @return ArrayList<TCPZone> of the required zones.
     */
    public ArrayList<TCPZone> getAllOpenZonesForPartition(int partNum) {
        // A partNum of -1 selects every partition; status On marks a zone as open.
        ArrayList<TCPZone> openZones = new ArrayList<>();
        if (this.zones == null || this.zones.size() == 0) {
            return openZones;
        }
        TCPZone currZone;
        for (int i = 0; i < this.zones.size(); i++) {
            currZone = this.zones.get(i);
            //check if open
            if (currZone.Status.code == TZStatus.TZStatusCode.On && currZone.ZoneType.code != TZoneType.TZoneTypeCode.NotUsed &&
                    (partNum == -1 || this.isZoneInPartition(currZone, partNum))) {
                openZones.add(currZone);
            }
        }
        return openZones;
    }

    /**
     * @return true if system has bypassed detectors
     */
    public boolean getHasBypassedZone(int partNum) {
        if (this.zones != null) {
            for (int i = 0; i < this.zones.size(); i++) {
                TCPZone crrZone = this.zones.get(i);
                // Any negative partNum checks zones in all partitions.
                if (crrZone.Status.code == TZStatus.TZStatusCode.Bypass && (partNum < 0 || isZoneInPartition(crrZone, partNum))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if we can perform automatic arm immediately.
     */
    public boolean isSystemReady() {
        // With partitions, every one of them must be ready. Without partitions, only NOT_READY
        // counts as not ready, so an UNKNOWN code is treated as ready.
        if (this.partitions != null && this.partitions.size() > 0) {
            for (PartStsOrCtrl part : this.partitions) {
                if (!this.isPartitionReady(part)) {
                    return false;
                }
            }
            return true;
        } else {
            return this.systemStatusCode != SystemStatusCode.NOT_READY;
        }
    }

    /**
     * Check if partition id ready
     */
    public boolean isPartitionReady(PartStsOrCtrl part) {
        if (part == null) {
            //We can assume th part is ready since we don't know exactly whats going on or if that part is empty
            return true;
        }
        //not ready only if it's disarmed and not ready
        boolean res = part.ReadyState.code != PartReadyState.PartReadyStateCode.NotReady ||
                part.ArmedState.code != PartArmState.PartArmStateCode.Disarm;
        return res;
    }

    /**
     * Check if group is ready
     */
    public boolean isGroupReady(GroupStsOrCtrl group) {
        if (group == null) {
            //We can assume the group is ready since we don't know exactly whats going on or if that group is empty
            return true;
        }
        return group.State.code != GroupState.GroupStateCode.NotReady;
    }

    /**
     * @return The name of a specified part if it exists
     */
    public String getPartitionName(int partNum) {
        if (this.devCollection != null) {
            int numberOfPartitions = 0;
            //we already have the dev collection in memory
            for (TCPDevCol currDevCol : this.devCollection) {
                //we have found the partitions devices array
                if (currDevCol.DevType == 21) {
                    numberOfPartitions = currDevCol.DevList != null ? currDevCol.DevList.size() : 0;
                    for (int i = 0; i < numberOfPartitions; i++) {
                        TCPDevice currDevice = currDevCol.DevList.get(i);
                        if (currDevice.Num == partNum) {
                            return currDevice.Desc;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * This method will return you the partition by id
     */
    public PartStsOrCtrl getPartition(int partitionID) {
        if (this.partitions != null) {
            for (PartStsOrCtrl partition : this.partitions) {
                if (partition.ID == partitionID) {
                    return partition;
                }
            }
        }
        return null;
    }

    /**
     * This method will return the groups that belongs to a particular (or empty list in case the specified partition wasn't found):
     */
    public ArrayList<GroupStsOrCtrl> getGroupsForPartition(int partitionID) {
        // Copies the matching partition's groups into a new list, so changes to the list do not
        // reach the partition, though the group objects are shared.
        ArrayList<GroupStsOrCtrl> groups = new ArrayList<>();
        if (this.partitions != null) {
            int currID;
            for (PartStsOrCtrl partition : this.partitions) {
                currID = partition.ID;
                if (currID == partitionID && partition.Groups != null) {
                    for (int i = 0; i < partition.Groups.size(); i++) {
                        groups.add(partition.Groups.get(i));
                    }
                    break;
                }
            }
        }
        return groups;
    }

    /**
     * Returns all groups in all partitions. The state of the group is Armed if it's armed in every partition
     * that isn't away armed, else Ready if it's ready in some partition, else NotReady.
     */
    public ArrayList<GroupStsOrCtrl> getGlobalGroups() {
        if (this.partitions == null || this.partitions.size() == 0) {
            return null;
        }
        ArrayList<GroupStsOrCtrl> groups = new ArrayList<>();
        GroupStsOrCtrl currGroup;
        for (PartStsOrCtrl partition : this.partitions) {
            if (partition.Groups == null) {
                continue;
            }
            //add all groups in current partition.
            //if there is already in groups one with
            //the same id, skip this one
            for (int i = 0; i < partition.Groups.size(); i++) {
                currGroup = partition.Groups.get(i);
                boolean isSet = false;
                for (GroupStsOrCtrl existGroup : groups) {
                    if (currGroup.ID == existGroup.ID) {
                        isSet = true;
                        break;
                    }
                }
                if (isSet) {
                    continue;
                }
                //get the correct state of the global group
                GroupStsOrCtrl globGroup = new GroupStsOrCtrl();
                globGroup.ID = currGroup.ID;
                globGroup.State = new GroupState();
                // Armed is tested first, so a group that passes both checks is reported as Arm.
                if (this.isGlobalGroupStateArmed(currGroup.ID)) {
                    globGroup.State.code = GroupState.GroupStateCode.Arm;
                } else if (this.isGlobalGroupStateReady(currGroup.ID)) {
                    globGroup.State.code = GroupState.GroupStateCode.Ready;
                } else {
                    globGroup.State.code = GroupState.GroupStateCode.NotReady;
                }
                groups.add(globGroup);
            }
        }
        if (groups.size() > 1) {
            Collections.sort(groups, new Comparator<GroupStsOrCtrl>() {
                @Override
                public int compare(GroupStsOrCtrl grp1, GroupStsOrCtrl grp2) {
                    if (grp1.ID > grp2.ID) {
                        return 1;
                    } else if (grp1.ID < grp2.ID) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return groups;
    }

    /**
     * Auxiliary method for getGlobalGroups. Returns true if there is at least one partition, not away armed, that has that group ready.
     */
    private boolean isGlobalGroupStateReady(int groupID) {
        for (PartStsOrCtrl partition : this.partitions) {
            if (partition.Groups == null) {
                continue;
            }
            //look for the group in the partition.
            for (int i = 0; i < partition.Groups.size(); i++) {
                GroupStsOrCtrl currGroup = partition.Groups.get(i);
                if (groupID != currGroup.ID) {
                    continue;
                }
                if (currGroup.State.code == GroupState.GroupStateCode.Ready &&
                        partition.ArmedState.code != PartArmState.PartArmStateCode.AwayArm) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Auxiliary method for getGlobalGroups.
     * Check whether all groups with  "groupID" in all partitions that aren't away armed are armed.
     */
    private boolean isGlobalGroupStateArmed(int groupID) {
        for (PartStsOrCtrl partition : this.partitions) {
            if (partition.ArmedState.code == PartArmState.PartArmStateCode.AwayArm) {
                continue;
            }
            if (partition.Groups == null) {
                continue;
            }
            //check whether all groups in partition are armed.
            for (int i = 0; i < partition.Groups.size(); i++) {
                GroupStsOrCtrl currGroup = partition.Groups.get(i);
                if (groupID != currGroup.ID) {
                    continue;
                }
                if (currGroup.State.code != GroupState.GroupStateCode.Arm) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Check if the system supports groups.
     * if any partition has groups - return true.
     * If there are no groups in no partition return false.
     */
    public boolean isSystemSupportGroups() {
        if (this.partitions != null && this.partitions.size() > 0) {
            for (PartStsOrCtrl currPartition : this.partitions) {
                if (currPartition.Groups != null && currPartition.Groups.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Start refreshing status with timer
     */
    public void startAutoStatusRefresh() {
        // Reuses an existing manager, so repeated starts do not create a second one.
        if (this.refreshManager == null) {
            this.refreshManager = new SystemRefreshManager();
        }
        this.refreshManager.startAutoStatusRefresh(context);
    }

    /**
     * Stop auto refreshing of system status
     */
    public void stopAutoStatusRefresh() {
        if (this.refreshManager != null) {
            this.refreshManager.stopAutoStatusRefresh();
            // Dropping the manager means the next start builds a new one, and
            // setShouldGetStatusFromPanel is ignored until then.
            this.refreshManager = null;
        }
    }

    /**
     * @param zoneId the Zone ID of the Ip Camera.
     */
    public TCPCamera getIPCamera(int zoneId) {
        if (this.getCameras() != null) {
            for (TCPCamera camera : this.getCameras()) {
                if (camera.ID == zoneId) {
                    return camera;
                }
            }
        }
        return null;
    }

    /**
     * Stores a received notification message and broadcasts it if message and panel are set.
     */
    public void notificationMessageRecived(String message, String sn, String priotity) {
        this.pendingMessage = message;
        this.pendingPanel = sn;
        if (priotity != null && priotity.length() > 0) {
            try {
                this.pendingEventPriority = Integer.parseInt(priotity);
            } catch (Exception e) {
                //go default
                this.pendingEventPriority = 2;
            }
        } else {
            //go default
            this.pendingEventPriority = 2;
        }
        //check if the message is  valid
        if (this.pendingMessage != null && this.pendingPanel != null) {
            Intent intent = new Intent();
            intent.setAction(NOTIFICATION_MESSAGE_BROADCAST);
            context.sendBroadcast(intent);
        }
    }

    /**
     * @return The last alarm event with priority 0 (alarm)
     */
    public synchronized TCPLogRecord getLastAlarmEvent() {
        // Returns the first record in stored order whose Priority is 0, or null when there is
        // none.
        if (this.eventLog != null) {
            for (TCPLogRecord currRecord : this.eventLog) {
                if (currRecord.Priority == 0) {
                    return currRecord;
                }
            }
        }
        return null;
    }

    /**
     * Go to default application state:
     * Destroy all data
     */
    public void logout() {
        this.stopAutoStatusRefresh();
        this.setPinCode(null);
        clearData();
    }

    /**
     * Clears only cached fields, so the URL and phone numbers are read again from storage the next
     * time they are requested. The context, design flags, defaults, alert images, allowed options,
     * online flag and pending message are left as they are.
     */
    private void clearData() {
        pinCode = null;
        elasURL = null;
        systemStatus = null;
        mMapExitDelays.clear();
        policeNumer = null;
        ARCNumer = null;
        devices = null;
        zones = null;
        devCollection = null;
        userAlerts = null;
        users = null;
        partitions = null;
        eventLog = null;
        this.setCameras((ArrayOfTCPCamera) null);
        lastPinCodeEnterTime = null;
        hasMoreLogRecordsOnServer = true;
        systemStatusCode = SystemStatusCode.UNKNOWN;
        sysReadyListener = null;
        // haManager is created in initialize; this empties its groups, devices and rules.
        haManager.setGroups(null);
        haManager.setDevices(null);
        haManager.setRules(null);
    }

    /**
     * @return true if user can send perimeter arm command.
     */
    public boolean canPerformPerimeterArm() {
        boolean res = false;
        TCustomerDetails details = RGUser.getInstance().getUserDetails();
        if (details != null) {
            // Takes bits 24 to 27 of CPType. Example: CPType 0x01000000 gives 1, which always
            // allows perimeter arm; values 3 to 15 never allow it.
            int cpType = (details.CPType >> 24) & 15;
            switch (cpType) {
                case 0:
                    // For type 0 the answer depends on the current SysStat code; without a status
                    // reply it stays false.
                    ExtendedCPStatus status = getSystemStatus();
                    if (status != null && status.ECReply != null) {
                        TSysStatus.TSysStatusCode code = status.ECReply.SysStat.code;
                        res = code == TSysStatus.TSysStatusCode.Disarmed
                                || code == TSysStatus.TSysStatusCode.FullArm
                                || code == TSysStatus.TSysStatusCode.PartArm
                                || code == TSysStatus.TSysStatusCode.Undefined
                                || code == TSysStatus.TSysStatusCode.PrmArm
                                || code == TSysStatus.TSysStatusCode.PrmFullArm
                                || code == TSysStatus.TSysStatusCode.PrmPartArm
                                || code == TSysStatus.TSysStatusCode.SysStatNotSet;
                    }
                    break;
                case 1:
                case 2:
                    res = true;
                    break;
                default:
                    res = false;
                    break;
            }
        }
        return res;
    }

    /**
     * @return Current user's pin code
     */
    public String getPinCode() {
        // Moves any PIN kept in global preferences into per-panel storage and deletes the global
        // copy, then reads the per-panel value. The result is null when neither store has one.
        if (this.pinCode != null) {
            return this.pinCode;
        }
        //try to read from shared preference for current user.
        this.pinCode = DataStorageManager.getFromSharedPreferences(context, KEY_PIN_CODE);
        //move this data to current user
        DataStorageManager dsm = new DataStorageManager(context);
        if (this.pinCode != null) {
            DataStorageManager.deleteFromSharedPreferences(context, KEY_PIN_CODE);
            dsm.saveCurentPanelData(KEY_PIN_CODE, this.pinCode);

        }
        this.pinCode = dsm.getCurentPanelData(KEY_PIN_CODE);
        return this.pinCode;
    }

    /**
     * Set current user's pin code.
     */
    public void setPinCode(String pinCode) {
        DataStorageManager dsm = new DataStorageManager(context);
        // A null or empty PIN deletes the stored value, while the field keeps what was passed, so
        // an empty string stays cached as empty.
        if (pinCode == null || pinCode.length() == 0) {
            dsm.deleteCurentPanelData(KEY_PIN_CODE);
            this.pinCode = pinCode;
        } else {
            // A non-empty PIN is cached only when it was saved, so a failed save keeps the
            // previous value.
            if (dsm.saveCurentPanelData(KEY_PIN_CODE, pinCode)) {
                this.pinCode = pinCode;
            }
        }
    }

    // Getters / Setters for different values:

    /**
     * @return system status
     */
    public ExtendedCPStatus getSystemStatus() {
        return this.systemStatus;
    }

    /**
     * A null status is ignored and the previous one kept. Exit delays and the status code are
     * derived from the new status before the broadcasts. ALARM_ACTIVATED is sent on every update
     * while the code is ALARM, not only when the alarm starts.
     */
    public void setSystemStatus(ExtendedCPStatus systemStatus) {
        if (systemStatus == null) {
            return;
        }
        this.systemStatus = systemStatus;
        this.setExitDelays(systemStatus);
        // When there are no partitions, assignSystemStatusCode reads ECReply directly, so a status
        // passed here then needs a non-null ECReply.
        this.assignSystemStatusCode();
        // The local clock stamps the update only for an online panel; offline updates keep the
        // panel's last-connected time.
        if (this.isPanelOnline()) {
            this.setLastStatusUpdate(new Date());
            this.mIsLastStatusUpdateTimeUtc = false;
        }
        Intent intent = new Intent();
        intent.setAction(SYSTEM_STATUS_CHANGED_BROADCAST);
        context.sendBroadcast(intent);
        // todo: consider deleting this code block
        if (this.refreshManager != null) {
            this.refreshManager.onSystemRefresh(SYSTEM_STATUS_CHANGED_BROADCAST);
        }
        if (systemStatusCode == SystemStatusCode.ALARM) {
            intent = new Intent();
            intent.setAction(ALARM_ACTIVATED_BROADCAST);
            context.sendBroadcast(intent);
        }
    }

    public ArrayList<THADevice> getDevices() {
        // The empty list returned here is not stored, so adding to it does not change the model.
        if (this.devices == null) {
            return new ArrayList<>();
        }
        return devices;
    }

    public void setDevices(ArrayList<THADevice> devices) {
        this.devices = devices;
    }

    public ArrayList<TCPZone> getZones() {
        return zones;
    }

    public void setZones(ArrayList<TCPZone> zones) {
        this.zones = zones;
    }

    public ArrayList<Alert> getUserAlerts() {
        return userAlerts;
    }

    public void setUserAlerts(ArrayList<Alert> userAlerts) {
        this.userAlerts = userAlerts;
    }

    /**
     * Copies the service array into a plain list; a null array clears the alerts.
     */
    public void setUserAlerts(ArrayOfAlert userAlerts) {
        if (userAlerts == null) {
            this.userAlerts = null;
            return;
        }
        this.userAlerts = new ArrayList<>();
        for (int i = 0; i < userAlerts.size(); i++) {
            this.userAlerts.add(userAlerts.get(i));
        }
    }

    public ArrayList<PartStsOrCtrl> getPartitions() {
        return partitions;
    }

    public void setPartitions(ArrayList<PartStsOrCtrl> partitions) {
        this.partitions = partitions;
    }

    /**
     * The read lock covers only reading the reference; the same list object is returned without a
     * copy.
     */
    public ArrayList<TCPCamera> getCameras() {
        this.camerasLock.readLock().lock();
        ArrayList<TCPCamera> result = this.cameras;
        this.camerasLock.readLock().unlock();
        return result;
    }

    public void setCameras(ArrayList<TCPCamera> cameras) {
        this.camerasLock.writeLock().lock();
        this.cameras = cameras;
        this.camerasLock.writeLock().unlock();
    }

    /**
     * The list is filled while the write lock is held, so readers never see it half built. Only
     * the four supported camera types are kept and all others are dropped.
     */
    public void setCameras(ArrayOfTCPCamera cameras) {
        if (cameras == null) {
            this.camerasLock.writeLock().lock();
            this.cameras = null;
            this.camerasLock.writeLock().unlock();
        } else {
            this.camerasLock.writeLock().lock();
            this.cameras = new ArrayList<>();
            for (int i = 0; i < cameras.size(); i++) {
                TCPCamera currCam = cameras.get(i);
                if (currCam.Type == ConstantsRisco.CAMERA_TYPE_IP_CAM_ONVIF || currCam.Type == ConstantsRisco.CAMERA_TYPE_IP_CAM || currCam.Type == ConstantsRisco.CAMERA_TYPE_DAHUA ||
                        currCam.Type == ConstantsRisco.CAMERA_TYPE_DAHUA_P2P) {
                    this.cameras.add(currCam);
                }
            }
            this.camerasLock.writeLock().unlock();
        }
    }

    public Date getLastPinCodeEnterTime() {
        return lastPinCodeEnterTime;
    }

    public void resetLastPinCodeEnterTime() {
        lastPinCodeEnterTime = null;
    }

    public boolean isHasMoreLogRecordsOnServer() {
        return hasMoreLogRecordsOnServer;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * @return true if current elas url is default
     */
    public boolean isElasUrlDefault() {
        // Because getElasURL falls back to the default, this is true when no URL is stored.
        String elasUrl = getElasURL();
        return elasUrl.equals(defaultElasUrl);
    }

    /**
     * An empty string counts as missing both in the field and in storage. The default URL is then
     * cached in the field, so a value stored later is not seen until the field is cleared.
     */
    public String getElasURL() {
        if (this.elasURL != null && !this.elasURL.equals("")) {
            return this.elasURL;
        }
        //try to read from shared preference for current user.
        this.elasURL = DataStorageManager.getFromSharedPreferences(context, KEY_SERVICE_URL);
        if (this.elasURL != null && !this.elasURL.equals("")) {
            return this.elasURL;
        } else {
            this.elasURL = defaultElasUrl;
            return this.elasURL;
        }
    }

    public void setElasURL(String elasURL) {
        // The field is updated even when the save fails, so the new URL lasts only until the field
        // is cleared.
        boolean result = DataStorageManager.saveToSharedPreferences(context, KEY_SERVICE_URL, elasURL);
        if (!result) {
            Log.d(TAG, "Error while setting elas url");
        }
        this.elasURL = elasURL;
    }

    public SystemStatusCode getSystemStatusCode() {
        return systemStatusCode;
    }

    /**
     * When Panel Working
     *
     * @return SystemStatusCode from Not ALARM only
     */
    public SystemStatusCode getSystemStatusWithoutAlarm() {
        SystemStatusCode res = SystemStatusCode.UNKNOWN;
        if (systemStatus != null && systemStatus.ECReply != null &&
                systemStatus.ECReply.SysStat != null && systemStatus.ECReply.SysStat.code != null) {
            switch (systemStatus.ECReply.SysStat.code) {
                case FullArm:
                case PrmFullArm:
                case SysPStatFP1P2:
                    res = SystemStatusCode.ARMED;
                    break;
                case Disarmed:
                case SysPStatDis2:
                case SysPStatDis:
                    res = SystemStatusCode.DISARMED;
                    break;
                case PartArm:
                case PrmPartArm:
                case SysPStatPFul:
                case SysPStatP1:
                case SysPStatP1P2:
                case SysPStatFP1:
                case SysPStatP2:
                case SysPStatFP2:
                    res = SystemStatusCode.PARTIAL_ARMED;
                    break;
                case PrmArm:
                    res = SystemStatusCode.PERIMETER_ARM;
                    break;
            }
            if (res == SystemStatusCode.DISARMED && !systemStatus.ECReply.SystemReady) {
                res = SystemStatusCode.NOT_READY;
            }
        }
        return res;
    }

    /**
     * Assign system status code
     */
    public void assignSystemStatusCode() {
        systemStatusCode = SystemStatusCode.UNKNOWN;
        if (this.partitions == null || this.partitions.size() == 0) {
            if (this.systemStatus.ECReply.AlmPend && this.systemStatus.ECReply.BellStat > 0) {
                systemStatusCode = SystemStatusCode.ALARM;
            } else {
                systemStatusCode = getSystemStatusWithoutAlarm();
            }
            return;
        }
        boolean systemReady = true;
        int armCnt = 0, disarmedCount = 0, partialArmCnt = 0;
        for (PartStsOrCtrl currPart : this.partitions) {
            if (currPart.AlarmState.code == PartAlarmState.PartAlarmStateCode.AudibleAlarm ||
                    currPart.AlarmState.code == PartAlarmState.PartAlarmStateCode.SilentAlarm) {
                systemStatusCode = SystemStatusCode.ALARM;
                return;
            }
            // The else-if chain counts each partition once: readiness is looked at only for
            // partitions that are neither away nor partially armed, and a not-ready partition is
            // not counted as disarmed.
            if (currPart.ArmedState.code == PartArmState.PartArmStateCode.AwayArm) {
                armCnt++;
            } else if (currPart.ArmedState.code == PartArmState.PartArmStateCode.PartialArm) {
                partialArmCnt++;
            } else if (currPart.ReadyState.code == PartReadyState.PartReadyStateCode.NotReady) {
                systemReady = false;
            } else if (currPart.ArmedState.code == PartArmState.PartArmStateCode.Disarm) {
                disarmedCount++;
            }
        }
        if (armCnt == this.partitions.size()) {
            systemStatusCode = SystemStatusCode.ARMED;
        } else if (armCnt > 0 || partialArmCnt > 0) {
            systemStatusCode = SystemStatusCode.PARTIAL_ARMED;
        } else if (!systemReady) {
            systemStatusCode = SystemStatusCode.NOT_READY;
        } else if (disarmedCount == this.partitions.size()) {
            systemStatusCode = SystemStatusCode.DISARMED;
        }
    }

    public ArrayList<TCPDevCol> getDevCollection() {
        return devCollection;
    }

    public void setDevCollection(ArrayList<TCPDevCol> devCollection) {
        this.devCollection = devCollection;
    }

    public ArrayList<TCPUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<TCPUser> users) {
        this.users = users;
    }

    public ArrayList<TCPLogRecord> getEventLog() {
        return eventLog;
    }

    public void setEventLog(ArrayList<TCPLogRecord> eventLog) {
        this.eventLog = eventLog;
    }

    public String getPoliceNumer() {
        // When nothing is stored, or the stored value is empty, the default is cached in the
        // field, so a value saved elsewhere is read only after clearData.
        if (policeNumer != null) {
            return policeNumer;
        }
        //get the corresponding number from the settings
        policeNumer = DataStorageManager.getFromSharedPreferences(context, KEY_POLICE_NUMBER);
        if (policeNumer == null || policeNumer.equals("")) {
            this.policeNumer = defaultPoliceNumber;
        }
        return policeNumer;
    }

    public void setPoliceNumer(String strPoliceNumer) {
        //save to shared pref
        boolean result = DataStorageManager.saveToSharedPreferences(context, KEY_POLICE_NUMBER, strPoliceNumer);
        if (result) {
            this.policeNumer = strPoliceNumer;
        }
    }

    public String getArcNumber() {
        // Same lazy read as getPoliceNumer, with the same default police number as the fallback.
        if (ARCNumer != null) {
            return ARCNumer;
        }
        //get the corresponding number from the settings
        ARCNumer = DataStorageManager.getFromSharedPreferences(context, KEY_ARC_NUMBER);
        if (ARCNumer == null || ARCNumer.equals("")) {
            this.ARCNumer = defaultPoliceNumber;
        }
        return ARCNumer;
    }

    public void setARCNumer(String strARCNumber) {
        //save to shared pref
        boolean result = DataStorageManager.saveToSharedPreferences(context, KEY_ARC_NUMBER, strARCNumber);
        if (result) {
            this.ARCNumer = strARCNumber;
        }
    }

    /**
     * Get all alert images stored in the system.
     *
     * @return Hashtable<Integer, Uri> with all the images if there is any or empty Hashtable.
     */
    public Hashtable<Integer, Uri> getAlertImeges() {
        // Builds a new table on each call. The current user name is removed from each key, and the
        // rest must parse as an int. Example: for user "bob", key "bob17" gives 17, while
        // "alice17" does not parse and is skipped. RGUser must be initialized.
        if (this.alertImeges == null) {
            //read from preferences
            this.alertImeges = DataStorageManager.getUserImages(context);
        }
        Hashtable<Integer, Uri> backImages = new Hashtable<>();
        //from a hashtable with <userName + alertID:Uri> to <Integer:Uri>
        Object[] keysArr = this.alertImeges.keySet().toArray();
        String currKey;
        Uri currValue;
        Integer alertID = null;
        for (int i = 0; i < keysArr.length; i++) {
            currKey = (String) keysArr[i];
            currValue = this.alertImeges.get(currKey);
            currKey = currKey.replace(RGUser.getInstance().getUserName(), "");
            try {
                alertID = Integer.parseInt(currKey);
            } catch (NumberFormatException nfe) {
                alertID = null;
            }
            if (alertID != null && currValue != null) {
                backImages.put(alertID, currValue);
            }
        }
        //return the new translated images:
        return backImages;
    }

    /**
     * Add an alert Image
     */
    public void addAlertImage(Integer alertID, Uri imageUri) {
        if (alertID == null || imageUri == null) {
            return;
        }
        // The key is the user name followed by the alert ID; each addition is saved to storage
        // right away.
        String currAlertKey = RGUser.getInstance().getUserName() + alertID.toString();
        if (this.alertImeges == null) {
            //read from preferences
            this.alertImeges = DataStorageManager.getUserImages(context);
        }
        //add the image and persist the changes
        this.alertImeges.put(currAlertKey, imageUri);
        DataStorageManager.saveUserImagesState(context, this.alertImeges);
    }

    /**
     * alertID must be non-null. The image file is deleted before its entry is removed and the
     * table saved; an unknown ID changes nothing.
     */
    public void removeAlertImage(Integer alertID) {
        String currAlertKey = RGUser.getInstance().getUserName() + alertID.toString();
        if (this.alertImeges == null) {
            //read from preferences
            this.alertImeges = DataStorageManager.getUserImages(context);
        }
        Uri currImg = this.alertImeges.get(currAlertKey);
        if (currImg == null) {
            return;
        }
        GeneralMethods.deleteFileFromUri(currImg);
        this.alertImeges.remove(currAlertKey);
        DataStorageManager.saveUserImagesState(context, this.alertImeges);
    }

    /**
     * @param flag the param that shows if we should get the data
     */
    public void setShouldGetStatusFromPanel(boolean flag) {
        // The flag is dropped when no refresh manager exists.
        if (this.refreshManager != null) {
            this.refreshManager.setShouldGetStatusFromPanel(flag);
        }
    }

    public TELAllowedOptions getAllowedOptions() {
        return allowedOptions;
    }

    public void setAllowedOptions(TELAllowedOptions allowedOptions) {
        this.allowedOptions = allowedOptions;
    }

    public String getPendingMessage() {
        return pendingMessage;
    }

    public String getPendingPanel() {
        return pendingPanel;
    }

    public int getPendingEventPriority() {
        return this.pendingEventPriority;
    }

    public Date getLastStatusUpdate() {
        return lastStatusUpdate;
    }

    public void setLastStatusUpdate(Date lastStatusUpdate) {
        this.lastStatusUpdate = lastStatusUpdate;
    }

    public boolean isLastStatusUpdateTimeUtc() {
        return mIsLastStatusUpdateTimeUtc;
    }

    public boolean isPanelOnline() {
        return isOnline;
    }

    /**
     * Broadcasts only when the value changes; onRequestDone assigns isOnline directly and sends no
     * broadcast.
     */
    public void setPanelOnline(boolean isOnline) {
        boolean isChanged = this.isOnline != isOnline;
        this.isOnline = isOnline;
        if (isChanged) {
            Intent intent = new Intent();
            intent.setAction(SYSTEM_STATUS_CHANGED_BROADCAST);
            context.sendBroadcast(intent);
        }
    }

    public boolean isUnifiedDesign() {
        return isUnifiedDesign;
    }

    public void setUnifiedDesign(boolean isUnifiedDesign) {
        this.isUnifiedDesign = isUnifiedDesign;
    }

    public boolean isMyelasDesign() {
        return isMyelasDesign;
    }

    public void setMyelasDesign(boolean isMyelasDesign) {
        this.isMyelasDesign = isMyelasDesign;
    }

    public boolean isFalckDesign() {
        return isFalckDesign;
    }

    public boolean isG4SDenmarkDesign() {
        return isG4SDenmarkDesign;
    }

    public boolean isColoredDesign() {
        return isColoredDesign;
    }

    public boolean isFeenstraDesign() {
        return isFeenstraDesign;
    }

    public boolean isPlanaFabregaDesign() {
        return isPlanaFabregaDesign;
    }

    public HAManager getHaManager() {
        // When no manager is set, a new one is returned but not stored, so each call gets a
        // different empty instance.
        if (haManager == null) {
            return new HAManager();
        }
        return haManager;
    }

    public void setHaManager(HAManager haManager) {
        this.haManager = haManager;
    }

    /**
     * Creates and stores a manager on demand, unlike getHaManager.
     */
    public SystemRefreshManager getSystemRefreshManager() {
        if (refreshManager == null) {
            this.refreshManager = new SystemRefreshManager();
        }
        return refreshManager;
    }

    /**
     * @return exit delay time in seconds for given partition. To get delay for the whole system call with KEY_EXITDELAY_SYSTEM
     */
    public int getExitDelay(int key) {
        Long expireTime = mMapExitDelays.get(key);
        if (expireTime == null) {
            return 0;
        } else {
            int delay = (int) ((expireTime - System.currentTimeMillis()) / 1000);
            if (delay < 0) {
                mMapExitDelays.remove(key);
                delay = 0;
            }
            return delay;
        }
    }

    /**
     * Only adds or overwrites entries: a partition that reports no delay keeps its old entry until
     * getExitDelay finds it expired. A null partition list changes nothing, and an empty one uses
     * the system-wide delay under KEY_EXITDELAY_SYSTEM.
     */
    private void setExitDelays(ExtendedCPStatus status) {
        if (status == null || status.ECReply == null) {
            return;
        }
        ArrayList<PartStsOrCtrl> partitions = status.ECReply.Partitions;
        if (partitions == null) {
            return;
        }
        if (partitions.size() == 0) {
            int systemExitDelay = status.ECReply.ExitDelayTO;
            if (systemExitDelay > 0) {
                // ExitDelayTO is in seconds. The product systemExitDelay * 1000 is int arithmetic before it
                // is widened to long, so it is exact only up to 2,147,483 seconds.
                mMapExitDelays.put(KEY_EXITDELAY_SYSTEM, System.currentTimeMillis() + systemExitDelay * 1000);
            } else {
                SharedState.setExitDelayState(0);
            }
        } else {
            int count = partitions.size();
            boolean hasDelay = false;
            for (int i = 0; i < count; ++i) {
                PartStsOrCtrl partition = partitions.get(i);
                int delay = partition.ExitDelayTO;
                if (delay > 0) {
                    // Same seconds-to-milliseconds conversion as the system case, keyed by the
                    // partition ID.
                    mMapExitDelays.put(partition.ID, System.currentTimeMillis() + delay * 1000);
                    hasDelay = true;
                }
            }
            if (!hasDelay) {
                // The shared exit-delay state is reset only when no partition reports a delay in
                // this reply.
                SharedState.setExitDelayState(0);
            }
        }
    }

    public String getDefaultElasUrl() {
        return defaultElasUrl;
    }

    /**
     * Maps group IDs 0 to 3 to letters A to D; any other ID gives null.
     */
    public String getGroupName(int id) {
        String name = null;
        if (id == 0)
            name = "A";
        else if (id == 1)
            name = "B";
        else if (id == 2)
            name = "C";
        else if (id == 3)
            name = "D";
        return name;
    }

    /**
     * Produced by assignSystemStatusCode and getSystemStatusWithoutAlarm; UNKNOWN is the value
     * when no rule matches and after clearData.
     */
    public enum SystemStatusCode {
        ARMED,
        DISARMED,
        PARTIAL_ARMED,
        PERIMETER_ARM,
        NOT_READY,
        ALARM,
        UNKNOWN
    }

}
