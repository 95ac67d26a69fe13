/*
 * Shows one image per String in the list. Each page is a rounded, center-cropped ImageView built
 * in code and filled by Glide from the string. A tap on any page calls the single OnListener set
 * through setListener.
 */
package com.solvator.fig.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvator.fig.app.AppActivity;
import com.solvator.fig.http.glide.GlideApp;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class HomeBannerAdapter extends BannerAdapter<String, HomeBannerAdapter.BannerViewHolder> {

    private OnListener mListener;
    /**
     * Used as the Glide context, so image loads are tied to this activity.
     */
    private AppActivity activity;

    public HomeBannerAdapter(List<String> datas, AppActivity activity) {
        //设置图片数据
        super(datas);
        this.activity = activity;
    }

    //创建ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is created in code, so no layout file is involved, and match_parent makes the
        // image fill the whole page.
        ImageView imageView = new ImageView(parent.getContext());
        //宽高设置为match_parent
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BannerUtils.setBannerRound(imageView, 15);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        //刷新数据
        GlideApp.with(activity).load(data).into(holder.imageView);
        // The listener is called without a null check, so setListener should run before any page
        // can be tapped. The callback gets no position, so every page reports the same click.
        holder.imageView.setOnClickListener(v -> {
            mListener.onClick();
        });

    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BannerViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }

    public interface OnListener {
        void onClick();
    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }


}
