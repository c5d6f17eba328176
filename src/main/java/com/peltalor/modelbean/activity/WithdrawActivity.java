/*
 * Withdrawal form: onCreate binds the views, then fills them from intent extras (icon, bank, name,
 * number, available amount) and shows the remaining-withdrawal tip from
 * ModelBeanApplication.withdrawalsLeft before starting WithdrawSpanThread. Confirm reads the
 * account extras, checks the typed amount, and on success shows a loading dialog without a
 * percentage and starts WithdrawThread.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**提现界面**/
public class WithdrawActivity extends BaseActivity implements View.OnClickListener{
	private ImageView icon;
	private TextView title;
	private TextView bankTip;
	private EditText amountEdit;
	TextView timeTip;
	private TextView timesLeftText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widthdraw);
		findViewById(R.id.edit_back).setOnClickListener(this);
		findViewById(R.id.edit_comfirm).setOnClickListener(this);
		// initViews must come before showWithdrawInfo, which dereferences every field it assigns.
		initViews();
		showWithdrawInfo();
	}
	private void showWithdrawInfo() {
		findViewById(R.id.iv_go_right).setVisibility(View.GONE);
		bankTip.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		icon.setImageResource(intent.getIntExtra("icon", -1));
		String bank = intent.getStringExtra("bank");
		String name = intent.getStringExtra("name");
		// With no bank extra the title is the name alone; otherwise bank and name are joined by
		// two spaces.
		if(TextUtils.isEmpty(bank)){
			title.setText(name);
		}else{
			title.setText(bank+"  "+name);
		}
		bankTip.setText(intent.getStringExtra("number"));
		String amount = getIntent().getStringExtra("amount");
		// The hint shows the available balance from the "amount" extra, the same value
		// submitWithdraw compares against.
		amountEdit.setHint(String.format(getString(R.string.widthdraw_money_tip), amount));
		amountEdit.setHintTextColor(getResources().getColor(R.color.detail_gray_text));
		// The count starts as ModelBeanApplication.withdrawalsLeft. The orange span covers the first
		// place that number appears in the formatted tip, so the template must not show the same
		// digits earlier. WithdrawSpanThread starts only after the span is set.
		String times = ModelBeanApplication.withdrawalsLeft+"";
		String tip = String.format(getString(R.string.widthdraw_times_left_tip), times);
		SpannableString spanString = new SpannableString(tip);
		ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF8D00);
		int start = tip.indexOf(times);
		int end = tip.indexOf(times) + times.length();
		spanString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		timesLeftText.setText(spanString);
		new Thread(new WithdrawSpanThread(this)).start();
	}
	private void initViews(){
		icon = (ImageView) findViewById(R.id.bank_icon);
		title = (TextView) findViewById(R.id.bank_title);
		bankTip = (TextView) findViewById(R.id.bank_tip);
		timeTip = (TextView) findViewById(R.id.tv_time_tip);
		amountEdit = (EditText) findViewById(R.id.et_amount);
		timesLeftText = (TextView) findViewById(R.id.tv_widthdraw_times_left);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_back:{
				finish();
				break;
			}
			case R.id.edit_comfirm:{
				Intent intent = getIntent();
				String bank = intent.getStringExtra("bank");
				String number = intent.getStringExtra("number");
				String name = intent.getStringExtra("name");
				String phone = intent.getStringExtra("phone");
				// The extras are read in a different order from submitWithdraw's parameters, which
				// take number, name, bank, phone.
				submitWithdraw(number, name, bank, phone);
				break;
			}
		}
	}
	
	/**
	 * Returns false for null or empty text; otherwise only ASCII digits match, so "12.5" or "-3"
	 * are rejected even though the amount is later parsed as a double.
	 */
	private boolean isDigits(String text){
		if(TextUtils.isEmpty(text)){
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher match = pattern.matcher(text);
		return match.matches();
	}
	private void submitWithdraw(String number,String name,String bank,String phone) {
		String addAmount = amountEdit.getText().toString();
		// After the digit check, an amount that parses to zero such as "0" or "000" is rejected
		// with the same toast.
		if(addAmount.length() < 0 || !isDigits(addAmount) || (Double.parseDouble(addAmount) == 0)){
			Toast.makeText(this,getString(R.string.wallet_widthdraw_hint2), Toast.LENGTH_SHORT).show();
			return;
		}
		// The entered amount must not exceed the available balance, e.g. 150 against an "amount"
		// extra of "120.5" is refused; the extra has to parse as a number.
		if(Double.parseDouble(addAmount) > Double.parseDouble(getIntent().getStringExtra("amount"))){
			Toast.makeText(this,getString(R.string.wallet_widthdraw_hint3),Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading(false);
		// WithdrawThread receives the activity plus number, name, amount, bank and phone, in that
		// order.
		new WithdrawThread(this,number,name,addAmount,bank,phone).start();
	}
	Dialog loadingDialog;
	private TextView progressPercent;
	/**
	 * The dialog and its percent view are created on the first call and reused afterwards; each
	 * call only switches the percent text's visibility before showing.
	 */
	private void showLoading(boolean showProgress){
		if(loadingDialog == null){
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
			loadingDialog.setContentView(dialogView);
			progressPercent = (TextView) dialogView.findViewById(R.id.load_percent);
		}
		if(!showProgress){
			progressPercent.setVisibility(View.GONE);
		}else{
			progressPercent.setVisibility(View.VISIBLE);
		}
		loadingDialog.show();
	}
}
