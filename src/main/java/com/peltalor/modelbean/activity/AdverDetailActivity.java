/*
 * Shows one detail item (register, news, work or vote) that AdverDetailLoadThread loads off the
 * main thread. showDetail builds a ListView whose header holds the title, type and time. For votes
 * it appends rows that pair votes two by two to the paragraph list; for registers it adds a name
 * and phone form as a footer. The vote dialog is built once on the first showVoteDialog call and
 * then reused, with each call refilling its name, tags and a center-cropped, rounded photo.
 * submitRegister and submitVote show a shared loading dialog and start RegisterThread2 or
 * VoteThread. onDestroy recycles the images of the visible rows and detaches the adapter.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.AdverAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdverDetailActivity extends BaseActivity implements View.OnClickListener {
		
	/**
	 * Pixel value of the lager_space dimension, set when the vote dialog is first built and used
	 * to shrink the photo height.
	 */
	int lagerSpace;
	ListView listView;
	AdverAdapter paragraphAdapter;
	/**
	 * Taken from the "id" extra in onCreate.
	 */
	String adId;
	Dialog voteDialog, loadingDialog;
	ImageView voteHead;
	TextView voteName;
	View voteInfoContent;
	EditText nameInput, phoneInput;
	
	ModelBeanApplication app;
	
	/**
	 * Fixed when the vote dialog is first built and used as the crop target for every vote photo.
	 * Both stay 0 until then.
	 */
	int voteDialogWidth = 0, voteDialogHeight = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adver_detail);
		
		Intent intent = getIntent();
		adId = intent.getStringExtra("id");
		
		findViewById(R.id.adver_back).setOnClickListener(this);
		
		loadDetail();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		voteDialog = null;
		loadingDialog = null;
		
		// paragraphAdapter is set only after showDetail has assigned listView, so a non-null
		// adapter means listView is usable here.
		if (paragraphAdapter != null) {
			// getChildCount covers only the row views currently attached, so recycleImages runs
			// just on those rows.
			int itemCount = listView.getChildCount();
			if (itemCount > 0) {
				for (int i = 0; i < itemCount; i++) {
					paragraphAdapter.recycleImages(listView.getChildAt(i));
				}
			}
			listView.setAdapter(null);
		}
		
		System.gc();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.adver_back:
				finish();
				break;
		}
	}
	
	private void loadDetail() {
		new AdverDetailLoadThread(this).start();
	}
	
	
	final void showDetail(NewBean newBean) {
		// listView is assigned only here, so onDestroy and the list logic depend on showDetail
		// having run.
		listView = (ListView) findViewById(R.id.list_view);
		
		View footer = new View(this);
        // This empty footer is added first, so for registers it sits above the form footer.
        listView.addFooterView(footer);
		
		Resources resources = getResources();
		int leftPadding = resources.getDimensionPixelOffset(R.dimen.lager_space);
		
		TextView titleView = (TextView) findViewById(R.id.adver_title);
		
		String type = newBean.getType();
		
    	int screenWidth = ((ModelBeanApplication) getApplication()).getScreenWidth(this);
    	
    	// The paragraph list is extended in place: vote rows are appended after the paragraphs,
    	// and the adapter shows both.
    	List<HashMap<String,Object>> list = newBean.getParagraph();

		// type must be non-null. An unknown type adds no header and keeps the layout's default
		// title.
		if (type.equals("REGISTER")) {
			titleView.setText(R.string.register_title);
			
			View header = createHeader(resources, getString(R.string.type_REGISTER), newBean, leftPadding);
			listView.addHeaderView(header);
			listView.addFooterView(createRegisterForm(resources, leftPadding));
		}
		else if (type.equals("NEWS")) {
			titleView.setText(R.string.new_title);
			
			View header = createHeader(resources, getString(R.string.type_NEWS), newBean, leftPadding);
			listView.addHeaderView(header);
		}
		else if (type.equals("WORK")) {
			titleView.setText(R.string.main_item_work);
			
			View header = createHeader(resources, getString(R.string.type_WORK), newBean, leftPadding);
			listView.addHeaderView(header);
		}
		else if (type.equals("VOTE")) {
			titleView.setText(R.string.vote_title);
			
			View header = createHeader(resources, getString(R.string.type_VOTE), newBean, leftPadding);
			listView.addHeaderView(header);
			
			// Votes are shown two per row
			ArrayList<HashMap<String, Object>> votes = newBean.getVoteModel();
			if (votes != null) {
				int count = votes.size();
				HashMap<String, Object> registerVote;
				// Rounds up so an odd count gets a last half row. For example, 5 votes give
				// ceil(2.5) = 3 rows, and the third row holds only vote 4, with no "_2" keys.
				final int cellCount = (int) Math.ceil(count / (double) 2);
				for (int i = 0; i < cellCount; i++) {
					registerVote = new HashMap<String, Object>();
					HashMap<String, Object> vote1 = votes.get(i * 2);
					// Each vote's uid, photo, count and vid are copied under "_1" or "_2" suffixed
					// keys, one pair of key sets per row.
					registerVote.put("uid_1", vote1.get("uid"));
					registerVote.put("cover_1", vote1.get("photo"));
					registerVote.put("count_1", vote1.get("count"));
					registerVote.put("vid_1", vote1.get("vid"));
					
					int index = i * 2 + 1;
					if (index < count) {
						HashMap<String, Object> vote2 = votes.get(i * 2 + 1);
						registerVote.put("uid_2", vote2.get("uid"));
						registerVote.put("cover_2", vote2.get("photo"));
						registerVote.put("count_2", vote2.get("count"));
						registerVote.put("vid_2", vote2.get("vid"));
					}
					list.add(registerVote);
				}
			}
		}
		
		paragraphAdapter = new AdverAdapter(list, this, screenWidth);
		
		listView.setAdapter(paragraphAdapter);
	}
	
	/**
	 * The first call builds the dialog and sizes it. Every call then stores uid in voteName's tag,
	 * stores countView under the vote_count_1 key, puts the bean on the info view and redraws the
	 * photo.
	 */
	public void showVoteDialog(String uid, UserBean bean, Drawable drawable, TextView countView) {
		
		if (voteDialog == null) {
			lagerSpace = getResources().getDimensionPixelOffset(R.dimen.lager_space);
			AdverDetailClickListener clickListener = new AdverDetailClickListener(this);
			voteDialog = new Dialog(this, R.style.loading_dialog);
			View content = LayoutInflater.from(this).inflate(R.layout.dialog_vote, null);
			voteDialog.setContentView(content);
			
			voteDialog.setOnDismissListener(new AdDetailDismissListener(this));
			
			voteHead = (ImageView) content.findViewById(R.id.vote_dialog_head);
			
			voteName = (TextView) content.findViewById(R.id.vote_dialog_name);
			
			voteInfoContent = content.findViewById(R.id.vote_info_content);
			voteInfoContent.setOnClickListener(new AdverItemClickListener(this));
			
			content.findViewById(R.id.vote_dialog_btn).setOnClickListener(clickListener);
			content.findViewById(R.id.vote_dialog_cancel).setOnClickListener(clickListener);
			
			ModelBeanApplication application = (ModelBeanApplication) getApplication();
			int screenWidth = application.getScreenWidth(this);
			
			Window window = voteDialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// The width is 280/320 of the screen and the height 33/28 of that width. On a 720 px
			// screen this gives 630 × 742 (742.5 truncated). With lagerSpace at 20 px the crop
			// height would be 742 − 160 = 582.
			layoutParams.width = (int) (screenWidth * 280 / 320f);
			layoutParams.height = (int) (33 * layoutParams.width / 28f);
			
			voteDialogWidth = layoutParams.width;
			voteDialogHeight = layoutParams.height - lagerSpace * 8;
			
			window.setAttributes(layoutParams);
			
			View divider = content.findViewById(R.id.vote_dialog_shadow);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
			// The shadow height scales as 232 px per 720 px of screen width.
			params.height = (int) (232 * screenWidth / 720f);
			divider.setLayoutParams(params);
			
			voteHead.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
			        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		}
		voteName.setTag(uid);
		voteName.setTag(R.id.vote_count_1, countView);
		voteName.setText(bean.getName());
		voteInfoContent.setTag(bean);
		// The drawable must be of the cast type or the cast throws. The bitmap from its b() call
		// is cropped to the stored dialog size with a corner radius of 0.8 × lager_space.
		voteHead.setImageBitmap(cropRoundBitmap(((com.b.a.d.d.a.m) drawable).b(), voteDialogWidth, voteDialogHeight, getResources().getDimension(R.dimen.lager_space) * 0.8f));
		
		voteDialog.show();
	}
	
	// Center-crops the source to the target aspect ratio, scales it and rounds its corners
	private static Bitmap cropRoundBitmap(Bitmap source, int width, int height, float round) {
		
		Bitmap tempBitmap;
		float baseRate = (float) width / height;
		float currentRate = (float) source.getWidth() / source.getHeight();
		int offset;
		// The target is relatively wider, so the full width is kept and the height is cut. For
		// example, a 630 × 582 target (rate ≈ 1.082) from a 400 × 600 source keeps 400 × 369,
		// starting at y = 115.
		if (baseRate > currentRate) {
			offset = (int) (source.getWidth() / baseRate);
			tempBitmap = Bitmap.createBitmap(source, 0, (source.getHeight() - offset) / 2, source.getWidth(), offset);
			tempBitmap = Bitmap.createScaledBitmap(tempBitmap, width, height, true);
		} else {
			// The target is relatively taller or equal, so the full height is kept and a width of
			// height × baseRate, centered horizontally, is taken.
			offset = (int) (source.getHeight() * baseRate);
			tempBitmap = Bitmap.createBitmap(source, (source.getWidth() - offset) / 2, 0, offset, source.getHeight());
			tempBitmap = Bitmap.createScaledBitmap(tempBitmap, width, height, true);
		}
		
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        canvas.drawARGB(0, 0, 0, 0);
        // The rounded rectangle acts as an opaque mask on a transparent canvas.
        canvas.drawRoundRect(rectF, round, round, paint);

        // SRC_IN keeps the photo's pixels only where the mask was drawn, so the corners outside
        // the rounding stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(tempBitmap, rect, rect, paint);

        return output;
    }
	
	private void showLoading() {
		// Created once and reused by both submit paths; touching outside the dialog does not close
		// it.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.loading_view);
		}
		loadingDialog.show();
	}
	
	/**
	 * Builds a vertical header: a centered title, then one row with a type badge, a clock icon
	 * sized 1.5 × leftPadding, and the creation time.
	 */
	private ViewGroup createHeader(Resources resources, String type, NewBean newBean, int leftPadding) {
		
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
		
		TextView titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(resources.getColor(R.color.detail_title));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = leftPadding;
		layoutParams.rightMargin = leftPadding;
		layoutParams.topMargin = leftPadding;
		titleView.setLayoutParams(layoutParams);
		
		header.addView(titleView);
		
		LinearLayout singleLineLayout = new LinearLayout(this);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = leftPadding / 2;
		layoutParams.leftMargin = leftPadding;
		layoutParams.rightMargin = leftPadding;
		singleLineLayout.setLayoutParams(layoutParams);
		singleLineLayout.setOrientation(LinearLayout.HORIZONTAL);
		singleLineLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView typeView = new TextView(this);
		typeView.setBackgroundResource(R.drawable.corner_button);
		typeView.setTextColor(Color.WHITE);
		typeView.setTextSize(12);
		typeView.setPadding(10, 4, 10, 4);
		typeView.setGravity(Gravity.CENTER);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		typeView.setLayoutParams(layoutParams);
		singleLineLayout.addView(typeView);
		
		ImageView timeIcon = new ImageView(this);
		
		layoutParams = new LinearLayout.LayoutParams((int) (1.5f * leftPadding), (int) (1.5f * leftPadding));
		layoutParams.leftMargin = leftPadding;
		timeIcon.setImageResource(R.drawable.detail_time_icon);
		timeIcon.setLayoutParams(layoutParams);
		singleLineLayout.addView(timeIcon);
		
		TextView timeView = new TextView(this);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (0.6f * leftPadding);
		timeView.setTextSize(12);
		timeView.setLayoutParams(layoutParams);
		timeView.setTextColor(resources.getColor(R.color.detail_gray_text));
		singleLineLayout.addView(timeView);
		
		header.addView(singleLineLayout);
		
		typeView.setText(type);
		titleView.setText(newBean.getTitle());
		timeView.setText(newBean.getCreateTime());
		
		return header;
	}
	
	/**
	 * Builds a form laid out as divider, name row, divider, phone row, divider and button. Each
	 * EditText has weight 1, so it fills the row after its label. The inputs are kept in fields
	 * for submitRegister.
	 */
	private LinearLayout createRegisterForm(Resources resources, int leftPadding) {
				
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0, 0, 0, 10);
		
		View divider = new View(this);
        divider.setBackgroundColor(resources.getColor(R.color.division_line_color));
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.leftMargin = leftPadding;
        dividerLayoutParams.rightMargin = leftPadding;
        dividerLayoutParams.topMargin = leftPadding;
        dividerLayoutParams.bottomMargin = leftPadding / 2;
        divider.setLayoutParams(dividerLayoutParams);
        
        layout.addView(divider);
		
		LinearLayout firstLine = new LinearLayout(this);
		firstLine.setGravity(Gravity.CENTER_VERTICAL);
		firstLine.setOrientation(LinearLayout.HORIZONTAL);
		firstLine.setPadding(leftPadding, leftPadding, leftPadding, leftPadding);
		
		LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		
		TextView tvView = new TextView(this);
		tvView.setText(R.string.adv_register_name);
		tvView.setTextSize(15);
		tvView.setTextColor(resources.getColor(R.color.detail_title));
		
		firstLine.addView(tvView);
		
		nameInput = new EditText(this);
		nameInput.setHint(R.string.adv_register_name_hint);
		nameInput.setLayoutParams(tvLayoutParams);
		nameInput.setTextSize(15);
		nameInput.setSingleLine(true);
		nameInput.setBackgroundDrawable(null);
		nameInput.setPadding(0, 0, 0, 0);
		nameInput.setHintTextColor(resources.getColor(R.color.detail_gray_text));
		nameInput.setGravity(Gravity.RIGHT);
		nameInput.setTextColor(resources.getColor(R.color.detail_title));
		
		firstLine.addView(nameInput);
		
		layout.addView(firstLine);
		
		divider = new View(this);
        divider.setBackgroundColor(resources.getColor(R.color.division_line_color));
        dividerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.leftMargin = leftPadding;
        dividerLayoutParams.rightMargin = leftPadding;
        dividerLayoutParams.topMargin = leftPadding / 2;
        dividerLayoutParams.bottomMargin = leftPadding / 2;
        divider.setLayoutParams(dividerLayoutParams);
        
        layout.addView(divider);
        
        LinearLayout secondLine = new LinearLayout(this);
        secondLine.setGravity(Gravity.CENTER_VERTICAL);
        secondLine.setOrientation(LinearLayout.HORIZONTAL);
        secondLine.setPadding(leftPadding, leftPadding, leftPadding, leftPadding);
        
        LinearLayout.LayoutParams phoneLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        
        TextView tvView2 = new TextView(this);
        tvView2.setText(R.string.adv_register_phone);
        tvView2.setTextSize(15);
		tvView2.setTextColor(resources.getColor(R.color.detail_title));
        
        secondLine.addView(tvView2);
        
        phoneInput = new EditText(this);
		phoneInput.setHint(R.string.adv_register_phone_hint);
		phoneInput.setLayoutParams(phoneLayoutParams);
		phoneInput.setTextSize(15);
		// The listener takes no sign but allows a decimal point, so the phone field accepts digits
		// and '.'.
		DigitsKeyListener digitsKeyListener = new DigitsKeyListener(false,true);
		phoneInput.setKeyListener(digitsKeyListener);
		phoneInput.setBackgroundDrawable(null);
		phoneInput.setPadding(0, 0, 0, 0);
		phoneInput.setHintTextColor(resources.getColor(R.color.detail_gray_text));
		phoneInput.setGravity(Gravity.RIGHT);
		phoneInput.setTextColor(resources.getColor(R.color.detail_title));
		phoneInput.setSingleLine(true);
		
		secondLine.addView(phoneInput);
        
        layout.addView(secondLine);
        
        divider = new View(this);
        divider.setBackgroundColor(resources.getColor(R.color.division_line_color));
        dividerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.leftMargin = leftPadding;
        dividerLayoutParams.rightMargin = leftPadding;
        dividerLayoutParams.topMargin = leftPadding / 2;
        dividerLayoutParams.bottomMargin = leftPadding / 2;
        divider.setLayoutParams(dividerLayoutParams);
        
        layout.addView(divider);
        
        TextView btnView = new TextView(this);
        btnView.setGravity(Gravity.CENTER);
        btnView.setBackgroundResource(R.drawable.main_theme_btn);
        btnView.setTextColor(Color.WHITE);
        btnView.setTextSize(16);
        btnView.setText(R.string.adv_register);
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (3.5f * leftPadding));
        btnLayoutParams.leftMargin = leftPadding;
        btnLayoutParams.rightMargin = leftPadding;
        btnLayoutParams.topMargin = leftPadding;
        btnView.setLayoutParams(btnLayoutParams);
        btnView.setOnClickListener(new AdverDetailClickListener2(this));
		layout.addView(btnView);

        return layout;
	}
	
	final void submitRegister() {
		// The inputs are trimmed first. An empty name, or a phone shorter than 7 characters, shows
		// the matching hint as a toast and returns without starting a thread.
		String name = nameInput.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, getString(R.string.adv_register_name_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String phone = phoneInput.getText().toString().trim();
		if (phone.length() < 7) {
			Toast.makeText(this, getString(R.string.adv_register_phone_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		showLoading();
		
		new RegisterThread2(this, phone, name).start();
	}
	
	final void submitVote() {
		// Unlike registration, there is no input check here: the loading dialog is shown and
		// VoteThread starts straight away.
		showLoading();
		new VoteThread(this).start();
	}

}
