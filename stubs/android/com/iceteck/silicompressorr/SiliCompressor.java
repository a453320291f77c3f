// Stand-in for the SiliCompressor library's SiliCompressor (image compression), written for this app.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Shrinks a photo to at most 816x612 (either orientation) and saves it as a JPEG. Call off the main thread. */
public class SiliCompressor {

    private static final String TAG = "SiliCompressor";
    private static final int MAX_LONG_SIDE = 816;
    private static final int MAX_SHORT_SIDE = 612;
    private static final int JPEG_QUALITY = 80;

    private SiliCompressor() {
    }

    /** The context is not needed for file-to-file compression; it is taken to match the callers. */
    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /**
     * Writes a smaller JPEG copy of the image at imagePath into destinationDir (created if needed)
     * under a new unique name and returns that file's absolute path. When the file cannot be read
     * as an image or the copy cannot be written, the original path is returned unchanged.
     */
    public String compress(String imagePath, File destinationDir) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            Log.w(TAG, "Not an image, left as it is: " + imagePath);
            return imagePath;
        }

        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, decode);
        if (bitmap == null) {
            Log.w(TAG, "Could not decode, left as it is: " + imagePath);
            return imagePath;
        }
        Bitmap result = fit(bitmap);

        OutputStream out = null;
        File target = null;
        try {
            if (!destinationDir.isDirectory() && !destinationDir.mkdirs()) {
                throw new IOException("Cannot create " + destinationDir);
            }
            target = File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", destinationDir);
            out = new FileOutputStream(target);
            if (!result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG encoding failed for " + imagePath);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "Could not write the compressed copy, left as it is: " + imagePath, e);
            if (target != null) {
                target.delete();
            }
            return imagePath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do with a stream that failed to close
                }
            }
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();
        }
    }

    /** Largest power of two that keeps the decoded image at least as big as the target box. */
    private static int sampleSize(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        int sample = 1;
        while (longSide / (sample * 2) >= MAX_LONG_SIDE && shortSide / (sample * 2) >= MAX_SHORT_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    /** Scales down (never up) to fit the box. */
    private static Bitmap fit(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float scale = Math.min(1f, Math.min((float) MAX_LONG_SIDE / longSide, (float) MAX_SHORT_SIDE / shortSide));
        if (scale >= 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
