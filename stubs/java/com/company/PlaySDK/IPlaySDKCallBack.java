// Stand-in for the Dahua PlaySDK (com.company.PlaySDK), which no registry serves, with only the members this app calls.
package com.company.PlaySDK;

/** Callback interfaces of IPlaySDK. */
public class IPlaySDKCallBack {

    /** Called for each displayed frame of a port. */
    public interface fDisplayCBFun {
        void invoke(int port, byte[] buf, int size, int width, int height, int stamp, int type, long user);
    }

    /** Called when file playback reaches the end. */
    public interface fpFileEndCBFun {
        void invoke(int port, long user);
    }

    /** Called when writing a data record fails. */
    public interface fRecordErrorCallBack {
        void invoke(int error, long user);
    }

    /** Receives microphone PCM buffers after PLAYOpenAudioRecord. */
    public interface pCallFunction {
        void invoke(byte[] buf, int len, long user);
    }
}
