/*
 * Shows one model's profile screen: a cropped and blurred background, a header with head photo,
 * stars and level, body measurements, a skills grid, a video thumbnail, a photo strip, style tags
 * and a bottom action bar chosen from the intent's "type" extra or the application's action.
 * onCreate starts a fetch thread with the intent action as the user id, and initBlurAndSize then
 * builds the whole layout through initContent, which reads user and so needs it set first. onClick
 * opens edit and action screens with request codes that onActivityResult matches, reloading user
 * from the application bean and redrawing only the changed section. Work actions and collecting
 * run on their own threads behind one shared loading dialog, and background bitmaps arrive as
 * messages in handleMessage.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.e_2;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.adapter.PhotoStripAdapter;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.bean.SkillBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.ListenerScrollView;
import com.peltalor.modelbean.component.StillView;
import com.peltalor.modelbean.component.TouchTipView;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.ShareManager;
import com.peltalor.modelbean.util.StarBitmapCache;

import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.HashSet;
import java.util.TreeMap;

public class ModelInfoActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Quit in onDestroy when it is non-null.
     */
    HandlerThread workerThread;
    Handler uiHandler;
    /**
     * Receives BitmapLoadRunnable and BlurBackgroundTask, so background loading and blurring run
     * off the UI thread.
     */
    Handler backgroundHandler;
    ImageView fuzzyView;
    /**
     * Filled by initBlurAndSize before any layout math. Most sizes scale by screenWidth / 320, so
     * a 720-pixel-wide screen gives a factor of 2.25.
     */
    int screenWidth, screenHeight;
    /**
     * Drawn as the image over fuzzyView when a message with code 1 arrives. It is recycled in
     * onDestroy.
     */
    BitmapDrawable fuzzyDrawable;
    /**
     * Holds the cropped, unblurred background. It is replaced and recycled on every new bitmap
     * message and again in onDestroy.
     */
    BitmapDrawable scaledDrawable;
    ListenerScrollView scrollView;
    RecyclerView pictureList;
    PhotoStripAdapter photoAdapter;
    TouchTipView tipView;
    View failDialogView;
    SkillAdapter skillAdapter;

    ModelBeanApplication app;
    Resources resources;
    /**
     * The SIGN, FAIL and INVITE layouts in setupButtons store the action buttons' backgrounds
     * here, starting at alpha 0. onDestroy clears them.
     */
    Drawable button1Background;
    Drawable button2Background;
    Drawable titleBackground;
    Bitmap headPlaceholder;

    View collectionButton;
    /**
     * Stays non-null only while the bottom action bar hides the basic info block. Once the block
     * is made visible the field is set to null, which is the flag resetBottomLayout checks.
     */
    View basicContent;
    View cupContent;
    View failContent;
    UserBean user;
    /**
     * The last background thumbnail URL sent for loading. It keeps bindHeaderInfo from reloading
     * the same background when it runs again.
     */
    String lastBgUrl = null;

    Animation showAnim, hideAnim;
    /**
     * Only read by toggleFailDialog. While it is true, a second hide request does not restart the
     * hide animation.
     */
    boolean failDialogHiding = false;

    Dialog loadingDialog;
    float halfHeight;
    /**
     * In-memory guard for showEditTip. It works alongside the persisted preference flag.
     */
    private boolean tipShown = false;
    Bitmap blurredBitmap = null;

    /**
     * Handles code 0, a loaded background bitmap, and code 1, the finished blur. Nothing is drawn
     * once the activity is finishing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (!isFinishing()) {
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        // Crops to the screen's aspect ratio, for example 720 / 1280 = 0.5625. The
                        // result is checked again below because the crop may return null.
                        bitmap = AppUtils.cropBitmap(bitmap, (float) screenWidth / screenHeight);
                        if (scaledDrawable != null) {
                            // The old bitmap is detached from the view before it is recycled, so
                            // the view never draws a recycled bitmap. This also happens when the
                            // crop returned null, which leaves the view without a background.
                            fuzzyView.setBackgroundDrawable(null);
                            scaledDrawable.getBitmap().recycle();
                            scaledDrawable = null;
                        }
                        if (bitmap != null) {
                            scaledDrawable = new BitmapDrawable(bitmap);
                            fuzzyView.setBackgroundDrawable(scaledDrawable);
                            // The blur runs on the cropped bitmap. notifyScroll then lets the
                            // scroll listener reapply its scroll-dependent state to the new
                            // background.
                            postBlur(bitmap);
                            scrollView.notifyScroll();
                        }
                    }
                    break;
                case 1:
                    fuzzyView.setImageDrawable(fuzzyDrawable);
                    break;
            }
        }
        // Drops any queued messages with the same code, so older duplicate bitmaps or blur notices
        // are not applied after this one.
        uiHandler.removeMessages(msg.what);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_info);
        resources = getResources();
        app = (ModelBeanApplication) getApplication();
        // The intent action carries the id of the user to show. The fetch thread is expected to
        // lead to initBlurAndSize once the user is known.
        loadUserAsync(getIntent().getAction());
        findViewById(R.id.model_back).setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && failDialogView != null && failDialogView.getVisibility() == View.VISIBLE) {
            toggleFailDialog(false, null);//不允许直接返回
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://经历
                    user = app.getUserBean();
                    break;
                case 2://基础
                    user = app.getUserBean();
                    fillBodyStats();
                    break;
                case 3://头像
                    user = app.getUserBean();
                    bindHeaderInfo();
                    break;
                case 4://擅长风格
                    user = app.getUserBean();
                    //风格
                    setupStyles((float) screenWidth / 320);
                    break;
                case 5://技能
                    //模特
                    user = app.getUserBean();
                    break;
                case 6://照片
                    //模特
                    user = app.getUserBean();
                    // The same 320-unit scaling initContent uses. For example, 720 / 320 = 2.25
                    // makes the photo list 778 pixels tall.
                    float scale = (float) screenWidth / 320;
                    setupPhotos(scale);
                    break;
                case 8://视频
                    user = app.getUserBean();
                    scale = (float) screenWidth / 320;
                    // The video thumbnail spans the screen minus a large margin on each side, the
                    // same width initContent passes.
                    int width = screenWidth - resources.getDimensionPixelOffset(R.dimen.lager_space) * 2;
                    setupVideo(scale, width);
                    break;
                case 9://邀请
                    String workId;
                    if (data != null) {
                        // The work selection screen returns the chosen work id as the result
                        // intent's action. With no result data the screen closes.
                        workId = data.getAction();
                        submitWorkAction(workId, "invite", null);
                    } else {
                        finish();
                    }
                    break;
                case 10://收藏草稿(没有登陆时点击收藏按钮跳转到登陆页面, 登录成功后返回)
                    UserBean userBean = app.getUserBean();
                    // Reached after the login screen. If the user who logged in owns this profile,
                    // the collect control is hidden and the basic info replaces the bottom bar.
                    // Otherwise the button is marked selected when this profile is already in that
                    // user's collection.
                    if (user.getId().equals(userBean.getId())) {//登陆的是当前用户, 不能收藏自己
                        View collectionContent = (View) collectionButton.getParent();
                        collectionContent.setVisibility(View.GONE);
                        resetBottomLayout();
                    } else if (userBean.getColl().contains(user.getId())) {
                        collectionButton.setSelected(true);
                    }
                    break;
                case 100://未被选中原因
                    if (data != null) {
                        String csrn = data.getStringExtra("csrn");
                        // The work id was stored as the fail dialog's tag when the dialog was
                        // first inflated. The free-text reason comes back under the "csrn" extra.
                        workId = (String) failDialogView.getTag();
                        submitWorkAction(workId, "fail", csrn);
                    }
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workerThread != null) {
            workerThread.quit();
        }
        if (photoAdapter != null) {
            photoAdapter.recycleAll();
            pictureList.removeAllViewsInLayout();
            pictureList.setAdapter((RecyclerView.Adapter) null);
        }
        pictureList = null;
        if (fuzzyDrawable != null) {
            fuzzyDrawable.getBitmap().recycle();
            fuzzyDrawable = null;
        }
        if (scaledDrawable != null) {
            scaledDrawable.getBitmap().recycle();
            scaledDrawable = null;
        }
        if (fuzzyView != null) {
            fuzzyView.setImageDrawable(null);
            fuzzyView.setBackgroundDrawable(null);
            fuzzyView = null;
        }
        titleBackground = null;
        user = null;
        button1Background = null;
        button2Background = null;
        // The isRecycled check keeps the bitmap from being recycled twice if another path already
        // released it.
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (tipView != null) {
            tipView.release();
        }
        System.gc();
    }

    private void openSkillTip() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.setAction("http://www.agency.example/view/app/skill.html");
        intent.putExtra("title", "");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String workId;
        switch (v.getId()) {
            case R.id.iv_skill_tip_help://技能等级说明
                openSkillTip();
                break;
            case R.id.model_back://返回
                finish();
                break;
            case R.id.model_share://分享
                // Sharing needs a fill state of 3. Any other value only shows a hint toast.
                if (user.getMiFill() != 3) {
                    Toast.makeText(this, getString(R.string.share_after_fill), Toast.LENGTH_SHORT).show();
                } else {
                    ShareManager.getInstance().shareUser(this, user);
                }
                break;
            case R.id.model_basic_edit://基础编辑
                intent = new Intent(this, EditActivity.class);
                intent.setAction("edit");
                intent.putExtra("type", EditActivity.EditType.BASIC);
                intent.putExtra("id", user.getId());
                // Only positive measurements are sent, so the editor opens empty for values that
                // are 0 or unset.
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
                // Cup is offered only when its row is visible. bindHeaderInfo hides that row for
                // male users.
                if (cupContent.getVisibility() == View.VISIBLE) {
                    intent.putExtra("cup", user.getCup());
                    intent.putExtra("showCUP", true);
                }
                startActivityForResult(intent, 2);
                return;
            case R.id.model_info_edit://头像编辑
                intent = new Intent(this, EditActivity.class);
                intent.setAction("edit");
                intent.putExtra("type", EditActivity.EditType.INFO);
                intent.putExtra("id", user.getId());
                intent.putExtra("head", user.getHead());
                intent.putExtra("name", user.getName());
                intent.putExtra("gender", user.getGender());
                intent.putExtra("bg", user.getBg());
                startActivityForResult(intent, 3);
                break;
            case R.id.model_experience://编辑
                intent = new Intent(this, EditActivity.class);
                intent.putExtra("type", EditActivity.EditType.EXPERIENCE);
                intent.putExtra("exp", user.getExperience());
                // initContent sets the tag to the editable flag. Without "edit" and the id, the
                // editor opens the experience text for viewing only.
                boolean edit = (boolean) v.getTag();
                if (edit) {
                    intent.setAction("edit");
                    intent.putExtra("id", user.getId());
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.model_style_edit://风格编辑
                intent = new Intent(this, InfoItemActivity.class);
                intent.putExtra("type", R.string.model_info_style);
                intent.putExtra("id", user.getId());
                intent.putExtra("stid", user.getStid());
                startActivityForResult(intent, 4);
                break;
            case R.id.model_still_edit://技能编辑
                intent = new Intent(this, SkillSelectActivity.class);
                intent.putExtra("type", 0);
                // Collects the codes of skills the user already holds and stays null when the user
                // has none. Checked and failed skill lists are passed as they are.
                HashSet<String> certSkills = null;
                if (user.getSkill() != null) {
                    SkillBean[] certs = user.getSkill();
                    certSkills = new HashSet<String>();
                    for (SkillBean skillBean : certs) {
                        certSkills.add(skillBean.code);
                    }
                }
                intent.putExtra("ckSks", user.getCkSks());
                intent.putExtra("failSks", user.getFailSks());
                intent.putExtra("certSkills", certSkills);
                startActivityForResult(intent, 5);
                break;
            case R.id.model_picture_edit://照片编辑
                intent = new Intent(this, PhotoManagerActivity.class);
                intent.putExtra("photo", user.getPhoto());
                intent.putExtra("id", user.getId());
                startActivityForResult(intent, 6);
                break;
            case R.id.model_video_edit://视频编辑
                intent = new Intent(this, RecordVideoActivity.class);
                intent.putExtra("id", user.getId());
                startActivityForResult(intent, 8);
                break;
            case R.id.model_video_btn://播放视频
                // Plays only the first video. This button is visible only when setupVideo found at
                // least one video URL, so index 0 exists.
                String videoUrl = user.getVideo()[0];
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
                startActivity(intent);
                break;
            case R.id.model_info_button:
                // setupButtons puts the button's ButtonType on its tag. The work id comes from the
                // intent's "wid" extra.
                ButtonType buttonType = (ButtonType) v.getTag();
                workId = getIntent().getStringExtra("wid");
                switch (buttonType) {
                    case INVITE:
                        if (AppUtils.checkLoginOrRedirect(app, this)) {
                            if (workId == null) {
                                // With no work id in the intent, the application's pending payload
                                // is tried. If both are null, the user picks a work on another
                                // screen and the result comes back as request 9.
                                workId = app.getPendingPayload();
                            }
                            if (workId == null) {//没有项目, 需要选择一个项目
                                intent = new Intent(this, WorkSelectActivity.class);
                                intent.putExtra("id", user.getId());
                                startActivityForResult(intent, 9);

                            } else {
                                submitWorkAction(workId, "invite", null);
                            }
                        }
                        break;
                    case SIGN:
                        submitWorkAction(workId, "accept", null);
                        break;
                    case FAIL:
                        toggleFailDialog(true, workId);
                        break;
                }
                break;
            case R.id.model_info_button2:
                workId = getIntent().getStringExtra("wid");
                submitWorkAction(workId, "reject", null);
                break;
            case R.id.model_collection:
                if (app.getUserBean() == null) {
                    // Collecting requires login. Request 10 resumes the flow in onActivityResult.
                    startActivityForResult(new Intent(this, LoginActivity.class), 10);
                } else {
                    toggleCollectionAsync();
                }
                break;
            case R.id.model_work_fail_dialog:
                toggleFailDialog(false, null);
                break;
            case R.id.model_work_fail_cancel:
                toggleFailDialog(false, null);
                break;
            case R.id.model_work_fail_time:
                toggleFailDialog(false, null);
                // Each fixed reason hides the dialog first, then sends "fail" with that reason's
                // string. The work id is read from the dialog's tag.
                workId = (String) failDialogView.getTag();
                submitWorkAction(workId, "fail", getString(R.string.model_work_fail_time));
                break;
            case R.id.model_work_fail_interview:
                toggleFailDialog(false, null);
                workId = (String) failDialogView.getTag();
                submitWorkAction(workId, "fail", getString(R.string.model_work_fail_interview));
                break;
            case R.id.model_work_fail_contacts:
                toggleFailDialog(false, null);
                workId = (String) failDialogView.getTag();
                submitWorkAction(workId, "fail", getString(R.string.model_work_fail_contacts));
                break;
            case R.id.model_work_fail_other:
                toggleFailDialog(false, null);
                // The free-text reason is entered in the editor, and onActivityResult finishes the
                // action under request 100.
                intent = new Intent(this, EditActivity.class);
                intent.putExtra("type", EditActivity.EditType.CSRN);
                intent.setAction("edit");
                startActivityForResult(intent, 100);
                break;
            case R.id.model_info_call://打电话
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getPhone()));
                startActivity(intent);
                break;
            case R.id.model_info_chat://聊天
                // The private-info request runs on its own thread while the chat screen opens
                // right away. Nothing here waits for it.
                Thread privateInfoGetterThread = new Thread(new PrivateInfoRequest(this));
                privateInfoGetterThread.start();

                intent = new Intent(this, ConversationActivity.class);
                intent.putExtra("id", user.getDguid());
                intent.putExtra("title", user.getName());
                intent.putExtra("name", user.getName());
                intent.putExtra("head", user.getHead());
                // The chat is addressed by the user's Dguid, not by the profile id. Its type is
                // the lowercase name of the private conversation type.
                intent.setAction(Conversation.ConversationType.PRIVATE.getName().toLowerCase());
                startActivity(intent);
                break;
        }
    }

    private void loadUserAsync(String uid) {
        new SkillFetchThread(this, uid).start();
    }

    /**
     * Does nothing until user is loaded. Otherwise it shows the loading dialog and sends the
     * action with an optional reason on a new thread.
     */
    private void submitWorkAction(String workId, String action, String csrn) {
        if (user != null) {
            showLoadingDialog();
            new CompanyActionThread(this, workId, action, csrn).start();
        }
    }

    /**
     * Created once and reused for every request, so repeated calls only show the same dialog
     * again. It does not close when touched outside.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(R.layout.loading_view);
        }
        loadingDialog.show();
    }


    /**
     * Entry point that builds the screen once the user is loaded. The screen size must be stored
     * before initContent, because all of its sizing derives from it.
     */
    void initBlurAndSize(boolean editable) {
        fuzzyView = (ImageView) findViewById(R.id.model_fuzzy_view);
        ModelBeanApplication application = (ModelBeanApplication) getApplication();
        screenWidth = application.getScreenWidth(this);
        screenHeight = application.getScreenHeight(this);
        initContent(editable);
    }

    /**
     * Shows the "click to edit" hint at most once per install. The preference flag survives
     * restarts, and tipShown prevents repeats within this instance. It relies on tipView being
     * set, which only the editable branch of initContent does.
     */
    private void showEditTip() {
        if (!tipShown) {
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
            boolean tmp = sharedPreferences.getBoolean("modelinfoactivity_tip_edit_info_shown", false);
            if (!tmp) {
                final View tipContent = findViewById(R.id.tip_click_to_edit);
                View close = findViewById(R.id.iv_close_tip_tmp);
                close.setOnClickListener(new HideViewClickListener(this, tipContent));
                tipContent.setVisibility(View.VISIBLE);
                tipContent.bringToFront();
                tipView.bringToFront();
                tipShown = true;
                // commit writes the flag synchronously, so the hint will not show again even if
                // the app is killed right after.
                sharedPreferences.edit().putBoolean("modelinfoactivity_tip_edit_info_shown", true).commit();
            }
        }
    }

    private void toggleCollectionAsync() {
        showLoadingDialog();
        new CollectThread(this).start();
    }


    private void refreshBackground() {
        // Loading runs on the background handler's thread, not on the UI thread.
        backgroundHandler.post(new BitmapLoadRunnable(this));
    }

    /**
     * Inflates the scroll content stub and fills every section. The stub can only be inflated
     * once, so this runs a single time per activity.
     */
    private void initContent(boolean editable) {
        // For example, a 1280-pixel-tall screen gives 640.
        halfHeight = (float) screenHeight / 2;
        titleBackground = findViewById(R.id.title_content).getBackground();
        ViewStub contentStub = (ViewStub) findViewById(R.id.model_scroll_view);
        scrollView = (ListenerScrollView) contentStub.inflate();

        scrollView.findViewById(R.id.iv_skill_tip_help).setOnClickListener(this);

        // Editors see the touch tip and the edit hint. Other viewers get the collect button
        // instead, selected when the logged-in user has already collected this profile.
        if (editable) {
            tipView = (TouchTipView) scrollView.findViewById(R.id.model_scroll_tip);
            tipView.start();
            showEditTip();

        } else {
            collectionButton = scrollView.findViewById(R.id.model_collection);
            collectionButton.setVisibility(View.VISIBLE);
            collectionButton.setOnClickListener(this);
            UserBean userBean = app.getUserBean();
            if (userBean != null && userBean.getColl().contains(user.getId())) {
                collectionButton.setSelected(true);
            }
        }
        basicContent = scrollView.findViewById(R.id.model_basic_content);
        // The scroll listener is attached after basicContent is found, so any logic driven by
        // scrolling has the views it needs.
        scrollView.setScrollListener(new ScrollAlphaListener(this));

        pictureList = (RecyclerView) scrollView.findViewById(R.id.model_picture);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        pictureList.setLayoutManager(layout);

        View shadow = findViewById(R.id.model_info_shadow);
        // Keeps the shadow's 356:720 ratio to the screen width. A 720-pixel screen gives 356
        // pixels and a 1080-pixel screen gives 534.
        shadow.getLayoutParams().height = (int) ((float) screenWidth * 356 / 720);
        float scale = (float) screenWidth / 320;

        ImageView mainHead = (ImageView) scrollView.findViewById(R.id.model_info_head);
        ViewGroup.LayoutParams lp = mainHead.getLayoutParams();
        lp.width = lp.height = ModelBeanApplication.largeSize;

        cupContent = scrollView.findViewById(R.id.model_cup_content);
        // cupContent must already be assigned because bindHeaderInfo sets its visibility by
        // gender.
        bindHeaderInfo();

        //星级
        ImageView starImage = (ImageView) scrollView.findViewById(R.id.model_info_star);
        int mscore = user.getMscore();
        StarBitmapCache starBitmapCache = StarBitmapCache.getInstance();
        // Star images come from a shared cache keyed by score. The level image below is sized to
        // the cache's star height so both line up.
        Bitmap starInfo = starBitmapCache.getStarBitmap(mscore, resources);
        starImage.setImageBitmap(starInfo);

        //等级
        ImageView levelImage = (ImageView) scrollView.findViewById(R.id.model_info_level);
        lp = levelImage.getLayoutParams();
        lp.height = starBitmapCache.getStarSize();
        levelImage.setImageResource(user.getLevel());

        fillBodyStats();
        //技能
        int space = resources.getDimensionPixelOffset(R.dimen.lager_space);
        setupSkills(space);
        //视频
        setupVideo(scale, screenWidth - space * 2);
        //照片
        setupPhotos(scale);

        //风格
        setupStyles(scale);

        //经历
        View let = scrollView.findViewById(R.id.model_experience);
        let.setOnClickListener(this);
        let.setTag(editable);

        //底部按钮
        setupButtons(editable, scrollView.getPaddingTop());
    }

    /**
     * Shows a thumbnail and a play button for the first video, or hides the whole section when
     * there is none.
     */
    private void setupVideo(float scale, int width) {
        ImageView imageView = (ImageView) scrollView.findViewById(R.id.model_video);
        String[] videos = user.getVideo();
        if (videos != null && videos.length > 0) {
            imageView.setVisibility(View.VISIBLE);
            scrollView.findViewById(R.id.model_video_line).setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // The thumbnail is 166 units tall. At a scale of 2.25 that gives 373 pixels, and the
            // same size goes into the snapshot URL below.
            int height = (int) (scale * 166);
            lp.height = height;
            //视频暂用第一个, 获取七牛截图
            String videoUrl = videos[0] + "?vframe/jpg/offset/1/w/" + width + "/h/" + height + "/rotate/90";
            e_2.a(this).a(videoUrl).a(imageView);
            imageView = (ImageView) scrollView.findViewById(R.id.model_video_btn);
            imageView.setOnClickListener(this);
            imageView.setImageResource(R.drawable.video_play_btn);
            imageView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int bh = (int) (scale * 60);
            rllp.height = bh;
            // Centers the 60-unit play button on the thumbnail, then adds the section's top
            // spacing. At a scale of 2.25: (373 - 135) / 2 = 119 plus the spacing.
            rllp.topMargin = (height - bh) / 2 + resources.getDimensionPixelOffset(R.dimen.lager_space);
        } else {
            imageView.setVisibility(View.GONE);
            scrollView.findViewById(R.id.model_video_line).setVisibility(View.GONE);
            scrollView.findViewById(R.id.model_video_btn).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the photo strip when the user has photos. With no photos it detaches the adapter and
     * hides the strip and its divider.
     */
    private void setupPhotos(float scale) {
        String[] imageUrls = user.getPhoto();
        if (imageUrls != null && imageUrls.length > 0) {
            pictureList.setVisibility(View.VISIBLE);
            scrollView.findViewById(R.id.model_picture_line).setVisibility(View.VISIBLE);
            pictureList.getLayoutParams().height = (int) (346 * scale);
            int imageHeight = (int) (238 * scale);
            // The adapter is created once and later given new URLs, and is reattached if it was
            // detached. The list is 346 units tall and each image is 238 units.
            if (photoAdapter == null) {
                photoAdapter = new PhotoStripAdapter(this, imageUrls, imageHeight);
                pictureList.setAdapter(photoAdapter);
            } else {
                photoAdapter.setImageUrls(imageUrls);
                if (pictureList.getAdapter() != photoAdapter) {
                    pictureList.setAdapter(photoAdapter);
                }
            }
        } else {
            pictureList.setAdapter((RecyclerView.Adapter) null);
            scrollView.findViewById(R.id.model_picture_line).setVisibility(View.GONE);
            pictureList.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the raw numbers with units. A missing value shows as 0, for example "0CM". The cup
     * text is always set, and only its row's visibility depends on gender.
     */
    private void fillBodyStats() {
        //身高
        TextView infoView = (TextView) scrollView.findViewById(R.id.model_info_height);
        infoView.setText(user.getHeight() + "CM");
        //体重
        infoView = (TextView) scrollView.findViewById(R.id.model_info_weight);
        infoView.setText(user.getWeight() + "KG");
        //鞋子
        infoView = (TextView) scrollView.findViewById(R.id.model_info_foot);
        infoView.setText(String.valueOf(user.getShoes()));
        //bwh
        infoView = (TextView) scrollView.findViewById(R.id.model_info_bwh);
        infoView.setText(user.getBust() + "-" + user.getWaist() + "-" + user.getHips());
        //cup
        infoView = (TextView) scrollView.findViewById(R.id.model_info_cup);
        infoView.setText(user.getCup() + " CUP");
    }

    /**
     * Redraws the header from user. It is called on first build and again after the header editor
     * returns, so it avoids reloading images that have not changed.
     */
    private void bindHeaderInfo() {
        ImageView headView = (ImageView) scrollView.findViewById(R.id.model_info_head);
        //头像
        if (headPlaceholder == null) {
            // The placeholder is made once, at the head view's width, and reused across calls.
            headPlaceholder = BitmapLoader.getInstance().getDefaultHead(headView.getLayoutParams().width, getResources());
        }
        String headUrl = user.getHead();
        if (headUrl != null && headUrl.length() > 0) {
            headUrl = AppUtils.buildThumbWidthUrl(headUrl, 0);
            // The URL is kept on the view's tag, so the same head image is not fetched again when
            // the header is redrawn.
            if (headView.getTag(BitmapLoader.tagKey) == null || !headView.getTag(BitmapLoader.tagKey).equals(headUrl)) {
                headView.setTag(BitmapLoader.tagKey, headUrl);
                BitmapLoader.getInstance().displayImage(headView, headUrl, headPlaceholder, headView.getLayoutParams().width);
            }
        }
        // A cert value of 3 shows the verified badge. Any other value hides it.
        if (user.getCert() == 3) {
            scrollView.findViewById(R.id.model_auth).setVisibility(View.VISIBLE);
        } else {
            scrollView.findViewById(R.id.model_auth).setVisibility(View.GONE);
        }
        //名字
        TextView infoView = (TextView) scrollView.findViewById(R.id.model_info_name);
        infoView.setText(user.getName());
        //收藏
        infoView = ((TextView) scrollView.findViewById(R.id.model_collection_count));
        infoView.setText(user.getCollCount());
        //图标
        ImageView iconView = (ImageView) scrollView.findViewById(R.id.model_info_gender);
        String gender = user.getGender();
        if (gender != null) {
            // Only "MALE" hides the cup row, and any other non-null gender shows it. A null gender
            // clears the icon but leaves the cup row as it was.
            if (gender.equals("MALE")) {
                cupContent.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.model_male_icon);
            } else {
                cupContent.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.model_female_icon);
            }
        } else {
            iconView.setImageBitmap(null);
        }
        String bg = user.getBg();
        if (bg != null) {
            // The background is requested at screen width. A new load starts only when this URL
            // differs from the last one sent.
            String newBgUrl = AppUtils.buildThumbWidthUrl(user.getBg(), screenWidth);
            if (newBgUrl != null && (lastBgUrl == null || !lastBgUrl.equals(newBgUrl))) {
                lastBgUrl = newBgUrl;
                refreshBackground();
            }
        }
    }

    /**
     * Sizes the skill grid to fit all rows, since the grid sits inside a scroll view. With skills
     * 3, screenWidth 720 and unit 20: itemWidth = (720 - 200) / 2 = 260, row height = 10 + 260 =
     * 270, rows = 2, height = 270 * 2 + 2 * 20 * 2 = 620.
     */
    private void setupSkills(int unit) {
        SkillBean[] skills = user.getSkill();
        GridView skill = (GridView) scrollView.findViewById(R.id.model_still_content);
        // A null array hides the grid. An empty array keeps it with zero rows, so its height
        // becomes 0.
        if (skills == null) {
            skill.setAdapter(null);
            skill.setVisibility(View.GONE);
        } else {
            int count = skills.length;
            //一行显示两个, 间距 10 * unitSize
            int itemWidth = (int) ((float)(screenWidth - unit * 10) / 2);
            int verticalSpace = (int) ((float) unit / 2) + itemWidth;
            int rows = (int) Math.ceil((float) count / 2);
            // The adapter is built once. Later calls only swap its data and recompute the height.
            if (skillAdapter == null) {
                skill.setVisibility(View.VISIBLE);
                scrollView.findViewById(R.id.model_still_line).setVisibility(View.VISIBLE);
                skillAdapter = new SkillAdapter(skills, unit, itemWidth);
                skill.setAdapter(skillAdapter);
            } else {
                skillAdapter.setSkills(skills);
            }
            skill.getLayoutParams().height = verticalSpace * rows + 2 * unit * rows;//行高 + 2*unit(gridview行间距)*行数
        }
    }

    /**
     * Rebuilds the style tags from scratch, so calling it again after the style editor returns
     * does not duplicate tags.
     */
    private void setupStyles(float scale) {
        RelativeLayout style = (RelativeLayout) scrollView.findViewById(R.id.model_style);
        style.removeAllViews();
        String[] stids = user.getStid();
        if (stids != null && stids.length > 0) {
            style.setVisibility(View.VISIBLE);
            scrollView.findViewById(R.id.model_style_line).setVisibility(View.VISIBLE);
            TreeMap<String, String> styleMap = app.getStyleMap();
            String[] items = new String[stids.length];
            for (int i = 0; i < items.length; i++) {
                // Style ids are looked up in the application's style map. Tags are 28 units tall,
                // which is 63 pixels at a scale of 2.25.
                items[i] = styleMap.get(stids[i]);//根据id查找风格名称
            }
            addStyleTags(items, style, (int) (28 * scale));
        } else {
            style.setVisibility(View.GONE);
            scrollView.findViewById(R.id.model_style_line).setVisibility(View.GONE);
        }
    }

    /**
     * Shows edit buttons for editors and picks the bottom action bar. It then pads the main layout
     * so the info block ends at the bottom of the first screen.
     */
    private void setupButtons(boolean editable, int mainPaddingTop) {
        LinearLayout mainContent = (LinearLayout) findViewById(R.id.model_content);
        View shareContent = findViewById(R.id.model_share);
        shareContent.setVisibility(View.VISIBLE);
        shareContent.setOnClickListener(this);
        int padding = mainContent.getPaddingBottom();
        if (editable) {
            View modelButton = scrollView.findViewById(R.id.model_basic_edit);//基本资料
            modelButton.setOnClickListener(this);
            modelButton.setVisibility(View.VISIBLE);
            modelButton = scrollView.findViewById(R.id.model_info_edit);//标题图
            modelButton.setOnClickListener(this);
            modelButton.setVisibility(View.VISIBLE);
            modelButton = scrollView.findViewById(R.id.model_still_edit);//技能
            modelButton.setOnClickListener(this);
            modelButton.setVisibility(View.VISIBLE);
            modelButton = scrollView.findViewById(R.id.model_video_edit);
            modelButton.setOnClickListener(this);
            modelButton.setVisibility(View.VISIBLE);
            modelButton = scrollView.findViewById(R.id.model_picture_edit);
            modelButton.setOnClickListener(this);
            modelButton.setVisibility(View.VISIBLE);
            modelButton = scrollView.findViewById(R.id.model_style_edit);//风格
            modelButton.setOnClickListener(this);
            modelButton.setVisibility(View.VISIBLE);
        }
        // The "type" extra is a ButtonType. SIGN shows accept and reject plus call and chat
        // buttons. FAIL shows delete plus call and chat. NONE, like the non-"fm" default, shows
        // the basic info instead of any bar.
        Object tmp = getIntent().getSerializableExtra("type");

        if (tmp != null) {
            ButtonType type = (ButtonType) tmp;
            switch (type) {
                case SIGN://投递到项目
                    findViewById(R.id.model_info_button_content).setVisibility(View.VISIBLE);
                    findViewById(R.id.model_info_button_content_bg).setVisibility(View.VISIBLE);
                    TextView signBtn = (TextView) findViewById(R.id.model_info_button);
                    signBtn.setTag(type);
                    signBtn.setBackgroundResource(R.drawable.main_theme_btn);
                    signBtn.setOnClickListener(this);
                    signBtn.setText(R.string.btn_suitable);
                    button1Background = signBtn.getBackground();
                    // Both action backgrounds start fully transparent and are kept in fields so
                    // their alpha can be changed later.
                    button1Background.setAlpha(0);

                    signBtn = (TextView) findViewById(R.id.model_info_button2);
                    signBtn.setBackgroundResource(R.drawable.gray_deep_btn);
                    signBtn.setOnClickListener(this);
                    signBtn.setText(R.string.btn_un_suitable);
                    signBtn.setVisibility(View.VISIBLE);
                    findViewById(R.id.model_info_button_bg2).setVisibility(View.VISIBLE);
                    button2Background = signBtn.getBackground();
                    button2Background.setAlpha(0);
                    inflateCallButtons();
                    break;
                case FAIL://未被选中
                    findViewById(R.id.model_info_button_content).setVisibility(View.VISIBLE);
                    findViewById(R.id.model_info_button_content_bg).setVisibility(View.VISIBLE);
                    TextView button = (TextView) findViewById(R.id.model_info_button);
                    button.setTag(type);
                    button.setBackgroundResource(R.drawable.gray_deep_btn);
                    button.setOnClickListener(this);
                    button.setText(R.string.btn_work_model_delete);
                    button1Background = button.getBackground();
                    button1Background.setAlpha(0);
                    inflateCallButtons();
                    break;
                case NONE:
                    basicContent.setVisibility(View.VISIBLE);
                    // Clearing basicContent marks the basic info as already shown, so
                    // resetBottomLayout will leave it alone.
                    basicContent = null;
                    padding = resources.getDimensionPixelOffset(R.dimen.lager_space);
                    break;
            }
        } else {
            // With no type extra, an application action of "fm" gives a single invite button.
            // Otherwise no bar is shown.
            if ("fm".equals(app.action)) {//模特池
                findViewById(R.id.model_info_button_content).setVisibility(View.VISIBLE);
                findViewById(R.id.model_info_button_content_bg).setVisibility(View.VISIBLE);
                TextView button = (TextView) findViewById(R.id.model_info_button);
                button.setTag(ButtonType.INVITE);
                button.setBackgroundResource(R.drawable.main_theme_btn);
                button.setOnClickListener(this);
                button.setText(R.string.btn_invite);
                button1Background = button.getBackground();
                button1Background.setAlpha(0);
            } else {
                basicContent.setVisibility(View.VISIBLE);
                basicContent = null;
                padding = resources.getDimensionPixelOffset(R.dimen.lager_space);
            }
        }
        View content = scrollView.findViewById(R.id.model_info_content);
        AppUtils.measureView(content);
        // For example: 1280 screen - 500 content - 30 bottom padding - 0 top padding - 50 status
        // bar = 700 pixels of top padding.
        int top = screenHeight - content.getMeasuredHeight() - padding - mainPaddingTop - getStatusBarHeight();//减去状态栏高度
        mainContent.setPadding(mainContent.getPaddingLeft(), top, mainContent.getPaddingRight(), padding);
    }

    /**
     * Reads the platform's status bar height dimension, and returns 0 when the resource is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The call stub can be inflated only once. setupButtons calls this once, in either the SIGN or
     * the FAIL case.
     */
    private void inflateCallButtons() {
        ViewStub callButtonStub = (ViewStub) findViewById(R.id.model_info_call);
        View callButton = callButtonStub.inflate();
        callButton.findViewById(R.id.model_info_call).setOnClickListener(this);
        callButton.findViewById(R.id.model_info_chat).setOnClickListener(this);
    }

    private void postBlur(Bitmap bitmap) {
        backgroundHandler.post(new BlurBackgroundTask(this, bitmap));
    }

    /**
     * Lays out tags left to right and wraps to a new row when the next tag would not fit the
     * remaining width. For example, with width 600, gap 20 and tag widths 200, 250 and 180: the
     * first two sit at x 0 and 220, the third has only 110 left and moves to a new row at x 0.
     */
    private void addStyleTags(String[] tags, RelativeLayout container, int itemHeight) {
        int count = tags == null ? 0 : tags.length;
        if (count == 0) {
            return;
        }
        int parentWidth = screenWidth - resources.getDimensionPixelOffset(R.dimen.more_lager_space) * 2;
        // Row gap and side padding scale from the 28-unit tag height. For example, a height of 63
        // gives 24.
        int minPadding = (int) ((float) 11 * itemHeight / 28);
        int maxSpace = resources.getDimensionPixelOffset(R.dimen.middle_space);
        container.setPadding(0, minPadding, 0, maxSpace);
        int x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            // Wrap-content width, so measureView reports the tag's natural width before it is
            // placed.
            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(-2, itemHeight);
            TextView tag = createTagView(tags[i], R.drawable.white_frame_bg, lp);
            tag.setPadding(minPadding, 0, minPadding, 0);
            AppUtils.measureView(tag);
            int width = tag.getMeasuredWidth();
            if (parentWidth - x < width) {
                y += minPadding + itemHeight;
                x = 0;
            }
            ((RelativeLayout.LayoutParams) lp).leftMargin = x;
            ((RelativeLayout.LayoutParams) lp).topMargin = y;
            container.addView(tag);
            x += width + maxSpace;
        }
    }

    private TextView createTagView(String tag, int backgroundRes, ViewGroup.LayoutParams lp) {
        TextView tv = new TextView(this);
        tv.setText(tag);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        // A resource id of 0 or less skips the background.
        if (backgroundRes > 0) {
            tv.setBackgroundResource(backgroundRes);
        }
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(lp);
        return tv;
    }

    /**
     * Swaps the bottom action bar for the basic info. It reuses the info block height measured in
     * setupButtons and recomputes the top padding the same way. Once basicContent is null, it does
     * nothing.
     */
    private void resetBottomLayout() {
        if (basicContent != null) {
            findViewById(R.id.model_info_button_content).setVisibility(View.GONE);
            findViewById(R.id.model_info_button_content_bg).setVisibility(View.GONE);
            View mainContent = findViewById(R.id.model_content);
            View content = scrollView.findViewById(R.id.model_info_content);
            int padding = resources.getDimensionPixelOffset(R.dimen.lager_space);
            int top = screenHeight - content.getMeasuredHeight() - padding - scrollView.getPaddingTop() - getStatusBarHeight();//减去状态栏高度
            mainContent.setPadding(mainContent.getPaddingLeft(), top, mainContent.getPaddingRight(), padding);
            basicContent.setVisibility(View.VISIBLE);
            basicContent = null;
        }
    }

    /**
     * The dialog is inflated on first show. The work id tag is set only then, so later shows keep
     * that first id. The hide path is reached only after inflation: the back key checks
     * failDialogView, and the other callers are the dialog's own buttons.
     */
    private void toggleFailDialog(boolean show, String workId) {
        if (show) {
            if (failDialogView == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.model_work_fail_dialog);
                failDialogView = stub.inflate();
                // The inflated root gets the stub's id, so taps on the dimmed backdrop reach
                // onClick as a dismiss.
                failDialogView.setId(R.id.model_work_fail_dialog);
                failDialogView.setOnClickListener(this);
                failDialogView.setTag(workId);
                failContent = failDialogView.findViewById(R.id.model_work_fail_content);
                failDialogView.findViewById(R.id.model_work_fail_cancel).setOnClickListener(this);
                failDialogView.findViewById(R.id.model_work_fail_time).setOnClickListener(this);
                failDialogView.findViewById(R.id.model_work_fail_interview).setOnClickListener(this);
                failDialogView.findViewById(R.id.model_work_fail_contacts).setOnClickListener(this);
                failDialogView.findViewById(R.id.model_work_fail_other).setOnClickListener(this);
                showAnim = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom);
                hideAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
                hideAnim.setAnimationListener(new ModelInfoFadeListener(this));
            } else {
                // Later shows only make the existing view visible again, and the show animation
                // replays below.
                failDialogView.setVisibility(View.VISIBLE);
            }
            failContent.startAnimation(showAnim);
        } else {
            // The hide animation starts only while failDialogHiding is false. Its listener is
            // attached at inflation.
            if (!failDialogHiding) {
                failContent.startAnimation(hideAnim);
            }
        }
    }


    //技能, 证书
    class SkillAdapter extends BaseAdapter {
        /**
         * Shows one cell per skill. Each cell is a square skill view with a label pulled up by one
         * unit so it overlaps the bottom of the square.
         */
        SkillBean[] skills;
        /**
         * Cached from the array length and refreshed by setSkills. A null array passed to either
         * path is not allowed.
         */
        int count;
        int itemSize, unitSize;

        public SkillAdapter(SkillBean[] skills, int unitSize, int itemSize) {
            this.skills = skills;
            count = this.skills.length;
            this.itemSize = itemSize;
            this.unitSize = unitSize;
        }

        @Override
        public int getCount() {
            return count;
        }

        public SkillBean getSkill(int i) {
            return skills[i];
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the grid cannot tell rows apart by id.
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return getSkill(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // Recycled cells already carry their view holder on their tag. Only new cells are
            // built.
            if (view == null) {
                view = createItemView();
            }
            SkillBean bean = getSkill(i);
            SkillViewHolder holder = (SkillViewHolder) view.getTag();
            // Every skill shown is drawn with the fixed "verified" caption, and the label joins
            // value and level with a space.
            holder.icon.setData(bean.value, bean.label, "已认证");
            holder.label.setText(bean.value + " " + bean.level);
            return view;
        }

        private View createItemView() {
            SkillViewHolder tag = new SkillViewHolder();
            LinearLayout linearLayout = new LinearLayout(ModelInfoActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            StillView stillView = new StillView(ModelInfoActivity.this);
            stillView.setBackgroundColor(0);
            stillView.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
            linearLayout.addView(stillView);
            tag.icon = stillView;
            TextView tv = new TextView(ModelInfoActivity.this);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(12);
            // The label is 1.5 units tall with a negative top margin of one unit. With unit 20
            // that is 30 pixels tall, moved up 20 pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, (int) ((float) unitSize * 1.5f));
            lp.topMargin = -unitSize;
            tv.setLayoutParams(lp);
            tag.label = tv;
            linearLayout.addView(tv);
            linearLayout.setTag(tag);
            return linearLayout;
        }

        /**
         * Replaces the data and recounts. The grid height is set by the caller, setupSkills.
         */
        public void setSkills(SkillBean[] skills) {
            this.skills = skills;
            count = this.skills.length;
            notifyDataSetChanged();
        }

        class SkillViewHolder {
            StillView icon;
            TextView label;
        }
    }

    /**
     * Sent as the intent's "type" extra and placed on the action button's tag. onClick reads it
     * back to choose invite, accept or the fail dialog, and NONE means no action bar.
     */
    public enum ButtonType implements Serializable {
        INVITE, SIGN, FAIL, NONE
    }

}
