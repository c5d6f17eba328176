/*
 * Background thread that sends a vote for the activity's adId, using voteName's tag as the choice
 * and the app's token. It then posts the result to a VoteResultUpdater on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class VoteThread extends Thread {
    final AdverDetailActivity activity;

    VoteThread(AdverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("vote", "news.id", activity.adId, "news.voteModel[0].vid", activity.voteName.getTag(), "token", activity.app.token);
        activity.runOnUiThread(new VoteResultUpdater(this, result));
    }
}
