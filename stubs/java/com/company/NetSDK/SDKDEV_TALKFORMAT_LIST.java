// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Talk audio formats of a device; every element is allocated up front. */
public class SDKDEV_TALKFORMAT_LIST {
    private static final int MAX_FORMATS = 16;

    public Format[] type = new Format[MAX_FORMATS];

    public SDKDEV_TALKFORMAT_LIST() {
        for (int i = 0; i < type.length; i++) {
            type[i] = new Format();
        }
    }

    /** encodeType: 0/1 PCM, 2 G.711 A-law, 3 AMR, 4 G.711 u-law, 8 AAC. */
    public static class Format {
        public int encodeType;
        public int nAudioBit;
        public int dwSampleRate;
    }
}
