// Stand-in for the zxing scanner fragment (com.welcu.android.zxingfragmentlib), which no registry serves, with only the members this app calls.
package com.welcu.android.zxingfragmentlib;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Opens no camera: its view is an empty black preview, and there is no torch or viewfinder to
 * colour. Camera frames come in through decodeFrame, which decodes QR codes with zxing core and
 * reports a hit to the callback, while the fragment is resumed and stopScan has not been called.
 */
public class BarCodeScannerFragment extends Fragment {

    public interface IResultCallback {
        void result(Result result);
    }

    private IResultCallback callback;
    private boolean scanning;

    public BarCodeScannerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        scanning = true;
    }

    @Override
    public void onPause() {
        scanning = false;
        super.onPause();
    }

    public void setFrameColor(int color) {
    }

    public void setCallBack(IResultCallback callback) {
        this.callback = callback;
    }

    public void setTorch(boolean on) {
    }

    /** Releases the camera: later frames are not decoded. */
    public void stopScan() {
        scanning = false;
    }

    /**
     * Scans one camera frame. Returns true if it held a QR code that went to the callback; false
     * if it held none, or nothing is scanning or listening.
     */
    public boolean decodeFrame(Bitmap frame) {
        if (!scanning || callback == null || frame == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return false;
        }
        callback.result(result);
        return true;
    }
}
