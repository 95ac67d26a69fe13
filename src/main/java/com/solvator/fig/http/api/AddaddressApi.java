/*
 * Builds the request that saves one shipping address at "user/saveAddress". It carries the
 * consignee, a phone number, the province, city and area each as both a code and a name, the
 * street detail and a default flag. Callers chain the setters and pass the object to the HTTP
 * library. The String fields stay null until set. The empty Bean means the reply carries no typed
 * fields.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

public final class AddaddressApi implements IRequestApi {

    private String consigneeName;
    private String telNum;
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String detailedAddress;
    /**
     * This is a primitive int, so unlike the String fields it has no null state and holds 0 until
     * setIsDefault is called.
     */
    private int isDefault;

    public AddaddressApi setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
        return this;
    }

    public AddaddressApi setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public AddaddressApi setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public AddaddressApi setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
        return this;
    }

    public AddaddressApi setTelNum(String telNum) {
        this.telNum = telNum;
        return this;
    }

    public AddaddressApi setProvinceName(String provinceName) {
        this.provinceName = provinceName;
        return this;
    }

    public AddaddressApi setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public AddaddressApi setAreaName(String areaName) {
        this.areaName = areaName;
        return this;
    }

    public AddaddressApi setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
        return this;
    }

    public AddaddressApi setIsDefault(int isDefault) {
        this.isDefault = isDefault;
        return this;
    }

    @Override
    public String getApi() {
        return "user/saveAddress";
    }

    public static final class Bean {

    }
}
