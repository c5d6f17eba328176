/*
 * Hosts the four-tab home screen: a ViewPager of four fragments whose bottom tabs are kept in step
 * through onPageSelected. The views are built only once a role is known in app.action. Without
 * one, LauncherActivity runs first, and its result either builds the views or finishes this
 * activity. The second page holds modelFragment for "fm" and workFragment otherwise, and it is
 * swapped in place when the role toggles. Fragments report back through the listener interfaces
 * this class implements. Location fixes are reverse-geocoded, saved to shared preferences, shown
 * on the map and uploaded when a user is logged in.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.TabPagerAdapter;
import com.peltalor.modelbean.base.BaseFragmentActivity;
import com.peltalor.modelbean.main.MainFragment;
import com.peltalor.modelbean.main.MapFragment;
import com.peltalor.modelbean.main.ModelListFragment;
import com.peltalor.modelbean.main.MyselfFragment;
import com.peltalor.modelbean.main.WorkFragment;
import com.peltalor.modelbean.util.PhotoPickListener;
import com.peltalor.modelbean.util.ResponseCallback;

import java.io.IOException;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 主界面：首页、模特或工作（随身份 "fm"/"fw" 切换）、地图、我的 四个标签页。
 * 没有身份时先打开 LauncherActivity 选择身份。
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, ResponseCallback, PhotoPickListener, LocationListener {

    /** LauncherActivity 选择身份 */
    static final int REQUEST_ROLE = 6;

    ModelBeanApplication app;
    ViewPager viewPager;
    TabPagerAdapter adapter;
    View newMessageIcon;
    View[] tabs;
    /**
     * The last page that was allowed to show. onPageSelected moves back here when "my" page is
     * refused to a guest.
     */
    int currentPage = 0;
    boolean loggedIn;
    MainFragment informationFragment;
    ModelListFragment modelFragment;
    WorkFragment workFragment;
    MapFragment mapFragment;
    MyselfFragment myselfFragment;
    MainReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ModelBeanApplication.instance;
        loggedIn = app.getUserBean() != null;
        setContentView(R.layout.activity_main);
        // The config fetch starts whether or not a role is known yet, so it also runs while
        // LauncherActivity is open.
        new ConfigFetchThread(this).start();
        // Every field that initViews sets stays null until a role exists, which is why onDestroy
        // checks adapter first.
        if (app.action == null) {
            startActivityForResult(new Intent(this, LauncherActivity.class), REQUEST_ROLE);
        } else {
            initViews();
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.main_view);
        newMessageIcon = findViewById(R.id.main_item_four).findViewById(R.id.myself_message_new);
        tabs = new View[]{findViewById(R.id.main_item_one), findViewById(R.id.main_item_two),
                findViewById(R.id.main_item_three), findViewById(R.id.main_item_four)};
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        informationFragment = new MainFragment();
        informationFragment.setListener(this);
        modelFragment = new ModelListFragment();
        workFragment = new WorkFragment();
        mapFragment = new MapFragment();
        mapFragment.setLocationCallback(this);
        myselfFragment = new MyselfFragment();
        myselfFragment.setListener(this);
        // The second slot is chosen from the role at build time. onSuccess swaps it later through
        // replaceFragment(1, ...).
        adapter = new TabPagerAdapter(getSupportFragmentManager(), new Fragment[]{informationFragment,
                "fm".equals(app.action) ? modelFragment : workFragment, mapFragment, myselfFragment});
        // A limit of 3 keeps all four pages alive, so switching tabs does not recreate the
        // fragments or the map.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        updateRoleTab();
        // Marks tab 0 as selected at start, because the ViewPager does not report its first page.
        onPageSelected(0);

        // The receiver is registered only here, so it exists only when initViews ran, which
        // matches the unregister guarded by adapter in onDestroy.
        receiver = new MainReceiver(this);
        IntentFilter filter = new IntentFilter("peltalor.modelbean.user.update");
        filter.addAction("peltalor.modelbean.activity_conversation.update");
        filter.addAction("rongimeventinit");
        registerReceiver(receiver, filter);
        updateUnreadBadge();
    }

    /**
     * The same preferences file MapActivity reads "lat" and "lng" from, named after the app.
     */
    private SharedPreferences prefs() {
        return getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
    }

    /** 第二页的图标和名称随身份变化 */
    private void updateRoleTab() {
        boolean findModel = "fm".equals(app.action);
        ((ImageView) findViewById(R.id.main_item_)).setImageResource(findModel ? R.drawable.model_icon : R.drawable.work_icon);
        ((TextView) findViewById(R.id.main_item_text_)).setText(findModel ? R.string.main_item_model : R.string.main_item_work);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ROLE) {
            if (resultCode == RESULT_OK) {
                // The launcher returns the chosen role as the action of its result intent. It is
                // saved under "action" before the views are built from it.
                app.action = data.getAction();
                prefs().edit().putString("action", app.action).commit();
                initViews();
            } else {
                // Leaving the launcher without a choice closes the app screen, since no tabs can
                // be built without a role.
                finish();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request 1 is the login started from "my" tab. A successful login opens that tab.
            viewPager.setCurrentItem(3, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_item_one:
            viewPager.setCurrentItem(0, false);
            break;
        case R.id.main_item_two:
            viewPager.setCurrentItem(1, false);
            break;
        case R.id.main_item_three:
            viewPager.setCurrentItem(2, false);
            break;
        case R.id.main_item_four:
            // Guests are sent to login instead of page 3, the same rule onPageSelected applies to
            // swipes.
            if (app.getUserBean() == null) {
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
            } else {
                viewPager.setCurrentItem(3, false);
            }
            break;
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // 地图页先以上次保存的位置为中心
        if (fragment == mapFragment) {
            mapFragment.setCenter(null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 未登录时滑到“我的”页，退回原页并打开登录
        if (position == 3 && app.getUserBean() == null) {
            // Jumps back to the last allowed page without animation. This selects that page again,
            // which redraws the tabs for it.
            viewPager.setCurrentItem(currentPage, false);
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
            return;
        }
        currentPage = position;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // The map fragment gets the first chance to use back, and a true result means it closed
        // something.
        if (mapFragment != null && mapFragment.dismissCluster()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is set only by initViews. When the user left the launcher without a role, none
        // of these objects exist.
        if (adapter != null) {
            modelFragment.cancelTasks();
            workFragment.release();
            mapFragment.release();
            unregisterReceiver(receiver);
        }
    }

    /**
     * 切换身份（首页与“我的”页的切换按钮）：立即改变 app.action，调用方随后会读取它
     */
    @Override
    public void onSuccess(String content) {
        // Flips between the two roles: "fm" becomes "fw", and any other value becomes "fm". The
        // new value is stored under the same key as the first choice.
        app.action = "fm".equals(app.action) ? "fw" : "fm";
        prefs().edit().putString("action", app.action).commit();
        // The page is replaced before the tab and the other fragments refresh, so they all read
        // the new role together.
        adapter.replaceFragment(1, "fm".equals(app.action) ? modelFragment : workFragment);
        updateRoleTab();
        informationFragment.loadData();
        myselfFragment.updateRoleView();
        myselfFragment.updateCounts();
    }

    /**
     * 首页标签导航："WK" 清除技能筛选后进入第二页，其他标签为技能代码，按技能筛选后进入第二页
     */
    @Override
    public void onFailure(String tag) {
        // With "WK", type is null, and findSkillPosition(null) supplies the two positions passed
        // on with the cleared filter.
        String type = "WK".equals(tag) ? null : tag;
        // position[0] and position[1] go unchanged to whichever second-page fragment matches the
        // current role.
        int[] position = app.findSkillPosition(type);
        if ("fm".equals(app.action)) {
            modelFragment.applyFilter(type, position[0], position[1]);
        } else {
            workFragment.setWorkTypeAndIndex(type, position[0], position[1]);
        }
        viewPager.setCurrentItem(1, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 地图页的定位按钮：请求一次定位
     */
    @Override
    public void locate() {
        // getBestProvider with true considers only enabled providers. It returns null when none is
        // enabled, and then no fix is requested.
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider != null) {
            // A null looper delivers the single fix to onLocationChanged on this, the calling
            // thread.
            manager.requestSingleUpdate(provider, this, null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        String lat = String.valueOf(location.getLatitude());
        String lng = String.valueOf(location.getLongitude());
        // These stay null when geocoding fails or finds nothing, yet the coordinates are still
        // saved, centred and uploaded.
        String address = null, road = null, city = null;
        try {
            List<Address> found = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && found.size() > 0) {
                address = found.get(0).getAddressLine(0);
                road = found.get(0).getThoroughfare();
                city = found.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // lat and lng are stored as decimal strings, the form MapActivity parses back with
        // Double.parseDouble.
        prefs().edit().putString("lat", lat).putString("lng", lng)
                .putString("address", address).putString("road", road).commit();
        mapFragment.setCenter(new LatLng(location.getLatitude(), location.getLongitude()));
        // The home page's city changes only when the geocoder named one.
        if (city != null) {
            informationFragment.setCity(city);
        }
        uploadLocation(lat, lng);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    void uploadLocation(String lat, String lng) {
        // Uploads only for a logged-in user and only when both coordinates are present.
        if (lat != null && lng != null && app.getUserBean() != null) {
            new LocationSendThread(this, lat, lng).start();
        }
    }

    /**
     * 系统消息数显示在“我的消息”，单聊与群聊数显示在“会话”，有未读时底部“我的”标签显示红点
     */
    void updateUnreadBadge() {
        int messages = 0;
        int conversations = 0;
        // Both counts stay 0 while the conversation flag is off or the client does not exist,
        // which hides every badge.
        if (app.getConversationUpdate() && RongIM.getInstance().getRongIMClient() != null) {
            messages = RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.SYSTEM);
            conversations = RongIM.getInstance().getRongIMClient().getUnreadCount(
                    Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
        }
        myselfFragment.setMessageBadge(messages);
        myselfFragment.setConversationBadge(conversations);
        // For example, 2 system messages and 0 chats give 2, so the red dot on "my" tab shows.
        newMessageIcon.setVisibility(messages + conversations > 0 ? View.VISIBLE : View.GONE);
    }
}
