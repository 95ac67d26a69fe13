/*
 * Base activity that routes the title bar's left click to back navigation, keeps a counted loading
 * dialog and gives default EasyHttp callbacks. Request start and end pair showDialog with
 * hideDialog through mDialogCount, so the dialog stays up until every started request has ended.
 * Success toasts an HttpData message, and failure toasts the exception message.
 */
package com.solvator.fig.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.NetworkUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.http.listener.OnHttpListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.solvator.fig.R;
import com.solvator.fig.action.ToastAction;
import com.solvator.fig.base.view.LoadingDialogView;
import com.solvator.fig.http.model.HttpData;

import okhttp3.Call;

/**
 * Activity of the template screens: toasts, a counted loading dialog, the title bar's clicks and
 * the default handling of EasyHttp requests (loading dialog around each, message toasts).
 */
public abstract class AppActivity extends BaseActivity
        implements ToastAction, OnTitleBarListener, OnHttpListener<Object> {

    private LoadingPopupView mDialog;
    /**
     * Number of showDialog calls not yet matched by hideDialog; the dialog is dismissed only when
     * it returns to zero.
     */
    private int mDialogCount;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Searched only after the layout is inflated, because the title bar exists only from then
        // on; a layout without one gets no listener.
        TitleBar titleBar = findTitleBar(findViewById(android.R.id.content));
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
    }

    /**
     * Depth-first search in child order that returns the first TitleBar found, or null.
     */
    private static TitleBar findTitleBar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = findTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    /**
     * Shows the loading dialog; each call needs its own hideDialog().
     */
    public void showDialog() {
        // A finishing or destroyed activity neither counts the call nor shows the dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mDialogCount++;
        // Built once on first use and reused by later calls.
        if (mDialog == null) {
            mDialog = (LoadingPopupView) new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asCustom(new LoadingDialogView(this));
        }
        if (!mDialog.isShow()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        // Kept at zero or above, so an unmatched hide cannot push the count negative. For example,
        // two requests start (count 2), the first ends (1, dialog stays) and the second ends (0,
        // dismissed).
        if (mDialogCount > 0) {
            mDialogCount--;
        }
        if (mDialogCount == 0 && mDialog != null && mDialog.isShow()) {
            mDialog.dismiss();
        }
    }

    public void doRequestError() {
        doRequestError("");
    }

    /**
     * Toasts msg, the generic error when it is empty, or the connection error when offline; the
     * loading dialog is hidden.
     */
    public void doRequestError(String msg) {
        // The offline check comes first, so the connection message replaces msg whenever there is
        // no network.
        if (!NetworkUtils.isConnected()) {
            toast(R.string.network_connect_error);
        } else if (TextUtils.isEmpty(msg)) {
            toast(R.string.network_error);
        } else {
            toast(msg);
        }
        hideDialog();
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // Other result types show no toast.
        if (result instanceof HttpData) {
            toast(((HttpData<?>) result).getMessage());
        }
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }
}
