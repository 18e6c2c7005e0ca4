// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to no device and opens no socket. Any host, port and user log in and reach one simulated
 * camera: a single channel, PTZ (pan, tilt, zoom and presets, none stored at first), a G.711
 * A-law talk channel. Its live stream is a block of STREAM_BLOCK bytes every STREAM_PERIOD_MS,
 * handed to the real-data callback on a background thread until the real play stops. Talk audio
 * from the device comes the same way.
 * Java cannot write the Integer out-arguments, so failures are reported through GetLastError only.
 */
public final class INetSDK {
    /** 4000 bytes every 200 ms: 20000 bytes a second, the rate the PlaySDK stand-in assumes. */
    private static final int STREAM_BLOCK = 4000;
    private static final long STREAM_PERIOD_MS = 200;
    /** 200 ms of 8 kHz G.711 A-law silence. */
    private static final int TALK_BLOCK = 1600;
    private static final byte ALAW_SILENCE = (byte) 0xD5;

    // Query and config names the simulated camera answers.
    private static final int DEVSTATE_TALK_FORMATS = 9;
    private static final int DEVSTATE_PTZ_PRESETS = 87;
    private static final String CFG_ENCODE = "Encode";
    private static final String CFG_VIDEO_IN_OPTIONS = "VideoInOptions";
    private static final String PTZ_CAPS = "ptz.getCurrentProtocolCaps";

    // The simulated camera.
    private static final int PRESET_MAX = 8;
    private static final int ZOOM_MAX = 30;
    private static final String ENCODE_JSON =
            "{\"MainStream\":[{\"Width\":1280,\"Height\":720}],\"ExtraStream\":[{\"Width\":640,\"Height\":360}]}";
    private static final String VIDEO_IN_OPTIONS_JSON = "{\"Rotate90\":0}";
    private static final String PTZ_CAPS_JSON =
            "{\"result\":true,\"params\":{\"caps\":{\"Preset\":true,\"PresetMin\":1,\"PresetMax\":" + PRESET_MAX + "}}}";

    // GetLastError codes of the stand-in.
    private static final int ERR_HANDLE = 1;
    private static final int ERR_PARAM = 2;
    private static final int ERR_UNSUPPORTED = 3;
    private static final int ERR_BUFFER = 4;

    // PTZ command codes: the moves (up, down, left, right, then left-up, right-up, left-down and
    // right-down), zoom, preset go and set, reverse (turn half round) and reset to zero.
    private static final int[] PTZ_MOVES = {0, 1, 2, 3, 0x20, 0x21, 0x22, 0x23};
    private static final int[] PTZ_PAN = {0, 0, -1, 1, -1, 1, -1, 1};
    private static final int[] PTZ_TILT = {-1, 1, 0, 0, -1, -1, 1, 1};
    private static final int PTZ_ZOOM_IN = 4;
    private static final int PTZ_ZOOM_OUT = 5;
    private static final int PTZ_PRESET_GO = 10;
    private static final int PTZ_PRESET_SET = 11;
    private static final int PTZ_REVERSE = 0x32;
    private static final int PTZ_RESET_ZERO = 0x44;

    private static final Object LOCK = new Object();
    private static final Set<Long> logins = new HashSet<>();
    private static final Map<Long, Channel> realPlays = new HashMap<>();
    private static final Map<Long, Channel> talks = new HashMap<>();
    private static long nextHandle = 1;
    private static int lastError;
    private static ScheduledExecutorService timer;
    /** The camera's pan (0-359) and tilt (0 level to 90 down) in degrees and zoom (1-ZOOM_MAX). */
    private static int pan;
    private static int tilt;
    private static int zoom = 1;
    /** Stored presets by number: {pan, tilt, zoom}. */
    private static final Map<Integer, int[]> presets = new TreeMap<>();

    /** A real play or talk session: its login and the task feeding its callback. */
    private static final class Channel {
        final long login;
        ScheduledFuture<?> feed;

