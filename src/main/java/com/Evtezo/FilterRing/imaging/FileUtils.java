package com.Evtezo.FilterRing.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * A new, uniquely named image file in the folder of that name in the device's pictures
     * folder. Returns null when the folder or the file can't be made.
     */
    public static File createImageFile(Context context, String folderName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        try {
            return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".png", folder);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap losslessly as PNG. Failures are only logged.
     */
    public static void saveBitmap(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the media store of the file so that galleries list it.
     */
    public static void scanMediaFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }
}
