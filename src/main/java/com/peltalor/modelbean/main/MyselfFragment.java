/*
 * Shows the signed-in user's profile page, with head image, name, star score, level, per-role
 * counters and certification state, and sends taps on its rows to other screens. onCreateView
 * inflates and binds the views, and viewsReady then lets badge counts that arrived early be
 * applied. The application's current action picks the role: "fw" selects the personal tags, icons
 * and counts, and any other value selects the company set. CountTask fetches the counters off the
 * main thread into the active role's string array, and updateCounts copies that array into the
 * text views. A role switch snapshots the page as the parent background, reloads data and plays an
 * animation, and clicks are ignored while it runs.
 */
package com.peltalor.modelbean.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ConversationListActivity;
import com.peltalor.modelbean.activity.EditActivity;
import com.peltalor.modelbean.activity.LoginActivity;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.MyselfCollectionActivity;
import com.peltalor.modelbean.activity.MyselfMessageActivity;
import com.peltalor.modelbean.activity.MyselfWorkActivity;
import com.peltalor.modelbean.activity.SettingActivity;
import com.peltalor.modelbean.activity.WalletActivity;
import com.peltalor.modelbean.activity.WebActivity;
import com.peltalor.modelbean.base.BaseFragment;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;
import com.peltalor.modelbean.util.ResponseCallback;
import com.peltalor.modelbean.util.StarBitmapCache;

import io.rong.imkit.RongIM;

public class MyselfFragment extends BaseFragment implements View.OnClickListener{
	
