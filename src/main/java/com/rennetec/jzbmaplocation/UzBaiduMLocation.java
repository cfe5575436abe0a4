/*
 * Exposes Baidu location, coordinate conversion, log writing and app launching to the script layer
 * through jsmethod_ entry points on a UZModule. jsmethod_configManager stores the coordinate type,
 * accuracy mode and timeout in fields that jsmethod_singleLocation and jsmethod_start later read
 * when building a LocationClientOption. If configManager has not run, those fields stay null and
 * 0, so no mode or coordinate type is set. singleLocation makes a fresh client for each call that
 * stops itself after its first result, while start keeps one continuous client that reports every
 * 2000 ms, optionally with a foreground notification, until jsmethod_stopLocation clears it. Both
 * listeners send each BDLocation through parseLocation, which flattens position, mock-GNSS data,
 * network type, address and POIs into one JSON callback.
 */
package com.rennetec.jzbmaplocation;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 百度地图定位模块
public class UzBaiduMLocation extends UZModule {
    /**
     * Because this is a final false constant, the log-writing branch in parseLocation's catch
     * block never runs; saveLogInFile can still be reached through jsmethod_saveLogInFile.
     */
    private final boolean saveLogFlag = false; // 记录log信息，用于线上出错日志查看

    /**
     * Non-null means a continuous client exists, and jsmethod_start then does nothing;
     * stopLocation nulls it so a later start can build a new client.
     */
    private LocationClient mLocationClient; // 连续定位
    /**
     * Replaced by a new client on every singleLocation call; stopLocation stops it but keeps the
     * reference.
     */
    private LocationClient mSingleLocationClient; // 单次定位
    /**
     * Holds the script names GCJ02, BMK09LL or BMK09MC, which the two location methods map to SDK
     * coordinate strings; any other value leaves the option's coordinate type unset.
     */
    private String mCoordinateType; // 坐标系类型
    /**
     * Expected values are device_sensors, battery_saving and hight_accuracy, spelled exactly as
     * the comparisons below check them.
     */
    private String mAcccuracy; // 定位精度
    /**
     * Passed unchanged to setTimeOut; configManager defaults it to 10 when the key is absent.
     */
    private int mLocationTimeout; // 定位超时时间
    private boolean isSingleLocation; // 判断是单次还是连续定位
    /**
     * Built only when start is asked for foreground location, then handed to the client together
     * with its id.
     */
    private Notification notification;

