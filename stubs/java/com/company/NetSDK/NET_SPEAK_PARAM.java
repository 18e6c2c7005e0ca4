// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Talk speaker parameters. */
public class NET_SPEAK_PARAM {
    public int nSpeakerChannel;
    public int nMode;
    public int nEnableWait;
}
