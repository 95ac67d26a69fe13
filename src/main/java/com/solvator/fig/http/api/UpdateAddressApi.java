/*
 * Describes the request to the user/updateAddress path, holding one address record as province,
 * city and area codes and names, plus consignee, phone and detail text. Each setter stores one
 * value and returns this, so a caller builds the whole record in a single chain. There are no
 * getters, and the empty Bean maps no reply field.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @mothod 更新收货地址
 */

public final class UpdateAddressApi implements IRequestApi {
    private String areaCode;
    private String detailedAddress;
    //是否默认地址
    private int isDefault;
    private String cityCode;
    private String provinceCode;
    private String telNum;
    private String cityName;
    private String provinceName;
    private String areaName;
    private String consigneeName;
    /**
     * This is a primitive int, so it is 0 until setId is called, while the String fields stay
     * null.
     */
    private int id;

    public UpdateAddressApi setId(int id) {
        this.id = id;
        return this;
    }

    public UpdateAddressApi setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
        return this;
    }

    public UpdateAddressApi setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public UpdateAddressApi setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public UpdateAddressApi setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
        return this;
    }

    public UpdateAddressApi setTelNum(String telNum) {
        this.telNum = telNum;
        return this;
    }

    public UpdateAddressApi setProvinceName(String provinceName) {
        this.provinceName = provinceName;
        return this;
    }

    public UpdateAddressApi setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public UpdateAddressApi setAreaName(String areaName) {
        this.areaName = areaName;
        return this;
    }

    public UpdateAddressApi setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
        return this;
    }

    /**
     * isDefault is a primitive int, so a request built without this call holds 0 rather than an
     * absent value.
     */
    public UpdateAddressApi setIsDefault(int isDefault) {
        this.isDefault = isDefault;
        return this;
    }

    @Override
    public String getApi() {
        return "user/updateAddress";
    }

    public static final class Bean {

    }
}
