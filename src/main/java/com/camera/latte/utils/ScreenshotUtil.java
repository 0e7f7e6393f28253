/*
 * Writes a Bitmap as a full-quality JPEG into a MagicFace folder at the root of external storage,
 * creating the folder first if it is missing. Returns the written file, or null on any failure.
 */
package com.camera.latte.utils;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.Date;

public class ScreenshotUtil {
    /**
     * The folder name is a mutable static, so changing it redirects every later save.
     */
    private static String FolderName = "MagicFace";

    public static File SaveImageToLocalDirectory(Bitmap finalBitmap) {
        try {

            File myDir = new File(Environment.getExternalStorageDirectory(), FolderName);
            boolean success = true;

            if (!myDir.exists()) {
                success = myDir.mkdirs();
            }
            // If mkdirs fails, nothing is written and the method falls through to return null.
            if (success) {
                Date date = new Date();
                // The name is the current Timestamp text, with its space and colons turned into
                // dashes, plus "Image.jpg". Two saves in the same millisecond write to the same file.
                File file = new File(myDir.getAbsolutePath() + File.separator + new Timestamp(date.getTime()).toString().replaceAll("[ :]", "-") + "Image.jpg");

                // The boolean result is ignored; if the file already exists, FileOutputStream
                // truncates and overwrites it.
                file.createNewFile();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The whole image is encoded in memory at quality 100 before any bytes reach disk.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // try-with-resources closes the stream even when write throws.
                try (FileOutputStream fo = new FileOutputStream(file)) {
                    fo.write(bytes.toByteArray());
                }

                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
