/*
 * Wallet screen that loads its list into a RefreshListView through WalletLoadThread and starts
 * withdrawals by bank card (SelectBankActivity) or Alipay (EditActivity). An OK result from those
 * screens resets page to 0 and reloads, so the list is fetched again after a withdrawal. Views are
 * wired only when the application has a user; with none, the screen stays inert.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.WalletAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.RefreshListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

	TextView balanceView;

	RefreshListView listView;
	WalletAdapter adapter;
	UserBean user;
	Dialog loadingDialog;

	/**
	 * Paging state; page is set back to 0 before a full reload.
	 */
	final int pageSize = 10;
	int page = 0;
	boolean loading = false;

	String depositRuleUrl;
	/**
	 * Withdrawal values (amount, account, alipayName) forwarded to the withdrawal screens; this
	 * class only reads them.
	 */
	HashMap<String, String> params = new HashMap<String, String>();

	private boolean tipShown = false;// 是否显示了小贴士

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wallet);
		user = ((ModelBeanApplication) getApplication()).getUserBean();
		if (user != null) {
			findViewById(R.id.wallet_back).setOnClickListener(this);
			findViewById(R.id.edit_comfirm).setOnClickListener(this);

			listView = (RefreshListView) findViewById(R.id.list_scroll_view);

			// Further pages are requested through WalletLoadMoreListener.
			listView.setLoadMoreListener(new WalletLoadMoreListener(this));
			loadPage(58);
			showGuideTip();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// listView is null when onCreate found no user.
		if (listView != null) {
			listView.setAdapter(null);
		}
		System.gc();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wallet_back:
			finish();
			break;
		// Without an intent action SelectBankActivity works in selection mode and passes the
		// withdrawal result back to request 1.
		case R.id.wallet_widthdraw_card:
			Intent intent = new Intent(this, SelectBankActivity.class);
			intent.putExtra("amount", params.get("amount"));
			startActivityForResult(intent, 1);
			break;
		case R.id.wallet_widthdraw_alipay:
			intent = new Intent(this, EditActivity.class);
			intent.setAction("edit");
			intent.putExtra("account", params.get("account"));
			intent.putExtra("alipayName", params.get("alipayName"));
			intent.putExtra("amount", params.get("amount"));
			intent.putExtra("type", EditActivity.EditType.ALIPAY);
			startActivityForResult(intent, 1);
			break;
		case R.id.wallet_widthdraw_deposit_rule:
			// The deposit-rule URL is the string at index 5 of config entry 3, parsed once and
			// cached; if config is absent or has too few entries, nothing opens.
			if (depositRuleUrl == null) {
				SharedPreferences sp = getSharedPreferences(
						getString(R.string.app_name), MODE_PRIVATE);
				String config = sp.getString("config", null);
				try {
					if (config != null) {
						JSONArray array = new JSONArray(config);
						if (array.length() > 3) {
							array = array.optJSONArray(3);
							depositRuleUrl = array.optString(5);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (depositRuleUrl != null) {
				intent = new Intent(this, WebActivity.class);
				intent.putExtra("title",
						getString(R.string.wallet_widthdraw_deposit_rule));
				intent.setAction(depositRuleUrl);
				startActivity(intent);
			}
			break;
		case R.id.edit_comfirm:
			// Any action puts SelectBankActivity into card management; it is started without
			// expecting a result.
			intent = new Intent(this, SelectBankActivity.class);
			intent.setAction("1");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}

		// 重新加载第一页
		page = 0;
		showLoading();
		loadPage(58);
	}

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.loading_view);
		}
		loadingDialog.show();
	}

	/**
	 * Shows the loading dialog and hands the type on to WalletLoadThread.
	 */
	final void loadPage(int type) {
		showLoading();
		new WalletLoadThread(this, type).start();
	}

	/**
	 * 显示提示信息
	 */
	private void showGuideTip() {
		// Shown at most once: tipShown guards this instance and a stored flag guards later
		// launches; commit writes that flag synchronously.
		if (!tipShown) {
			SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name),
					MODE_PRIVATE);
			boolean hasTipShown = preferences.getBoolean("walletactivity_tip_namage_bank_shown",
					false);
			if (!hasTipShown) {
				View view = findViewById(R.id.tip_get_help);
				View ivClose = view.findViewById(R.id.iv_close_tip);
				ivClose.setOnClickListener(new HideViewOnClickListener(this, view));
				view.setVisibility(View.VISIBLE);
				view.bringToFront();
				tipShown = true;
				preferences.edit().putBoolean("walletactivity_tip_namage_bank_shown", true)
						.commit();
			}
		}
	}
}
