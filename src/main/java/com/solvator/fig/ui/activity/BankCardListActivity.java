/*
 * Shows the user's bank cards in a paged list with pull-to-refresh and load-more, and lets the
 * user pick one card and delete it after entering a payment password. The refresh, load-more,
 * add-card and delete paths all share pageIndex: each one sets or bumps it and then calls
 * getDataList, whose callback either replaces or extends the adapter data. The title bar's right
 * button switches the rows and the bottom buttons between add mode and delete mode.
 * DeleteBankCardCallback reads pageIndex and calls getDataList from outside the class, so both are
 * package-visible.
 */
package com.solvator.fig.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.http.api.DeleteBankCadApi;
import com.solvator.fig.http.api.GetBankCardListApi;
import com.solvator.fig.http.model.HttpData;
import com.solvator.fig.ui.adapter.BankCardListAdapter;
import com.solvator.fig.ui.dialog.PayPasswordDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BankCardListActivity extends AppActivity implements BaseAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private Button btnAddBankCard;
    private Button btnSubBankCard;
    private TitleBar titleBar;
    private BankCardListAdapter mAdapter;
    /**
     * Whether the list is in delete mode. onRightClick flips it only when there are rows.
     */
    private boolean isDelete = false;
    /**
     * The page to request next. A value of 1 means the first page, which replaces the list instead
     * of appending to it.
     */
    int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.bank_card_list_activity;
    }

    @Override
    protected void initView() {
        BarUtils.setStatusBarColor(this, Color.WHITE);

        recyclerView = findViewById(R.id.rv_list);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        btnAddBankCard = findViewById(R.id.btn_add_bank_card);
        btnSubBankCard = findViewById(R.id.btn_sub_bank);
        titleBar = findViewById(R.id.titleBar);
        mAdapter = new BankCardListAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            getDataList();
        });
        // Load-more is not offered while the rows don't fill the screen, so a short first page
        // cannot trigger a request for page 2.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIndex++;
            getDataList();
        });

        findViewById(R.id.ivAdd).setOnClickListener(view -> toAddBankCard());
        setOnClickListener(btnAddBankCard, btnSubBankCard);
        // Makes the check buttons single-choice. Every row is cleared and then the tapped row is
        // set, so after a tap exactly one bean is checked.
        mAdapter.setOnChildClickListener(R.id.btn_check, (recyclerView, childView, position) -> {
            if (mAdapter.getData().size() > 0) {
                for (GetBankCardListApi.Bean bean : mAdapter.getData()) {
                    bean.setCheck(false);
                }
                mAdapter.getItem(position).setCheck(true);
            }
            mAdapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        getDataList();
    }


    @Override
    public void onRightClick(View v) {
        // With no rows there is nothing to mark, so delete mode cannot be entered on an empty
        // list.
        if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
            return;
        }
        if (mAdapter.getData().size() > 0) {
            for (GetBankCardListApi.Bean bean : mAdapter.getData()) {
                // Every row gets the new mode before the flag flips, so the rows and the flag
                // agree. For example, with isDelete false every row gets true, and then isDelete
                // becomes true.
                bean.setIsdelete(!isDelete);
            }
            isDelete = !isDelete;
        }
        if (isDelete) {
            btnAddBankCard.setVisibility(View.GONE);
            btnSubBankCard.setVisibility(View.VISIBLE);
        } else {
            btnAddBankCard.setVisibility(View.VISIBLE);
            btnSubBankCard.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view == btnAddBankCard) {
            toAddBankCard();
        } else if (view == btnSubBankCard) {
            // A PayPasswordDialog opens for each bean whose check flag is set. The entered
            // password is sent with that bean's id, converted to a string, to DeleteBankCadApi.
            if (mAdapter.getData().size() > 0) {
                for (GetBankCardListApi.Bean bean : mAdapter.getData()) {
                    if (bean.isCheck()) {
                        new PayPasswordDialog.Builder(this)
                                .setListener((dialog, transPassWord) -> {
                                    EasyHttp.post(this)
                                            .api(new DeleteBankCadApi()
                                                    .setId(bean.getId() + "")
                                                    .setPayPwd(transPassWord)
                                            )
                                            .request(new DeleteBankCardCallback(this, this));
                                })
                                .show();


                    }
                }
            }
        }
    }

    private void toAddBankCard() {
        // Only a RESULT_OK return reloads the list, and it starts again from the first page so the
        // new card is included.
        startActivityForResult(new Intent(this, AddBankCardActivity.class), (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                pageIndex = 1;
                getDataList();
            }

        });
    }

    final void getDataList() {
        // Both callbacks hide the loading dialog and finish both refresh-layout indicators, so a
        // pull or a load-more gesture ends whichever way the request goes.
        showDialog();
        EasyHttp.get(this)
                .api(new GetBankCardListApi().setPageNum(pageIndex))
                .request(new HttpCallback<HttpData<List<GetBankCardListApi.Bean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<GetBankCardListApi.Bean>> data) {
                        // The first page replaces the adapter data; later pages are appended.
                        if (pageIndex > 1 && mAdapter.getData() != null) {
                            List<GetBankCardListApi.Bean> list = new ArrayList<>(mAdapter.getData());
                            if (data.getData() != null) {
                                list.addAll(data.getData());
                            }
                            mAdapter.setData(list);
                        } else {
                            mAdapter.setData(data.getData());
                        }
                        hideDialog();
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        // A failed load-more rolls pageIndex back, so the next load-more asks for
                        // the same page again. For example, a failure on page 3 leaves pageIndex
                        // at 2, and the next gesture requests 3.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * 跳转到当前页面
     */
    public static void start(BaseActivity context) {
        context.startActivity(new Intent(context, BankCardListActivity.class));
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

    }
}
