// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Encode configuration: the valid main and extra streams, all elements allocated up front. */
public class CFG_ENCODE_INFO {
    private static final int MAX_STREAMS = 3;

    public int nValidCountMainStream;
    public int nValidCountExtraStream;
    public Stream[] stuMainStream = streams();
    public Stream[] stuExtraStream = streams();

    private static Stream[] streams() {
        Stream[] streams = new Stream[MAX_STREAMS];
        for (int i = 0; i < streams.length; i++) {
            streams[i] = new Stream();
        }
        return streams;
    }

    public static class Stream {
        public VideoFormat stuVideoFormat = new VideoFormat();
    }

    public static class VideoFormat {
        public int nWidth;
        public int nHeight;
    }
}
