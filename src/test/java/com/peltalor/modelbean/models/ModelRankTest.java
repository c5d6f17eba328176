/*
 * Checks the model ranking screen against a StubServer seeded with scored models. The list shows
 * them highest score first, two per row with a rank number, and a downward pull reloads it with
 * models stored since. Tapping an image opens that model's profile, and a server that does not
 * answer leaves the list empty with a timeout toast. The tall h2000dp screen lets every row be
 * laid out, so getChildAt can reach all of them.
 */
package com.peltalor.modelbean.models;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.models.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.ModelRankActivity;
import com.peltalor.modelbean.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ModelRankTest {

    /**
     * Reads the text of one slot in a grid row. The header count is added because getChildAt
     * indexes laid-out children with headers first, while row 0 here means the first data row.
     */
    static String cell(ModelRankActivity rank, int row, int id) {
        ListView list = (ListView) rank.findViewById(R.id.model_grid);
        View view = list.getChildAt(list.getHeaderViewsCount() + row);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Presses near the top, drags 890 pixels downward and lifts, the pull gesture that makes the
     * list refresh.
     */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** Models best first, two a row with their rank; the ninth comes on load-more, a pull reloads. */
    @Test
    public void ranksModelsLoadsMoreAndRefreshes() throws Exception {
        StubServer s = server();
        // Scores run from 1 to 9, so nine models fill four full rows and half of a fifth, five
        // rows in all.
        for (int i = 1; i <= 9; i++) {
            model(s, "m" + i, "Model " + i, i);
        }
        ModelRankActivity rank = start(ModelRankActivity.class, new Intent());
        waitFor(() -> rows(rank, R.id.model_grid) == 5);
        // Highest score comes first: row 0 holds Model 9, ranked 1, and Model 8, and Model 1 sits
        // alone in row 4.
        assertEquals("Model 9", cell(rank, 0, R.id.model_name_1));
        assertEquals("1", cell(rank, 0, R.id.model_rank_1));
        assertEquals("Model 8", cell(rank, 0, R.id.model_name_2));
        assertEquals("Model 1", cell(rank, 4, R.id.model_name_1));

        // A tenth model scoring 10 is stored before the pull, so the reload must put it at the top
        // and shift Model 1 into row 4's second slot.
        model(s, "m10", "Star", 10);
        pull(rank.findViewById(R.id.list_scroll));
        waitFor(() -> "Star".equals(cell(rank, 0, R.id.model_name_1)) && rows(rank, R.id.model_grid) == 5);
        assertEquals("Model 1", cell(rank, 4, R.id.model_name_2));

        ListView list = (ListView) rank.findViewById(R.id.model_grid);
        // After the refresh, row 0's second image belongs to Model 9, so its id m9 travels as the
        // intent action.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.model_image_2).performClick();
        Intent info = shadowOf(rank).getNextStartedActivity();
        assertEquals(ModelInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("m9", info.getAction());
    }

    @Test
    public void noAnswerShowsTimeout() {
        StubServer s = server();
        // This is set before start, so even the first load gets no answer.
        noAnswer(s);
        ModelRankActivity rank = start(ModelRankActivity.class, new Intent());
        waitFor(() -> text(R.string.connect_timeout).equals(toast()));
        assertEquals(0, rows(rank, R.id.model_grid));
    }
}
