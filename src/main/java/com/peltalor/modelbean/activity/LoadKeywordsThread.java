/*
 * Fetches search keywords for RetrievalActivity off the UI thread and posts them to
 * KeywordsResultRunnable.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

class LoadKeywordsThread extends Thread {
    final RetrievalActivity activity;

    LoadKeywordsThread(RetrievalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String[] data = null;
        // The type parameter is 2 in fmMode and 4 otherwise.
        ResultBean result = NetworkUtil.requestApi("comm/getKw", "type", Integer.valueOf(!activity.fmMode ? 4 : 2));
        // Any result other than code 1 leaves data null. The UI step is posted either way.
        if (result != null && result.getSuccess() == 1) {
            data = JsonParser.getInstance().parseKeywords(result.getData());
        }
        activity.runOnUiThread(new KeywordsResultRunnable(this, data));
    }
}
