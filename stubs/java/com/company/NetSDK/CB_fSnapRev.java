// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Receives a snapshot picture from the device. */
public interface CB_fSnapRev {
    void invoke(long loginHandle, byte[] buf, int revLen, int encodeType, int cmdSerial);
}
