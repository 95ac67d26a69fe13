/*
 * Shows one bank card bean per row from bank_card_item: the card name, the tail of the card
 * number, and a selection box that appears only when the item is in delete mode.
 */
package com.solvator.fig.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;
import com.solvator.fig.http.api.GetBankCardListApi;

/**
 * @Description: 银行卡列表
 */
public final class BankCardListAdapter extends AppAdapter<GetBankCardListApi.Bean> {

    public BankCardListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView cardName;//名字
        private final TextView cardNoText;//银行卡后4位

        private LinearLayout linearLayout;
        private final CheckBox btnCheck;//是否删除

        /**
         * All row views are found once per holder, so onBindView only writes values into them.
         */
        private ViewHolder() {
            super(R.layout.bank_card_item);
            cardName = findViewById(R.id.card_name);
            cardNoText = findViewById(R.id.text);
            linearLayout = findViewById(R.id.shape_linear);
            btnCheck = findViewById(R.id.btn_check);

        }

        @Override
        public void onBindView(int position) {
            cardName.setText(getItem(position).getBankCardName());
            // Only numbers longer than 4 characters are shortened, e.g. "6222021234567890" shows
            // "7890". Shorter numbers are shown whole.
            if (getItem(position).getBankCardNo().length() > 4) {
                // A number of exactly four characters takes the else branch, which gives the same
                // text.
                String cardNo = getItem(position).getBankCardNo();
                cardNo = cardNo.substring(cardNo.length() - 4);
                cardNoText.setText(cardNo);
            } else {
                cardNoText.setText(getItem(position).getBankCardNo());
            }
            // Visibility and checked state are both set on every bind. A recycled row therefore
            // always reflects the isdelete() and isCheck() flags of its current item.
            btnCheck.setVisibility(getItem(position).isdelete() ? View.VISIBLE : View.GONE);
            btnCheck.setChecked(getItem(position).isCheck());
        }
    }

}
