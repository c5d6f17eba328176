/*
 * Shows one work posting and the actions the current user can take on it. onCreate and onNewIntent
 * read the intent's "type" and action, then loadWork fetches the work on a background thread.
 * bindDetail fills the page from the work field: the static map, the publisher head, the
 * requirement text, the model grids and the bottom buttons. The "type" extra picks between two
 * layouts. setButtons stores an integer tag on each bottom button, and onClick dispatches on that
 * tag to background-thread actions, other screens or the shared tip dialog. Results from screens
 * started with request codes 2 or 5 trigger a full reload.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.e_2;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.InviteModelAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.SkillBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.component.CustomServiceDialog;
import com.peltalor.modelbean.component.WorkStatusView;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.ChatInfoManager;
import com.peltalor.modelbean.util.ShareManager;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 工作详细页面
 */
public class WorkDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The posting being shown. bindDetail reads it without null checks, so it must be set before
	 * the page is bound. Only the share and call buttons check it for null.
	 */
	WorkBean work;
	/**
	 * Placeholder head bitmap, created once at the medium head size. The publisher head and all
	 * three grid adapters share it.
	 */
	Bitmap defaultHead;

	ModelBeanApplication app;
	BitmapLoader imageLoader;
	ChatInfoManager chatInfoManager;
	/**
	 * Both dialogs are created on first use and reused for the rest of the activity's life.
	 */
	Dialog loadingDialog, tipDialog;
	private CustomServiceDialog callDialog;

	/**
	 * Each adapter is created the first time its grid has users to show. Later binds pass new
	 * lists through setUsers.
	 */
	InviteModelAdapter signedAdapter, applyAdapter, inviteAdapter;

	View signedConfirmView, applyManagerView, inviteSection;
	GridView signedGrid, applyGrid, inviteGrid;
	TextView signedEmptyText, applyEmptyText;
	TextView publisherName, browseText, locationText, typeText, priceText,
			timeText, otherText, detailText, tipTitle, tipSummary,
			tipConfirmButton, tipCancelButton;
	View tipButtonLine, inviteDialogView, inviteDialogContent;

	ImageView locationImage;
	Animation slideInAnimation, slideOutAnimation;

	WorkStatusView statusView;

	/**
	 * Screen width in pixels, read once in onCreate. It is the base for every proportional size on
	 * the page.
	 */
	int screenWidth = 0;

	/**
	 * Value of the "type" intent extra. 0 selects the layout with the browse count and getMdlBtn
	 * buttons. Any other value selects the layout with the signed, applied and invited model grids
	 * and getComBtn buttons.
	 */
	int type = 0;

	String action;

	enum DialogAction {
		IDENTITY_AUTH,
		/**
		 * 取消邀约
		 */
		CANCEL_WORK,
		/**
		 * 确认上手人
		 */
		COMFIRM_PEOPLE,
		/**
		 * 技能认证
		 */
		SKILL_AUTH,
		/**
		 * 技能认证中
		 */
		SKILL_AUTHING
	}

	/**
	 * Prompt last bound into the tip dialog. It starts as null, so the first setDialogAction call
	 * always fills the dialog texts.
	 */
	DialogAction dialogAction = null;

	/**
	 * While true, a request to hide the invite panel plays no slide-out animation, so the panel
	 * stays up.
	 */
	boolean inviteDialogLocked = false;

	/**
	 * Guards showHelpTip within one activity instance. The stored preference covers later
	 * launches.
	 */
	private boolean helpTipShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_detail);
		findViewById(R.id.work_back).setOnClickListener(this);
		findViewById(R.id.work_call).setOnClickListener(this);
		findViewById(R.id.model_share).setOnClickListener(this);
		app = (ModelBeanApplication) getApplication();
		// screenWidth is read before readIntent starts the load, because bindDetail sizes the map,
		// the head and the grid spacing from it.
		screenWidth = app.getScreenWidth(this);
		imageLoader = BitmapLoader.getInstance();
		readIntent(getIntent());
		showHelpTip();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent replaces type, action and getIntent() and reloads the work.
		setIntent(intent);
		readIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results act; cancelled screens leave the page unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// Requests 2 and 5 refetch the whole work, so the status, lists and buttons reflect
			// whatever the launched screen changed.
			case 2:
			case 5:
				loadWork();
				break;
			// Request 1 comes from the evaluation screen opened in mode 1. The main button becomes
			// an inert gray state and the second button is hidden, without a reload.
			case 1:
				TextView text = (TextView) findViewById(R.id.work_detail_btn);
				text.setBackgroundResource(R.drawable.gray_btn);
				text.setText(R.string.btn_work_4);
				text.setOnClickListener(null);
				text.setClickable(false);
				findViewById(R.id.work_detail_btn2).setVisibility(View.GONE);

				// Passes the work id and status "CE" back to the screen that opened this one, so
				// it can update its own copy.
				Intent result = new Intent();
				result.putExtra("id", work.getId());
				result.putExtra("status", "CE");
				setResult(RESULT_OK, result);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each grid gets an adapter only once it is created, so the adapter's presence shows the
		// grid exists before it is detached.
		if (signedAdapter != null) {
			signedGrid.setAdapter(null);
		}
		if (applyAdapter != null) {
			applyGrid.setAdapter(null);
		}
		if (inviteAdapter != null) {
			inviteGrid.setAdapter(null);
		}
		// Only a bitmap behind a BitmapDrawable is recycled. The image is then cleared, so the
		// view never keeps a reference to the recycled bitmap.
		if (locationImage != null) {
			Drawable drawable = locationImage.getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				bitmap.recycle();
			}
			locationImage.setImageBitmap(null);
		}
		app.setPendingPayload(null);
	}

	/**
	 * 判断自己是否已拥有某一技能
	 */
	final boolean hasSkill(String code) {
		boolean result = false;
		// An empty code is never a match. The user must be logged in, since getUserBean() is used
		// unchecked.
		if (!TextUtils.isEmpty(code)) {
			// Linear scan of the user's skills by code. A null or empty skill array gives false.
			SkillBean[] sks = app.getUserBean().getSkill();
			if (sks != null && sks.length > 0) {
				for (SkillBean sk : sks) {
					if (sk.code.equals(code)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 判断自己是否拥有已认证的某一技能
	 */
	final boolean hasCkSkill(String code) {
		boolean result = false;
		if (!TextUtils.isEmpty(code)) {
			// Looks the code up in the user's set of checked skills. A null set gives false.
			HashSet<String> set = app.getUserBean().getCkSks();
			if (set != null) {
				result = set.contains(code);
			}
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Both invite options open a picker with request 5, so a successful pick reloads the work.
		// The invite panel starts sliding out at the same time.
		case R.id.card_edit:
			startActivityForResult(new Intent(this, ModelListActivity.class),
					5);
			toggleInviteDialog(false);
			break;
		case R.id.card_delete:
			intent = new Intent(this, MyselfCollectionActivity.class);
			intent.setAction("invite");
			startActivityForResult(intent, 5);
			toggleInviteDialog(false);
			break;
		// The inflated panel itself carries the dialog_invate_model id, so a tap on its backdrop
		// closes it, just like the cancel button.
		case R.id.dialog_invate_model:
		case R.id.vote_dialog_cancel:
			toggleInviteDialog(false);
			break;
		case R.id.work_model_share:
			// Sharing to applicants needs at least one applied model. With none, a toast explains
			// and nothing is sent.
			if (work != null) {
				ArrayList<UserBean> show = work.getApplyModels();
				int length = show == null ? 0 : show.size();
				if (length == 0) {
					Toast.makeText(this,
							getString(R.string.work_apply_share_no),
							Toast.LENGTH_SHORT).show();
					return;
				}
				shareToModels();
			}
			break;
		case R.id.model_share:
			if (work != null) {
				ShareManager.getInstance().shareWork(this, work);
			}
			break;
		case R.id.tip_cancel:
			tipDialog.dismiss();
			break;
		// The dialog is dismissed first, then the code acts on the prompt bound by
		// setDialogAction. SKILL_AUTHING has no branch, so its confirm only closes the dialog.
		case R.id.tip_comfirm:
			tipDialog.dismiss();
			switch (dialogAction) {
			case CANCEL_WORK:
				cancelWork();
				break;
			case COMFIRM_PEOPLE:
				confirmPeople();
				break;
			case SKILL_AUTH:
				intent = new Intent(this, AuthSkillActivity.class);
				// The work type is passed as the intent action of the skill authentication screen.
				intent.setAction(work.getWorkType());
				startActivity(intent);
				break;
			case IDENTITY_AUTH:
				// Prefills the profile editor with the user's current data. Body measurements go
				// in only when positive, and cup only for "FEMALE", so unset values are left out
				// rather than sent as zero.
				intent = new Intent(this, EditActivity.class);
				UserBean user = app.getUserBean();
				intent.setAction("edit");
				intent.putExtra("type", EditActivity.EditType.COMPLETE);
				intent.putExtra("id", user.getId());
				intent.putExtra("head", user.getHead());
				intent.putExtra("name", user.getName());
				intent.putExtra("gender", user.getGender());
				intent.putExtra("bg", user.getBg());
				if (user.getHeight() > 0) {
					intent.putExtra("height", user.getHeight());
				}
				if (user.getWeight() > 0) {
					intent.putExtra("weight", user.getWeight());
				}
				if (user.getShoes() > 0) {
					intent.putExtra("shoes", user.getShoes());
				}
				if (user.getBust() > 0) {
					intent.putExtra("bust", user.getBust());
				}
				if (user.getWaist() > 0) {
					intent.putExtra("waist", user.getWaist());
				}
				if (user.getHips() > 0) {
					intent.putExtra("hips", user.getHips());
				}
				if (user.getGender() != null
						&& user.getGender().equals("FEMALE")) {
					intent.putExtra("cup", user.getCup());
				}
				intent.putExtra("showCUP", true);
				startActivity(intent);
				break;
			}
			break;
		case R.id.work_call:
			// Calling needs a logged-in user. Without one a toast shows and nothing else happens.
			if (app.getUserBean() == null) {
				Toast.makeText(this,
						getString(R.string.login_after_operate),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (work != null) {
				// The call dialog is built on the first call tap and shown again on later taps.
				if (callDialog == null) {
					callDialog = new CustomServiceDialog(this);
				}
				callDialog.show();
			}
			break;
		case R.id.work_detail_btn:
			// All main-button actions are gated by checkLoginOrRedirect. The Integer tag that
			// setButtons stored picks the action.
			if (AppUtils.checkLoginOrRedirect(app, this)) {
				int btnId = (Integer) v.getTag();
				switch (btnId) {
				case 5:// 接受
					// Applying needs getMiFill() to be exactly 3. Any other value opens the
					// identity prompt, whose confirm leads to the profile editor.
					if (app.getUserBean().getMiFill() == 3) {
						submitAction("apply");
					} else {
						setDialogAction(DialogAction.IDENTITY_AUTH);
					}
					break;
				case 6:// 必去
					submitAction("ack");
					break;
				case 7:
					connectChat();
					break;
				case 10:
					setDialogAction(DialogAction.CANCEL_WORK);
					break;
				// Tag 2 starts PayOrderThread with action 3, and tag 1 starts it with action 1.
				// setButtons gives tag 2 to both button codes 2 and 12.
				case 2:
					runAction(3);
					break;
				case 1:
					runAction(1);
					break;
				case 9:
					connectChat();
					break;
				case 8:
					// Mode 1 evaluation is sent the publisher object and uses request 1, which
					// onActivityResult handles without reloading.
					intent = new Intent(this, EvaluateActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("wid", work.getId());
					intent.putExtra("workType", work.getWorkType());
					intent.putExtra("title", work.getTitle());
					intent.putExtra("cub", work.getCid());
					startActivityForResult(intent, 1);
					break;
				case 3:
					// Mode 0 evaluation is sent the signed models and uses request 5, so the work
					// reloads afterwards.
					intent = new Intent(this, EvaluateActivity.class);
					intent.putExtra("type", 0);
					ArrayList<UserBean> models = work.getSignedModels();
					intent.putExtra("models", models);
					intent.putExtra("workType", work.getWorkType());
					intent.putExtra("title", work.getTitle());
					intent.putExtra("wid", work.getId());
					startActivityForResult(intent, 5);
					break;
				case 11:
					setDialogAction(DialogAction.COMFIRM_PEOPLE);
					break;
				}
			}
			break;
		case R.id.work_detail_btn2:
			// setButtons only ever tags the second button with 2 or 6. Tag 6 refuses, and tag 2
			// (or 8) opens the chat.
			int btnId = (Integer) v.getTag();
			switch (btnId) {
			case 6:// 拒绝
				submitAction("refuse");
				break;
			case 8:
			case 2:
				connectChat();
				break;
			}
			break;
		case R.id.work_detail_btn3:
			// The third button is made visible by setButtons for codes 12, 1, 11 and 9, and it
			// always leads to the cancel prompt.
			setDialogAction(DialogAction.CANCEL_WORK);
			break;
		case R.id.work_back:
			finish();
			break;
		case R.id.work_publisher_head:
			intent = new Intent(this, MerchantInfoActivity.class);
			// The publisher's id is passed as the intent action.
			intent.setAction(work.getCid().getId());
			startActivity(intent);
			break;
		case R.id.work_location_image:
			// Reads the LocationMessage that loadMap stored on the image under the images_view tag
			// key.
			LocationMessage location = (LocationMessage)v.getTag(R.id.images_view);
			intent = new Intent(this, MapActivity.class);
			intent.putExtra("location", location);
			startActivity(intent);
			break;
		case R.id.work_detail_edit:
			intent = new Intent(this, WorkPublishActivity.class);
			intent.putExtra("work", work);
			// Editing uses request 5, so a saved edit reloads the page.
			startActivityForResult(intent, 5);
			break;
		}
	}

	/**
	 * 解析intent
	 */
	private void readIntent(Intent intent) {
		// Called from onCreate and onNewIntent. type and action are replaced before the fresh
		// load, so bindDetail sees the new layout choice.
		type = intent.getIntExtra("type", 0);
		action = intent.getAction();
		loadWork();
	}

	/**
	 * 设置弹出框内容
	 */
	final void setDialogAction(DialogAction action) {
		// The dialog is shown first because showTipDialog creates the title, summary and button
		// views the switch writes into. Texts are rewritten only when the prompt changes;
		// repeating the same prompt reuses what is already bound.
		showTipDialog();
		if (action != dialogAction) {
			dialogAction = action;
			switch (action) {
			case CANCEL_WORK:
				tipTitle.setText(R.string.dialog_tip);
				tipSummary.setText(R.string.work_delete_tip);
				tipConfirmButton.setText(R.string.btn_sure);
				tipCancelButton.setVisibility(View.VISIBLE);
				tipCancelButton.setText(R.string.work_cancel);
				tipButtonLine.setVisibility(View.VISIBLE);
				break;
			case COMFIRM_PEOPLE:
				tipTitle.setText(R.string.dialog_tip);
				tipSummary.setText(R.string.work_comfirm_tip);
				tipConfirmButton.setText(R.string.btn_sure);
				tipCancelButton.setText(R.string.work_cancel);
				tipCancelButton.setVisibility(View.VISIBLE);
				tipButtonLine.setVisibility(View.VISIBLE);
				break;
			case SKILL_AUTH:
				tipTitle.setText(R.string.auth2_title);
				tipSummary
						.setText(R.string.auth2_description_not_professionnal);
				tipConfirmButton.setText(R.string.btn_auth_now);
				tipCancelButton.setText(R.string.btn_later);
				tipCancelButton.setVisibility(View.VISIBLE);
				tipButtonLine.setVisibility(View.VISIBLE);
				break;
			case IDENTITY_AUTH:
				tipTitle.setText(R.string.work_apply_model_info1);
				tipSummary.setText(R.string.work_apply_model_info2);
				tipConfirmButton.setText(R.string.btn_complete);
				tipCancelButton.setText(R.string.btn_later);
				tipCancelButton.setVisibility(View.VISIBLE);
				tipButtonLine.setVisibility(View.VISIBLE);
				break;
			case SKILL_AUTHING:
				tipTitle.setText(R.string.skill_authing_title);
				// Fills the skill label for the work type into the summary format. A work type
				// with no matching skill passes null to String.format.
				SkillBean skillBean = app.findSkill(work.getWorkType());
				String message = String.format(
						getString(R.string.skill_authing_description),
						skillBean==null?null:skillBean.label);
				tipSummary.setText(message);
				tipConfirmButton.setText(R.string.skill_authing_confirm);
				tipCancelButton.setText(R.string.skill_authing_cancel);
				tipCancelButton.setVisibility(View.VISIBLE);
				tipButtonLine.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private void showTipDialog() {
		if (tipDialog == null) {
			// Built once. Later calls only show it again.
			tipDialog = new Dialog(this, R.style.loading_dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip,
					null);
			tipTitle = (TextView) view.findViewById(R.id.tip_title);
			tipSummary = (TextView) view.findViewById(R.id.tip_summary);
			tipDialog.setContentView(view);

			tipCancelButton = (TextView) view.findViewById(R.id.tip_cancel);
			tipCancelButton.setOnClickListener(this);
			tipButtonLine = view.findViewById(R.id.tip_btn_line);
			tipConfirmButton = (TextView) view.findViewById(R.id.tip_comfirm);
			tipConfirmButton.setOnClickListener(this);

			View content = view.findViewById(R.id.tip_btn_content);

			ModelBeanApplication app = (ModelBeanApplication) getApplication();
			int width = app.getScreenWidth(this);

			Window dialogWindow = tipDialog.getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			// Scales from a 640-pixel design width. Example: width 1080 gives ratio 1.6875, a
			// button area 150 pixels high (89 × 1.6875 ≈ 150.2) and a dialog 911 pixels wide (540
			// × 1.6875 = 911.25).
			float ratio = width / 640f;

			ViewGroup.LayoutParams params2 = content.getLayoutParams();
			params2.height = (int) (ratio * 89f);
			params.width = (int) (ratio * 540f);

			dialogWindow.setAttributes(params);
		}
		tipDialog.show();
	}

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_dialog);
			// Touches outside cannot dismiss the loading dialog; it stays up until code closes it.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.loading_view);
		}
		loadingDialog.show();
	}

	/**
	 * 请求服务器获取工作详细信息
	 */
	final void loadWork() {
		// A new WorkDetailLoadThread is created and given this activity on every call, including
		// each reload from onActivityResult.
		new WorkDetailLoadThread(this).start();
	}

	/**
	 * 绑定工作详细页面内容
	 */
	@SuppressWarnings("unchecked")
	final void bindDetail(ArrayList<HashMap<String, String>> steps,
			int currentPos) {
		// Precondition: work must already be set, since every section below reads it directly.
		ViewGroup group = (ViewGroup) findViewById(R.id.work_detail_content);
		View content = group.getChildAt(0);
		// Bottom padding is reset to 0 first, because the status and button sections below add to
		// it. Without the reset, repeated binds would keep growing the padding.
		content.setPadding(0, 0, 0, 0);

		int headSize = ModelBeanApplication.mediumSize;
		// A null locationImage marks the first bind. Lookups, sizes and the publisher head are set
		// up only then, so later binds keep the first publisher head.
		if (locationImage == null) {
			group.setVisibility(View.VISIBLE);
			locationImage = (ImageView) findViewById(R.id.work_location_image);
			// Map height follows a 320-pixel design width. Example: width 720 gives ratio 2.25 and
			// a map 306 pixels high.
			float ratio = screenWidth / 320f;

			ViewGroup.LayoutParams params = locationImage.getLayoutParams();
			params.height = (int) (136f * ratio);

			ImageView head = (ImageView) findViewById(R.id.work_publisher_head);
			head.setOnClickListener(this);
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) head
					.getLayoutParams();
			if (defaultHead == null) {
				defaultHead = imageLoader.getDefaultHead(headSize,
						getResources());
			}
			// Puts the head's center on the map's bottom edge. Example: map 306 and head 120 give
			// a top margin of 246.
			layoutParams.topMargin = (int) (params.height - headSize / 2f);
			layoutParams.height = headSize;
			layoutParams.width = headSize;

			String url = work.getCid().getHead();
			head.setImageBitmap(defaultHead);
			// The head URL is loaded only when non-empty; otherwise the default head stays.
			if (url != null && url.length() > 0) {
				head.setTag(BitmapLoader.tagKey, url);
				imageLoader.displayImage(head, url, defaultHead, headSize);
			}

			locationText = (TextView) findViewById(R.id.work_location_text);
			typeText = (TextView) findViewById(R.id.work_type_detail);
			timeText = (TextView) findViewById(R.id.work_time_detail);
			priceText = (TextView) findViewById(R.id.work_price_detail);
			otherText = (TextView) findViewById(R.id.work_other_detail);
			detailText = (TextView) findViewById(R.id.work_detail);
			publisherName = (TextView) findViewById(R.id.work_publisher_name);
		}
		double latitude = work.getLatitude();
		double longitude = work.getLongitude();
		// Coordinates count as present only when both are positive; zero or negative values take
		// the no-map branch. loadMap receives them in "longitude,latitude" order.
		if (latitude > 0 && longitude > 0) {
			String e = longitude + "," + latitude;
			LocationMessage locationMessage = LocationMessage.obtain(latitude,longitude, work.getAddress(), null);
			loadMap(e, locationMessage);
			locationImage.setOnClickListener(this);
		} else {
			// Without a location, the map stops taking clicks and the bitmap from a previous bind
			// is recycled and cleared.
			locationImage.setClickable(false);
			if (locationImage.getDrawable() != null) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) locationImage.getDrawable();
				if(bitmapDrawable != null){
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
				}
				locationImage.setImageBitmap(null);
			}
		}
		locationText.setText(work.getAddress());

		// The type label is set only for a known skill. Otherwise the text from an earlier bind
		// stays.
		SkillBean skillBean = app.findSkill(work.getWorkType());
		if (skillBean != null) {
			typeText.setText(skillBean.label);
		}

		timeText.setText(work.getStartTime());

		// Price line: the currency sign and getPriceStr, then getPriceLong on a second line.
		priceText.setText("￥" + work.getPriceStr()+"\n"+work.getPriceLong());

		StringBuilder builder = new StringBuilder();
		// Height requirement text. Example: hfrom 165 with no hto gives the "above" text + "165 CM
		// "; hfrom 160 and hto 175 give "160 CM ~ 175 CM ". No bound at all adds nothing.
		if (work.getHfrom() != null || work.getHto() != null) {
			if (work.getHfrom() == null) {
				builder.append(getString(R.string.work_publish_height_below));
				builder.append(work.getHto());
				builder.append(" CM");
			} else if (work.getHto() == null) {
				builder.append(getString(R.string.work_publish_height_above));
				builder.append(work.getHfrom());
				builder.append(" CM");
			} else {
				builder.append(work.getHfrom());
				builder.append(" CM ~ ");
				builder.append(work.getHto());
				builder.append(" CM");
			}
			builder.append(" ");
		}
		// The gender label is added only when getSexFilterRes returns a positive resource id.
		int id = AppUtils.getSexFilterRes(work.getGender(), false);
		if (id > 0) {
			builder.append(getString(id));
			builder.append(" ");
		}
		builder.append(String.format(getString(R.string.work_people_number),
				work.getPplCount()));
		otherText.setText(builder.toString());

		detailText.setText(work.getIntroduction());
		publisherName.setText(work.getCid().getName());

		// Used below to raise the status view and pad the content above the button bar.
		int height = getResources().getDimensionPixelOffset(
				R.dimen.title_content_height);

		statusView = (WorkStatusView) findViewById(R.id.work_detail_status_view);
		View btnLayout = findViewById(R.id.work_detail_btn_content);
		if (type == 0) {
			browseText = (TextView) findViewById(R.id.work_detail_other);
			browseText.setVisibility(View.VISIBLE);
			browseText.setText(String.format(getString(R.string.work_browser_number2), work.getBrowseCount(),work.getModelCount()));

			findViewById(R.id.work_detail_division_edit_1).setVisibility(
					View.VISIBLE);
			findViewById(R.id.work_detail_division_edit_2).setVisibility(
					View.VISIBLE);

			// Type-0 layout: the browse and model counts, plus the buttons from getMdlBtn.
			setButtons(work.getMdlBtn(), btnLayout);

		} else {
			int margin = getResources().getDimensionPixelOffset(
					R.dimen.more_lager_space);
			// Horizontal spacing for four head-sized columns. Example: width 720, side margin 30
			// and head 120 give (720 − 60 − 480) / 3 = 60.
			int h = (screenWidth - margin * 2 - headSize * 4) / 3;
			int imageMargin = getResources().getDimensionPixelOffset(
					R.dimen.lager_space);
			// Extra cell height passed to the adapters and resizeGrid, equal to twice the large
			// spacing.
			int size = imageMargin * 2;

			String status = work.getWorkStatus();
			boolean confirmHasManager = true;
			// In status WC, CE or CL, the applied and invited sections are hidden and signed
			// models get ButtonType NONE instead of FAIL.
			if (status.equals("WC")
					|| status.equals("CE")
					|| status.equals("CL")) {
				confirmHasManager = false;
			}
			// showEdit starts true only when there are no signed models. While the lists are
			// active, it also needs no applied models.
			boolean showEdit = bindConfirmList(headSize, size, h, imageMargin,
					confirmHasManager);
			if (confirmHasManager) {
				if (showEdit) {
					showEdit = bindManagerList(headSize, size, h, imageMargin);
				} else {
					bindManagerList(headSize, size, h, imageMargin);
				}
				ArrayList<UserBean> show = work.getInviteModels();
				if (show == null) {
					show = new ArrayList<UserBean>();
				}
				// A null entry at position 0 goes ahead of the invited models, and resizeGrid
				// counts it as a cell. Example: three invitees plus the placeholder fill exactly
				// one row of four.
				show.add(0, null);

				// The invite section is inflated from its stub on first need. Its adapter gets
				// ButtonType NONE.
				if (inviteSection == null) {
					inviteSection = ((ViewStub) findViewById(R.id.work_apply_recommend_view))
							.inflate();
					((TextView) inviteSection
							.findViewById(R.id.work_model_grid_title))
							.setText(R.string.work_apply_invite);
					inviteGrid = (GridView) inviteSection
							.findViewById(R.id.work_model_grid);
					inviteGrid.setVisibility(View.VISIBLE);
					inviteGrid.setPadding(0, 0, 0, 0);
					inviteGrid.setVerticalSpacing(imageMargin);
					inviteGrid.setHorizontalSpacing(h);

					inviteAdapter = new InviteModelAdapter(this, show,
							headSize, size, defaultHead);
					inviteAdapter.setExtras(ModelInfoActivity.ButtonType.NONE, work.getId(), work
							.getCid().getId(), work.getTitle(), 5);
					inviteGrid.setAdapter(inviteAdapter);
					findViewById(R.id.work_detail_division_recommend_1)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.work_detail_division_recommend_2)
							.setVisibility(View.VISIBLE);
				} else {
					inviteAdapter.setUsers(show);
				}
				resizeGrid(inviteGrid, show, headSize, size, imageMargin);
			} else {
				// Adapters are detached and the sections hidden. bindConfirmList and
				// bindManagerList reattach an adapter whose grid has none when the lists become
				// active again.
				if (inviteGrid != null) {
					inviteGrid.setAdapter(null);
				}
				if (applyGrid != null) {
					applyGrid.setAdapter(null);
				}
				if (inviteSection != null) {
					inviteSection.setVisibility(View.GONE);
					findViewById(R.id.work_detail_division_recommend_1)
							.setVisibility(View.GONE);
					findViewById(R.id.work_detail_division_recommend_2)
							.setVisibility(View.GONE);
				}
				if (applyManagerView != null) {
					applyManagerView.setVisibility(View.GONE);
					findViewById(R.id.work_detail_division_manager_1)
							.setVisibility(View.GONE);
					findViewById(R.id.work_detail_division_manager_2)
							.setVisibility(View.GONE);
				}
			}

			// The edit entry and its dividers are shown or hidden together, following the showEdit
			// result.
			if (showEdit) {
				View edit = findViewById(R.id.work_detail_edit);
				edit.setOnClickListener(this);
				edit.setVisibility(View.VISIBLE);
				findViewById(R.id.work_detail_division_edit_1).setVisibility(
						View.VISIBLE);
				findViewById(R.id.work_detail_division_edit_2).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.work_detail_edit).setVisibility(View.GONE);
				findViewById(R.id.work_detail_division_edit_1).setVisibility(
						View.GONE);
				findViewById(R.id.work_detail_division_edit_2).setVisibility(
						View.GONE);
			}

			setButtons(work.getComBtn(), btnLayout);
		}

		View line = findViewById(R.id.work_bottom_line);
		// Steps present: the status view is shown. If the button bar is visible, the status view
		// sits one bar height up and the content gets that much extra padding.
		if (steps != null) {
			statusView.setSteps(steps, currentPos, screenWidth);
			statusView.setVisibility(View.VISIBLE);
			if (btnLayout.getVisibility() == View.VISIBLE) {
				((RelativeLayout.LayoutParams) statusView.getLayoutParams()).bottomMargin = height;
				content.setPadding(0, 0, 0,
						content.getPaddingBottom() + height);
			}
			// The status view is measured only after its steps and margin are set, so the padding
			// added next matches its real height.
			AppUtils.measureView(statusView);

			content.setPadding(0, 0, 0, content.getPaddingBottom()
					+ statusView.getMeasuredHeight());

			line.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) line
					.getLayoutParams();
			// The divider line goes above the status view when there is one, otherwise above the
			// visible button bar.
			params.addRule(RelativeLayout.ABOVE, R.id.work_detail_status_view);
		} else {
			statusView.setVisibility(View.GONE);
			if (btnLayout.getVisibility() == View.VISIBLE) {
				line.setVisibility(View.VISIBLE);
				content.setPadding(0, 0, 0, content.getPaddingBottom() + height);
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) line
						.getLayoutParams();
				params.addRule(RelativeLayout.ABOVE,
						R.id.work_detail_btn_content);
			}
		}
	}

	private void setButtons(int currentBtn, View btnLayout) {
		// Every call resets all three buttons (listeners on, second and third hidden), so state
		// from an earlier code does not leak into the new one.
		btnLayout.setVisibility(View.VISIBLE);
		TextView btn = (TextView) findViewById(R.id.work_detail_btn);
		btn.setOnClickListener(this);
		btn.setClickable(true);
		TextView btn2 = (TextView) findViewById(R.id.work_detail_btn2);
		btn2.setVisibility(View.GONE);
		btn2.setOnClickListener(this);
		TextView btn3 = (TextView) findViewById(R.id.work_detail_btn3);
		btn3.setVisibility(View.GONE);
		btn3.setOnClickListener(this);
		switch (currentBtn) {
		case 5:// 接受邀约
			btn.setBackgroundResource(R.drawable.main_theme_btn);

			btn.setText(R.string.btn_work_5);
			btn.setTag(Integer.valueOf(5));
			break;
		// Codes 2 and 12 both tag the main button 2. Code 12 also shows the cancel button.
		case 2:// 前往VO
			btn.setBackgroundResource(R.drawable.blue_btn);
			btn.setText(R.string.btn_work_2_1);
			btn.setTag(Integer.valueOf(2));
			btn2.setTag(Integer.valueOf(2));
			btn2.setBackgroundResource(R.drawable.green_btn);
			btn2.setText(R.string.myself_conversation);
			btn2.setVisibility(View.VISIBLE);
			break;
		case 7:
			btn.setBackgroundResource(R.drawable.green_btn);
			btn.setText(R.string.myself_conversation);
			btn.setTag(Integer.valueOf(7));
			break;
		case 12:
			btn.setBackgroundResource(R.drawable.blue_btn);
			btn.setText(R.string.btn_work_2_1);
			btn.setTag(Integer.valueOf(2));
			btn2.setTag(Integer.valueOf(2));
			btn2.setBackgroundResource(R.drawable.green_btn);
			btn2.setText(R.string.myself_conversation);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			break;
		case 8:// 点评VO
			btn.setBackgroundResource(R.drawable.orange_btn);
			btn.setText(R.string.btn_work_8);
			btn.setTag(Integer.valueOf(8));
			btn2.setVisibility(View.VISIBLE);
			btn2.setBackgroundResource(R.drawable.green_btn);
			btn2.setText(R.string.myself_conversation);
			btn2.setTag(Integer.valueOf(2));
			break;
		case 3:// 点评模特
			btn.setBackgroundResource(R.drawable.orange_btn);
			btn.setText(R.string.btn_work_3);
			btn.setTag(Integer.valueOf(3));

			btn2.setTag(Integer.valueOf(2));
			btn2.setBackgroundResource(R.drawable.green_btn);
			btn2.setText(R.string.myself_conversation);
			btn2.setVisibility(View.VISIBLE);
			break;
		case 14:// 等待回复
			// Codes 14, 4, 21 and 20 make the main button inert. Code 13 does the same but keeps
			// the chat button.
			btn.setBackgroundResource(R.drawable.gray_btn);
			btn.setOnClickListener(null);
			btn.setClickable(false);
			btn.setText(R.string.btn_work_14);
			break;
		case 13:// 等待回复
			btn.setBackgroundResource(R.drawable.gray_btn);
			btn.setOnClickListener(null);
			btn.setClickable(false);
			btn.setText(R.string.btn_work_14);
			btn2.setTag(Integer.valueOf(2));
			btn2.setBackgroundResource(R.drawable.green_btn);
			btn2.setText(R.string.myself_conversation);
			btn2.setVisibility(View.VISIBLE);
			break;
		case 1:// 透目单
			btn.setBackgroundResource(R.drawable.blue_btn);
			btn.setText(R.string.btn_work_1);
			btn.setTag(Integer.valueOf(1));
			btn3.setVisibility(View.VISIBLE);
			break;
		case 10:// 取消邀约
			btn.setTag(Integer.valueOf(10));
			btn.setBackgroundResource(R.drawable.gray_deep_btn);
			btn.setText(R.string.btn_work_1_2);
			break;
		case 11:// 选择确认人
			btn.setBackgroundResource(R.drawable.blue_btn);
			btn.setText(R.string.btn_work_11);
			btn.setTag(Integer.valueOf(11));
			btn3.setVisibility(View.VISIBLE);
			break;
		case 6:// 继续投目
			btn.setBackgroundResource(R.drawable.main_theme_btn);
			btn.setText(R.string.btn_work_6_1);
			btn.setTag(Integer.valueOf(6));

			btn2.setVisibility(View.VISIBLE);
			btn2.setBackgroundResource(R.drawable.gray_deep_btn);
			btn2.setText(R.string.btn_work_6_2);
			btn2.setTag(Integer.valueOf(6));

			break;
		case 4:// 等待回复
			btn.setBackgroundResource(R.drawable.gray_btn);
			btn.setOnClickListener(null);
			btn.setClickable(false);
			btn.setText(R.string.btn_work_4);
			break;
		case 9:// 聊天
			btn.setTag(Integer.valueOf(9));
			btn.setBackgroundResource(R.drawable.green_btn);
			btn.setText(R.string.myself_conversation);
			btn3.setVisibility(View.VISIBLE);
			break;
		case 21:// 已投递
			btn.setBackgroundResource(R.drawable.gray_btn);
			btn.setOnClickListener(null);
			btn.setClickable(false);
			btn.setText(R.string.btn_work_21);
			break;
		case 20:// 邀约结束
			btn.setBackgroundResource(R.drawable.gray_btn);
			btn.setOnClickListener(null);
			btn.setClickable(false);
			btn.setText(R.string.btn_work_20);
			break;
		default:
			// Unknown codes, including 0, hide the whole button bar and its divider line.
			findViewById(R.id.work_bottom_line).setVisibility(View.GONE);
			btnLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理聊天
	 */
	private void connectChat() {
		// When getConversationUpdate() is true, the group chat opens directly. Otherwise RongIM
		// connects first using the user's token.
		if (app.getConversationUpdate()) {
			openGroupChat();
		} else {
			if (app.getUserBean().getDgtoken() == null) {
				Toast.makeText(WorkDetailActivity.this, "token null.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// RongIM.connect runs only in the process whose name equals the package name.
			if (getApplicationInfo().packageName.equals(ModelBeanApplication
					.getProcessName(getApplicationContext()))) {
				RongIM.connect(app.getUserBean().getDgtoken(),
						new RongConnectCallback(this));
			}
		}
	}

	final void openGroupChat() {
		// The loading dialog is shown before the thread starts. The ChatInfoManager instance is
		// fetched once and kept.
		showLoading();
		if (chatInfoManager == null) {
			chatInfoManager = ChatInfoManager.getInstance(this);
		}
		new GroupUserInfoThread(this).start();
	}

	/**
	 * 提交操作
	 */
	private void submitAction(String action) {
		// The action strings used in this class are "apply", "ack" and "refuse"; each runs on its
		// own WorkModelActionThread.
		showLoading();
		new WorkModelActionThread(this, action).start();
	}

	/**
	 * Updates the page locally after applying: the main button becomes the inert "applied" state
	 * and the model count rises by one. browseText is only assigned in the type-0 branch of
	 * bindDetail.
	 */
	final void markModelApplied() {
		TextView btn = (TextView) findViewById(R.id.work_detail_btn);
		btn.setBackgroundResource(R.drawable.gray_btn);
		btn.setText(R.string.btn_work_21);
		btn.setOnClickListener(null);
		btn.setClickable(false);
		// Example: a count of 4 becomes 5, and the browse line is reformatted with the browse
		// count and 5.
		work.setModelCount(work.getModelCount()+1);
		browseText.setText(String.format(getString(R.string.work_browser_number2), work.getBrowseCount(),work.getModelCount()));
	}

	private void runAction(int action) {
		showLoading();
		new PayOrderThread(this, action).start();
	}

	/**
	 * 取消邀约
	 */
	private void cancelWork() {
		showLoading();
		new CancelWorkThread(this).start();
	}

	/**
	 * 确定上手人
	 */
	private void confirmPeople() {
		showLoading();
		new ConfirmModelThread(this).start();
	}

	/**
	 * 加载地图
	 */
	private void loadMap(String location, LocationMessage bean) {
		// Stores the location on the image so the click handler can open the map screen with it.
		locationImage.setTag(R.id.images_view, bean);
		// The request uses the same "longitude,latitude" string both as the map center and as the
		// marker position.
		String mapUrl = "http://restapi.amap.com/v3/staticmap?" +
				"location="+location+
				"&size=480*204&scale=2&zoom=16" +
				"&markers=-1,http://203.0.113.10/data-entry/img/map_location_icon.png,0:"+location+
				"&zoom=15&key=YOUR_AMAP_KEY";
		// No image request is made once the activity is finishing.
		if (!isFinishing()) {
			e_2.a(this).a(mapUrl).a(locationImage);
		}
	}

	/**
	 * 绑定已确认列表
	 */
	private boolean bindConfirmList(int size, int margin, int leftMargin,
			int topMargin, boolean hasManager) {
		// The signed section and its dividers are inflated once, on first call.
		if (signedConfirmView == null) {
			signedConfirmView = ((ViewStub) findViewById(R.id.work_apply_comfirm_view))
					.inflate();
			((TextView) signedConfirmView
					.findViewById(R.id.work_model_grid_title))
					.setText(R.string.work_apply_comfirm);

			findViewById(R.id.work_detail_division_comfirm_1).setVisibility(
					View.VISIBLE);
			findViewById(R.id.work_detail_division_comfirm_2).setVisibility(
					View.VISIBLE);
		}
		// Returns true only when there are no signed models; bindDetail uses this to decide
		// whether editing is offered.
		boolean noEdit = false;
		ArrayList<UserBean> signed = work.getSignedModels();
		if (signed != null && signed.size() > 0) {
			if (signedGrid == null) {
				signedGrid = (GridView) signedConfirmView
						.findViewById(R.id.work_model_grid);
				signedGrid.setPadding(0, 0, 0, 0);
				signedGrid.setVerticalSpacing(topMargin);
				signedGrid.setHorizontalSpacing(leftMargin);

				signedAdapter = new InviteModelAdapter(this, signed, size,
						margin, defaultHead);
				// ButtonType FAIL is used while the work is still active, NONE once it has reached
				// an end status.
				signedAdapter
						.setExtras(
								hasManager ? ModelInfoActivity.ButtonType.FAIL : ModelInfoActivity.ButtonType.NONE,
								work.getId(),
								work.getCid().getId(),
								work.getTitle(),
								5);
				signedGrid.setAdapter(signedAdapter);
			} else {
				signedAdapter.setUsers(signed);
				// An adapter may have been detached by the empty branch or the end-status branch,
				// so it is reattached here.
				if (signedGrid.getAdapter() == null) {
					signedGrid.setAdapter(signedAdapter);
				}
			}
			if (signedEmptyText != null) {
				signedEmptyText.setVisibility(View.GONE);
			}
			signedGrid.setVisibility(View.VISIBLE);

			resizeGrid(signedGrid, signed, size, margin, topMargin);
		} else {
			noEdit = true;
			if (signedGrid != null) {
				signedGrid.setAdapter(null);
				signedGrid.setVisibility(View.GONE);
			}
			// The empty text is set up once, with its height equal to the head size.
			if (signedEmptyText == null) {
				signedEmptyText = (TextView) signedConfirmView
						.findViewById(R.id.work_model_empty);
				signedEmptyText.setText(R.string.work_apply_comfirm_null);
				signedEmptyText.getLayoutParams().height = size;
			}
			signedEmptyText.setVisibility(View.VISIBLE);
		}
		return noEdit;
	}

	/**
	 * 绑定管理列表
	 */
	private boolean bindManagerList(int size, int height, int margin,
			int topMargin) {
		boolean noEdit = false;
		if (applyManagerView == null) {
			applyManagerView = ((ViewStub) findViewById(R.id.work_apply_manager_view))
					.inflate();
			// The share control is a nested stub. After inflation it is given the work_model_share
			// id so onClick's case matches it.
			ViewStub stub = (ViewStub) applyManagerView
					.findViewById(R.id.work_model_share);
			View share = stub.inflate();
			share.setId(R.id.work_model_share);
			share.setOnClickListener(this);

			((TextView) applyManagerView
					.findViewById(R.id.work_model_grid_title))
					.setText(R.string.work_apply_manager);

			findViewById(R.id.work_detail_division_manager_1).setVisibility(
					View.VISIBLE);
			findViewById(R.id.work_detail_division_manager_2).setVisibility(
					View.VISIBLE);
		}
		ArrayList<UserBean> applied = work.getApplyModels();
		if (applied != null && applied.size() > 0) {
			if (applyGrid == null) {
				applyGrid = (GridView) applyManagerView
						.findViewById(R.id.work_model_grid);
				applyGrid.setPadding(0, 0, 0, 0);
				applyGrid.setVerticalSpacing(topMargin);
				applyGrid.setHorizontalSpacing(margin);

				applyAdapter = new InviteModelAdapter(this, applied, size,
						height, defaultHead);
				// Applicants get ButtonType SIGN.
				applyAdapter
						.setExtras(
								ModelInfoActivity.ButtonType.SIGN,
								work.getId(),
								work.getCid().getId(),
								work.getTitle(),
								5);
				applyGrid.setAdapter(applyAdapter);
			} else {
				applyAdapter.setUsers(applied);
				if (applyGrid.getAdapter() == null) {
					applyGrid.setAdapter(applyAdapter);
				}
			}
			if (applyEmptyText != null) {
				applyEmptyText.setVisibility(View.GONE);
			}
			applyGrid.setVisibility(View.VISIBLE);

			resizeGrid(applyGrid, applied, size, height, topMargin);
		} else {
			// Returns true when nobody has applied.
			noEdit = true;

			if (applyGrid != null) {
				applyGrid.setVisibility(View.GONE);
				applyGrid.setAdapter(null);
			}
			if (applyEmptyText == null) {
				applyEmptyText = (TextView) applyManagerView
						.findViewById(R.id.work_model_empty);
				applyEmptyText.setText(R.string.work_apply_manager_null);
				applyEmptyText.getLayoutParams().height = size;
			}
			applyEmptyText.setVisibility(View.VISIBLE);
		}
		return noEdit;
	}

	/**
	 * 重新设置Grid高度
	 */
	private void resizeGrid(GridView grid, ArrayList<UserBean> users, int size,
			int height, int topMargin) {
		int lines = 0;
		if (users != null) {
			// Four cells per row, rounded up. The last row has no spacing below it. Example: 5
			// users, head 100, extra 20, spacing 10 give 2 rows and 2 × 130 − 10 = 250 pixels.
			lines = (int) Math.ceil(users.size() / 4d);
		}
		int totalHeight = lines * (size + height + topMargin) - topMargin;
		grid.getLayoutParams().height = totalHeight;
	}

	private void shareToModels() {
		// Starts ShareInfoThread after showing the loading dialog. onClick calls this only when
		// there is at least one applicant.
		showLoading();
		new ShareInfoThread(this).start();
	}

	// 将邀请模特dialog显示或隐藏
	public void toggleInviteDialog(boolean show) {
		if (show) {
			// First show inflates the panel from its stub, wires its buttons and loads both slide
			// animations.
			if (inviteDialogView == null) {
				ViewStub stub = (ViewStub) findViewById(R.id.dialog_invate_model);
				inviteDialogView = stub.inflate();
				inviteDialogView.setId(R.id.dialog_invate_model);
				inviteDialogView.setOnClickListener(this);
				inviteDialogContent = inviteDialogView
						.findViewById(R.id.btn_content);
				TextView edit = (TextView) inviteDialogView
						.findViewById(R.id.card_edit);
				edit.setText(R.string.btn_to_retrieval);
				edit.setOnClickListener(this);

				TextView delete = (TextView) inviteDialogView
						.findViewById(R.id.card_delete);
				delete.setText(R.string.btn_to_collection);
				delete.setOnClickListener(this);

				View cancel = inviteDialogView
						.findViewById(R.id.vote_dialog_cancel);
				cancel.setOnClickListener(this);

				slideInAnimation = AnimationUtils.loadAnimation(this,
						R.anim.top_to_bottom);
				slideOutAnimation = AnimationUtils.loadAnimation(this,
						R.anim.bottom_to_top);
				// The slide-out animation carries a WorkDetailAnimationListener built with this
				// activity.
				slideOutAnimation
						.setAnimationListener(new WorkDetailAnimationListener(
								this));
			}

			inviteDialogView.setVisibility(View.VISIBLE);
			inviteDialogContent.startAnimation(slideInAnimation);
		} else {
			// Hiding only plays the slide-out on the content; the panel's visibility is not
			// changed here.
			if (!inviteDialogLocked) {
				inviteDialogContent.startAnimation(slideOutAnimation);
			}
		}
	}
	
	private void showHelpTip() {
		if(!helpTipShown) {
			// The preference file is named after the app name string, and the flag is written as
			// soon as the tip is shown. The tip therefore appears at most once while that flag
			// stays stored.
			SharedPreferences sharedPreferences = getSharedPreferences(
					getString(R.string.app_name), MODE_PRIVATE);
			boolean shown = sharedPreferences.getBoolean(
					"workdetailactivity_tip_help_shown", false);
			if(!shown) {
				View vHelp = findViewById(R.id.tip_get_help);
				vHelp.findViewById(R.id.iv_close_tip)
						.setOnClickListener(
								new HideViewClickListener2(this, vHelp));
				vHelp.setVisibility(View.VISIBLE);
				vHelp.bringToFront();
				helpTipShown = true;
				// commit writes the flag synchronously before this method returns.
				sharedPreferences.edit().putBoolean(
						"workdetailactivity_tip_help_shown", true).commit();
			}
		}
	}
}
