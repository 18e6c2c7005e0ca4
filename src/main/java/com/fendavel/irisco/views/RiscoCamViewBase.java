/*
 * Abstract FrameLayout base for camera views. Subclasses supply live play, file playback,
 * recording and error reporting through the abstract methods. The base class checks model strings
 * and builds recording file paths: getNewFileName uses getRootDir to make sure the folder under
 * external storage exists, then returns an absolute path.
 */
package com.fendavel.irisco.views;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fendavel.irisco.R;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.iriscomodulelib.module.VideoEventManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class RiscoCamViewBase extends FrameLayout {

    private static final String TAG = "RiscoCamViewBase";

    public RiscoCamViewBase(Context context) {
        super(context);
    }

    public RiscoCamViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void initialize(Activity context, RiscoCamViewListener listener,
                                    String filePath, boolean withAudio,
                                    int cameraId);

    public abstract void initialize(Activity context, RiscoCamViewListener listener,
                                    int cameraId, int width,
                                    int height, final boolean unused,
                                    VideoEventManager.VideoEventListener videoEventListener);

    public abstract void stopAllActions();

    public abstract boolean startRealPlay();

    public abstract void stopRealPlay();

    public abstract void pauseRealPlay();

    public abstract void resumeRealPlay();

    public abstract void startFilePlay(String filePath, boolean withAudio);

    public abstract void stopFilePlay();

    public abstract boolean startRecord();

    public abstract void stopRecord();

    public abstract void reportError(String message);

    /**
     * Matches by prefix only, because indexOf must be 0. A model starting with "IPC-K15" gives
     * true, one that only contains it further in gives false, and null gives false.
     */
    protected boolean isCameraHasSpeaker(String model) {
        if (model == null) return false;
        return model.indexOf("IPC-K100") == 0
                || model.indexOf("IPC-KW100W") == 0
                || model.indexOf("IPC-K15") == 0
                || model.indexOf("IPC-A15") == 0;
    }

    /**
     * Unlike the speaker check, this matches the text anywhere in the model, so "X-IPC-A35" gives
     * true; null gives false.
     */
    public boolean isPtz(String model) {
        return model != null && (model.contains("IPC-A15P")
                || model.contains("IPC-A15")
                || model.contains("IPC-A35"));
    }

    protected String getNewFileName() {
        // The name is the month abbreviation in the default locale, day and year, then hours,
        // minutes, seconds and milliseconds with no separators. Two calls in the same millisecond
        // therefore give the same name.
        SimpleDateFormat formatDate = new SimpleDateFormat("MMM-dd-yyyy_HHmmssSSS");
        String fileName = formatDate.format(new Date());

        File fileDir = getRootDir();
        File file = new File(fileDir, fileName + ".avi");
        // An existing file with this name is removed so recording starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        fileName = file.getAbsolutePath();
        LogDebug.i(TAG, "getNewFileName(), fileName = " + fileName);
        return fileName;
    }

    protected File getRootDir() {
        File fileDir = new File(Environment.getExternalStorageDirectory()
                + File.separator
                + getContext().getString(R.string.name_of_app)
                + File.separator);
        // Runs on every call and creates any missing folders; its result is ignored, and it is
        // false when the folder already exists.
        fileDir.mkdirs();
        return fileDir;
    }
}
