// Stand-in for the Baidu Search SDK (com.baidu.mapapi.search.geocode): the places at a coordinate.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private final List<PoiInfo> mPoiList;

    public ReverseGeoCodeResult(ERRORNO error, List<PoiInfo> poiList) {
        super(error);
        mPoiList = poiList;
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }
}
