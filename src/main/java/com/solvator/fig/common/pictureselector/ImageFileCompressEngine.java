/*
 * Compresses PictureSelector images off the main thread. For each URI it counts the bytes, skips
 * files at or under ignoreBy KB, reads the bounds, picks a power-of-two sample size and writes an
 * 80-quality JPEG to the cache directory. Each URI is reported to the callback with its compressed
 * path or null.
 */
package com.solvator.fig.common.pictureselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Compresses picked images larger than ignoreBy KB into JPEGs of at most 1280 px a side in the
 * cache directory; smaller ones and failures are reported with no compressed path.
 */
public class ImageFileCompressEngine implements CompressFileEngine {

    private static final int MAX_SIDE = 1280;

    /**
     * Threshold in KB at or under which an image is reported uncompressed.
     */
    private int ignoreBy = 100;

    /**
     * Returns this so it can be chained when the engine is configured.
     */
    public ImageFileCompressEngine setIgnoreBy(int ignoreBy) {
        this.ignoreBy = ignoreBy;
        return this;
    }

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        // A new thread per call; callbacks arrive on it, one per URI in source order.
        new Thread(() -> {
            for (Uri uri : source) {
                String compressed = compress(context, uri);
                if (call != null) {
                    call.onCallback(uri.toString(), compressed);
                }
            }
        }).start();
    }

    private String compress(Context context, Uri uri) {
        try {
            long length;
            // The whole stream is read just to learn its size; a null stream fails here and falls
            // into the catch.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                length = 0;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    length += n;
                }
            }
            // With the default 100, a file of at most 102400 bytes is not compressed.
            if (length <= ignoreBy * 1024L) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Halving continues while the longer side exceeds 1280: a 4000 px side gives 4000,
            // then 2000, then 1000, so the sample is 4. Unreadable bounds of -1 leave the sample
            // at 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options so the real decode is not bounds-only.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // The nanoTime suffix keeps output names apart within one run.
            File file = new File(context.getCacheDir(), "compress_" + System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // Recycled only after the JPEG is written.
            bitmap.recycle();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
