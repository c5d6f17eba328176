/*
 * Collects star ratings either for a list of models (type extra 0) or for a single merchant (any
 * other type). Both modes share two scaled star bitmaps and one RatingBean, which two RatingViews
 * write under keys 1 and 2. Model mode also builds a ListView whose adapter gets one RatingBean
 * per user from the "models" extra. Confirm shows a loading dialog and starts
 * EvaluateSubmitThread. onDestroy recycles the star bitmaps and releases the rating views, list
 * rows and ratings.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.EvaluateAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.RatingBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.RatingView;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.StarBitmapCache;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Implemented by EvaluateCallbackImpl, which is also passed to the footer rating views as
     * their rating listener in model mode.
     */
    public static interface ScoreCallback {
        public void onSubmit();
    }

    /**
     * 0 selects the model list and any other value the merchant form. It is 0 when the extra is
     * absent.
     */
    int type = -1;
    /**
     * One entry per model in model mode; stays null in merchant mode.
     */
    List<RatingBean> ratings;

    Bitmap starNormal;
    Bitmap starSelected;
    int screenWidth;

    EvaluateAdapter adapter;
    /**
     * Shared by timeRating and mannerRating, which record under keys 1 and 2.
     */
    RatingBean ratingBean;
    ScoreCallback callback;
    UserBean merchant;

    RatingView timeRating;
    RatingView mannerRating;

    ListView listView;
    Dialog loadingDialog;
    Bitmap defaultHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);

        defaultHead = BitmapLoader.getInstance().getDefaultHead(ModelBeanApplication.mediumSize, getResources());
        screenWidth = ((ModelBeanApplication) getApplication()).getScreenWidth(this);

        Resources res = getResources();
        // Star size scales with screen width at 30 px per 320, so a 720 px screen gives 67.5,
        // truncated to 67.
        int starSize = (int) (screenWidth * 30 / 320.0F);
        Bitmap star = ((BitmapDrawable) res.getDrawable(R.drawable.star_big_nor)).getBitmap();
        // These scaled copies are recycled in onDestroy and are also handed to the rating views
        // and the adapter.
        starNormal = Bitmap.createScaledBitmap(star, starSize, starSize, true);
        star = ((BitmapDrawable) res.getDrawable(R.drawable.star_big_sel)).getBitmap();
        starSelected = Bitmap.createScaledBitmap(star, starSize, starSize, true);

        ratingBean = new RatingBean();

        TextView title = (TextView) findViewById(R.id.evaluate_title);
        if (type == 0) {
            title.setText(R.string.evaluate_model);

            ArrayList<UserBean> models = (ArrayList<UserBean>) intent.getSerializableExtra("models");
            // With a null or empty list nothing is added below the title.
            if (models != null && models.size() > 0) {
                View modelList = buildModelList(intent, starSize, models);
                // The list is added to the title's grandparent, and its BELOW rule only takes
                // effect if that grandparent is a RelativeLayout.
                ViewGroup parent = (ViewGroup) title.getParent().getParent();
                parent.addView(modelList);
            }

        } else {
            title.setText(R.string.evaluate_merchant);
            initMerchant(intent, starSize);
        }

        View back = findViewById(R.id.evaluate_back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.evaluate_back:
                finish();
                break;
            case R.id.evaluate_comfirm:
                submit();
                break;
            case R.id.work_publish_content:
                // A String tag is the merchant id set in initMerchant, and a UserBean tag opens
                // that model. In both cases the id travels as the Intent action.
                Object id = v.getTag();
                if(id instanceof String){
                    Intent intent = new Intent(this, MerchantInfoActivity.class);
                    intent.setAction((String) id);
                    startActivity(intent);
                }else if(id instanceof UserBean){
                    Intent intent = new Intent(this, ModelInfoActivity.class);
                    intent.setAction(((UserBean) id).getId());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The star bitmaps are recycled unconditionally because onCreate creates both before any
        // early finish.
        starNormal.recycle();
        starNormal = null;

        starSelected.recycle();
        starSelected = null;

        // Only on-screen rows exist as children, so clearScores runs on each of them before the
        // adapter is detached.
        if (adapter != null) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = listView.getChildAt(i);
                adapter.clearScores(child);
            }
            listView.setAdapter(null);
        }

        if (timeRating != null) {
            timeRating.release();
        }
        if (mannerRating != null) {
            mannerRating.release();
        }

        if (ratings != null) {
            ratings.clear();
            ratings = null;
        }

        System.gc();
    }

    private void showLoading() {
        // The dialog is created once and reused for repeated submits.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(R.layout.loading_view);
        }
        loadingDialog.show();
    }

    private void submit() {
        showLoading();
        
        // Submission runs off the main thread, and this method returns right after starting it.
        new EvaluateSubmitThread(this).start();
    }

    private void initMerchant(Intent intent, int starSize) {
        merchant = (UserBean) intent.getSerializableExtra("cub");
        if (merchant == null) {
            // finish does not stop onCreate, which still sets the title and back button before the
            // activity closes.
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            ViewStub merchantStub = (ViewStub) findViewById(R.id.evaluate_merchant);
            merchantStub.inflate();

            TextView title = (TextView) findViewById(R.id.work_detail_title);
            title.setText(intent.getStringExtra("title"));

            TextView pName = (TextView) findViewById(R.id.work_publisher_name);
            pName.setText(merchant.getName());

            String head = merchant.getHead();
            ImageView headView = (ImageView) findViewById(R.id.work_publisher_head);
            int headSize = ModelBeanApplication.mediumSize;
            ViewGroup.LayoutParams lp = headView.getLayoutParams();
            lp.width = headSize;
            lp.height = headSize;
            // The default head stays in place unless the merchant has a non-empty head path, which
            // is then loaded as a width-based thumbnail.
            headView.setImageBitmap(defaultHead);
            if (head != null && head.length() > 0) {
                String thumbUrl = AppUtils.buildThumbWidthUrl(head, 0);
                headView.setTag(BitmapLoader.tagKey, thumbUrl);
                BitmapLoader.getInstance().displayImage(headView, thumbUrl, defaultHead, headSize);
            }

            int ascore = merchant.getAscore();
            ImageView score = (ImageView) findViewById(R.id.work_publisher_rating);
            // The star strip image comes from a shared cache, keyed by the merchant's ascore.
            score.setImageBitmap(StarBitmapCache.getInstance().getStarBitmap(ascore, getResources()));

            View content = findViewById(R.id.work_publish_content);
            // The String tag routes clicks on this area to MerchantInfoActivity in onClick.
            content.setTag(merchant.getId());
            content.setOnClickListener(this);

            TextView time = (TextView) findViewById(R.id.evaluate_time);
            // Merchant mode relabels the two rating rows and, unlike model mode, attaches no
            // rating listener.
            time.setText(R.string.evaluate_veracity);
            TextView manner = (TextView) findViewById(R.id.evaluate_manner);
            manner.setText(R.string.evaluate_speed);

            timeRating = (RatingView) findViewById(R.id.evaluate_time_score);
            timeRating.setup(starSize, null, starSelected, starNormal);
            timeRating.bindRating(ratingBean, 1);
            // Both rows start at 0 stars.
            timeRating.drawStars(0);

            mannerRating = (RatingView) findViewById(R.id.evaluate_manner_score);
            mannerRating.setup(starSize, null, starSelected, starNormal);
            mannerRating.bindRating(ratingBean, 2);
            mannerRating.drawStars(0);

            findViewById(R.id.evaluate_comfirm).setOnClickListener(this);
        }
    }

    @SuppressWarnings("deprecation")
    private View buildModelList(Intent intent, int starSize, ArrayList<UserBean> models) {
        // Created only in model mode, so callback stays null for merchants.
        callback = new EvaluateCallbackImpl(this);

        listView = new ListView(this);
        listView.setBackgroundColor(0xffffffff);
        listView.setCacheColorHint(0);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        // A transparent selector and no dividers keep rows from highlighting or being visually
        // separated.
        listView.setSelector(new ColorDrawable(0x00000000));
        listView.setDividerHeight(0);
        listView.setDivider(null);
        RelativeLayout.LayoutParams elp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        elp.addRule(RelativeLayout.BELOW, R.id.evaluate_top_content);
        listView.setLayoutParams(elp);

        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.work_detail_header, null);
        // The header shows only the work title.
        intent.getStringExtra("workType");
        TextView title = (TextView) header.findViewById(R.id.work_detail_title);
        title.setText(intent.getStringExtra("title"));
        listView.addHeaderView(header);

        Resources res = getResources();
        RelativeLayout tipRow = new RelativeLayout(this);
        // The tip row's height is a tenth of the screen width, for example 72 px on a 720 px
        // screen.
        AbsListView.LayoutParams rp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(screenWidth/10f));
        tipRow.setLayoutParams(rp);
        tipRow.setBackgroundResource(R.color.activity_bg);

        int px = res.getDimensionPixelOffset(R.dimen.title_content_height);
        tipRow.setPadding(px, 0, px, 0);
        // A 1 px line sits centred vertically behind the tip. The text's matching background
        // covers the line, so the tip appears to interrupt it.
        View line = new View(this);
        line.setBackgroundResource(R.color.division_line_color);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        llp.addRule(RelativeLayout.CENTER_VERTICAL);
        line.setLayoutParams(llp);
        tipRow.addView(line);
        TextView tipText = new TextView(this);
        int m = res.getDimensionPixelOffset(R.dimen.middle_space);
        tipText.setPadding(m, m, m, m);
        tipText.setTextColor(res.getColor(R.color.detail_gray_text));
        tipText.setTextSize(12);
        tipText.setBackgroundResource(R.color.activity_bg);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipText.setLayoutParams(tlp);
        tipText.setText(R.string.evaluate_all_tip);
        tipRow.addView(tipText);

        tipRow.setClickable(false);
        // Passing false makes the tip row non-selectable.
        listView.addFooterView(tipRow, null, false);

        View footer = inflater.inflate(R.layout.evaluate_footer, null);

        footer.findViewById(R.id.evaluate_comfirm).setOnClickListener(this);
        timeRating = (RatingView) footer.findViewById(R.id.evaluate_time_score);
        timeRating.setup(starSize, null, starSelected, starNormal);
        timeRating.bindRating(ratingBean, 1);
        timeRating.setOnRatingListener(callback);
        timeRating.drawStars(0);

        mannerRating = (RatingView) footer.findViewById(R.id.evaluate_manner_score);
        mannerRating.setup(starSize, null, starSelected, starNormal);
        mannerRating.bindRating(ratingBean, 2);
        mannerRating.setOnRatingListener(callback);
        mannerRating.drawStars(0);

        ((TextView) footer.findViewById(R.id.evaluate_manner)).setText(R.string.evaluate_manner);
        ((TextView) footer.findViewById(R.id.evaluate_time)).setText(R.string.evaluate_time);

        // This footer holds the confirm button and the overall time and manner ratings, and is
        // added after the tip row so it sits below it.
        listView.addFooterView(footer, null, false);

        ratings = new ArrayList<RatingBean>();
        for (UserBean ub : models) {
            RatingBean rb = new RatingBean();
            rb.setUb(ub);
            // Every model starts at 0 under both keys.
            rb.setRating(1, 0);
            rb.setRating(2, 0);
            ratings.add(rb);
        }
        // The caller's list is emptied once its users are wrapped into ratings.
        models.clear();

        // The adapter receives the same star bitmaps that onDestroy recycles.
        adapter = new EvaluateAdapter(this, ratings, starNormal, starSelected, defaultHead, starSize, ModelBeanApplication.mediumSize);
        listView.setAdapter(adapter);
        return listView;
    }
}
