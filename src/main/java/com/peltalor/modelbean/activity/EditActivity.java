/*
 * Builds one of several edit forms at runtime, chosen by the "type" extra of the launching intent,
 * and submits what the user enters. onCreate picks a builder, and the builder adds white row
 * groups and their cells to contentLayout. Each view is placed below or beside an earlier one by
 * id, and the ids come from two counters shared by all builders, so the builders have to run in
 * order. The confirm button sends each type to a submit method, which checks the input and then
 * either starts a background thread behind a loading dialog or returns a result. Image rows go
 * through a photo dialog, the camera or an image picker, an optional crop, compression and upload;
 * the temp file paths are kept in fields, saved across recreation and deleted in onDestroy. A
 * wheel picker in a sliding tool panel fills the select rows.
 */
package com.peltalor.modelbean.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.e_2;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.base.BaseActivity;
import com.peltalor.modelbean.component.PhotoSelectionDialog;
import com.peltalor.modelbean.component.wheel.ArrayWheelAdapter;
import com.peltalor.modelbean.component.wheel.WheelView;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.regex.Pattern;

public class EditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "type" extra twice: onCreate uses it to build the form and the confirm click
     * uses it to pick the submit method. It is Serializable so it can be carried in that extra.
     * SAFE and CONTACT have no case in the confirm switch, so confirming those forms does nothing.
     */
    public static enum EditType implements Serializable {
        /**
         * 编辑个人信息（名字、性别、头像、背景）
         */
        INFO,

        /**编辑基本信息（身材）**/
        BASIC,
        /**经验介绍**/
        EXPERIENCE,
        /**认证**/
        AUTH,
        /**企业基本信息**/
        COMPANY,
        /**账号安全**/
        SAFE,
        /**更改密码**/
        PASSWORD,
        /**联系方式**/
        CONTACT,
        /**其他原因**/
        CSRN,
        /**修改支付宝信息**/
        ALIPAY,
        /**确认提现**/
        WIDTHDRAW,
        /**添加或修改银行卡**/
        CARD,
        /**完善个人信息和身材**/
        COMPLETE;
    }

    /**
     * Created on the first call to showImagePopup and reused after that, with the same callback
     * object, for every image row.
     */
    private PhotoSelectionDialog photoDialog;

    /**
     * Parent of every top-level row. Builders append to it in call order, and each new row is
     * placed below the id held in lastRowId.
     */
    ViewGroup contentLayout;

    /**
     * INFO, COMPLETE and COMPANY set this to the name EditText placed directly in contentLayout.
     * CARD sets it to the account-holder row instead.
     */
    TextView nameInput;
    /**
     * After a wheel confirm its tag holds the string "FEMALE" or "MALE". buildInfoFields sets no
     * tag when it creates the row.
     */
    TextView genderInput;
    /**
     * Image views returned by createFormRow for the head and background rows. imageRows also lists
     * them, at indexes 0 and 1, for saving and restoring state.
     */
    View headView;
    View bgView;

    // 编辑基本信息字段
    TextView secondaryInput;
    TextView weightInput;
    TextView shoesInput;
    TextView bustInput;
    TextView waistInput;
    TextView hipsInput;
    /**
     * Exists only when the body form was built with the showCUP extra. Its grandparent is the body
     * row group, and the gender choice shows or hides the last three children of that group.
     */
    TextView cupInput;
    // 银行卡预留手机号
    TextView phoneInput;

    // 认证字段
    View authFrontView;
    View authBackView;

    // 修改密码字段
    TextView oldPwdInput;
    TextView newPwdInput;
    TextView confirmPwdInput;
    // 通用输入框（经验、原因、支付宝姓名、银行、提现金额）
    TextView primaryInput;

    View extraImageView1;
    View extraImageView2;
    View extraImageView3;

    /**
     * Looked up on the first showWheelPicker call. Its tag is the TextView that receives the
     * chosen value.
     */
    WheelView wheelView;
    /**
     * Its tag holds wheelView, so the confirm click can reach the wheel and, through the wheel's
     * tag, the target TextView.
     */
    View timePickView;
    /**
     * Dimmed area behind the panels. Its tag is the panel currently shown, so the back key and a
     * tap outside both hide that same panel.
     */
    View toolContent;
    /**
     * Both animations are loaded once, on the first time the toolbar is shown. Only the hide
     * animation gets a listener.
     */
    Animation hideAnim;
    Animation showAnim;
    /**
     * Built lazily by getImageOptions and reused for every upload.
     */
    com.e.a.b.t imageOptions;
    /**
     * A ProgressHandler created before the first upload and kept for later ones.
     */
    Handler uploadHandler;
    /**
     * Built once by showLoading. loadPercent is the percentage text inside it and is shown only
     * for uploads.
     */
    Dialog loadingDialog;
    TextView loadPercent;
    // ----对应系统相关值---
    private final int requestCamera = 101;
    /**
     * These request codes are constant variables, so they can serve as case labels in
     * onActivityResult. Each code ties one launched screen to its branch there.
     */
    private final int requestPick = 102;
    private final int requestCrop = 103;
    private final int requestFinish = 104;
    /**
     * File the camera writes into. It is deleted before the next capture and in onDestroy, and it
     * is saved across recreation.
     */
    String takePath;
    /**
     * Output file of the crop screen. cropImage deletes the old one before choosing a new name.
     */
    String cropPath;
    /**
     * File that is actually uploaded: either a compressed copy made by uploadImage or, after a
     * crop, cropPath itself.
     */
    String tempPath;

    // 布局参数
    ViewGroup imageContainer;
    /**
     * Counter for the ids of cells inside row groups. It starts at this drawable's value and only
     * ever grows: each label, arrow and divider takes the next value.
     */
    int lastViewId = R.drawable.add_auth_icon;
    /**
     * Counter for the ids of top-level rows, seeded with a fixed value. Each new row takes
     * ++lastRowId and is laid out below the previous value, which stacks rows in creation order.
     */
    int lastRowId = 2131886080;
    /**
     * toggleToolbar starts the hide animation only while this is false.
     */
    boolean isAnimating;
    int lastUploadPercent = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        // Every builder except EXPERIENCE and CSRN gets middleHeight - smallSpace / 2 as its row
        // height, using integer division; for example 48px and 16px give 48 - 8 = 40px.
        final int middleHeight = resources.getDimensionPixelOffset(R.dimen.title_content_height);
        int smallSpace = resources.getDimensionPixelOffset(R.dimen.lager_space);
        setContentView(R.layout.activity_edit);
        findViewById(R.id.edit_back).setOnClickListener(this);
        contentLayout = (ViewGroup) findViewById(R.id.edit_content);
        int largeHeight = resources.getDimensionPixelOffset(R.dimen.middle_space);
        Intent intent = getIntent();
        boolean isPublic;
        // A non-null action is what makes the confirm button visible and wires its click. It also
        // makes EXPERIENCE editable; without an action that form is shown read-only.
        if (intent.getAction() != null) {
            isPublic = true;
        } else {
            isPublic = false;
        }
        if (isPublic) {
            View btnSave = findViewById(R.id.edit_comfirm);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setOnClickListener(this);
        }

        // 初始化label
        TextView label = (TextView) findViewById(R.id.edit_title);
        // 根据类型设置字段
        EditType type = (EditType) intent.getSerializableExtra("type");
        // The type extra must be present, because a switch on a null enum throws
        // NullPointerException. Each case sets the title and calls one builder; COMPLETE calls two
        // through buildCompleteFields. All builders share the id counters.
        switch (type) {
            case INFO:
                label.setText(R.string.edit_info);
                buildInfoFields(middleHeight - (smallSpace / 2), largeHeight,
                        smallSpace, resources, intent);
                break;
            case BASIC:
                label.setText(R.string.edit_base_info);
                buildBodyFields(middleHeight - (smallSpace / 2), largeHeight,
                        smallSpace, resources, intent);
                break;
            case EXPERIENCE:
                label.setText(R.string.model_info_experience);
                buildExperienceField(largeHeight, smallSpace, isPublic,
                        resources, intent);
                break;
            case COMPLETE:
                label.setText(R.string.work_apply_model_info1);
                buildCompleteFields(middleHeight - (smallSpace / 2),
                        largeHeight, smallSpace, resources, intent);
                break;
            case AUTH:
                label.setText(R.string.myself_auth);
                buildAuthSection(middleHeight - (smallSpace / 2), largeHeight,
                        smallSpace, resources);
                break;
            case COMPANY:
                label.setText(R.string.edit_base_info);
                buildNameField(middleHeight - (smallSpace / 2), largeHeight,
                        smallSpace, resources, intent);
                break;
            case CSRN:
                label.setText(R.string.model_work_fail_other_title);
                buildOtherField(largeHeight, smallSpace, resources);
                break;
            case SAFE:
                label.setText(R.string.setting_account_safe);
                buildSafeFields(middleHeight - (smallSpace / 2), largeHeight,
                        smallSpace, resources, intent);
                break;
            // PASSWORD and ALIPAY only relabel the confirm button. Its visibility still depends on
            // the intent action checked above.
            case PASSWORD:
                ((TextView) findViewById(R.id.edit_comfirm))
                        .setText(R.string.btn_save);
                label.setText(R.string.setting_edit_pwd);
                buildPasswordFields(middleHeight - (smallSpace / 2),
                        largeHeight, smallSpace, resources);
                break;
            case CONTACT:
                label.setText(R.string.setting_contact);
                buildContactFields(middleHeight - (smallSpace / 2),
                        largeHeight, smallSpace, resources, intent);
                break;
            case ALIPAY:
                ((TextView) findViewById(R.id.edit_comfirm))
                        .setText(R.string.btn_sure);
                label.setText(R.string.btn_widthdraw_alipay);
                buildAlipayFields(middleHeight - (smallSpace / 2), largeHeight,
                        smallSpace, resources, intent);
                break;
            case WIDTHDRAW:
                label.setText(R.string.wallet_widthdraw_title);
                buildWithdrawFields(middleHeight - (smallSpace / 2),
                        largeHeight, smallSpace, resources, intent);
                break;
            case CARD:
                TextView confirmBtn = (TextView) findViewById(R.id.edit_comfirm);
                // A "manager" value of true means an existing card is being edited, so the title
                // and button read as edit and save. false gives add and confirm. The confirm click
                // reads this extra again for submitBank.
                boolean isEdit = intent.getBooleanExtra("manager", false);
                confirmBtn.setText(isEdit ? R.string.btn_save
                        : R.string.btn_sure);
                label.setText(isEdit ? R.string.bank_card_edit
                        : R.string.wallet_widthdraw_add);
                buildBankFields(middleHeight - (smallSpace / 2), largeHeight,
                        smallSpace, resources, intent);
                break;
        }
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.edit_back:
                finish();
                break;
            case R.id.tool_content:
                // A tap on the dimmed area closes the current panel without copying the wheel
                // value.
                toggleToolbar(false, (View) toolContent.getTag());
                break;
            case R.id.time_pick_comfirm:
                // This tag chain is set in showWheelPicker: timePickView holds the wheel, and the
                // wheel holds the target TextView. The chosen text is copied before any gender
                // handling.
                View tmpView = (View) timePickView.getTag();
                TextView tmpTag = (TextView) tmpView.getTag();
                WheelView wheel = (WheelView) tmpView;
                tmpTag.setText(wheel.getCurrentText());
                if (tmpTag == genderInput) {
                    // Wheel index 0 counts as female and any other index as male. The cup rows are
                    // toggled only when the body form built them, which is what the null check
                    // guards.
                    boolean isFemale = wheel.getCurrentItem() == 0;
                    if (isFemale) {
                        tmpTag.setTag("FEMALE");
                        if (cupInput != null) {
                            setPartVisibility(true,
                                    (ViewGroup) cupInput.getParent().getParent());
                        }
                    } else {
                        tmpTag.setTag("MALE");
                        if (cupInput != null) {
                            setPartVisibility(false,
                                    (ViewGroup) cupInput.getParent().getParent());
                        }
                    }
                }
                toggleToolbar(false, (View) toolContent.getTag());
                break;
            case R.id.edit_comfirm:
                // The type is read again from the launching intent rather than kept in a field, so
                // it has to match the extra that onCreate used.
                Intent data = getIntent();
                EditType type = (EditType) data.getSerializableExtra("type");
                switch (type) {
                    case INFO:
                        submitInfo();
                        break;
                    case PASSWORD:
                        submitPassword();
                        break;
                    case BASIC:
                        submitBasic();
                        break;
                    case EXPERIENCE:
                        submitExperience();
                        break;
                    case CSRN:
                        submitCsrn();
                        break;
                    case COMPANY:
                        submitCompany();
                        break;
                    case AUTH:
                        submitAuth();
                        break;
                    case COMPLETE:
                        submitComplete();
                        break;
                    case ALIPAY:
                        submitAlipay();
                        break;
                    case WIDTHDRAW:
                        // Withdraw sends the card details given by the caller's extras. Only the
                        // amount comes from this form.
                        String bank = data.getStringExtra("bank");
                        submitWithdraw(
                                data.getStringExtra("number"),
                                data.getStringExtra("name"),
                                bank,
                                data.getStringExtra("phone"));
                        break;
                    case CARD:
                        boolean isEdit = data.getBooleanExtra("manager", false);
                        submitBank(isEdit);
                        break;
                }
                break;
        }
    }

    /**
     * Uses the app's own ImageSelectActivity with ACTION_PICK. The chosen path comes back in a
     * "photo" extra, which onActivityResult reads.
     */
    final void pickImage() {
        Intent intent = new Intent(EditActivity.this, ImageSelectActivity.class);
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, requestPick);
    }

    final void takePhoto() {
        Intent tmpIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only one capture file is kept: the previous one is removed before a new name is made.
        if (takePath != null) {
            File file = new File(takePath);
            if (file.exists()) {
                file.delete();
            }
        }
        // Names look like "<cache root>12345tempphoto.jpeg", with the current millisecond time
        // making each capture's name different.
        takePath = AppUtils.getCacheRootDir(EditActivity.this)
                + System.currentTimeMillis() + "tempphoto.jpeg";
        // With EXTRA_OUTPUT the camera writes the image to takePath, so onActivityResult reads
        // that path instead of the returned intent.
        tmpIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(takePath)));
        startActivityForResult(tmpIntent, requestCamera);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled or failed results change nothing, and any existing temp paths stay as they
        // are.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case requestCamera:
                // 相机完成
                if ((Integer) imageContainer.getTag() == 0) {
                    cropImage(takePath);
                } else {
                    uploadImage(takePath, false, 1080);
                }
                break;
            // A screen started with requestFinish that returns success also closes this one with
            // RESULT_OK.
            case requestFinish:
                setResult(RESULT_OK);
                finish();
                break;
            case requestPick:
                // 图库完成
                if (data == null) {
                    return;
                }
                String selectedPath = data.getStringExtra("photo");
                if ((Integer) imageContainer.getTag() == 0) {
                    cropImage(selectedPath);
                } else {
                    uploadImage(selectedPath, false, 1080);
                }
                break;
            case requestCrop:
                // 裁剪完成
                uploadImage(cropPath, true, -1);
                break;
            default:
                break;
        }
    }

    // ----状态维护----
    @Override
    public boolean dispatchKeyEvent( KeyEvent event) {
        boolean dealed = false;
        // Every event except a back-key press goes to the normal dispatch. A back press closes an
        // open tool panel first, and finishes only when no panel is visible.
        if (event.getAction() != KeyEvent.ACTION_DOWN
                || event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            dealed = super.dispatchKeyEvent(event);
        } else {
            if (toolContent != null && toolContent.getVisibility() == View.VISIBLE) {
                toggleToolbar(false, (View) toolContent.getTag());
            } else {
                finish();
            }
        }
        // For the handled back press this returns false, since dealed is set only on the super
        // path.
        return dealed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets BitmapLoader clear each image view that was built; views never created stay null
        // and are skipped.
        BitmapLoader manger = BitmapLoader.getInstance();
        if (authFrontView != null) {
            manger.clearImage(authFrontView);
        }
        if (authBackView != null) {
            manger.clearImage(authBackView);
        }
        if (extraImageView1 != null) {
            manger.clearImage(extraImageView1);
        }
        if (extraImageView2 != null) {
            manger.clearImage(extraImageView2);
        }
        if (extraImageView3 != null) {
            manger.clearImage(extraImageView3);
        }
        // Removes the capture, crop and upload temp files if they were ever made. Any of the paths
        // may still be null.
        File file;
        if (takePath != null) {
            file = new File(takePath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (cropPath != null) {
            file = new File(cropPath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (tempPath != null) {
            file = new File(tempPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * takePath, cropPath and the tapped image row are kept across recreation. If the activity is
     * recreated while the camera, picker or crop screen is open, the result handler still needs the
     * file the camera or crop wrote and the row's tag.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("takePath", takePath);
        outState.putString("cropPath", cropPath);
        if (imageContainer != null) {
            // Only an index is saved, because the views are rebuilt on recreation. Each image sits
            // in its own container, so at most one row can match.
            View[] rows = imageRows();
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null && rows[i].getParent() == imageContainer) {
                    outState.putInt("imageRow", i);
                }
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has rebuilt the form, so the row at the saved index is the new view.
        // Its parent becomes imageContainer again, ready for the pending camera or crop result.
        // The range and null checks skip an index that names a row this form did not build.
        if (savedInstanceState != null) {// 恢复状态
            takePath = savedInstanceState.getString("takePath");
            cropPath = savedInstanceState.getString("cropPath");
            int row = savedInstanceState.getInt("imageRow", -1);
            View[] rows = imageRows();
            if (row >= 0 && row < rows.length && rows[row] != null) {
                imageContainer = (ViewGroup) rows[row].getParent();
            }
        }
    }

    /**
     * The order fixes the saved index: 0 head, 1 background, 2 front auth, 3 back auth. Rows not
     * built by the current form are null.
     */
    private View[] imageRows() {
        return new View[] {headView, bgView, authFrontView, authBackView};
    }

    // ----create views----
    private void buildExperienceField( int largeHeight,
                                      int smallSpace, boolean isPublic,  Resources resources,
                                       Intent intent) {
        ViewGroup rootView;
        // The editable branch puts an EditText in a normal row group. The read-only branch shows
        // the text in a scrolling white panel with no row group.
        if (isPublic) {
            rootView = newRowGroup(largeHeight);
            primaryInput = new EditText(this);
            LayoutParams inputParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, 15 * smallSpace);
            primaryInput.setLayoutParams(inputParams);
            primaryInput.setHint(R.string.edit_experience_hint);
        } else {
            // Added straight to contentLayout with LinearLayout params and a top margin. It is not
            // chained by lastRowId, so nothing else is positioned below it.
            ScrollView contentView = new ScrollView(this);
            contentView.setVerticalScrollBarEnabled(false);
            contentView.setPadding(smallSpace, smallSpace, smallSpace, smallSpace);
            contentView.setBackgroundColor(-1);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentParams.topMargin = largeHeight;
            contentView.setLayoutParams(contentParams);
            contentLayout.addView(contentView);
            // A one-pixel divider with match-parent width (-1) follows the panel, because this
            // branch skips newRowGroup, which would normally add it.
            View divider = new View(this);
            divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
            divider.setBackgroundResource(R.color.division_line_color);
            contentLayout.addView(divider);
            rootView = contentView;
            primaryInput = new TextView(this);
        }
        primaryInput.setTextSize(15);
        primaryInput.setBackgroundDrawable(null);
        primaryInput.setGravity(Gravity.START);
        primaryInput.setTextColor(resources
                .getColor(R.color.detail_title));
        primaryInput.setHintTextColor(resources
                .getColor(R.color.detail_gray_text));
        String exp = intent.getStringExtra("exp");
        if (exp != null) {
            primaryInput.setText(exp);
            // Only an EditText has a cursor, so the cursor is moved to the end of the pre-filled
            // text only in the editable case.
            if (primaryInput instanceof EditText) {
                ((EditText) primaryInput).setSelection(exp.length());
            }
        }
        rootView.addView(primaryInput);
    }

    private void buildOtherField( int largeHeight, int smallSpace,
                                 Resources resources) {
        // A single multi-line reason box that submitCsrn reads. It uses the same 15 × smallSpace
        // height as the editable experience box.
        ViewGroup rootView = newRowGroup(largeHeight);
        primaryInput = new EditText(this);
        LayoutParams inputParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, 15 * smallSpace);
        primaryInput.setLayoutParams(inputParams);
        primaryInput.setHint(R.string.model_work_fail_other_hint);
        primaryInput.setTextSize(15);
        primaryInput.setBackgroundDrawable(null);
        primaryInput.setGravity(Gravity.START);
        primaryInput.setTextColor(resources
                .getColor(R.color.detail_title));
        primaryInput.setHintTextColor(resources
                .getColor(R.color.detail_gray_text));
        rootView.addView(primaryInput);
    }

    /**
     * Company form. The name field goes directly into contentLayout and takes the next row id, so
     * the head row group made afterwards lands below it.
     */
    private void buildNameField( int middleHeight, int largeHeight, int smallSpace,
                                Resources resources, Intent intent) {
        // 初始化内容
        EditText nameTag = new EditText(this);
        nameTag.setTextColor(resources.getColor(R.color.detail_title));
        nameTag.setHint(R.string.register_name_hint);
        nameInput = nameTag;
        String name = intent.getStringExtra("name");
        nameTag.setText(name);
        nameTag.setBackgroundColor(-1);
        nameTag.setTextSize(15);
        nameTag.setPadding(smallSpace, 0, smallSpace, 0);
        nameTag.setSingleLine();
        nameTag.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams tmp = new LayoutParams(
                LayoutParams.MATCH_PARENT, middleHeight);
        tmp.topMargin = largeHeight;
        tmp.addRule(RelativeLayout.BELOW, lastRowId);
        nameTag.setId(++lastRowId);
        nameTag.setLayoutParams(tmp);
        contentLayout.addView(nameTag);

        // 添加行间隔
        View divider = new View(this);
        tmp = new LayoutParams(-1, 1);
        tmp.addRule(RelativeLayout.BELOW, lastRowId);
        divider.setLayoutParams(tmp);
        divider.setBackgroundResource(R.color.division_line_color);
        contentLayout.addView(divider);

        // 添加头像行
        ViewGroup group = newRowGroup(largeHeight);
        View.OnClickListener tmpClickEvent = new EditClickListener(this);
        String head = intent.getStringExtra("head");
        // Container tag 0 makes the chosen photo go through the square crop before upload.
        headView = createFormRow(3, middleHeight, smallSpace, group,
                resources, getString(R.string.edit_info_head), head, null,
                tmpClickEvent, 0);
        // Index 1 anchors the divider below the label, because the row's arrow icon took the id
        // after it.
        group.addView(newDivider(largeHeight, 1));
    }

    private void buildAuthSection( int middleHeight, int largeHeight, int smallSpace,
                                  Resources resources) {
        // Both identity rows use container tag 1, so their photos skip the crop and upload
        // compressed to 1080.
        ViewGroup group = newRowGroup(largeHeight);
        View.OnClickListener tmpClickEvent = new HeadImageClickListener(
                this);
        authFrontView = createFormRow(3, middleHeight, smallSpace,
                group, resources, getString(R.string.edit_info_auth), null,
                null, tmpClickEvent, 1);
        group.addView(newDivider(largeHeight, 1));
        // createFormRow places this label below lastViewId, which is now the divider just added,
        // so the second row stacks under the first.
        authBackView = createFormRow(3, middleHeight, smallSpace, group,
                resources, getString(R.string.edit_info_auth2), null, null,
                tmpClickEvent, 1);

        // 添加商户认证视图
        View extra = LayoutInflater.from(EditActivity.this).inflate(R.layout.merchant_auth_view, null);
        int screenWidth = ((ModelBeanApplication) getApplication())
                .getScreenWidth(this);
        // Two square images with three gaps share the screen width; for example 1080px wide and
        // 30px spacing give (1080 - 90) / 2 = 495px each.
        int imageSize = (int) ((screenWidth - (smallSpace * 3)) / 2f);
        ViewGroup.LayoutParams imageParams = extra.findViewById(R.id.temp_img_1)
                .getLayoutParams();
        imageParams.width = imageSize;
        imageParams.height = imageSize;
        imageParams = extra.findViewById(R.id.temp_img_2).getLayoutParams();
        imageParams.width = imageSize;
        imageParams.height = imageSize;

        // 放在最后一行下方
        LayoutParams extraParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // lastRowId still holds the auth row group's id here, so the merchant view sits directly
        // below that group.
        extraParams.addRule(RelativeLayout.BELOW, lastRowId);
        extraParams.topMargin = 1;// 1px
        extra.setLayoutParams(extraParams);
        contentLayout.addView(extra);
    }

    private void buildBodyFields( int middleHeight, int largeHeight, int smallSpace,
                                 Resources resources, Intent intent) {
        ViewGroup rootView = newRowGroup(largeHeight);
        // A value of 0, or a missing extra, counts as unset and leaves the field empty so the hint
        // shows.
        int height = intent.getIntExtra("height", 0);
        secondaryInput = (TextView) createFormRow(0, middleHeight,
                smallSpace, rootView, resources, getString(R.string.edit_basic_height),
                height == 0 ? null : String.valueOf(height),
                getString(R.string.edit_basic_height_hint), null,
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rootView.addView(newDivider(largeHeight, 0));
        int weight = intent.getIntExtra("weight", 0);
        weightInput = (TextView) createFormRow(0, middleHeight, smallSpace,
                rootView, resources, getString(R.string.edit_basic_weight),
                weight == 0 ? null : String.valueOf(weight),
                getString(R.string.edit_basic_weight_hint), null,
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rootView.addView(newDivider(largeHeight, 0));
        int shoes = intent.getIntExtra("shoes", 0);
        shoesInput = (TextView) createFormRow(0, middleHeight, smallSpace,
                rootView, resources, getString(R.string.edit_basic_shoes),
                shoes == 0 ? null : String.valueOf(shoes),
                getString(R.string.edit_basic_shoes_hint), null,
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        rootView.addView(newDivider(largeHeight, 0));
        // B-W-H
        TextView bcontent = new TextView(this);
        LayoutParams tmp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                middleHeight);
        tmp.addRule(RelativeLayout.BELOW, lastViewId);
        bcontent.setLayoutParams(tmp);
        bcontent.setGravity(Gravity.CENTER);
        bcontent.setPadding(smallSpace, 0, smallSpace, 0);
        bcontent.setId(++lastViewId);
        bcontent.setTextColor(resources
                .getColor(R.color.detail_title));
        bcontent.setTextSize(15);
        bcontent.setText(getString(R.string.edit_basic_bwh));
        rootView.addView(bcontent);
        LinearLayout itemGroup = new LinearLayout(this);
        itemGroup.setOrientation(LinearLayout.HORIZONTAL);
        itemGroup.setGravity(Gravity.CENTER_VERTICAL);
        itemGroup.setPadding(0, largeHeight, 0, largeHeight);
        tmp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                middleHeight);
        tmp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tmp.addRule(RelativeLayout.BELOW, lastViewId - 1);
        itemGroup.setLayoutParams(tmp);
        TextView itemLabel = new TextView(this);
        itemLabel.setTextSize(15);
        itemLabel.setTextColor(resources.getColor(R.color.detail_gray_text));
        itemLabel.setText(R.string.edit_basic_bust);
        itemGroup.addView(itemLabel);
        bustInput = new EditText(this);
        bustInput.setTextSize(15);
        bustInput.setBackgroundResource(R.drawable.gray_btn_nor);
        bustInput.setSingleLine();
        bustInput.setSelectAllOnFocus(true);
        bustInput.setPadding(0, 0, 0, 0);
        bustInput
                .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        bustInput.setTextColor(resources.getColor(R.color.detail_title));
        bustInput.setHintTextColor(resources
                .getColor(R.color.detail_gray_text));
        bustInput.setGravity(Gravity.CENTER);
        // The height variable is reused to hold the bust, waist and hips extras in turn.
        height = intent.getIntExtra("bust", 0);
        bustInput.setText(height == 0 ? null : String.valueOf(height));
        // Each measurement box is middleHeight + largeHeight wide; for example 40px and 10px give
        // 50px.
        LinearLayout.LayoutParams horiParams = new LinearLayout.LayoutParams(
                middleHeight + largeHeight, LayoutParams.MATCH_PARENT);
        horiParams.leftMargin = largeHeight;
        horiParams.rightMargin = smallSpace;
        bustInput.setLayoutParams(horiParams);
        itemGroup.addView(bustInput);

        itemLabel = new TextView(this);
        itemLabel.setTextSize(15);
        itemLabel.setTextColor(resources
                .getColor(R.color.detail_gray_text));
        itemLabel.setText(R.string.edit_basic_waist);
        itemGroup.addView(itemLabel);
        waistInput = new EditText(this);
        waistInput.setTextSize(15);
        waistInput.setBackgroundResource(R.drawable.gray_btn_nor);
        waistInput.setSingleLine();
        waistInput.setSelectAllOnFocus(true);
        waistInput.setPadding(0, 0, 0, 0);
        waistInput
                .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        waistInput.setTextColor(resources.getColor(R.color.detail_title));
        waistInput.setHintTextColor(resources
                .getColor(R.color.detail_gray_text));
        height = intent.getIntExtra("waist", 0);
        waistInput.setText(height == 0 ? null : String.valueOf(height));
        waistInput.setGravity(Gravity.CENTER);
        horiParams = new LinearLayout.LayoutParams(middleHeight
                + largeHeight, LayoutParams.MATCH_PARENT);
        horiParams.leftMargin = largeHeight;
        horiParams.rightMargin = smallSpace;
        waistInput.setLayoutParams(horiParams);
        itemGroup.addView(waistInput);

        itemLabel = new TextView(this);
        itemLabel.setTextSize(15);
        itemLabel.setTextColor(resources
                .getColor(R.color.detail_gray_text));
        itemLabel.setText(R.string.edit_basic_hips);
        itemGroup.addView(itemLabel);
        hipsInput = new EditText(this);
        hipsInput.setTextSize(15);
        hipsInput.setBackgroundResource(R.drawable.gray_btn_nor);
        hipsInput.setSingleLine();
        hipsInput.setSelectAllOnFocus(true);
        hipsInput.setPadding(0, 0, 0, 0);
        hipsInput
                .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        hipsInput.setTextColor(resources.getColor(R.color.detail_title));
        hipsInput.setHintTextColor(resources
                .getColor(R.color.detail_gray_text));
        height = intent.getIntExtra("hips", 0);
        hipsInput.setText(height == 0 ? null : String.valueOf(height));
        hipsInput.setGravity(Gravity.CENTER);
        horiParams = new LinearLayout.LayoutParams(middleHeight
                + largeHeight, LayoutParams.MATCH_PARENT);
        horiParams.leftMargin = largeHeight;
        horiParams.rightMargin = smallSpace;
        hipsInput.setLayoutParams(horiParams);
        itemGroup.addView(hipsInput);
        rootView.addView(itemGroup);

        // 罩杯
        if (intent.getBooleanExtra("showCUP", false)) {
            rootView.addView(newDivider(largeHeight, 0));
            cupInput = (TextView) createFormRow(1, middleHeight, smallSpace,
                    rootView, resources, getString(R.string.edit_basic_cup),
                    intent.getStringExtra("cup"),
                    getString(R.string.work_publish_select),
                    new CupSelectClickListener(this), -1);
        }
    }

    /**
     * The three fields use the password input variation, so their text is masked. submitPassword
     * reads them in the same order.
     */
    private void buildPasswordFields( int middleHeight, int largeHeight, int smallSpace,
                                     Resources resources) {
        ViewGroup rootView = newRowGroup(largeHeight);
        oldPwdInput = (TextView) createFormRow(0, middleHeight,
                smallSpace, rootView, resources, getString(R.string.setting_old_pwd),
                null, getString(R.string.setting_old_pwd_hint), null,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rootView.addView(newDivider(largeHeight, 0));
        newPwdInput = (TextView) createFormRow(0, middleHeight,
                smallSpace, rootView, resources, getString(R.string.setting_new_pwd),
                null, getString(R.string.setting_new_pwd_hint), null,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rootView.addView(newDivider(largeHeight, 0));
        confirmPwdInput = (TextView) createFormRow(0,
                middleHeight, smallSpace, rootView, resources,
                getString(R.string.setting_confirm_pwd), null,
                getString(R.string.setting_confirm_pwd_hint), null,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * The account name goes into primaryInput and the account into secondaryInput; submitAlipay
     * checks both for empty values in that order.
     */
    private void buildAlipayFields( int middleHeight, int largeHeight, int smallSpace,
                                   Resources resources, Intent intent) {
        ViewGroup rootView = newRowGroup(largeHeight);
        primaryInput = (TextView) createFormRow(0, middleHeight,
                smallSpace, rootView, resources, getString(R.string.wallet_alipay_name),
                intent.getStringExtra("alipayName"),
                getString(R.string.wallet_alipay_name_hint), null, -1);
        rootView.addView(newDivider(largeHeight, 0));
        secondaryInput = (TextView) createFormRow(0, middleHeight,
                smallSpace, rootView, resources, getString(R.string.wallet_alipay_acc),
                intent.getStringExtra("account"),
                getString(R.string.wallet_alipay_acc_hint), null, -1);
    }

    private void buildBankFields( int middleHeight, int largeHeight, int smallSpace,
                                 Resources resources, Intent intent) {
        // 添加标题
        TextView titleView = new TextView(this);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(smallSpace, smallSpace, smallSpace, smallSpace);
        titleView.setText("请填写真实的银行卡信息");
        LayoutParams tmp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        tmp.topMargin = largeHeight;
        tmp.addRule(RelativeLayout.BELOW, lastRowId);
        titleView.setLayoutParams(tmp);
        // The title takes the next row id, so the bank row groups that follow stack under it.
        titleView.setId(++lastRowId);
        contentLayout.addView(titleView);

        // 添加所选银行
        ViewGroup bankRootgroup = newRowGroup(largeHeight);
        // A select row: the bank is chosen through BankNameClickListener rather than typed, and
        // the value TextView becomes primaryInput.
        primaryInput = (TextView) createFormRow(1, middleHeight, smallSpace, bankRootgroup, resources,
                getString(R.string.wallet_add_bank), intent.getStringExtra("bank"),
                getString(R.string.wallet_add_bank_hint),
                new BankNameClickListener(this, resources), -1);
        // 添加银行卡行
        ViewGroup rootView = newRowGroup(largeHeight);
        secondaryInput = (TextView) createFormRow(0, middleHeight,
                smallSpace, rootView, resources, getString(R.string.wallet_add_bank_number),
                intent.getStringExtra("number"),
                getString(R.string.wallet_add_bank_number_hint), null,
                InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
        rootView.addView(newDivider(largeHeight, 0));
        nameInput = (TextView) createFormRow(0, middleHeight,
                smallSpace, rootView, resources, getString(R.string.wallet_add_bank_name),
                intent.getStringExtra("name"),
                getString(R.string.wallet_add_bank_name_hint), null, -1);
        rootView.addView(newDivider(largeHeight, 0));
        // The reserved phone is the only bank field that submitBank does not require.
        phoneInput = (TextView) createFormRow(0, middleHeight,
                smallSpace, rootView, resources, getString(R.string.wallet_add_bank_phone),
                intent.getStringExtra("phone"),
                getString(R.string.wallet_add_bank_phone_hint), null,
                InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    private void buildWithdrawFields( int middleHeight, int largeHeight, int smallSpace,
                                     Resources resources, Intent intent) {
        String balance = intent.getStringExtra("amount");
        ViewGroup rootView = newRowGroup(largeHeight);
        primaryInput = (TextView) createFormRow(0, middleHeight,
                smallSpace, rootView, resources,
                getString(R.string.wallet_widthdraw_tip), null, String.format(
                        getString(R.string.wallet_widthdraw_hint), balance),
                null,
                InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The balance string is kept on the input, and submitWithdraw parses it as the upper limit
        // for the amount.
        primaryInput.setTag(balance);
    }

    /**
     * All three rows are read-only value rows (type 2). Their views are not kept, and the tag
     * argument 0 is not used by that type.
     */
    private void buildContactFields( int middleHeight, int largeHeight, int smallSpace,
                                    Resources resources, Intent intent) {
        ViewGroup rootView = newRowGroup(largeHeight);
        createFormRow(2, middleHeight, smallSpace, rootView, resources,
                getString(R.string.adv_register_phone),
                intent.getStringExtra("phone"), null, null, 0);
        rootView.addView(newDivider(largeHeight, 0));
        createFormRow(2, middleHeight, smallSpace, rootView, resources,
                getString(R.string.setting_weixin_publish),
                intent.getStringExtra("weixin"), null, null, 0);
        rootView.addView(newDivider(largeHeight, 0));
        createFormRow(2, middleHeight, smallSpace, rootView, resources,
                getString(R.string.setting_weibo_publish),
                intent.getStringExtra("weixin"), null, null, 0);
    }

    private void buildSafeFields( int middleHeight, int largeHeight, int smallSpace,
                                 Resources resources, Intent intent) {
        ViewGroup rootView = newRowGroup(largeHeight);
        createFormRow(2, middleHeight, smallSpace, rootView, resources,
                getString(R.string.setting_account),
                intent.getStringExtra("phone"), null, null, 0);
        rootView = newRowGroup(largeHeight);
        // Type 4 adds only an arrow and makes the whole second group clickable. It returns null,
        // which is why nothing is stored.
        createFormRow(4, middleHeight, smallSpace, rootView, resources,
                getString(R.string.setting_edit_pwd), null, null,
                new PasswordEditClickListener(this), -1);
    }

    private void buildInfoFields( int middleHeight, int largeHeight, int smallSpace,
                                 Resources resources, Intent intent) {
        // 初始化内容
        EditText nameTag = new EditText(this);
        nameTag.setTextColor(resources.getColor(R.color.detail_title));
        nameTag.setHint(R.string.register_name_hint);
        nameInput = nameTag;
        String name = intent.getStringExtra("name");
        nameTag.setText(name);
        nameTag.setBackgroundColor(-1);
        nameTag.setTextSize(15);
        nameTag.setPadding(smallSpace, 0, smallSpace, 0);
        nameTag.setSingleLine();
        nameTag.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams tmp = new LayoutParams(
                LayoutParams.MATCH_PARENT, middleHeight);
        tmp.topMargin = largeHeight;
        tmp.addRule(RelativeLayout.BELOW, lastRowId);
        // The name field is chained by row id like a row group, so the gender group created next
        // is placed below it.
        nameTag.setId(++lastRowId);
        nameTag.setLayoutParams(tmp);
        contentLayout.addView(nameTag);

        // 添加行间隔
        View divider = new View(this);
        tmp = new LayoutParams(-1, 1);
        tmp.addRule(RelativeLayout.BELOW, lastRowId);
        divider.setLayoutParams(tmp);
        divider.setBackgroundResource(R.color.division_line_color);
        contentLayout.addView(divider);

        // 添加性别行
        ViewGroup rootView = newRowGroup(largeHeight);
        // A positive result is taken as a string resource for the gender extra; anything else
        // leaves the row empty so the select hint shows.
        int sexDesc = 0;
        sexDesc = AppUtils.getSexFilterRes(intent.getStringExtra("gender"),
                false);
        genderInput = (TextView) createFormRow(1, middleHeight, smallSpace,
                rootView, resources, getString(R.string.work_publish_sex),
                sexDesc > 0 ? getString(sexDesc) : null,
                getString(R.string.work_publish_select), new SexSelectClickListener(this), -1);

        // 添加头像背景行
        ViewGroup group = newRowGroup(largeHeight);
        // One listener serves both image rows. The rows differ by container tag: head is 0, which
        // crops, and background is 1, which does not.
        View.OnClickListener tmpClickEvent = new BackgroundImageClickListener(this);
        String head = intent.getStringExtra("head");
        headView = createFormRow(3, middleHeight, smallSpace, group, resources,
                getString(R.string.edit_info_head), head, null, tmpClickEvent, 0);
        group.addView(newDivider(largeHeight, 1));
        String background = intent.getStringExtra("bg");
        bgView = createFormRow(3, middleHeight, smallSpace, group,
                resources, getString(R.string.edit_info_bg), background,
                null, tmpClickEvent, 1);
    }

    private void buildCompleteFields( int middleHeight, int largeHeight, int smallSpace,
                                     Resources resources, Intent intent) {
        // 添加个人基本信息,头像，背景图
        buildInfoFields(middleHeight, largeHeight, smallSpace, resources, intent);

        // 添加身材信息条目
        buildBodyFields(middleHeight, largeHeight, smallSpace, resources, intent);

        String gender = intent.getStringExtra("gender");
        // cupInput exists only if the body builder saw showCUP true, so COMPLETE callers have to
        // send that extra before this line dereferences it.
        ViewGroup group = (ViewGroup) cupInput.getParent().getParent();
        // A missing gender, or any value other than "MALE", keeps the cup rows visible.
        if (gender == null || !gender.equals("MALE")) {
            setPartVisibility(true, group);
        } else {
            // 男性隐藏身材信息
            setPartVisibility(false, group);
        }
    }

    /**
     * Acts on the last three children only, and only when there are more than three. For example,
     * with 12 children it changes the ones at indexes 11, 10 and 9. A group of three or fewer is
     * left unchanged.
     */
    private void setPartVisibility( boolean isShow,  ViewGroup group) {
        int group_count = group.getChildCount();
        if (group_count > 3) {
            if (isShow) {
                for (int i = 1; i < 4; i++) {
                    group.getChildAt(group_count - i).setVisibility(View.VISIBLE);
                }
            } else {
                for (int i = 1; i < 4; i++) {
                    group.getChildAt(group_count - i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The local name hides the field, which is why the field is reached through this.contentLayout
     * below.
     */
    private ViewGroup newRowGroup( int largeHeight) {
        RelativeLayout contentLayout = new RelativeLayout(this);
        contentLayout.setBackgroundColor(-1);
        LayoutParams tmpParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        tmpParams.topMargin = largeHeight;
        // Each group sits below the previous row id and takes the next one. Its top margin leaves
        // the gap between groups.
        tmpParams.addRule(RelativeLayout.BELOW, lastRowId);
        contentLayout.setId(++lastRowId);
        contentLayout.setLayoutParams(tmpParams);
        this.contentLayout.addView(contentLayout);
        // 装载完毕，添加分隔线
        View divider = new View(this);
        // The divider gets no id, so the next row is positioned relative to the group itself, and
        // this one-pixel line sits at the group's lower edge.
        tmpParams = new LayoutParams(-1, 1);
        tmpParams.addRule(RelativeLayout.BELOW, lastRowId);
        divider.setLayoutParams(tmpParams);
        divider.setBackgroundResource(R.color.division_line_color);
        this.contentLayout.addView(divider);
        return contentLayout;
    }

    /**
     * The divider is anchored below the view whose id is lastViewId - index, then takes the next
     * id itself. For example, if a label has id N+1 and its arrow N+2, index 1 anchors under N+1
     * and the divider becomes N+3.
     */
    private View newDivider( int largeHeight, int index) {
        View divider = new View(this);
        LayoutParams tmp = new LayoutParams(-1, 1);
        tmp.addRule(RelativeLayout.BELOW, lastViewId - index);
        tmp.leftMargin = largeHeight;
        tmp.rightMargin = largeHeight;
        divider.setLayoutParams(tmp);
        divider.setBackgroundResource(R.color.division_line_color);
        divider.setId(++lastViewId);
        return divider;
    }

    /**
     * type picks the value cell: 0 editable text, 1 select text, 2 read-only text, 3 image, 4
     * arrow only. tag is the input type for 0 and the container tag for 3. The method returns the
     * value view, or null for type 4.
     */
    private View createFormRow( int type, int middleHeight,
                               int smallSpace, ViewGroup fromRowView,
                                Resources resources,  String tip, String value,
                               String hint, View.OnClickListener clickEvent,
                               int tag) {
        View result = null;
        TextView form = new TextView(this);
        // The label anchors below the current lastViewId, which is the previous divider or the
        // starting seed, then takes the next id so the value cell can refer to it.
        LayoutParams tmp = new LayoutParams(LayoutParams.WRAP_CONTENT, middleHeight);
        tmp.addRule(RelativeLayout.BELOW, lastViewId);
        form.setLayoutParams(tmp);
        form.setPadding(smallSpace, 0, smallSpace, 0);
        form.setId(++lastViewId);
        form.setGravity(Gravity.CENTER);
        form.setTextColor(resources.getColor(R.color.detail_title));
        form.setTextSize(15);
        form.setText(tip);
        fromRowView.addView(form);
        switch (type) {
            case 0:// value
                EditText tmpInput = new EditText(this);
                result = tmpInput;
                tmpInput.setBackgroundDrawable(null);
                tmpInput.setTextSize(15);
                tmpInput.setSingleLine();
                tmpInput.setSelectAllOnFocus(true);
                tmpInput.setInputType(tag);
                tmpInput.setTextColor(resources.getColor(R.color.detail_title));
                tmpInput.setHintTextColor(resources
                        .getColor(R.color.detail_gray_text));
                tmpInput.setHint(hint);
                tmpInput.setText(value);
                tmpInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tmpInput.setPadding(smallSpace, 0, smallSpace, 0);
                tmp = new LayoutParams(LayoutParams.MATCH_PARENT, middleHeight);
                // The value sits to the right of the label (lastViewId) and below the label's own
                // anchor (lastViewId - 1), so both share one line.
                tmp.addRule(RelativeLayout.RIGHT_OF, lastViewId);
                tmp.addRule(RelativeLayout.BELOW, lastViewId - 1);
                tmpInput.setLayoutParams(tmp);
                fromRowView.addView(result);
                break;
            case 1:// select
                RelativeLayout valueLaout = new RelativeLayout(this);
                tmp = new LayoutParams(LayoutParams.MATCH_PARENT, middleHeight);
                tmp.addRule(RelativeLayout.RIGHT_OF, lastViewId);
                tmp.addRule(RelativeLayout.BELOW, lastViewId - 1);
                valueLaout.setLayoutParams(tmp);
                // The label was already added, so form now refers to the new value text instead.
                result = form = new TextView(this);
                if (clickEvent != null) {
                    valueLaout.setOnClickListener(clickEvent);
                    ImageView enter = new ImageView(this);
                    // The arrow is 1.2 spacing units square; for example 16px gives 19px after the
                    // int cast.
                    int enterCover = (int) (smallSpace * 1.2F);
                    tmp = new LayoutParams(enterCover, enterCover);
                    enter.setImageResource(R.drawable.vote_name_enter);
                    enter.setId(++lastViewId);
                    tmp.addRule(RelativeLayout.CENTER_VERTICAL);
                    tmp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tmp.rightMargin = smallSpace;
                    enter.setLayoutParams(tmp);
                    valueLaout.addView(enter);
                    tmp = new LayoutParams(LayoutParams.MATCH_PARENT, middleHeight);
                    // The value text ends at the arrow, whose id is now lastViewId.
                    tmp.addRule(RelativeLayout.LEFT_OF, lastViewId);
                    form.setTextColor(resources.getColor(R.color.detail_title));
                    form.setHintTextColor(resources
                            .getColor(R.color.detail_gray_text));
                    form.setHint(hint);
                } else {
                    tmp = new LayoutParams(LayoutParams.MATCH_PARENT, middleHeight);
                    // With no arrow, the right margin reserves the arrow's width plus its margin,
                    // so the text lines up with rows that have arrows; for example 16px gives 19 +
                    // 16 = 35px.
                    tmp.rightMargin = (int) (smallSpace * 1.2F) + smallSpace;
                    tmp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    form.setTextColor(resources.getColor(R.color.detail_gray_text));
                }
                form.setTextSize(15);
                form.setText(value);
                form.setGravity(Gravity.RIGHT);
                form.setPadding(smallSpace, smallSpace, smallSpace, smallSpace);
                form.setLayoutParams(tmp);
                valueLaout.addView(form);
                fromRowView.addView(valueLaout);
                break;
            case 2:// only value
                result = form = new TextView(this);
                form.setTextSize(15);
                form.setTextColor(resources.getColor(R.color.detail_gray_text));
                form.setText(value);
                form.setGravity(Gravity.RIGHT);
                form.setPadding(smallSpace, smallSpace, smallSpace, smallSpace);
                tmp = new LayoutParams(LayoutParams.MATCH_PARENT, middleHeight);
                tmp.addRule(RelativeLayout.RIGHT_OF, lastViewId);
                tmp.addRule(RelativeLayout.BELOW, lastViewId - 1);
                form.setLayoutParams(tmp);
                fromRowView.addView(result);
                break;
            case 3:// image
                // The image is slightly smaller than the row; for example 40px and 16px give
                // (int)(40 - 10.67) = 29px.
                int imageSize = (int) (middleHeight - (smallSpace / 1.5F));
                valueLaout = new RelativeLayout(this);
                tmp = new LayoutParams(LayoutParams.MATCH_PARENT, middleHeight);
                tmp.addRule(RelativeLayout.RIGHT_OF, lastViewId);
                tmp.addRule(RelativeLayout.BELOW, lastViewId - 1);
                valueLaout.setLayoutParams(tmp);
                LayoutParams imageParams;
                if (clickEvent != null) {
                    valueLaout.setOnClickListener(clickEvent);
                    ImageView enter = new ImageView(this);
                    int enterCover = (int) (smallSpace * 1.2F);
                    tmp = new LayoutParams(enterCover, enterCover);
                    enter.setImageResource(R.drawable.vote_name_enter);
                    enter.setId(++lastViewId);
                    tmp.addRule(RelativeLayout.CENTER_VERTICAL);
                    tmp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tmp.rightMargin = smallSpace;
                    enter.setLayoutParams(tmp);
                    valueLaout.addView(enter);
                    imageParams = new LayoutParams(imageSize, imageSize);
                    imageParams.addRule(RelativeLayout.LEFT_OF, lastViewId);
                    imageParams.rightMargin = smallSpace;
                } else {
                    imageParams = new LayoutParams(imageSize, imageSize);
                    // Reserves the arrow's margin, the arrow and the image margin, so images
                    // without an arrow line up with those that have one; for example 16px gives 32
                    // + 19 = 51px.
                    imageParams.rightMargin = (smallSpace * 2)
                            + ((int) (smallSpace * 1.2F));
                    imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // onActivityResult reads this tag back from imageContainer to decide between crop
                // and direct upload.
                valueLaout.setTag(tag);
                ImageView image = new ImageView(this);
                result = image;
                image.setLayoutParams(imageParams);
                // Tag-0 rows load through BitmapLoader with the default head as placeholder. The
                // thumbnail URL is also stored under BitmapLoader.tagKey.
                if (tag == 0) {
                    Bitmap emptyBitmap = BitmapLoader.getInstance()
                            .getDefaultHead(ModelBeanApplication.smallSize,
                                    resources);
                    if (value != null && value.length() > 0) {
                        String thumb = AppUtils.buildThumbWidthUrl(value,
                                imageSize);
                        image.setTag(BitmapLoader.tagKey, thumb);
                        BitmapLoader.getInstance().displayImage(image,
                                thumb, emptyBitmap,
                                ModelBeanApplication.smallSize);
                    }
                } else {
                    // Other image rows start with the upload placeholder, cropped to fill the
                    // square. A remote thumbnail is requested only when a value is given.
                    image.setImageResource(R.drawable.default_upload);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (value != null && value.length() > 0) {
                        String thumb = AppUtils.buildThumbWidthUrl(value,
                                imageSize);
                        e_2.a(this).a(thumb).a(image);
                    }
                }
                valueLaout.addView(image);
                fromRowView.addView(valueLaout);
                break;
            case 4:// only enter
                ImageView enterView = new ImageView(this);
                int enterCover = (int) (smallSpace * 1.2F);
                tmp = new LayoutParams(enterCover, enterCover);
                // The arrow is centred in the group and pinned to its right edge. With no label
                // linked to it, the click listener goes on the whole group.
                tmp.addRule(RelativeLayout.BELOW, lastViewId - 1);
                tmp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tmp.addRule(RelativeLayout.CENTER_VERTICAL);
                tmp.rightMargin = smallSpace;
                enterView.setLayoutParams(tmp);
                enterView.setImageResource(R.drawable.vote_name_enter);
                fromRowView.addView(enterView);
                fromRowView.setOnClickListener(clickEvent);
                break;

        }
        return result;
    }

    // ----显示view方法
    void showWheelPicker(View item, String[] values) {
        // On first use the wheel is found, its text is sized and its adapter is built. For
        // example, a 1080px-wide screen gives 1080 / 20 = 54.
        if (wheelView == null) {
            timePickView = findViewById(R.id.tool_content_time);
            findViewById(R.id.time_pick_comfirm).setOnClickListener(this);
            wheelView = (WheelView) findViewById(R.id.item_pick);
            ModelBeanApplication appContext = (ModelBeanApplication) getApplication();
            int screenWidth = appContext.getScreenWidth(this);
            wheelView.textSize = screenWidth / 20;
            wheelView.setVisibleItems(5);
            wheelView.setCyclic(true);
            wheelView.selectItem(0);
            ArrayWheelAdapter timeAdapter = new ArrayWheelAdapter(
                    values);
            wheelView.setAdapter(timeAdapter);
        } else {
            // Items are reset only when a different target row opens the wheel; reopening the same
            // row keeps the current position.
            if (item != wheelView.getTag()) {
                ArrayWheelAdapter timeAdapter = (ArrayWheelAdapter) wheelView
                        .getAdapter();
                timeAdapter.setItems(values);
                wheelView.setAdapter(timeAdapter);
                wheelView.selectItem(0);
            }
        }
        // Sets up the tag chain that the confirm click follows back to the target TextView.
        wheelView.setTag(item);
        wheelView.setVisibility(View.VISIBLE);
        timePickView.setTag(wheelView);
        toggleToolbar(true, timePickView);
    }

    void showImagePopup( View container) {
        // The container is kept for onActivityResult and onSaveInstanceState, which both rely on
        // it after the photo screen returns.
        imageContainer = (ViewGroup) container;
        if (photoDialog == null) {
            photoDialog = new PhotoSelectionDialog(this)
                    .setListener(new EditActivityDialogCallback(this));
        }
        photoDialog.show();
    }

    private void toggleToolbar( boolean show,  View itemPanel) {
        if (show) {
            // The soft keyboard is hidden before the panel slides in.
            View nowView = getWindow().peekDecorView();
            if (nowView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nowView.getWindowToken(), 0);
            }
            // toolContent and the animations are set up on the first show only.
            if (toolContent == null) {
                toolContent = findViewById(R.id.tool_content);
                toolContent.setOnClickListener(this);
                showAnim = AnimationUtils.loadAnimation(this,
                        R.anim.top_to_bottom);
                hideAnim = AnimationUtils.loadAnimation(this,
                        R.anim.bottom_to_top);
                hideAnim.setAnimationListener(new PanelAnimationListener(this));
            }
            itemPanel.setVisibility(View.VISIBLE);
            toolContent.setVisibility(View.VISIBLE);
            // The panel is recorded so a later hide, from a back press or an outside tap, acts on
            // the same view.
            toolContent.setTag(itemPanel);
            itemPanel.startAnimation(showAnim);
        } else {
            // A hide request does nothing while isAnimating is true.
            if (!isAnimating) {
                itemPanel.startAnimation(hideAnim);
            }
        }
    }

    // ----系统相关方法(裁剪、上传等)---
    private void cropImage( String filepath) {
        // A null path shows a toast. A path to a missing file returns without any message.
        if (filepath == null) {
            Toast.makeText(EditActivity.this, "程序异常", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(EditActivity.this, CropImageActivity.class);
        intent.putExtra("filepath", filepath);
        // Asks the crop screen for a square 200 × 200 output.
        intent.putExtra("mAspectX", 1);
        intent.putExtra("mAspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // Only one crop file is kept: the old one is deleted before the new name is made from the
        // millisecond time.
        if (cropPath != null) {
            file = new File(cropPath);
            if (file.exists()) {
                file.delete();
            }
        }
        cropPath = AppUtils.getCacheRootDir(EditActivity.this)
                + System.currentTimeMillis() + ".jpeg";
        intent.putExtra("savePath", cropPath);
        startActivityForResult(intent, requestCrop);
    }

    /**
     * The dialog cannot be closed by touching outside it. The percentage line is shown only for
     * upload progress.
     */
    private void showLoading( boolean isProgress) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            View dialogView = LayoutInflater.from(this).inflate(
                    R.layout.loading_view, null);
            loadingDialog.setContentView(dialogView);
            loadPercent = (TextView) dialogView.findViewById(R.id.load_percent);
        }
        if (!isProgress) {
            loadPercent.setVisibility(View.GONE);
        } else {
            loadPercent.setVisibility(View.VISIBLE);
        }
        loadingDialog.show();
    }

    // ----修改用户信息相关---
    private void submitBank( boolean isEdit) {
        // Bank, card number and holder name are checked in that order; the first empty one shows
        // its own hint and stops the submit.
        String bank = primaryInput.getText().toString();
        if (bank.length() == 0) {
            Toast.makeText(this, getString(R.string.wallet_add_bank_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String number = secondaryInput.getText().toString();
        if (number.length() == 0) {
            Toast.makeText(this,
                    getString(R.string.wallet_add_bank_number_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String name = nameInput.getText().toString();
        if (name.length() == 0) {
            Toast.makeText(this, getString(R.string.wallet_add_bank_name_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = phoneInput.getText().toString();
        showLoading(false);
        new BankCardSaveThread(this, isEdit, name, number, bank, phone)
                .start();
    }

    private void submitAlipay() {
        String tmpTag = primaryInput.getText().toString();
        if (tmpTag.length() == 0) {
            Toast.makeText(this, getString(R.string.wallet_alipay_name_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String number = secondaryInput.getText().toString();
        if (number.length() == 0) {
            Toast.makeText(this, getString(R.string.wallet_alipay_acc_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike the other submit methods, no loading dialog is shown before this thread starts.
        new CardListLoadThread(this, tmpTag, number).start();
    }

    /**
     * An empty or null string is rejected first. The pattern then has to match the whole string,
     * so "120" passes while "12.5" and "1e3" fail.
     */
    private boolean isNumeric( String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    private void submitWithdraw( String number,  String name,
                                 String bank,  String phone) {
        String amount = primaryInput.getText().toString();
        // The amount must be all digits and not zero; for example "0" and "12.5" both show hint2.
        if (amount.length() < 0 || !isNumeric(amount)
                || Double.parseDouble(amount) == 0) {
            Toast.makeText(this, getString(R.string.wallet_widthdraw_hint2),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The amount is checked against the balance kept on the input's tag; for example "150"
        // against "100.5" shows hint3.
        if (Double.parseDouble(amount) > Double
                .parseDouble((String) primaryInput.getTag())) {
            Toast.makeText(this, getString(R.string.wallet_widthdraw_hint3),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(false);
        new DepositThread(this, number, name, amount, bank, phone).start();
    }

    private void submitCompany() {
        showLoading(false);
        new UpdateProfileThread(this).start();
    }

    private void submitAuth() {
        showLoading(false);
        new CompanyAuthThread(this).start();
    }

    /**
     * The cached "user" preference is JSON: the value after the key newValue (up to the next ",")
     * becomes index. commit writes synchronously before returning.
     */
    void saveUserValue( int index,  String newValue) {
        // The preferences file is named after the app_name string and opened in private mode.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name),
                MODE_PRIVATE);
        String savedInfo = prefs.getString("user", null);
        savedInfo = AppUtils.replaceSegment(savedInfo, newValue, Integer.valueOf(index), ",");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user", savedInfo);
        editor.commit();
    }

    private void submitExperience() {
        // The text is trimmed, so input made only of spaces counts as empty.
        String newValue = primaryInput.getText().toString().trim();
        if (newValue.length() == 0) {
            Toast.makeText(this, getString(R.string.edit_experience_hin2),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(false);
        new UpdateExperienceThread(this, newValue).start();
    }

    private void submitCsrn() {
        String newValue = primaryInput.getText().toString().trim();
        if (newValue.length() == 0) {
            Toast.makeText(this, getString(R.string.model_work_fail_other_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Nothing is sent over the network: the reason goes back to the caller in a "csrn" extra
        // and the screen closes.
        Intent intent = new Intent();
        intent.putExtra("csrn", newValue);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void submitBasic() {
        showLoading(false);
        new UpdateBasicInfoThread(this).start();
    }

    private void submitInfo() {
        showLoading(false);
        new UpdatePersonalThread(this).start();
    }

    private void submitComplete() {
        showLoading(false);
        new UpdateProfileThread2(this).start();
    }

    private void submitPassword() {
        String oldPsw = oldPwdInput.getText().toString().trim();
        if (oldPsw.length() == 0) {
            Toast.makeText(this, getString(R.string.setting_old_pwd_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String newPsw = newPwdInput.getText().toString().trim();
        if (newPsw.length() == 0) {
            Toast.makeText(this, getString(R.string.setting_new_pwd_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The new password needs at least six characters after trimming; for example "abc12"
        // fails.
        if (newPsw.length() < 6) {
            Toast.makeText(this,
                    getString(R.string.register_pwd_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String tmpTag = confirmPwdInput.getText().toString().trim();
        if (!newPsw.equals(tmpTag)) {
            Toast.makeText(this,
                    getString(R.string.setting_confirm_pwd_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(false);
        new ChangePasswordThread(this, oldPsw, newPsw).start();
    }

    private void uploadImage( String filename, boolean delete, int maxSize) {
        try {
            File file;
            // The previous upload file is removed before a new one is chosen, so only one upload
            // copy exists at a time.
            if (tempPath != null) {
                file = new File(tempPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            // A positive maxSize compresses into a new temp file. For example, a camera photo
            // uploads as a copy with a limit of 1080.
            if (maxSize > 0) {
                tempPath = AppUtils.getCacheRootDir(EditActivity.this)
                        + System.currentTimeMillis() + "temp.jpeg";
                boolean fileCreated = AppUtils.compressImage(EditActivity.this,
                        filename, tempPath, true, maxSize);
                // When delete is set, the source is removed after compression whether or not
                // compression succeeded.
                if (delete) {
                    file = new File(filename);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (!fileCreated) {
                    Toast.makeText(EditActivity.this,
                            "upload compress error.", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // With no size limit the file is uploaded as it is and becomes tempPath itself.
                tempPath = filename;
            }
            if (uploadHandler == null) {
                uploadHandler = new ProgressHandler(this);
            }
            // The dialog shows its percentage line while the upload runs.
            showLoading(true);
            // The upload gets the prepared temp file, the upload folder, an ImageUploadCallback
            // and the shared options object.
            new com.e.a.b.q().a(tempPath, null,
                    AppUtils.getUploadFolder(), new ImageUploadCallback(this),
                    getImageOptions());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The options object is built once, with an UploadProgressListener, and reused for later
     * uploads.
     */
    private com.e.a.b.t getImageOptions() {
        if (imageOptions == null) {
            imageOptions = new com.e.a.b.t(null, null, false, new UploadProgressListener(this), null);
        }
        return imageOptions;
    }
}
