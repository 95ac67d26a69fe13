/*
 * Shows one address bean per row from receiving_goods_address_item, with the consignee, phone and
 * joined address, a label for the default address, and a selection box used in delete mode.
 */
package com.solvator.fig.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;
import com.solvator.fig.http.api.AddressListApi;

public final class AddresListAdapter extends AppAdapter<AddressListApi.Bean> {

    public AddresListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private TextView isDefault;//默认
        private TextView textName;//姓名
        private TextView textPhone;//电话
        private TextView textAddress;//地址
        private CheckBox btnCheck;//选择

        /**
         * All row views are found once per holder, so onBindView only writes values into them.
         */
        private ViewHolder() {
            super(R.layout.receiving_goods_address_item);
            isDefault = findViewById(R.id.isDefault);
            textName = findViewById(R.id.text_name);
            textPhone = findViewById(R.id.text_phone);
            textAddress = findViewById(R.id.text_address);
            btnCheck = findViewById(R.id.btn_check);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            // The default label is hidden when isDefault is 0 and shown for any other value,
            // matching how the edit screen reads the same flag.
            isDefault.setVisibility(getItem(position).getIsDefault() == 0 ? View.GONE : View.VISIBLE);
            textName.setText(getItem(position).getConsigneeName());
            textPhone.setText(getItem(position).getTelNum());
            // Province, city, area and detail are joined with no separator, e.g. "ProvCityAreaRoad
            // 5".
            textAddress.setText(getItem(position).getProvinceName()
                    + getItem(position).getCityName()
                    + getItem(position).getAreaName()
                    + getItem(position).getDetailedAddress());
            // The checkbox appears only when isdelete() is true. Its checked state is reset from
            // isCheck() on every bind, so a recycled row does not keep another item's state.
            btnCheck.setVisibility(getItem(position).isdelete() ? View.VISIBLE : View.GONE);
            btnCheck.setChecked(getItem(position).isCheck());
        }
    }
}
