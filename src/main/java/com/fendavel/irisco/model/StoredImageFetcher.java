/*
 * Loads images saved as name.png in the context's internal files directory and can resize them.
 * Both getImage overloads pass on a null from Drawable.createFromPath. The scaling overload wraps
 * a resized copy of the bitmap in a new BitmapDrawable.
 */
package com.fendavel.irisco.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Utility to use in order to get PNG images saved to the app's files folder
 */

public class StoredImageFetcher {

    private Context context;

    public StoredImageFetcher(Context context) {
        this.context = context;
    }

    private String getFullPath(String name) {
        return context.getFilesDir() + "/" + name + ".png";
    }

    public Drawable getImage(String name) {
        Drawable image = null;
        String path = getFullPath(name);
        if (path != null) {
            image = Drawable.createFromPath(path);
        }
        return image;
    }


    public Drawable getImage(String name, float scale) {
        Drawable image = getImage(name);
        // The decoded drawable is assumed to be a BitmapDrawable. A scale of 0 or below returns
        // the image unscaled. Sizes are truncated to int, so a 101 by 50 image at scale 0.5
        // becomes 50 by 25.
        if (image != null && scale > 0.0f) {
            Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);

            image = new BitmapDrawable(context.getResources(), scaled);
        }
        return image;
    }
}
