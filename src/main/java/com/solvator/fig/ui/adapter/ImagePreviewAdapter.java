/*
 * Full-size image preview. Each String item is loaded by Glide into a zoomable PhotoView that
 * fills one row.
 */
package com.solvator.fig.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.PhotoView;
import com.hjq.base.BaseAdapter;
import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;
import com.solvator.fig.http.glide.GlideApp;

/**
 * @Description: 大图列表适配器
 */
public final class ImagePreviewAdapter extends AppAdapter<String> {

    public ImagePreviewAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final PhotoView mPhotoView;

        private ViewHolder() {
            super(R.layout.image_preview_item);
            // The row's root view is cast directly, so image_preview_item must have a PhotoView as
            // its root, or holder creation throws ClassCastException.
            mPhotoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // Each bind starts a new load into the same PhotoView, so a recycled page shows the
            // image of its current item.
            GlideApp.with(getContext())
                    .load(getItem(position))
                    .into(mPhotoView);
        }
    }
}
