// Stand-in for the bank-card payment SDK's entry point (com.pay.card.CardPayHelper), written from the app's
// calls. A billing stand-in: no payment is made. startPay opens CardPayActivity for a result, which comes
// back to the caller's onActivityResult with request code REQUEST_CODE and the extra "payResult"; it
// answers unpaid ("9999") unless a test sets another answer with setPayResult ("0000" = paid).
package com.pay.card;

import android.app.Activity;
import android.content.Intent;

public class CardPayHelper {
    public static final int REQUEST_CODE = 10;
    public static final String PAID = "0000";
    static volatile String payResult = "9999";

    /** For tests only: the answer of the next payments. */
    public static void setPayResult(String result) {
        payResult = result;
    }

    public static void startPay(final Activity activity, final String payData, final String serverMode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, CardPayActivity.class);
                intent.putExtra("payData", payData);
                intent.putExtra("mode", serverMode);
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }
}