        Channel(long login) {
            this.login = login;
        }

        void stop() {
            if (feed != null) {
                feed.cancel(false);
                feed = null;
            }
        }
    }

    private INetSDK() {
    }

    /** The disconnect callback is never called: nothing is connected. */
    public static boolean Init(CB_fDisConnect disConnect) {
        return true;
    }

    /** Timeouts have nothing to time out. */
    public static void SetNetworkParam(NET_PARAM param) {
    }

    public static long LoginEx(String ip, int port, String user, String password, int specCap,
                               Object capParam, NET_DEVICEINFO deviceInfo, Integer error) {
        synchronized (LOCK) {
            if (ip == null || ip.isEmpty() || port <= 0 || port > 65535 || user == null || user.isEmpty()) {
                lastError = ERR_PARAM;
                return 0;
            }
            long handle = nextHandle++;
            logins.add(handle);
            return handle;
        }
    }

    /** Also stops the login's real plays and talks. */
    public static boolean Logout(long loginHandle) {
        synchronized (LOCK) {
            if (!logins.remove(loginHandle)) {
                lastError = ERR_HANDLE;
                return false;
            }
            stopChannels(realPlays, loginHandle);
            stopChannels(talks, loginHandle);
            return true;
        }
    }

    public static void Cleanup() {
        synchronized (LOCK) {
            for (long login : new ArrayList<>(logins)) {
                Logout(login);
            }
        }
    }

    /** The simulated camera has channel 0 only; rType (main or extra stream) is not checked. */
    public static long RealPlayEx(long loginHandle, int channel, int rType) {
        synchronized (LOCK) {
            if (!logins.contains(loginHandle)) {
                lastError = ERR_HANDLE;
                return 0;
            }
            if (channel != 0) {
                lastError = ERR_PARAM;
                return 0;
            }
            long handle = nextHandle++;
            realPlays.put(handle, new Channel(loginHandle));
            return handle;
        }
    }

    public static boolean StopRealPlayEx(long realHandle) {
        synchronized (LOCK) {
            Channel channel = realPlays.remove(realHandle);
            if (channel == null) {
                lastError = ERR_HANDLE;
                return false;
            }
            channel.stop();
            return true;
        }
    }

    /**
     * Starts the stream: the first block comes at once on a background thread, then one every
     * STREAM_PERIOD_MS, each as dataType 0 with param = flag. A null callback stops the stream.
     */
    public static boolean SetRealDataCallBackEx(final long realHandle, final CB_fRealDataCallBackEx callback,
                                                final int flag) {
        synchronized (LOCK) {
            Channel channel = realPlays.get(realHandle);
            if (channel == null) {
                lastError = ERR_HANDLE;
                return false;
            }
            channel.stop();
            if (callback != null) {
                channel.feed = timer().scheduleAtFixedRate(new Runnable() {
                    private int sequence;

                    @Override
                    public void run() {
                        byte[] block = new byte[STREAM_BLOCK];
                        Arrays.fill(block, (byte) sequence++);
                        callback.invoke(realHandle, 0, block, block.length, flag);
                    }
                }, 0, STREAM_PERIOD_MS, TimeUnit.MILLISECONDS);
            }
            return true;
        }
    }

