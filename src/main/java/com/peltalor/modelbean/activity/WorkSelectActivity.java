/*
 * Lets the user pick a WorkBean from a list, which is returned to the caller, or publish a new
 * work. Picking a row or a successful publish finishes with RESULT_OK. Loading runs through
 * WorkSelectThread in onCreate and again on request code 2.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.WorkAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.component.TipDialog;
import com.peltalor.modelbean.util.AppUtils;

public class WorkSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView listView;
    WorkAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_select);
        findViewById(R.id.work_back).setOnClickListener(this);
        findViewById(R.id.edit_comfirm).setOnClickListener(this);

        loadWorks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_back: {
                finish();
                break;
            }
            case R.id.edit_comfirm: {
                // When checkLoginOrRedirect returns false, nothing more happens here.
                if (AppUtils.checkLoginOrRedirect(ModelBeanApplication.instance, this)) {
                    int cert = ModelBeanApplication.instance.getUserBean().getCert();
                    // Only cert 3 may publish; any other value, for example 2, shows a TipDialog
                    // built with that value.
                    if (cert == 3) {
                        Intent intent = new Intent(this, WorkPublishActivity.class);
                        // The "id" extra this screen received is passed on as the intent action.
                        intent.setAction(getIntent().getStringExtra("id"));
                        startActivityForResult(intent, 1);
                    }
                    else {
                        new TipDialog(this, cert).show();
                    }
                }
                break;
            }
            case R.id.work_detail_head: {
                Intent intent = new Intent(this, MerchantInfoActivity.class);
                // The clicked view's R.id.merchant_title_content tag is cast to String and used as
                // the action.
                intent.setAction((String)v.getTag(R.id.merchant_title_content));
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // The publish screen's data intent is passed straight back to this screen's
                    // caller.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }
                case 2: {
                    loadWorks();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            listView.setAdapter(null);
        }
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = listView.getHeaderViewsCount();
        // Positions count header views first, so the row index is position minus headerCount; with
        // one header, position 3 maps to adapter item 2. Clicks on headers or footers fall outside
        // the range and are ignored.
        if (position >= headerCount && position < headerCount + adapter.getCount()) {
            WorkBean work = adapter.getWork(position - headerCount);
            // The chosen work's id becomes the action of the result intent.
            setResult(RESULT_OK, new Intent(work.getId()));
            finish();
        }
    }

    private void loadWorks() {
        new WorkSelectThread(this).start();
    }
}