	View rootView;
	ImageView headView;
	/**
	 * Called with the current action when the switch row is tapped, before the page is redrawn for
	 * the role.
	 */
	ResponseCallback listener;
	TextView nameView;
	ImageView starView;
	ImageView levelView;
	ImageView authIcon;
	TextView authText;
	TextView authHint;
	TextView currentAction;
	/**
	 * Placeholder head bitmap sized to the head view width, shown while an image loads and when no
	 * user is signed in.
	 */
	Bitmap defaultHead;
	Animation switchAnimation;
	/**
	 * Set by updateRoleView from the action; it decides which count array, which score and which
	 * row tags are used.
	 */
	boolean personalRole=true;
	//“申请工作”、“待确认”、“已评论”、“已完结”、“钱包”、“我的收藏”的数目
	String[] personalCounts={"0","0","0","0","0","0","0","0"};
	/**
	 * Indices 0 to 5 feed the six counter views and index 7 holds the certification state.
	 * refreshUserInfo resets both arrays in one loop bounded by personalCounts' length, so the two
	 * must keep the same length.
	 */
	String[] companyCounts={"0","0","0","0","0","0","0","0"};
	TextView applyCount;
	TextView comfirmCount;
	TextView commentCount;
	TextView endCount;
	TextView walletCount;
	TextView collectCount;
	TextView applyTitle;
	ImageView applyIcon;
	TextView comfirmTitle;
	ImageView comfirmIcon;
	View applyContent;
	View comfirmContent;
	//是否已经填充控件
	boolean viewsReady=false;
	//切换动画进行中，屏蔽点击
	boolean switching=false;
	View messageNew;
	View conversationNew;
	View conversationCount;
	/**
	 * Badge counts received before the views exist; bindCountViews applies them once viewsReady is
	 * set, but only when they are above zero.
	 */
	int pendingConversationBadge;
	int pendingMessageBadge;
	View topContent;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){		
		// initViews must run first because it inflates rootView. bindCountViews must come before
		// bindClickListeners, which sets listeners on applyContent and comfirmContent found by
		// bindCountViews.
		initViews(getActivity());
		bindCountViews();
		bindClickListeners();
		ModelBeanApplication app = (ModelBeanApplication) ModelBeanApplication.instance;
		// User info is drawn only when someone is signed in; otherwise the views stay as inflated.
		if (app.getUserBean() != null) refreshUserInfo();
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		// Counts are fetched again for the current action each time the page becomes visible.
		if (isVisibleToUser) loadCounts();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	private void openLevelPage(){
		Intent intent= new Intent(getActivity(), WebActivity.class);
		// The base address comes from the modelbean.level system property, with a built-in
		// fallback, and the level page path is appended. The result is passed as the intent
		// action.
		intent.setAction(System.getProperty("modelbean.level", "http://www.app-host.example/") + "view/app/level.html");
		intent.putExtra("title", "");
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v){
		final ModelBeanApplication app = (ModelBeanApplication) ModelBeanApplication.instance;
		// Every tap is ignored while the switch animation runs; SwitchAnimationListener sets and
		// clears this flag.
		if(switching){
			return;
		}
		switch(v.getId()){
		case R.id.main_switch:
			//实现“视角转换停顿”：
			rootView.setDrawingCacheEnabled(true); 
			rootView.buildDrawingCache();
			Bitmap bitmap = rootView.getDrawingCache();
			View parent=(View) rootView.getParent();
			parent.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			// 切换成功
			if(listener!=null){
				// The listener runs before updateRoleView, updateCounts and loadCounts, and those
				// all read the application's action for the role.
				listener.onSuccess(app.action);
			}
			updateRoleView();
			updateCounts();
			// 刷新各项数据
			loadCounts();
			// The animation and its listener are created on the first switch and reused
			// afterwards.
			if(switchAnimation==null){
				switchAnimation= AnimationUtils.loadAnimation(getActivity(), R.anim.myself_fragment_switch);
				switchAnimation.setAnimationListener(new SwitchAnimationListener(this));
			}
			rootView.startAnimation(switchAnimation);
			break;
		case R.id.myself_head:
		case R.id.myself_name:
			openProfile();
			break;
		case R.id.ll_star_level:
			openLevelPage();
			break;
		case R.id.myself_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.myself_message:
			Intent mIntent=new Intent(getActivity(), MyselfMessageActivity.class);
			mIntent.putExtra("type", 0);
			startActivity(mIntent);
			break;
		case R.id.myself_auth_content:
			openAuth();
			break;
		case R.id.myself_apply_content:
		case R.id.myself_comfirm_content:
		case R.id.myself_comment_content:
		case R.id.myself_end_content:
			Intent wIntent=new Intent(getActivity(), MyselfWorkActivity.class);
			// The row's tag selects the list to open. Apply and confirm carry 0 and 1 for the
			// personal role or 4 and 5 for the company role, set in updateRoleView; comment and
			// end carry 2 and 3, set in bindClickListeners.
			wIntent.putExtra("type", (Integer)v.getTag());
			startActivity(wIntent);
			break;
		case R.id.myself_conversation_content:
			// Once a connection has succeeded, ConversationConnectCallback's flag opens the list
			// at once; otherwise the user's chat token is needed to connect first.
			if(app.getConversationUpdate()){
				startActivity(new Intent(getActivity(), ConversationListActivity.class));
			}
			else{
				if(app.getUserBean().getDgtoken()==null){
					Toast.makeText(getActivity(), "token null.", Toast.LENGTH_SHORT).show();
					break;
				}
				// Connects only when the current process name equals the package name, that is, in
				// the app's main process.
				if(getActivity().getApplicationInfo().packageName.equals(ModelBeanApplication.getProcessName(getActivity().getApplicationContext()))){
					RongIM.connect(app.getUserBean().getDgtoken(), new ConversationConnectCallback(this));
				}
			}
			break;
		case R.id.myself_wallet_content:
			startActivity(new Intent(getActivity(), WalletActivity.class));
			break;
		case R.id.myself_collect_content:
			startActivity(new Intent(getActivity(), MyselfCollectionActivity.class));
			break;
		}
	}
	
	private void initViews(Context context){		
		// The sizes below come from a 320-unit-wide layout. For example, a 640-pixel-wide screen
		// gives ratio 2, so the top area becomes 356 pixels high and the head's top margin becomes
		// 88.
		float ratio= ModelBeanApplication.instance.getScreenWidth()/320.0f; //铺满宽度带来的缩放比例
		LayoutInflater li=LayoutInflater.from(context);
		rootView= li.inflate(R.layout.fragment_myself, null);
		topContent = rootView.findViewById(R.id.myself_top_content);
		ViewGroup.LayoutParams topParams = topContent.getLayoutParams();
		topParams.height = (int) (178 * ratio); //原始高度
		
		headView=(ImageView) rootView.findViewById(R.id.myself_head);
		headView.setOnClickListener(this);
		RelativeLayout.LayoutParams headParams=(RelativeLayout.LayoutParams) headView.getLayoutParams();
		headParams.width = headParams.height = ModelBeanApplication.largeSize;
		headParams.topMargin = (int) (44 * ratio);

		nameView=(TextView) rootView.findViewById(R.id.myself_name);
		nameView.setOnClickListener(this);
		starView=(ImageView) rootView.findViewById(R.id.myself_star);
		levelView=(ImageView) rootView.findViewById(R.id.myself_level);
		// The level icon gets the same height as the star images supplied by StarBitmapCache.
		levelView.getLayoutParams().height=StarBitmapCache.getInstance().getStarSize();
		rootView.findViewById(R.id.ll_star_level).setOnClickListener(this);
		// headParams.width was just set to largeSize, so the placeholder matches the head view.
		defaultHead = BitmapLoader.getInstance().getDefaultHead(headParams.width, getActivity().getResources());
	}

	public void loadCounts(){
		try{
			// The action is read when the task starts. doInBackground drops its result if the
			// action has changed by the time the request returns, and a NullPointerException here
			// is only printed.
			new CountTask().execute(ModelBeanApplication.instance.action);
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示/隐藏对话角标
	 */
	public void setConversationBadge(int count){
		// Before bindCountViews runs, the count is only stored. Afterwards, any count above zero
		// shows both the dot and the count view, and zero or less hides both.
		if(!viewsReady){
			pendingConversationBadge=count;
		}
		else if(count>0){
			conversationNew.setVisibility(View.VISIBLE);
			conversationCount.setVisibility(View.VISIBLE);
		}
		else {
			conversationNew.setVisibility(View.GONE);
			conversationCount.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示/隐藏系统消息角标
	 */
	public void setMessageBadge(int count){
		// Before the views are bound, the count is only stored. Afterwards, a count above zero
		// shows the new-message dot and any other value hides it.
		if(!viewsReady){
			pendingMessageBadge=count;
		}
		else if(count>0){
			messageNew.setVisibility(View.VISIBLE);
		}
		else messageNew.setVisibility(View.GONE);
	}
	
	/**
	 * Fragment已初始化时刷新用户信息
	 */
	public void refreshIfReady(){
		// The refresh is skipped until the views are bound, because refreshUserInfo touches them
		// directly.
		if(viewsReady) refreshUserInfo();
	}
	
	private void bindCountViews(){
		applyTitle=(TextView) rootView.findViewById(R.id.myself_apply_title);
		applyIcon=(ImageView) rootView.findViewById(R.id.myself_apply_icon);
		comfirmTitle=(TextView) rootView.findViewById(R.id.myself_comfirm_title);
		comfirmIcon=(ImageView) rootView.findViewById(R.id.myself_comfirm_icon);
		applyContent= rootView.findViewById(R.id.myself_apply_content);
		comfirmContent= rootView.findViewById(R.id.myself_comfirm_content);
		authIcon=(ImageView) rootView.findViewById(R.id.myself_auth_icon);
		authText=(TextView) rootView.findViewById(R.id.myself_auth);
		authHint=(TextView) rootView.findViewById(R.id.myself_auth_hint);
		applyCount=(TextView) rootView.findViewById(R.id.myself_apply_count);
		comfirmCount=(TextView) rootView.findViewById(R.id.myself_comfirm_count);
		commentCount=(TextView) rootView.findViewById(R.id.myself_comment_count);
		endCount=(TextView) rootView.findViewById(R.id.myself_end_count);
		walletCount=(TextView) rootView.findViewById(R.id.myself_wallet_count);
		collectCount=(TextView) rootView.findViewById(R.id.myself_collect_count);
		currentAction=(TextView) rootView.findViewById(R.id.myself_current_action);
		messageNew= rootView.findViewById(R.id.myself_message_new);
		conversationNew= rootView.findViewById(R.id.myself_conversation_new);
		conversationCount=rootView.findViewById(R.id.myself_conversation_count);
		// Set before the pending badges are replayed so the setters take their display branch
		// instead of storing the counts again.
		viewsReady=true;
		if(pendingConversationBadge>0){
			setConversationBadge(pendingConversationBadge);
			pendingConversationBadge=0;
		}
		if(pendingMessageBadge>0){
			setMessageBadge(pendingMessageBadge);
			pendingMessageBadge=0;
		}
		// 已有身份时立即刷新界面
		if (ModelBeanApplication.instance.action != null) {
			updateRoleView();
			updateCounts();
		}
	}
	
	private void bindClickListeners(){
		rootView.findViewById(R.id.myself_auth_content).setOnClickListener(this);
		rootView.findViewById(R.id.myself_message).setOnClickListener(this);
		rootView.findViewById(R.id.myself_setting).setOnClickListener(this);
		rootView.findViewById(R.id.main_switch).setOnClickListener(this);
		rootView.findViewById(R.id.myself_collect_content).setOnClickListener(this);
		rootView.findViewById(R.id.myself_wallet_content).setOnClickListener(this);
		rootView.findViewById(R.id.myself_conversation_content).setOnClickListener(this);
		View commentCon= rootView.findViewById(R.id.myself_comment_content);
		View endCon= rootView.findViewById(R.id.myself_end_content);
		applyContent.setOnClickListener(this);
		comfirmContent.setOnClickListener(this);
		commentCon.setOnClickListener(this);
		// The comment and end rows have fixed tags; the apply and confirm rows get role-dependent
		// tags in updateRoleView.
		commentCon.setTag(2);
		endCon.setOnClickListener(this);
		endCon.setTag(3);		
	}

	public void updateRoleView(){
		// Nothing happens until bindCountViews has run.
		if(!viewsReady) return;
		// Only the action "fw" gives the personal role. Any other value, null included, gives the
		// company role, with tags 4 and 5 on the two rows.
		if("fw".equals(ModelBeanApplication.instance.action)){
			personalRole=true;
			applyContent.setTag(0);
			comfirmContent.setTag(1);
			applyIcon.setImageResource(R.drawable.myself_apply_icon);
			comfirmIcon.setImageResource(R.drawable.myself_comfirm_icon);
			applyTitle.setText(R.string.myself_apply);
			comfirmTitle.setText(R.string.myself_comfirm);
			currentAction.setText(R.string.myself_identity_model);
		}
		else{
			personalRole=false;
			applyContent.setTag(4);
			comfirmContent.setTag(5);
			applyIcon.setImageResource(R.drawable.myself_recruit_icon);
			comfirmIcon.setImageResource(R.drawable.myself_settlement_icon);
			applyTitle.setText(R.string.myself_recruit);
			comfirmTitle.setText(R.string.myself_settlement);
			currentAction.setText(R.string.myself_identity_merchant);
		}

		UserBean user = ModelBeanApplication.instance.getUserBean();
		if(user==null) return;
		// 更新星级
		int score;
		if (personalRole) {
			score=user.getMscore();
		}
		else{
			score=user.getAscore();
		}
		// The score is kept as a tag on the star view so the bitmap is fetched only when the score
		// changes. For example, switching between roles scored 3 and 5 redraws, while refreshing
		// at 3 twice does not.
		if (starView.getTag(R.id.myself_star) == null
				|| (int) starView.getTag(R.id.myself_star) != score) {
			starView.setTag(R.id.myself_star, score);
			starView.setImageBitmap(StarBitmapCache.getInstance()
					.getStarBitmap(score, getResources()));
		}

	}
	
	/**
	 * With no user, every field is cleared and the head and star tags are reset, so the next
	 * user's images load fresh. Both count arrays go back to "0" before updateCounts runs.
	 */
	private void refreshUserInfo(){
		UserBean user=ModelBeanApplication.instance.getUserBean();
		if(user==null){
			headView.setTag(BitmapLoader.tagKey, null);
			headView.setImageBitmap(defaultHead);
			((TextView) rootView.findViewById(R.id.myself_name)).setText(null);
			starView.setTag(R.id.myself_star,null);
			starView.setImageBitmap(null);
			levelView.setImageBitmap(null);
			nameView.setText(null);
			
			int length=personalCounts.length;
			for(int i=0;i<length;++i){
				personalCounts[i]="0";
				companyCounts[i]="0";
			}
			updateCounts();
			return;
		}

		// 更新头像
		String headUrlExt = user.getHead();
		// An empty or missing head path leaves the current image in place.
		if (headUrlExt != null && headUrlExt.length() > 0) {
			String headUrl = AppUtils.buildThumbWidthUrl(headUrlExt, 0);
			// 判断标签是否变化了
			if (headView.getTag(BitmapLoader.tagKey) == null
					|| !headView.getTag(BitmapLoader.tagKey).equals(headUrl)) {				
				// The thumbnail address is kept as the view tag, so a refresh with the same
				// address doesn't start another load.
				headView.setTag(BitmapLoader.tagKey, headUrl);
				BitmapLoader.getInstance().displayImage(headView, headUrl,
						defaultHead, headView.getLayoutParams().width);
			}
		}
		
		// 更新等级
		levelView.setImageResource(user.getLevel());
		// 更新星级
		int score=0;
		if(personalRole){
			score=user.getMscore();
		}
		else{
			score=user.getAscore();
		}
		if(starView.getTag(R.id.myself_star)==null || (int) starView.getTag(R.id.myself_star) !=score){
			starView.setTag(R.id.myself_star,score);
			starView.setImageBitmap(StarBitmapCache.getInstance().getStarBitmap(score,getResources()));
		}
		
		//更新名称
		nameView.setText(user.getName());
	}
	
	/**
	 * Reads the active role's array: indices 0 to 5 go to the counters and index 7 selects the
	 * certification panel. A value that fails to parse leaves cert at 1, so it shows as not
	 * certified. 0 and 1 look the same, 3 hides the panel and shows the icon, and any other number
	 * leaves the panel unchanged. A NullPointerException, such as before the views are bound, is
	 * printed and the rest is skipped.
	 */
	public void updateCounts(){
		try{
			String[] counts;
			if(personalRole){
				counts=personalCounts;
			}
			else{
				counts=companyCounts;
			}
			applyCount.setText(counts[0]);
			comfirmCount.setText(counts[1]);
			commentCount.setText(counts[2]);
			endCount.setText(counts[3]);
			walletCount.setText(counts[4]);
			collectCount.setText(counts[5]);
			
			//根据“cert”字段调整认证状态
			int cert=1;
			try{
				cert=Integer.parseInt(personalRole?personalCounts[7]:companyCounts[7]);
			}
			catch(NumberFormatException e){
			}
			switch(cert){
			case 0:
			case 1: //未认证
				rootView.findViewById(R.id.myself_auth_content).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.myself_auth_icon).setVisibility(View.GONE);				
				authText.setText(R.string.myself_auth_no);
				authHint.setText(R.string.myself_auth_yes_hint);
				break;
			case 2: //认证中
				rootView.findViewById(R.id.myself_auth_content).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.myself_auth_icon).setVisibility(View.GONE);					
				authText.setText(R.string.myself_auth_ing);
				authHint.setText(R.string.myself_auth_ing_hint);
				break;
			case 3: //认证成功
				rootView.findViewById(R.id.myself_auth_content).setVisibility(View.GONE);
				rootView.findViewById(R.id.myself_auth_icon).setVisibility(View.VISIBLE);					
				break;
			case 4: //认证失败
				rootView.findViewById(R.id.myself_auth_content).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.myself_auth_icon).setVisibility(View.GONE);				
				authText.setText(R.string.myself_auth_fail);
				authHint.setText(R.string.myself_auth_fail_hint);
				break;
			}
			
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites the certification value inside the user JSON stored under "user" in the app-named
	 * preferences, using AppUtils.replaceSegment with the key text and a comma delimiter. commit
	 * writes synchronously, and this runs on CountTask's background thread.
	 */
	private void saveCertToPrefs(int cert, String key){
		SharedPreferences sharedPref=getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		String userJson=sharedPref.getString("user", null);
		userJson= AppUtils.replaceSegment(userJson, key, cert, ",");
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("user", userJson);
		editor.commit();
	}

	/**
	 * Fetches the counters for one action on a background thread; onPostExecute then refreshes the
	 * views on the main thread.
	 */
	class CountTask extends AsyncTask<String,Void,ResultBean>{

		@Override
		protected ResultBean doInBackground(String... params){
			// Sends the app token and the action. A success code of 1 fills the array of the role
			// that is active at that moment.
			ResultBean bean= NetworkUtil.requestApi("my/count","token",ModelBeanApplication.instance.token,"action",params[0]);
			if(bean!=null&&bean.getSuccess()==1){
				JsonParser.getInstance().fillStringArray(bean.getData(), personalRole?personalCounts:companyCounts);
				//以“cert”字段为准，可能和缓存不一致
				int cert=1;
				try{
					cert=Integer.parseInt(personalRole?personalCounts[7]:companyCounts[7]);
				}
				catch(NumberFormatException e){
				}
				// A cert of 0 returns null, so onPostExecute skips updateCounts for this fetch.
				if(cert==0) return null;
				else{
					if(ModelBeanApplication.instance.getUserBean()==null){
						return null;
					}
					else{
						// When the server's cert differs from the cached user, the user, index 7
						// of both arrays and the saved preferences are all updated, so both roles
						// show the same state.
						if(ModelBeanApplication.instance.getUserBean().getCert()!=cert){
							ModelBeanApplication.instance.getUserBean().setCert(cert);
							personalCounts[7] = companyCounts[7] = cert + "";
							saveCertToPrefs(cert,"\"cert\":");
						}
					}
				}
			}
			//当前切换后，命令不再有效：
			if(params[0]==null||!params[0].equals(ModelBeanApplication.instance.action)){
				// A reply for an action that is no longer current is dropped, so onPostExecute
				// doesn't refresh the page for the old role.
				bean=null;
			}
			return bean;
		}
		
		@Override
		protected void onPostExecute(ResultBean bean){
			super.onPostExecute(bean);
			// Code 1 refreshes the views. Code 2 means the token has expired: the saved user is
			// cleared and, if the fragment is still attached, the login screen opens for a result
			// with request code 1.
			if(bean!=null) switch(bean.getSuccess()){
			case 1:
				updateCounts();				
				break;
			case 2: //令牌过期
				ModelBeanApplication.instance.saveUser(null, null);
				if(getActivity()!=null){
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					getActivity().startActivityForResult(intent, 1);
				}
				break;
			}
		}
		
	}

	
	/**
	 * A cert of 2 means review is in progress, so only a hint toast is shown. Any other value
	 * opens the auth editor for the user's id.
	 */
	private void openAuth() {
		UserBean user = ModelBeanApplication.instance
				.getUserBean();
		if (user.getCert() != 2) {
			Intent intent = new Intent(getActivity(), EditActivity.class);
			intent.setAction("edit");
			intent.putExtra("id", user.getId());
			intent.putExtra("type", EditActivity.EditType.AUTH);
			getActivity().startActivity(intent);
		}
		else{
			Toast.makeText(getActivity(), getString(R.string.myself_auth_ing_hint), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The personal role opens the model info page with the user id as the intent action. The
	 * company role opens the company editor with the id, name and head.
	 */
	private void openProfile(){
		if(personalRole){
			Intent intent=new Intent(getActivity(), ModelInfoActivity.class);
			intent.setAction(ModelBeanApplication.instance.getUserBean().getId());	
			startActivity(intent);
		}
		else{
			Intent intent=new Intent(getActivity(), EditActivity.class);
			intent.setAction("edit");
			UserBean user = ModelBeanApplication.instance.getUserBean();
			intent.putExtra("id",user.getId());
			intent.putExtra("name",user.getName());
			intent.putExtra("head", user.getHead());
			intent.putExtra("type", EditActivity.EditType.COMPANY);
			startActivity(intent);
		}
	}
	
	/**
	 * Without a listener, tapping the switch only redraws and reloads with the unchanged action.
	 */
	public void setListener(ResponseCallback listener) {
		this.listener = listener;
	}
}
