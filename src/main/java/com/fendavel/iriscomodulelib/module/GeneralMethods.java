package com.fendavel.iriscomodulelib.module;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.eltanix.wurequest.client.ArrayOfKVPair;
import com.eltanix.wurequest.client.KVPair;
import com.eltanix.wurequest.client.TASError;
import com.federal.R;
import com.fendavel.irisco.utils.ConstantsRisco;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Helpers shared by the module and the screens: error texts for the server's error codes, camera
 * parameters as a map, and the contacts' images.
 */
public final class GeneralMethods {

    /** Longest side, in pixels, of a contact image shown on a button. */
    private static final int USER_IMAGE_SIZE = 256;

    private GeneralMethods() {
    }

    /**
     * @return the text to show for an error code of the web service
     */
    public static String stringFromTASError(Context context, TASError.TASErrorCode code) {
        int text;
        switch (code == null ? TASError.TASErrorCode.ASInternalError : code) {
            case ASCPLostConnection:
            case ASCPNeverConnected:
            case ASCPOfflineResponse:
                text = R.string.panel_offline_error;
                break;
            case ASReceiveTimeout:
            case ASCPCommandTimedOut:
            case ASCMResponseTimeOut:
                text = R.string.request_timed_out;
                break;
            case ASCPAuthRejectedRequest:
                text = R.string.enter_correct_pincode;
                break;
            case ASInvalidLoginID:
            case ASInvalidPassword:
            case ASAccessDenied:
                text = R.string.please_re_login_to_verify_your_password;
                break;
            case ASFuncDisabledByUserProfile:
                text = R.string.restricted_operation;
                break;
            case ASMSDEventExpired:
                text = R.string.ms_event_expired_error;
                break;
            default:
                text = R.string.unknown_error_message;
        }
        return context.getString(text);
    }

    /**
     * @param error the name of an error code (as TASErrorCode.toString gives it) or a transport
     *              error text
     * @return the code's text, the transport text unchanged, or for no error text the unknown
     * error (panel offline when it is offline)
     */
    public static String stringFromErrorString(Context context, String error) {
        if (error == null || error.length() == 0) {
            return ConstantsRisco.getPanelStatusError(context, context.getString(R.string.unknown_error_message));
        }
        for (TASError.TASErrorCode code : TASError.TASErrorCode.values()) {
            if (code.name().equals(error)) {
                return stringFromTASError(context, code);
            }
        }
        return error;
    }

    public static HashMap<String, String> getMapFromArrayOfKVPair(ArrayOfKVPair pairs) {
        HashMap<String, String> map = new HashMap<>();
        if (pairs != null) {
            for (KVPair pair : pairs) {
                map.put(pair.key, pair.val);
            }
        }
        return map;
    }

    /**
     * Shows the image at the Uri (file, content, or a plain path) scaled down: as the image of an
     * ImageView, else as the view's background.
     */
    public static void setImageOnUserButton(Context context, View target, Uri uri) {
        Bitmap bitmap = decodeScaled(context, uri);
        if (bitmap == null) {
            return;
        }
        if (target instanceof ImageView) {
            ((ImageView) target).setImageBitmap(bitmap);
        } else {
            target.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private static Bitmap decodeScaled(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > USER_IMAGE_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decode(context, uri, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        if ("content".equals(uri.getScheme())) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
        return BitmapFactory.decodeFile(uri.getPath(), options);
    }

    /**
     * @return the file path of a file Uri, or of a media content Uri; null when there is none
     */
    public static String getImagePathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }

    public static boolean deleteFileFromUri(Uri uri) {
        return uri != null && uri.getPath() != null && new File(uri.getPath()).delete();
    }
}
