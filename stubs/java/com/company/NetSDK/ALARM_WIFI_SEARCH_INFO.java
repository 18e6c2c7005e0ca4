// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Wi-Fi search event: nWifiNum and one entry per network, all allocated up front. */
public class ALARM_WIFI_SEARCH_INFO {
    private static final int MAX_WIFI = 16;

    public int nWifiNum;
    public Wifi[] stuWifi = new Wifi[MAX_WIFI];

    public ALARM_WIFI_SEARCH_INFO() {
        for (int i = 0; i < stuWifi.length; i++) {
            stuWifi[i] = new Wifi();
        }
    }

    public static class Wifi {
        public int nRssiQuality;
    }
}
