/*
 * Full-screen barcode scanner: the layout's BarCodeScannerFragment gets a red frame and a callback
 * that ends the activity with the first decoded result. A toggle button drives the torch, and a
 * back button finishes without setting a result. When a DesignController is returned, it overrides
 * the colours, including the inner frame. Callers read EXTRA_SCAN_RESULT and EXTRA_QRCODE from the
 * returned intent.
 */
package com.fendavel.irisco;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.fendavel.irisco.ui.DesignController;
import com.welcu.android.zxingfragmentlib.BarCodeScannerFragment;

public class ScannerActivity extends Activity {

    public static final String EXTRA_ERROR_MESSAGE = "ScannerActivity.ErrorMessage";
    public static final String EXTRA_SCAN_RESULT = "ScannerActivity.ScanResult";
    public static final String EXTRA_QRCODE = "ScannerActivity.QRCode";

    //Scanner can successfully decode the image
    public static final int SCAN_RESULT_OK = 3;

    //The scanner encountered some failure
    public static final int SCAN_RESULT_FAILURE = 2;

    //The user cancelled the scanner activity
    public static final int SCAN_RESULT_CANCELED = 1;

    private BarCodeScannerFragment scannerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        scannerFragment = (BarCodeScannerFragment)getFragmentManager().findFragmentById(R.id.scan_fragment);
        scannerFragment.setFrameColor(Color.RED);
        scannerFragment.setCallBack(new BarCodeScannerFragment.IResultCallback() {
            @Override
            public void result(Result result) {
                onScanResult(result);
            }
        });

        findViewById(R.id.button_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle's checked state after the click is applied directly as the torch
                // state.
                boolean isOn = ((ToggleButton)view).isChecked();
                scannerFragment.setTorch(isOn);
            }
        });

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        DesignController designController = DesignController.getInstance(this);
        if (designController != null) {
            designController.setScannerActivityColors(this);
            designController.setScannerInnerFrameColor(scannerFragment);

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // An activity restored from saved state is closed instead of resuming the scan.
        finish();
    }

    private void onScanResult(Result result) {
        //Stop scanning
        scannerFragment.stopScan();

        Intent returnIntent = new Intent();

        BarcodeFormat barcodeFormat = result.getBarcodeFormat();

        // Only QR codes fill the extras; any other format still returns RESULT_OK but with an
        // empty intent, so callers must check EXTRA_SCAN_RESULT rather than the result code.
        switch (barcodeFormat){
            case QR_CODE:
                returnIntent.putExtra(EXTRA_SCAN_RESULT, SCAN_RESULT_OK);
                returnIntent.putExtra(EXTRA_QRCODE,result.getText());
                break;
        }

        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
