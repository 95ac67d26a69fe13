/*
 * Shows the user's shipping addresses in a pull-to-refresh list and reloads them from
 * AddressListApi on every resume and every pull. Tapping a row's check button makes that row the
 * only checked one, and tapping a row opens it for editing. The right title action switches a
 * delete mode, which is kept both in the isDelete field and in each bean's isdelete flag. In
 * delete mode the add button gives way to a delete button that sends DeleteAddressApi for each
 * checked address, then leaves delete mode and reloads.
 */
package com.solvator.fig.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.http.api.AddressListApi;
import com.solvator.fig.http.api.DeleteAddressApi;
import com.solvator.fig.http.model.HttpData;
import com.solvator.fig.ui.adapter.AddresListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

//        收获地址列表
public class ReceivingGoodAddressActivity extends AppActivity implements OnRefreshListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;


    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void start(BaseActivity act) {
        Intent intent = new Intent(act, ReceivingGoodAddressActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.receiving_goods_address_list_activity;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_list);
        smartRefreshLayout = findViewById(R.id.rl_status_refresh);
        btnCommit = findViewById(R.id.btn_commit);
        btnSub = findViewById(R.id.btn_sub);
        mAdapter = new AddresListAdapter(this);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableRefresh(true);
        setOnClickListener(btnCommit, btnSub);
        // Every bean's check flag is cleared before the tapped one is set, so at most one address
        // is checked after this handler runs; the list is redrawn even when it is empty.
        mAdapter.setOnChildClickListener(R.id.btn_check, (recyclerView, childView, position) -> {
            if (mAdapter.getData().size() > 0) {
                for (AddressListApi.Bean da : mAdapter.getData()) {
                    da.setCheck(false);
                }
                mAdapter.getItem(position).setCheck(true);
            }
            mAdapter.notifyDataSetChanged();
        });
        // The tapped bean itself is handed to the edit screen, and any changes show up here
        // through the reload in onResume.
        mAdapter.setOnItemClickListener((recyclerView, view, position) -> {
            UpdateAddressActivity.start(ReceivingGoodAddressActivity.this, mAdapter.getItem(position));
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

    }

    private Button btnCommit;
    private Button btnSub;
    private AddresListAdapter mAdapter;

    /**
     * Delete mode flag; the beans carry a copy of it in isdelete, so the two are flipped together.
     */
    private boolean isDelete = false;

    @Override
    public void onRightClick(View view) {
        // The mode flips only when the list has items; with an empty list isDelete keeps its value
        // and the buttons are just set to match it.
        if (mAdapter.getData().size() > 0) {
            for (AddressListApi.Bean da : mAdapter.getData()) {
                da.setIsdelete(!isDelete);
            }
            isDelete = !isDelete;
        }
        // In delete mode the add button is hidden and the delete button shown, and the reverse
        // otherwise.
        if (isDelete) {
            btnCommit.setVisibility(View.GONE);
            btnSub.setVisibility(View.VISIBLE);
        } else {
            btnCommit.setVisibility(View.VISIBLE);
            btnSub.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view == btnCommit) {
            AddaddressActivity.start(this);
        } else if (view == btnSub) {
            // One delete request is sent per checked address, with its numeric id turned into a
            // string; unchecked addresses are skipped.
            if (mAdapter.getData().size() > 0)
                for (AddressListApi.Bean da : mAdapter.getData()) {
                    if (da.isCheck())
                        EasyHttp.get(this)
                                .api(new DeleteAddressApi().setAddressId(da.getId() + ""))
                                .request(new HttpCallback<HttpData<Void>>(this) {
                                    @Override
                                    public void onSucceed(HttpData<Void> data) {
                                        toast("删除成功");
                                        // onRightClick never reads its view, so null is fine; the
                                        // list still holds the old items here, so the call flips
                                        // delete mode off before the reload.
                                        onRightClick(null);
                                        onRefresh(smartRefreshLayout);
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        super.onFail(e);
                                    }
                                });
                }
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getDataList();
        smartRefreshLayout.finishRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataList();
    }

    private void getDataList() {
        EasyHttp.get(this)
                .api(new AddressListApi())
                .request(new HttpCallback<HttpData<List<AddressListApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<AddressListApi.Bean>> data) {
                        // This replaces the whole adapter list. Check flags on the old beans are
                        // dropped with them; the new beans take the current delete mode.
                        List<AddressListApi.Bean> list = data.getData();
                        // A null list skips the marking but is still passed to the adapter.
                        if (list != null) {
                            for (AddressListApi.Bean da : list) {
                                da.setIsdelete(isDelete);
                            }
                        }
                        mAdapter.setData(list);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

    }
}
