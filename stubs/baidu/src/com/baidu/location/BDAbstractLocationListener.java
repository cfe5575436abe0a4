/*
 * Stand-in for the location and map-search SDK (not served by any registry; it needs the vendor's
 * servers): 
 * hears each position a LocationClient reports.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    /** location: null when the device has no position to give (no permission, no fix). */
    public abstract void onReceiveLocation(BDLocation location);
}
