/*
 * Obtains latitude and longitude and stores them as strings in SharedPreferences under "lat" and
 * "lon", and as doubles in the static lat and lon. initLocation clears both keys, tries the last
 * GPS fix, then registers for network updates and tries the last network fix. getLocation runs
 * initLocation and reads the keys back, so its result reflects only that fresh attempt.
 * MyLocationListener keeps the stored values current as network fixes arrive and reports them
 * through onChange.
 */
package com.Lorritia.TubbanClient.Helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Utils.LogPrint;

/**
 * 主要进行经纬度获取
 */

public class LocationHelper {
    public Context context;

    public static class LatLon {
        public String lon;
        public String lat;
        public boolean isErr = false;
    }

    /**
     * Shared by initLocation and MyLocationListener.onLocationChanged; whichever fix came last is
     * held.
     */
    static double lon, lat;
    static boolean isprepare = false;
    /**
     * The network listener registered last, kept so the next registration removes it before adding
     * a new one.
     */
    static MyLocationListener lastListener;

    
    /**
     * 将经纬度保存到SharedPreferences
     */

    public static void saveLocationInfo(LatLon latLon){
        // A null argument is ignored; the strings are stored as given, so an empty value makes the
        // next read from preferences count as missing.
        if (latLon != null) {
            MyApplication.updataSharePrefsData("lat", latLon.lat);
            MyApplication.updataSharePrefsData("lon", latLon.lon);
        }
    }

    
    /**
     * 重新定位后读取保存的经纬度
     */

    public static LatLon getLocation(Context context){
        // Without a listener, initLocation clears both keys and refills them only from a
        // last-known fix, so with no cached fix the result has isErr set.
        initLocation(context);
        LatLon ret = new LatLon();
        ret.lon = MyApplication.getSharePrefsData("lon");
        ret.lat = MyApplication.getSharePrefsData("lat");
        ret.isErr = false;
        // Null and "" are treated alike, and both values are set to "" so callers never receive
        // null.
        if (ret.lat == null || ret.lon == null || "".equals(ret.lat) || "".equals(ret.lon)) {
            ret.isErr = true;
            ret.lon = "";
            ret.lat = "";
        }
        return ret;
    }


    /**
     * 取得经纬度则直接回调，否则带回调重新定位
     */
    public static void getLocation(Context context, OnLocationListener onLocationListener) {
        // When no fix is cached, providers are queried twice, first here without a listener and
        // then by initLocation with it; the listener's answer comes from that second pass.
        LatLon latLon = getLocation(context);
        if (!latLon.isErr) {
            if (onLocationListener != null) {
                onLocationListener.onSuccess(latLon);
            }
        } else {
            // Passing the listener replaces any listener-less network registration left by the
            // first pass, so later onChange calls reach this caller.
            initLocation(context, onLocationListener);
        }
    }

    public static void initLocation(Context context) {
        initLocation(context, null);
    }

