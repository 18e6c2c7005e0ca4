/*
 * Each call of updateUnifiedFiles starts one thread that downloads the given files in order,
 * skipping any whose stored last-modified stamp matches and whose target file still exists. After
 * the loop it reloads the colours and reports success; the first IOException ends the loop and
 * reports its message instead.
 */
package com.fendavel.iriscomodulelib.connection;

import android.content.Context;

import com.eltanix.wurequest.client.ArrayOfDesignFile;
import com.eltanix.wurequest.client.DesignFile;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.iriscomodulelib.module.DataStorageManager;
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the unified design's files that changed since the last download: the colour map to
 * RGColorMap's colors.js and each image to <filesDir>/<name>.png, where StoredImageFetcher reads
 * it. Paths are relative to the web service's folder. Runs on its own thread and reports to the
 * listener when done.
 */
public class UnifiedDesignFileDownloader {

    /**
     * Both methods are called on the download thread, not the UI thread.
     */
    public interface UnifiedDesignFileDownloaderListener {
        void onFilesUpdated();

        void onUpdateFiled(String errorMessage);
    }

    /**
     * Followed by the file name, this forms the global preference key that holds the downloaded
     * copy's last-modified time in milliseconds.
     */
    private static final String KEY_LAST_MODIFIED = "unified_design_last_modified_";
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 60000;

    private final Context context;
    private final UnifiedDesignFileDownloaderListener listener;

    public UnifiedDesignFileDownloader(Context context, UnifiedDesignFileDownloaderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void updateUnifiedFiles(final ArrayOfDesignFile files) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (files != null) {
                        // An IOException here stops the remaining files and skips reloadColors;
                        // files already written keep their saved stamps.
                        for (DesignFile file : files) {
                            download(file);
                        }
                    }
                    // Runs even when files is null, so the colours are reread from whatever is on
                    // disk.
                    RGColorMap.getInstance().reloadColors();
                    listener.onFilesUpdated();
                } catch (IOException e) {
                    listener.onUpdateFiled(e.getMessage());
                }
            }
        }).start();
    }

    private void download(DesignFile file) throws IOException {
        String key = KEY_LAST_MODIFIED + file.Name;
        // A file with no LastModified gets an empty stamp; once that is stored, the file is
        // skipped while its target exists.
        String modified = file.LastModified == null ? "" : String.valueOf(file.LastModified.getTime());
        File target = file.Name.equals(RGColorMap.COLORS_FILE_NAME)
                ? new File(RGColorMap.getInstance().getColorsFilePath())
                : new File(context.getFilesDir(), file.Name.replaceFirst("\\.[^.]*$", "") + ".png");
        if (target.exists() && modified.equals(DataStorageManager.getFromSharedPreferences(context, key))) {
            return;
        }
        String serviceUrl = RGSystem.getInstance().getElasURL();
        // The base keeps the service address up to its last slash, so "x/ws/Service" with
        // "img/a.png" gives "x/ws/img/a.png".
        URL url = new URL(serviceUrl.substring(0, serviceUrl.lastIndexOf('/') + 1) + file.RelativeUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.addRequestProperty("Authorization", ConstantsRisco.getAuthorizationHeader(
                RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword()));
        try {
            // A non-200 status throws before the stamp is saved, so the file is fetched again next
            // time.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP request failed, HTTP status: " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
        // Saved only after the whole body is written, so an interrupted copy is not taken as
        // current.
        DataStorageManager.saveToSharedPreferences(context, key, modified);
    }
}
