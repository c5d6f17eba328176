/*
 * Shows one work item to the merchant who owns it and lets them act on it: change its status,
 * confirm it, delete it, rate its confirmed models, open its group chat, call for help or share
 * it. onCreate wires the fixed buttons and calls loadData, which starts a LoadDetailThread holding
 * this activity. refreshView fills the header once, and on every call it rebuilds the status text,
 * the action buttons chosen by work.getButtonState() and the grids of confirmed, signed and
 * invited models. Delete, confirm, status change and group chat each show the shared loading
 * dialog and then start a worker thread that is given this activity. The three confirmation
 * dialogs share one tip layout, so onClick tells them apart by which one is showing.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.ModelGridAdapter;
import com.peltalor.modelbean.bean.ModelBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.util.ShareHelper;
import com.peltalor.modelbean.util.WorkStatusUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class WorkDetailMerchantActivity extends Activity implements View.OnClickListener {
	
	/**
	 * screenWidth must be read before showTutorial, which scales the tutorial image from it.
	 * loadData only starts a thread, so the tutorial overlay can appear before any work data is
	 * shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_detail_merchant);
		
		findViewById(R.id.work_back).setOnClickListener(this);
		findViewById(R.id.work_call).setOnClickListener(this);
		findViewById(R.id.model_share).setOnClickListener(this);
		
		app = (ModelBeanApplication) getApplication();
		
		screenWidth = app.getScreenWidth(this);
		loadData();
		showTutorial();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the application's active id when this screen goes away.
		app.setActiveId((String)null);
		
		if (confirmAdapter != null) {
			confirmGrid.setAdapter(null);
			confirmGrid = null;
		}
		if (managerAdapter != null) {
			managerGrid.setAdapter(null);
			managerAdapter = null;
		}
		if (inviteAdapter != null) {
			inviteGrid.setAdapter(null);
			inviteAdapter = null;
		}
		// defaultHead is decoded in refreshView and handed to every grid adapter, so it is
		// recycled only after the adapters have been detached from their grids above.
		if (defaultHead != null && !defaultHead.isRecycled()) {
			defaultHead.recycle();
			defaultHead = null;
		}
		
		app = null;
		work= null;
		resources = null;
	}
	
	/**
	 * Any request code counts, not only the 5 used for EvaluateActivity, so every activity started
	 * from here that returns RESULT_OK causes a full reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			loadData();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_back:
			finish();
			break;
		case R.id.work_call:
			showCallDialog();
			break;
		case R.id.model_share:
			ShareHelper.getInstance().share(this, work);
			break;
		case R.id.work_title_content: {
			Intent intent = new Intent(this, WorkDetailActivity.class);
			intent.putExtra("work", work);
			startActivity(intent);
			} break;
		// The call, delete and confirm dialogs inflate the same dialog_tip layout, so their
		// buttons share ids. The first dialog found showing, checked in the order call, delete,
		// confirm, is the one acted on.
		case R.id.tip_cancel:
			if (callDialog != null && callDialog.isShowing()) callDialog.dismiss();
			else if (deleteDialog != null && deleteDialog.isShowing()) deleteDialog.dismiss();
			else if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
			break;
		case R.id.tip_comfirm:
			if (callDialog != null && callDialog.isShowing()) {
				callDialog.dismiss();
				// The number comes from the tag that showCallDialog sets on the summary view each
				// time the dialog opens. ACTION_DIAL only opens the dialer with the number filled
				// in; it does not place the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (String)tipSummaryView.getTag())));
			} else if (deleteDialog != null && deleteDialog.isShowing()) {
				deleteDialog.dismiss();
				deleteWork();
			} else if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
				confirmWork();
			}
			break;
		case R.id.toturial_ok:
			// the tag holds the tutorial step; 3 is the first page, 1 the last
			switch ((Integer)v.getTag()) {
			case 1:
				tutorialImage.setImageBitmap(null);
				((ViewGroup)tutorialView.getParent()).removeView(tutorialView);
				break;
			case 2:
				((TextView)v).setText(R.string.btn_i_know);
				tutorialImage.setImageResource(R.drawable.toturial_work_3);
				v.setTag(1);
				break;
			case 3:
				tutorialImage.setImageResource(R.drawable.toturial_work_2);
				v.setTag(2);
				break;
			default:
				break;
			}
			break;
		case R.id.work_detail_btn2: {
			// openGroupChat runs here only when already connected. Otherwise a connection is started
			// with the current user's token.
			if (app.isRongConnected()) openGroupChat();
			else RongIM.connect(app.getCurrentUser().getRongToken(), new RongConnectCallback(this));
			} break;
		// The tag is set by refreshView for button states 1, 2, 3 and 11. A null tag means no
		// state has tagged the button yet, and the click does nothing.
		case R.id.work_detail_btn:
			if(v.getTag()!=null){
				switch ((Integer)v.getTag()) {
				case 1:
					setStatus(1);
					break;
				case 2:
					setStatus(2);
					break;
				// Rating passes the confirmed models and the work's ids. Request code 5 brings the
				// result back to onActivityResult, which reloads the work after a RESULT_OK.
				case 3: {
					Intent intent = new Intent(this, EvaluateActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("models", work.getConfirmedModels());
					intent.putExtra("workType", work.getWorkType());
					intent.putExtra("title", work.getTitle());
					intent.putExtra("wid", work.getId());
					intent.putExtra("uid", app.getCurrentUser().getUid());
					startActivityForResult(intent, 5);
					} break;
				case 11:
					showConfirmDialog();
				default:
					break;
				}
			}
			break;
		case R.id.work_detail_btn3:
			showDeleteDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Package-visible, like refreshView and openGroupChat, so classes outside this file that
	 * receive this activity can call it.
	 */
	final void loadData() {
		new LoadDetailThread(this).start();
	}
	
	final void refreshView() {
		// resources doubles as a first-call flag. On the first call the views are looked up and
		// the fixed header text is filled in. On later calls all buttons are hidden, so the switch
		// below shows only the buttons for the current state.
		if (resources == null) {
			resources = getResources();
			findViewById(R.id.merchant_content).setVisibility(View.VISIBLE);
			workIcon = (ImageView) findViewById(R.id.work_detail_icon);
			titleView = (TextView) findViewById(R.id.work_detail_title);
			peopleView = (TextView) findViewById(R.id.work_detail_people);
			salaryView = (TextView) findViewById(R.id.work_detail_salary);
			classifyView = (TextView) findViewById(R.id.work_detail_classify);
			locationView = (TextView) findViewById(R.id.work_detail_location);
			timeView = (TextView) findViewById(R.id.work_detail_time);
			statusView = (TextView) findViewById(R.id.work_detail_status);
			primaryButton = (TextView) findViewById(R.id.work_detail_btn);
			primaryButton.setOnClickListener(this);
			secondaryButton = (TextView) findViewById(R.id.work_detail_btn2);
			secondaryButton.setOnClickListener(this);
			tertiaryButton = (TextView) findViewById(R.id.work_detail_btn3);
			tertiaryButton.setOnClickListener(this);
			buttonLine = findViewById(R.id.work_btn_line2);
			buttonContent = findViewById(R.id.work_detail_btn_content);
			
			workIcon.setImageResource(WorkStatusUtil.getWorkTypeIcon(work.getWorkType()));
			titleView.setText(work.getTitle());
			timeView.setText(String.format(getString(R.string.work_time_detail), work.getStartTime(), work.getEndTime()));
			peopleView.setText(String.format(getString(R.string.work_people_number), work.getPeopleNumber()));
			salaryView.setText(work.getSalary());
			classifyView.setText(app.getClassifyName(work.getWorkType(), work.getClassify()));
			locationView.setText(work.getLocation());
		} else {
			buttonContent.setVisibility(View.GONE);
			primaryButton.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.GONE);
			tertiaryButton.setVisibility(View.GONE);
		}
		
		// On the first refresh the status text is still empty, so oldStatus stays null and no
		// result is set. On later refreshes a changed status text sets RESULT_OK with the work id
		// and status for the caller.
		String oldStatus = null;
		if (statusView.getText().toString().length() > 0)
			oldStatus = statusView.getText().toString();
		// The selected flag is set to true before showStatus gets the view. The isSelected() check
		// further down reads whatever showStatus leaves, and that flag decides whether the signed
		// and invited grids appear.
		statusView.setSelected(true);
		WorkStatusUtil.showStatus(statusView, work.getStatus(), resources);
		if (oldStatus != null && !oldStatus.equals(statusView.getText().toString())) {
			Intent intent = new Intent();
			intent.putExtra("id", work.getId());
			intent.putExtra("status", work.getStatus());
			setResult(RESULT_OK, intent);
		}
		
		// Cells are square and four per row. modelHeight scales 60 by screenWidth/320, so a 720 px
		// screen gives 135. With a margin of 30, hors = (720 - 60 - 540) / 3 = 40, the gap between
		// the four cells.
		int margin = resources.getDimensionPixelOffset(R.dimen.more_lager_space);
		int modelHeight = (int) (60 * screenWidth / 320f);
		int hors = (screenWidth - margin * 2 - modelHeight * 4) / 3;
		int vers = resources.getDimensionPixelOffset(R.dimen.lager_space);
		int spac = vers * 2;
		// Decoded again on each refresh and shared by every grid adapter built below.
		defaultHead = BitmapFactory.decodeResource(getResources(), R.drawable.default_head);
		
		setupConfirmGrid(modelHeight, spac, hors, vers);
		
		// Tags set here select the onClick branch: 1 and 2 call setStatus, 3 opens rating, 11
		// opens the confirm dialog. The tertiary button's left margin is vers when another button
		// shows beside it (states 1, 9, 11) and 0 when it shows alone (state 10).
		switch (work.getButtonState()) {
		case 1:
			buttonLine.setVisibility(View.VISIBLE);
			buttonContent.setVisibility(View.VISIBLE);
			primaryButton.setBackgroundResource(R.drawable.blue_btn);
			primaryButton.setText(R.string.btn_work_1);
			primaryButton.setTag(1);
			primaryButton.setVisibility(View.VISIBLE);
			tertiaryButton.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)tertiaryButton.getLayoutParams()).leftMargin = vers;
			break;
		case 2:
			buttonLine.setVisibility(View.VISIBLE);
			buttonContent.setVisibility(View.VISIBLE);
			primaryButton.setBackgroundResource(R.drawable.blue_btn);
			primaryButton.setText(R.string.btn_work_2_1);
			primaryButton.setTag(2);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.VISIBLE);
			break;
		case 3:
			buttonLine.setVisibility(View.VISIBLE);
			buttonContent.setVisibility(View.VISIBLE);
			primaryButton.setBackgroundResource(R.drawable.orange_btn);
			primaryButton.setText(R.string.btn_work_3);
			primaryButton.setTag(3);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.VISIBLE);
			break;
		// State 4 shows a gray primary button with a label but sets no tag here.
		case 4:
			buttonLine.setVisibility(View.VISIBLE);
			buttonContent.setVisibility(View.VISIBLE);
			primaryButton.setBackgroundResource(R.drawable.gray_btn);
			primaryButton.setText(R.string.btn_work_4);
			primaryButton.setVisibility(View.VISIBLE);
			break;
		case 9:
			buttonLine.setVisibility(View.VISIBLE);
			buttonContent.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.VISIBLE);
			tertiaryButton.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)tertiaryButton.getLayoutParams()).leftMargin = vers;
			break;
		case 10:
			buttonLine.setVisibility(View.VISIBLE);
			buttonContent.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)tertiaryButton.getLayoutParams()).leftMargin = 0;
			tertiaryButton.setVisibility(View.VISIBLE);
			break;
		case 11:
			buttonLine.setVisibility(View.VISIBLE);
			buttonContent.setVisibility(View.VISIBLE);
			primaryButton.setBackgroundResource(R.drawable.blue_btn);
			primaryButton.setText(R.string.btn_work_11);
			primaryButton.setTag(11);
			primaryButton.setVisibility(View.VISIBLE);
			tertiaryButton.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)tertiaryButton.getLayoutParams()).leftMargin = vers;
			break;
		default:
			break;
		}
		
		if (statusView.isSelected()) {
			setupManagerGrid(modelHeight, spac, hors, vers);
			
			// A null entry is put at index 0 before the list reaches the adapter. So the invite
			// list always has at least one item, and resizeGrid always counts at least one row for
			// it.
			ArrayList<ModelBean> invite = work.getInvitedModels();
			if (invite == null)
				invite = new ArrayList<>();
			invite.add(0, null);
			
			// A ViewStub can be inflated only once, so inviteView doubles as the flag for that. On
			// later refreshes only the adapter's models are swapped, and the adapter is reattached
			// if the hidden branch below detached it.
			if (inviteView == null) {
				inviteView = ((ViewStub)findViewById(R.id.work_apply_recommend_view)).inflate();
				((TextView)inviteView.findViewById(R.id.work_model_grid_title)).setText(R.string.work_apply_invite);
				inviteGrid = (GridView) inviteView.findViewById(R.id.work_model_grid);
				inviteGrid.setVisibility(View.VISIBLE);
				inviteGrid.setPadding(0, 0, 0, 0);
				inviteGrid.setVerticalSpacing(vers);
				inviteGrid.setHorizontalSpacing(hors);
				
				inviteAdapter = new ModelGridAdapter(this, invite, modelHeight, spac, defaultHead);
				inviteAdapter.setMode(ModelInfoActivity.ModelState.NONE, work.getId(), 3);
				inviteGrid.setAdapter(inviteAdapter);
			} else {
				inviteAdapter.setModels(invite);
				if (inviteGrid.getAdapter() == null)
					inviteGrid.setAdapter(inviteAdapter);
				inviteView.setVisibility(View.VISIBLE);
			}
			
			resizeGrid(inviteGrid, invite, modelHeight, spac, vers);
		} else {
			if (inviteGrid != null)
				inviteGrid.setAdapter(null);
			if (managerGrid != null)
				managerGrid.setAdapter(null);
			if (inviteView != null)
				inviteView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * modelWidth receives modelHeight because cells are square. The grid's mode is chosen only
	 * when the adapter is created: FAIL if the work is closed and the status flag is selected,
	 * NONE otherwise. Later calls only swap in the new model list.
	 */
	private void setupConfirmGrid(int modelWidth, int spac, int hors, int vers) {
		if (confirmView == null) {
			confirmView = ((ViewStub)findViewById(R.id.work_apply_comfirm_view)).inflate();
			((TextView)confirmView.findViewById(R.id.work_model_grid_title)).setText(R.string.work_apply_comfirm);
		}
		
		ArrayList<ModelBean> confirm = work.getConfirmedModels();
		if (confirm != null && confirm.size() > 0) {
			if (confirmGrid == null) {
				confirmGrid = (GridView) confirmView.findViewById(R.id.work_model_grid);
				confirmGrid.setPadding(0, 0, 0, 0);
				confirmGrid.setVerticalSpacing(vers);
				confirmGrid.setHorizontalSpacing(hors);
				
				confirmAdapter = new ModelGridAdapter(this, confirm, modelWidth, spac, defaultHead);
				confirmAdapter.setMode(work.isClosed() && statusView.isSelected() ? ModelInfoActivity.ModelState.FAIL : ModelInfoActivity.ModelState.NONE, work.getId(), 3);
				confirmGrid.setAdapter(confirmAdapter);
			} else {
				confirmAdapter.setModels(confirm);
				if (confirmGrid.getAdapter() == null)
					confirmGrid.setAdapter(confirmAdapter);
			}
			if (confirmEmptyView != null)
				confirmEmptyView.setVisibility(View.GONE);
			confirmGrid.setVisibility(View.VISIBLE);
			
			resizeGrid(confirmGrid, confirm, modelWidth, spac, vers);
		} else {
			if (confirmGrid != null) {
				confirmGrid.setAdapter(null);
				confirmGrid.setVisibility(View.GONE);
			}
			// When no model is confirmed, the empty text is given one cell's height so the section
			// keeps the height of one grid row.
			if (confirmEmptyView == null) {
				confirmEmptyView = (TextView) confirmView.findViewById(R.id.work_model_empty);
				confirmEmptyView.setText(R.string.work_apply_comfirm_null);
				confirmEmptyView.getLayoutParams().height = modelWidth;
			}
			confirmEmptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same pattern as setupConfirmGrid for signed models, with the adapter fixed to SIGN mode.
	 */
	private void setupManagerGrid(int modelWidth, int spac, int hors, int vers) {
		if (managerView == null) {
			managerView = ((ViewStub)findViewById(R.id.work_apply_manager_view)).inflate();
			((TextView)managerView.findViewById(R.id.work_model_grid_title)).setText(R.string.work_apply_manager);
		}
		
		ArrayList<ModelBean> manager = work.getSignedModels();
		if (manager != null && manager.size() > 0) {
			if (managerGrid == null) {
				managerGrid = (GridView) managerView.findViewById(R.id.work_model_grid);
				managerGrid.setPadding(0, 0, 0, 0);
				managerGrid.setVerticalSpacing(vers);
				managerGrid.setHorizontalSpacing(hors);
				
				managerAdapter = new ModelGridAdapter(this, manager, modelWidth, spac, defaultHead);
				managerAdapter.setMode(ModelInfoActivity.ModelState.SIGN, work.getId(), 3);
				managerGrid.setAdapter(managerAdapter);
			} else {
				managerAdapter.setModels(manager);
				if (managerGrid.getAdapter() == null)
					managerGrid.setAdapter(managerAdapter);
			}
			if (managerEmptyView != null)
				managerEmptyView.setVisibility(View.GONE);
			managerGrid.setVisibility(View.VISIBLE);
			
			resizeGrid(managerGrid, manager, modelWidth, spac, vers);
		} else {
			if (managerGrid != null) {
				managerGrid.setVisibility(View.GONE);
				managerGrid.setAdapter(null);
			}
			if (managerEmptyView == null) {
				managerEmptyView = (TextView) managerView.findViewById(R.id.work_model_empty);
				managerEmptyView.setText(R.string.work_apply_manager_null);
				managerEmptyView.getLayoutParams().height = modelWidth;
			}
			managerEmptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the grid's height to fit every row, with no spacing under the last one. For example, 5
	 * models give ceil(1.25) = 2 rows. With modelHeight 135, spac 20 and vers 10, the height is 2
	 * * 165 - 10 = 320. Each caller shown passes a list that is not empty.
	 */
	private void resizeGrid(GridView gridView, ArrayList<ModelBean> models, int modelHeight, int spac, int vers) {
		int line = models == null ? 0 : (int)Math.ceil(models.size() / 4.0);
		int totalHeight = line * (modelHeight + spac + vers) - vers;
		gridView.getLayoutParams().height = totalHeight;
	}
	
	private void showTutorial() {
		SharedPreferences sp = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		// The flag is written with a synchronous commit before the overlay is built, so the
		// tutorial shows only once per install, even if the user leaves it midway.
		if (!sp.getBoolean("work_init", false)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("work_init", true);
			editor.commit();
			
			tutorialView = ((ViewStub)findViewById(R.id.model_edit_toturial)).inflate();
			// A null listener still makes the overlay clickable, so it takes the taps that would
			// otherwise reach the views beneath it.
			tutorialView.setOnClickListener(null);
			// The image keeps a 582x633 size relative to a 720 px wide screen. A 1080 px screen
			// gives a scale of 1.5 and a size of 873x949.
			float scale = screenWidth / 720f;
			tutorialImage = (ImageView) tutorialView.findViewById(R.id.toturial_edit_image);
			ViewGroup.LayoutParams param = tutorialImage.getLayoutParams();
			param.width = (int) (582*scale);
			param.height = (int) (633*scale);
			tutorialImage.setImageResource(R.drawable.toturial_work_1);
			
			TextView ok = (TextView) tutorialView.findViewById(R.id.toturial_ok);
			ok.setText(R.string.btn_next);
			ok.setTag(3);
			ok.setOnClickListener(this);
		}
	}
	
	/**
	 * One dialog is created lazily and reused by every background action. It cannot be closed by
	 * touching outside it.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.loading_view);
		}
		loadingDialog.show();
	}
	
	private void deleteWork() {
		showLoading();
		new DeleteWorkThread(this).start();
	}
	
	private void confirmWork() {
		showLoading();
		new ConfirmWorkThread(this).start();
	}
	
	/**
	 * Built once and reused. Only the summary text and its tag, which holds the number the confirm
	 * button dials, are set on every show.
	 */
	private void showCallDialog() {
		if (callDialog == null) {
			callDialog = new Dialog(this, R.style.loading_dialog);
			
			View root = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
			((TextView)root.findViewById(R.id.tip_title)).setText(R.string.get_help);
			tipSummaryView = (TextView) root.findViewById(R.id.tip_summary);
			callDialog.setContentView(root);
			root.findViewById(R.id.tip_cancel).setOnClickListener(this);
			TextView ok = (TextView) root.findViewById(R.id.tip_comfirm);
			ok.setText(R.string.btn_call);
			ok.setOnClickListener(this);
			View content = root.findViewById(R.id.tip_btn_content);
			
			int width = ((ModelBeanApplication)getApplication()).getScreenWidth(this);
			Window w = callDialog.getWindow();
			WindowManager.LayoutParams params = w.getAttributes();
			// Sizes are relative to a 640 px wide screen. At 720 px the scale is 1.125, the button
			// row is 100 px tall and the dialog is 607 px wide.
			float scale = width / 640f;
			content.getLayoutParams().height = (int) (89*scale);
			params.width = (int) (540*scale);
			w.setAttributes(params);
		}
		
		tipSummaryView.setText(String.format(getString(R.string.help_phone), getString(R.string.contact_phone)));
		tipSummaryView.setTag(getString(R.string.contact_phone));
		callDialog.show();
	}
	
	/**
	 * Same layout and sizing as the call dialog. Its confirm button leads to deleteWork through
	 * onClick.
	 */
	private void showDeleteDialog() {
		if (deleteDialog == null) {
			deleteDialog = new Dialog(this, R.style.loading_dialog);
			
			View root = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
			((TextView)root.findViewById(R.id.tip_title)).setText(R.string.dialog_tip);
			((TextView)root.findViewById(R.id.tip_summary)).setText(R.string.work_delete_tip);
			deleteDialog.setContentView(root);
			root.findViewById(R.id.tip_cancel).setOnClickListener(this);
			TextView ok = (TextView) root.findViewById(R.id.tip_comfirm);
			ok.setText(R.string.btn_sure);
			ok.setOnClickListener(this);
			View content = root.findViewById(R.id.tip_btn_content);
			
			int width = ((ModelBeanApplication)getApplication()).getScreenWidth(this);
			Window w = deleteDialog.getWindow();
			WindowManager.LayoutParams params = w.getAttributes();
			float scale = width / 640f;
			content.getLayoutParams().height = (int) (89*scale);
			params.width = (int) (540*scale);
			w.setAttributes(params);
		}
		
		deleteDialog.show();
	}
	
	/**
	 * Confirming leads to confirmWork through onClick. The dialog is reached only from a primary
	 * button tagged 11.
	 */
	private void showConfirmDialog() {
		if (confirmDialog == null) {
			confirmDialog = new Dialog(this, R.style.loading_dialog);
			
			View root = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
			((TextView)root.findViewById(R.id.tip_title)).setText(R.string.dialog_tip);
			((TextView)root.findViewById(R.id.tip_summary)).setText(R.string.work_comfirm_tip);
			confirmDialog.setContentView(root);
			root.findViewById(R.id.tip_cancel).setOnClickListener(this);
			TextView ok = (TextView) root.findViewById(R.id.tip_comfirm);
			ok.setText(R.string.btn_sure);
			ok.setOnClickListener(this);
			View content = root.findViewById(R.id.tip_btn_content);
			
			int width = ((ModelBeanApplication)getApplication()).getScreenWidth(this);
			Window w = confirmDialog.getWindow();
			WindowManager.LayoutParams params = w.getAttributes();
			float scale = width / 640f;
			content.getLayoutParams().height = (int) (89*scale);
			params.width = (int) (540*scale);
			w.setAttributes(params);
		}
		
		confirmDialog.show();
	}
	
	/**
	 * Starts an ApplyWorkThread with this activity behind the loading dialog. onClick calls it
	 * directly when the chat connection is already up.
	 */
	final void openGroupChat() {
		showLoading();
		new ApplyWorkThread(this).start();
	}
	
	/**
	 * Only 1 and 2 are passed in, taken from the primary button's tag.
	 */
	private void setStatus(int status) {
		showLoading();
		new SetStatusThread(this, status).start();
	}

	TextView titleView;
	TextView peopleView;
	TextView salaryView;
	TextView classifyView;
	TextView locationView;
	TextView timeView;
	/**
	 * Besides the status text, its selected flag decides in refreshView whether the signed and
	 * invited grids are shown.
	 */
	TextView statusView;
	TextView primaryButton;
	TextView secondaryButton;
	TextView tertiaryButton;
	TextView confirmEmptyView;
	TextView managerEmptyView;
	/**
	 * Its tag holds the phone number the call dialog dials.
	 */
	TextView tipSummaryView;
	View buttonLine;
	View buttonContent;
	
	ImageView workIcon;
	
	/**
	 * Each grid section keeps its inflated view, grid and adapter, so later refreshes reuse them
	 * instead of inflating the stub again.
	 */
	ModelGridAdapter confirmAdapter;
	GridView confirmGrid;
	View confirmView;
	ModelGridAdapter managerAdapter;
	GridView managerGrid;
	View managerView;
	ModelGridAdapter inviteAdapter;
	GridView inviteGrid;
	View inviteView;
	
	WorkBean work;
	int screenWidth;
	Dialog loadingDialog;
	Dialog confirmDialog;
	Dialog callDialog;
	Dialog deleteDialog;
	ModelBeanApplication app;
	View tutorialView;
	ImageView tutorialImage;
	View placeholderView;
	/**
	 * Null until the first refreshView, which uses that to run its one-time setup.
	 */
	Resources resources;
	Bitmap defaultHead;
}
