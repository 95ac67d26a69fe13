/*
 * A form for editing a delivery address. It is opened through start with an address bean, fills
 * its fields from that bean, and on submit posts the edited values through UpdateAddressApi.
 * Region names and codes live in six fields that three sources write: the passed bean, the region
 * picker dialog opened from the area field, and the result of the location screen opened from the
 * location button. Submission checks the inputs first, then shows a result dialog, and the screen
 * closes only on success.
 */
package com.solvator.fig.ui.activity;

import android.Manifest;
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
import com.hjq.http.listener.HttpCallback;
import com.solvator.fig.R;
import com.solvator.fig.aop.Permissions;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.http.api.AddressListApi;
import com.solvator.fig.http.api.UpdateAddressApi;
import com.solvator.fig.http.model.HttpData;
import com.solvator.fig.ui.dialog.AddressDialog;
import com.solvator.fig.ui.dialog.TipsDialog;

public class UpdateAddressActivity extends AppActivity {
    private View btnLocation;//定位
    private EditText etName;//收货人姓名
    private EditText etPhone;//收货人手机号

    private TextView etArea;//所在地区


    private EditText etDetail;//详细地址
    private Button btnCommit;//提交
    private CheckBox btnCheckBox;//默认

    /**
     * Id of the address being edited, copied from the passed bean. It stays 0 when the screen
     * opens without one and is sent unchanged in the update request.
     */
    private int mId = 0;


    /**
     * These codes and the names below are kept in step by three writers: the bean, the picker
     * dialog and the location result. Submit sends whichever set was written last.
     */
    private String mProvinceCode, mCityCode, mAreaCode;//地区编码
    private String mProvince, mCity, mArea;//地区名称

    /**
     * The bean is stored under the key "bean", the same key initView reads, so both sides must
     * change together.
     */
    public static void start(BaseActivity activity, AddressListApi.Bean bean) {
        Intent intent = new Intent(activity, UpdateAddressActivity.class);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.update_address_activity;
    }

    @Override
    protected void initView() {
        btnLocation = findViewById(R.id.btnLocation);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etArea = findViewById(R.id.et_area);
        etDetail = findViewById(R.id.et_detail);
        btnCommit = findViewById(R.id.btn_commit);
        btnCheckBox = findViewById(R.id.checkbox);

        setOnClickListener(btnLocation, btnCommit, etArea);


        // Fields are filled in only when a bean was passed. Otherwise every input starts empty and
        // the region fields stay null until the user picks a region.
        if (getIntent().getParcelableExtra("bean") != null) {
            AddressListApi.Bean bean = getIntent().getParcelableExtra("bean");
            etPhone.setText(bean.getTelNum());
            etName.setText(bean.getConsigneeName());
            mId = bean.getId();
            etArea.setText(bean.getProvinceName() + bean.getCityName() + bean.getAreaName());
            etDetail.setText(bean.getDetailedAddress());
            mProvinceCode = bean.getProvinceCode();
            mCityCode = bean.getCityCode();
            mAreaCode = bean.getAreaCode();
            mProvince = bean.getProvinceName();
            mCity = bean.getCityName();
            mArea = bean.getAreaName();
            // Any non-zero isDefault counts as default. On submit the checkbox maps back to 1 or
            // 0.
            btnCheckBox.setChecked(bean.getIsDefault() != 0 ? true : false);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view == btnLocation) {
            requestPermission();
        } else if (view == btnCommit) {
            // Checks run in this order: name, phone, region text, detail. The first failure shows
            // a toast and returns without sending. The region check looks only at the displayed
            // text, not at the stored codes.
            if (TextUtils.isEmpty(etName.getText().toString())) {
                toast("请填写收货人姓名");
                return;
            }

            // The phone must pass RegexUtils.isMobileSimple, so an empty number fails here too.
            if (!RegexUtils.isMobileSimple(etPhone.getText().toString())) {
                toast("请填写收货人手机号");
                return;
            }

            if (TextUtils.isEmpty(etArea.getText().toString())) {
                toast("请选择所在区域");
                return;
            }
            if (TextUtils.isEmpty(etDetail.getText().toString())) {
                toast("请填写详细地址");
                return;
            }
            EasyHttp.post(this)
                    .api(new UpdateAddressApi()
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
                            .setId(mId)
                    )
                    .request(new HttpCallback<HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            // On success the dialog's listener closes this screen.
                            new TipsDialog.Builder(UpdateAddressActivity.this)
                                    .setDialogIcon(R.drawable.ic_tips)
                                    .setDialogText("修改成功")
                                    .setListener(dialog -> UpdateAddressActivity.this.finish()).show();

                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // On failure the dialog is only dismissed, so the form keeps its
                            // values for another try.
                            new TipsDialog.Builder(UpdateAddressActivity.this)
                                    .setDialogIcon(R.drawable.ic_tips)
                                    .setDialogText("修改失败")
                                    .setListener(dialog -> dialog.dismiss()).show();
                        }
                    });
        } else if (view == etArea) {
            // A pick overwrites all six region fields at once, replacing values from the bean or
            // from an earlier location result.
            new AddressDialog.Builder(this)
                    .setTitle(getString(R.string.address_title))
                    .setListener((dialog, province, city, area, provinceCode, cityCode, areaCode) -> {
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

    /**
     * 请求权限
     */
    @Permissions({Manifest.permission.ACCESS_FINE_LOCATION})
    private void requestPermission() {
        // Opens the location screen and reads its result. Nothing changes unless the result is
        // RESULT_OK and carries data.
        startActivityForResult(AccountLocationActivity.class, (resultCode, data) -> {
            if (resultCode == RESULT_OK && data != null) {
                PoiInfo poiInfo = data.getParcelableExtra("poiInfo");
                mProvince = data.getStringExtra("province");
                mCity = data.getStringExtra("city");
                mAreaCode = data.getStringExtra("adcode");
                mArea = data.getStringExtra("district");
                // Province and city codes are derived from a six-character adcode by zeroing its
                // tail. For example, "123456" gives province "120000" and city "123400". Any other
                // length leaves the earlier codes in place.
                if (!TextUtils.isEmpty(mAreaCode) && mAreaCode.length() == 6) {
                    mProvinceCode = mAreaCode.substring(0, 2) + "0000";
                    mCityCode = mAreaCode.substring(0, 2) + mAreaCode.substring(2, 4) + "00";
                }
                // Each name takes the PoiInfo value and falls back to the extra when that value is
                // null. The assignments inside the expression also store the chosen names in the
                // fields.
                etArea.setText((mProvince = poiInfo.getProvince() == null ? mProvince : poiInfo.getProvince())
                        + (mCity = poiInfo.getCity() == null ? mCity : poiInfo.getCity())
                        + (mArea = poiInfo.getArea() == null ? mArea : poiInfo.getArea()));

                // This runs after etArea is set, so the region prefix just shown is cut from the
                // full address. For example, "RegionCityAreaRoad 5" leaves "Road 5". An address
                // that lacks that exact text is copied unchanged.
                etDetail.setText(poiInfo.getAddress().replace(etArea.getText().toString(), ""));
            }
        });
    }

}
