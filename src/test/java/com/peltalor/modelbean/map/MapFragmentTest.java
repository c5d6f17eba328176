/*
 * Exercises the map tab of MainActivity under Robolectric against a StubServer whose store holds
 * users and works placed near (LAT, LNG). Helpers seed models or works into server.store, open the
 * tab and feed a simulated fix to every location provider. They then turn a LatLng into a screen
 * point through the map's projection and dispatch down/up touch pairs there. Markers arrive from
 * the worker thread, so each tap is repeated under waitFor, idling the main looper every round,
 * until the expected started activity, panel or absence shows. The tests check the started
 * intent's class and action, filter and skill results fed back through receiveResult, the cluster
 * panel, and the publish button for certified and uncertified companies.
 */
package com.peltalor.modelbean.map;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.InflaterActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.SkillSelectActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.activity.WorkPublishActivity;
import com.peltalor.modelbean.component.TipDialog;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;

/** The map tab of MainActivity in both roles. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    /**
     * Fixed coordinates used both for the simulated fix and as the base that seeded markers are
     * offset from; the tests place markers 0.005 degrees north or south of it and tap each one
     * separately.
     */
    static final double LAT = 31.2, LNG = 121.4;
    /**
     * Set anew in setUp before each test; every fixture below is written into this server's store.
     */
    StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /**
     * Seeds a female model, the default most tests need.
     */
    void model(String id, String name, double lat) throws Exception {
        model(id, name, lat, "FEMALE");
    }

    /**
     * Stores the model as a user JSON with cert 3 and score 4; "loc" is written longitude first,
     * so index 1 is the latitude, which is how the upload check reads it back.
     */
    void model(String id, String name, double lat, String gender) throws Exception {
        server.store.users.put(id, new JSONObject().put("id", id).put("name", name).put("cert", 3)
                .put("gender", gender).put("modelInfo", new JSONObject().put("score", 4))
                .put("loc", new JSONArray().put(LNG).put(lat)));
    }

    /** MainActivity on its map tab, after the locate button got a fix at (LAT, LNG). */
    MainActivity openMap() {
        MainActivity main = start(MainActivity.class, null);
        // locate opens the map tab itself, so no tab click is needed here.
        locate(main);
        return main;
    }

    static void locate(MainActivity main) {
        // The map tab is shown first, then the test waits until the map view has a width before
        // pressing the locate button.
        main.findViewById(R.id.main_item_three).performClick();
        waitFor(() -> main.findViewById(R.id.map_view).getWidth() > 0);
        // The locate button is pressed before any fix is simulated, so the fixes arrive after the
        // request is made.
        main.findViewById(R.id.map_location).performClick();
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        // Every provider gets the same fix, so the test does not depend on which provider the app
        // listens to.
        for (String provider : manager.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(LAT);
            fix.setLongitude(LNG);
            fix.setTime(System.currentTimeMillis());
            shadow.simulateLocation(fix);
        }
    }

    /**
     * Sends a down and an up at the same view-local point 50 ms apart, which the view reads as a
     * single tap rather than a drag or long press.
     */
    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the map at a place until the map answers (the markers arrive from the worker thread). */
    static void tapUntil(MapView mapView, LatLng place, int dy, Callable<Boolean> answered) {
        // Each round recomputes the screen point from the projection because the camera can move
        // between tries; dy shifts the tap vertically, with negative values going above the
        // marker.
        waitFor(() -> {
            Point p = mapView.getMap().getProjection().toScreenLocation(place);
            tap(mapView, p.x, p.y + dy);
            // Runs whatever the tap posted to the main thread before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            return answered.call();
        });
    }

    /**
     * A company (the true flag) sees models on the map: tapping m1 starts ModelInfoActivity with
     * the model id as the action, and the located fix is saved on the company's user.
     */
    @Test
    public void modelMarkerOpensTheModelAndTheFixIsUploaded() throws Exception {
        loginAs("c1", "Acme", true);
        model("m1", "Mia", LAT + 0.005);
        MainActivity main = openMap();
        MapView mapView = (MapView) main.findViewById(R.id.map_view);
        tapUntil(mapView, new LatLng(LAT + 0.005, LNG), 0, () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("m1", info.getAction());
        // The fix is uploaded asynchronously, so the test waits for the "loc" key before reading
        // latitude at index 1.
        waitFor(() -> server.store.users.get("c1").has("loc"));
        assertEquals(LAT, server.store.users.get("c1").getJSONArray("loc").getDouble(1), 1e-9);
    }

    /**
     * The stored "lat"/"lng" strings in the app_name preferences are enough to centre the camera;
     * the locate button is never pressed in this test.
     */
    @Test
    public void mapTabStartsAtTheStoredLocation() throws Exception {
        loginAs("c1", "Acme", true);
        model("m1", "Mia", LAT + 0.005);
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication()
                .getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("lat", String.valueOf(LAT)).putString("lng", String.valueOf(LNG)).commit();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_item_three).performClick();
        MapView mapView = (MapView) main.findViewById(R.id.map_view);
        // Exact comparison with LAT: the camera target must land on the stored value itself.
        waitFor(() -> mapView.getMap().getCameraPosition().target.latitude == LAT);
        tapUntil(mapView, new LatLng(LAT + 0.005, LNG), 0, () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("m1", shadowOf(main).getNextStartedActivity().getAction());
    }

    /** the first tap opens the work's window above its marker, a tap on the window opens the work */
    static Intent openWork(MainActivity main, LatLng work) {
        MapView mapView = (MapView) main.findViewById(R.id.map_view);
        // Offset from the marker's centre to its info window: half the larger of smallSize and 40,
        // plus 10, negated to point upward; e.g. smallSize 30 gives -40/2 - 10 = -30 pixels.
        int above = -Math.max(ModelBeanApplication.smallSize, 40) / 2 - 10;
        // Both taps are repeated as a pair because the first tap may land before the marker
        // exists; each tapUntil with a condition of true makes a single round.
        waitFor(() -> {
            tapUntil(mapView, work, 0, () -> true);
            tapUntil(mapView, work, above, () -> true);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Stores the publishing company with score 5 and a work with one model requirement priced 300;
     * "loc" is longitude first, as for models.
     */
    void work(String id, String cid, double lat) throws Exception {
        server.store.users.put(cid, new JSONObject().put("id", cid).put("name", "Acme")
                .put("companyInfo", new JSONObject().put("score", 5)));
        server.store.works.put(id, new JSONObject().put("id", id).put("title", "Beach shoot").put("cid", cid)
                .put("workType", "A1").put("modelReq", new JSONArray().put(new JSONObject().put("price", 300)))
                .put("loc", new JSONArray().put(LNG).put(lat)));
    }

    /**
     * The home tab's switch changes what a company looks for: works first, then models again after
     * a second press.
     */
    @Test
    public void roleSwitchTurnsTheMapToWorksAndBack() throws Exception {
        loginAs("c1", "Acme", true);
        work("w1", "c9", LAT + 0.005);
        model("m1", "Mia", LAT - 0.005);
        MainActivity main = start(MainActivity.class, null);
        // the home tab's switch, before the map has a centre: the company now looks for works
        main.findViewById(R.id.main_switch).performClick();
        // Lets the switch's posted work run before the map is located.
        shadowOf(Looper.getMainLooper()).idle();
        locate(main);
        Intent detail = openWork(main, new LatLng(LAT + 0.005, LNG));
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("w1", detail.getAction());

        // Back on the home tab the switch is pressed again, then the map tab is reopened without a
        // new fix.
        main.findViewById(R.id.main_item_one).performClick();
        main.findViewById(R.id.main_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.main_item_three).performClick();
        MapView mapView = (MapView) main.findViewById(R.id.map_view);
        // Only the model south of LAT is tapped, so the answer must come from a model marker.
        tapUntil(mapView, new LatLng(LAT - 0.005, LNG), 0, () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("m1", info.getAction());
    }

    /**
     * A model (the false flag) sees works on the map and opens one through the marker's window.
     */
    @Test
    public void workMarkerShowsItsWindowWhichOpensTheWork() throws Exception {
        loginAs("m2", "Mia", false);
        work("w1", "c9", LAT + 0.005);
        Intent detail = openWork(openMap(), new LatLng(LAT + 0.005, LNG));
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("w1", detail.getAction());
    }

    /**
     * Before filtering, the female model answers a tap; that intent is consumed so later checks
     * start from an empty queue.
     */
    @Test
    public void genderFilterReloadsTheModels() throws Exception {
        loginAs("c1", "Acme", true);
        model("m1", "Mia", LAT + 0.005, "FEMALE");
        model("m2", "Max", LAT - 0.005, "MALE");
        MainActivity main = openMap();
        MapView mapView = (MapView) main.findViewById(R.id.map_view);
        LatLng female = new LatLng(LAT + 0.005, LNG), male = new LatLng(LAT - 0.005, LNG);
        tapUntil(mapView, female, 0, () -> shadowOf(main).peekNextStartedActivity() != null);
        shadowOf(main).getNextStartedActivity();

        // the filter button of the map page (the list page has one too)
        ((View) mapView.getParent().getParent()).findViewById(R.id.edit_comfirm).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InflaterActivity.class.getName(), filter.intent.getComponent().getClassName());
        // Answers the filter screen with gender MALE, which reloads the markers.
        shadowOf(main).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("gender", "MALE"));
        // once reloaded, the female model is gone and the male one still answers
        tapUntil(mapView, female, 0, () -> shadowOf(main).getNextStartedActivity() == null);
        tapUntil(mapView, male, 0, () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("m2", shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * Only m1 carries the skill code "A1"; choosing that code on the skill page leaves only m1 on
     * the map.
     */
    @Test
    public void skillPageFiltersTheModels() throws Exception {
        loginAs("c1", "Acme", true);
        model("m1", "Mia", LAT + 0.005);
        model("m2", "Zoe", LAT - 0.005);
        server.store.users.get("m1").put("certSkills", new JSONArray().put(new JSONObject().put("code", "A1")));
        MainActivity main = openMap();
        MapView mapView = (MapView) main.findViewById(R.id.map_view);
        LatLng mia = new LatLng(LAT + 0.005, LNG), zoe = new LatLng(LAT - 0.005, LNG);
        // Zoe answers first, proving both models are loaded before the filter applies.
        tapUntil(mapView, zoe, 0, () -> shadowOf(main).peekNextStartedActivity() != null);
        shadowOf(main).getNextStartedActivity();

        // the "more" item that ends the skill row of the map page opens the skill page
        View filters = ((View) mapView.getParent().getParent()).findViewById(R.id.inflater_content);
        // The skill row is the first child of the first child of the filter content; its last
        // child is the "more" item.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) filters).getChildAt(0)).getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult skills = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SkillSelectActivity.class.getName(), skills.intent.getComponent().getClassName());
        // The skill page's answer is a HashSet extra under "select" holding the one code.
        shadowOf(main).receiveResult(skills.intent, Activity.RESULT_OK,
                new Intent().putExtra("select", new HashSet<String>(Collections.singleton("A1"))));
        tapUntil(mapView, zoe, 0, () -> shadowOf(main).getNextStartedActivity() == null);
        tapUntil(mapView, mia, 0, () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("m1", shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * Two models at the same position make a single tap open the cluster panel listing both; back
     * then hides the panel instead of finishing the activity.
     */
    @Test
    public void overlappingModelsOpenTheClusterPanelWhichBackCloses() throws Exception {
        loginAs("c1", "Acme", true);
        model("m1", "Mia", LAT + 0.005);
        model("m2", "Zoe", LAT + 0.005);
        MainActivity main = openMap();
        MapView mapView = (MapView) main.findViewById(R.id.map_view);
        View panel = main.findViewById(R.id.map_cluster_content);
        tapUntil(mapView, new LatLng(LAT + 0.005, LNG), 0, () -> panel.getVisibility() == View.VISIBLE);
        ListView list = (ListView) main.findViewById(R.id.map_cluster_listview);
        // The list fills asynchronously, so the test waits for both rows before clicking the
        // second one (position 1).
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelInfoActivity.class.getName(), info.getComponent().getClassName());

        // The panel is opened again so that back has something to close.
        tapUntil(mapView, new LatLng(LAT + 0.005, LNG), 0, () -> panel.getVisibility() == View.VISIBLE);
        main.onBackPressed();
        assertTrue(!main.isFinishing());
        waitFor(() -> {
            // Advances the main looper 500 ms per round until the panel reaches GONE.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return panel.getVisibility() == View.GONE;
        });
    }

    /**
     * Setting cert to 3 on the local user bean is what lets the company publish; the publish
     * button then starts WorkPublishActivity.
     */
    @Test
    public void certifiedCompanyPublishesFromTheMap() throws Exception {
        loginAs("c1", "Acme", true);
        ModelBeanApplication app = (ModelBeanApplication) RuntimeEnvironment.getApplication();
        app.getUserBean().setCert(3);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_item_three).performClick();
        main.findViewById(R.id.map_work_publish).performClick();
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkPublishActivity.class.getName(), publish.getComponent().getClassName());
    }

    /**
     * With cert left as loginAs set it, the publish button shows a TipDialog and starts no
     * activity.
     */
    @Test
    public void uncertifiedCompanyGetsTheTip() throws Exception {
        loginAs("c1", "Acme", true);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_item_three).performClick();
        main.findViewById(R.id.map_work_publish).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
