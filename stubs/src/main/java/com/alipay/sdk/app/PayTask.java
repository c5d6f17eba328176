// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), written from the app's calls.
// A billing stand-in: no payment is made; it answers unpaid (result status 4000, failure) unless a test
// sets another answer with setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** For tests only: the result status the next payments answer ("9000" = paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Blocking; answers "resultStatus={..};memo={..};result={..}" for the signed order string. */
    public String pay(String orderInfo) {
        String status = resultStatus;
        return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "paid" : "unpaid")
                + "};result={" + orderInfo + "}";
    }
}
