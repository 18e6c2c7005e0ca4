/*
 * Launches the QR scanner screen and acts on what it returns. startScanner opens ScannerActivity
 * under a fixed request code, and the parent activity is expected to hand the matching
 * onActivityResult values to handleScanResult. A successful scan whose text is an http or https
 * URL becomes the server URL in RGSystem, and a dialog reports either outcome.
 */
package com.fendavel.irisco.scan;

import android.app.Activity;
import android.content.Intent;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ScannerActivity;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

public class ScannerManager {


    /**
     * Request code the caller must check in onActivityResult before calling handleScanResult.
     */
    public static final int SCANNER_REQUEST_CODE = 31094;

    public static void startScanner(Activity parent) {
        Intent intent = new Intent(parent,ScannerActivity.class);
        parent.startActivityForResult(intent,SCANNER_REQUEST_CODE);
    }


    public static void handleScanResult(Activity parent,int resultCode,Intent data) {

        if(resultCode == Activity.RESULT_OK){


            // A missing scan-result extra defaults to canceled, which lands in the default branch
            // and shows no dialog.
            switch (data.getIntExtra("ScannerActivity.ScanResult", ScannerActivity.SCAN_RESULT_CANCELED)) {
                case ScannerActivity.SCAN_RESULT_FAILURE:
                    DialogManager.getInstance().showErrorDialog(parent, parent.getString(R.string.incorrect_qr_code_error), parent.getString(R.string.scan_failure));
                    break;
                case ScannerActivity.SCAN_RESULT_OK:

                    if (isQRCodeValid(data.getStringExtra("ScannerActivity.QRCode"))) {
                        RGSystem.getInstance().setElasURL(data.getStringExtra("ScannerActivity.QRCode"));
                        // The success message goes through the same dialog method as the failures,
                        // with success strings.
                        DialogManager.getInstance().showErrorDialog(parent, parent.getString(R.string.server_url_was_set), parent.getString(R.string.scan_success));
                    } else {
                        DialogManager.getInstance().showErrorDialog(parent, parent.getString(R.string.incorrect_qr_code_error), parent.getString(R.string.scan_failure));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static boolean isQRCodeValid(String qrCode) {


        String expression = "\\b(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
       return   qrCode.matches(expression);
    }
}
