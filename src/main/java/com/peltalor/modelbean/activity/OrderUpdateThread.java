/*
 * Sends the intent's "oid" as order.id, together with the app token, to work/updOrder on its own
 * thread. The response is not read.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.util.NetworkUtil;

class OrderUpdateThread extends Thread {
    final ModifyPriceActivity activity;

    OrderUpdateThread(ModifyPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String id = activity.getIntent().getStringExtra("oid");
        NetworkUtil.requestApi("work/updOrder", "order.id", id, "token", activity.app.token);
    }
}
