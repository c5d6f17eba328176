/*
 * Searches for places matching a keyword on a background thread. It sets the activity's hasMore
 * flag from the result size and then passes the parsed items to ListLoadRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.HashMap;
import java.util.List;

class LocationSearchThread extends Thread {
	final LocationActivity activity;
	final String keyword;
	final int page;
	
	LocationSearchThread(LocationActivity activity, String keyword, int page){
		this.activity = activity;
		this.keyword = keyword;
		this.page = page;
	}
	
	@Override
	public void run() {
		// Asks for page searchOffset / 10 of 10 places; only a full page of 10 keeps load-more on.
		String json = NetworkUtil.searchPlaces(keyword, 
				activity.autoRegion, activity.searchOffset / activity.pageSize, activity.pageSize);
		List<HashMap<String, Object>> items = null;
        // items stays null when the request returned no text; parseNearbyPlaces may also return
        // null.
        if(json!=null)
        	items = JsonParser.getInstance().parseNearbyPlaces(json);
        // A failed search leaves hasMore false, so load-more stays off until the text changes.
        if(items!=null && items.size()==activity.pageSize)
        	activity.hasMore = true;
        else
        	activity.hasMore = false;
        
        // The runnable receives items even when they are null.
        activity.runOnUiThread(new ListLoadRunnable(this, items));
	}

}
