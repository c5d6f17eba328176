/*
 * Robolectric tests for MapActivity in two roles. Given a LocationMessage extra, it centres the
 * map on that point, shows the place name and hides the pick button. Started for the chat through
 * ChatInfoManager.onStartLocation, it returns the picked centre as a broadcast. MainActivity
 * receives that broadcast and passes it to the LocationCallback the chat gave, so the main looper
 * must run before the callback is checked.
 */
package com.peltalor.modelbean.map;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.MapActivity;
import com.peltalor.modelbean.util.ChatInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/** MapActivity showing a location and sending the picked place to the chat. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void showsTheGivenLocation() {
        // The message carries latitude 31.2, longitude 121.4 and a place name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("location", LocationMessage.obtain(31.2, 121.4, "12 Garden Road", null));
        MapActivity map = start(MapActivity.class, intent);
        MapView mapView = (MapView) map.findViewById(R.id.map_view);
        // The camera moves after start, so the test waits for its latitude and then checks the
        // longitude.
        waitFor(() -> mapView.getMap().getCameraPosition().target.latitude == 31.2);
        LatLng target = mapView.getMap().getCameraPosition().target;
        assertEquals(121.4, target.longitude, 1e-9);
        assertEquals("12 Garden Road", ((TextView) map.findViewById(R.id.location_text)).getText().toString());
        assertEquals(android.view.View.GONE, map.findViewById(R.id.map_center_btn).getVisibility());
    }

    @Test
    public void sendsThePickedPlaceToTheChat() {
        server();
        loginAs("m1", "Mia", false);
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("lat", "31.2").putString("lng", "121.4").commit();
        // MainActivity's receiver hands the place to the callback the chat gave when it asked for one
        MainActivity main = start(MainActivity.class, null);
        List<LocationMessage> received = new ArrayList<LocationMessage>();
        // The callback only records what it gets; the test checks afterwards that exactly one
        // message arrived.
        ChatInfoManager.getInstance(main).onStartLocation(main, new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                received.add(message);
            }

            @Override
            public void onFailure(String message) {
            }
        });
        // onStartLocation has started MapActivity from MainActivity; the test then runs that
        // screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        MapActivity map = start(MapActivity.class, started);
        TextView address = (TextView) map.findViewById(R.id.map_center_address);
        waitFor(() -> "31.200000,121.400000".equals(address.getText().toString()));
        map.findViewById(R.id.map_center_btn).performClick();

        assertTrue(map.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The pick goes out as the latest broadcast, with the action "rongimeventinit".
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("rongimeventinit", broadcast.getAction());
        // Running the main looper delivers the broadcast to MainActivity's receiver, which calls
        // the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        LocationMessage message = received.get(0);
        assertEquals(31.2, message.getLat(), 1e-9);
        assertEquals(121.4, message.getLng(), 1e-9);
        // With no place name, the coordinate text "31.200000,121.400000" becomes the message's
        // place name.
        assertEquals("31.200000,121.400000", message.getPoi());
    }
}
