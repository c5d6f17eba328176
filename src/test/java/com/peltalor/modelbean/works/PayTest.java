/*
 * Exercises ModifyPriceActivity, reached from a work's detail button, for the advance on a CF work
 * and the settlement on a PD one. setUp logs in company c1 and seeds models m1 and m2; each test
 * then builds a work, opens the order through order(), and checks prices, tips, the stub server's
 * orders and money records, and the work status. PayTask's result status is set through a static
 * method, so tearDown puts it back to "4000" after every test, and the tests that need a
 * successful payment set "9000" themselves.
 */
package com.peltalor.modelbean.works;

import static com.peltalor.modelbean.TestSupport.*;
import static com.peltalor.modelbean.works.Works.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pay.card.CardPayActivity;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.ModifyPriceActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying the advance and the settlement through ModifyPriceActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        loginAs("c1", "Acme", true);
        model(server, "m1", "Mia");
        model(server, "m2", "Ann");
    }

    @After
    public void tearDown() {
        // Restores the shared static status so that a value set by one test does not carry into
        // the next.
        PayTask.setResultStatus("4000");
    }

    /** Opens the order from the work's pay button the way the detail screen does. */
    static ModifyPriceActivity order(WorkDetailActivity d) {
        d.findViewById(R.id.work_detail_btn).performClick();
        // Robolectric does not launch the started activity, so the test waits for the intent the
        // detail screen sends and builds the pay screen from it.
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        return start(ModifyPriceActivity.class, started(d));
    }

    /**
     * The row index is the child position inside pay_indent_detail.
     */
    static TextView price(ModifyPriceActivity pay, int row) {
        return (TextView) ((ViewGroup) pay.findViewById(R.id.pay_indent_detail)).getChildAt(row).findViewById(R.id.model_price);
    }

    @Test
    public void advanceIsPaidOnlyWhenThePaymentSaysSo() throws Exception {
        JSONObject w = work(server, "c1", "CF", "m1:ACCEPT", "m2:ACCEPT");
        WorkDetailActivity d = detail(w.getString("id"), 1);
        ModifyPriceActivity pay = order(d);
        assertEquals(pay.getString(R.string.prepare_title), text(pay, R.id.pay_title_content));
        // Row 0 shows 600 and the total is 1200.00, so both accepted models start at 600.
        assertEquals("600.00", price(pay, 0).getText().toString());
        assertEquals(pay.getString(R.string.uint_money, "1200.00"), text(pay, R.id.pay_indent_total));
        price(pay, 1).setText("800");
        // Raising row 1 to 800 makes the total 1400, and the amount due is 420.00, which is 30% of
        // it.
        assertEquals(pay.getString(R.string.need_pay, "420.00"), text(pay, R.id.need_pay));

        // This first attempt runs before the test sets any result status, and it must show the
        // failure tip while the work stays CF and the order stays unpaid.
        pay.findViewById(R.id.pay_comfirm).performClick();
        waitFor(() -> pay.getString(R.string.pay_fail_tip).equals(text(dialog(), R.id.pay_result_tip)));
        assertEquals("CF", w.getString("workStatus"));
        assertFalse(server.store.orders.values().iterator().next().optBoolean("paid"));
        dialog().findViewById(R.id.pay_back_work).performClick();
        // Going back after a failure keeps the pay screen open for another try.
        assertFalse(pay.isFinishing());

        PayTask.setResultStatus("9000");
        pay.findViewById(R.id.pay_comfirm).performClick();
        waitFor(() -> pay.getString(R.string.pay_success_tip).equals(text(dialog(), R.id.pay_result_tip)));
        waitFor(() -> "PD".equals(w.getString("workStatus")));
        JSONObject paid = server.store.orders.values().iterator().next();
        // The paid order records the 420 advance, not the 1400 total.
        assertEquals(420, paid.getDouble("amount"), 1e-9);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        dialog().findViewById(R.id.pay_back_work).performClick();
        assertTrue(pay.isFinishing());

        // The detail screen is handed RESULT_OK for the order it started and must then relabel its
        // button.
        Intent started = shadowOf(d).getNextStartedActivityForResult().intent;
        shadowOf(d).receiveResult(started, Activity.RESULT_OK, null);
        waitFor(() -> d.getString(R.string.btn_work_2_1).equals(text(d, R.id.work_detail_btn)));
    }

    @Test
    public void settlementPaysTheModels() throws Exception {
        PayTask.setResultStatus("9000");
        JSONObject w = work(server, "c1", "PD", "m1:ACCEPT");
        // An earlier advance order, paid at 180 against m1's price of 600, puts this PD work in
        // the settlement step.
        server.store.orders.put("o9", new JSONObject().put("id", "o9").put("wid", w.getString("id")).put("cid", "c1")
                .put("advance", true).put("paid", true).put("amount", 180).put("prices", new JSONObject().put("m1", 600)));
        ModifyPriceActivity pay = order(detail(w.getString("id"), 1));
        assertEquals(pay.getString(R.string.price_title), text(pay, R.id.pay_title_content));
        assertEquals(pay.getString(R.string.has_pay, "180.00"), text(pay, R.id.has_pay));
        // The amount due is the price less what was already paid: 600 - 180 = 420.
        assertEquals(pay.getString(R.string.need_pay, "420.00"), text(pay, R.id.need_pay));
        pay.findViewById(R.id.pay_comfirm).performClick();
        // Settlement moves the work to WC and writes exactly one money record, for the full 600 to
        // m1 rather than the 420 paid now.
        waitFor(() -> "WC".equals(w.getString("workStatus")) && server.store.money.size() == 1);
        assertEquals("m1", server.store.money.get(0).getString("uid"));
        assertEquals("600.00", server.store.money.get(0).getString("amount"));
    }

    @Test
    public void cardPaymentAnswersUnpaid() throws Exception {
        JSONObject w = work(server, "c1", "CF", "m1:ACCEPT");
        ModifyPriceActivity pay = order(detail(w.getString("id"), 1));
        pay.findViewById(R.id.pay_card_content).performClick();
        pay.findViewById(R.id.pay_comfirm).performClick();
        // Picking the card option before confirming sends the payment to CardPayActivity; that
        // screen's own result code and intent are passed back to the pay screen unchanged.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        CardPayActivity bank = next(pay, CardPayActivity.class);
        shadowOf(pay).receiveResult(started(pay), shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        // After that answer the confirm button offers to pay again, and neither the order nor the
        // work changes.
        waitFor(() -> pay.getString(R.string.btn_pay_again).equals(text(pay, R.id.pay_comfirm)));
        assertFalse(server.store.orders.values().iterator().next().optBoolean("paid"));
        assertEquals("CF", w.getString("workStatus"));
    }

    @Test
    public void emptyPriceIsRefused() throws Exception {
        JSONObject w = work(server, "c1", "CF", "m1:ACCEPT");
        ModifyPriceActivity pay = order(detail(w.getString("id"), 1));
        price(pay, 0).setText("");
        pay.findViewById(R.id.pay_comfirm).performClick();
        // The toast is checked right after the click with no wait, so the blank price is refused
        // inside the click itself.
        assertEquals(pay.getString(R.string.price_error_tip), toast());
    }

    @Test
    public void expiredLoginOpensLogin() throws Exception {
        JSONObject w = work(server, "c1", "CF", "m1:ACCEPT");
        ModifyPriceActivity pay = order(detail(w.getString("id"), 1));
        // Tokens are cleared only after the order has loaded, so the confirm request is the one
        // that meets the expired login.
        server.store.tokens.clear();
        pay.findViewById(R.id.pay_comfirm).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("login expired", toast());
        assertEquals(LoginActivity.class.getName(), startedClass(pay));
    }

    @Test
    public void nothingToPayShowsTheMessage() throws Exception {
        JSONObject w = work(server, "c1", "CF", "m1:ACCEPT");
        WorkDetailActivity d = detail(w.getString("id"), 1);
        // The status changes on the stored work after the detail has loaded, so the button still
        // offers to pay and the message comes from the server's answer.
        w.put("workStatus", "PD");
        d.findViewById(R.id.work_detail_btn).performClick();
        waitForToast("There is nothing to pay now");
    }
}
