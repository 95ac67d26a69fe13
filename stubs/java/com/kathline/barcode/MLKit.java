// Stand-in for the kathline barcode scanner (com.kathline.barcode): camera + ML Kit wrapper; there is no camera here, so only pictures are scanned, with ZXing.
package com.kathline.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentActivity;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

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

    /** Decodes the picture and reports the code found in it, or none. */
    public void scanningImage(String path) {
        if (mListener == null) {
            return;
        }
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            mListener.onFail(-1, new FileNotFoundException("Cannot decode image " + path));
            return;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        List<Barcode> barcodes;
        try {
            // ZXing's MultiFormatReader returns a single result, so the list here holds at most
            // one code, while an ML Kit barcode scan can report several codes from one image.
            barcodes = Collections.singletonList(new Barcode(new MultiFormatReader().decode(new BinaryBitmap(
                    new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText()));
        } catch (NotFoundException e) {
            barcodes = Collections.emptyList();
        }
        mListener.onSuccess(barcodes, mGraphicOverlay, InputImage.fromBitmap(bitmap, 0));
    }
}
