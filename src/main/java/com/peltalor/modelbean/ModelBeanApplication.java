/*
 * Sets up the application state shared by every screen, and turns incoming chat messages into
 * notifications. On startup, onCreate writes a default config JSON into the preferences file named
 * after the app_name resource if none is stored yet. It then restores the saved user, token and
 * action, starts RongIM in the main and push processes, and connects when the user has a dgtoken.
 * getStyleMap and getSkillMap parse that stored config on first use and cache the result, and
 * findSkill and findSkillPosition search the cached skill map. saveUser is the single place that
 * swaps the logged-in user: it connects to or logs out of RongIM and broadcasts a user update.
 */
package com.peltalor.modelbean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.peltalor.modelbean.activity.ConversationActivity;
import com.peltalor.modelbean.activity.MyselfMessageActivity;
import com.peltalor.modelbean.bean.SkillBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.StarBitmapCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The running instance is published through a static field, and the icon sizes are static as well,
 * so other classes read them without a Context.
 */
public class ModelBeanApplication extends Application {

	/**
	 * Assigned in onCreate, so after the application has started this holds the object the system
	 * created.
	 */
	public static ModelBeanApplication instance = null;
	public static String withdrawTip = "";
	public static int withdrawalsLeft = -1;

	/**
	 * Every notification uses this one id, so a new message replaces the previous notification
	 * instead of stacking a new one.
	 */
	private final int notificationId = 10010;

	/**
	 * These sizes are scaled to the screen width against a 320-pixel baseline and are refreshed
	 * each time initDimensions or updateScreenSize runs.
	 */
	public static int largeSize = 0;
	public static int mediumSize = 0;
	public static int smallSize = 0;

	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Parsed from the "user" preference in onCreate and replaced only through saveUser; null means
	 * no one is logged in.
	 */
	private UserBean user = null;
	private String pendingPayload;
	public String token = null;
	public String action;

	private NotificationManager notificationManager;
	/**
	 * Built lazily from element 1 of the stored config and then kept, so later config writes are
	 * not seen until the process restarts.
	 */
	private TreeMap<String, String> styleMap = null;
	/**
	 * Built lazily from element 4 of the stored config; the LinkedHashMap keeps groups in JSON
	 * order, which findSkillPosition relies on for its group index.
	 */
	private LinkedHashMap<String, ArrayList<SkillBean>> skillMap = null;
	/**
	 * Id of the group conversation currently shown; the message listener skips the notification
	 * for messages from this group.
	 */
	private String currentGroupId;

	/**
	 * onCreate assigns instance, so once the application is running this returns that object.
	 */
	public static ModelBeanApplication getInstance() {
		if (instance == null) {
			instance = new ModelBeanApplication();
		}
		return instance;
	}

	/**
	 * Set to true when a conversation update is signalled; saveUser checks it on logout to decide
	 * whether to log out of RongIM.
	 */
	private boolean conversationUpdate = false;
	/**
	 * Guards initShareSdk so ShareSDK.initSDK runs at most once per process.
	 */
	private boolean shareSdkInited = false;
	private boolean pushEnabled = false;

