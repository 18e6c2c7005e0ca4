// Stand-in for the Dahua CodecSDK (com.company.CodecSDK), which no registry serves, with only the members this app calls.
package com.company.CodecSDK;

/** AMR encoder settings. */
public class Setformat {
    public int outbits;
    public int dtx;
}
