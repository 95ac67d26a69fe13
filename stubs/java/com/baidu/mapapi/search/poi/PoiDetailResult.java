// Stand-in for the Baidu Search SDK (com.baidu.mapapi.search.poi): a result type the search listener receives.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    public PoiDetailResult(ERRORNO error) {
        super(error);
    }
}
