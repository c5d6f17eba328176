/*
 * Shows a list of selectable options, up to three per row, under a title bar built in code, and on
 * save passes the chosen keys to a background thread. The int extra "type" is a string resource
 * id: it becomes the title text and picks which option map to load, and only the style type is
 * handled, reading the application's style map and preselecting the keys from the "stid" extra.
 * fillSelectItems packs the map into SelectItem rows, and SelectItemAdapter is given those rows
 * plus the preselected key set. On save, the adapter's keys go to saveSelection, which shows a
 * loading dialog and starts StyleUpdateThread.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.SelectItemAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.SelectItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

/**
 * selectType stays -1 when no type extra arrives; then no adapter is created and the save button
 * does nothing.
 */
public class InfoItemActivity extends BaseActivity implements View.OnClickListener {

	// 加载
	Dialog loadingDialog;
	// 选择类型
	int selectType = -1;
	// 列表
	ListView listView;
	// 列表
	SelectItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Resources res = getResources();

		// All three sizes are pixel offsets from dimension resources; titleHeight sizes both the
		// square back icon and the save label's height.
		final int titleHeight = res
				.getDimensionPixelOffset(R.dimen.title_content_height);
		final int marginSize = res.getDimensionPixelOffset(R.dimen.lager_space);
		final int iconPadding = res
				.getDimensionPixelOffset(R.dimen.more_lager_space);

		final RelativeLayout rootLayout = ((RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_model_list, null));
		rootLayout.setBackgroundResource(R.color.activity_bg);

		// headBack gets the id edit_title_content so the list's BELOW rule can refer to it;
		// leftBack and rightLabel get edit_back and edit_comfirm, which onClick switches on.
		final RelativeLayout headBack = new RelativeLayout(this);
		headBack.setId(R.id.edit_title_content);
		headBack.setBackgroundColor(res.getColor(R.color.activity_title_bg));

		final ImageView leftBack = new ImageView(this);
		leftBack.setId(R.id.edit_back);
		leftBack.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		leftBack.setImageResource(R.drawable.back_white_icon);
		leftBack.setLayoutParams(new RelativeLayout.LayoutParams(titleHeight,
				titleHeight));
		leftBack.setOnClickListener(this);

