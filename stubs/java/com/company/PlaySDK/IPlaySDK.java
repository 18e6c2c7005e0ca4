// Stand-in for the Dahua PlaySDK (com.company.PlaySDK), which no registry serves, with only the members this app calls.
package com.company.PlaySDK;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Decodes nothing and draws nothing on the SurfaceView. A port is opened as a stream (fed through
 * PLAYInputData) or as a file. While a port plays, each block of stream data, or the start of the
 * file, counts as one decoded FRAME_WIDTH x FRAME_HEIGHT frame and goes to the display callback.
 * A file lasts its size at the NetSDK stand-in's stream rate (BYTES_PER_SECOND); its play position
 * follows the clock while it plays, and the file-end callback comes when it reaches the end.
 * PLAYCatchPic writes a plain JPEG of the frame size; a data record gets the stream bytes as they
 * arrive; the microphone records silence.
 */
public final class IPlaySDK {
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;
    private static final int BYTES_PER_SECOND = 20000;
    /** Bytes of a file read as its first frame. */
    private static final int FILE_FRAME = 4000;
    /** PLAYGetFreePort hands out 101..500; lower numbers are left to callers that pick their own. */
    private static final int FIRST_FREE_PORT = 101;
    private static final int LAST_PORT = 500;
    private static final int RECORD_WRITE_ERROR = 1;

    private static final Object LOCK = new Object();
    private static final Map<Integer, Port> ports = new HashMap<>();
    private static ScheduledFuture<?> audioRecord;
    private static ScheduledExecutorService timer;

    private static final class Port {
        boolean stream;
        File file;
        byte[] fileFrame;
        int fileSeconds;
        boolean playing;
        byte[] frame;
        int frameCount;
        IPlaySDKCallBack.fDisplayCBFun display;
        long displayUser;
        IPlaySDKCallBack.fpFileEndCBFun fileEnd;
        long fileEndUser;
        OutputStream record;
        IPlaySDKCallBack.fRecordErrorCallBack recordError;
        long recordUser;
        /** File play clock: time played before clockStart, clockStart (-1 when stopped), run number. */
        long playedMs;
        long clockStart = -1;
        int clockRun;
        ScheduledFuture<?> end;

        boolean isOpen() {
            return stream || file != null;
        }

        long positionMs() {
            return playedMs + (clockStart < 0 ? 0 : now() - clockStart);
        }

        void stopClock() {
            playedMs = positionMs();
            clockStart = -1;
            if (end != null) {
                end.cancel(false);
                end = null;
            }
        }
    }

    private IPlaySDK() {
    }

    /** Reserves and returns an unused port, or -1 if none is left. Closing the port frees it. */
    public static int PLAYGetFreePort() {
        synchronized (LOCK) {
            for (int port = FIRST_FREE_PORT; port <= LAST_PORT; port++) {
                if (!ports.containsKey(port)) {
                    ports.put(port, new Port());
                    return port;
                }
            }
            return -1;
        }
    }

    /** Opens port for PLAYInputData; the header and buffer size are not needed. */
    public static int PLAYOpenStream(int port, byte[] head, int headLen, int bufSize) {
        synchronized (LOCK) {
            Port p = reserve(port);
            if (p == null) {
                return 0;
            }
            p.stream = true;
            return 1;
        }
    }

    public static int PLAYCloseStream(int port) {
        return close(port, true);
    }

