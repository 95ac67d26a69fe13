// Stand-in for ML Kit (com.google.mlkit.vision.common): an image handed to a detector.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class InputImage {

    private final Bitmap mBitmap;
    private final int mRotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        mBitmap = bitmap;
        mRotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }

    /** Camera frames only; a bitmap image has none. */
    public ByteBuffer getByteBuffer() {
        return null;
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }

    public int getRotationDegrees() {
        return mRotationDegrees;
    }

    public Bitmap getBitmapInternal() {
        return mBitmap;
    }
}
