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

    private final GraphicOverlay mGraphicOverlay;
    private OnScanListener mListener;

    public MLKit(FragmentActivity activity, CameraSourcePreview preview, GraphicOverlay graphicOverlay) {
        mGraphicOverlay = graphicOverlay;
    }

    public void setPlayBeepAndVibrate(boolean playBeep, boolean vibrate) {
    }

    public void setBarcodeFormats(int[] barcodeFormats) {
    }

    public void setOnScanListener(OnScanListener listener) {
        mListener = listener;
    }

    public void switchLight() {
    }

    public void switchCamera() {
    }

    public void startProcessor() {
    }

    public void stopProcessor() {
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
