/*
 * Wraps an AMap MapView and forwards the activity lifecycle to it. onCreate picks the starting
 * centre: the message's point, the saved coordinates, or none. onMapLoaded then moves the camera
 * there at the fixed zoom. In pick mode each finished camera move stores the new centre, clears
 * address and starts an asynchronous reverse geocode, whose reply fills address. The confirm click
 * in onClick refuses to act until address is set.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;

import io.rong.message.LocationMessage;

/**
 * With a "location" extra (a LocationMessage) the map shows that place. Otherwise the user moves the
 * map under the centre and confirms it: with the action "publish" the centre returns as the
 * "address", "lat" and "lng" extras of a RESULT_OK intent; without an action it goes to the chat as a
 * location message through the "rongimeventinit" broadcast.
 */
public class MapActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    MapView mapView;
    AMap aMap;
    TextView addressView;
    GeocodeSearch geocodeSearch;
    /**
     * Non-null only in view mode. It decides which branch onCreate takes and whether onMapLoaded
     * adds a marker.
     */
    LocationMessage location;
    /**
     * The point the camera goes to on load. In pick mode it then tracks the map centre.
     */
    LatLng center;
    /**
     * Null while a lookup for the current centre is pending or has failed.
     */
    String address;
    final float zoom = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        findViewById(R.id.edit_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.edit_title);
        mapView = (MapView) findViewById(R.id.map_view);
        // The MapView must receive onCreate before getMap is used. onResume, onPause, onDestroy
        // and onSaveInstanceState below forward the rest of the lifecycle.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);

        location = getIntent().getParcelableExtra("location");
        if (location != null) {
            titleView.setText(R.string.location_index);
            findViewById(R.id.location_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.location_text)).setText(location.getPoi());
            // The marker is later placed on this same point.
            center = new LatLng(location.getLat(), location.getLng());
        } else {
            titleView.setText("publish".equals(getIntent().getAction())
                    ? R.string.work_publish_location : R.string.location_index);
            View button = findViewById(R.id.map_center_btn);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
            addressView = (TextView) findViewById(R.id.map_center_address);
            addressView.setVisibility(View.VISIBLE);
            // The map opens on the last known location, when one was saved.
            SharedPreferences sp = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
            String lat = sp.getString("lat", null);
            String lng = sp.getString("lng", null);
            if (lat != null && lng != null) {
                center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            }
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            // Camera callbacks are registered only in pick mode, so onCameraChangeFinish can rely
            // on addressView and geocodeSearch being set.
            aMap.setOnCameraChangeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {
        if (center == null) {
            // Without an extra or saved coordinates, the map keeps wherever its camera already
            // points, and only the zoom is applied.
            center = aMap.getCameraPosition().target;
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
        if (location != null) {
            aMap.addMarker(new MarkerOptions().position(center).icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker))));
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    /**
     * Each new centre is named again; the confirm button waits for the name.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        center = position.target;
        address = null;
        // Shows the searching tip until the name arrives, so a stale address is never shown for
        // the new point.
        addressView.setText(R.string.map_search_tip);
        // Looks up the name for the centre, within 200 metres, in AMap coordinates. The reply
        // comes to onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
                new LatLonPoint(center.latitude, center.longitude), 200, GeocodeSearch.AMAP));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int errcode) {
        // Only error code 0 with an address is used. On failure address stays null, so the confirm
        // click keeps refusing.
        if (errcode == 0 && result != null && result.getRegeocodeAddress() != null) {
            address = result.getRegeocodeAddress().getFormatAddress();
            addressView.setText(address);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int errcode) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_back:
                finish();
                break;
            case R.id.map_center_btn:
                // Confirming before the name arrives only repeats the searching tip and keeps the
                // screen open.
                if (address == null) {
                    Toast.makeText(this, getString(R.string.map_search_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("publish".equals(getIntent().getAction())) {
                    Intent data = new Intent();
                    data.putExtra("address", address);
                    // Coordinates travel as strings, the same form MainActivity saves them in.
                    data.putExtra("lat", String.valueOf(center.latitude));
                    data.putExtra("lng", String.valueOf(center.longitude));
                    setResult(RESULT_OK, data);
                } else {
                    // MainReceiver hands the message to the chat's location callback.
                    Intent intent = new Intent("rongimeventinit");
                    intent.putExtra("LocationMessage",
                            LocationMessage.obtain(center.latitude, center.longitude, address, null));
                    sendBroadcast(intent);
                }
                finish();
                break;
            default:
                break;
        }
    }
}
