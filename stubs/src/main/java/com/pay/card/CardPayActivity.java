// Stand-in for the bank-card payment SDK's payment screen, opened by CardPayHelper.startPay: it pays
// nothing and returns the answer CardPayHelper holds (unpaid unless a test set another) as "payResult".
package com.pay.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CardPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("payResult", CardPayHelper.payResult));
        finish();
    }
}
