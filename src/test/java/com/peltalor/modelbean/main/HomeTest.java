package com.peltalor.modelbean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.TestSupport;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.WebActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.component.TouchImageView;
import com.peltalor.modelbean.server.Reply;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home tab: index/getIndex fills banner, tabs and lists, and each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.store.users.put("m1", new JSONObject().put("id", "m1").put("name", "Lena").put("level", "2")
                .put("gender", "FEMALE").put("modelInfo", new JSONObject().put("score", 5).put("bg", server.url("files/m1.jpg"))));
        server.store.users.put("c1", new JSONObject().put("id", "c1").put("name", "Studio One")
                .put("companyInfo", new JSONObject().put("score", 4)));
        server.store.works.put("w1", new JSONObject().put("id", "w1").put("title", "Catalog shoot").put("cid", "c1")
                .put("workType", "A1").put("browseCount", 3).put("modelsCount", 1)
                .put("modelReq", new JSONArray().put(new JSONObject().put("price", 200).put("priceUnit", "DAY").put("quantity", 1)))
                .put("models", new JSONArray().put(new JSONObject().put("uid", "m1").put("invStatus", "APPLY"))));
        server.store.news.add(new JSONObject().put("id", "n1").put("type", "WEB").put("title", "Spring show")
                .put("url", server.url("page/spring")).put("cover", server.url("files/n1.jpg")));
        server.store.news.add(new JSONObject().put("id", "n2").put("type", "NEWS").put("title", "New faces")
                .put("cover", server.url("files/n2.jpg")));
    }

    private static View home(MainActivity activity) {
        MainScreens.waitFor(() -> MainScreens.text(MainScreens.page(activity, MainFragment.class).getView(), "Catalog shoot") != null);
        return MainScreens.page(activity, MainFragment.class).getView();
    }

    @Test
    public void homeListsOpenModelAndWork() {
        MainActivity activity = MainScreens.start("fw");
        View home = home(activity);
        assertNotNull(MainScreens.text(home, "Print"));
        assertNotNull(MainScreens.text(home, "Top models"));
        assertNotNull(MainScreens.text(home, "Lena"));

        ((View) MainScreens.text(home, "Lena").getParent()).findViewById(R.id.model_image_1).performClick();
        Intent model = MainScreens.next(activity);
        assertEquals(ModelInfoActivity.class.getName(), model.getComponent().getClassName());
        assertEquals("m1", model.getAction());

        ((View) MainScreens.text(home, "Catalog shoot").getParent().getParent()).performClick();
        Intent work = MainScreens.next(activity);
        assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("w1", work.getAction());
    }

    @Test
    public void webBannerOpensWebPage() {
        MainActivity activity = MainScreens.start("fw");
        TouchImageView banner = MainScreens.find(home(activity), TouchImageView.class);
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent[] web = new Intent[1];
        MainScreens.waitFor(() -> (web[0] = MainScreens.next(activity)) != null);
        assertEquals(WebActivity.class.getName(), web[0].getComponent().getClassName());
        assertEquals(server.url("page/spring"), web[0].getAction());
        assertEquals("Spring show", web[0].getStringExtra("title"));
    }

    @Test
    public void refusedHomeShowsServerMessage() {
        StubServer.Endpoint home = server.endpoint("index/getIndex");
        server.on("index/getIndex", r -> Reply.fail("Home is closed"));
        try {
            MainScreens.start("fw");
            MainScreens.waitFor(() -> "Home is closed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.on("index/getIndex", home);
        }
    }

    @Test
    public void noAnswerShowsTimeout() {
        System.setProperty("modelbean.server", "http://127.0.0.1:1/");
        MainActivity activity = MainScreens.start("fw");
        MainScreens.waitFor(() -> activity.getString(R.string.connect_timeout).equals(ShadowToast.getTextOfLatestToast()));
    }
}
