// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Receives the live stream of a real-play handle; dataType 0 is the raw stream. */
public interface CB_fRealDataCallBackEx {
    void invoke(long realHandle, int dataType, byte[] buffer, int bufSize, int param);
}