		final TextView rightLabel = new TextView(this);
		rightLabel.setId(R.id.edit_comfirm);
		RelativeLayout.LayoutParams layParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, titleHeight);
		layParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLabel.setPadding(marginSize, 0, marginSize, 0);
		rightLabel.setTextColor(Color.WHITE);
		rightLabel.setTextSize(18.0f);
		rightLabel.setText(R.string.btn_save);
		rightLabel.setGravity(Gravity.CENTER);
		rightLabel.setLayoutParams(layParams2);
		rightLabel.setOnClickListener(this);

		final TextView titleLabel = new TextView(this);
		RelativeLayout.LayoutParams layParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLabel.setTextColor(Color.WHITE);
		titleLabel.setTextSize(16.0f);
		titleLabel.setLayoutParams(layParams3);

		// 标题栏
		headBack.addView(leftBack);
		headBack.addView(rightLabel);
		// titleLabel is centred in the header; its text is set later from the type extra.
		headBack.addView(titleLabel);

		listView = new ListView(this);
		// 设置分割线
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.division_line_color)));
		listView.setDividerHeight(1);
		// 设置透明选择器
		listView.setSelector(new ColorDrawable(0));
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);

		RelativeLayout.LayoutParams layParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layParams4.addRule(RelativeLayout.BELOW, R.id.edit_title_content);
		listView.setLayoutParams(layParams4);

		rootLayout.addView(headBack);
		rootLayout.addView(listView);
		setContentView(rootLayout);

		// 底部空白
		View view = new View(this);
		// An empty footer of marginSize height leaves space below the last row.
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, marginSize));
		listView.addFooterView(view);

		// 获取选择类型
		final Intent intent = getIntent();
		selectType = intent.getIntExtra("type", -1);

		// 存在合法的选择类型
		if (selectType != -1) {

			// setText(int) looks selectType up as a string resource, so the type extra has to be a
			// valid string id.
			titleLabel.setText(selectType);

			// 选项
			List<SelectItem> selectItems = new ArrayList<SelectItem>();
			// 选中的字符
			HashSet<String> selectedKeys = new HashSet<String>();
			// 应用程序
			final ModelBeanApplication application = (ModelBeanApplication) getApplication();

			// 数据
			String[] selectedData = null;

			// Only R.string.model_info_style fills rows; any other type leaves selectItems empty
			// and the list shows only the footer.
			switch (selectType) {

			case R.string.model_info_style:

				TreeMap<String, String> styleMap = application.getStyleMap();

				// 风格选择
				selectedData = intent.getStringArrayExtra("stid");

				// 填充选项信息
				fillSelectItems(getString(R.string.edit_style_select_tip),
						styleMap, selectItems, null, null, false);

				break;
			}

			// 填入选中
			if (selectedData != null)
				for (int i = 0, z = selectedData.length; i < z; i++)
					selectedKeys.add(selectedData[i]);

			// 网格选项
			int screenWidth = ((ModelBeanApplication) getApplication())
					.getScreenWidth(this);
			// Keys from the "stid" array were copied into selectedKeys above, so duplicates
			// collapse; the adapter is created even when no rows were filled.
			adapter = new SelectItemAdapter(InfoItemActivity.this, selectItems,
					selectedKeys, null, screenWidth, false);
			listView.setAdapter(adapter);

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.edit_back:

			finish();

			break;

		case R.id.edit_comfirm:

			// 选中
			if (adapter == null)
				break;
			// adapter is null only when no type arrived; the keys come from the adapter, which was
			// given selectedKeys at creation.
			final HashSet<String> sKeys = adapter.getSelectedKeys();

			switch (selectType) {

			case R.string.model_info_style:

				// 没有选择
				if (sKeys == null || sKeys.size() == 0) {

					// An empty choice shows a hint and returns without saving or closing.
					Toast.makeText(InfoItemActivity.this,
							getString(R.string.model_info_style_hint),
							Toast.LENGTH_SHORT).show();

					return;
				}

				// 保存风格
				saveSelection(sKeys);

				break;

			}

			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 清除旧的
		if (adapter != null) {
			// The adapter is released and detached only if onCreate created one.
			adapter.release();
			listView.setAdapter(null);
		}
	}

	/**
	 * 填充选择信息，每行最多三项
	 * 
	 * @param selectTip 提示标题
	 * @param datas 可选项
	 * @param selectItems 输出的行
	 * @param hotKey 首项的键，可为空
	 * @param hotItem 首项的内容
	 * @param tip 提示行的标记
	 */
	private void fillSelectItems(String selectTip,
			TreeMap<String, String> datas, List<SelectItem> selectItems,
			String hotKey, String hotItem, boolean tip) {

		// 添加选择提示
		SelectItem selectTipItem = new SelectItem();
		// The first row is a title-only tip row.
		selectTipItem.setTitle(selectTip);
		selectTipItem.setTip(tip);
		selectItems.add(selectTipItem);

		// size lets the loop spot the last key so a partly filled row is still added.
		int size = datas.size();
		SelectItem selectItem = new SelectItem();
		// 当前行已填充的项数
		int selectType;

		// 添加热门选择
		if (hotKey != null) {

			// 选择1项
			selectType = 1;

			// A hot key takes the first slot of the first row, so map keys start filling at slot
			// two.
			selectItem.setKey1(hotKey);
			selectItem.setItem1(hotItem);

		} else
			// 空的选择
			selectType = 0;

		// 总体项数，从零开始
		int totalNumber = 0;

		// 分项
		for (String key : datas.keySet()) {

			String currentItem = datas.get(key);

			// selectType counts slots filled in the current row: 0 and 1 fill a slot and advance,
			// 2 fills the last slot, adds the row and starts a new one. Keys come in TreeMap
			// ascending order; with a,b,c,d,e and no hot key, a,b,c form one row and d,e a second,
			// added when e is the last key.
			switch (selectType) {

			case 0:
				selectType = 1;
				selectItem.setItem1(currentItem);
				selectItem.setKey1(key);

				// 最后一个
				if (totalNumber == size - 1)
					selectItems.add(selectItem);

				break;
			case 1:
				selectType = 2;
				selectItem.setItem2(currentItem);
				selectItem.setKey2(key);

				// 最后一个
				if (totalNumber == size - 1)
					selectItems.add(selectItem);

				break;
			case 2:
				selectItem.setItem3(currentItem);
				selectItem.setKey3(key);
				selectItems.add(selectItem);

				// 重置
				selectType = 0;
				selectItem = new SelectItem();

				break;
			default:

				break;
			}
			
			// 累加
			totalNumber++;

		}

	}

	/**
	 * 加载面板
	 */
	private void showLoading() {

		// The dialog is built once with its style and layout and reshown on later calls; a touch
		// outside does not cancel it.
		if (loadingDialog == null) {

			loadingDialog = new Dialog(this, R.style.loading_dialog);
			loadingDialog.setCanceledOnTouchOutside(false);

			loadingDialog.setContentView(R.layout.loading_view);

		}

		loadingDialog.show();

	}

	/**
	 * 保存
	 * 
	 * @param sKeys 选中的键
	 */
	private void saveSelection(HashSet<String> sKeys) {

		// 加载面板
		showLoading();

		// The thread gets this activity and the selected keys; this class does not dismiss the
		// loading dialog itself.
		new StyleUpdateThread(InfoItemActivity.this, sKeys)
				.start();

	}
	
}
