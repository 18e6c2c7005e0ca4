// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Told when a logged-in device drops the connection (the stand-in has no connection to lose). */
public interface CB_fDisConnect {
    void invoke(long loginHandle, String ip, int port);
}
