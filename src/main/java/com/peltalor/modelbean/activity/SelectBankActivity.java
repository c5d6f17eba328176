/*
 * Shows the user's bank cards in a list whose null entry renders as an "add card" row, and either
 * picks a card for a withdrawal or, when started with any intent action, lets the user edit or
 * delete cards. Row taps lead to EditActivity for a new card (request 3), to WithdrawActivity
 * (request 1) or, in manage mode, to a slide-in toolbar whose edit and delete buttons act on
 * selectedCard. onActivityResult passes returned card maps through fillCard, merges them into
 * cards and refreshes CardAdapter, which renders that same list.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectBankActivity extends BaseActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener {

    ListView bankList;
    /**
     * Backing list for CardAdapter; each card is a map with keys such as id, bank, number, name,
     * phone, icon, tip and title, and the null entry stands for the add-card row, so new cards are
     * inserted at index 0 to keep it last.
     */
    ArrayList<HashMap<String, Object>> cards;
    /**
     * Bank names searched by fillCard; a name's index here selects the drawable at the same index
     * in bankIcons.
     */
    ArrayList<String> bankNames;

    /**
     * Created lazily by showLoading and reused.
     */
    Dialog loadingDialog;
    CardAdapter adapter;

    View toolContent;
    View btnContent;
    Animation showAnim;
    Animation hideAnim;
    Dialog tipDialog;

    /**
     * Icon drawables in the same order as bankNames, so the two must keep matching order and
     * length.
     */
    final int[] bankIcons = {R.drawable.bank_gongshang,
	    R.drawable.bank_nongye, R.drawable.bank_zhongguo,
	    R.drawable.bank_jianshe, R.drawable.bank_jiaotong,
	    R.drawable.bank_zhongxin, R.drawable.bank_guangda,
	    R.drawable.bank_huaxia, R.drawable.bank_minsheng,
	    R.drawable.bank_pingan, R.drawable.bank_zhaoshang,
	    R.drawable.bank_xingye, R.drawable.bank_pufa,
	    R.drawable.bank_youzheng, R.drawable.bank_beijing,
	    R.drawable.bank_nanjing, R.drawable.bank_dongguan};

    /**
     * True when the launching intent carries any action; card taps then open the edit/delete
     * toolbar instead of the withdrawal screen.
     */
    boolean manageMode = false;
    /**
     * Card whose toolbar was last opened; the edit button reads its fields.
     */
    HashMap<String, Object> selectedCard = null;
    /**
     * While true, setToolbarVisible(false) does not start hideAnim again.
     */
    boolean toolbarHiding = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_myself_work);
	String action = getIntent().getAction();
	manageMode = action != null;
	findViewById(R.id.work_back).setOnClickListener(this);
	TextView title = (TextView) findViewById(R.id.work_title);
	title.setText(manageMode ? R.string.manager_card : R.string.wallet_select_bank);

	bankList = (ListView) findViewById(R.id.list_view);
	
	// A blank header and footer of middle_space height pad the list; the header shifts adapter
	// positions, which onItemClick corrects with getHeaderViewsCount.
	int spHeight = getResources().getDimensionPixelOffset(R.dimen.middle_space);
	View sp = new View(this);
	AbsListView.LayoutParams params = new AbsListView.LayoutParams(
		AbsListView.LayoutParams.MATCH_PARENT, spHeight);
	sp.setLayoutParams(params);
	bankList.addHeaderView(sp);
	sp = new View(this);
	sp.setLayoutParams(params);
	bankList.addFooterView(sp);
	
	bankList.setDivider(new ColorDrawable(getResources().getColor(
		R.color.division_line_color)));
	bankList.setDividerHeight(1);
	bankList.setFooterDividersEnabled(false);
	bankList.setHeaderDividersEnabled(false);
	
	bankList.setVisibility(View.VISIBLE);
	bankList.setOnItemClickListener(this);
	cards = new ArrayList<HashMap<String, Object>>();
	// 最后为添加银行卡
	cards.add(null);
	adapter = new CardAdapter();
	bankList.setAdapter(adapter);
	loadCards();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Empties the list and detaches the adapter so the ListView no longer refers to it once the
	// activity is gone.
	cards.clear();
	bankList.setAdapter(null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
	// Cancelled child screens change nothing.
	if (resultCode != RESULT_OK) {
	    return;
	}

	switch (requestCode) {
	// Request 1 is the withdrawal screen: its result is handed on to this activity's caller and
	// this screen closes.
	case 1:
	    if (data != null) {
		setResult(RESULT_OK, data);
	    }
	    finish();
	    break;
	// Request 2 is an edit of an existing card: the returned map gets its display fields from
	// fillCard and its values are copied into the stored map with the same id, so that card keeps
	// its position in the list.
	case 2:
	    HashMap<String, Object> card = (HashMap<String, Object>) data
		    .getSerializableExtra("bank");
	    fillCard(card);
	    String id = (String) card.get("id");
	    for (HashMap<String, Object> stored : cards) {
		if (stored.get("id").equals(id)) {
		    stored.put("bank", card.get("bank"));
		    stored.put("number", card.get("number"));
		    stored.put("name", card.get("name"));
		    stored.put("phone", card.get("phone"));
		    stored.put("icon", card.get("icon"));

		    stored.put("tip", card.get("tip"));
		    stored.put("title", card.get("title"));
		    break;
		}
	    }
	    adapter.refresh();
	    break;
	// Request 3 adds a new card at the top, ahead of the trailing add-card row.
	case 3:
	    card = (HashMap<String, Object>) data.getSerializableExtra("bank");
	    fillCard(card);
	    cards.add(0, card);
	    adapter.refresh();
	    break;
	// Request 4 reloads the cards through loadCards.
	case 4:
	    loadCards();
	    break;
	}
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	// Back on key down closes an open toolbar first and otherwise finishes; returning without
	// calling super keeps the default back handling from also running.
	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		if (toolContent != null && toolContent.getVisibility() == View.VISIBLE) {
		    setToolbarVisible(false);
		    return false;
		}
		finish();
		return false;
	    }
	}
	return super.dispatchKeyEvent(event);
    }

    class CardAdapter extends BaseAdapter {

	@Override
	public int getCount() {
	    return cards == null ? 0 : cards.size();
	}

	public HashMap<String, Object> getCardAt(int index) {
	    return cards.get(index);
	}

	@Override
	public Object getItem(int position) {
	    return getCardAt(position);
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	/**
	 * Rows are recycled through ViewHolder tags; a null card renders as the add-card row with its
	 * tip hidden, and each card row sets the tip visible again because a recycled view may have
	 * come from the add row.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
	    final ViewHolder holder;

	    if (view == null) {
		holder = new ViewHolder();
		view = LayoutInflater.from(SelectBankActivity.this).inflate(
			R.layout.item_bank, null);

		holder.iconView = (ImageView) view.findViewById(R.id.bank_icon);
		holder.titleView = (TextView) view.findViewById(R.id.bank_title);
		holder.tipView = (TextView) view.findViewById(R.id.bank_tip);

		view.setTag(holder);
	    } else {
		holder = (ViewHolder) view.getTag();
	    }

	    HashMap<String, Object> data = getCardAt(position);
	    if (data == null) {
		holder.tipView.setVisibility(View.GONE);
		holder.iconView.setImageResource(R.drawable.work_head_more);
		holder.titleView.setText(R.string.wallet_widthdraw_add);
	    } else {
		holder.iconView.setImageResource((Integer) data.get("icon"));
		holder.tipView.setVisibility(View.VISIBLE);
		holder.titleView.setText((String) data.get("title"));
		holder.tipView.setText((String) data.get("tip"));
	    }

	    return view;
	}

	public void refresh() {
	    notifyDataSetChanged();
	}

	class ViewHolder {
	    ImageView iconView;
	    TextView titleView;
	    TextView tipView;
	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// Positions count the header view; anything before the first card or past the last adapter
	// entry (the footer) is ignored. With one header, position 1 maps to cards index 0.
	int header = bankList.getHeaderViewsCount();
	if (position < header || position >= adapter.getCount() + header) {
	    return;
	}

	position -= header;
	HashMap<String, Object> card = adapter.getCardAt(position);
	// The null entry is the add-card row: open the card editor and expect the new card back under
	// request 3.
	if (card == null) {
	    Intent intent = new Intent(this, EditActivity.class);
	    intent.setAction("edit");
	    intent.putExtra("type", EditActivity.EditType.CARD);
	    startActivityForResult(intent, 3);
	} else {
	    if (manageMode) {
		selectedCard = card;
		setToolbarVisible(true);
	    } else {
		Intent intent = new Intent(this, WithdrawActivity.class);
		intent.setAction("edit");
		intent.putExtra("icon", ((Integer) card.get("icon")).intValue());
		intent.putExtra("bank", (String) card.get("bank"));
		intent.putExtra("number", (String) card.get("number"));
		intent.putExtra("name", (String) card.get("name"));
		intent.putExtra("phone", (String) card.get("phone"));
		intent.putExtra("amount", getIntent().getStringExtra("amount"));
		startActivityForResult(intent, 1);
	    }
	}
    }

    private void loadCards() {
	new BankCardLoadThread(this).start();
    }

    /**
     * Derives display fields in place: icon from the bank's index in bankNames (left unchanged if
     * the bank is not listed), tip from the number passed through AppUtils.maskPhoneNumber, and
     * title as bank and owner name joined by a space, e.g. bank "A" and name "B" give "A B".
     */
    void fillCard(HashMap<String, Object> data) {
	String bankName = (String) data.get("bank");

	int index = bankNames.indexOf(bankName);
	if (index > -1) {
	    data.put("icon", bankIcons[index]);
	}

	String number = (String) data.get("number");
	number = AppUtils.maskPhoneNumber(number);
	data.put("tip", number);

	String ownerName = (String) data.get("name");
	data.put("title", bankName + " " + ownerName);
    }

    /**
     * Showing first hides the soft keyboard, then on the first call inflates the ViewStub, wires
     * its buttons and loads both animations, or on later calls makes the existing views visible
     * again, and slides btnContent in with showAnim. Hiding only starts hideAnim, whose callbacks
     * go to BankMenuAnimationListener; it needs the toolbar to have been shown once, since
     * btnContent and hideAnim are null before that.
     */
    private void setToolbarVisible(boolean visible) {
	if (visible) {
	    View focus = getWindow().peekDecorView();
	    if (focus != null) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	    }
	    
	    if (toolContent == null) {
		ViewStub stub = (ViewStub) findViewById(R.id.tool_content);
		toolContent = stub.inflate();

		btnContent = toolContent.findViewById(R.id.btn_content);

		// Giving the inflated root the tool_content id lets onClick treat a tap outside the
		// buttons as cancel.
		toolContent.setId(R.id.tool_content);
		toolContent.setOnClickListener(this);
		toolContent.findViewById(R.id.card_delete).setOnClickListener(
			this);
		toolContent.findViewById(R.id.card_edit).setOnClickListener(this);
		toolContent.findViewById(R.id.vote_dialog_cancel)
			.setOnClickListener(this);

		showAnim = AnimationUtils.loadAnimation(this,
			R.anim.top_to_bottom);
		hideAnim = AnimationUtils.loadAnimation(this,
			R.anim.bottom_to_top);
		hideAnim.setAnimationListener(new BankMenuAnimationListener(this));
	    } else {
		btnContent.setVisibility(View.VISIBLE);
		toolContent.setVisibility(View.VISIBLE);
	    }
	    btnContent.startAnimation(showAnim);
	} else {
	    if (!toolbarHiding) {
		btnContent.startAnimation(hideAnim);
	    }
	}
    }

    @Override
    public void onClick(View view) {
	// Delete opens a confirmation dialog and only its confirm button calls deleteCard; edit sends
	// selectedCard's stored fields to EditActivity as request 2 so the result can replace that
	// card.
	switch (view.getId()) {
	case R.id.work_back:
	    finish();
	    break;
	case R.id.card_delete:
	    showDeleteTip();
	    setToolbarVisible(false);
	    break;
	case R.id.card_edit:
	    setToolbarVisible(false);
	    Intent intent = new Intent(this, EditActivity.class);
	    intent.setAction("edit");
	    intent.putExtra("type", EditActivity.EditType.CARD);
	    intent.putExtra("manager", true);
	    intent.putExtra("id", (String) selectedCard.get("id"));
	    intent.putExtra("bank", (String) selectedCard.get("bank"));
	    intent.putExtra("number", (String) selectedCard.get("number"));
	    intent.putExtra("name", (String) selectedCard.get("name"));
	    intent.putExtra("phone", (String) selectedCard.get("phone"));
	    startActivityForResult(intent, 2);
	    break;
	case R.id.tip_cancel:
	    tipDialog.dismiss();
	    break;
	case R.id.tip_comfirm:
	    tipDialog.dismiss();
	    deleteCard();
	    break;
	case R.id.tool_content:
	case R.id.vote_dialog_cancel:
	    setToolbarVisible(false);
	    break;
	}
    }

    private void showLoading() {
	// Built once and reused; touching outside does not dismiss it.
	if (loadingDialog == null) {
	    loadingDialog = new Dialog(this, R.style.loading_dialog);
	    loadingDialog.setCanceledOnTouchOutside(false);
	    loadingDialog.setContentView(R.layout.loading_view);
	}
	loadingDialog.show();
    }

    /**
     * The confirmation dialog is built once and sized from a 640-pixel-wide design. On a
     * 1080-pixel screen scale is 1.6875, so the button row becomes (int) 150.1875 = 150 px high
     * and the dialog (int) 911.25 = 911 px wide.
     */
    private void showDeleteTip() {
	if (tipDialog == null) {
	    tipDialog = new Dialog(this, R.style.loading_dialog);
	    View content = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);

	    TextView tipText = (TextView) content.findViewById(R.id.tip_title);
	    tipText.setText(R.string.dialog_tip);
	    tipText = (TextView) content.findViewById(R.id.tip_summary);
	    tipText.setText(R.string.bank_card_delete_hint);
	    tipDialog.setContentView(content);

	    content.findViewById(R.id.tip_cancel).setOnClickListener(this);
	    TextView btnText = (TextView) content.findViewById(R.id.tip_comfirm);
	    btnText.setText(R.string.btn_sure);
	    btnText.setOnClickListener(this);

	    View btnContent = content.findViewById(R.id.tip_btn_content);
	    int width = ((ModelBeanApplication) getApplication())
		    .getScreenWidth(this);
	    Window window = tipDialog.getWindow();
	    WindowManager.LayoutParams params = window.getAttributes();
	    float scale = width / 640f;
	    btnContent.getLayoutParams().height = (int) (89 * scale);
	    params.width = (int) (540 * scale);
	    window.setAttributes(params);
	}

	tipDialog.show();
    }
    
    /**
     * Shows the loading dialog and starts DeleteBankCardThread with this activity.
     */
    private void deleteCard() {
	showLoading();
	new DeleteBankCardThread(this).start();
    }

}
