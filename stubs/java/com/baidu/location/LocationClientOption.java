// Stand-in for the Baidu Location SDK (com.baidu.location): what a LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {

    boolean isNeedAddress;
    boolean needNewVersionRgc;
    boolean isNeedPoiList;
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
        this.needNewVersionRgc = needNewVersionRgc;
    }

    public void setIsNeedLocationPoiList(boolean isNeedPoiList) {
        this.isNeedPoiList = isNeedPoiList;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** 0 is one fix; 1000 ms or more repeats the fix at that interval. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
