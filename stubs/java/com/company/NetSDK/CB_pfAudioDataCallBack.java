// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Receives talk audio; audioFlag 1 marks audio coming from the device. */
public interface CB_pfAudioDataCallBack {
    void invoke(long talkHandle, byte[] buf, byte audioFlag);
}
