/*
 * Runs a search screen with a text box and two tabs. Clicking a tab resets pageIndex to 0 and
 * starts a background search thread; a loading dialog shows for the first page. showUsers and
 * showWorks take a page of results, create or update the matching adapter, swap the initial
 * content layout for the list, and toggle the empty view. pageIndex decides whether a page
 * replaces the list and reattaches the adapter, or is appended. fmMode, read from the
 * application's action, sends both tabs and every list click down the people path; otherwise
 * peopleSearch picks which adapter a list click reads.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.WorkAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.StarBitmapCache;

import java.util.ArrayList;

//关键字搜索和模特搜索activity
public class RetrievalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	final int pageSize=10;//页面显示容量
	WorkAdapter workAdapter;//作品列表适配器
	UserAdapter userAdapter;//用户列表适配器
	View emptyView; //无模特时显示
	View clearButton;//清除按钮
	TextView keyTab,peopleTab;//标签按钮
	EditText searchInput;//输入的搜索内容
	boolean loading=false;//加载状态位
	GridView hotGrid;
	RefreshListView listView;
	/**
	 * Zero means the next result replaces the list and reattaches the adapter; any other value
	 * appends. Each tab click resets it to 0.
	 */
	int pageIndex=0;
	boolean fmMode=false,peopleSearch=true;//是否模特APP，是否是模特列表
	/**
	 * Created lazily by showLoading and reused for every later first-page search.
	 */
	Dialog loadingDialog;
	View contentView;//展示内容的布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieval);
		findViewById(R.id.location_back).setOnClickListener(this);
		// The literal is compared first, so a null action gives false instead of throwing.
		fmMode="fm".equals(((ModelBeanApplication)getApplication()).action);
		clearButton=findViewById(R.id.location_clear);
		hotGrid=(GridView) findViewById(R.id.hot_grid);
		clearButton.setOnClickListener(this);
		peopleTab=(TextView) findViewById(R.id.retrieval_people);
		keyTab=(TextView) findViewById(R.id.retrieval_key);
		searchInput=(EditText) findViewById(R.id.location_input);
		emptyView=findViewById(R.id.empty_view);//展示无模特界面
		contentView=findViewById(R.id.retrieval_content);
		listView=(RefreshListView) findViewById(R.id.location_listview);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		findViewById(R.id.retrieval_key).setOnClickListener(this);
		findViewById(R.id.retrieval_people).setOnClickListener(this);
		loadHot();//加载热门关键字
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result from a child started for a result, which is ModelInfoActivity in fm
		// mode, is passed back to this activity's own caller; other result codes change nothing.
		if(resultCode==RESULT_OK)
			setResult(RESULT_OK);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the adapters drops the grid's and the list's references to them and to their
		// row views.
		hotGrid.setAdapter(null);
		listView.setAdapter(null);
		System.gc();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.retrieval_key:
			// peopleSearch is cleared only when there is text. With empty input it keeps its
			// value, and the search method only shows the hint toast.
			if(searchInput.getText().toString().trim().length()>0)
				peopleSearch=false;//设置为false
			pageIndex=0;
			if(fmMode)
				searchPeople(58,searchInput.getText().toString().trim());
			else
				searchKeyword(58,searchInput.getText().toString().trim());
			break;
		case R.id.retrieval_people:
			peopleSearch=true;
			pageIndex=0;
			if(fmMode)
				searchPeople(58,searchInput.getText().toString().trim());
			else
				searchPeople(58,searchInput.getText().toString().trim());
			break;
		case R.id.location_clear:
			searchInput.setText(null);
			break;
		case R.id.location_back:
			finish();
			break;
		// The String tag stored on the clicked view under merchant_title_content is passed as the
		// action to MerchantInfoActivity.
		case R.id.work_detail_head:
			Intent intent=new Intent(this,MerchantInfoActivity.class);
			intent.setAction((String)view.getTag(R.id.merchant_title_content));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header views shift list positions. For example, with index 1, position 1 maps to adapter
		// item 0, and position count+1, the footer, falls outside the range and is ignored.
		int index=listView.getHeaderViewsCount();
		
		// In fm mode a click opens ModelInfoActivity without the empty-view check used below.
		if(fmMode)
		{
			//当存在header头部时，postion需要减去index
			if(position>=index&&position<userAdapter.getCount()+index)
			{
				UserBean user=userAdapter.getUser(position-index);
				Intent intent=new Intent(this,ModelInfoActivity.class);
				intent.setAction(user.getId());
				// Started for a result so that a RESULT_OK from ModelInfoActivity reaches
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
		}else
		{
			if(emptyView.getVisibility()==View.VISIBLE)
				return;
			if(peopleSearch)
			{
				if(position>=index&&position<userAdapter.getCount()+index)
				{
					UserBean user=userAdapter.getUser(position-index);
					Intent intent=new Intent(this,MerchantInfoActivity.class);
					intent.putExtra("search", true);
					intent.setAction(user.getId());
					startActivity(intent);
				}
			}
			else
			{
				if(position>=index&&position<workAdapter.getCount()+index)
				{
					WorkBean work=workAdapter.getWork(position-index);
					Intent intent=new Intent(this,WorkDetailActivity.class);
					intent.setAction(work.getId());
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * The dialog is built once, cannot be dismissed by touching outside it, and is shown again for
	 * each first-page search.
	 */
	private void showLoading()
	{
		if(loadingDialog==null)
		{
			loadingDialog=new Dialog(this,R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.loading_view);
		}
		loadingDialog.show();
	}
	
	/**
	 * 加载热门关键字
	 */
	private void loadHot()
	{
		new LoadKeywordsThread(this).start();
	}
	
	//搜索模特
	void searchPeople(int skill,String input)
	{
		// The caller has already trimmed the input, so whitespace-only text also ends here with
		// only the toast and no thread.
		if(input.length()==0)
		{
			Toast.makeText(this, getString(R.string.retrieval_hint), Toast.LENGTH_SHORT).show();
		}else
		{
			// Pages after the first load without the dialog.
			if(pageIndex==0)//显示加载框
				showLoading();
			new ModelSearchThread(this, input, skill).start();
		}
	}
	
	/**
	 * 搜索关键字
	 * @param keyword
	 */
	final void searchKeyword(int type,String keyword)
	{
		// Same guard as searchPeople: empty keywords start no thread, and only page 0 shows the
		// dialog.
		if(keyword.length()==0)
		{
			Toast.makeText(this, getString(R.string.retrieval_hint), Toast.LENGTH_SHORT).show();
		}else
		{
			if(pageIndex==0)
				showLoading();
			new WorkSearchThread(this, keyword, type).start();
		}
	}
	
	/**
	 * type is stored on the adapter. It picks which score draws the stars and whether the keyword
	 * text line is shown.
	 */
	void showUsers(ArrayList<UserBean> users,int type)
	{
		if(userAdapter==null)//第一次展示加载
		{
			// Whichever adapter is created first calls initListView, so the header, footer,
			// divider and click listener are added only once.
			if(workAdapter==null)
				initListView();
			userAdapter=new UserAdapter(this,users,ModelBeanApplication.mediumSize,type);
		}else//更新已存在的list
		{
			// On page 0 the adapter's list is replaced; on later pages the new rows are appended.
			userAdapter.update(pageIndex==0,users,type);
		}
		
		// The content layout is still visible only before the first result arrives; the list is
		// shown then, and given this adapter on each first page.
		if(contentView.getVisibility()==View.VISIBLE)
		{//将隐藏的listview展现
			contentView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		if(pageIndex==0)
			listView.setAdapter(userAdapter);
		//选择是否隐藏无模特布局界面
		if(users==null||users.isEmpty())
			emptyView.setVisibility(View.VISIBLE);
		else 
			emptyView.setVisibility(View.GONE);
	}
	
	/**
	 * Mirrors showUsers for work results: page 0 builds or replaces the WorkAdapter data and
	 * reattaches it, and later pages go through updateWorks.
	 */
	final void showWorks(ArrayList<WorkBean> works)
	{
		if(workAdapter==null)
		{
			if(userAdapter==null)
				initListView();
			workAdapter=new WorkAdapter(this, works, this);
		}else
		{
			workAdapter.updateWorks(pageIndex==0,works);
		}
		
		if(contentView.getVisibility()==View.VISIBLE)
		{
			contentView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		if(pageIndex==0)
			listView.setAdapter(workAdapter);
		if(works==null||works.isEmpty())
			emptyView.setVisibility(View.VISIBLE);
		else 
			emptyView.setVisibility(View.GONE);
	}
	

	/**
	 * One params object sizes both the blank header and the blank footer to middle_space. Rows are
	 * separated by 1-pixel lines in division_line_color, which are left out next to the header and
	 * footer.
	 */
	private void initListView()//初始化listView列表
	{
		listView.setLoadMoreListener(new RetrievalLoadMoreListener(this));
		View view=new View(this);//listView上方的空白
		int height=getResources().getDimensionPixelOffset(R.dimen.middle_space);
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
		view.setLayoutParams(params);
		View footView=new View(this);
		footView.setLayoutParams(params);
		listView.addFooterView(footView);
		listView.addHeaderView(view);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.division_line_color)));
		listView.setDividerHeight(1);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Keeps a count cached from users, so every change to users must be followed by a recount, as
	 * the constructor and update do.
	 */
	class UserAdapter extends BaseAdapter{
		ArrayList<UserBean> users;
		Context context;
		/**
		 * level is the head size in pixels. It sets the head's width and height, the skill text's
		 * left padding and the target size passed to displayImage.
		 */
		int count,level;
		Resources resources;
		BitmapLoader imageLoader;
		/**
		 * Placeholder head for this size, shown while an image loads and when a user has no head.
		 */
		Bitmap headBitmap;
		LayoutInflater inflater;
		StarBitmapCache starHelper;
		
		public UserAdapter(Context context,ArrayList<UserBean> users,int level,int type) {
			this.context=context;
			this.users=users;
			this.inflater=LayoutInflater.from(context);
			this.level=level;
			this.type=type;
			this.resources=context.getResources();
			count=users==null?0:users.size();
			imageLoader=BitmapLoader.getInstance();
			headBitmap=imageLoader.getDefaultHead(level, resources);
			starHelper=StarBitmapCache.getInstance();
		}
		
		//1-关键字 0-人
		int type=0;
		@Override
		public int getCount() {
			return count;
		}
		
		public UserBean getUser(int position)
		{
			return users.get(position);
		}
		
		@Override
		public Object getItem(int position) {
			return getUser(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; every position returns 0.
			return 0;
		}
		
		class ViewHolder{
			ImageView head,star,level,gender;
			TextView nameText,skillText;
			View authBadge;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null)
			{
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.item_retrieval, null);
				holder.head=(ImageView) convertView.findViewById(R.id.model_head);
				holder.authBadge=convertView.findViewById(R.id.model_auth);
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) holder.head.getLayoutParams();
				// The params object is edited in place before the row is first laid out, so the
				// head becomes level pixels square.
				params.width=level;
				params.height=level;
				holder.nameText=(TextView) convertView.findViewById(R.id.model_info_name);
				holder.level=(ImageView) convertView.findViewById(R.id.model_info_level);
				holder.level.getLayoutParams().height=starHelper.getStarSize();
				holder.star=(ImageView) convertView.findViewById(R.id.model_info_star);
				holder.star.getLayoutParams().height=starHelper.getStarSize();
				holder.gender=(ImageView) convertView.findViewById(R.id.model_info_gender);
				holder.skillText=(TextView) convertView.findViewById(R.id.model_skill);
				// A left padding of level pixels indents the skill text by the head's width; the
				// bottom padding is kept, and top and right become 0.
				holder.skillText.setPadding(level, 0, 0, holder.skillText.getPaddingBottom());
				convertView.setTag(holder);
			}else
			{
				holder=(ViewHolder) convertView.getTag();
			}
			UserBean user=getUser(position);
			String head=user.getHead();
			if(head!=null&&head.length()>0)
			{
				// The suffix is added before the tag comparison, so the tag holds the suffixed
				// string. A recycled row whose tag already matches, as when scrolling back to the
				// same user, skips reloading.
				head+="!w128";//格式化
				if(holder.head.getTag(BitmapLoader.tagKey)==null||!holder.head.getTag(BitmapLoader.tagKey).equals(head))
				{
					holder.head.setTag(BitmapLoader.tagKey, head);
					imageLoader.displayImage(holder.head, head, headBitmap,level);
				}
			}else
			{
				// Clearing the tag makes a later user with a head reload into this recycled view
				// instead of matching a stale value.
				holder.head.setTag(BitmapLoader.tagKey, null);
				holder.head.setImageBitmap(headBitmap);
			}
			
			if(user.getCert()==3)
				holder.authBadge.setVisibility(View.VISIBLE);
			else
				holder.authBadge.setVisibility(View.GONE);
			holder.nameText.setText(user.getName());
			// getLevel is used directly as a drawable resource id.
			holder.level.setImageResource(user.getLevel());
			holder.star.setImageBitmap(starHelper.getStarBitmap(type<2?user.getMscore():user.getAscore(),resources));
			if(type==1)//模特关键词搜索
			{
				holder.skillText.setVisibility(View.VISIBLE);
				// getKw is parsed as HTML, so any markup in it is rendered rather than shown as
				// text.
				holder.skillText.setText(Html.fromHtml(user.getKw()));
			}else
				holder.skillText.setVisibility(View.GONE);
			String gender=user.getGender();
			if(gender!=null)
			{
				// Any non-null gender other than MALE gets the female icon. A null gender clears
				// the image so a recycled row does not keep the previous icon.
				if(gender.equals("MALE"))
					holder.gender.setImageResource(R.drawable.model_male_icon);
				else 
					holder.gender.setImageResource(R.drawable.model_female_icon);
			}else
				holder.gender.setImageBitmap(null);
			return convertView;
		}
		
		/**
		 * When update is true the list is replaced, even by null or an empty list. Otherwise a
		 * non-empty page is appended to the current list with addAll, which changes that list
		 * object, or becomes the list if there is none. A null or empty page then changes nothing.
		 */
		public void update(boolean update,ArrayList<UserBean> list,int type)
		{
			this.type=type;
			if(update)
			{
				users=list;
			}else if(list!=null&&list.size()>0)
			{
				if(users!=null)
					users.addAll(list);
				else
					users=list;
			}
			// For example, 10 cached rows plus a page of 10 gives a count of 20 before the list is
			// told to redraw.
			count=users==null?0:users.size();
			notifyDataSetChanged();
		}
		
	}
	
	
	/**
	 * Hot-keyword grid adapter whose cells are plain TextViews built in code rather than inflated.
	 */
	class KeywordAdapter extends BaseAdapter{
		String[] keywords;
		int count,padding,itemWidth;

		@Override
		public int getCount() {
			return count;
		}
		
		public String getKeyword(int position)
		{
			return keywords[position];
		}
		
		@Override
		public Object getItem(int position) {
			return getKeyword(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public KeywordAdapter(String[] keywords)
		{
			this.keywords=keywords;
			count=keywords==null?0:keywords.length;
			padding=getResources().getDimensionPixelOffset(R.dimen.lager_space);
			// Three columns with four gaps of lager_space. For example, a 1080-pixel screen with
			// 30-pixel spacing gives (1080 - 120) / 3 = 320 pixels per cell.
			itemWidth=(int) ((((ModelBeanApplication)getApplication()).getScreenWidth(RetrievalActivity.this)-4*padding)/3.0f);
			// Doubled only after the width is computed, so cells get twice lager_space as top and
			// bottom padding while the column gaps use the single value.
			padding*=2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if(convertView==null)
			{
				view=new TextView(RetrievalActivity.this);
				view.setTextSize(12);
				view.setTextColor(Color.BLACK);
				view.setBackgroundColor(Color.WHITE);
				view.setGravity(Gravity.CENTER);
				// Width is fixed to itemWidth; the height wraps the text plus the doubled padding.
				AbsListView.LayoutParams params=new AbsListView.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
				view.setPadding(0, padding, 0, padding);
				view.setLayoutParams(params);
			}else
			{
				view=(TextView)convertView;
			}
			view.setText(getKeyword(position));
			return view;
		}
		
	}
}
