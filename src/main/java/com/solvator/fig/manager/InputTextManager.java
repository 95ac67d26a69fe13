/*
 * Enables a main view only while every watched text field holds text. The Builder collects the
 * fields and the main view, and build registers the new manager as the TextWatcher of each field
 * and runs one check at once, so the view starts in the right state. Each later edit reaches
 * afterTextChanged, which rechecks every field, not only the edited one.
 */
package com.solvator.fig.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a main view (a submit button) enabled only while every watched text field is non-empty.
 */
public final class InputTextManager implements TextWatcher {

    private final View mView;
    private final List<TextView> mViewSet;

    private InputTextManager(View view, List<TextView> viewSet) {
        mView = view;
        mViewSet = viewSet;
    }

    /**
     * The activity argument is not used, and the Builder keeps no reference to it.
     */
    public static Builder with(Activity activity) {
        return new Builder();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public void notifyChanged() {
        for (TextView view : mViewSet) {
            // The first empty field disables the view and ends the check; with no fields added,
            // the loop is skipped and the view is enabled.
            if (TextUtils.isEmpty(view.getText())) {
                mView.setEnabled(false);
                return;
            }
        }
        mView.setEnabled(true);
    }

    public static final class Builder {

        private View mView;
        private final List<TextView> mViewSet = new ArrayList<>();

        public Builder addView(TextView view) {
            mViewSet.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mView = view;
            return this;
        }

        public InputTextManager build() {
            InputTextManager helper = new InputTextManager(mView, mViewSet);
            for (TextView view : mViewSet) {
                view.addTextChangedListener(helper);
            }
            helper.notifyChanged();
            return helper;
        }
    }
}
