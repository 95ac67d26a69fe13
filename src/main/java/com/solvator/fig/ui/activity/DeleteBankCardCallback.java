package com.solvator.fig.ui.activity;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.solvator.fig.http.model.HttpData;

/**
 * Callback for deleting a bank card. On success it shows the server's message and reloads the list
 * from the first page.
 */
class DeleteBankCardCallback extends HttpCallback<HttpData<Void>> {
    final BankCardListActivity activity;

    DeleteBankCardCallback(BankCardListActivity bankCardListActivity, OnHttpListener onHttpListener) {
        super(onHttpListener);
        activity = bankCardListActivity;
    }

    @Override
    public void onSucceed(HttpData<Void> data) {
        activity.toast(data.getMessage());
        activity.pageIndex = 1;
        activity.getDataList();
    }

    @Override
    public void onFail(Exception e) {
        super.onFail(e);
    }
}
