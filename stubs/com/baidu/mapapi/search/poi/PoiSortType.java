// Stand-in for the Baidu search SDK: how nearby results are ordered.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
