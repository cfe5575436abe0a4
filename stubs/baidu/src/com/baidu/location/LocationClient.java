/*
 * Stand-in for the location and map-search SDK (not served by any registry; it needs the vendor's
 * servers): 
 * reports the newest position
 * that Android's LocationManager knows, from the providers the location mode allows, once or every
 * scanSpan ms, on the main thread. Without the privacy consent it cannot be made; without the
 * location permission or a known position it reports null.
 */
package com.baidu.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static boolean agreePrivacy;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable locate = this::locate;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) throw new Exception("the privacy policy is not agreed: call setAgreePrivacy(true) first");
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void restart() {
        stop();
        start();
    }

    /** Locating goes on in the foreground: the notification is shown. */
    public void enableLocInForeground(int id, Notification notification) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    private void locate() {
        BDLocation location = current();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(location);
        if (started && option.scanSpan >= 1000) handler.postDelayed(locate, option.scanSpan);
        else started = false;
    }

    private BDLocation current() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            if (option.mode == LocationClientOption.LocationMode.Device_Sensors && !LocationManager.GPS_PROVIDER.equals(provider)) continue;
            if (option.mode == LocationClientOption.LocationMode.Battery_Saving && LocationManager.GPS_PROVIDER.equals(provider)) continue;
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (best == null || known.getTime() > best.getTime())) best = known;
        }
        if (best == null) return null;
        Address address = null;
        if (option.needAddress) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) address = found.get(0);
            } catch (Exception e) {
                // no address without the geocoder
            }
        }
        return new BDLocation(best, address);
    }
}
