/*
 * Lets the user pick skills from a catalog kept in shared preferences, shown three per row by
 * SkillSelectAdapter. loadSkills must run before the adapter is built, because the adapter
 * receives the list it fills. The intent's type sets the mode: type 2 shows a confirm button that
 * returns the selected ids, and type 0 passes certified, in-review and failed skill id sets to the
 * adapter. An OK result from a child screen marks the selection changed, and leaving by back then
 * also returns the selected ids.
 */
package com.peltalor.modelbean.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.SkillSelectAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.SkillListBean;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillSelectActivity extends BaseActivity implements View.OnClickListener {
    
    ArrayList<SkillListBean> skills;
    ListView listView;
    /**
     * Set when a child screen returned OK; only then do the back button and back key report a
     * result.
     */
    boolean changed = false;
    SkillSelectAdapter adapter;
    int type;
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.activity_still_select);
	View view = findViewById(R.id.edit_back);
	view.setOnClickListener(this);
	view = findViewById(R.id.edit_comfirm);
	view.setOnClickListener(this);
	
	loadSkills();
	listView = (ListView) findViewById(R.id.list_view);
	
	Intent intent = getIntent();
	int width = ((ModelBeanApplication) getApplication()).getScreenWidth(this);
	// Column width handed to the adapter is a tenth of the screen width, e.g. 72 px on a 720-pixel
	// screen.
	int itemWidth = (int) ((float) width / 10);
	this.type = intent.getIntExtra("type", 0);
	
	HashSet<String> failIds = null, checkingIds = null, certIds = null;
	// view still refers to edit_comfirm here, so type 2 reveals the confirm button; types other
	// than 0 and 2 leave all three id sets null.
	if (type == 2) {
	    view.setVisibility(View.VISIBLE);
	} else if (type == 0) {
	    certIds = (HashSet<String>) intent
		    .getSerializableExtra("certSkills");
	    failIds = (HashSet<String>) intent.getSerializableExtra("failSks");
	    checkingIds = (HashSet<String>) intent.getSerializableExtra("ckSks");
	}
	adapter = new SkillSelectAdapter(this, itemWidth, skills, type, certIds, checkingIds, failIds);
	listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (resultCode == RESULT_OK) {
	    changed = true;
	    // 将新开始认证的技能说明
	    adapter.addIngAuthId(data.getAction());
	}
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    // The back key reports the selection if changed and still lets super handle the key.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		notifyResult();
	    }
	}
	return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Visible rows' images are recycled before the adapter is detached and released; adapter is
	// nulled afterwards, so nothing may use it past this point.
	int childCount = listView.getChildCount();
	View view;
	for (int i = 0; i < childCount; i++) {
	    view = listView.getChildAt(i);
	    adapter.recycleImages(view);
	}
	listView.setAdapter(null);
	adapter.release();
	adapter = null;
	System.gc();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.edit_back:
	    notifyResult();
	    finish();
	    break;
	case R.id.edit_comfirm:
	    // Confirm returns the current selection whether or not anything changed.
	    HashSet<String> ids = adapter.getSelectedIds();
	    Intent intent = new Intent();
	    intent.putExtra("select", ids);
	    setResult(RESULT_OK, intent);
	    finish();
	    break;
	}
    }
    
    private void notifyResult() {
	if (changed) {
	    Intent intent = new Intent();
	    intent.putExtra("select", adapter.getSelectedIds());
	    setResult(RESULT_OK, intent);
	}
    }
    
    /**
     * Reads the "config" JSON array saved under the app name and takes its entry at index 4 as the
     * skill categories. Each category with a non-empty childSkill array adds rows: children from
     * index 1 on are packed three per SkillListBean, with n = (j - 1) % 3 choosing the slot, and
     * only a category's first row carries its label as title. For example, 8 children give rows
     * (1,2,3), (4,5,6), (7), leaving the last row's second and third slots empty. On JSONException
     * the rows built so far are kept.
     */
    public void loadSkills() {
	SharedPreferences sp = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
	String json = sp.getString("config", null);
	JSONArray config;
	try {
	    config = new JSONArray(json);
	    
	    // 获取技能
	    config = config.optJSONArray(4);
	    skills = new ArrayList<SkillListBean>();
	    SkillListBean skill = null;
	    JSONObject temp;
	    JSONArray array;
	    String first = null, title;
	    int i, len = config.length();
	    for (i = 0; i < len; i++) {
		temp = config.optJSONObject(i);
		title = temp.getString("label");
		if (!temp.has("childSkill") 
			|| temp.isNull("childSkill")) {
		    continue;
		}
		array = temp.getJSONArray("childSkill");
		int childLen = array.length();
		if (childLen <= 0) {
		    continue;
		}
		
		for (int j = 1, n = 0; j < childLen; j++) {
		    temp = array.optJSONObject(j);
		    n = (j - 1) % 3;
		    switch (n) {
		    case 0:
			skill = new SkillListBean();
			skills.add(skill);
			// 第一分类
			if (j == 1) {
			    first = title;
			    skill.title = first;
			    first = null;
			}
			skill.id1 = temp.getString("code");
			skill.label1 = temp.getString("label");
			skill.image1 = temp.getString("url");
			skill.price1 = temp.getString("price");
			break;
		    case 1:
			skill.id2 = temp.getString("code");
			skill.label2 = temp.getString("label");
			skill.image2 = temp.getString("url");
			skill.price2 = temp.getString("price");
			break;
		    case 2:
			skill.id3 = temp.getString("code");
			skill.label3 = temp.getString("label");
			skill.image3 = temp.getString("url");
			skill.price3 = temp.getString("price");
			break;
		    }
		}
	    }
	    
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

}
