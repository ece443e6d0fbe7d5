/*
 * Shows a Google map centred on the device's position, or on the current city when no fix is
 * known, and keeps a nearby-restaurant list in step with fused location updates. onCreate requests
 * the map asynchronously, builds the location client and fills the fixed filter fields. onResume
 * connects the client, onConnected subscribes with REQUEST, and onPause disconnects. Each
 * onLocationChanged persists the fix and, when the coordinates differ from those already in
 * params, calls NetManager.pullRestaurantFilter. A non-empty reply replaces restaurantList and
 * reaches addMarket. params, mCity, mMap and restaurantList are shared by the map, location and
 * network callbacks.
 */
package com.Lorritia.TubbanClient.TestActivity.Map;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.BusinessDistricts.Gson_RestaurantList;
import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Helper.LocationHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.db.CurrencyCity;
import com.Lorritia.TubbanClient.javabean.Filter_Restaurant;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;
import java.util.List;

public class NearByMapActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, LocationListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMyLocationButtonClickListener {
    public static final String tag = "nearByMapActivity";
    public static final String errtag = "err_nearByMapActivity";
    GoogleMap mMap;

    /**
     * Asks for high-accuracy fixes about every 5000 ms, but accepts them as often as every 16 ms
     * when other clients on the device already produce them.
     */
    private final static LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000)         // 5 seconds
            .setFastestInterval(16)    // 16 ms
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    private Location currencyLocation;
    private LocationHelper.LatLon myLatlon;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Replaced as a whole on each response that carries a non-empty list; an empty or missing list
     * keeps the previous contents.
     */
    private List<Gson_RestaurantList.Item> restaurantList;


    /**
     * Shared filter: setParams fills the fixed fields once, and requestAccessNet overwrites lat
     * and lon with each fix and compares against them to detect a change.
     */
    private Filter_Restaurant params;
    /**
     * May stay null when no current city is stored; getCameraPosition reads it again lazily.
     */
    private City mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearbymap);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives later, and mMap stays null until then, so code that touches the map
        // goes through checkReady.
        mapFragment.getMapAsync(this);
        // Only built here; onResume connects it, and onConnected then starts the updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        params = new Filter_Restaurant();
        restaurantList = new LinkedList<Gson_RestaurantList.Item>();
        // Has to run before any location update, because loadNetData reads params.city_id and
        // skips the request when it is empty.
        setParams(params);
    }

    /**
     * Sets the parts of the query that never change: district "-1", distance "10" and ps "200".
     * Without a current city, city_id is left unset, so every later loadNetData only logs.
     */
    private void setParams(Filter_Restaurant params) {
        mCity = CurrencyCity.getCurrencyCity();
        if (mCity != null)
            params.city_id = mCity.getId();
        params.district_id = "-1";
        params.distance = "10";
        params.ps = "200";
    }

    //Connect the user is "resumes".
    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects on every resume, pairing with the disconnect in onPause; fixes arrive only
        // between the two.
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Disconnect the user is "pause" so as not to waste resources and battery.
        // The callback onConnected() will load them again if the application is restarted.
        mGoogleApiClient.disconnect();
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Enables the location layer and the map controls, then moves the camera
     * to the current location or to the current city.
     */

    UiSettings mUiSettings;

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        map.setMyLocationEnabled(true);// 设置我当前的位置， 需要获取 ACCESS_FINE_LOCATION 这个权限
        map.setOnMyLocationButtonClickListener(this);

        // Enable MyLocation Layer of Google Map
        mMap.setMyLocationEnabled(true);
        //设置一些地图的属性，放大缩小按钮，指南针，定位按钮
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setTiltGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        // Move the camera to the current position
        Double[] d = getCameraPosition();
        // d is null only when there is neither a last known fix nor a current city; the camera
        // then keeps the map's default position. Otherwise it centres at zoom 10.
        if (d != null)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(d[0], d[1]), 10));

    }

    /**
     * 检测GoogleMap是是否Ready
     *
     * @return true if the map is available
     */
    private boolean checkReady() {
        // Shows a short toast when the map has not arrived yet, so callers just skip their map
        // work.
        boolean is_ready;
        if (mMap == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            is_ready = false;
        } else {
            is_ready = true;
        }
        return is_ready;
    }

    /**
     * Button to display current location.
     */
    public void showMyLocation(View view) {
        // Does nothing while the client is disconnected; otherwise it toasts whatever
        // getLastLocation returns, which may print as null.
        if (mGoogleApiClient.isConnected()) {
            String msg = "Location = "
                    + LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns the last known location and saves it.
     *
     * @return the last location, or null if unavailable
     */
    private Location getLocationInfo() {
        // Returns null while disconnected or when no last location exists. It shows a toast on
        // every connected call, including calls from getCameraPosition.
        Location location = null;
        if (mGoogleApiClient.isConnected()) {
            String msg = "Location = "
                    + LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            // Get the last location
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            LocationHelper.LatLon latLon;
            // Only a non-null fix is persisted, so the saved location is never overwritten with
            // nothing.
            if (location != null) {
                latLon = new LocationHelper.LatLon();
                latLon.lat = "" + location.getLatitude();
                latLon.lon = "" + location.getLongitude();
                saveLocation(location);
            }
        }
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is persisted before the network check, so it is saved even when no request
        // follows.
        saveLocation(location);
        requestAccessNet(location);
    }

    private void requestAccessNet(Location location) {
        // Compares string forms. For example, latitude 48.1 and longitude 11.5 matching params.lat
        // "48.1" and params.lon "11.5" suppress the request. A null location leaves needUpdata
        // true and resends the previous coordinates.
        if (params != null) {
            needUpdata = true;
            if (location != null) {
                String lat = "" + location.getLatitude();
                String lon = "" + location.getLongitude();
                if (lat.equals(params.lat) && lon.equals(params.lon))
                    needUpdata = false;
                params.lat = lat;
                params.lon = lon;
            }
            if (needUpdata)
                loadNetData();
        }
    }

    private void loadNetData() {
        // Without a city id nothing is sent; only an error line is logged.
        if (CommonUtil.isEmpty(params.city_id)) {
            LogPrint.iPrint(null, errtag + "loadNetData", "currency not be empty");
        } else {
            NetManager.pullRestaurantFilter(params, new NetClientHandler(this) {
                @Override
                public void onSuccess(String response) {
                    // Parsed with the application's shared Gson instance. The list and the markers
                    // are refreshed only when both data and data.list are non-empty.
                    Gson_RestaurantList data = MyApplication.gson.fromJson(response, Gson_RestaurantList.class);
                    if (!CommonUtil.isEmpty(data.data) && !CommonUtil.isEmpty(data.data.list)) {
                        restaurantList.clear();
                        restaurantList.addAll(data.data.list);
                        addMarket();
                    }
                }
            });
        }

    }

    private void addMarket() {
        // Map work runs only once onMapReady has stored mMap.
        if (checkReady()) {
            int size = restaurantList.size();
            for (int i = 0; i < size; i++) {
            }
            getCameraPosition();
        }
    }

    /**
     * Returns {lat, lon}, preferring the last device fix and then the current city's stored
     * coordinates. It returns null when neither exists. The city strings go through
     * Double.parseDouble, so a non-numeric value throws NumberFormatException.
     */
    private Double[] getCameraPosition() {
        Location location = getLocationInfo();
        Double[] ret = new Double[]{-1d, -1d};
        //default
        Double currency_lat = Double.valueOf(0);
        Double currency_lon = Double.valueOf(0);
        if (location == null) {
            if (mCity == null)
                mCity = CurrencyCity.getCurrencyCity();
            if (mCity != null) {
                currency_lat = Double.parseDouble(mCity.getLat());
                currency_lon = Double.parseDouble(mCity.getLon());
            } else {
                LogPrint.iPrint(null, errtag, "no be location: currencyCity is empty");
                return null;
            }
        } else {
            currency_lat = location.getLatitude();
            currency_lon = location.getLongitude();
        }
        ret[0] = currency_lat;
        ret[1] = currency_lon;
        return ret;
    }

    public void onStopAnimation(View view) {
        if (checkReady()) {
            mMap.stopAnimation();
        }
    }

    /**
     * Cleared by requestAccessNet when the new fix equals the coordinates already in params.
     */
    boolean needUpdata = true;
    boolean hasAnima = true;
    private int state = -1;
    private final int API_LOCAL = 1, API_NET = 2;
    boolean hasDuration = true;
    int duration = 10;

    private void changeCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    /**
     * Animates over duration milliseconds when both flags are set, with the duration clamped to at
     * least 1 (for example 10 gives 10 ms and 0 gives 1 ms). It uses the map's default animation
     * when only hasAnima is set, and jumps without animation otherwise. mMap has to be non-null.
     */
    private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
        if (this.hasAnima) {
            if (this.hasDuration) {
                int duration = this.duration;
                this.mMap.animateCamera(update, Math.max(duration, 1), callback);
            } else {
                this.mMap.animateCamera(update, callback);
            }
        } else {
            this.mMap.moveCamera(update);
        }
    }

    /**
     * Stores latitude and longitude as decimal strings through LocationHelper; location must not
     * be null.
     */
    private void saveLocation(Location location) {
        LocationHelper.LatLon latLon = new LocationHelper.LatLon();
        latLon.lat = "" + location.getLatitude();
        latLon.lon = "" + location.getLongitude();
        LocationHelper.saveLocationInfo(latLon);
    }


    /**
     * Runs after each successful connect; disconnect in onPause ends this subscription.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // When it is connected, you can request and get the location
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public boolean onMyLocationButtonClick() {
        Toast.makeText(this, "MyLocation button clicked", Toast.LENGTH_SHORT).show();
        // Returning false lets the map still carry out its default move to the device's position
        // after the toast.
        return false;
    }


}
