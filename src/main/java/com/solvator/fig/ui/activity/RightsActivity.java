/*
 * Shows a fixed rights layout with no view setup and no data loading; start opens it from any
 * BaseActivity with no extras.
 */
package com.solvator.fig.ui.activity;

import android.content.Intent;

import com.hjq.base.BaseActivity;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;

/**
 *    desc   : 我的权益
 */
public class RightsActivity extends AppActivity {

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, RightsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rights_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
