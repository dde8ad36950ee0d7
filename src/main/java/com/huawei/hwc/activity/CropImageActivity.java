/*
 * Reads the picture from the intent's Uri, cuts the largest centred square, shrinks it when larger
 * than 640 px, writes it into the app cache and returns that file's Uri; onCreate does all of this
 * at once and finishes before any view is shown.
 */
package com.huawei.hwc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.android.common.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture given as data to the square head portrait ("CROP_TYPE" 1): the centre square,
 * at most 640 px, saved as JPEG in the cache; the result's data is that file's Uri. A picture
 * that cannot be read gives RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";
    private static final int MAX_SIZE = 640;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // A missing Uri skips crop and is treated like a failed crop.
        Uri result = uri == null ? null : crop(uri);
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().setData(result));
        }
        finish();
    }

    private Uri crop(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap source;
            try {
                source = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            if (source == null) {
                return null;
            }
            int side = Math.min(source.getWidth(), source.getHeight());
            // The offsets centre the square: a 1000x600 picture gives side 600, x (1000-600)/2 =
            // 200 and y 0.
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side);
            // Only shrinks, never enlarges: a 600 px square stays 600, a 1500 px one becomes
            // 640x640.
            if (side > MAX_SIZE) {
                square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
            }
            // The millisecond timestamp gives crops made at different moments different file
            // names.
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            LogUtils.e(TAG, "crop failed: " + e.getMessage());
            return null;
        }
    }
}
