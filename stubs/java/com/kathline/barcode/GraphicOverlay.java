// Stand-in for the kathline barcode scanner (com.kathline.barcode): a view drawing graphics over the preview.
package com.kathline.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraphicOverlay extends View {

    private final List<Graphic> mGraphics = new ArrayList<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class Graphic {

        private final GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public GraphicOverlay getOverlay() {
            return mOverlay;
        }

        public abstract void draw(Canvas canvas);
    }

    public void add(Graphic graphic) {
        mGraphics.add(graphic);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Graphic graphic : mGraphics) {
            graphic.draw(canvas);
        }
    }
}
