/*
 * Rounds a centre-cropped bitmap's corners for Glide, with a fixed radius in pixels and one on/off
 * flag per corner. transform() crops first and then rounds, so the radius applies to the outWidth
 * by outHeight result. key() joins the class name, radius and flags into one string, and
 * updateDiskCacheKey, equals and hashCode all derive from it.
 */
package com.solvator.fig.common.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Centre crop, then rounds the chosen corners with the given radius in px.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    public RoundedCornersTransform(Context context, int radius) {
        this.radius = radius;
    }

    /**
     * The flags are part of key(), so each corner combination gets its own disk-cache entry and
     * compares unequal to the others.
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Glide takes the radii in the order top-left, top-right, bottom-right, bottom-left, so
        // rightBottom is passed before leftBottom; a corner that is off gets radius 0.
        return TransformationUtils.roundedCorners(pool, cropped,
                leftTop ? radius : 0, rightTop ? radius : 0, rightBottom ? radius : 0, leftBottom ? radius : 0);
    }

    /**
     * radius is a float, so 20 px with all corners on gives the class name followed by
     * "20.0truetruetruetrue"; because getClass() is used, a subclass with the same settings yields
     * a different key and is not equal.
     */
    private String key() {
        return getClass().getName() + radius + leftTop + rightTop + leftBottom + rightBottom;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && key().equals(((RoundedCornersTransform) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