    /**
     * Type 9 fills the talk formats (type[0]: G.711 A-law, 16 bit, 8000 Hz); type 87 fills the
     * stored presets (dwRetPresetNum is their count, the list gets as many as it has room for).
     */
    public static boolean QueryDevState(long loginHandle, int type, Object out, int waitMs) {
        synchronized (LOCK) {
            if (!logins.contains(loginHandle)) {
                lastError = ERR_HANDLE;
                return false;
            }
            if (type == DEVSTATE_TALK_FORMATS && out instanceof SDKDEV_TALKFORMAT_LIST) {
                SDKDEV_TALKFORMAT_LIST.Format format = ((SDKDEV_TALKFORMAT_LIST) out).type[0];
                format.encodeType = 2;
                format.nAudioBit = 16;
                format.dwSampleRate = 8000;
                return true;
            }
            if (type == DEVSTATE_PTZ_PRESETS && out instanceof NET_PTZ_PRESET_LIST) {
                NET_PTZ_PRESET_LIST list = (NET_PTZ_PRESET_LIST) out;
                list.dwRetPresetNum = presets.size();
                Iterator<Integer> stored = presets.keySet().iterator();
                for (int i = 0; i < list.pstuPtzPorsetList.length && stored.hasNext(); i++) {
                    list.pstuPtzPorsetList[i].nIndex = stored.next();
                }
                return true;
            }
            lastError = ERR_UNSUPPORTED;
            return false;
        }
    }

    /**
     * Turns the camera on channel 0. A move turns it param2 degrees in its direction (tilt stops at
     * level and straight down), a zoom changes the zoom by param2; each command is one step, so a
     * stop (stop true) changes nothing. Preset set stores the position as preset param2 (1 to
     * PRESET_MAX), preset go returns to a stored one, reverse turns the camera half round, reset
     * zero levels it at pan 0 and zoom 1.
     */
    public static boolean PTZControlEx(long loginHandle, int channel, int command, byte param1, byte param2,
                                       byte param3, boolean stop) {
        synchronized (LOCK) {
            if (!logins.contains(loginHandle)) {
                lastError = ERR_HANDLE;
                return false;
            }
            int move = 0;
            while (move < PTZ_MOVES.length && PTZ_MOVES[move] != command) {
                move++;
            }
            int[] preset = presets.get((int) param2);
            if (channel != 0 || (command == PTZ_PRESET_SET && (param2 < 1 || param2 > PRESET_MAX))
                    || (command == PTZ_PRESET_GO && preset == null)) {
                lastError = ERR_PARAM;
                return false;
            }
            if (stop) {
                return true;
            }
            if (move < PTZ_MOVES.length) {
                pan = Math.floorMod(pan + PTZ_PAN[move] * param2, 360);
                tilt = Math.max(0, Math.min(90, tilt + PTZ_TILT[move] * param2));
            } else if (command == PTZ_ZOOM_IN || command == PTZ_ZOOM_OUT) {
                zoom = Math.max(1, Math.min(ZOOM_MAX, zoom + (command == PTZ_ZOOM_IN ? param2 : -param2)));
            } else if (command == PTZ_PRESET_SET) {
                presets.put((int) param2, new int[] {pan, tilt, zoom});
            } else if (command == PTZ_PRESET_GO) {
                pan = preset[0];
                tilt = preset[1];
                zoom = preset[2];
            } else if (command == PTZ_REVERSE) {
                pan = (pan + 180) % 360;
            } else if (command == PTZ_RESET_ZERO) {
                pan = 0;
                tilt = 0;
                zoom = 1;
            } else {
                lastError = ERR_UNSUPPORTED;
                return false;
            }
            return true;
        }
    }

    /** Every talk mode is accepted for a valid login. */
    public static boolean SetDeviceMode(long loginHandle, int mode, Object value) {
        synchronized (LOCK) {
            if (!logins.contains(loginHandle)) {
                lastError = ERR_HANDLE;
                return false;
            }
            return true;
        }
    }

    /** Opens talk; device audio (G.711 A-law silence, flag 1) then arrives every STREAM_PERIOD_MS. */
    public static long StartTalkEx(long loginHandle, final CB_pfAudioDataCallBack callback) {
        synchronized (LOCK) {
            if (!logins.contains(loginHandle)) {
                lastError = ERR_HANDLE;
                return 0;
            }
            final long handle = nextHandle++;
            Channel channel = new Channel(loginHandle);
            if (callback != null) {
                channel.feed = timer().scheduleAtFixedRate(() -> {
                    byte[] block = new byte[TALK_BLOCK];
                    Arrays.fill(block, ALAW_SILENCE);
                    callback.invoke(handle, block, (byte) 1);
                }, STREAM_PERIOD_MS, STREAM_PERIOD_MS, TimeUnit.MILLISECONDS);
            }
            talks.put(handle, channel);
            return handle;
        }
    }

