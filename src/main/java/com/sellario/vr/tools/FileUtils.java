package com.sellario.vr.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures where the profile screens then upload them from: the SD card's root when there
 * is one, else the data folder.
 */
public class FileUtils {

    public static void saveBitmap(Bitmap bitmap, String name) {
        // This is checked on every call. A card removed since the last save sends this picture to
        // the data folder.
        String folder = Utils.hasSDCard() ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : Environment.getDataDirectory().getAbsolutePath();
        // A picture with the same name is overwritten. A failed write is only printed, and the
        // method returns normally.
        try (OutputStream out = new FileOutputStream(new File(folder, name + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
