/*
 * Sends the selected style ids as an update request on a background thread. On success it stores
 * the returned user profile in the application, then posts StyleUpdateFinishRunnable to the UI
 * thread unless the activity is finishing.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.HashSet;
import java.util.Iterator;

class StyleUpdateThread extends Thread {
	final InfoItemActivity activity;
	/**
	 * The set must hold Strings, because each element is cast to String when the query is built.
	 */
	final HashSet styleIds;
	
	StyleUpdateThread(InfoItemActivity activity, HashSet styleIds){
		this.activity = activity;
		this.styleIds = styleIds;
	}
	
	@Override
	public void run() {
		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("token=");
		jsonBuilder.append(((ModelBeanApplication)activity.getApplication()).token);
		jsonBuilder.append("&updateType=style");
		
		// i numbers the ids in the order the set iterates, which a HashSet does not fix: ids "3"
		// and "7" may become user.stid[0]=3&user.stid[1]=7 or the reverse.
		int i = 0;
		for(Iterator it=styleIds.iterator(); it.hasNext(); i++){
			jsonBuilder.append("&");
			jsonBuilder.append("user.stid["+i+"]=");
			jsonBuilder.append((String)it.next());
		}
		
		// The whole parameter string is passed through encryptParams before being appended to the
		// my/update path.
		ResultBean result = NetworkUtil.requestApi(
				"my/update?"
				+ NetworkUtil.encryptParams(jsonBuilder.toString()));
		if(result!=null && result.getSuccess()==1){
			JsonParser mJsonParser = JsonParser.getInstance();
			// The updated user is read from element 0 of the data array, and its raw JSON is saved
			// together with the parsed bean.
			String json = mJsonParser.parseArrayItem(
					result.getData(), 0);
			UserBean mUserBean = mJsonParser.parseUserInfo(json);
			if(mUserBean!=null)
				((ModelBeanApplication)activity.getApplication())
				.saveUser(mUserBean, json);
		}
		// The reply is not posted when the activity is finishing.
		if(!activity.isFinishing())
			activity.runOnUiThread(new StyleUpdateFinishRunnable(this, result));
	}	

}
