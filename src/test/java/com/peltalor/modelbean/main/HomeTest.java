/*
 * Tests MainActivity's home tab against a stub server that setUp seeds with one model, one
 * company, one A1 work and two news items: a WEB item with a url, then a NEWS item without one.
 * Each test starts the activity with a role and waits through home() until the work title shows.
 * It then taps rows, the banner, tabs or the pull area and checks the next started intent, the
 * pager page or the toast. Some tests replace an endpoint with a handler and restore it in
 * finally, and the slow-reply helper uses latches to order two search replies.
 */
package com.peltalor.modelbean.main;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.AdverDetailActivity;
import com.peltalor.modelbean.activity.MainActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.ModelRankActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The home tab: index/getIndex fills banner, tabs and lists, and each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeTest {

    /**
     * Set anew in each setUp, so every test seeds and edits its own store.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        server.store.users.put("m1", new JSONObject().put("id", "m1").put("name", "Lena").put("level", "2")
                .put("gender", "FEMALE").put("modelInfo", new JSONObject().put("score", 5).put("bg", server.url("files/m1.jpg"))));
        server.store.users.put("c1", new JSONObject().put("id", "c1").put("name", "Studio One")
                .put("companyInfo", new JSONObject().put("score", 4)));
        // w1 is type A1 and names c1 as its company and m1 as an applied model, so the home rows
        // can resolve both.
        server.store.works.put("w1", new JSONObject().put("id", "w1").put("title", "Catalog shoot").put("cid", "c1")
                .put("workType", "A1").put("browseCount", 3).put("modelsCount", 1)
                .put("modelReq", new JSONArray().put(new JSONObject().put("price", 200).put("priceUnit", "DAY").put("quantity", 1)))
                .put("models", new JSONArray().put(new JSONObject().put("uid", "m1").put("invStatus", "APPLY"))));
        // Order matters: the banner's first page is news item 0, here the WEB item n1.
        server.store.news.add(new JSONObject().put("id", "n1").put("type", "WEB").put("title", "Spring show")
                .put("url", server.url("page/spring")).put("cover", server.url("files/n1.jpg")));
        server.store.news.add(new JSONObject().put("id", "n2").put("type", "NEWS").put("title", "New faces")
                .put("cover", server.url("files/n2.jpg")));
    }

    /**
     * The work title appearing shows that the index/getIndex reply has been bound. The page's view
     * is then looked up again and returned.
     */
    private static View home(MainActivity activity) {
        waitFor(() -> MainScreens.text(MainScreens.page(activity, MainFragment.class).getView(), "Catalog shoot") != null);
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
        Intent model = next(activity);
        assertEquals(ModelInfoActivity.class.getName(), model.getComponent().getClassName());
        assertEquals("m1", model.getAction());

        ((View) MainScreens.text(home, "Catalog shoot").getParent().getParent()).performClick();
        Intent work = next(activity);
        assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("w1", work.getAction());
    }

    /** Taps the banner's first page and returns the screen it opens. */
    private static Intent tapBanner(MainActivity activity) {
        TouchImageView banner = MainScreens.find(home(activity), TouchImageView.class);
        // A down and an up at the same point 50 ms apart form a tap rather than a drag, and both
        // events carry now as their down time.
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent; waitFor repeats until next()
        // returns one.
        waitFor(() -> (next[0] = next(activity)) != null);
        return next[0];
    }

    @Test
    public void webBannerOpensWebPage() {
        Intent web = tapBanner(MainScreens.start("fw"));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The WEB item opens WebActivity with its url as the action and its title as an extra.
        assertEquals(server.url("page/spring"), web.getAction());
        assertEquals("Spring show", web.getStringExtra("title"));
    }

    @Test
    public void newsBannerOpensItsDetail() {
        // Removing n1 leaves the NEWS item n2 as the banner's first page.
        server.store.news.remove(0);
        Intent item = tapBanner(MainScreens.start("fw"));
        assertEquals(AdverDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("n2", item.getStringExtra("id"));
    }

    @Test
    public void tabsAndTitlesNavigate() throws Exception {
        // w2 is type B2 while w1 is A1, so a Print-filtered list holds only w1 and an unfiltered
        // one holds both.
        server.store.works.put("w2", new JSONObject().put("id", "w2").put("title", "Tennis match").put("cid", "c1")
                .put("workType", "B2").put("modelReq", new JSONArray().put(new JSONObject().put("price", 200).put("priceUnit", "DAY").put("quantity", 1))));
        MainActivity activity = MainScreens.start("fw");
        View home = home(activity);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.main_view);

        // a server tab filters tab two by its skill
        ((View) MainScreens.text(home, "Print").getParent()).performClick();
        // Pager index 1 is tab two.
        assertEquals(1, pager.getCurrentItem());
        View works = MainScreens.page(activity, WorkFragment.class).getView();
        waitFor(() -> MainScreens.text(works, "Catalog shoot") != null);
        assertNull(MainScreens.text(works, "Tennis match"));

        // Going back to page 0 without animation makes the home views shown again, and text() only
        // matches shown views.
        pager.setCurrentItem(0, false);
        ((View) MainScreens.text(home, "Latest works").getParent()).performClick();
        assertEquals(1, pager.getCurrentItem());
        // "Latest works" (tag WK) drops the skill filter
        waitFor(() -> MainScreens.text(works, "Tennis match") != null);
        ((View) MainScreens.text(home, "Top models").getParent()).performClick();
        // Top models opens ModelRankActivity instead of changing the pager page.
        assertEquals(ModelRankActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /**
     * Taps "Print" on Home while search replies are held, then "Latest works" (every type); the Print reply
     * reaches the tab only after its type was cleared, and the tab then shows the reply for every type.
     */
    private void latestAfterASlowSkillReply(String role, String search, Class<? extends android.support.v4.app.Fragment> tab,
                                            String print, String other) throws Exception {
        MainActivity activity = MainScreens.start(role);
        View home = home(activity);
        CountDownLatch printReply = new CountDownLatch(1);
        CountDownLatch allReply = new CountDownLatch(1);
        AtomicBoolean allAsked = new AtomicBoolean();
        // The original endpoint is kept so the handler can delegate the real reply and finally can
        // put it back.
        StubServer.Endpoint served = server.endpoint(search);
        // The handler blocks the request thread: an A1 search waits on printReply, and any other
        // search marks allAsked and waits on allReply.
        server.on(search, r -> {
            if ("A1".equals(r.get("workType"))) {
                printReply.await();
            } else {
                allAsked.set(true);
                allReply.await();
            }
            return served.handle(r);
        });
        try {
            ((View) MainScreens.text(home, "Print").getParent()).performClick();
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.main_view);
            pager.setCurrentItem(0, false);
            ((View) MainScreens.text(home, "Latest works").getParent()).performClick();
            // The Print reply is released first, while the unfiltered search is still held.
            printReply.countDown();
            // the Print reply is posted before the next search starts
            idleUntil(allAsked::get);
            // Idling the main looper runs the delivered Print result now, so the unfiltered reply,
            // released next, is the last one the tab receives.
            shadowOf(Looper.getMainLooper()).idle();
            allReply.countDown();
            View list = MainScreens.page(activity, tab).getView();
            // Both rows must show, proving that the late Print reply did not leave the list
            // filtered.
            waitFor(() -> MainScreens.text(list, print) != null && MainScreens.text(list, other) != null);
        } finally {
            // Counting down again in finally frees any handler still blocked if the test failed;
            // countDown on a zero count does nothing.
            printReply.countDown();
            allReply.countDown();
            server.on(search, served);
        }
    }

    @Test
    public void latestWorksAfterASlowSkillReplyShowsEveryWork() throws Exception {
        server.store.works.put("w2", new JSONObject().put("id", "w2").put("title", "Tennis match").put("cid", "c1")
                .put("workType", "B2").put("modelReq", new JSONArray().put(new JSONObject().put("price", 200).put("priceUnit", "DAY").put("quantity", 1))));
        // For the "fw" role the search is work/search, shown in WorkFragment.
        latestAfterASlowSkillReply("fw", "work/search", WorkFragment.class, "Catalog shoot", "Tennis match");
    }

    @Test
    public void latestWorksAfterASlowSkillReplyShowsEveryModel() throws Exception {
        // Skill codes on the models let model/search filter them as works are filtered by type:
        // Lena A1, Zoe B2.
        server.store.users.get("m1").put("certSkills", new JSONArray().put(new JSONObject().put("code", "A1")));
        server.store.users.put("m2", new JSONObject().put("id", "m2").put("name", "Zoe").put("level", "1").put("gender", "FEMALE")
                .put("modelInfo", new JSONObject().put("score", 3)).put("certSkills", new JSONArray().put(new JSONObject().put("code", "B2"))));
        latestAfterASlowSkillReply("fm", "model/search", ModelListFragment.class, "Lena", "Zoe");
    }

    @Test
    public void workRowTextReadsOverAnEmptyCover() {
        View row = (View) MainScreens.text(home(MainScreens.start("fw")), "Catalog shoot").getParent();
        int cover = ((ColorDrawable) ((ImageView) row.findViewById(R.id.work_bg)).getDrawable()).getColor();
        int title = ((TextView) row.findViewById(R.id.work_title)).getCurrentTextColor();
        // The cover is a plain ColorDrawable because w1 has no cover image. For example, white
        // text on a cover of luminance 0.18 gives 1.05 / 0.23 = 4.57 and meets 4.5.
        assertTrue((Color.luminance(title) + 0.05) / (Color.luminance(cover) + 0.05) >= 4.5);
    }

    @Test
    public void leavingWithNoBannersCloses() {
        // With no news the banner has no pages. The test has no assertion, so it passes if back
        // and teardown throw nothing.
        server.store.news.clear();
        app().action = "fw";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        home(controller.get());
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
    }

    @Test
    public void tabFiltersModelsForACompany() throws Exception {
        server.store.users.get("m1").put("certSkills", new JSONArray().put(new JSONObject().put("code", "A1")));
        server.store.users.put("m2", new JSONObject().put("id", "m2").put("name", "Zoe").put("level", "1").put("gender", "FEMALE")
                .put("modelInfo", new JSONObject().put("score", 3)).put("certSkills", new JSONArray().put(new JSONObject().put("code", "B2"))));
        // In the "fm" role, Print on home filters the model list to A1, so Lena shows and Zoe does
        // not.
        MainActivity activity = MainScreens.start("fm");
        ((View) MainScreens.text(home(activity), "Print").getParent()).performClick();
        View models = MainScreens.page(activity, ModelListFragment.class).getView();
        waitFor(() -> MainScreens.text(models, "Lena") != null);
        assertNull(MainScreens.text(models, "Zoe"));
    }

    @Test
    public void pullReloadsHome() throws Exception {
        MainActivity activity = MainScreens.start("fw");
        View home = home(activity);
        // w3 is added after the first load, so it can only appear if the pull starts a new home
        // request.
        server.store.works.put("w3", new JSONObject().put("id", "w3").put("title", "Lookbook").put("cid", "c1")
                .put("workType", "A2").put("modelReq", new JSONArray().put(new JSONObject().put("price", 100).put("priceUnit", "DAY").put("quantity", 1))));
        View scroll = home.findViewById(R.id.imformation_scroll_content);
        long t = SystemClock.uptimeMillis();
        // A down at y 10, moves to 100 and 900, then an up form a downward pull from near the top
        // of the scroll view.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
        waitFor(() -> MainScreens.text(home, "Lookbook") != null);
    }

    /** Scrolling home while a reload with fewer rows is read shows the old rows until the reply lands. */
    @Test
    @Config(qualifiers = "h470dp")
    public void scrollDuringReloadWithFewerRows() throws Exception {
        MainActivity activity = MainScreens.start("fw");
        MainFragment fragment = MainScreens.page(activity, MainFragment.class);
        // The first load must have bound three items before the store is emptied.
        waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 3);
        // With no works, the reload returns fewer rows than the adapter currently holds.
        server.store.works.clear();
        fragment.loadData();
        long end = System.currentTimeMillis() + 30000;
        // Thread.sleep does not run the main looper, so this polls until the fragment's items have
        // shrunk to one while posted UI updates stay queued, for at most 30 s.
        while (fragment.items.size() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 5; i++) {
            // Five scrolls of 300 px run while the adapter may still report the old count.
            fragment.listView.scrollListBy(300);
        }
        // The adapter must finally catch up to the single remaining item.
        waitFor(() -> fragment.adapter.getCount() == 1);
    }

    @Test
    public void refusedHomeShowsServerMessage() {
        StubServer.Endpoint home = server.endpoint("index/getIndex");
        // A refused home request must surface its message as a toast.
        server.on("index/getIndex", r -> Reply.fail("Home is closed"));
        try {
            MainScreens.start("fw");
            waitFor(() -> "Home is closed".equals(toast()));
        } finally {
            server.on("index/getIndex", home);
        }
    }

    @Test
    public void noAnswerShowsTimeout() {
        System.setProperty("modelbean.server", "http://127.0.0.1:1/");
        MainActivity activity = MainScreens.start("fw");
        // With nothing answering on port 1, the home request fails and the connect_timeout string
        // is toasted.
        waitFor(() -> activity.getString(R.string.connect_timeout).equals(toast()));
    }
}
