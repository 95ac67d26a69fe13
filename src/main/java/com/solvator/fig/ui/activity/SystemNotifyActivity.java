/*
 * Shows a row of message category tabs above a message list. Selecting a tab only toasts its
 * label. Tapping any message opens MessageDetailActivity without saying which one was tapped.
 * initData is empty, and nothing in this class fills the message list.
 */
package com.solvator.fig.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.ui.adapter.MessageCenterListAdapter;
import com.solvator.fig.ui.adapter.MessageTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class SystemNotifyActivity extends AppActivity implements MessageTabAdapter.OnTabListener, BaseAdapter.OnItemClickListener {
    private RecyclerView tabLayout;
    private RecyclerView recyclerView;
    private MessageTabAdapter messageTabAdapter;
    private MessageCenterListAdapter messageCenterListAdapter;

    public static void start(BaseActivity act) {
        Intent intent = new Intent(act, SystemNotifyActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_notify_activity;
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        recyclerView = findViewById(R.id.recyclerView);
        messageTabAdapter = new MessageTabAdapter(this, 2, false);
        messageTabAdapter.setOnTabListener(this);
        tabLayout.setAdapter(messageTabAdapter);
        messageCenterListAdapter = new MessageCenterListAdapter(this);
        messageCenterListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(messageCenterListAdapter);

        // The tab labels are fixed here in this order, so the tab adapter's positions map straight
        // onto this list, with position 0 as the first label.
        List<String> tabs = new ArrayList<>();
        tabs.add("全部");
        tabs.add("订单消息");
        tabs.add("礼包消息");
        tabs.add("会员消息");
        tabs.add("活动消息");
        tabs.add("活动消息");
        tabs.add("活动消息");
        tabs.add("活动消息");
        tabs.add("活动消息");
        messageTabAdapter.setData(tabs);
    }


    @Override
    protected void initData() {

    }

    @Override
    public boolean onTabSelected(RecyclerView recyclerView, int position) {
        // The label shown is read back from the tab adapter at the selected position, and the
        // method then returns true.
        toast(messageTabAdapter.getItem(position));
        return true;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The position is ignored, so every row opens the same detail screen with no extras.
        MessageDetailActivity.start(SystemNotifyActivity.this);
    }
}
