// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Connection timeouts in ms and the login try count. */
public class NET_PARAM {
    public int nConnectTime;
    public int nConnectTryNum;
    public int nWaittime;
}
