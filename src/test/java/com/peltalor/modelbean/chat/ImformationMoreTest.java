/*
 * Exercises the magazine and news screen against the stub server. Seeded magazines and news items
 * appear in two pager lists, each led by a spacer row. Magazines arrive eight to a page, and the
 * next page is fetched when the list goes idle scrolled to its end. Tapping a row starts the
 * matching screen with that row's data in the intent. The news list loads only once its tab is
 * clicked. A third test points the server at an address that gives no answer and waits for the
 * connect-timeout toast.
 */
package com.peltalor.modelbean.chat;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.AdverDetailActivity;
import com.peltalor.modelbean.activity.ImagesActivity;
import com.peltalor.modelbean.activity.ImformationMoreActivity;
import com.peltalor.modelbean.activity.WebActivity;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The magazine centre: magazines and news tabs, pages of 8, rows open the magazine or the news item. */
@RunWith(RobolectricTestRunner.class)
public class ImformationMoreTest {

    private static ImformationMoreActivity open() {
        return start(ImformationMoreActivity.class, new Intent(app(), ImformationMoreActivity.class));
    }

    /** The list of page 0 (magazines) or 1 (news). */
    private static ListView list(ImformationMoreActivity a, int page) {
        // Climbs from the indicator layout to the root view and looks up the ViewPager there. Its
        // child at index page holds that tab's list: 0 for magazines, 1 for news.
        View pager = a.findViewById(R.id.indicatorLayout).getRootView();
        return (ListView) find(pager, android.support.v4.view.ViewPager.class).getChildAt(page)
                .findViewById(R.id.list_scroll_view);
    }

    @Test
    @Config(qualifiers = "w320dp-h1000dp") // a tall screen: a whole row fits above the list's end
    public void magazinesPageAndOpenTheirPhotos() throws Exception {
        StubServer s = server();
        Chat.seedUser(s, "im1", "Anna");
        // Nine magazines is one more than a page of 8, so the first load leaves exactly one for
        // the second page.
        for (int i = 1; i <= 9; i++) {
            s.store.magazines.add(new JSONObject().put("uid", "im1").put("title", "Issue " + i).put("star", 4)
                    .put("cover", "").put("photo", new JSONArray().put(s.url("files/m" + i + ".jpg"))));
        }
        ImformationMoreActivity a = open();
        ListView magazines = list(a, 0);
        // 9 rows is one spacer plus the first page of 8.
        idleUntil(() -> magazines.getVisibility() == View.VISIBLE && magazines.getAdapter().getCount() == 9);
        // a spacer row, then the newest 8
        assertEquals("Issue 9|Anna", Chat.texts(magazines.getAdapter().getView(1, null, magazines)));

        // scrolled to the end, the next page loads
        magazines.setSelection(8);
        // Waits until row 8, the end of the first page, is the last visible row before handing the
        // list's scroll listener an idle state, which asks for the next page.
        idleUntil(() -> magazines.getLastVisiblePosition() == 8);
        ((RefreshListView) magazines).onScrollStateChanged(magazines, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 10 rows is the spacer, 8 magazines and the one left over, which lands at position 9 and
        // is the lowest-numbered issue.
        idleUntil(() -> magazines.getAdapter().getCount() == 10);
        assertEquals("Issue 1|Anna", Chat.texts(magazines.getAdapter().getView(9, null, magazines)));

        // Row 1 is the first magazine after the spacer. Its tap passes the title, name, star and
        // photo URLs to the photo screen as extras.
        Chat.clickRow(magazines, 1);
        Intent photos = next(a);
        assertEquals(ImagesActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("Issue 9", photos.getStringExtra("title"));
        assertEquals("Anna", photos.getStringExtra("name"));
        assertEquals(4, photos.getIntExtra("star", 0));
        assertArrayEquals(new String[]{s.url("files/m9.jpg")}, photos.getStringArrayExtra("photo"));
    }

    @Test
    public void newsTabLoadsWhenChosenAndOpensItems() throws Exception {
        StubServer s = server();
        // One item of type NEWS and one of type WEB, because the two types open different screens.
        s.store.news.add(new JSONObject().put("id", "nw1").put("type", "NEWS").put("title", "Casting opens").put("cover", ""));
        s.store.news.add(new JSONObject().put("id", "nw2").put("type", "WEB").put("title", "Our site")
                .put("url", s.url("page/site")).put("cover", ""));
        ImformationMoreActivity a = open();
        // Clicking the News tab is what loads the news list. 3 rows is the spacer plus the two
        // items.
        find(a.findViewById(R.id.indicatorLayout), "News").performClick();
        ListView news = list(a, 1);
        idleUntil(() -> news.getVisibility() == View.VISIBLE && news.getAdapter().getCount() == 3);

        // Row 1 is the WEB item, added second but listed first; it opens WebActivity with its URL
        // as the action. Row 2 is the NEWS item, which opens the detail screen with its id as an
        // extra.
        Chat.clickRow(news, 1);
        Intent web = next(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(s.url("page/site"), web.getAction());
        Chat.clickRow(news, 2);
        Intent item = next(a);
        assertEquals(AdverDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("nw1", item.getStringExtra("id"));
    }

    @Test
    public void noAnswerSaysConnectionTimedOut() {
        server();
        // Set after server() and before the screen opens, so the screen's first request goes to a
        // loopback port that gives no answer.
        System.setProperty("modelbean.server", "http://127.0.0.1:1/");
        open();
        idleUntil(() -> text(R.string.connect_timeout).equals(toast()));
    }
}
