// Stand-in for the Baidu search SDK: indoor places (never searched for by the app).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {

    PoiIndoorResult() {
    }
}
