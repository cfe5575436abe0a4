/*
 * Stand-in for the location and map-search SDK (not served by any registry; it needs the vendor's
 * servers): 
 * the routes a transit search found, or the
 * places it suggests.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {

    private final List<TransitRouteLine> routeLines;
    private final SuggestAddrInfo suggestAddrInfo;

    public TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines, SuggestAddrInfo suggestAddrInfo) {
        this.error = error;
        this.routeLines = routeLines;
        this.suggestAddrInfo = suggestAddrInfo;
    }

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }

    public SuggestAddrInfo getSuggestAddrInfo() {
        return suggestAddrInfo;
    }
}
