// Stand-in for com.lxj.xpopup.core.BasePopupView (XPopup): a popup laid over the activity's content view.
// show() inflates getImplLayoutId() and runs onCreate() the first time, so views can be looked up right
// after show(); dismiss() takes it off again. The popup is a LifecycleOwner: created on first show,
// resumed while shown, stopped when dismissed, destroyed on dismiss (isDestroyOnDismiss) or with its activity.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.blankj.utilcode.util.KeyboardUtils;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {

    public PopupInfo popupInfo = new PopupInfo();
    private LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private boolean mCreated;
    private boolean mShowing;
    private boolean mWatchingActivity;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // The dim backdrop appears at once with no fade, and the popup has no show or dismiss
        // animation, unlike XPopup's popups.
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Width limit of the content; 0 means none. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Where the content sits in the popup; subclasses set gravity and size. */
    protected void placeContent(LayoutParams params) {
        params.gravity = Gravity.CENTER;
    }

    protected void onCreate() {}

    protected void onShow() {}

    protected void onDestroy() {}

    private Activity getActivity() {
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    public BasePopupView show() {
        Activity activity = getActivity();
        if (mShowing || activity == null || activity.isFinishing()) {
            return this;
        }
        if (mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            mLifecycle = new LifecycleRegistry(this);
            mCreated = false;
            removeAllViews();
        }
        if (!mCreated) {
            mCreated = true;
            if (getImplLayoutId() > 0) {
                View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                content.setClickable(true);
                LayoutParams params = (LayoutParams) content.getLayoutParams();
                placeContent(params);
                addView(content, params);
            }
            mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            onCreate();
            if (!mWatchingActivity && activity instanceof LifecycleOwner) {
                mWatchingActivity = true;
                ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        dismiss();
                        destroy();
                    }
                });
            }
        }
        ViewGroup parent = activity.findViewById(android.R.id.content);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = true;
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        EditText editText = popupInfo.autoFocusEditText || popupInfo.autoOpenSoftInput ? findEditText(this) : null;
        if (editText != null) {
            editText.requestFocus();
            if (popupInfo.autoOpenSoftInput) {
                showSoftInput(editText);
            }
        }
        // onShow runs straight away here, whereas XPopup runs it only after its show animation has
        // finished.
        onShow();
        // Only onShow and onDismiss reach the callback in this stub; XPopup also calls other
        // callback methods, such as onCreated and beforeShow.
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
        return this;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        com.lxj.xpopup.util.KeyboardUtils.hideSoftInput(this);
        ((ViewGroup) getParent()).removeView(this);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    private void destroy() {
        if (mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            onDestroy();
        }
    }

    public boolean isShow() {
        return mShowing;
    }

    /** Hides the soft keyboard if it is up, otherwise dismisses. */
    public void dismissOrHideSoftInput() {
        Activity activity = getActivity();
        if (activity != null && KeyboardUtils.isSoftInputVisible(activity)) {
            KeyboardUtils.hideSoftInput(activity);
        } else {
            dismiss();
        }
    }

    protected void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        int max = getMaxWidth();
        if (max > 0 && MeasureSpec.getSize(widthSpec) > max) {
            widthSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(widthSpec));
        }
        super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
    }
}
