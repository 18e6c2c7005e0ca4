// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Video input options; byRotate90 is 0 for no rotation. */
public class CFG_VIDEO_IN_OPTIONS {
    public byte byRotate90;
}