    public static void initLocation(Context context, OnLocationListener onLocationListener) {
        // checkSelfPermission returns 0, which equals PackageManager.PERMISSION_GRANTED, so
        // whether GPS is enabled alone decides the branch below; the network fallback is tried
        // only while GPS is on.
        boolean get = false;
        //令存储设定为空
        LatLon latLon = new LatLon();
        // Clearing first means a failed attempt leaves empty keys rather than an older position.
        MyApplication.updataSharePrefsData("lat", "");
        MyApplication.updataSharePrefsData("lon", "");
        //获取定位服务
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //判定GPS是否开启 //判定是否有经纬度权限
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
            // When GPS is off the listener is told through onFail and nothing is registered.
            if (onLocationListener != null) {
                onLocationListener.onFail();
            }
            return;
        } else {
            // A cached GPS fix answers at once, and no network listener is registered on this
            // path.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                lat = location.getLatitude();
                lon = location.getLongitude();
                LogPrint.iPrint(null, "经纬度", lat + "+" + lon);
                MyApplication.updataSharePrefsData("lat", "" + lat);
                MyApplication.updataSharePrefsData("lon", "" + lon);
                latLon.lat = "" + lat;
                latLon.lon = "" + lon;
                latLon.isErr = false;
                if (onLocationListener != null) {
                    onLocationListener.onSuccess(latLon);
                }
                get = true;
            } else {
                MyLocationListener locationListener = new MyLocationListener(onLocationListener);
                // Network updates stay registered even when a cached fix is found. A call without a
                // listener keeps the one already registered; a call with one replaces it. Later
                // fixes reach the listener through onChange, not onSuccess.
                try {
                    if (lastListener == null || onLocationListener != null) {
                        if (lastListener != null) {
                            locationManager.removeUpdates(lastListener);
                        }
                        // 以5秒、5米为间隔通过网络更新经度和纬度
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, locationListener);
                        lastListener = locationListener;
                    }

                    //如果存在缓存
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        lat = location.getLatitude();
                        lon = location.getLongitude();
                        Log.d("NETWORK_PROVIDER0", lat + "+" + lon);
                        LogPrint.iPrint(null, "经纬度", lat + "+" + lon);
                        MyApplication.updataSharePrefsData("lat", "" + lat);
                        MyApplication.updataSharePrefsData("lon", "" + lon);
                        if (onLocationListener != null) {
                            latLon.lon = "" + lon;
                            latLon.lat = "" + lat;
                            latLon.isErr = false;
                            onLocationListener.onSuccess(latLon);
                        }
                        get = true;
                    }

                } catch (Exception e) {
                    // An exception from the location calls is printed and leaves get false, so a
                    // listener receives onFail; if onSuccess itself throws in this block, it is
                    // caught too and onFail follows.
                    e.printStackTrace();
                }


            }
            // onFail can fire here even though a network listener was just registered and may
            // still report later through onChange.
            if (!get) {
                if (onLocationListener != null) {
                    onLocationListener.onFail();
                }
            }
        }

    }

    // 权限检查桩，总是视为已授权
    private static int checkSelfPermission(String permission) {
        return 0;
    }

    /**
     * 只选取最佳定位服务，不发起定位
     *
     * @param context
     * @param onLocationListener
     */
    public static void autoLocation(Context context, OnLocationListener onLocationListener) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
        criteria.setAltitudeRequired(false); // 不要求海拔信息
        criteria.setBearingRequired(false); // 不要求方位信息
        criteria.setCostAllowed(true); // 允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 最好的服务
        locationManager.getBestProvider(criteria, true);
    }

    /**
     * onSuccess or onFail answers one initLocation call; onChange may fire repeatedly from network
     * updates, and onFail can also arrive later when the provider is disabled.
     */
    public interface OnLocationListener {
        void onFail();

        void onSuccess(LatLon latLon);

        void onChange(LatLon latLon);
    }


    /**
     * Writes every network fix to the static fields and SharedPreferences, whether or not a
     * listener was given.
     */
    public static class MyLocationListener implements LocationListener {

        OnLocationListener onLocationListener;
        /**
         * One LatLon is reused for every onChange, so a caller that keeps the reference sees it
         * overwritten by later fixes.
         */
        LatLon latLon;

        public MyLocationListener(OnLocationListener onLocationListener) {
            this.onLocationListener = onLocationListener;
            latLon = new LatLon();
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status changes and provider enabling or disabling clear the stored keys, which stay
            // empty until the next fix arrives.
            MyApplication.updataSharePrefsData("lat", "");
            MyApplication.updataSharePrefsData("lon", "");
            LogPrint.iPrint(null, "lat|lon..status", "" + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            MyApplication.updataSharePrefsData("lat", "");
            MyApplication.updataSharePrefsData("lon", "");
            LogPrint.iPrint(null, "lat|lon..status", "enable");
        }

        @Override
        public void onProviderDisabled(String provider) {
            MyApplication.updataSharePrefsData("lat", "");
            MyApplication.updataSharePrefsData("lon", "");
            LogPrint.iPrint(null, "lat|lon..status", "disable");
            // Only disabling is reported to the listener; the other two callbacks just clear and
            // log.
            if (onLocationListener != null) {
                onLocationListener.onFail();
            }
        }

        // 位置发生改变时回调
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Log.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
                lat = location.getLatitude();
                lon = location.getLongitude();
                LogPrint.iPrint(null, "经纬度", lat + "+" + lon);
                MyApplication.updataSharePrefsData("lat", "" + lat);
                MyApplication.updataSharePrefsData("lon", "" + lon);
                if (onLocationListener != null) {
                    latLon.lat = "" + lat;
                    latLon.lon = "" + lon;
                    latLon.isErr = false;
                    onLocationListener.onChange(latLon);
                }
            }
        }

    }

}
