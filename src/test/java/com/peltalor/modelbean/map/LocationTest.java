/*
 * Robolectric tests for choosing a job address in LocationActivity. A typed query lists matching
 * addresses taken from works the stub server holds. The map entry starts MapActivity, whose centre
 * pick comes back as coordinates. The "current location" entry uses the last location saved in the
 * app-named preferences. MapActivity's result is fed back through receiveResult, which completes
 * LocationActivity's own result.
 */
package com.peltalor.modelbean.map;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LocationActivity;
import com.peltalor.modelbean.activity.MapActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/** Picking a job address by place search or on the map (LocationActivity, MapActivity "publish"). */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void searchPicksAnAddressTheServerHolds() throws Exception {
        // The loc array holds longitude first: 121.47, then 31.23. The result later gives lat
        // 31.23 and lng 121.47.
        server.store.works.put("w1", new JSONObject().put("id", "w1").put("address", "12 Garden Road")
                .put("loc", new JSONArray().put(121.47).put(31.23)));
        LocationActivity location = start(LocationActivity.class, null);
        ((EditText) location.findViewById(R.id.location_input)).setText("garden");
        ListView list = (ListView) location.findViewById(R.id.location_listview);
        // Header rows are subtracted, so exactly one match must be listed.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        assertEquals("12 Garden Road",
                ((TextView) list.getChildAt(1).findViewById(R.id.location_title)).getText().toString());
        // Clicking the match ends the activity with the address, and with latitude and longitude
        // as strings.
        list.performItemClick(list.getChildAt(1), 1, 0);

        assertTrue(location.isFinishing());
        ShadowActivity shadow = shadowOf(location);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("12 Garden Road", shadow.getResultIntent().getStringExtra("address"));
        assertEquals(31.23, Double.parseDouble(shadow.getResultIntent().getStringExtra("lat")), 1e-9);
        assertEquals(121.47, Double.parseDouble(shadow.getResultIntent().getStringExtra("lng")), 1e-9);
    }

    @Test
    public void mapPickReturnsTheCentre() throws Exception {
        // Saves a last known location as strings; the map opens on it.
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("lat", "31.2").putString("lng", "121.4").commit();
        LocationActivity location = start(LocationActivity.class, null);
        location.findViewById(R.id.location_input_content).performClick();
        ShadowActivity.IntentForResult started = shadowOf(location).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), started.intent.getComponent().getClassName());

        MapActivity map = start(MapActivity.class, started.intent);
        TextView address = (TextView) map.findViewById(R.id.map_center_address);
        // With no place name known, the map's centre reads as the coordinates to six decimals.
        waitFor(() -> "31.200000,121.400000".equals(address.getText().toString()));
        map.findViewById(R.id.map_center_btn).performClick();
        assertTrue(map.isFinishing());
        Intent picked = shadowOf(map).getResultIntent();
        // The lat and lng extras come back as the same strings that were saved.
        assertEquals("31.2", picked.getStringExtra("lat"));
        assertEquals("121.4", picked.getStringExtra("lng"));

        // LocationActivity takes the map's pick and finishes, using the coordinate text as the
        // address.
        shadowOf(location).receiveResult(started.intent, Activity.RESULT_OK, picked);
        assertTrue(location.isFinishing());
        assertEquals("31.200000,121.400000", shadowOf(location).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void lastLocationWithoutAnAddressIsRefused() {
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("lat", "31.2").putString("lng", "121.4").commit();
        LocationActivity location = start(LocationActivity.class, null);
        // The saved location has no address, so picking it only shows a hint and leaves the
        // activity open.
        location.findViewById(R.id.location_current_content).performClick();
        assertEquals(location.getString(R.string.work_publish_address_hing), toast());
        assertTrue(!location.isFinishing());
    }
}
