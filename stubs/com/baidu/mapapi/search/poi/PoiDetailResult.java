// Stand-in for the Baidu search SDK: a place's details (never searched for by the app).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    PoiDetailResult() {
    }
}
