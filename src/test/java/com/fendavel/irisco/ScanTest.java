/*
 * Tests setting the server URL by scanning a QR code from the login screen's custom server dialog.
 * qrCode renders text as a 200 by 200 black-and-white bitmap that the scanner fragment decodes as
 * if it were a camera frame. scan opens the dialog, presses its scan button, feeds the frame to
 * the ScannerActivity's fragment and hands the scanner's result back to the login activity,
 * returning the texts of the dialog that follows. The tests check that a scanned service URL
 * becomes RGSystem's URL and is used by the next login, that plain text and ftp codes are refused,
 * and that backing out of the scanner leaves the URL as it was.
 */
package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.fendavel.iriscomodulelib.module.RGSystem;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welcu.android.zxingfragmentlib.BarCodeScannerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The server URL scanned from a QR code, from the login screen's custom server dialog. */
public class ScanTest extends AppTestBase {

    /** A camera frame showing the QR code of the text. */
    private static Bitmap qrCode(String text) throws WriterException {
        // The matrix is requested at the bitmap's own 200 by 200 size, so each matrix position
        // maps to exactly one pixel in the loop below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Set bits become black and clear bits white, giving the full contrast the frame
                // decoder works from.
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }

    /**
     * Opens the scanner from the custom server dialog, shows it the frame and hands the
     * scanner's result back to the login screen; returns the texts of the dialog that follows.
     */
    private static List<String> scan(LoginActivity login, Bitmap frame) {
        shadowOf(login).clickMenuItem(R.id.customized_url_item);
        Dialog urlDialog = ShadowDialog.getLatestDialog();
        urlDialog.findViewById(R.id.scanButton).performClick();
        // The started-for-result request is only peeked, not taken, so the following next call can
        // still find the started scanner; the intent is kept to deliver the result against it.
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        ScannerActivity scanner = next(ScannerActivity.class);
        BarCodeScannerFragment camera = (BarCodeScannerFragment) scanner.getFragmentManager().findFragmentById(R.id.scan_fragment);
        // decodeFrame returning true means the code was read from the frame; the scanner then
        // finishes itself with a result, which the next assertion checks.
        assertTrue(camera.decodeFrame(frame));
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are delivered to the login activity explicitly with
        // receiveResult, and idle then lets the login screen show its answer dialog.
        shadowOf(login).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return LoginTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void scannedServerUrlIsUsedForLogin() throws Exception {
        launch();
        LoginActivity login = next(LoginActivity.class);
        // The confirmation text alone is not taken as proof; the next line also requires
        // RGSystem's URL to equal the scanned one.
        assertTrue(scan(login, qrCode(server.serviceUrl())).contains(login.getString(R.string.server_url_was_set)));
        assertEquals(server.serviceUrl(), RGSystem.getInstance().getElasURL());

        enterLogin(login, USER, PASSWORD, PIN);
        next(MainScreen.class);
        // The first operation the server logged for this user is GetCPState, showing the login
        // after the scan reached this server.
        assertEquals("GetCPState", server.operations(USER).get(0));
    }

    @Test
    public void scanRefusesCodeThatIsNoUrlAndKeepsUrlOnCancel() throws Exception {
        launch();
        LoginActivity login = next(LoginActivity.class);
        // Kept to show that the two refused scans leave the URL unchanged.
        String url = RGSystem.getInstance().getElasURL();
        assertTrue(scan(login, qrCode("front door code 1234")).contains(login.getString(R.string.incorrect_qr_code_error)));
        // A well-formed URL with the ftp scheme is refused like plain text.
        assertTrue(scan(login, qrCode("ftp://127.0.0.1/elas")).contains(login.getString(R.string.incorrect_qr_code_error)));
        assertEquals(url, RGSystem.getInstance().getElasURL());

        // back from the scanner: no result, no dialog, the URL stays
        shadowOf(login).clickMenuItem(R.id.customized_url_item);
        Dialog urlDialog = ShadowDialog.getLatestDialog();
        urlDialog.findViewById(R.id.scanButton).performClick();
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        ScannerActivity scanner = next(ScannerActivity.class);
        scanner.findViewById(R.id.button_back).performClick();
        // Backing out makes the scanner report RESULT_CANCELED; it is delivered with no data
        // intent, and the URL stays as it was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        shadowOf(login).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(url, RGSystem.getInstance().getElasURL());
    }
}