    public static boolean StopTalkEx(long talkHandle) {
        synchronized (LOCK) {
            Channel channel = talks.remove(talkHandle);
            if (channel == null) {
                lastError = ERR_HANDLE;
                return false;
            }
            channel.stop();
            return true;
        }
    }

    /** Returns the number of bytes sent, or -1 for an unknown talk handle. */
    public static long TalkSendData(long talkHandle, byte[] data) {
        synchronized (LOCK) {
            if (!talks.containsKey(talkHandle) || data == null) {
                lastError = ERR_HANDLE;
                return -1;
            }
            return data.length;
        }
    }

    public static boolean QueryProductionDefinition(long loginHandle, SDK_PRODUCTION_DEFNITION out, int waitMs) {
        synchronized (LOCK) {
            if (!logins.contains(loginHandle)) {
                lastError = ERR_HANDLE;
                return false;
            }
            out.bPtz = true;
            return true;
        }
    }

    /** Writes the config named cmd ("Encode" or "VideoInOptions") as JSON into out, for ParseData. */
    public static boolean GetNewDevConfig(long loginHandle, String cmd, int channel, char[] out, int outLen,
                                          Integer error, int waitMs) {
        String json = CFG_ENCODE.equals(cmd) ? ENCODE_JSON
                : CFG_VIDEO_IN_OPTIONS.equals(cmd) ? VIDEO_IN_OPTIONS_JSON : null;
        synchronized (LOCK) {
            if (!logins.contains(loginHandle)) {
                lastError = ERR_HANDLE;
                return false;
            }
            if (json == null) {
                lastError = ERR_UNSUPPORTED;
                return false;
            }
            return write(json, out, outLen);
        }
    }

    /** Parses the JSON written by GetNewDevConfig into CFG_ENCODE_INFO or CFG_VIDEO_IN_OPTIONS. */
    public static boolean ParseData(String cmd, char[] json, Object out, Object reserved) {
        try {
            JSONObject config = new JSONObject(json == null ? "" : text(json));
            if (CFG_ENCODE.equals(cmd) && out instanceof CFG_ENCODE_INFO) {
                CFG_ENCODE_INFO info = (CFG_ENCODE_INFO) out;
                info.nValidCountMainStream = readStreams(config.optJSONArray("MainStream"), info.stuMainStream);
                info.nValidCountExtraStream = readStreams(config.optJSONArray("ExtraStream"), info.stuExtraStream);
                return true;
            }
            if (CFG_VIDEO_IN_OPTIONS.equals(cmd) && out instanceof CFG_VIDEO_IN_OPTIONS) {
                ((CFG_VIDEO_IN_OPTIONS) out).byRotate90 = (byte) config.getInt("Rotate90");
                return true;
            }
        } catch (JSONException e) {
            // Not a config this stand-in wrote.
        }
        synchronized (LOCK) {
            lastError = ERR_PARAM;
        }
        return false;
    }

    /** Answers "ptz.getCurrentProtocolCaps" with the camera's preset capabilities as JSON. */
    public static boolean QueryNewSystemInfo(long loginHandle, String method, int channel, char[] out,
                                             Integer error, int waitMs) {
        synchronized (LOCK) {
            if (!logins.contains(loginHandle)) {
                lastError = ERR_HANDLE;
                return false;
            }
            if (!PTZ_CAPS.equals(method)) {
                lastError = ERR_UNSUPPORTED;
                return false;
            }
            return write(PTZ_CAPS_JSON, out, out == null ? 0 : out.length);
        }
    }

    /** The camera's {pan, tilt, zoom}, for tests to see what the PTZ commands did. */
    public static int[] ptzPosition() {
        synchronized (LOCK) {
            return new int[] {pan, tilt, zoom};
        }
    }

