/*
 * Shows an order summary read from the launching intent's extras, keeps one payment option marked
 * as selected, and routes every click through onClick. The confirm button hands the payment work
 * to a PayRunnable on a new thread, and PayResultHandler is built with this activity so results
 * can be posted back. showResultDialog builds its dialog once and reuses it afterwards, and the
 * dialog's button dismisses it and finishes the activity.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;

public class PayActivity extends Activity implements View.OnClickListener
{
	Handler handler = new PayResultHandler(this);

	Intent intent;

	View selectedPayView;

	Dialog resultDialog;
	TextView resultTip;
	ImageView resultIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		findViewById(R.id.pay_back).setOnClickListener(this);
		initViews();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.pay_back:
				finish();
				break;

			case R.id.pay_comfirm:
				startPayment();
				break;

			case R.id.pay_alipy_content:
				// Views are compared by identity, and only the Alipay view reaches this case, so
				// clicking it again leaves its selected state unchanged.
				if (selectedPayView != v)
				{
					selectedPayView.setSelected(false);
					selectedPayView = v;
					selectedPayView.setSelected(true);
				}
				break;

			case R.id.pay_weixin_content:
				// The literal 0 is Toast.LENGTH_SHORT, and this option is never made the selected
				// view.
				Toast.makeText(this, getString(R.string.no_support), 0).show();
				break;

			case R.id.pay_back_work:
				// This case can only be reached after showResultDialog has created resultDialog,
				// because that method is where this button gets its listener.
				resultDialog.dismiss();
				PayActivity.this.finish();
				break;
		}
	}

	private void showResultDialog(boolean paySuc)
	{
		if (resultDialog == null)
		{
			resultDialog = new Dialog(this, R.style.loading_dialog);

			LayoutInflater factory = LayoutInflater.from(this);

			// Every dialog size is a fixed value scaled by rate. For example, if a(this) returns
			// 640, rate is 2, the icon becomes 150 px square and the window becomes 520 x 428.
			float rate = ((ModelBeanApplication) getApplication()).a(this) / 320f;

			View v = factory.inflate(R.layout.dialog_pay_result, null);
			resultIcon = (ImageView) v.findViewById(R.id.pay_result_icon);
			int iconLength = (int) (75f * rate);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultIcon.getLayoutParams();
			params.width = iconLength;
			params.height = iconLength;

			View tipView = v.findViewById(R.id.pay_result_content);
			params = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
			params.topMargin = (int) (34f * rate);
			params.height = (int) (180f * rate);

			resultTip = (TextView) v.findViewById(R.id.pay_result_tip);
			resultDialog.setContentView(v);

			v.findViewById(R.id.pay_back_work).setOnClickListener(this);

			Window dialogWindow = resultDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (int) (260f * rate);
			lp.height = (int) (214f * rate);
			dialogWindow.setAttributes(lp);
		}
		// The icon and the tip are set again on each call, so a reused dialog always shows the
		// latest outcome.
		if (paySuc)
		{
			resultIcon.setImageResource(R.drawable.pay_success_icon);
			resultTip.setText(R.string.pay_success_tip);
			// Only success sets RESULT_OK, so after a failure the caller sees the default result.
			setResult(RESULT_OK);
		}
		else
		{
			resultIcon.setImageResource(R.drawable.pay_fail_icon);
			resultTip.setText(R.string.pay_fail_tip);
		}
		resultDialog.show();
	}

	private void initViews()
	{
		intent = getIntent();

		((TextView) findViewById(R.id.pay_work_content)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.pay_number)).setText(String.valueOf(intent.getIntExtra("count", 0)));

		TextView priceOne = (TextView) findViewById(R.id.work_publish_price),
				quantityTip = (TextView) findViewById(R.id.work_publish_quantity_tip),
				quantity = (TextView) findViewById(R.id.work_publish_quantity);

		priceOne.setText(intent.getStringExtra("priceStr"));

		int tip = intent.getIntExtra("quantityTip", 0);
		// tip is used as a string resource id, so the default 0 for a missing extra keeps the text
		// from the layout.
		if (tip > 0)
			quantityTip.setText(tip);
		quantity.setText(intent.getStringExtra("quantity"));

		((TextView) findViewById(R.id.pay_tip)).setText(R.string.pay_30_percent);
		((TextView) findViewById(R.id.pay_total)).setText(String.format(getString(R.string.uint_money),
				intent.getStringExtra("price")));
		((TextView) findViewById(R.id.pay_indent_total)).setText(intent.getStringExtra("totalPrice"));

		// Alipay starts out selected, so selectedPayView is non-null before onClick compares
		// against it.
		selectedPayView = findViewById(R.id.pay_alipy_content);
		selectedPayView.setOnClickListener(this);
		selectedPayView.setSelected(true);
		findViewById(R.id.pay_weixin_content).setOnClickListener(this);
		findViewById(R.id.pay_comfirm).setOnClickListener(this);
	}

	private void startPayment()
	{
		// Each confirm click starts a new thread, which keeps the payment work off the UI thread.
		new Thread(new PayRunnable(this)).start();
	}

	private void checkPayStatus(String tradeNo)
	{
		new PayStatusThread(this).start();
	}
}
