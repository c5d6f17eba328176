// Stand-in for the AMap map SDK's map controller (com.amap.api.maps.AMap), written from the app's calls:
// keeps the markers and the camera, and calls the listeners the app set when its MapView has loaded,
// when the camera moves (moveCamera, a drag) and when the user taps a marker or its info window.
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap implements Marker.Owner {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView view;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    final UiSettings uiSettings = new UiSettings();
    final Projection projection = new Projection(this);
    volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    OnCameraChangeListener cameraListener;
    OnMarkerClickListener markerClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    OnMapLoadedListener mapLoadedListener;
    InfoWindowAdapter infoWindowAdapter;
    Marker infoMarker;
    View infoView;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    /** The camera jumps at once; the listeners hear of it on the main thread afterwards. */
    public void moveCamera(CameraUpdate update) {
        // Only the update's target and zoom are kept, so the new camera has no tilt or bearing,
        // which the real AMap's CameraPosition also carries.
        final CameraPosition position = new CameraPosition(update.target, update.zoom);
        camera = position;
        view.postInvalidate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(position);
                    cameraListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        infoMarker = null;
        infoView = null;
        view.postInvalidate();
    }

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        hideInfoWindow(marker);
        view.postInvalidate();
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (infoMarker == marker) {
            infoMarker = null;
            infoView = null;
            view.postInvalidate();
        }
    }

    void mapLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    /** A drag by (dx, dy) pixels moves the camera the opposite way. */
    void drag(float dx, float dy) {
        // Only panning is modelled: unlike the real map, there is no pinch zoom, rotation or tilt,
        // and the UiSettings switches change nothing.
        double scale = Projection.pixelsPerDegree(camera.zoom);
        camera = new CameraPosition(new LatLng(camera.target.latitude + dy / scale,
                camera.target.longitude - dx / scale), camera.zoom);
        view.invalidate();
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    void dragEnd() {
        if (cameraListener != null) {
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    /** The info window's rectangle: centred above the marker's icon. */
    Rect infoBounds() {
        Point p = projection.toScreenLocation(infoMarker.getPosition());
        Rect icon = infoMarker.bounds(p.x, p.y);
        int w = infoView.getMeasuredWidth(), h = infoView.getMeasuredHeight();
        return new Rect(p.x - w / 2, icon.top - h, p.x - w / 2 + w, icon.top);
    }

    /** A tap hits the open info window first, then the topmost marker under it. */
    void tap(int x, int y) {
        if (infoMarker != null && infoBounds().contains(x, y)) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(infoMarker);
            }
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (marker.bounds(p.x, p.y).contains(x, y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                    moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
                }
                return;
            }
        }
        if (infoMarker != null) {
            hideInfoWindow(infoMarker);
        }
    }

    void showInfoWindow(Marker marker) {
        View window = null;
        // Unlike the real AMap, which wraps the getInfoContents view in its default window frame
        // and builds its default window from the title and snippet, this stub shows the contents
        // view bare, or else a plain TextView of the title alone.
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getTitle());
            window = text;
        }
        if (window != null) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            window.measure(unspecified, unspecified);
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            infoMarker = marker;
            infoView = window;
            view.invalidate();
        }
    }
}
