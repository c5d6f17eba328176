/*
 * Checks the filter screen's result in its two modes, chosen by the app action set before the
 * screen starts. In one mode the gender and score choices come back as string extras; in the other
 * the start date and publish period do. Confirm sets RESULT_OK with only the chosen filters. Reset
 * clears the choices, so a later confirm returns none of them.
 */
package com.peltalor.modelbean.chat;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.InflaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter screen: model filters in find-models mode, work filters (with dates) in find-work mode. */
@RunWith(RobolectricTestRunner.class)
public class InflaterTest {

    private static InflaterActivity open(String action) {
        // The action is set before start, so the screen is created in that mode.
        app().action = action;
        return start(InflaterActivity.class, new Intent(app(), InflaterActivity.class));
    }

    @Test
    public void modelFiltersReturnGenderAndScore() {
        InflaterActivity a = open("fm");
        a.findViewById(R.id.model_filter_sex_women).performClick();
        a.findViewById(R.id.model_filter_star_four).performClick();
        a.findViewById(R.id.edit_comfirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals("FEMALE", data.getStringExtra("gender"));
        // Scores come back as strings: the four-star tap yields "4", and the women choice yields
        // "FEMALE".
        assertEquals("4", data.getStringExtra("score"));
    }

    @Test
    public void workFiltersReturnDatesAndPeriodUntilReset() {
        InflaterActivity a = open("fw");
        a.findViewById(R.id.work_filter_start_time).performClick();
        // Confirming the picker without changing it fills the start field with whatever date the
        // picker holds, so the test only checks that the field is not empty.
        a.findViewById(R.id.time_pick_comfirm).performClick();
        a.findViewById(R.id.work_filter_publish_week).performClick();
        // The condition is always true; it is used only to let pending main-thread work run before
        // the field is read.
        idleUntil(() -> true);
        String start = ((TextView) a.findViewById(R.id.work_filter_start_time)).getText().toString();
        assertFalse(start.isEmpty());

        a.findViewById(R.id.edit_comfirm).performClick();
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(start, data.getStringExtra("startDate"));
        // The week option is returned as a period of "7". Filters that were not set, such as
        // toDate, or that belong to the other mode, such as gender, are left out entirely rather
        // than sent empty.
        assertEquals("7", data.getStringExtra("createPeriod"));
        assertFalse(data.hasExtra("toDate"));
        assertFalse(data.hasExtra("gender"));

        // After reset, a second confirm replaces the result intent, and the cleared filters are
        // absent from it.
        a.findViewById(R.id.edit_reset).performClick();
        a.findViewById(R.id.edit_comfirm).performClick();
        assertFalse(shadowOf(a).getResultIntent().hasExtra("startDate"));
        assertFalse(shadowOf(a).getResultIntent().hasExtra("createPeriod"));
    }
}
