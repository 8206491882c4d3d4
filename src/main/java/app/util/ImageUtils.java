/*
 * Writes a bitmap to a uniquely named cache file and later removes files by path; the path
 * returned by bitmapToBase64 is what deleteFile expects.
 */
package app.util;

import android.graphics.Bitmap;

import com.obranex.app.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * The bitmap as a JPEG (quality 100) in a new file of the app's cache; its path, which is what
     * the feedback upload (FeedbackApi) sends as a file part and deleteFile removes afterwards.
     * Null for no bitmap or when the file can't be written.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            // createTempFile picks a fresh name on each call, so earlier files are not
            // overwritten; they stay until deleteFile is called.
            File file = File.createTempFile("feedback", ".jpg", BaseApplication.context.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes the file at path; true when it is gone. */
    public static boolean deleteFile(String path) {
        // path must not be null; a file that is already absent counts as deleted.
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
