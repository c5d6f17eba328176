/*
 * Tests MerchantInfoActivity, the company page opened with the company id as the intent's action.
 * One test seeds ten works, expects nine rows before a swipe loads the tenth, and checks the work
 * a row opens; the others cover a missing id and an unknown company.
 */
package com.peltalor.modelbean.models;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.models.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.MerchantInfoActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchantInfoTest {

    /** A company's page: its head and name, nine works, the tenth on load-more; a row opens the work. */
    @Test
    public void showsCompanyWorksAndLoadsMore() throws Exception {
        StubServer s = server();
        company(s, "c1", "Acme");
        // Ten works, one more than the first page holds.
        for (int i = 1; i <= 10; i++) {
            work(s, "w" + i, "c1", "Shoot " + i);
        }
        loginAs("c1", "Acme", true);
        MerchantInfoActivity page = start(MerchantInfoActivity.class, new Intent("c1"));
        waitFor(() -> rows(page, R.id.list_view) == 9);
        assertEquals("Acme", text(page, R.id.myself_name));
        waitFor(() -> {
            // The swipe is repeated until the tenth row arrives, since the load runs
            // asynchronously.
            swipeUp(page.findViewById(R.id.list_view));
            return rows(page, R.id.list_view) == 10;
        });

        ListView list = (ListView) page.findViewById(R.id.list_view);
        // The first position past the header views is the first work row, which opens w10.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("w10", detail.getAction());
        // The work detail is opened with type 1.
        assertEquals(1, detail.getIntExtra("type", 0));
    }

    @Test
    public void withoutIdCloses() {
        server();
        MerchantInfoActivity page = start(MerchantInfoActivity.class, new Intent());
        // An Intent without an action carries no id: the page shows a toast and finishes.
        assertEquals("user id null", toast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownCompanyShowsMessage() {
        server();
        MerchantInfoActivity page = start(MerchantInfoActivity.class, new Intent("nobody"));
        // The server's error text is shown as a toast and no rows appear.
        waitFor(() -> "No such user".equals(toast()));
        assertEquals(0, rows(page, R.id.list_view));
    }
}
