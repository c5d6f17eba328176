/*
 * Shows the outcome of a withdrawal from intent data: a null action selects the failure icon and
 * any action selects the success icon, with the "result" extra as the title either way. The
 * "amount" extra is formatted into a money string. The destination line shows the bank name and
 * masked "number" extra when a "bank" extra exists; otherwise it shows the plain account under the
 * pay_alipy label.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.util.AppUtils;

/**提现结果界面**/
public class WidthdrawResultActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widthdraw_result);
		Intent intent = getIntent();
		String action = intent.getAction();
		String msg = intent.getStringExtra("result");
		ImageView iconView = (ImageView) findViewById(R.id.widthdraw_result_icon);
		int screenWidth = ((ModelBeanApplication)getApplication()).getScreenWidth(this);
		ViewGroup.LayoutParams params = iconView.getLayoutParams();
		// The icon is made square at a fifth of the screen width, e.g. 1080 px gives 216 x 216;
		// the params are edited in place before the first layout pass.
		params.width = (int) (screenWidth/5f);
		params.height = params.width;
		if(action == null){
			((ImageView)findViewById(R.id.widthdraw_result_icon)).setImageResource(R.drawable.pay_fail_icon);
			((TextView)findViewById(R.id.widthdraw_result_title)).setText(msg);
		}else{
			((ImageView)findViewById(R.id.widthdraw_result_icon)).setImageResource(R.drawable.pay_success_icon);
			((TextView)findViewById(R.id.widthdraw_result_title)).setText(msg);
		}
		String bankInfo = intent.getStringExtra("bank");
		String account = intent.getStringExtra("number");
		String amount = intent.getStringExtra("amount");
		((TextView)findViewById(R.id.widthdraw_result_amount)).setText(String.format(getString(R.string.uint_money), amount));
		TextView typeText = (TextView) findViewById(R.id.widthdraw_result_type);
		TextView toText = (TextView) findViewById(R.id.widthdraw_result_to);
		if(bankInfo != null){
			typeText.setText(R.string.wallet_result_bank);
			// Only the bank case masks the account through AppUtils.maskPhoneNumber; the other
			// branch shows the "number" extra unchanged.
			toText.setText(bankInfo+" "+AppUtils.maskPhoneNumber(account));
		}else{
			typeText.setText(R.string.pay_alipy);
			toText.setText(account);
		}
		findViewById(R.id.widthdraw_back).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, so any click closes the screen.
		finish();
	}
}
