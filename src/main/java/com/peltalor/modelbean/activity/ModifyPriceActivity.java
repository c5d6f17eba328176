/*
 * Builds one editable price row for each model in the "model" extra and keeps the total and the
 * amount due in step with the edits through afterTextChanged. Confirming checks that every price
 * is above zero, shows the loading dialog and runs ModifyPricePayTask on a new thread. Replies
 * come back through the two handlers, and a card payment arrives through onActivityResult.
 * onPayResult shows a result dialog that is built once and reused. On success it starts
 * OrderUpdateThread and sets RESULT_OK.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pay.card.CardPayHelper;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.UserBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The order of a work: the price of each signed model can be changed before the advance
 * ("preparePay" true) or the settlement is paid. A successful payment updates the order and returns
 * RESULT_OK.
 */
public class ModifyPriceActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	ModelBeanApplication app;
	boolean animating;
	View animView;
	View payTypeView;
	PriceParams paramsProvider;
	/**
	 * Both handlers are created with the activity, so their messages run on the main thread.
	 */
	Handler uiHandler = new ModifyPriceUiHandler(this);
	Handler resultHandler = new ModifyPriceResultHandler(this);

	/**
	 * Both dialogs are created on first use and reused afterwards.
	 */
	Dialog loadingDialog, resultDialog;
	ImageView resultIcon;
	TextView resultTip, resultButton, totalText, needPayText, payButton;
	/**
	 * paid records the last payment result, which decides whether the result button closes the
	 * screen.
	 */
	boolean preparePay, paid;
	/**
	 * Both come from string extras through parse, so a missing or bad value becomes 0.
	 */
	double prepay, totalPrice;

	/**
	 * One price row per signed model; the prices are sent with the order as order.item[i].
	 */
	class PriceParams {
		ArrayList<UserBean> models = new ArrayList<UserBean>();
		ArrayList<EditText> prices = new ArrayList<EditText>();

		/**
		 * Every fragment starts with "&" so the caller can append it to its own parameters. For
		 * two models it gives &order.item[0].uid=...&order.item[0].price=...&order.item[1].uid=...
		 * and so on, with the trimmed text of each field.
		 */
		StringBuilder buildParams() {
			StringBuilder params = new StringBuilder();
			// models and prices are parallel lists filled together in onCreate, so index i of one
			// matches index i of the other.
			for (int i = 0; i < models.size(); i++) {
				params.append("&order.item[").append(i).append("].uid=").append(models.get(i).getId());
				params.append("&order.item[").append(i).append("].price=").append(prices.get(i).getText().toString().trim());
			}
			return params;
		}

		/** The sum of the prices, or -1 when one is not a number above zero. */
		double sum() {
			double sum = 0;
			for (EditText price : prices) {
				// Empty or non-numeric text parses to 0 and so fails the check. For example, "100"
				// and "abc" give -1. With no rows the sum is 0.
				double value = parse(price.getText().toString().trim());
				if (value <= 0) {
					return -1;
				}
				sum += value;
			}
			return sum;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_price);
		app = (ModelBeanApplication) getApplication();
		Intent intent = getIntent();
		// The advance is the default when the extra is missing.
		preparePay = intent.getBooleanExtra("preparePay", true);
		prepay = parse(intent.getStringExtra("prepay"));
		totalPrice = parse(intent.getStringExtra("totalPrice"));

		findViewById(R.id.pay_back).setOnClickListener(this);
		((TextView) findViewById(R.id.pay_title_content)).setText(preparePay ? R.string.prepare_title : R.string.price_title);
		((TextView) findViewById(R.id.pay_unit_price)).setText(intent.getStringExtra("priceUnit"));

		paramsProvider = new PriceParams();
		ArrayList<UserBean> models = (ArrayList<UserBean>) intent.getSerializableExtra("model");
		ViewGroup detail = (ViewGroup) findViewById(R.id.pay_indent_detail);
		LayoutInflater inflater = LayoutInflater.from(this);
		if (models != null) {
			for (UserBean model : models) {
				View row = inflater.inflate(R.layout.item_edit_price, detail, false);
				((TextView) row.findViewById(R.id.model_info_name)).setText(model.getName());
				EditText price = (EditText) row.findViewById(R.id.model_price);
				// Every row starts with the same "price" extra. Rows differ only after the user
				// edits them.
				price.setText(intent.getStringExtra("price"));
				price.setOnTouchListener(new ModifyPriceTouchListener(this));
				price.addTextChangedListener(this);
				detail.addView(row);
				paramsProvider.models.add(model);
				paramsProvider.prices.add(price);
			}
		}
		totalText = (TextView) findViewById(R.id.pay_indent_total);
		needPayText = (TextView) findViewById(R.id.need_pay);
		TextView hasPay = (TextView) findViewById(R.id.has_pay);
		// The paid line only makes sense for the settlement, where the advance already paid is
		// shown.
		if (preparePay) {
			hasPay.setVisibility(View.GONE);
		} else {
			hasPay.setText(getString(R.string.has_pay, money(prepay)));
		}
		// The first figures use the totalPrice extra, not the sum of the rows.
		showAmounts(totalPrice);

		payTypeView = findViewById(R.id.pay_alipy_content);
		// Each payment option carries the string resource of its name as a tag, so the selected
		// view identifies the method.
		payTypeView.setTag(Integer.valueOf(R.string.pay_alipy));
		// The first option starts selected, and payTypeView always points to the one selected
		// view.
		payTypeView.setSelected(true);
		payTypeView.setOnClickListener(this);
		findViewById(R.id.pay_weixin_content).setTag(Integer.valueOf(R.string.pay_weixin));
		findViewById(R.id.pay_weixin_content).setOnClickListener(this);
		findViewById(R.id.pay_card_content).setTag(Integer.valueOf(R.string.pay_card));
		findViewById(R.id.pay_card_content).setOnClickListener(this);
		payButton = (TextView) findViewById(R.id.pay_comfirm);
		payButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_back:
			finish();
			break;
		case R.id.pay_alipy_content:
		case R.id.pay_weixin_content:
		case R.id.pay_card_content:
			payTypeView.setSelected(false);
			payTypeView = v;
			payTypeView.setSelected(true);
			break;
		case R.id.pay_comfirm:
			// A negative sum means some price is empty, non-numeric or not above zero, so no
			// request is sent.
			if (paramsProvider.sum() < 0) {
				Toast.makeText(this, getString(R.string.price_error_tip), Toast.LENGTH_SHORT).show();
				return;
			}
			showLoading();
			// The loading dialog shown just before stays until ModifyPriceUiHandler handles what
			// 0.
			new Thread(new ModifyPricePayTask(this)).start();
			break;
		case R.id.pay_back_work:
			resultDialog.dismiss();
			// After a failure the dialog just closes, so the user can change prices or pay again.
			if (paid) {
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The card payment answers here.
		if (requestCode == CardPayHelper.REQUEST_CODE) {
			// Counts as paid only when the result is OK, data is present and its payResult equals
			// CardPayHelper.PAID.
			onPayResult(resultCode == RESULT_OK && data != null
					&& CardPayHelper.PAID.equals(data.getStringExtra("payResult")));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		double sum = paramsProvider.sum();
		// While any price is invalid, the old figures stay on screen.
		if (sum >= 0) {
			showAmounts(sum);
		}
	}

	/**
	 * The advance keeps its share of the total; the settlement is the total less what was paid.
	 */
	private void showAmounts(double total) {
		totalText.setText(getString(R.string.uint_money, money(total)));
		// For the advance, the share is kept: prepay 30 on a totalPrice of 100 with a new total of
		// 200 gives 60. A totalPrice of 0 gives 0 rather than a division. For the settlement, 200
		// less 30 gives 170.
		double need = preparePay ? (totalPrice > 0 ? prepay * total / totalPrice : 0) : total - prepay;
		needPayText.setText(getString(R.string.need_pay, money(need)));
	}

	/** Called on the worker thread; WeChat Pay is not supported in this build. */
	void startWeixinPay(String orderJson) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ModifyPriceActivity.this, getString(R.string.no_support), Toast.LENGTH_SHORT).show();
			}
		});
	}

	void onPayResult(boolean ok) {
		// The dialog views are looked up once. Later calls only change their icon and texts.
		if (resultDialog == null) {
			resultDialog = new Dialog(this, R.style.loading_dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_result, null);
			resultIcon = (ImageView) view.findViewById(R.id.pay_result_icon);
			resultTip = (TextView) view.findViewById(R.id.pay_result_tip);
			resultButton = (TextView) view.findViewById(R.id.pay_back_work);
			resultButton.setOnClickListener(this);
			resultDialog.setContentView(view);
		}
		paid = ok;
		if (ok) {
			resultIcon.setImageResource(R.drawable.pay_success_icon);
			resultTip.setText(R.string.pay_success_tip);
			resultButton.setText(R.string.btn_back_work);
			// The order update and RESULT_OK happen before the dialog shows, so the caller learns
			// of the payment even if the user leaves another way.
			new OrderUpdateThread(this).start();
			setResult(RESULT_OK);
		} else {
			resultIcon.setImageResource(R.drawable.pay_fail_icon);
			resultTip.setText(R.string.pay_fail_tip);
			resultButton.setText(R.string.back_pay_detail);
			// The pay button is relabelled so the next confirm reads as a retry.
			payButton.setText(R.string.btn_pay_again);
		}
		resultDialog.show();
	}

	void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			// Touching outside cannot dismiss the loading dialog while the payment request runs.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.loading_view);
		}
		loadingDialog.show();
	}

	static double parse(String value) {
		// A null value throws too, and is caught, so missing extras give 0 as well.
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	static String money(double value) {
		// Two decimals with a dot in every locale. For example, 5.5 becomes "5.50".
		return String.format(Locale.US, "%.2f", value);
	}
}
