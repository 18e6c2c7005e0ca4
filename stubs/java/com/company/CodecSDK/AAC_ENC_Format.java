// Stand-in for the Dahua CodecSDK (com.company.CodecSDK), which no registry serves, with only the members this app calls.
package com.company.CodecSDK;

/** AAC encoder format. */
public class AAC_ENC_Format {
    public int frequency;
    public int channels;
    public int bitRate;
}
