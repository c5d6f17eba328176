/*
 * Form that publishes a new work posting or, when a serializable "work" extra is present, edits
 * that posting. Gender, price unit and interview choices are each tracked as the currently
 * selected view and switched in onClick. Type, time and address come from SkillSelectActivity,
 * CalendarActivity and LocationActivity under request codes 3, 2 and 1, with their values kept as
 * text plus view tags. submitWork reads those tags and the edit texts, validates them in order,
 * then shows a loading dialog and starts WorkPublishThread. The back key and back button go
 * through a give-up dialog, and the last type code is kept in shared preferences to prefill new
 * postings.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.SkillBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.util.AppUtils;

public class WorkPublishActivity extends BaseActivity implements View.OnClickListener {
	ModelBeanApplication app;
	/**
	 * Coordinates are kept as strings; they come from a location result or from an edited posting,
	 * and stay null when not set.
	 */
	String latitude;
	String longitude;
	/**
	 * priceUnitView, genderView and interviewView each hold the selected view of their choice
	 * group; onClick moves the selected state from the old view to the clicked one.
	 */
	View priceUnitView;
	View genderView;
	View interviewView;
	View expendContent;
	View endLine;
	View expendIcon;
	TextView typeText;
	TextView addressText;
	TextView unitText;
	TextView quantityTip;
	TextView timeText;
	TextView expendText;
	EditText numberEdit;
	EditText priceEdit;
	EditText quantityEdit;
	EditText detailEdit;
	EditText heightFromEdit;
	EditText heightToEdit;
	/**
	 * A non-null work means edit mode; it also picks the give-up dialog's wording.
	 */
	WorkBean work;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_publish);
		app = (ModelBeanApplication) getApplication();
		// finish() only schedules closing, so the rest of onCreate still runs for a user who is
		// not logged in.
		if(app.getUserBean() == null || app.getUserBean().getId() == null){//检查是否登录
			Toast.makeText(this, getString(R.string.login_after_operate), Toast.LENGTH_SHORT).show();
			finish();
		}
		typeText = (TextView) findViewById(R.id.work_publish_type);
		typeText.setOnClickListener(this);
		
		// Defaults are no gender preference, price per day and no interview; fillWorkData may
		// change them afterwards through performClick.
		genderView = findViewById(R.id.work_publish_gender_none);
		genderView.setSelected(true);
		genderView.setOnClickListener(this);
		findViewById(R.id.work_publish_gender_women).setOnClickListener(this);
		findViewById(R.id.work_publish_gender_man).setOnClickListener(this);
		
		priceUnitView = findViewById(R.id.work_publish_price_day);
		priceUnitView.setOnClickListener(this);
		priceUnitView.setSelected(true);
		findViewById(R.id.work_publish_price_hour).setOnClickListener(this);
		findViewById(R.id.work_publish_price_piece).setOnClickListener(this);
		
		interviewView = findViewById(R.id.work_publish_interview_no);
		interviewView.setOnClickListener(this);
		interviewView.setSelected(true);
		findViewById(R.id.work_publish_interview_yes).setOnClickListener(this);
		
		addressText = (TextView) findViewById(R.id.work_publish_address);
		addressText.setOnClickListener(this);
		
		findViewById(R.id.work_publish_back).setOnClickListener(this);
		quantityTip = (TextView) findViewById(R.id.work_publish_long_tip);
		unitText = (TextView) findViewById(R.id.work_publish_long_unit);
		// These texts match the per-day unit selected by default, the same texts the day branch of
		// onClick sets.
		quantityTip.setText(R.string.work_publish_quantity_time);
		unitText.setText(R.string.uint_day2);
		
		numberEdit = (EditText) findViewById(R.id.work_publish_number);
		numberEdit.setSelectAllOnFocus(true);
		timeText = (TextView) findViewById(R.id.work_publish_time);
		timeText.setOnClickListener(this);
		priceEdit = (EditText) findViewById(R.id.work_publish_price);
		priceEdit.setSelectAllOnFocus(true);
		quantityEdit = (EditText) findViewById(R.id.work_publish_long);
		quantityEdit.setSelectAllOnFocus(true);
		detailEdit = (EditText) findViewById(R.id.work_publish_detail);
		detailEdit.setSelectAllOnFocus(true);
		heightFromEdit = (EditText) findViewById(R.id.work_publish_height_from);
		heightFromEdit.setSelectAllOnFocus(true);
		heightToEdit = (EditText) findViewById(R.id.work_publish_height_to);
		heightToEdit.setSelectAllOnFocus(true);
		expendText = (TextView) findViewById(R.id.work_publish_expend);
		expendText.setOnClickListener(this);
		expendIcon = findViewById(R.id.work_publish_expend_icon);
		expendContent = findViewById(R.id.work_publish_select_content);
		endLine = findViewById(R.id.work_publish_end_line);
		
		TextView publish = (TextView) findViewById(R.id.work_publish);
		publish.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.work_publish_title);
		Intent intent = getIntent();
		if(intent.getSerializableExtra("work") != null){//如果此对象有值，则为编辑工作，否则为发布工作
			publish.setText(R.string.work_edit_comfirm);
			work = (WorkBean) intent.getSerializableExtra("work");
			fillWorkData();
			title.setText(R.string.work_edit_title);
		}else{
			// A new posting is prefilled with the last published type code, but only when
			// findSkill knows it and its label is non-empty; the tag holds the code that
			// submitWork requires.
			String lastSkill = getLastWorkType();
			if(!TextUtils.isEmpty(lastSkill)){
				String type = null;
				SkillBean skill = app.findSkill(lastSkill);
				if(skill != null){
					type = skill.label;
				}
				if(!TextUtils.isEmpty(type)){
					typeText.setText(type);
					typeText.setTag(lastSkill);
					((TextView)findViewById(R.id.work_publish_skill_price)).setText(String.format(getString(R.string.work_detail_2_skill_tip), skill.price));
				}
			}
			publish.setText(R.string.work_publish_comfirm);
			title.setText(R.string.work_publish_title);
			work = null;
		}
	}
	/**
	 * Copies the edited posting into the form. Choices are set with performClick so they go
	 * through onClick and keep the selection fields and unit texts in step; e.g. unit "HOUR"
	 * clicks the hour button, which sets the hour unit text. A gender other than FEMALE or MALE
	 * keeps "none", and a unit other than PIECE or HOUR keeps per day.
	 */
	private void fillWorkData() {
		String type = work.getWorkType();
		typeText.setTag(type);
		SkillBean skill = app.findSkill(type);
		if(skill != null){
			typeText.setText(skill.label);
		}
		numberEdit.setText(String.valueOf(work.getPplCount()));
		
		if(skill != null){
			((TextView)findViewById(R.id.work_publish_skill_price)).setText(String.format(getString(R.string.work_detail_2_skill_tip), skill.price));
		}
		String gender = work.getGender();
		if(gender != null){
			if(gender.equals("FEMALE")){
				findViewById(R.id.work_publish_gender_women).performClick();
			}else if(gender.equals("MALE")){
				findViewById(R.id.work_publish_gender_man).performClick();
			}
		}
		timeText.setText(work.getStartTime());
		// The stored times pass through AppUtils.stripTimeSuffix before becoming the tag that
		// CalendarActivity receives and submitWork sends.
		String[] time = work.getTimes();
		if(time != null){
			int len = time.length;
			String[] newTime = new String[len];
			for (int i = 0; i < len; i++) {
				newTime[i] = AppUtils.stripTimeSuffix(time[i]);
			}
			timeText.setTag(newTime);
		}
		priceEdit.setText(String.valueOf(work.getPriceFrom()));
		quantityEdit.setText(String.valueOf(work.getQuantity()));
		
		String unit = work.getPriceUnit();
		// The posting is assumed to carry a price unit, since it is compared without a null check.
		if(unit.equals("PIECE")){
			findViewById(R.id.work_publish_price_piece).performClick();
		}else if(unit.equals("HOUR")){
			findViewById(R.id.work_publish_price_hour).performClick();
		}
		detailEdit.setText(work.getIntroduction());
		if(work.isInterview()){
			findViewById(R.id.work_publish_interview_yes).performClick();
		}
		heightFromEdit.setText(work.getHfrom());
		heightToEdit.setText(work.getHto());
		addressText.setText(work.getAddress());
		
		// A coordinate of zero or below counts as unset, e.g. latitude 0.0 leaves latitude null.
		latitude = work.getLatitude() > 0 ? String.valueOf(work.getLatitude()) : null;
		longitude = work.getLongitude() > 0 ? String.valueOf(work.getLongitude()) : null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored unless they come back RESULT_OK with data; request code 1 is
		// location, 2 is time and 3 is skill, matching the onClick launches.
		if(resultCode == RESULT_OK && data != null){
			String address;
			String[] time;
			switch (requestCode) {
				case 1:{
					address = data.getStringExtra("address");
					latitude = data.getStringExtra("lat");
					longitude = data.getStringExtra("lng");
					addressText.setText(address);
					break;
				}
				case 2:{
					time = data.getStringArrayExtra("time");
					// The text shows dates merged by AppUtils.mergeDates, while the tag keeps the
					// raw array for resubmission and for reopening the calendar.
					timeText.setText(AppUtils.mergeDates(time));
					timeText.setTag(time);
					break;
				}
				case 3:{
					String label = data.getStringExtra("label");
					String code = data.getStringExtra("code");
					String price = data.getStringExtra("price");
					typeText.setText(label);
					// The label is only shown; the code in the tag is what submitWork checks and
					// what later selections overwrite.
					typeText.setTag(code);
					((TextView)findViewById(R.id.work_publish_skill_price)).setText(String.format(getString(R.string.work_detail_2_skill_tip), price));
					break;
				}
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key press opens the give-up dialog and is not passed to the base class, so the
		// activity closes only through the dialog's confirm button.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			showGiveUpDialog();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.work_publish_back:{
				showGiveUpDialog();
				break;
			}
			case R.id.work_publish:{
				submitWork();
				break;
			}
			case R.id.work_publish_type:{
				Intent intent = new Intent(this, SkillSelectActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 3);
				break;
			}
			case R.id.work_publish_time:{
				Intent intent = new Intent(this, CalendarActivity.class);
				if(timeText.getTag() != null){
					intent.putExtra("time",(String[]) timeText.getTag());
				}
				startActivityForResult(intent, 2);
				break;
			}
			case R.id.work_publish_address:{
				// The address view takes focus before LocationActivity opens, pulling it away from
				// any edit text.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				Intent intent = new Intent(this, LocationActivity.class);
				startActivityForResult(intent,1);
				break;
			}
			case R.id.work_publish_price_day:{
				// A repeat click on the selected unit keeps it selected; the quantity label and
				// unit text are reset either way.
				if(priceUnitView != v){
					priceUnitView.setSelected(false);
					priceUnitView = v;
					priceUnitView.setSelected(true);
				}
				quantityTip.setText(R.string.work_publish_quantity_time);
				unitText.setText(R.string.uint_day2);
				break;
			}
			case R.id.work_publish_price_hour:{
				if(priceUnitView != v){
					priceUnitView.setSelected(false);
					priceUnitView = v;
					priceUnitView.setSelected(true);
				}
				quantityTip.setText(R.string.work_publish_quantity_time);
				unitText.setText(R.string.uint_hour2);
				break;
			}
			case R.id.work_publish_price_piece:{
				if(priceUnitView != v){
					priceUnitView.setSelected(false);
					priceUnitView = v;
					priceUnitView.setSelected(true);
				}
				quantityTip.setText(R.string.work_publish_quantity_count);
				unitText.setText(R.string.uint_piece2);
				break;
			}
			case R.id.work_publish_expend:{
				// The selected state of expendText is the expand flag; the end line is re-anchored
				// below whichever of the toggle or the content is now the last visible element.
				if(expendText.isSelected()){
					expendText.setSelected(false);
					expendIcon.setSelected(false);
					expendText.setText(R.string.work_public_2_expend);
					expendContent.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) endLine.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, expendText.getId());
				}else{
					expendText.setSelected(true);
					expendIcon.setSelected(true);
					expendText.setText(R.string.work_public_2_collect);
					expendContent.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) endLine.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, expendContent.getId());
				}
				break;
			}
			case R.id.work_publish_interview_no:
			case R.id.work_publish_interview_yes:{
				if(interviewView != v){
					interviewView.setSelected(false);
					interviewView = v;
					interviewView.setSelected(true);
				}
				break;
			}
			case R.id.work_publish_gender_none:
			case R.id.work_publish_gender_women:
			case R.id.work_publish_gender_man:{
				if(genderView != v){
					genderView.setSelected(false);
					genderView = v;
					genderView.setSelected(true);
				}
				break;
			}
			// tip_cancel and tip_comfirm belong to the give-up dialog, whose buttons share this
			// listener.
			case R.id.tip_cancel:{
				tipDialog.dismiss();
				break;
			}
			case R.id.tip_comfirm:{
				tipDialog.dismiss();
				finish();
				break;
			}
		}
	}
	/**
	 * Checks run in order and stop at the first failure with its toast: type, time, address,
	 * count, price, quantity, detail, then heights. Price is parsed as an int, so "0" is refused.
	 * The height range is checked only when both ends are filled, e.g. 175 to 165 is refused.
	 */
	private void submitWork(){
		if(typeText.getTag() == null){
			Toast.makeText(this, getString(R.string.work_detail_2_type_tip),Toast.LENGTH_SHORT).show();
			return;
		}
		String[] time = (String[]) timeText.getTag();
		if(time == null || time.length == 0){
			Toast.makeText(this, getString(R.string.work_publish_time_endtime_hint),Toast.LENGTH_SHORT).show();
			return;
		}
		String address = addressText.getText().toString().trim();
		if(address.length() == 0){
			Toast.makeText(this, getString(R.string.work_publish_address_hing),Toast.LENGTH_SHORT).show();
			return;
		}
		String count = numberEdit.getText().toString().trim();
		if(count.length() == 0){
			Toast.makeText(this, getString(R.string.work_publish_number_hing),Toast.LENGTH_SHORT).show();
			return;
		}
		String price = priceEdit.getText().toString().trim();
		if(price.length() == 0 || Integer.parseInt(price) == 0){
			Toast.makeText(this,getString(R.string.work_publish_price_hint2),Toast.LENGTH_SHORT).show();
			return;
		}
		String quantity = quantityEdit.getText().toString().trim();
		if(quantity.length() == 0){
			Toast.makeText(this, getString(R.string.work_publish_quantity_hint2),Toast.LENGTH_SHORT).show();
			return;
		}
		String detail = detailEdit.getText().toString().trim();
		if(detail.length() == 0){
			Toast.makeText(this, getString(R.string.work_publish_detail_hing),Toast.LENGTH_SHORT).show();
			return;
		}
		String heightFrom = heightFromEdit.getText().toString().trim();
		String heightTo = heightToEdit.getText().toString().trim();
		if(heightFrom.length() > 0 && heightTo.length() > 0){
			if(Integer.parseInt(heightFrom) > Integer.parseInt(heightTo)){
				Toast.makeText(this, getString(R.string.work_publish_height_hing),Toast.LENGTH_SHORT).show();
				return;
			}
		}
		showLoading();
		new WorkPublishThread(this,address,detail,count,price,quantity,heightFrom,heightTo,time).start();
	}
	
	/**
	 * Writes under the same preferences file (named after app_name) and key that getLastWorkType
	 * reads; commit() writes synchronously.
	 */
	final void saveLastWorkType(String code){
		SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		preferences.edit().putString("last_publish_work_type", code).commit();
	}
	private String getLastWorkType(){
		SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		return preferences.getString("last_publish_work_type", "");
	}
	Dialog loadingDialog;
	private void showLoading(){
		// The loading dialog is built once and reused across submits.
		if(loadingDialog == null){
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.loading_view);
		}
		loadingDialog.show();
	}
	Dialog tipDialog;
	private void showGiveUpDialog(){
		// The dialog is built on first use, so its summary reflects work as set in onCreate.
		if(tipDialog == null){
			tipDialog = new Dialog(this, R.style.loading_dialog);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
			((TextView)dialogView.findViewById(R.id.tip_title)).setText(R.string.dialog_tip);
			TextView summary = (TextView) dialogView.findViewById(R.id.tip_summary);
			if(work != null){
				summary.setText(R.string.work_giveup_edit_tip);
			}else{
				summary.setText(R.string.work_giveup_tip);
			}
			tipDialog.setContentView(dialogView);
			dialogView.findViewById(R.id.tip_cancel).setOnClickListener(this);
			TextView commit = (TextView) dialogView.findViewById(R.id.tip_comfirm);
			commit.setText(R.string.btn_sure);
			commit.setOnClickListener(this);
			View btnContent = dialogView.findViewById(R.id.tip_btn_content);
			int screenWidth = ((ModelBeanApplication)getApplication()).getScreenWidth(this);
			Window dialogWindow = tipDialog.getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			// Sizes scale from a 640-wide design: the button row is 89 units and the dialog 540
			// units wide, e.g. a 1080 px screen gives scale 1.6875, a 150 px row and a 911 px
			// dialog.
			float scale = ((float)screenWidth)/640;
			btnContent.getLayoutParams().height = (int) (scale*89);
			params.width = (int) (scale*(640-100));
			dialogWindow.setAttributes(params);
		}
		tipDialog.show();
	}
}
