/*
 * Robolectric tests for the wallet flows of logged-in user m1, run on a tall screen so that short
 * lists fill it and trigger paging. Each test seeds the stub server's money and card lists with
 * money and card, then opens a screen. It follows the chain of activities with next, which takes
 * the last started Intent and starts that activity from it. Results do not travel back between
 * activities by themselves here. So the tests keep the start Intents with peekNextStartedActivity
 * before calling next, and later hand results back with receiveResult. byHint finds the edit
 * screen's form fields by their hint text.
 */
package com.peltalor.modelbean.wallet;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.EditActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.SelectBankActivity;
import com.peltalor.modelbean.activity.WalletActivity;
import com.peltalor.modelbean.activity.WidthdrawResultActivity;
import com.peltalor.modelbean.activity.WithdrawActivity;
import com.peltalor.modelbean.component.wheel.WheelView;
import com.peltalor.modelbean.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** Wallet balance and history, Alipay row, bank cards, withdrawal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WalletTest {
    /**
     * Made fresh in setUp for each test. After the screens act, the tests read its store to see
     * what was posted.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        loginAs("m1", "Mia", false);
    }

    /**
     * Adds one wallet record for m1. bname is built from the time, so each row's title shows which
     * record it came from. Status 4 is the one the history shows as a job payment with a plus
     * sign.
     */
    void money(int status, double amount, String time) throws Exception {
        server.store.money.add(new JSONObject().put("uid", "m1").put("status", status).put("amount", amount)
                .put("createTime", time).put("bname", "Job " + time));
    }

    /**
     * Adds m1's only bank card, under id c1. The tests assert that the masked card number keeps
     * the first three and last four digits.
     */
    void card() throws Exception {
        server.store.cards.add(new JSONObject().put("cid", "c1").put("uid", "m1").put("cname", "Mia")
                .put("cno", "6222000011112222").put("bkname", "Bank of China").put("phoneNo", "13800000000"));
    }

    /**
     * Consumes the next started Intent, so a second call sees the one after it; callers that need
     * the Intent for receiveResult peek it first. The class name check fails the test if the
     * screen opened something else.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    @Test
    public void showsBalanceAndHistoryAndLoadsMore() throws Exception {
        // Eleven records of 100 each, since i runs from 10 to 20. That gives a balance of 1100.00
        // and one record past the first page of 10.
        for (int i = 10; i < 21; i++) {
            money(4, 100, "2026-01-" + i + " 10:00:00");
        }
        WalletActivity wallet = start(WalletActivity.class, null);
        // a full first page of 10 fits the tall screen, so the next page follows on its own
        waitFor(() -> rows(wallet, R.id.list_scroll_view) == 11);
        assertEquals("1100.00", text(wallet, R.id.wallet_banalce));
        ListView list = (ListView) wallet.findViewById(R.id.list_scroll_view);
        // The first row after the headers is the record with the latest time, so the history is
        // newest first.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("+100.00", ((TextView) row.findViewById(R.id.wallet_price)).getText().toString());
        assertEquals("Job payment", ((TextView) row.findViewById(R.id.wallet_status)).getText().toString());
        assertEquals("Job 2026-01-20 10:00:00", ((TextView) row.findViewById(R.id.wallet_title)).getText().toString());
    }

    @Test
    public void withdrawToCardShowsResultAndNewBalance() throws Exception {
        money(4, 500, "2026-01-10 10:00:00");
        card();
        WalletActivity wallet = start(WalletActivity.class, null);
        // The history must finish loading before the card button is used, so that the later reload
        // can be told apart by its row count.
        waitFor(() -> rows(wallet, R.id.list_scroll_view) == 1);
        wallet.findViewById(R.id.wallet_widthdraw_card).performClick();
        // Peeked rather than consumed, and kept to answer the wallet later; next then consumes it.
        Intent selectIntent = shadowOf(wallet).peekNextStartedActivity();
        SelectBankActivity select = next(wallet, SelectBankActivity.class);
        // With one card the list counts 2 rows, and position 1 is that card.
        waitFor(() -> rows(select, R.id.list_view) == 2);
        ListView cards = (ListView) select.findViewById(R.id.list_view);
        cards.performItemClick(cards.getChildAt(1), 1, 0);
        Intent withdrawIntent = shadowOf(select).peekNextStartedActivity();
        WithdrawActivity withdraw = next(select, WithdrawActivity.class);
        // The withdraw screen joins the bank name and the holder with two spaces, where the card
        // list uses one.
        assertEquals("Bank of China  Mia", text(withdraw, R.id.bank_title));

        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("200");
        withdraw.findViewById(R.id.edit_comfirm).performClick();
        // Confirming posts the withdrawal and finishes this screen, which starts the result
        // screen.
        waitFor(() -> withdraw.isFinishing());
        WidthdrawResultActivity result = next(withdraw, WidthdrawResultActivity.class);
        assertEquals("Withdrawal submitted", text(result, R.id.widthdraw_result_title));
        assertEquals("Bank of China 622*********2222", text(result, R.id.widthdraw_result_to));
        assertEquals("200 yuan", text(result, R.id.widthdraw_result_amount));

        // the OK result travels back through the card list to the wallet, which reloads
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        // receiveResult stands in for result delivery. First the card list gets the withdraw
        // screen's result and finishes, then the wallet gets the card list's result.
        shadowOf(select).receiveResult(withdrawIntent, Activity.RESULT_OK, shadowOf(withdraw).getResultIntent());
        assertTrue(select.isFinishing());
        shadowOf(wallet).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // 500 minus 200 leaves 300.00, and the new withdrawal adds a second row at the top.
        waitFor(() -> "300.00".equals(text(wallet, R.id.wallet_banalce)) && rows(wallet, R.id.list_scroll_view) == 2);
        ListView list = (ListView) wallet.findViewById(R.id.list_scroll_view);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("-200.00", ((TextView) row.findViewById(R.id.wallet_price)).getText().toString());
        assertEquals("Withdrawal pending", ((TextView) row.findViewById(R.id.wallet_status)).getText().toString());
    }

    @Test
    public void withdrawRefusesBadAmounts() throws Exception {
        // The amount extra is the balance the screen checks against, 120.50 here. No card list or
        // server call is involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).setAction("edit")
                .putExtra("icon", R.drawable.bank_zhongguo).putExtra("bank", "Bank of China")
                .putExtra("number", "6222000011112222").putExtra("name", "Mia").putExtra("amount", "120.50");
        WithdrawActivity withdraw = start(WithdrawActivity.class, intent);
        EditText amount = (EditText) withdraw.findViewById(R.id.et_amount);
        // 12.5 fails the whole-number rule, 0 fails the greater-than-zero rule, and 121 is whole
        // but above 120.50.
        String[][] cases = {{"12.5", "Enter a whole amount greater than zero"},
                {"0", "Enter a whole amount greater than zero"}, {"121", "The amount is more than your balance"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            withdraw.findViewById(R.id.edit_comfirm).performClick();
            assertEquals(c[1], toast());
        }
        assertFalse(withdraw.isFinishing());
        // An empty money list shows that no refused amount reached the server.
        assertTrue(server.store.money.isEmpty());
    }

    @Test
    public void manageModeDeletesACard() throws Exception {
        card();
        // Action 1 opens the card list in its manage mode, where a tapped card is then acted on
        // with the delete and edit buttons.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBankActivity.class).setAction("1");
        SelectBankActivity select = start(SelectBankActivity.class, intent);
        waitFor(() -> rows(select, R.id.list_view) == 2);
        ListView cards = (ListView) select.findViewById(R.id.list_view);
        assertEquals("Bank of China Mia", ((TextView) cards.getChildAt(1).findViewById(R.id.bank_title)).getText().toString());
        cards.performItemClick(cards.getChildAt(1), 1, 0);
        select.findViewById(R.id.card_delete).performClick();
        // Deleting asks for confirmation in a dialog, and the latest dialog shown is that one.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tip_comfirm).performClick();
        // Only the card row goes; one row remains when there are no cards.
        waitFor(() -> rows(select, R.id.list_view) == 1);
        assertTrue(server.store.cards.isEmpty());
        assertEquals("Card deleted", toast());
    }

    /**
     * Depth-first search of the view tree for the first TextView, EditText included, whose hint
     * equals the given text. String.valueOf turns a missing hint into the text null, so views
     * without a hint do not match. It returns null when nothing matches, and a caller that calls
     * setText on that result fails with a NullPointerException.
     */
    static TextView byHint(View v, String hint) {
        if (v instanceof TextView && hint.equals(String.valueOf(((TextView) v).getHint()))) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = byHint(((ViewGroup) v).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void addsACardThroughTheEditScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBankActivity.class).setAction("1");
        SelectBankActivity select = start(SelectBankActivity.class, intent);
        // With no cards there is no row count to wait for, so the test waits for the loading view
        // to go.
        waitFor(() -> select.findViewById(R.id.loading).getVisibility() == View.GONE);
        ListView cards = (ListView) select.findViewById(R.id.list_view);
        // With no cards, position 1 opens the edit screen in card mode, as the type extra shows.
        cards.performItemClick(cards.getChildAt(1), 1, 0);
        Intent editIntent = shadowOf(select).peekNextStartedActivity();
        assertEquals(EditActivity.EditType.CARD, editIntent.getSerializableExtra("type"));
        EditActivity edit = next(select, EditActivity.class);
        View root = edit.getWindow().getDecorView();
        byHint(root, edit.getString(R.string.wallet_add_bank_hint)).setText("Bank of China");
        byHint(root, edit.getString(R.string.wallet_add_bank_number_hint)).setText("6222000011112222");
        byHint(root, edit.getString(R.string.wallet_add_bank_name_hint)).setText("Mia");
        byHint(root, edit.getString(R.string.wallet_add_bank_phone_hint)).setText("13800000000");
        edit.findViewById(R.id.edit_comfirm).performClick();
        waitFor(() -> edit.isFinishing());
        // The edit screen's own request stores the card, before the card list reloads.
        assertEquals(1, server.store.cards.size());

        shadowOf(select).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The row count is already 2 right after the result is handed back. The row view may not
        // be laid out yet, hence the wait on getChildAt.
        assertEquals(2, rows(select, R.id.list_view));
        waitFor(() -> cards.getChildAt(1) != null);
        assertEquals("Bank of China Mia", ((TextView) cards.getChildAt(1).findViewById(R.id.bank_title)).getText().toString());
        assertEquals("622*********2222", ((TextView) cards.getChildAt(1).findViewById(R.id.bank_tip)).getText().toString());
    }

    @Test
    public void editsACardFromTheWalletsManageButton() throws Exception {
        card();
        WalletActivity wallet = start(WalletActivity.class, null);
        // The wallet's edit_comfirm button opens the card list, and the test reaches the card edit
        // screen through it.
        wallet.findViewById(R.id.edit_comfirm).performClick();
        SelectBankActivity select = next(wallet, SelectBankActivity.class);
        waitFor(() -> rows(select, R.id.list_view) == 2);
        ListView cards = (ListView) select.findViewById(R.id.list_view);
        cards.performItemClick(cards.getChildAt(1), 1, 0);
        select.findViewById(R.id.card_edit).performClick();
        Intent editIntent = shadowOf(select).peekNextStartedActivity();
        EditActivity edit = next(select, EditActivity.class);
        View root = edit.getWindow().getDecorView();
        TextView bank = byHint(root, edit.getString(R.string.wallet_add_bank_hint));
        assertEquals("Bank of China", bank.getText().toString());
        // the bank comes from the wheel
        ((View) bank.getParent()).performClick();
        ((WheelView) edit.findViewById(R.id.item_pick)).selectItem(1);
        edit.findViewById(R.id.time_pick_comfirm).performClick();
        byHint(root, edit.getString(R.string.wallet_add_bank_number_hint)).setText("6222000033334444");
        edit.findViewById(R.id.edit_comfirm).performClick();
        waitFor(() -> edit.isFinishing());
        // The card is changed in place, at index 0 of the store, not added.
        assertEquals("Agricultural Bank of China", server.store.cards.get(0).getString("bkname"));
        assertEquals("6222000033334444", server.store.cards.get(0).getString("cno"));

        shadowOf(select).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The title wait covers the reload after the result. The masked number then shows the new
        // last four digits.
        waitFor(() -> "Agricultural Bank of China Mia".equals(
                ((TextView) cards.getChildAt(1).findViewById(R.id.bank_title)).getText().toString()));
        assertEquals("622*********4444", ((TextView) cards.getChildAt(1).findViewById(R.id.bank_tip)).getText().toString());
    }

    @Test
    public void withdrawToAlipayRemembersTheAccount() throws Exception {
        money(4, 300, "2026-01-10 10:00:00");
        // Opened directly in Alipay mode with the 300.00 balance as its amount extra. Confirming
        // starts the withdraw screen, so the test waits for a started activity rather than for a
        // finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).setAction("edit")
                .putExtra("type", EditActivity.EditType.ALIPAY).putExtra("amount", "300.00");
        EditActivity edit = start(EditActivity.class, intent);
        View root = edit.getWindow().getDecorView();
        byHint(root, edit.getString(R.string.wallet_alipay_name_hint)).setText("Mia");
        byHint(root, edit.getString(R.string.wallet_alipay_acc_hint)).setText("mia@pay");
        edit.findViewById(R.id.edit_comfirm).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        WithdrawActivity withdraw = next(edit, WithdrawActivity.class);
        assertEquals("Mia", text(withdraw, R.id.bank_title));
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("100");
        withdraw.findViewById(R.id.edit_comfirm).performClick();
        waitFor(() -> withdraw.isFinishing());
        WidthdrawResultActivity result = next(withdraw, WidthdrawResultActivity.class);
        assertEquals(result.getString(R.string.pay_alipy), text(result, R.id.widthdraw_result_type));
        assertEquals("mia@pay", text(result, R.id.widthdraw_result_to));

        // A new wallet screen reads the stored records again: 300 minus 100 gives 200.00.
        WalletActivity wallet = start(WalletActivity.class, null);
        waitFor(() -> "200.00".equals(text(wallet, R.id.wallet_banalce)));
        // the Alipay row opens the edit screen with the account withdrawn to
        wallet.findViewById(R.id.wallet_widthdraw_alipay).performClick();
        // The Alipay row carries the account and name of the last Alipay withdrawal, along with
        // the current balance.
        Intent again = shadowOf(wallet).getNextStartedActivity();
        assertEquals(EditActivity.EditType.ALIPAY, again.getSerializableExtra("type"));
        assertEquals("mia@pay", again.getStringExtra("account"));
        assertEquals("Mia", again.getStringExtra("alipayName"));
        assertEquals("200.00", again.getStringExtra("amount"));
    }

    @Test
    public void alipayNeedsNameAndAccount() throws Exception {
        WalletActivity wallet = start(WalletActivity.class, null);
        waitFor(() -> wallet.findViewById(R.id.wallet_widthdraw_alipay) != null);
        wallet.findViewById(R.id.wallet_widthdraw_alipay).performClick();
        EditActivity edit = next(wallet, EditActivity.class);
        View root = edit.getWindow().getDecorView();
        // Each refusal shows the hint of the first empty field as a toast, the name before the
        // account.
        edit.findViewById(R.id.edit_comfirm).performClick();
        assertEquals(edit.getString(R.string.wallet_alipay_name_hint), toast());
        byHint(root, edit.getString(R.string.wallet_alipay_name_hint)).setText("Mia");
        edit.findViewById(R.id.edit_comfirm).performClick();
        assertEquals(edit.getString(R.string.wallet_alipay_acc_hint), toast());
        // Neither refused confirm started an activity.
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void cardNeedsBankNumberAndName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).setAction("edit")
                .putExtra("type", EditActivity.EditType.CARD);
        EditActivity edit = start(EditActivity.class, intent);
        View root = edit.getWindow().getDecorView();
        int[] hints = {R.string.wallet_add_bank_hint, R.string.wallet_add_bank_number_hint, R.string.wallet_add_bank_name_hint};
        // Each round clicks while the field is still empty, expects that field's hint as the
        // toast, then fills it. The last fill is never followed by a click, so the checks after
        // the loop cover only the three refusals.
        for (int hint : hints) {
            edit.findViewById(R.id.edit_comfirm).performClick();
            assertEquals(edit.getString(hint), toast());
            byHint(root, edit.getString(hint)).setText("x1");
        }
        assertFalse(edit.isFinishing());
        assertTrue(server.store.cards.isEmpty());
    }

    @Test
    public void expiredLoginOpensLogin() throws Exception {
        // Clearing the tokens makes the stub reject the session, so the wallet's first request
        // fails as expired.
        server.store.tokens.clear();
        WalletActivity wallet = start(WalletActivity.class, null);
        // Login is started for a result, so the test reads the for-result queue, not the plain
        // started-activity one.
        waitFor(() -> shadowOf(wallet).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("login expired", toast());
    }

    @Test
    public void noAnswerShowsTimeout() throws Exception {
        // The server address comes from this system property. Setting it to an address with
        // nothing answering makes the card request fail with the timeout message. The property is
        // not reset after the test.
        System.setProperty("modelbean.server", "http://127.0.0.1:1/");
        SelectBankActivity select = start(SelectBankActivity.class, null);
        waitFor(() -> select.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(select.getString(R.string.connect_timeout), toast());
        // Only the one row present with no cards remains.
        assertEquals(1, rows(select, R.id.list_view));
    }
}
