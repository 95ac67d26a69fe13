// Stand-in for the kathline barcode scanner (com.kathline.barcode.barcodescanner): the marker drawn for one detected code; it takes no taps, so its listener is never called.
package com.kathline.barcode.barcodescanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.kathline.barcode.GraphicOverlay;

public class WxGraphic extends GraphicOverlay.Graphic {

    public interface OnClickListener {
        void onClick();
    }

    private final Barcode mBarcode;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private OnClickListener mListener;

    public WxGraphic(GraphicOverlay overlay, Barcode barcode) {
        super(overlay);
        mBarcode = barcode;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /** The stand-in knows no code position: the marker sits in the middle of the overlay. */
    @Override
    public void draw(Canvas canvas) {
        float x = canvas.getWidth() / 2f;
        float y = canvas.getHeight() / 2f;
        canvas.drawCircle(x, y, 40, mPaint);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, x - mBitmap.getWidth() / 2f, y - mBitmap.getHeight() / 2f, null);
        }
    }
}
