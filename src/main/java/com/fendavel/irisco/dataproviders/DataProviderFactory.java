/*
 * Picks a test or a real data provider for the detectors and history screens from build-config
 * flags read through RGSystem. Each method reads its own flag, logs it and delegates to the chosen
 * class's getInstance with unchanged arguments.
 */
package com.fendavel.irisco.dataproviders;

import android.content.Context;
import android.util.Log;

import com.eltanix.wurequest.client.TCPLogRecord;
import com.fendavel.irisco.dataproviders.base.DetectorsDataProviderBase;
import com.fendavel.irisco.dataproviders.base.HistoryDataProviderBase;
import com.fendavel.irisco.dataproviders.implementation.DetectorsDataProvider;
import com.fendavel.irisco.dataproviders.implementation.HistoryDataProvider;
import com.fendavel.irisco.dataproviders.tests.DetectorsDataProviderTest;
import com.fendavel.irisco.dataproviders.tests.HistoryDataProviderTest;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;

/**
 * The point of factory for custom/test data representation
 */
public class DataProviderFactory {

    private final static String TAG                                  = "DataProviderFactory";

    /*
     * Get/Create data for displaying detectors either FULL mode or PARTITION mode
     *
     * @param isCameraScreen - two screens reuse this class: 'Detectors' & 'Cameras'
     */
    public static DetectorsDataProviderBase getDetectorsDataProvider(boolean isCameraScreen) {

        // Boolean.valueOf yields true only for the text "true", ignoring case, so any other value
        // selects the real provider; a null config value would throw on toString.
        boolean isTest                   = Boolean.valueOf(RGSystem.getBuildConfigValue("TEST_DATA_PROVIDER_DETECTORS_ENABLED").toString());

        Log.d(TAG, "getDetectorsDataProvider() : isTest = " + isTest);

        if (isTest) {

            // The test provider receives the same screen flag, so it can serve both the Detectors
            // and Cameras screens.
            return DetectorsDataProviderTest.getInstance(isCameraScreen);

        } else {

            return DetectorsDataProvider.getInstance(isCameraScreen);
        }
    }

    /*
    * Loading all History log records
    */
    public static HistoryDataProviderBase getHistoryDataProvider(Context context, ArrayList<TCPLogRecord> logRecords) {

        // Read on every call, like the detectors flag, so each provider request reflects the
        // current config value.
        boolean isTest                   = Boolean.valueOf(RGSystem.getBuildConfigValue("TEST_DATA_PROVIDER_HISTORY_ENABLED").toString());

        Log.d(TAG, "getHistoryDataProvider() : isTest = " + isTest);

        if (isTest) {

            return HistoryDataProviderTest.getInstance(context, logRecords);

        } else {

            // The real provider builds its headers and items at once in its constructor from these
            // records.
            return HistoryDataProvider.getInstance(context, logRecords);
        }
    }
}
