/*
 * Tests WorkPublishActivity creating a work for company c1 and editing one from its detail screen.
 * fill() goes through every field a publish needs, passing the skill, calendar and location
 * screens' results back by hand, and returns the date it picked in the form the server should
 * store it. The tests then check the stored work's fields, that an edit updates the same work and
 * keeps its dates, the toast each invalid field produces in turn, and an expired login or an
 * unreachable server on submit.
 */
package com.peltalor.modelbean.works;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.works.Works.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.CalendarActivity;
import com.peltalor.modelbean.activity.LocationActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.SkillSelectActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.activity.WorkPublishActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

/** Publishing and editing a work. */
@RunWith(RobolectricTestRunner.class)
public class WorkPublishTest {
    StubServer server;

    @Before
    public void setUp() {
        server = server();
        loginAs("c1", "Acme", true);
    }

    static WorkPublishActivity publishScreen() {
        // Opens the publish screen with no extras, so it starts as a new, empty work.
        return start(WorkPublishActivity.class, new Intent(app(), WorkPublishActivity.class));
    }

    static TextView find(View view, String text) {
        // A depth-first search for the first TextView that shows the text; only views with a tag
        // match, so untagged text views showing the same digits are passed over.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getTag() != null) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Type, date (on the calendar, the 15th of next month), address, count, price, quantity, details. */
    static String fill(WorkPublishActivity p) {
        p.findViewById(R.id.work_publish_type).performClick();
        Intent skill = started(p);
        assertEquals(SkillSelectActivity.class.getName(), skill.getComponent().getClassName());
        // Answers the skill screen with label Print, code A1 and price 200, and A1 is what the
        // publish test later finds as the workType.
        shadowOf(p).receiveResult(skill, Activity.RESULT_OK,
                new Intent().putExtra("label", "Print").putExtra("code", "A1").putExtra("price", "200"));

        p.findViewById(R.id.work_publish_time).performClick();
        Intent calendarIntent = started(p);
        CalendarActivity calendar = start(CalendarActivity.class, calendarIntent);
        ListView months = (ListView) calendar.findViewById(R.id.list_view);
        // Month row 1 is the month after the current one, as the returned date assumes; day 15 in
        // it is tapped and confirmed, and the calendar's own result intent goes back to the
        // publish screen.
        find(months.getAdapter().getView(1, null, months), "15").performClick();
        calendar.findViewById(R.id.edit_comfirm).performClick();
        shadowOf(p).receiveResult(calendarIntent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());

        p.findViewById(R.id.work_publish_address).performClick();
        Intent location = started(p);
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
        // The location answer carries latitude 31.23 and longitude 121.47 as strings.
        shadowOf(p).receiveResult(location, Activity.RESULT_OK, new Intent().putExtra("address", "12 Garden Road")
                .putExtra("lat", "31.23").putExtra("lng", "121.47"));

        ((TextView) p.findViewById(R.id.work_publish_number)).setText("2");
        ((TextView) p.findViewById(R.id.work_publish_price)).setText("300");
        ((TextView) p.findViewById(R.id.work_publish_long)).setText("3");
        ((TextView) p.findViewById(R.id.work_publish_detail)).setText("Catalogue shoot");
        // Builds the expected date the same way the screen should: Calendar.MONTH is zero-based,
        // hence the +1, so index 0 after the add prints as 01, and add rolls the year over past
        // the last month. Locale.US keeps the digits ASCII.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        return String.format(Locale.US, "%d-%02d-15", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
    }

    @Test
    public void publishStoresTheWorkAndOpensIt() throws Exception {
        WorkPublishActivity p = publishScreen();
        String date = fill(p);
        // Expands the extra options before choosing women and pricing per hour.
        p.findViewById(R.id.work_publish_expend).performClick();
        p.findViewById(R.id.work_publish_gender_women).performClick();
        p.findViewById(R.id.work_publish_price_hour).performClick();
        p.findViewById(R.id.work_publish).performClick();

        waitFor(() -> p.isFinishing());
        assertEquals(1, server.store.works.size());
        JSONObject w = server.store.works.values().iterator().next();
        assertEquals("c1", w.getString("cid"));
        assertEquals("A1", w.getString("workType"));
        assertEquals("12 Garden Road", w.getString("address"));
        // The latitude is element 1 of loc.
        assertEquals(31.23, w.getJSONArray("loc").getDouble(1), 1e-9);
        // The picked day is stored as that date at midnight.
        assertEquals(date + "T00:00:00", w.getJSONArray("workTime").getString(0));
        JSONObject req = w.getJSONArray("modelReq").getJSONObject(0);
        assertEquals(300, req.getInt("price"));
        assertEquals("HOUR", req.getString("priceUnit"));
        assertEquals("FEMALE", req.getString("gender"));
        assertEquals(p.getString(R.string.work_publish_success), toast());

        // After publishing, the screen starts the detail for the new work, with its id as the
        // action and a type extra that is used to reopen it here.
        Intent opened = started(p);
        assertEquals(WorkDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(w.getString("id"), opened.getAction());
        WorkDetailActivity detail = detail(opened.getAction(), opened.getIntExtra("type", 0));
        assertEquals("12 Garden Road", text(detail, R.id.work_location_text));
        // The company sees the edit control on its own new work.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.work_detail_edit).getVisibility());
    }

    @Test
    public void editingChangesTheWork() throws Exception {
        JSONObject w = work(server, "c1", "RC");
        WorkDetailActivity detail = detail(w.getString("id"), 1);
        detail.findViewById(R.id.work_detail_edit).performClick();
        Intent editIntent = started(detail);
        WorkPublishActivity p = start(WorkPublishActivity.class, editIntent);
        // The edit screen opens with the work's stored price and address already filled in.
        assertEquals("300", text(p, R.id.work_publish_price));
        assertEquals("1 Bund Road", text(p, R.id.work_publish_address));

        ((TextView) p.findViewById(R.id.work_publish_price)).setText("450");
        p.findViewById(R.id.work_publish).performClick();
        waitFor(() -> p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // Saving an edit updates the existing work instead of adding another, and the price on the
        // stored object becomes 450.
        assertEquals(1, server.store.works.size());
        assertEquals(450, w.getJSONArray("modelReq").getJSONObject(0).getInt("price"));

        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        // Given RESULT_OK, the detail reloads and shows the new price.
        waitFor(() -> text(detail, R.id.work_price_detail).contains("450"));
    }

    @Test
    public void editingKeepsThePublishedDates() throws Exception {
        WorkPublishActivity p = publishScreen();
        String date = fill(p);
        p.findViewById(R.id.work_publish).performClick();
        waitFor(() -> p.isFinishing());
        JSONObject w = server.store.works.values().iterator().next();
        WorkDetailActivity detail = detail(w.getString("id"), 1);
        detail.findViewById(R.id.work_detail_edit).performClick();
        WorkPublishActivity edit = start(WorkPublishActivity.class, started(detail));
        // The edit screen shows the published date in the same form fill() returned, and saving
        // again leaves workTime unchanged.
        assertEquals(date, text(edit, R.id.work_publish_time));
        edit.findViewById(R.id.work_publish).performClick();
        waitFor(() -> edit.isFinishing());
        assertEquals(date + "T00:00:00", w.getJSONArray("workTime").getString(0));
    }

    @Test
    public void eachMissingFieldIsNamed() {
        WorkPublishActivity p = publishScreen();
        // Each submit is checked with no wait, and one field at a time: an empty form fails on the
        // type first, then, after fill(), a zero price, an empty details field, and a height range
        // whose start, 180, is above its end, 170.
        p.findViewById(R.id.work_publish).performClick();
        assertEquals(p.getString(R.string.work_detail_2_type_tip), toast());
        fill(p);
        ((TextView) p.findViewById(R.id.work_publish_price)).setText("0");
        p.findViewById(R.id.work_publish).performClick();
        assertEquals(p.getString(R.string.work_publish_price_hint2), toast());
        ((TextView) p.findViewById(R.id.work_publish_price)).setText("300");
        ((TextView) p.findViewById(R.id.work_publish_detail)).setText("");
        p.findViewById(R.id.work_publish).performClick();
        assertEquals(p.getString(R.string.work_publish_detail_hing), toast());
        ((TextView) p.findViewById(R.id.work_publish_detail)).setText("Shoot");
        ((TextView) p.findViewById(R.id.work_publish_height_from)).setText("180");
        ((TextView) p.findViewById(R.id.work_publish_height_to)).setText("170");
        p.findViewById(R.id.work_publish).performClick();
        assertEquals(p.getString(R.string.work_publish_height_hing), toast());
        // None of the refused submits reaches the store.
        assertTrue(server.store.works.isEmpty());
    }

    @Test
    public void expiredLoginOpensLogin() {
        WorkPublishActivity p = publishScreen();
        fill(p);
        // Tokens are cleared after filling, so only the submit meets the expired login, and no
        // work is stored.
        server.store.tokens.clear();
        p.findViewById(R.id.work_publish).performClick();
        waitForToast("login expired");
        assertEquals(LoginActivity.class.getName(), startedClass(p));
        assertTrue(server.store.works.isEmpty());
    }

    @Test
    public void noAnswerIsATimeout() {
        WorkPublishActivity p = publishScreen();
        fill(p);
        // The server goes down after filling, so the submit itself gets the timeout toast.
        serverDown();
        p.findViewById(R.id.work_publish).performClick();
        waitForToast(p.getString(R.string.connect_timeout));
    }
}