	/**
	 * The order matters here: dimensions and preferences are loaded first, IM listeners are
	 * registered, and only then is a connection attempted with the restored user.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initDimensions();
		// All persisted values (config, user, token, action) share this private preferences file
		// named by the app_name string resource.
		SharedPreferences setting = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		// The default config is written only when the key is absent, so a config stored later is
		// never overwritten on restart.
		if (!setting.contains("config")) {
			SharedPreferences.Editor editor = setting.edit();
			editor.putString("config", "[[{\"A2\":\"\u4e2a\u62a4\u5316\u5986\",\"A1\":\"\u65f6\u88c5\u62cd\u6444\",\"A4\":\"\u6570\u7801\u4ea7\u54c1\",\"A3\":\"\u73e0\u5b9d\u914d\u9970\",\"A6\":\"\u5a5a\u7eb1\u6837\u7247\",\"A5\":\"\u6c7d\u8f66\u5e7f\u544a\",\"A8\":\"\u6e38\u620f\u52a8\u6f2b\",\"A7\":\"\u5185\u8863\u62cd\u6444\",\"A9\":\"\u5bb6\u5c45\u7528\u54c1\",\"A99\":\"\u5176\u4ed6\u4ea7\u54c1\",\"A0\":\"\u65f6\u5c1a\u4eba\u50cf\"},{\"B5\":\"\u7535\u89c6\u5267\",\"B4\":\"\u5a31\u4e50\u8282\u76ee\",\"B3\":\"\u7535\u5f71\u62cd\u6444\",\"B2\":\"MV\u62cd\u6444\",\"B0\":\"\u89c6\u9891\u5e7f\u544a\",\"B1\":\"\u5fae\u7535\u5f71\u62cd\u6444\",\"B99\":\"\u5176\u4ed6\u6f14\u51fa\"},{\"C0\":\"\u8f66\u5c55\",\"C1\":\"\u52a8\u6f2b\u6e38\u620f\",\"C2\":\"\u793c\u4eea\u6a21\u7279\",\"C4\":\"\u5546\u573a\u6f14\u51fa\",\"C99\":\"\u5176\u4ed6\u6d3b\u52a8\",\"C3\":\"\u53d1\u578b\u79c0\",\"C5\":\"T\u53f0\u8d70\u79c0\"}],{\"D\":\"\u6c14\u8d28\",\"E\":\"\u65e5\u97e9\",\"F\":\"\u590d\u53e4\",\"G\":\"\u6e05\u7eaf\",\"A\":\"\u6027\u611f\",\"B\":\"\u751c\u7f8e\",\"C\":\"\u8fd0\u52a8\",\"H\":\"\u8857\u5934\",\"I\":\"\u53ef\u7231\"},{\"B5\":\"\u95e8\u7403\",\"A2\":\"\u5f71\u89c6\",\"D\":\"\u5176\u5b83\",\"B4\":\"\u7fbd\u6bdb\u7403\",\"A1\":\"\u5e73\u9762\",\"B3\":\"\u53f0\u7403\",\"A4\":\"\u4e3b\u6301\",\"B2\":\"\u7f51\u7403\",\"A3\":\"\u6d3b\u52a8\",\"C4\":\"\u6b4c\u5267\u9274\u8d4f\",\"C3\":\"\u827a\u672f\u5c55\",\"A5\":\"\u821e\u8e48\",\"A\":\"\u4e13\u4e1a\",\"B\":\"\u4f53\u80b2\",\"C\":\"\u6587\u827a\",\"D2\":\"\u6587\u79d8\",\"D3\":\"\u54c1\u9152\",\"C0\":\"\u5168\u90e8\",\"D0\":\"\u5168\u90e8\",\"C1\":\"\u4ea4\u8c0a\u821e\",\"D1\":\"\u8bed\u8a00\",\"C2\":\"\u5668\u4e50\u6f14\u594f\",\"B0\":\"\u5168\u90e8\",\"B1\":\"\u9ad8\u5c14\u592b\",\"A0\":\"\u5168\u90e8\"},[\"http:\\/\\/203.0.113.1\\/view\\/app\\/agreement-app.html\",\"http:\\/\\/203.0.113.1\\/view\\/app\\/function.html\",\"http:\\/\\/203.0.113.1\\/view\\/app\\/help.html\",\"http:\\/\\/203.0.113.1\\/mdlc\\/user\\/vc?action=viewln&uid=\",\"http:\\/\\/203.0.113.1\\/mdlc\\/work\\/vw?wid=\",\"http:\\/\\/203.0.113.1\\/view\\/app\\/deposite.html\"],[{\"kw\":null,\"id\":\"56179c10f459c50157fc018f\",\"valid\":true,\"price\":0,\"level\":\"1\",\"label\":\"\u4e13\u4e1a\",\"childSkill\":[{\"kw\":null,\"id\":\"56186d8ef459c50738dade82\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u5168\u90e8\",\"childSkill\":null,\"pcode\":\"A\",\"code\":\"A0\",\"url\":null},{\"kw\":null,\"id\":\"556c84b2f459c50333bce1f3\",\"valid\":true,\"price\":200,\"level\":\"2\",\"label\":\"\u5e73\u9762\",\"childSkill\":null,\"pcode\":\"A\",\"code\":\"A1\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/grap.png\"},{\"kw\":null,\"id\":\"556c84bdf459c50333bce1f4\",\"valid\":true,\"price\":200,\"level\":\"2\",\"label\":\"\u5f71\u89c6\",\"childSkill\":null,\"pcode\":\"A\",\"code\":\"A2\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/video.png\"},{\"kw\":null,\"id\":\"5609f6bff459c5476c340ac4\",\"valid\":true,\"price\":100,\"level\":\"2\",\"label\":\"\u6d3b\u52a8\",\"childSkill\":null,\"pcode\":\"A\",\"code\":\"A3\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/activity.png\"},{\"kw\":null,\"id\":\"5641c7eef459c5675eda4fb3\",\"valid\":true,\"price\":100,\"level\":\"2\",\"label\":\"\u4e3b\u6301\",\"childSkill\":null,\"pcode\":\"A\",\"code\":\"A4\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/activity.png\"},{\"kw\":null,\"id\":\"5641c7fbf459c5675eda4fb4\",\"valid\":true,\"price\":100,\"level\":\"2\",\"label\":\"\u821e\u8e48\",\"childSkill\":null,\"pcode\":\"A\",\"code\":\"A5\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/activity.png\"}],\"pcode\":null,\"code\":\"A\",\"url\":null},{\"kw\":null,\"id\":\"56179c77f459c50157fc0190\",\"valid\":true,\"price\":0,\"level\":\"1\",\"label\":\"\u4f53\u80b2\",\"childSkill\":[{\"kw\":null,\"id\":\"56186da0f459c50738dade83\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u5168\u90e8\",\"childSkill\":null,\"pcode\":\"B\",\"code\":\"B0\",\"url\":null},{\"kw\":null,\"id\":\"5609f6d9f459c5476c340ac5\",\"valid\":true,\"price\":100,\"level\":\"2\",\"label\":\"\u9ad8\u5c14\u592b\",\"childSkill\":null,\"pcode\":\"B\",\"code\":\"B1\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/ten.png\"},{\"kw\":null,\"id\":\"5609f6e9f459c5476c340ac6\",\"valid\":true,\"price\":200,\"level\":\"2\",\"label\":\"\u7f51\u7403\",\"childSkill\":null,\"pcode\":\"B\",\"code\":\"B2\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/golf.png\"},{\"kw\":null,\"id\":\"5609f6f8f459c5476c340ac7\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u53f0\u7403\",\"childSkill\":null,\"pcode\":\"B\",\"code\":\"B3\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/bill.png\"},{\"kw\":null,\"id\":\"5618ee0ef459c50e96897e52\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u7fbd\u6bdb\u7403\",\"childSkill\":null,\"pcode\":\"B\",\"code\":\"B4\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/bill.png\"},{\"kw\":null,\"id\":\"5618ee1ef459c50e96897e53\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u95e8\u7403\",\"childSkill\":null,\"pcode\":\"B\",\"code\":\"B5\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/bill.png\"}],\"pcode\":null,\"code\":\"B\",\"url\":null},{\"kw\":null,\"id\":\"56179ceaf459c50157fc0191\",\"valid\":true,\"price\":0,\"level\":\"1\",\"label\":\"\u6587\u827a\",\"childSkill\":[{\"kw\":null,\"id\":\"56186daff459c50738dade84\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u5168\u90e8\",\"childSkill\":null,\"pcode\":\"C\",\"code\":\"C0\",\"url\":null},{\"kw\":null,\"id\":\"5609f70df459c5476c340ac8\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u4ea4\u8c0a\u821e\",\"childSkill\":null,\"pcode\":\"C\",\"code\":\"C1\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/dance.png\"},{\"kw\":null,\"id\":\"5609f744f459c5476c340ac9\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u5668\u4e50\u6f14\u594f\",\"childSkill\":null,\"pcode\":\"C\",\"code\":\"C2\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/music.png\"},{\"kw\":null,\"id\":\"56616dd1f459c50f2e1b497f\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u827a\u672f\u5c55\",\"childSkill\":null,\"pcode\":\"C\",\"code\":\"C3\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/music.png\"},{\"kw\":null,\"id\":\"56616ddef459c50f2e1b4980\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u6b4c\u5267\u9274\u8d4f\",\"childSkill\":null,\"pcode\":\"C\",\"code\":\"C4\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/music.png\"}],\"pcode\":null,\"code\":\"C\",\"url\":null},{\"kw\":null,\"id\":\"56179cfaf459c50157fc0192\",\"valid\":true,\"price\":0,\"level\":\"1\",\"label\":\"\u5176\u5b83\",\"childSkill\":[{\"kw\":null,\"id\":\"56186dbcf459c50738dade85\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u5168\u90e8\",\"childSkill\":null,\"pcode\":\"D\",\"code\":\"D0\",\"url\":null},{\"kw\":null,\"id\":\"5609f768f459c5476c340aca\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u8bed\u8a00\",\"childSkill\":null,\"pcode\":\"D\",\"code\":\"D1\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/sec.png\"},{\"kw\":null,\"id\":\"5609f7a4f459c5476c340acb\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u6587\u79d8\",\"childSkill\":null,\"pcode\":\"D\",\"code\":\"D2\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/lan.png\"},{\"kw\":null,\"id\":\"56616e0ef459c50f2e1b4982\",\"valid\":true,\"price\":0,\"level\":\"2\",\"label\":\"\u54c1\u9152\",\"childSkill\":null,\"pcode\":\"D\",\"code\":\"D3\",\"url\":\"http:\\/\\/203.0.113.1\\/view\\/app\\/images\\/skill\\/sec.png\"}],\"pcode\":null,\"code\":\"D\",\"url\":null}]]");
			editor.commit();
		}

		// When no user was saved, null is passed to the parser; the result stays in user until
		// saveUser replaces it.
		String userString = setting.getString("user", null);
		user = JsonParser.getInstance().parseUserInfo(userString);

		token = setting.getString("token", null);

		action = setting.getString("action", null);

		// Application.onCreate runs once in every process of the app, so IM setup is limited to
		// the main process (whose name equals the package name) and the "io.rong.push" process.
		if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext())) || "io.rong.push".equals(getProcessName(getApplicationContext()))) {

			/**
			 * IMKit SDK调用第一步 必须放在Application的onCreate方法中
			 */
			RongIM.init(this);
			// Chat messages reach NewMessageListener, and push messages reach PushMessageListener,
			// which is given this application.
			RongIM.setOnReceiveMessageListener(new NewMessageListener());
			RongIM.setOnReceivePushMessageListener(new PushMessageListener(this));

		}

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Auto-connects only when a restored user carries a dgtoken; otherwise connecting waits
		// until saveUser gets such a user.
		if (user != null && user.getDgtoken() != null) {
			connectIM();
		}

		BitmapLoader.setCacheDir(AppUtils.getImageCacheDir(this));

	}

	/**
	 * Finds the name of the calling process by matching its pid against the running app processes;
	 * returns null if no entry matches.
	 */
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}

		return null;
	}

	public boolean getConversationUpdate() {
		return conversationUpdate;
	}

	/**
	 * Only a true value sends the conversation update broadcast; false just clears the flag
	 * silently.
	 */
	public void setConversationUpdate(boolean update) {

		if (update) {
			this.sendBroadcast(new Intent("peltalor.modelbean.activity_conversation.update"));
		}

		conversationUpdate = update;
	}

	/**
	 * The flag is set before the call, so repeated calls from several screens initialise ShareSDK
	 * only once.
	 */
	public void initShareSdk() {
		if (!shareSdkInited) {
			shareSdkInited = true;
			ShareSDK.initSDK(this.getApplicationContext());
		}
	}

	/**
	 * Only called when user is non-null, from onCreate and saveUser, which both check user first.
	 */
	private void connectIM() {

		if (user.getDgtoken() == null) {
			Toast.makeText(this, "token null.", Toast.LENGTH_SHORT).show();
			return;
		}

		// The connection is opened only from the main process, even though RongIM is also
		// initialised in the push process.
		if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext())))

			RongIM.connect(user.getDgtoken(), new ConnectionCallback(this));
	}

	/**
	 * With a null or finishing activity it falls back to the application display metrics;
	 * otherwise it reads the activity's display only while the cached width is still zero, which
	 * after onCreate's initDimensions is uncommon.
	 */
	public int getScreenWidth(Activity activity) {

		if (activity == null || activity.isFinishing()) {
			return getScreenWidth();
		}

		if (screenWidth == 0) {
			updateScreenSize(activity);
		}
		return screenWidth;
	}

	/**
	 * Same rules as getScreenWidth(Activity), keyed on the cached height.
	 */
	public int getScreenHeight(Activity activity) {

		if (activity == null || activity.isFinishing()) {
			return getScreenHeight();
		}

		if (screenHeight == 0) {
			updateScreenSize(activity);
		}
		return screenHeight;
	}

	public int scaleFactor = 0;

	/**
	 * Lazily recomputes from the application metrics if nothing is cached yet.
	 */
	public int getScreenWidth() {
		if (screenWidth == 0)
			initDimensions();
		return screenWidth;
	}

	public int getScreenHeight() {
		if (screenHeight == 0)
			initDimensions();
		return screenHeight;
	}

	/**
	 * Scales against a 320-pixel-wide baseline: with a width of 1080 the factor is 3.375, giving a
	 * star size of (int)43.875 = 43, largeSize 219, mediumSize 168 and smallSize 135.
	 */
	public void initDimensions() {
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		float fScreenScale = (float) screenWidth / 320.0f;
		StarBitmapCache.getInstance().setStarSize((int) (13.0f * fScreenScale));
		largeSize = (int) (65.0f * fScreenScale);
		mediumSize = (int) (50.0f * fScreenScale);
		smallSize = (int) (40.0f * fScreenScale);
	}

	public String getPendingPayload() {
		return pendingPayload;
	}

	public void setPendingPayload(String pPayload) {
		pendingPayload = pPayload;
	}

	public void setCurrentGroupId(String pGroupId) {
		currentGroupId = pGroupId;
	}

	/**
	 * Repeats the initDimensions arithmetic, but takes the metrics from the activity's default
	 * display instead of the application resources.
	 */
	private void updateScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		float fScreenScale = (float) screenWidth / 320.0f;

		StarBitmapCache.getInstance().setStarSize((int) (13.0f * fScreenScale));
		largeSize = (int) (65.0f * fScreenScale);
		mediumSize = (int) (50.0f * fScreenScale);
		smallSize = (int) (40.0f * fScreenScale);
	}

	/**
	 * Persists the user JSON and makes pUser the current user; a null pUserString means logout.
	 */
	public void saveUser(UserBean pUser, String pUserString) {
		SharedPreferences setting = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = setting.edit();
		// On logout both the user and the token are removed from preferences and the in-memory
		// token is cleared; on login the stored token is left unchanged.
		if (pUserString == null) {
			editor.remove("user");
			editor.remove("token");
			token = null;
		} else {
			editor.putString("user", pUserString);
		}
		// commit writes synchronously, so the preferences are updated before the IM connection or
		// the broadcast below.
		editor.commit();
		user = pUser;

		// A user with a dgtoken triggers a connect; a null user logs out of RongIM only if the
		// conversation flag was set, and resets that flag so the logout happens once.
		if (user != null && user.getDgtoken() != null) {
			connectIM();
		} else if (user == null && conversationUpdate) {
			conversationUpdate = false;
			RongIM.getInstance().logout();
		}

		// Sent in every case, login or logout, so listeners refresh whatever user state they show.
		this.sendBroadcast(new Intent("peltalor.modelbean.user.update"));
	}

	public UserBean getUserBean() {
		return user;
	}

	/**
	 * Returns a key-sorted map (TreeMap) of style codes to labels, built once and cached.
	 */
	public TreeMap<String, String> getStyleMap() {
		if (styleMap == null) {
			SharedPreferences setting = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
			String configString = setting.getString("config", null);
			// The map is assigned before parsing, so if parsing fails it stays cached, empty or
			// partly filled, and is not retried.
			styleMap = new TreeMap<String, String>();
			JSONArray configArray;
			if (configString != null && configString.length() > 0) {
				try {
					configArray = new JSONArray(configString);
					// Element 1 of the config array is read as a flat object, and each of its keys
					// is copied with its string value.
					JSONObject styleObj = configArray.optJSONObject(1);
					Iterator<?> styleKeys = styleObj.keys();
					String key, value;
					while (styleKeys.hasNext()) {
						key = styleKeys.next().toString();
						value = styleObj.getString(key);
						styleMap.put(key, value);
					}
				} catch (JSONException pException) {
					pException.printStackTrace();
				} catch (Exception pException) {
					pException.printStackTrace();
				}
			} else {
				// Used when the stored config is missing or empty; key[i] is paired with values[i]
				// by position, so the two resource arrays must line up.
				String[] key = getResources().getStringArray(R.array.select_style_key);
				String[] values = getResources().getStringArray(R.array.select_style);
				for (int i = 0, ln = key.length; i < ln; i++) {
					styleMap.put(key[i], values[i]);
				}
			}
		}
		return styleMap;
	}

	/**
	 * Posts a tap-to-open notification with the launcher icon and the default sound under the
	 * shared id, replacing any earlier one.
	 */
	public void showNotification(String pTitle, String pTicker, PendingIntent pContentIntent) {
		Notification notification = new Notification();
		notification.icon = R.mipmap.ic_launcher;
		notification.tickerText = pTicker;
		notification.when = System.currentTimeMillis();

		notification.setLatestEventInfo(this, pTitle, pTicker, pContentIntent);
		notification.number = 1;
		notification.defaults = Notification.DEFAULT_SOUND;
		// FLAG_AUTO_CANCEL removes the notification once the user taps it and pContentIntent
		// fires.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Removes whatever notification is currently posted, since all of them share notificationId.
	 */
	public void cancelNotification() {
		notificationManager.cancel(notificationId);
	}

	/**
	 * Maps each group label from config element 4 to its childSkill entries, keeping only code,
	 * label and price.
	 */
	public LinkedHashMap<String, ArrayList<SkillBean>> getSkillMap() {
		if (skillMap == null) {
			SharedPreferences setting = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
			String configString = setting.getString("config", null);
			JSONArray configArray;
			try {
				configArray = new JSONArray(configString);
				// The map is created only after the config parses, so a parse error on the array
				// leaves skillMap null and the next call tries again.
				JSONArray skillArray = configArray.optJSONArray(4);
				skillMap = new LinkedHashMap<String, ArrayList<SkillBean>>();
				JSONObject groupObj;
				String groupName;
				int ln = skillArray.length();
				for (int i = 0; i < ln; i++) {
					groupObj = skillArray.optJSONObject(i);
					groupName = groupObj.getString("label");
					// Groups whose childSkill is missing, JSON null or empty get no entry, so
					// findSkillPosition's group index counts only groups that have skills.
					if (groupObj.has("childSkill") && !groupObj.isNull("childSkill")) {
						JSONArray skillsObj = groupObj.getJSONArray("childSkill");
						int skillCount = skillsObj.length();
						if (skillCount > 0) {
							ArrayList<SkillBean> skillList = new ArrayList<SkillBean>();
							SkillBean skill = null;
							JSONObject skillObj;
							for (int j = 0; j < skillCount; j++) {
								skillObj = skillsObj.optJSONObject(j);
								skill = new SkillBean();
								skill.code = skillObj.getString("code");
								skill.label = skillObj.getString("label");
								// getString turns numeric prices into text; a JSON price of 200
								// becomes "200".
								skill.price = skillObj.getString("price");
								skillList.add(skill);
							}
							skillMap.put(groupName, skillList);
						}
					}
				}
			} catch (JSONException pException) {
				pException.printStackTrace();
			}
		}
		return skillMap;
	}

	/**
	 * Scans every group; break leaves only the inner loop, so if a code occurs in several groups
	 * the match from the last group is returned, and null if none matches.
	 */
	public SkillBean findSkill(String pCode) {
		LinkedHashMap<String, ArrayList<SkillBean>> skillMap = this.getSkillMap();
		ArrayList<SkillBean> skillList;
		SkillBean skill = null;
		for (Map.Entry<String, ArrayList<SkillBean>> item : skillMap.entrySet()) {
			skillList = item.getValue();
			for (SkillBean eachSkill : skillList) {
				if (eachSkill.code.equals(pCode)) {
					skill = eachSkill;
					break;
				}
			}
		}
		return skill;
	}

	/**
	 * Returns {groupIndex, skillIndex} in map order; the second skill of the first group gives {0,
	 * 1}. When nothing matches, the result is {0, 0}, the same as the first skill of the first
	 * group.
	 */
	public int[] findSkillPosition(String pCode) {
		LinkedHashMap<String, ArrayList<SkillBean>> skillMap = this.getSkillMap();
		ArrayList<SkillBean> skillList;
		int[] position = new int[2];
		int i = 0;
		for (Map.Entry<String, ArrayList<SkillBean>> item : skillMap.entrySet()) {
			int j = 0;
			skillList = item.getValue();
			for (SkillBean skill : skillList) {
				if (skill.code.equals(pCode)) {
					position[0] = i;
					position[1] = j;
					break;
				}
				j++;
			}
			i++;
		}
		return position;
	}

	/**
	 * Turns each incoming RongIM message into a notification plus a conversation update broadcast,
	 * depending on the conversation type.
	 */
	class NewMessageListener implements RongIMClient.OnReceiveMessageListener {
		@Override
		public boolean onReceived(Message message, int left) {

			boolean back = false;

			ConversationType conversationType = message.getConversationType();
			MessageContent content = message.getContent();
			String title = null, describe = null;

			// Text messages show their own content; location, image, voice and rich messages show
			// a fixed resource string; any other content leaves describe null.
			if (content instanceof TextMessage) {
				describe = ((TextMessage) content).getContent();
			} else if (content instanceof LocationMessage) {
				describe = getString(R.string.group_message_location);
			} else if (content instanceof ImageMessage) {
				describe = getString(R.string.group_message_image);
			} else if (content instanceof VoiceMessage) {
				describe = getString(R.string.group_message_voice);
			} else if (content instanceof RichContentMessage) {
				describe = getString(R.string.group_message_rich);
			}

			// System messages open MyselfMessageActivity without a conversation id.
			if (conversationType.ordinal() == ConversationType.SYSTEM.ordinal()) {
				Intent intent = new Intent(ModelBeanApplication.this, MyselfMessageActivity.class);
				PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				title = getString(R.string.push_new_message);
				showNotification(title, describe, pIntent);
				sendBroadcast(new Intent("peltalor.modelbean.activity_conversation.update"));
				back = true;

			} else if (conversationType.ordinal() == ConversationType.GROUP.ordinal()) {

				// no notification for the group that is currently open
				if (currentGroupId == null || !message.getTargetId().equals(currentGroupId)) {

					// Group notifications open ConversationActivity, with the lowercased type name
					// as the action and the group id as the "id" extra.
					Intent intent = new Intent(getBaseContext(), ConversationActivity.class);
					intent.setAction(ConversationType.GROUP.getName().toLowerCase());
					intent.putExtra("id", message.getTargetId());
					PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					title = getString(R.string.push_new_group);
					describe = getString(R.string.group_message) + describe;
					showNotification(title, describe, pIntent);

					sendBroadcast(new Intent("peltalor.modelbean.activity_conversation.update"));
				}
				// The message counts as handled even when the notification was skipped for the
				// open group.
				back = true;
			} else if (conversationType.ordinal() == ConversationType.PRIVATE.ordinal()) {

				// Private messages are always notified, whether or not that conversation is on
				// screen.
				Intent intent = new Intent(getBaseContext(), ConversationActivity.class);
				intent.setAction(ConversationType.PRIVATE.getName().toLowerCase());
				intent.putExtra("id", message.getTargetId());
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per action, and
				// extras are not part of its identity, so a newer private message from another
				// sender replaces the "id" the tap will open.
				PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				title = getString(R.string.push_new_message);
				describe = getString(R.string.private_message) + describe;
				showNotification(title, describe, pIntent);

				sendBroadcast(new Intent("peltalor.modelbean.activity_conversation.update"));
				back = true;
			}

			// True for system, group and private conversations; other conversation types return
			// false.
			return back;
		}
	}

}
