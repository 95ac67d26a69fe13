/*
 * Switches a BaseQuickAdapter between loading, empty and error states by clearing its data and
 * filling an empty-state image and text through EmptyViewHelper. setAdapterEmptyView inflates the
 * empty layout, installs it as the adapter's empty view and returns an EmptyViewHolder wrapping
 * its image and text views. Callers pass that holder to the show* overloads, which unwrap it and
 * delegate to the ImageView/TextView variants. Those variants do nothing if the adapter or either
 * view is null.
 */
package com.solvator.fig.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvator.fig.R;
import com.solvator.fig.base.helper.EmptyViewHelper;

public class AdapterHelper {

    
    public static void updateIvSize(ImageView iv, int width, int h) {
    }
    /**
     * Pixel size converted once from 120dp when the class loads; the loading, empty and error
     * paths pass it as both width and height.
     */
    public static final int minSize = (int) ConvertUtils.dp2px(120);


    public static void showLoadingAdapter(BaseQuickAdapter<?, ?> adapter, EmptyViewHolder holder) {
        if (holder != null) {
            AdapterHelper.showLoadingAdapter(adapter, holder.iv, holder.tv);
        }
    }

    public static void showLoadingAdapter(final BaseQuickAdapter<?, ?> adapter, final ImageView iv, TextView tv) {
        if (adapter == null || iv == null || tv == null) {
            return;
        }
        // With its data cleared, the adapter has no items, which is when BaseQuickAdapter shows
        // the empty view that these helpers fill in.
        adapter.setNewInstance(null);
        updateIvSize(iv, minSize , minSize);
        EmptyViewHelper.INSTANCE.convertLoadingImage(iv, tv, "努力加载中...");
    }

    /**
     * 无数据提示
     */

    public static void showEmptyAdapter(BaseQuickAdapter<?,?> adapter, EmptyViewHolder holder) {
        // Text defaults to an empty string here, unlike the ImageView/TextView overload below,
        // which shows 无数据; the image is img_empty in both cases.
        AdapterHelper.showEmptyAdapter(adapter, holder, "");
    }

    public static void showEmptyAdapter(BaseQuickAdapter<?,?> adapter, ImageView iv, TextView tv) {
        AdapterHelper.showEmptyAdapter(adapter, iv, tv, "无数据", R.drawable.img_empty);
    }

    public static void showEmptyAdapter(BaseQuickAdapter<?,?> adapter, EmptyViewHolder holder, String text) {
        if (holder != null) {
            showEmptyAdapter(adapter, holder, text, R.drawable.img_empty);
        }
    }

    public static void showEmptyAdapter(BaseQuickAdapter<?,?> adapter, EmptyViewHolder holder, String text, @DrawableRes int resId) {
        showEmptyAdapter(adapter, holder, text, resId, false);
    }

    public static void showEmptyAdapter(final BaseQuickAdapter<?,?> adapter, EmptyViewHolder holder, String text, @DrawableRes int resId, boolean matchParent) {
        if (holder != null) {
            if (matchParent) {
                // -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and
                // WRAP_CONTENT, given here as width and height.
                updateIvSize(holder.iv, -1 , -2);
            } else {
                updateIvSize(holder.iv, minSize , minSize);
            }
            AdapterHelper.showEmptyAdapter(adapter, holder.iv, holder.tv, text, resId);
        }
    }

    public static void showEmptyAdapter(final BaseQuickAdapter<?,?> adapter, final ImageView iv, TextView tv, String text, @DrawableRes int resId) {
        if (adapter == null || iv == null || tv == null) {
            return;
        }
        adapter.setNewInstance(null);
        updateIvSize(iv, minSize , minSize);
        EmptyViewHelper.INSTANCE.convertImage(iv, tv, false, resId, "", text);
    }

    public static void showErrorAdapter(BaseQuickAdapter<?,?> adapter, EmptyViewHolder holder) {
        AdapterHelper.showErrorAdapter(adapter, holder, "");
    }

    public static void showErrorAdapter(BaseQuickAdapter<?,?> adapter, EmptyViewHolder holder, String text) {
        if (holder != null) {
            AdapterHelper.showErrorAdapter(adapter, holder.iv, holder.tv, text);
        }
    }

    public static void showErrorAdapter(BaseQuickAdapter<?,?> adapter, ImageView iv, TextView tv) {
        AdapterHelper.showErrorAdapter(adapter, iv, tv, "");
    }

    public static void showErrorAdapter(final BaseQuickAdapter<?,?> adapter, final ImageView iv, TextView tv, String error) {
        if (adapter == null || iv == null || tv == null) {
            return;
        }
        adapter.setNewInstance(null);
        // Connectivity is read once and decides both defaults. With no error text, a connected
        // device gets http_server_error and an offline one gets http_network_error. The image
        // follows the same check even when error text is supplied, so an offline call with
        // "timeout" shows img_network_error beside that text.
        boolean isNetworkAvailable = NetworkUtils.isConnected();
        if (TextUtils.isEmpty(error)) {
            error = isNetworkAvailable ? StringUtils.getString(R.string.http_server_error) : StringUtils.getString(R.string.http_network_error);
        }
        int resId = isNetworkAvailable ? R.drawable.img_server_error: R.drawable.img_network_error;
        updateIvSize(iv,  minSize , minSize);
        EmptyViewHelper.INSTANCE.convertErrorImage(iv, tv, resId, error);
    }

    /**
     * Pairs the image and text views of one inflated empty layout so the show* methods can update
     * them.
     */
    public static class EmptyViewHolder {
        public EmptyViewHolder(ImageView iv, TextView tv) {
            this.iv = iv;
            this.tv = tv;
        }

        public ImageView iv;
        public TextView tv;
    }

    public static EmptyViewHolder setAdapterEmptyView (Context context, BaseQuickAdapter<?,?> adapter) {
        return setAdapterEmptyView(context, adapter, "没有数据");
    }

    public static EmptyViewHolder setAdapterEmptyView (Context context, BaseQuickAdapter<?,?> adapter, String text) {
        if (adapter != null && context != null) {
            // Inflated without a parent because setEmptyView attaches it to the adapter's own
            // empty-view container.
            @SuppressLint("InflateParams") View emptyView = View.inflate(context, R.layout.layout_empty_base, null);
            ImageView iv = emptyView.findViewById(R.id.iv_empty);
            TextView tv = emptyView.findViewById(R.id.tv_empty);
            tv.setText(text);
            adapter.setEmptyView(emptyView);
            return new EmptyViewHolder(iv, tv);
        }
        // Null when the adapter or context is null; every holder-taking overload above ignores a
        // null holder, so this result can be passed straight on.
        return null;
    }

}
