// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** PTZ presets: room for maxCount entries, all allocated; dwRetPresetNum is how many the device has. */
public class NET_PTZ_PRESET_LIST {
    public int dwRetPresetNum;
    public Preset[] pstuPtzPorsetList;

    public NET_PTZ_PRESET_LIST(int maxCount) {
        pstuPtzPorsetList = new Preset[Math.max(0, maxCount)];
        for (int i = 0; i < pstuPtzPorsetList.length; i++) {
            pstuPtzPorsetList[i] = new Preset();
        }
    }

    public static class Preset {
        public int nIndex;
    }
}
