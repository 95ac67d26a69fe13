// Stand-in for the kathline barcode scanner (com.kathline.barcode): camera + ML Kit wrapper; there is no camera or detector here, so no code is ever found.
package com.kathline.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentActivity;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

public class MLKit {

    public interface OnScanListener {
        void onSuccess(List<Barcode> barcodes, GraphicOverlay graphicOverlay, InputImage image);

        void onFail(int code, Exception e);
    }

    private final FragmentActivity mActivity;
    private final CameraSourcePreview mPreview;
    private final GraphicOverlay mGraphicOverlay;
    private boolean mPlayBeep;
    private boolean mVibrate;
    private int[] mBarcodeFormats;
    private OnScanListener mListener;
    private boolean mLightOn;
    private boolean mFrontCamera;
    private boolean mProcessing = true;

    public MLKit(FragmentActivity activity, CameraSourcePreview preview, GraphicOverlay graphicOverlay) {
        mActivity = activity;
        mPreview = preview;
        mGraphicOverlay = graphicOverlay;
    }

    public void setPlayBeepAndVibrate(boolean playBeep, boolean vibrate) {
        mPlayBeep = playBeep;
        mVibrate = vibrate;
    }

    public void setBarcodeFormats(int[] barcodeFormats) {
        mBarcodeFormats = barcodeFormats;
    }

    public void setOnScanListener(OnScanListener listener) {
        mListener = listener;
    }

    public void switchLight() {
        mLightOn = !mLightOn;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void startProcessor() {
        mProcessing = true;
    }

    public void stopProcessor() {
        mProcessing = false;
    }

    /** Decodes the picture and reports the codes found in it: none, as there is no detector. */
    public void scanningImage(String path) {
        if (mListener == null) {
            return;
        }
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            mListener.onFail(-1, new FileNotFoundException("Cannot decode image " + path));
            return;
        }
        mListener.onSuccess(Collections.emptyList(), mGraphicOverlay, InputImage.fromBitmap(bitmap, 0));
    }
}
