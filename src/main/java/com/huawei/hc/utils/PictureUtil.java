package com.huawei.hc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.huawei.android.common.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers for backgrounds, share thumbnails and uploads.
 */
public final class PictureUtil {
    private static final String TAG = "PictureUtil";
    /** WeChat rejects share thumbnails over 32 KB. */
    private static final int WX_THUMB_LIMIT = 32 * 1024;

    private PictureUtil() {
    }

    /**
     * Returns a flipped copy: flag 1 flips top to bottom (a reflection), any other value mirrors
     * left to right.
     */
    public static Bitmap reverseBitmap(Bitmap bmp, int flag) {
        if (bmp == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (flag == 1) {
            matrix.postScale(1, -1);
        } else {
            matrix.postScale(-1, 1);
        }
        // The source bitmap is left unchanged and stays with the caller.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /** JPEG bytes of the bitmap, at falling quality until they fit WeChat's thumbnail limit. */
    public static byte[] compressImageWX(Bitmap bmp) {
        if (bmp == null) {
            // An empty array, never null, for a null bitmap.
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down by 10 to a floor of 10, so there are at most ten encodes (100, 90,
        // ..., 10). If even 10 is over the limit, those bytes are returned anyway.
        while (out.size() > WX_THUMB_LIMIT && quality > 10) {
            quality -= 10;
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * Re-encodes a ".jpeg" picture as a ".jpg" file beside it (same name); null when it cannot be
     * decoded or written.
     */
    public static File jpeg2Jpg(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // The suffix test ignores case, so a.JPEG becomes a.jpg. A path without .jpeg gets .jpg
        // appended, so a.png becomes a.png.jpg.
        String base = path.toLowerCase().endsWith(".jpeg") ? path.substring(0, path.length() - 5) : path;
        File out = new File(base + ".jpg");
        FileOutputStream fos = null;
        try {
            // A file already at the new name is overwritten.
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return out;
        } catch (Exception e) {
            LogUtils.e(TAG, "jpeg2Jpg: " + e.getMessage());
            return null;
        } finally {
            IFileUtils.closeStream(fos);
        }
    }
}
