/*
 * Sends a "group/getPriDissInfo" request for the viewed model, using the work id and publisher id
 * from the launching intent.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.util.NetworkUtil;

class PrivateInfoRequest implements Runnable {

    final ModelInfoActivity activity;

    PrivateInfoRequest(ModelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The response is not read, and missing intent extras are sent as null.
        NetworkUtil.requestApi("group/getPriDissInfo", "wid", activity.getIntent().getStringExtra("wid"), "uid", activity.getIntent().getStringExtra("publisher_uid"), "muid", activity.user.getId());
    }

}
