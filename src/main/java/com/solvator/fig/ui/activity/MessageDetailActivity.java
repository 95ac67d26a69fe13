/*
 * Message detail screen that only inflates message_detail_activity; it reads no extras and loads
 * no data.
 */
package com.solvator.fig.ui.activity;

import android.content.Intent;

import com.hjq.base.BaseActivity;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;

/**
 * 消息详情
 */
public class MessageDetailActivity extends AppActivity {

    /**
     * Callers pass only a context; no message data travels with the intent.
     */
    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.message_detail_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }


}
