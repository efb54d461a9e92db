// Stand-in for the Baidu search SDK: the point of an address (the app never geocodes an address).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult() {
    }
}
