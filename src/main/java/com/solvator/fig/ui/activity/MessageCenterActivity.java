/*
 * Shows the message center: a system-notification entry and a list backed by
 * MessageCenterListAdapter, with this activity handling clicks on both. The entry opens
 * SystemNotifyActivity and any list row opens MessageDetailActivity.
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

public class MessageCenterActivity extends AppActivity implements BaseAdapter.OnItemClickListener{

    private View btnSystemNotify;

    private RecyclerView recyclerView;

    private MessageCenterListAdapter messageCenterListAdapter;

    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_center_activity;
    }

    @Override
    protected void initView() {
        btnSystemNotify=   findViewById(R.id.system_notify);
        recyclerView=   findViewById(R.id.recyclerView);
        // The adapter reports row taps back through onItemClick, so the listener is set before the
        // adapter is attached.
        messageCenterListAdapter=new MessageCenterListAdapter(this);
        messageCenterListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(messageCenterListAdapter);
        setOnClickListener(btnSystemNotify);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Only the notification entry is registered for clicks, so any other view reaching here
        // does nothing.
        if (view==btnSystemNotify){
            SystemNotifyActivity.start(this);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The position is ignored, so every row opens the same detail screen with no data passed.
        MessageDetailActivity.start(this);
    }
}
