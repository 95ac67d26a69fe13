/*
 * Collects a consignee's name, phone, region and street address and posts them to the server as a
 * new address. The region comes from one of two paths: an AddressDialog picker opened by tapping
 * the area field, or a location screen launched for a result. Both paths write the same six fields
 * for the province, city and area names and codes. onClick checks the form and then builds an
 * AddaddressApi request from those fields and the text inputs, and the screen closes once the user
 * dismisses the success dialog.
 */
package com.solvator.fig.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.blankj.utilcode.util.RegexUtils;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.EasyLog;
import com.hjq.http.listener.HttpCallback;
import com.solvator.fig.R;
import com.solvator.fig.aop.Permissions;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.http.api.AddaddressApi;
import com.solvator.fig.http.model.HttpData;
import com.solvator.fig.ui.dialog.AddressDialog;
import com.solvator.fig.ui.dialog.TipsDialog;

public class AddaddressActivity extends AppActivity {
    private View btnLocation;
    private EditText etPhone;
    private EditText etName;
    private TextView etArea;
    private EditText etDetail;
    private Button btnCommit;
    private CheckBox btnCheckBox;
    /**
     * Region names and codes sent with the request. Only the area picker or the location result
     * sets them, so they stay null until one of those has run.
     */
    private String mProvince;
    private String mCity;
    private String mArea;
    private String mProvinceCode;
    private String mCityCode;
    private String mAreaCode;

    @Override
    protected int getLayoutId() {
        return R.layout.add_address_activity;
    }

    @Override
    protected void initView() {
        btnLocation = findViewById(R.id.btnLocation);
        etPhone = findViewById(R.id.et_phone);
        etName = findViewById(R.id.et_name);
        etArea = findViewById(R.id.et_area);
        etDetail = findViewById(R.id.et_detail);
        btnCommit = findViewById(R.id.btn_commit);
        btnCheckBox = findViewById(R.id.checkbox);
        // The area field takes taps instead of typing, so its text comes only from the picker or
        // the location result.
        setOnClickListener(btnLocation, btnCommit, etArea);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view == btnLocation) {
            requestPermission();
        } else if (view == btnCommit) {
            // The checks run in order and stop at the first failure, so only one toast shows. The
            // empty-area check is what guards the region fields, because they are always written
            // together with the area text.
            if (TextUtils.isEmpty(etName.getText().toString())) {
                toast("请填写收货人姓名");
            } else if (!RegexUtils.isMobileSimple(etPhone.getText().toString())) {
                toast("请填写收货人手机号");
            } else if (TextUtils.isEmpty(etArea.getText().toString())) {
                toast("请选择所在区域");
            } else if (TextUtils.isEmpty(etDetail.getText().toString())) {
                toast("请填写详细地址");
            } else {
                // The checkbox becomes isDefault as 1 when ticked and 0 otherwise. Names and codes
                // come from the stored fields, and the rest is read from the inputs.
                EasyHttp.post(this)
                        .api(new AddaddressApi()
                                .setProvinceCode(mProvinceCode)
                                .setCityCode(mCityCode)
                                .setAreaCode(mAreaCode)
                                .setProvinceName(mProvince)
                                .setCityName(mCity)
                                .setAreaName(mArea)
                                .setConsigneeName(etName.getText().toString())
                                .setTelNum(etPhone.getText().toString())
                                .setDetailedAddress(etDetail.getText().toString())
                                .setIsDefault(btnCheckBox.isChecked() ? 1 : 0)
                        )
                        .request(new HttpCallback<HttpData<Void>>(this) {

                            @Override
                            public void onSucceed(HttpData<Void> data) {
                                // Closing the success dialog finishes this screen. On failure the
                                // dialog is only dismissed, so the form keeps its contents for
                                // another try.
                                new TipsDialog.Builder(AddaddressActivity.this)
                                        .setDialogIcon(R.drawable.ic_tips)
                                        .setDialogText("添加成功")
                                        .setListener(dialog -> {
                                            finish();
                                        })
                                        .show();
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                new TipsDialog.Builder(AddaddressActivity.this)
                                        .setDialogIcon(R.drawable.ic_tips)
                                        .setDialogText("添加失败")
                                        .setListener(dialog -> {
                                            dialog.dismiss();
                                        })
                                        .show();
                            }
                        });

            }
        } else if (view == etArea) {
            new AddressDialog.Builder(this)
                    .setTitle(getString(R.string.address_title))
                    .setListener((dialog, province, city, area, provinceCode, cityCode, areaCode) -> {
                        // The shown area is the three names joined with no separator, and the
                        // codes are kept alongside for the request.
                        etArea.setText(province + city + area);
                        mProvince = province;
                        mCity = city;
                        mArea = area;
                        mProvinceCode = provinceCode;
                        mCityCode = cityCode;
                        mAreaCode = areaCode;
                    })
                    .show();
        }
    }

    @Permissions("android.permission.ACCESS_FINE_LOCATION")
    private void requestPermission() {
        // The location screen returns a PoiInfo plus province, city, adcode and district extras.
        // Nothing changes unless it returns RESULT_OK with data.
        startActivityForResult(AccountLocationActivity.class, (resultCode, data) -> {
            if (resultCode == RESULT_OK && null != data) {
                PoiInfo poiInfo = data.getParcelableExtra("poiInfo");
                mProvince = data.getStringExtra("province");
                mCity = data.getStringExtra("city");
                mAreaCode = data.getStringExtra("adcode");
                mArea = data.getStringExtra("district");

                // A six-character adcode yields the parent codes by zero-filling. For example,
                // 123456 gives province 120000 and city 123400. Any other adcode leaves the
                // province and city codes as they were, either from an earlier pick or still null.
                if (!TextUtils.isEmpty(mAreaCode) && mAreaCode.length() == 6) {
                    mProvinceCode = mAreaCode.substring(0, 2) + "0000";
                    mCityCode = mAreaCode.substring(0, 2) + mAreaCode.substring(2, 4) + "00";
                    EasyLog.print(mProvinceCode + mCityCode + mAreaCode);
                }
                // Each part prefers the PoiInfo value when it is not null and also copies it into
                // the matching field. Otherwise the part keeps the value from the extra, so the
                // fields and the shown text stay in step.
                etArea.setText(String.format("%s%s%s", poiInfo.getProvince() == null ? mProvince : (mProvince = poiInfo.getProvince()),
                        poiInfo.getCity() == null ? mCity : (mCity = poiInfo.getCity()),
                        poiInfo.getArea() == null ? mArea : (mArea = poiInfo.getArea())));
                // The detail field gets the POI address with the shown area text removed. For
                // example, the address "AB Road 5" with area "AB" leaves " Road 5".
                etDetail.setText(poiInfo.getAddress().replace(etArea.getText().toString(), ""));
            }
        });
    }

    /**
     * 跳转到当前页面
     */
    public static void start(BaseActivity context) {
        context.startActivity(new Intent(context, AddaddressActivity.class));
    }
}
