// Stand-in for the Baidu Search SDK (com.baidu.mapapi.search.poi): a result type the search listener receives.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {

    public PoiIndoorResult(ERRORNO error) {
        super(error);
    }
}