    public static int GetLastError() {
        synchronized (LOCK) {
            return lastError;
        }
    }

    /** G.711 A-law: 16-bit little-endian PCM in, one byte per sample out; returns the output length. */
    public static int g711aEncode(byte[] in, byte[] out, int inLen) {
        int samples = Math.min(Math.min(inLen, in.length) / 2, out.length);
        for (int i = 0; i < samples; i++) {
            int pcm = (short) ((in[2 * i] & 0xFF) | (in[2 * i + 1] << 8)) >> 3;
            int mask = 0xD5;
            if (pcm < 0) {
                mask = 0x55;
                pcm = -pcm - 1;
            }
            int segment = segment(pcm, 0x1F);
            int code = segment >= 8 ? 0x7F
                    : (segment << 4) | ((segment < 2 ? pcm >> 1 : pcm >> segment) & 0x0F);
            out[i] = (byte) (code ^ mask);
        }
        return samples;
    }

    /** G.711 u-law: 16-bit little-endian PCM in, one byte per sample out; returns the output length. */
    public static int g711uEncode(byte[] in, byte[] out, int inLen) {
        int samples = Math.min(Math.min(inLen, in.length) / 2, out.length);
        for (int i = 0; i < samples; i++) {
            int pcm = (short) ((in[2 * i] & 0xFF) | (in[2 * i + 1] << 8)) >> 2;
            int mask = 0xFF;
            if (pcm < 0) {
                mask = 0x7F;
                pcm = -pcm;
            }
            pcm = Math.min(pcm, 8159) + (0x84 >> 2);
            int segment = segment(pcm, 0x3F);
            int code = segment >= 8 ? 0x7F : (segment << 4) | ((pcm >> (segment + 1)) & 0x0F);
            out[i] = (byte) (code ^ mask);
        }
        return samples;
    }

    /** The G.711 segment of value: the first of 8 doubling limits, starting at firstEnd, it does not exceed. */
    private static int segment(int value, int firstEnd) {
        int segment = 0;
        for (int end = firstEnd; segment < 8 && value > end; end = end * 2 + 1) {
            segment++;
        }
        return segment;
    }

    private static int readStreams(JSONArray list, CFG_ENCODE_INFO.Stream[] streams) throws JSONException {
        int count = list == null ? 0 : Math.min(list.length(), streams.length);
        for (int i = 0; i < count; i++) {
            JSONObject stream = list.getJSONObject(i);
            streams[i].stuVideoFormat.nWidth = stream.getInt("Width");
            streams[i].stuVideoFormat.nHeight = stream.getInt("Height");
        }
        return count;
    }

    /** Copies text into out with a terminating '\0'; fails if out (or outLen) has no room. */
    private static boolean write(String text, char[] out, int outLen) {
        if (out == null || text.length() >= Math.min(outLen, out.length)) {
            lastError = ERR_BUFFER;
            return false;
        }
        text.getChars(0, text.length(), out, 0);
        out[text.length()] = '\0';
        return true;
    }

    /** The text of a '\0'-terminated buffer. */
    private static String text(char[] buffer) {
        int length = 0;
        while (length < buffer.length && buffer[length] != '\0') {
            length++;
        }
        return new String(buffer, 0, length);
    }

    private static void stopChannels(Map<Long, Channel> channels, long loginHandle) {
        for (Iterator<Channel> it = channels.values().iterator(); it.hasNext(); ) {
            Channel channel = it.next();
            if (channel.login == loginHandle) {
                channel.stop();
                it.remove();
            }
        }
    }

    private static ScheduledExecutorService timer() {
        if (timer == null) {
            timer = Executors.newScheduledThreadPool(2, runnable -> {
                Thread thread = new Thread(runnable, "NetSDK stand-in");
                thread.setDaemon(true);
                return thread;
            });
        }
        return timer;
    }
}
