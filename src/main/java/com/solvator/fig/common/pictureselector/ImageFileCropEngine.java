/*
 * Crops a picked image in place of a crop screen. It decodes the source, trims it to the centre of
 * the set aspect ratio (or keeps it whole), writes a 90-quality JPEG to the destination and hands
 * the result to the fragment's onActivityResult. The extras match a crop screen's result, and any
 * failure is returned with the crop error code.
 */
package com.solvator.fig.common.pictureselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.engine.CropFileEngine;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crops a picked image at once, without a crop screen: to the centre of the set aspect ratio, or
 * the whole image when none is set (free style or -1:-1). The result goes back to PictureSelector
 * as a crop screen's result would. Free style, hidden bottom controls and the circle layer only
 * concern a crop screen's handling, so they change nothing here.
 */
public class ImageFileCropEngine implements CropFileEngine {

    /**
     * -1 means no ratio; only positive values on both sides turn on trimming.
     */
    private float aspectX = -1;
    private float aspectY = -1;

    /**
     * Has no effect; returns this for chaining.
     */
    public ImageFileCropEngine setFreeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public ImageFileCropEngine setAspect(float x, float y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    public ImageFileCropEngine setHideBottomControls(boolean hide) {
        return this;
    }

    public ImageFileCropEngine setCircleDimmedLayer(boolean circle) {
        return this;
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        // Throws when the fragment is not attached, before any result is sent.
        Context context = fragment.requireContext();
        Intent data = new Intent();
        int resultCode;
        try {
            Bitmap source;
            try (InputStream in = context.getContentResolver().openInputStream(srcUri)) {
                // A null decode fails on the next line and ends up as the crop error result.
                source = BitmapFactory.decodeStream(in);
            }
            int width = source.getWidth();
            int height = source.getHeight();
            int left = 0;
            int top = 0;
            if (aspectX > 0 && aspectY > 0) {
                float ratio = aspectX / aspectY;
                // 4000x3000 at 1:1 gives w 3000 and left 500. 3000x4000 at 16:9 takes the other
                // branch: h is round(3000 / 1.778) = 1688 and top is 1156.
                if (width > height * ratio) {
                    int w = Math.round(height * ratio);
                    left = (width - w) / 2;
                    width = w;
                } else {
                    int h = Math.round(width / ratio);
                    top = (height - h) / 2;
                    height = h;
                }
            }
            // Width and height now hold the kept area, which is what the extras below report.
            Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
            try (OutputStream out = context.getContentResolver().openOutputStream(destinationUri)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            data.putExtra("com.yalantis.ucrop.OutputUri", destinationUri);
            data.putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, width);
            data.putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, height);
            // The float cast avoids integer division: 1920/1080 gives 1.778, not 1.
            data.putExtra(Crop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) width / height);
            data.putExtra(Crop.EXTRA_OUTPUT_OFFSET_X, left);
            data.putExtra(Crop.EXTRA_OUTPUT_OFFSET_Y, top);
            resultCode = Activity.RESULT_OK;
        } catch (Exception e) {
            data.putExtra(Crop.EXTRA_ERROR, e);
            resultCode = Crop.RESULT_CROP_ERROR;
        }
        // Called synchronously on both paths, so the result arrives before onStartCrop returns.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
