/*
 * Handles a tap on a location result. Position 0 is skipped, and other positions map to adapter
 * item position-1.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.widget.AdapterView;

import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.HashMap;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
	final LocationActivity activity;
	
	LocationItemClickListener(LocationActivity activity){
		this.activity = activity;
	}
	
    @Override 
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
    	if(position!=0){
    		 // With this shift, list position 1 reads adapter item 0.
    		 HashMap<String, Object> item = activity.adapter.getItemData(position-1);
    		 if(item!=null){
 				String address = (String) item.get("address");
 				// An entry without an address is resolved by name with an asynchronous geocode
 				// search. The activity is registered as the listener, so the result arrives in its
 				// own callback.
 				if(address==null){
 					String name = (String) item.get("name");
 					GeocodeSearch mGeocodeSearch = new GeocodeSearch(activity);
 				    mGeocodeSearch.setOnGeocodeSearchListener(activity);
 				    GeocodeQuery mGeocodeQuery = new GeocodeQuery(name, null);
 				    // The loading indicator is shown before the asynchronous request starts.
 				    activity.showLoading();
 				    mGeocodeSearch.getFromLocationNameAsyn(mGeocodeQuery);
 				} else {
 					// An entry with an address must also hold lat and lng as Double values,
 					// because they are unboxed here.
 					double lat = (Double) item.get("lat");
 					double lng = (Double) item.get("lng");
 					// Both coordinates are shifted before being sent as text: a stored lat of 30.5
 					// is passed as about 30.494, and lng is lowered by 0.0065.
 					activity.finishWithLocation(address, String.valueOf(lat-0.006), String.valueOf(lng-0.0065));
 				}
             }
    	}
    } 
}
