/*
 * Base fragment that inflates its layout once, keeps that root view across view recreation, and
 * runs initView then initData a single time when it is first loaded. Loading starts in
 * onActivityCreated, at once for fragments shown by add/hide/show, or only when visible if
 * setUserVisibleHint has already run; a later visible hint loads a view-ready fragment that is
 * still unloaded, or calls onRestart once it is loaded. Navigation, loading dialogs and toasts go
 * through the host activity cached at attach. Request errors are reported as toasts, dismiss the
 * dialog and clear the requesting flag.
 */
package com.solvator.fig.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.solvator.fig.R;
import com.solvator.fig.base.bean.RequestErrorMsg;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseLazyFragment<A extends BaseActivity> extends BaseFragment{

    /**
     * Simple name of the concrete subclass, used as the log tag by logi and loge.
     */
    public String TAG = this.getClass().getSimpleName();

    /**
     * 内容布局
     *
     * @return layoutId
     */
    protected abstract
    @LayoutRes
    int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    private View mRootView;

    private A mActivity;

    /**
     * isReplaceFragment becomes true only in setUserVisibleHint, so it tells onActivityCreated
     * whether visibility hints are being delivered; isRequesting is cleared by doRequestError.
     */
    private boolean isLazyLoad, isReplaceFragment, isFragmentVisible,isRequesting;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast erases to BaseActivity, so a host that is not a BaseActivity fails here, and
        // requireActivity throws if no activity is attached.
        mActivity = (A) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root is reused when the view is recreated, so the layout is inflated only
        // once; a layout id of zero or less leaves the fragment without a view.
        if (mRootView == null && getLayoutId() > 0) {
            mRootView = inflater.inflate(getLayoutId(), null);
        }
        // A reused root can still be attached to its old container, and Android rejects adding a
        // view that already has a parent, so it is detached first.
        ViewGroup p = mRootView != null ? (ViewGroup) mRootView.getParent() : null;
        if (p != null) {
            p.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public View getView() {
        // Returns the cached root, which outlives onDestroyView, instead of the framework's
        // current view.
        return mRootView;
    }

    /**
     * 获取宿主Activity
     */
    public A getAttachActivity() {
        return mActivity;
    }

    protected boolean isLazyLoad() {
        return isLazyLoad;
    }

    /** 返回当前Fragment是否对用户可见 */
    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Activity已经创建，判断是否需要进行懒加载
        if (isReplaceFragment) {
            // 对于replace的情况，只加载显示状态的Fragment
            if (isFragmentVisible) {
                initLazyLoad();
            }
        } else {
            // 对于add+hide+show的情况，直接加载Fragment
            initLazyLoad();
        }
    }

    /** 可见时未加载则懒加载，已加载则回调onRestart */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isReplaceFragment = true;
        isFragmentVisible = isVisibleToUser;
        // A hint can arrive before onCreateView; for example false then true before inflation
        // leaves loading to onActivityCreated, which sees a replace fragment that is visible and
        // loads it there.
        if (isVisibleToUser && mRootView != null) {
            if (!isLazyLoad) {
                initLazyLoad();
            } else {
                onRestart();
            }
        }
    }

    /** 只加载一次 */
    protected void initLazyLoad() {
        // The flag is set before initFragment runs, so a visible hint arriving during
        // initialisation cannot load twice.
        if (!isLazyLoad) {
            isLazyLoad = true;
            initFragment();
        }
    }

    protected void initFragment() {
        initView();
        initData();
    }

    protected void onRestart() {
        // do nothing
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(int id) {
        // Only valid after onCreateView has inflated a layout; the cast is unchecked, so a wrong
        // target type fails at the caller's assignment.
        return (V) mRootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findActivityViewById(int id) {
        return (V) mActivity.findViewById(id);
    }

    /**打开新Activity*/
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(mActivity, clazz));
    }

    /** 打开新Activity,并且强制接收返回值 */
    public void startActivityForResult(Class<? extends Activity> clazz, BaseActivity.OnActivityCallback callback) {
        mActivity.startActivityForResult(clazz, callback);
    }

    /** 打开新Activity,并且强制接收返回值 */
    public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback callback) {
        mActivity.startActivityForResult(intent, null, callback);
    }

    /** 打开新Activity,并且强制接收返回值 */
    public void startActivityForResult(Intent intent, Bundle options, BaseActivity.OnActivityCallback callback) {
        mActivity.startActivityForResult(intent, options, callback);
    }

    /** 打开新Activity并销毁掉当前Activity */
    public void startActivityFinish(Class<? extends Activity> clazz) {
        startActivityFinish(new Intent(mActivity, clazz));
    }

    /** 打开新Activity并销毁掉当前Activity */
    public void startActivityFinish(Intent intent) {
        startActivity(intent);
        // finish clears mActivity, after which the loading-dialog helpers below do nothing because
        // of their null checks.
        finish();
    }

    /** 销毁当前Activity */
    public void finish() {
        mActivity.finish();
        mActivity = null;
    }

    /**
     * Activity拦截按键事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return false;
    }

    public <T> T getSystemService(Class<T> cls) {
        return (T) ContextCompat.getSystemService(mActivity, cls);
    }

    /** 简化Toast */
    public void toastShort(String resId) {
        ToastUtils.showShort(resId);
    }

    /** 简化Toast */
    protected void toastShort(@StringRes int resId) {
        ToastUtils.showShort(resId);
    }

    /** 简化Toast */
    protected void toastLong(String resId) {
        ToastUtils.showLong( resId);
    }

    /** 简化Toast */
    protected void toastLong(@StringRes int resId) {
        ToastUtils.showLong( resId);
    }

    public void showLoadingDialog() {
        if (mActivity != null) {
            mActivity.showLoadingDialog();
        }
    }

    protected void showLoadingDialog(String msg) {
        if (mActivity != null) {
            mActivity.showLoadingDialog(msg);
        }
    }

    public void dismissLoadingDialog() {
        if (mActivity != null) {
            mActivity.dismissLoadingDialog();
        }
    }

    public void doRequestError() {
        doRequestError("");
    }

    @Override
    public void doRequestError(String msg) {
        // Disconnected always shows the connection toast whatever msg holds; connected shows msg,
        // or the generic network error when msg is null or empty.
        if(NetworkUtils.isConnected()) {
            if (TextUtils.isEmpty(msg)) {
                toastShort(R.string.network_error);
            } else {
                toastShort(msg);
            }
        }else{
            toastShort(R.string.network_connect_error);
        }
        // Runs on every path, so each failed request closes the dialog and allows a new request.
        dismissLoadingDialog();
        isRequesting = false;
    }

    public RequestErrorMsg  doRequestError(Throwable e) {
        // A non-null throwable is classified by RequestErrorMsg and its message toasted; null gets
        // the generic toast and a fixed other-type result, so callers always receive an object.
        if (e != null) {
            RequestErrorMsg data = RequestErrorMsg.doRequestError(e);
            doRequestError(data.getMsg());
            return data;
        } else {
            doRequestError("");
            return  new RequestErrorMsg(RequestErrorMsg.REQUEST_ERROR_CODE_OTHER, "数据获取失败！");
        }
    }

    public void logi(String msg) {
        LogUtils.i(TAG, msg);
    }

    public void loge(String msg) {
        LogUtils.e(TAG, msg);
    }

    @Override
    public void onDestroy() {

        // Subclasses may or may not register with the default bus, so unregistering is conditional
        // and happens before super.onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//注销
        }
        super.onDestroy();
    }
}
