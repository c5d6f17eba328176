/*
 * Lets the user pick a location and returns it to the caller as the extras "address", "lat" and
 * "lng". A header above the result list shows the last saved location from shared preferences, and
 * tapping it returns that location. Typing starts a search on a LocationSearchThread, with the
 * results shown through LocationAdapter. A geocode answer returns its first match, but only while
 * the loading dialog is showing. Tapping the input row opens MapActivity, and any location it
 * returns with RESULT_OK is passed straight back to this activity's caller.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.component.RefreshListView;

import java.util.HashMap;
import java.util.List;

public class LocationActivity extends BaseActivity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {

    TextView titleView;
    TextView tipView;
    EditText inputView;
    View locationFindButton;
    View currentLocationView;
    View headerLine;

    View clearButton;

    RefreshListView listView;
    LocationAdapter adapter;

    Dialog loadingDialog;

    /**
     * Fixed page size for result paging, kept next to the search offset and the has-more flag.
     */
    final int pageSize = 10;

    int searchOffset = 0;

    boolean hasMore = false;

    /**
     * Read from resources in onCreate, so it is null until then.
     */
    String autoRegion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // This local is the screen's own title and shadows the field of the same name, which is
        // set from the header below.
        TextView titleView = (TextView) findViewById(R.id.location_title);
        titleView.setText(R.string.location_select);

        findViewById(R.id.location_back).setOnClickListener(this);
        clearButton = findViewById(R.id.location_clear);
        clearButton.setOnClickListener(this);

        inputView = (EditText) findViewById(R.id.location_input);
        inputView.setHint(R.string.location_select_hing);
        inputView.addTextChangedListener(new LocationSearchTextWatcher(this));

        listView = (RefreshListView) findViewById(R.id.location_listview);
        listView.setLoadMoreListener(new LocationLoadMoreListener(this));
        adapter = new LocationAdapter(null);

        autoRegion = getString(R.string.location_auto_region);

        View headerView = LayoutInflater.from(this).inflate(
                R.layout.location_header, null);
        // The header's title and tip also store the saved location's longitude and latitude as
        // their tags.
        this.titleView = (TextView) headerView.findViewById(R.id.location_title);
        this.tipView = (TextView) headerView.findViewById(R.id.location_tip);
        headerView.findViewById(R.id.location_input_content).setOnClickListener(this);
        headerLine = headerView.findViewById(R.id.location_header_line);
        currentLocationView = headerView.findViewById(R.id.location_current_content);
        locationFindButton = headerView.findViewById(R.id.location_find);
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new LocationItemClickListener(this));
        listView.setAdapter(adapter);
        // Must run after the header views are found, because it writes to tipView, titleView,
        // headerLine and currentLocationView.
        restoreLastLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only MapActivity is started for a result, so any RESULT_OK here passes its data intent
        // unchanged to this activity's caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the list when the activity is destroyed.
        listView.setAdapter(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.location_back:
                finish();
                break;

            case R.id.location_clear:
                inputView.setText(null);
                break;

            case R.id.location_input_content: {
                Intent intent = new Intent(this, MapActivity.class);
                intent.setAction("publish");
                startActivityForResult(intent, 1);
            }
            break;

            // This case is reached only when restoreLastLocation found a saved location and
            // attached this listener.
            case R.id.location_current_content:
                // the latitude is kept as the tip's tag, the longitude as the title's tag
                finishWithLocation(tipView.getText().toString(),
                        (String) tipView.getTag(), (String) titleView.getTag());
                break;

            default:
                break;
        }
    }

    private void restoreLastLocation() {
        SharedPreferences sp = getSharedPreferences(
                getString(R.string.app_name), Context.MODE_PRIVATE);
        String lat = sp.getString("lat", null);
        String lng = sp.getString("lng", null);
        // A location is restored only when both coordinates are stored. Otherwise the header line
        // and current-location row keep their layout settings and get no click listener.
        if (lat != null && lng != null) {
            tipView.setTag(lat);
            titleView.setTag(lng);
            tipView.setText(sp.getString("address", null));
            titleView.setText(sp.getString("road", null));
            headerLine.setVisibility(View.VISIBLE);
            currentLocationView.setVisibility(View.VISIBLE);
            currentLocationView.setOnClickListener(this);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int errcode) {
        // A result that arrives after the dialog was dismissed is ignored. A failed or empty
        // search only closes the dialog and leaves the activity open.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            if (errcode == 0 && geocodeResult != null) {
                List<GeocodeAddress> addrList = geocodeResult.getGeocodeAddressList();
                // Only the first match is used, and its name is the query text the user entered
                // rather than an address from the result.
                if (addrList.size() > 0) {
                    GeocodeAddress address = addrList.get(0);
                    if (address != null) {
                        LatLonPoint llp = address.getLatLonPoint();
                        finishWithLocation(
                                geocodeResult.getGeocodeQuery().getLocationName(),
                                String.valueOf(llp.getLatitude()),
                                String.valueOf(llp.getLongitude()));
                    }
                }
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int arg1) {
    }

    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(R.layout.loading_view);
        }
        loadingDialog.show();
    }

    final void finishWithLocation(String address, String lat, String lng) {
        // Only an empty string is rejected. For example, "" shows the toast and keeps the activity
        // open, while null or "Park Road" finishes with RESULT_OK.
        if (address == null || address.length() > 0) {
            Intent data = new Intent();
            data.putExtra("address", address);
            data.putExtra("lat", lat);
            data.putExtra("lng", lng);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.work_publish_address_hing),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * current is the offset handed to the search thread along with the keyword.
     */
    final void searchAddress(int current, String keyword) {
        new LocationSearchThread(this, keyword, current).start();
    }

    class LocationAdapter extends BaseAdapter {
        List<HashMap<String, Object>> data;
        LayoutInflater inflater;

        /**
         * The list may be null, and getCount then reports 0.
         */
        public LocationAdapter(List<HashMap<String, Object>> data) {
            this.data = data;
            inflater = LayoutInflater.from(LocationActivity.this);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemData(position);
        }

        public HashMap<String, Object> getItemData(int position) {
            // No bounds or null check is made here, so position must be below getCount.
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view gets a ViewHolder stored as its tag, and a recycled row reuses that
            // holder so the lookups are not repeated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_location, null);
                holder = new ViewHolder();
                holder.tipView = (TextView) convertView
                        .findViewById(R.id.location_tip);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.location_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, Object> item = getItemData(position);
            // A null entry keeps whatever text the recycled row last showed.
            if (item != null) {
                holder.titleView.setText((String) item.get("name"));
                holder.tipView.setText((String) item.get("address"));
            }
            return convertView;
        }

        // appends on load more, otherwise replaces the current list
        public void setData(List<HashMap<String, Object>> data,
                boolean isLoadMore) {
            // A page is appended only to an existing list. If no list is held yet, the page is not
            // kept.
            if (isLoadMore) {
                if (this.data != null) {
                    this.data.addAll(data);
                }
            } else {
                // The old list is cleared before it is replaced, so the new list must be a
                // different instance or it ends up empty.
                if (this.data != null) {
                    this.data.clear();
                }
                this.data = data;
            }
            // Notifying the list redraws it for both the append and the replace paths.
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView titleView;
            TextView tipView;
        }

    }
}