    /** Opens an existing file (e.g. one written by PLAYStartDataRecord) for playback. */
    public static int PLAYOpenFile(int port, String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return 0;
        }
        byte[] frame;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[FILE_FRAME];
            int read = in.read(buffer);
            frame = read > 0 ? Arrays.copyOf(buffer, read) : null;
        } catch (IOException e) {
            return 0;
        }
        synchronized (LOCK) {
            Port p = reserve(port);
            if (p == null) {
                return 0;
            }
            p.file = file;
            p.fileFrame = frame;
            p.fileSeconds = (int) ((file.length() + BYTES_PER_SECOND - 1) / BYTES_PER_SECOND);
            return 1;
        }
    }

    public static int PLAYCloseFile(int port) {
        return close(port, false);
    }

    /** Starts or resumes playback; a file's clock starts and its frame goes to a display callback set before. */
    public static int PLAYPlay(final int port, SurfaceView view) {
        boolean showFile = false;
        synchronized (LOCK) {
            Port p = open(port);
            if (p == null) {
                return 0;
            }
            if (!p.playing) {
                p.playing = true;
                if (p.file != null) {
                    if (p.frame == null) {
                        p.frame = p.fileFrame;
                    }
                    startClock(port, p);
                    showFile = p.display != null;
                }
            }
        }
        if (showFile) {
            timer().execute(() -> showFrame(port));
        }
        return 1;
    }

    /** Stops playback; a file keeps its position for the next PLAYPlay. */
    public static int PLAYStop(int port) {
        synchronized (LOCK) {
            Port p = open(port);
            if (p == null) {
                return 0;
            }
            p.playing = false;
            p.stopClock();
            return 1;
        }
    }

    public static int PLAYPlaySound(int port) {
        synchronized (LOCK) {
            return open(port) == null ? 0 : 1;
        }
    }

    public static int PLAYStopSound() {
        return 1;
    }

    public static int PLAYPlaySoundShare(int port) {
        synchronized (LOCK) {
            return open(port) == null ? 0 : 1;
        }
    }

    public static int PLAYStopSoundShare(int port) {
        synchronized (LOCK) {
            return open(port) == null ? 0 : 1;
        }
    }

    /**
     * Feeds a stream port: the bytes go to its data record, if any, and become the current frame,
     * shown to the display callback on the calling thread while the port plays.
     */
    public static int PLAYInputData(int port, byte[] buf, int len) {
        IPlaySDKCallBack.fRecordErrorCallBack recordError = null;
        long recordUser = 0;
        synchronized (LOCK) {
            Port p = open(port);
            if (p == null || !p.stream || buf == null || len <= 0) {
                return 0;
            }
            len = Math.min(len, buf.length);
            p.frame = Arrays.copyOf(buf, len);
            if (p.record != null) {
                try {
                    p.record.write(buf, 0, len);
                } catch (IOException e) {
                    closeQuietly(p.record);
                    p.record = null;
                    recordError = p.recordError;
                    recordUser = p.recordUser;
                }
            }
        }
        if (recordError != null) {
            recordError.invoke(RECORD_WRITE_ERROR, recordUser);
        }
        showFrame(port);
        return 1;
    }

    /** Sets (or with null clears) the display callback; a playing file shows its frame to it. */
    public static int PLAYSetDisplayCallBack(final int port, IPlaySDKCallBack.fDisplayCBFun callback, long user) {
        boolean showFile;
        synchronized (LOCK) {
            Port p = ports.get(port);
            if (p == null) {
                return 0;
            }
            p.display = callback;
            p.displayUser = user;
            showFile = callback != null && p.file != null && p.playing;
        }
        if (showFile) {
            timer().execute(() -> showFrame(port));
        }
        return 1;
    }

    public static int PLAYSetFileEndCallBack(int port, IPlaySDKCallBack.fpFileEndCBFun callback, long user) {
        synchronized (LOCK) {
            Port p = ports.get(port);
            if (p == null) {
                return 0;
            }
            p.fileEnd = callback;
            p.fileEndUser = user;
            return 1;
        }
    }

    /** Position in a file, 0..1 of PLAYGetFileTime; 0 for other ports. */
    public static float PLAYGetPlayPos(int port) {
        synchronized (LOCK) {
            Port p = open(port);
            if (p == null || p.file == null || p.fileSeconds == 0) {
                return 0f;
            }
            return Math.min(1f, p.positionMs() / (p.fileSeconds * 1000f));
        }
    }

    public static int PLAYSetPlayPos(int port, float pos) {
        synchronized (LOCK) {
            Port p = open(port);
            if (p == null || p.file == null) {
                return 0;
            }
            boolean running = p.clockStart >= 0;
            p.stopClock();
            p.playedMs = (long) (Math.max(0f, Math.min(1f, pos)) * p.fileSeconds * 1000L);
            if (running) {
                startClock(port, p);
            }
            return 1;
        }
    }

    /** Length of a file in seconds; 0 for other ports. */
    public static int PLAYGetFileTime(int port) {
        synchronized (LOCK) {
            Port p = open(port);
            return p == null || p.file == null ? 0 : p.fileSeconds;
        }
    }

    /** Writes the current frame of port as a JPEG; 1 on success, 0 if the port has no frame yet. */
    public static int PLAYCatchPic(int port, String jpgPath) {
        synchronized (LOCK) {
            Port p = open(port);
            if (p == null || p.frame == null || jpgPath == null) {
                return 0;
            }
        }
        Bitmap picture = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(jpgPath)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 1 : 0;
        } catch (IOException e) {
            return 0;
        } finally {
            picture.recycle();
        }
    }

    /** Writes the data fed to stream port into path until PLAYStopDataRecord; type is not needed. */
    public static int PLAYStartDataRecord(int port, String path, int type,
                                          IPlaySDKCallBack.fRecordErrorCallBack callback, long user) {
        synchronized (LOCK) {
            Port p = open(port);
            if (p == null || !p.stream || p.record != null || path == null) {
                return 0;
            }
            try {
                p.record = new FileOutputStream(path);
            } catch (IOException e) {
                return 0;
            }
            p.recordError = callback;
            p.recordUser = user;
            return 1;
        }
    }

    public static int PLAYStopDataRecord(int port) {
        synchronized (LOCK) {
            Port p = ports.get(port);
            if (p == null || p.record == null) {
                return 0;
            }
            closeQuietly(p.record);
            p.record = null;
            return 1;
        }
    }

    /** Starts the microphone: a buffer of samplesPerBuf silent samples every buffer's duration. */
    public static int PLAYOpenAudioRecord(final IPlaySDKCallBack.pCallFunction callback, int bits, int sampleRate,
                                          int samplesPerBuf, final long user) {
        if (callback == null || (bits != 8 && bits != 16) || sampleRate <= 0 || samplesPerBuf <= 0) {
            return 0;
        }
        final int bytes = samplesPerBuf * bits / 8;
        long periodMs = Math.max(1, samplesPerBuf * 1000L / sampleRate);
        synchronized (LOCK) {
            if (audioRecord != null) {
                return 0;
            }
            audioRecord = timer().scheduleAtFixedRate(() -> callback.invoke(new byte[bytes], bytes, user),
                    periodMs, periodMs, TimeUnit.MILLISECONDS);
            return 1;
        }
    }

    public static int PLAYCloseAudioRecord() {
        synchronized (LOCK) {
            if (audioRecord == null) {
                return 0;
            }
            audioRecord.cancel(false);
            audioRecord = null;
            return 1;
        }
    }

    /** Shows the current frame of a playing port to its display callback, outside the lock. */
    private static void showFrame(int port) {
        IPlaySDKCallBack.fDisplayCBFun display;
        byte[] frame;
        int stamp;
        long user;
        synchronized (LOCK) {
            Port p = ports.get(port);
            if (p == null || !p.playing || p.frame == null || p.display == null) {
                return;
            }
            display = p.display;
            user = p.displayUser;
            frame = p.frame;
            stamp = p.frameCount++;
        }
        display.invoke(port, frame, frame.length, FRAME_WIDTH, FRAME_HEIGHT, stamp, 0, user);
    }

    private static void startClock(final int port, final Port p) {
        p.clockStart = now();
        final int run = ++p.clockRun;
        long remainingMs = Math.max(0, p.fileSeconds * 1000L - p.playedMs);
        p.end = timer().schedule(() -> fileEnded(port, p, run), remainingMs, TimeUnit.MILLISECONDS);
    }

    private static void fileEnded(int port, Port p, int run) {
        IPlaySDKCallBack.fpFileEndCBFun fileEnd;
        long user;
        synchronized (LOCK) {
            if (ports.get(port) != p || p.clockStart < 0 || p.clockRun != run) {
                return;
            }
            p.end = null;
            p.stopClock();
            p.playedMs = p.fileSeconds * 1000L;
            fileEnd = p.fileEnd;
            user = p.fileEndUser;
        }
        if (fileEnd != null) {
            fileEnd.invoke(port, user);
        }
    }

    /** The port, reserved if need be, if it is in range and not open yet; else null. */
    private static Port reserve(int port) {
        if (port < 0 || port > LAST_PORT) {
            return null;
        }
        Port p = ports.get(port);
        if (p == null) {
            p = new Port();
            ports.put(port, p);
        }
        return p.isOpen() ? null : p;
    }

    private static Port open(int port) {
        Port p = ports.get(port);
        return p != null && p.isOpen() ? p : null;
    }

    private static int close(int port, boolean stream) {
        synchronized (LOCK) {
            Port p = ports.get(port);
            if (p == null || (stream ? !p.stream : p.file == null)) {
                return 0;
            }
            ports.remove(port);
            p.playing = false;
            p.stopClock();
            if (p.record != null) {
                closeQuietly(p.record);
                p.record = null;
            }
            return 1;
        }
    }

    private static void closeQuietly(OutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            // Nothing more to write.
        }
    }

    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    private static ScheduledExecutorService timer() {
        synchronized (LOCK) {
            if (timer == null) {
                timer = Executors.newScheduledThreadPool(2, runnable -> {
                    Thread thread = new Thread(runnable, "PlaySDK stand-in");
                    thread.setDaemon(true);
                    return thread;
                });
            }
            return timer;
        }
    }
}
