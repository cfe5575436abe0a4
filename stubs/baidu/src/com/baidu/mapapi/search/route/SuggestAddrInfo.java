/*
 * Stand-in for the location and map-search SDK (not served by any registry; it needs the vendor's
 * servers): 
 * places offered for an ambiguous start or end.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class SuggestAddrInfo {

    private final List<PoiInfo> starts;
    private final List<PoiInfo> ends;

    public SuggestAddrInfo(List<PoiInfo> starts, List<PoiInfo> ends) {
        this.starts = starts;
        this.ends = ends;
    }

    public List<PoiInfo> getSuggestStartNode() {
        return starts;
    }

    public List<PoiInfo> getSuggestEndNode() {
        return ends;
    }
}
