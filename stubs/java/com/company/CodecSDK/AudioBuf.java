// Stand-in for the Dahua CodecSDK (com.company.CodecSDK), which no registry serves, with only the members this app calls.
package com.company.CodecSDK;

/** A PCM buffer handed to an encoder. */
public class AudioBuf {
    public byte[] pData;
    public int channels;
    public int offset;
    public int depth;
    public int dataLen;
    public int frequency;
}
