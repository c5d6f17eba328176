// Stand-in for the AMap map SDK's MapView (com.amap.api.maps.MapView), written from the app's calls: a
// plain View that owns one AMap. It reports the map loaded once it has a size, turns drags into camera
// moves and taps into marker / info-window clicks, and draws the markers (no map tiles).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.Marker;

public class MapView extends View {
    final AMap map;
    final int touchSlop;
    final Paint paint = new Paint();
    boolean loaded, dragging;
    float downX, downY, lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The real MapView needs these lifecycle calls forwarded from its Activity or Fragment to
     * drive its map surface. Here they do nothing, and onDestroy only clears the markers.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The real map reports loaded once its map has been drawn. Here the report comes once,
        // posted after the view first gets a non-zero size.
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.mapLoaded();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.drag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.drag(event.getX() - lastX, event.getY() - lastY);
                    map.dragEnd();
                } else {
                    performClick();
                    map.tap((int) event.getX(), (int) event.getY());
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 236, 226));
        for (Marker marker : map.markers) {
            Point p = map.projection.toScreenLocation(marker.getPosition());
            Rect r = marker.bounds(p.x, p.y);
            Bitmap icon = marker.getIconBitmap();
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, null, r, paint);
            } else {
                paint.setColor(Color.rgb(220, 60, 60));
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
            }
        }
        View window = map.infoView;
        if (map.infoMarker != null && window != null) {
            Rect r = map.infoBounds();
            canvas.save();
            canvas.translate(r.left, r.top);
            window.draw(canvas);
            canvas.restore();
        }
    }
}