    public UzBaiduMLocation(UZWebView webView) {
        super(webView);
    }
    // 是否启动定位服务
    public void jsmethod_isGPSEnable(final UZModuleContext moduleContext) {
        JSONObject callbackSource = new JSONObject();
        try {
            // Reads only the GPS provider switch, so a device with network location on but GPS off
            // reports enable false.
            callbackSource.put("enable",isGPSEnable());
            moduleContext.success(callbackSource, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public boolean isGPSEnable() {
        // 这里判断设备定位开关，并不是百度的定位开关
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            return gps;
    }
    //初始化
    public void jsmethod_configManager(final UZModuleContext moduleContext){
        // Each option has a fallback, so a call with no arguments still yields GCJ02,
        // device_sensors and 10.
        mCoordinateType = moduleContext.optString("coordinateType", "GCJ02");
        String filter = moduleContext.optString("filter");
        mAcccuracy = moduleContext.optString("accuracy", "device_sensors");
        String activityType = moduleContext.optString("activityType");
        mLocationTimeout = moduleContext.optInt("locationTimeout", 10);
        int reGeocodeTimeout = moduleContext.optInt("reGeocodeTimeout");
    }
    //隐私政策弹窗回调
    public void jsmethod_setAgreePrivacy(final UZModuleContext moduleContext) {
        boolean isAgree = moduleContext.optBoolean("agree");
        // Forwards consent as a static SDK setting; when agree is missing, optBoolean gives false,
        // which records a refusal.
        LocationClient.setAgreePrivacy(isAgree);
    }
    // 单次定位
    public void jsmethod_singleLocation(final UZModuleContext moduleContext) {
        // This flag records the last request type. parseLocation chooses how to finish the
        // callback from the method name of each client.
        isSingleLocation = true; // true表明单次定位
        // Only the reference is dropped here; an earlier single client is stopped by its own
        // listener once it delivers.
        if (mSingleLocationClient != null)
            mSingleLocationClient = null; // 每次单次前先初始化为空值
        try {
            // If construction throws, the method returns before registering a listener, so the
            // script receives no callback.
            mSingleLocationClient = new LocationClient(context());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The listener captures this final local rather than the field, so a later singleLocation
        // that replaces the field cannot make this listener stop the newer client.
        final LocationClient singleClient = mSingleLocationClient;
        BDAbstractLocationListener mSingleLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                parseLocation(moduleContext,location,"singleLocation");
                // parseLocation runs before stop, so the result is delivered first; stopping after
                // the first fix makes the request one-shot.
                singleClient.stop();
            }
        };
        mSingleLocationClient.registerLocationListener(mSingleLocationListener);
        boolean reGeocode = moduleContext.optBoolean("reGeocode",false); // 是否返回逆地理信息
        LocationClientOption option = new LocationClientOption();
        // 设置开发精度类型
        if (TextUtils.equals(mAcccuracy, "device_sensors")) {
            option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        } else if (TextUtils.equals(mAcccuracy, "battery_saving")) {
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        } else if (TextUtils.equals(mAcccuracy, "hight_accuracy")) {
            option.setLocationMode(LocationClientOption.LocationMode. Hight_Accuracy);
        }
        // 设置坐标系类型
        if (TextUtils.equals(mCoordinateType, "GCJ02")) {
            option.setCoorType("gcj02");
        } else if (TextUtils.equals(mCoordinateType, "BMK09LL")) {
            option.setCoorType("bd09ll");
        } else if (TextUtils.equals(mCoordinateType, "BMK09MC")) {
            option.setCoorType("bd09");
        }
        option.setTimeOut(mLocationTimeout);
        // Address and POI data are always requested, whatever the script passes, so parseLocation
        // can fill reGeo and poiList.
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedAddress(true); // 设置返回所有地址信息，包括ReGeoCodeResult
        mSingleLocationClient.setLocOption(option);
        mSingleLocationClient.start();
    }
    // 停止定位
    public void jsmethod_stopLocation(final UZModuleContext moduleContext) {
        if (mLocationClient != null)
            mLocationClient.stop();
        mLocationClient = null; // 停止后可重新 start
        // The single client is stopped but kept; the next singleLocation replaces it anyway.
        if (mSingleLocationClient != null)
            mSingleLocationClient.stop();
    }

    // 连续定位
    public void jsmethod_start(final UZModuleContext moduleContext) {
        // A second start while a continuous client exists does nothing and sends no callback, so
        // stopLocation must run before the settings can change.
        if (mLocationClient == null) {
            isSingleLocation = false; // false表明连续定位
            boolean locatingWithReGeocode = moduleContext.optBoolean("locatingWithReGeocode",true); // 连续定位默认获取返回地址信息
            if (mLocationClient == null) {
                try {
                    mLocationClient = new LocationClient(context());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                mLocationClient.restart();
                return;
            }
            // This listener never stops the client, so every periodic fix reaches the same
            // moduleContext.
            BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // The method name startLocation makes parseLocation pass false to success.
                    parseLocation(moduleContext,location,"startLocation");
                }
            };
            mLocationClient.registerLocationListener(mLocationListener);
            LocationClientOption option = new LocationClientOption();
            // 设置开发精度类型
            if (TextUtils.equals(mAcccuracy, "device_sensors")) {
                option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
            } else if (TextUtils.equals(mAcccuracy, "battery_saving")) {
                option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            } else if (TextUtils.equals(mAcccuracy, "hight_accuracy")) {
                option.setLocationMode(LocationClientOption.LocationMode. Hight_Accuracy);
            }
            // 设置坐标系类型
            if (TextUtils.equals(mCoordinateType, "GCJ02")) {
                option.setCoorType("gcj02");
            } else if (TextUtils.equals(mCoordinateType, "BMK09LL")) {
                option.setCoorType("bd09ll");
            } else if (TextUtils.equals(mCoordinateType, "BMK09MC")) {
                option.setCoorType("bd09");
            }
            // 设置超时时间
            option.setTimeOut(mLocationTimeout);

            option.setIsNeedLocationPoiList(true); // 设置Poi为true
            option.setIsNeedAddress(true); // 设置返回所有地址信息，包括ReGeoCodeResult
            int scanspan = 2000; // 设置定位间隔，单位ms
            // A nonzero scan span makes the client report repeatedly; 2000 gives about one
            // callback every two seconds.
            option.setScanSpan(scanspan);
            mLocationClient.setLocOption(option);
            // 开启后台定位
            boolean enableLocInForeground = moduleContext.optBoolean("enableLocInForeground",false);
            if (enableLocInForeground) {
                JSONObject notificationObj = moduleContext.optJSONObject("notification");
                int id = notificationObj.optInt("id"); // 唯一的通知标识
                String contentTitle = notificationObj.optString("contentTitle");
                String contentText = moduleContext.optString("contentText");
                // From API 26 on, notifications must belong to a channel, so the builder comes
                // from NotificationUtils; older versions build directly with Notification.Builder.
                if (Build.VERSION.SDK_INT >= 26) {
                    final NotificationUtils notificationUtils = new NotificationUtils(context());
                    Notification mNotification = notificationUtils.getAndroidChannelNotification(contentTitle, contentText).build();
                    notification = mNotification;
                } else {
                    Notification.Builder builder = new Notification.Builder(context());
                    // An empty extra means makeIntent adds no api_arguments, so tapping the
                    // notification only brings up EntranceActivity.
                    Intent intent = makeIntent(context(), "");
                    PendingIntent pendingIntent = PendingIntent.getActivity(context(), 0, intent, 0);
                    builder.setContentIntent(pendingIntent).setContentTitle(contentTitle).setSmallIcon(getIconResId(context())).setContentText(contentText).setWhen(System.currentTimeMillis() + 500);
                    notification = builder.build();
                }
                // Replaces the defaults on either branch with sound only.
                notification.defaults = Notification.DEFAULT_SOUND;
                // Must run before start so the client runs in the foreground from its first fix.
                mLocationClient.enableLocInForeground(id, notification);
            }
            mLocationClient.start();
        }
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK allows launching from a PendingIntent outside an activity, and
     * SINGLE_TOP reuses EntranceActivity when it is already on top.
     */
    private synchronized Intent makeIntent(Context context, final String extra) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, EntranceActivity.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A non-empty extra is sent as the JSON string {"type":0,"value":extra} under
        // api_arguments.
        if (!TextUtils.isEmpty(extra)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", 0);
                obj.put("value", extra);
            } catch (Exception e) {
            }
            intent.putExtra("api_arguments", obj.toString());
        }
        return intent;
    }
    private int getIconResId(Context context) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // Stays 0 when the package lookup throws, and 0 is then given to setSmallIcon.
        int iconResId = 0;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            iconResId = appInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconResId;
    }
    //解析定位信息
    private void parseLocation(UZModuleContext moduleContext,BDLocation location,String method) {
        // Any exception anywhere below, including a time string that fails to parse, ends in the
        // catch, and the script receives nothing for that fix.
        try {
            JSONObject callbackSource = new JSONObject();
            if (location != null) {
                // The request's showRealLoc flag decides whether the true position behind a mocked
                // fix is added.
                parseCheatLocation(location, callbackSource, moduleContext.optBoolean("showRealLoc", false)); // 作弊数据相关信息
                callbackSource.put("status", true);
                JSONObject gpsLocation = new JSONObject();
                gpsLocation.put("longitude", location.getLongitude()); // 获取经度信息
                gpsLocation.put("latitude", location.getLatitude()); // 获取纬度信息
                gpsLocation.put("altitude", location.getAltitude()); //获取高度信息，单位米
                gpsLocation.put("speed", location.getSpeed()); // 获取速度信息，单位公里/小时
                gpsLocation.put("floor", location.getFloor()); // 获取楼层信息
                String time = location.getTime();
                // Both SimpleDateFormat and Calendar use the device's default time zone, so the
                // string is read as local time and turned into epoch milliseconds; the Calendar
                // step gives the same value as d.getTime().
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"  );
                Date d = format.parse(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);
                long timeInMillis = calendar.getTimeInMillis();
                gpsLocation.put("timestamp",timeInMillis);
                callbackSource.put("location", gpsLocation);
                callbackSource.put("locationID",location.getLocationID());
                String networkLocationType = location.getNetworkLocationType();
                // wf, cl and ll map to 1, 6 and 7; any other code, null included, maps to 0.
                if (TextUtils.equals(networkLocationType, "wf")) {
                    callbackSource.put("networkState", 1); // 网络不同状态国内外枚举值不同，wifi为1
                } else if (TextUtils.equals(networkLocationType, "cl")) {
                    callbackSource.put("networkState", 6); // 基站为6
                } else if (TextUtils.equals(networkLocationType, "ll")) {
                    callbackSource.put("networkState", 7);// GPS为7
                } else {
                    callbackSource.put("networkState", 0); // 无网络为0
                }
                JSONObject reGeocodeObj = new JSONObject();
                // Null or empty address parts become "", so every reGeo key is present even when
                // no address was resolved.
                reGeocodeObj.put("country",TextUtils.isEmpty(location.getCountry()) ? "" : location.getCountry());
                reGeocodeObj.put("countryCode", TextUtils.isEmpty(location.getCountryCode()) ? "" : location.getCountryCode());
                reGeocodeObj.put("province", TextUtils.isEmpty(location.getProvince()) ? "" : location.getProvince());
                reGeocodeObj.put("city", TextUtils.isEmpty(location.getCity()) ? "" : location.getCity());
                reGeocodeObj.put("district", TextUtils.isEmpty(location.getDistrict()) ? "" : location.getDistrict());
                reGeocodeObj.put("street", TextUtils.isEmpty(location.getStreet()) ? "" : location.getStreet());
                reGeocodeObj.put("streetNumber", TextUtils.isEmpty(location.getStreetNumber()) ? "" : location.getStreetNumber());
                reGeocodeObj.put("cityCode", TextUtils.isEmpty(location.getCityCode()) ? "" : location.getCityCode());
                reGeocodeObj.put("adCode", TextUtils.isEmpty(location.getAdCode()) ? "" : location.getAdCode());
                reGeocodeObj.put("locationDescribe", TextUtils.isEmpty(location.getLocationDescribe()) ? "" : location.getLocationDescribe());
                List<Poi> poiList = location.getPoiList();
                // poiList appears only when the SDK returns a list; an empty list gives an empty
                // array.
                if (poiList != null) {
                    JSONArray poiListArray = new JSONArray();
                    for (int i = 0; i < poiList.size(); i++) {
                        Poi poi = poiList.get(i);
                        JSONObject poiJSON = new JSONObject();
                        poiJSON.put("uid", poi.getId()); // poi Id信息
                        poiJSON.put("name", poi.getName()); // "POI名称
                        // The key relaiability is read by scripts as spelled, so renaming it
                        // changes the callback format.
                        poiJSON.put("relaiability", poi.getRank()); // POI精确度
                        poiListArray.put(poiJSON);
                    }
                    reGeocodeObj.put("poiList", poiListArray);
                }
                callbackSource.put("reGeo", reGeocodeObj);
                // The method name of the requesting client decides. Single requests pass true so
                // the callback ends after one result, and continuous updates pass false to keep it
                // open for later fixes.
                if (TextUtils.equals(method, "singleLocation")) {
                    moduleContext.success(callbackSource,true);
                } else {
                    moduleContext.success(callbackSource,false);
                }
            } else {
                // A null location gives status false for both request types; a single client still
                // stops afterwards in its listener.
                callbackSource.put("status",false);
                moduleContext.success(callbackSource,false);
            }
        } catch (Exception e) {
            if (saveLogFlag && !TextUtils.isEmpty(e.toString())) {
                saveLogInFile(method+":"+e.toString());
            }
        }
    }
    /**
     * Each call writes its own file, named by seconds since the epoch, under
     * Downloads/jzbTemp/log.
     */
    private void saveLogInFile(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        long timeStamp = System.currentTimeMillis() / 1000;
        String fileName = "log-" + timeStamp + ".txt";
        String filePathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/jzbTemp/log";
        String path = filePathName + File.separator + fileName;
        File file = new File(filePathName);
        File fileurl = new File(path);
        FileOutputStream outputStream = null;
        try {
            // The directory is created only when absent; if mkdirs fails, nothing is written.
            boolean mkdir = file.exists() || file.mkdirs();
            if (mkdir) {
                boolean newFile = fileurl.createNewFile(); //创建文件
                // createNewFile returns false when a file of that name already exists, so a second
                // call within the same second writes nothing.
                if (newFile) {
                    outputStream = new FileOutputStream(path);//初始化文件输出流
                    // getBytes uses the platform default charset.
                    outputStream.write(data.getBytes()); // 写入数据
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the stream even when write throws.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void jsmethod_saveLogInFile(UZModuleContext moduleContext) {
        String data = moduleContext.optString("logText");
        // An empty logText returns early in saveLogInFile without touching storage.
        saveLogInFile(data);
    }

    // 作弊定位数据封装
    private void parseCheatLocation(final BDLocation location, JSONObject callbackSource, boolean isShowRealData) throws JSONException {
        // Strategy and probability are added to every successful callback, whatever isShowRealData
        // is.
        int cheatStrategy = location.getMockGnssStrategy(); // 作弊策略方式
        int cheatProbability = location.getMockGnssProbability(); // 作弊概率
        // 作弊策略取值包括：0(不提供作弊建议)、1(您可以直接将此点位置丢弃)、2(通过作弊过滤参数提高定位点准确度)
        BDLocation realLocation = location.getReallLocation(); // 获取作弊数据的实际坐标
        // 参数未回传真实坐标信息则只回传策略和概率
        if (isShowRealData && cheatStrategy > 0 && realLocation != null) {
            double cheatDistance = location.getDisToRealLocation(); // 作弊值距实际偏差多少米
            String realCheatTime = realLocation.getTime(); // 实际作弊时间
            double realCheatLongitude = realLocation.getLongitude(); // 作弊数据的实际经度
            double realCheatLatitude = realLocation.getLatitude(); // 作弊数据的实际纬度
            JSONObject realCheatLocation = new JSONObject();
            realCheatLocation.put("realLon", realCheatLongitude);
            realCheatLocation.put("realLat", realCheatLatitude);
            realCheatLocation.put("realCheatDistance",cheatDistance);
            callbackSource.put("realLocation",realCheatLocation);
        }
        callbackSource.put("cheatStrategy",cheatStrategy);
        callbackSource.put("cheatProbability",cheatProbability);
    }
    // 坐标转化接口
    public void jsmethod_trans(final UZModuleContext moduleContext) {
        // Any exception is swallowed and no callback is sent; otherwise exactly one success call
        // goes out.
        try {
            String srcType = moduleContext.optString("srcType", "BMK09LL"); // 默认转化的经纬度类型上传的百度经纬度
            double srcLatitude = moduleContext.optDouble("latitude");
            double srcLongitude = moduleContext.optDouble("longitude");
            CoordinateConverter converter = new CoordinateConverter();
            LatLng sourceLatLng = null;
            // Only the two Baidu source types are handled; any other srcType leaves sourceLatLng
            // null, and the callback carries status false with no location.
            if (TextUtils.equals(srcType,"BMK09LL")) {
               sourceLatLng = converter.from(CoordinateConverter.CoordType.BD09LL).coord(new LatLng(srcLatitude, srcLongitude)).convert();
            } else if (TextUtils.equals(srcType, "BMK09MC")) {
                sourceLatLng = converter.from(CoordinateConverter.CoordType.BD09MC).coord(new LatLng(srcLatitude, srcLongitude)).convert();
            }
            JSONObject callbackSource = new JSONObject();
            if (sourceLatLng != null) {
                callbackSource.put("status",true);
                JSONObject resultLatLng = new JSONObject();
                resultLatLng.put("longitude",sourceLatLng.longitude);
                resultLatLng.put("latitude",sourceLatLng.latitude);
                callbackSource.put("location",resultLatLng);
            } else {
                callbackSource.put("status",false);
            }
            moduleContext.success(callbackSource,false);
        } catch (Exception e) {}
    }
    // 获取权限状态接口
    public void jsmethod_getPermissionState(final UZModuleContext moduleContext) {

    }
    public void jsmethod_judge(final UZModuleContext moduleContext) {
        String selectedPath = moduleContext.optString("path");
        // makeRealPath turns the script-side path into a path on the device before the stream is
        // opened.
        String realPath = moduleContext.makeRealPath(selectedPath);
        try {
            InputStream inputStream = UZUtility.guessInputStream(realPath);
            // The decoded bitmap is recycled at once and no callback is sent, so scripts get no
            // result from this method.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null)
                bitmap.recycle();
            if (inputStream != null)
                inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 打开第三方应用
    public void jsmethod_openApp(final UZModuleContext moduleContext) {
        // The URI goes through makeRealPath and is then opened as an ACTION_VIEW intent, so the
        // system picks the handling app.
        String uri = moduleContext.optString("uri");
        String applicationUri = moduleContext.makeRealPath(uri);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);// 为Intent设置Action属性
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri mUri = Uri.parse(applicationUri);
        intent.setData(mUri);
        boolean callStart = false;
        try {
            // A successful start sends no callback; only a failure such as
            // ActivityNotFoundException reaches the error callback below.
            startActivity(intent);
            callStart = true;
        } catch (Exception e) {
            callStart = false;
        }
        if (callStart) {
            return;
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("msg","未找到可执行的应用");
                moduleContext.error(object,false);
            } catch (Exception e) {}
        }
    }

}
