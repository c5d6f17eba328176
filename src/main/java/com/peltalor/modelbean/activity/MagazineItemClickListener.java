/*
 * Opens ImagesActivity for a tapped magazine. Row 0 is skipped, and other rows map to adapter
 * entry position-1.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peltalor.modelbean.bean.UserBean;

import java.util.HashMap;

class MagazineItemClickListener implements AdapterView.OnItemClickListener {
	final ImformationMoreActivity activity;
	
	MagazineItemClickListener(ImformationMoreActivity activity){
		this.activity = activity;
	}
	
    @Override 
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
    	if(position!=0){
    		// Each entry map must hold "user" as a UserBean, "star" as an Integer, "title" as a
    		// String and "photo" as a String array.
    		HashMap<String, Object> item = activity.magazineAdapter.getItemMap(position-1);
    	    UserBean mUserBean = (UserBean) item.get("user");
    		// The title, author name, star value, author head and photo array are all passed as
    		// extras to the image view.
    		Intent intent = new Intent(activity, ImagesActivity.class);
    		intent.putExtra("title", (String)item.get("title"));
    		intent.putExtra("name", mUserBean.getName());
    		intent.putExtra("star", (Integer)item.get("star"));
    		intent.putExtra("head", mUserBean.getHead());
    		intent.putExtra("photo", (String[])item.get("photo"));
    		activity.startActivity(intent);
    	}
    } 
}
