/*
 * Opens a tapped news item. Items whose type is "WEB" go to WebActivity with the URL set as the
 * Intent action; all other items go to AdverDetailActivity with their id.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peltalor.modelbean.bean.NewBean;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final ImformationMoreActivity activity;
	
	NewsItemClickListener(ImformationMoreActivity activity){
		this.activity = activity;
	}
	
	@Override 
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
    	// Row 0 is skipped, so list position 1 is adapter bean 0.
    	if(position!=0){
    		NewBean mNewBean = activity.newsAdapter.getBean(position-1);
    		String type = mNewBean.getType();
			// A null type falls through to the detail screen.
			if(type!=null && type.equals("WEB")){
				Intent intent = new Intent(activity, WebActivity.class);
			  	intent.setAction(mNewBean.getUrl());
				intent.putExtra("title", mNewBean.getTitle());
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, AdverDetailActivity.class);
				intent.putExtra("id", mNewBean.getId());
				activity.startActivity(intent);
			}
    	}
	}
}
