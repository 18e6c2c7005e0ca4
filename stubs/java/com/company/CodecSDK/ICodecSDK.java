// Stand-in for the Dahua CodecSDK (com.company.CodecSDK), which no registry serves, with only the members this app calls.
package com.company.CodecSDK;

/**
 * Has no AAC or AMR encoder: both inits fail (handle 0) and the other calls report failure. The
 * NetSDK stand-in's camera talks G.711, which NetSDK encodes itself, so these are not reached.
 * Java cannot write the Integer out-lengths, so a real encoder could not report its output anyway.
 */
public final class ICodecSDK {
    private ICodecSDK() {
    }

    /** Returns an encoder handle, 0 on failure. */
    public static long AACEncInit() {
        return 0;
    }

    /** Returns the handle for the new format, 0 on failure. */
    public static long AACEncSetFormat(AAC_ENC_Format format, long handle) {
        return 0;
    }

    public static int AACEncEncode(long handle, AudioBuf in, byte[] out, Integer outLen) {
        return -1;
    }

    /** Frees an encoder from AACEncInit; returns 0 on success. */
    public static int AACEncCleanup(long handle) {
        return handle == 0 ? -1 : 0;
    }

    /** Returns an encoder handle, 0 on failure. */
    public static long amrEncInit() {
        return 0;
    }

    /** Returns 0 on success. */
    public static int amrEncSetFormat(long handle, Setformat format) {
        return -1;
    }

    /** Returns 0 on success. */
    public static int amrEncEncode(long handle, AudioBuf in, byte[] out, Integer outLen) {
        return -1;
    }

    /** Frees an encoder from amrEncInit; returns 0 on success. */
    public static int amrEncCleanup(long handle) {
        return handle == 0 ? -1 : 0;
    }
}
