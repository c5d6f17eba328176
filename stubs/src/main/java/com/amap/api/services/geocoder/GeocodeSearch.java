// Stand-in for the AMap search SDK's geocoder (com.amap.api.services.geocoder.GeocodeSearch), written
// from the app's calls. It answers from the query it is given, on the main thread, with code 0 (the
// success code the app checks): a point is named by its coordinates "lat,lng", and a name of that form
// is found at that point; any other name finds no address.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "amap";

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int errcode);

        void onRegeocodeSearched(RegeocodeResult result, int errcode);
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
        String[] parts = query.getLocationName() == null ? new String[0] : query.getLocationName().split(",");
        if (parts.length == 2) {
            try {
                addresses.add(new GeocodeAddress(new LatLonPoint(Double.parseDouble(parts[0].trim()),
                        Double.parseDouble(parts[1].trim()))));
            } catch (NumberFormatException e) {
                // not a point: nothing found
            }
        }
        final GeocodeResult result = new GeocodeResult(query, addresses);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, 0);
                }
            }
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(String.format(Locale.US,
                "%.6f,%.6f", query.point.getLatitude(), query.point.getLongitude())));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 0);
                }
            }
        });
    }
}
