/*
 * Loads one news item's detail on a background thread: it requests it by the activity's adId and
 * parses it only when success is 1. It then passes the raw result and the parsed bean to
 * ResultHandler on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

class AdverDetailLoadThread extends Thread {
	final AdverDetailActivity activity;
	
	AdverDetailLoadThread(AdverDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		NewBean mNewBean = null;
		ResultBean result = NetworkUtil.requestApi("getNews", "nid", activity.adId);
		if(result!=null && result.getSuccess()==1)
			mNewBean = JsonParser.getInstance().parseNewDetail(result.getData());
		// mNewBean is still null when the request returned nothing or success was not 1, so the
		// handler receives both values.
		activity.runOnUiThread(new ResultHandler(this, result, mNewBean));
	}

}
