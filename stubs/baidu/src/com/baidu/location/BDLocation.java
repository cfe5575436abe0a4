/*
 * Stand-in for the location and map-search SDK (not served by any registry; it needs the vendor's
 * servers): 
 * one position, filled from the
 * Android Location the device knows and, when asked for, the Geocoder's address of it. The stand-in
 * does no mock detection and knows no floors or points of interest.
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {

    private final Location location;
    private final Address address;

    BDLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    /** km/h. */
    public float getSpeed() {
        return location.getSpeed() * 3.6f;
    }

    public String getFloor() {
        return null;
    }

    /** "yyyy-MM-dd HH:mm:ss", local time. */
    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
    }

    public String getLocationID() {
        return location.getProvider() + "-" + location.getTime();
    }

    /** "ll" for a satellite fix, "wf" for the network's. */
    public String getNetworkLocationType() {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) return "ll";
        if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) return "wf";
        return null;
    }

    public int getMockGnssStrategy() {
        return 0;
    }

    public int getMockGnssProbability() {
        return 0;
    }

    public BDLocation getReallLocation() {
        return null;
    }

    public double getDisToRealLocation() {
        return 0;
    }

    public String getCountry() {
        return address == null ? null : address.getCountryName();
    }

    public String getCountryCode() {
        return address == null ? null : address.getCountryCode();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    public String getStreetNumber() {
        return address == null ? null : address.getSubThoroughfare();
    }

    public String getAdCode() {
        return null;
    }

    public String getLocationDescribe() {
        return address == null ? null : address.getFeatureName();
    }

    public List<Poi> getPoiList() {
        return null;
    }
}
