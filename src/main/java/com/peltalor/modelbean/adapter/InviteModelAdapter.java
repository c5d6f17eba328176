/*
 * Shows a grid of invited users as square head images with a name and an optional status icon. A
 * null entry in the list stands for an "invite model" slot. Rows are built in code and reuse a
 * holder stored as the view tag. The head image's plain tag holds the row position, or null for
 * the invite slot, and ModelClickListener reads it to decide what a tap does. Values given to
 * setExtras are read by that listener when it starts ModelInfoActivity.
 */
package com.peltalor.modelbean.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.activity.WorkDetailActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;

import java.util.ArrayList;

public class InviteModelAdapter extends BaseAdapter {
    public InviteModelAdapter(WorkDetailActivity activity, ArrayList<UserBean> users, int itemWidth, int itemHeight, Bitmap placeBitmap) {
        this.activity = activity;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.users = users;
        this.placeholder = placeBitmap;
        imageLoader = BitmapLoader.getInstance();
        resources = activity.getResources();
    }

    WorkDetailActivity activity;
    ArrayList<UserBean> users;
    /**
     * This field and requestCode, extraText and publisherUid stay at their defaults until
     * setExtras is called.
     */
    String workId;
    int itemWidth, itemHeight;
    String extraText;
    String publisherUid;
    /**
     * Decoded lazily the first time an invite slot is shown, then reused.
     */
    Bitmap defaultHead;
    Bitmap placeholder;
    Resources resources;
    BitmapLoader imageLoader;
    /**
     * While this is null, the click listener adds no extras to the intent.
     */
    ModelInfoActivity.ButtonType type = null;
    int requestCode = 0;

    @Override
    public int getCount() {
        // Reads the live list, so after setUsers the count follows the new list.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int i) {
        return getUser(i);
    }

    public UserBean getUser(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    class ModelViewHolder {
        ImageView headImage;
        ImageView statusIcon;
        TextView nameView;
    }

    View.OnClickListener clickListener = new ModelClickListener(this);

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // While finishing, a new empty View is returned instead of building a row.
        if (activity.isFinishing())
            return convertView != null ? convertView : new View(activity);

        ModelViewHolder holder = null;
        if (convertView == null) {
            holder = new ModelViewHolder();

            // item layout
            RelativeLayout layout = new RelativeLayout(activity);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            convertView = layout;

            // head view
            ImageView headView = new ImageView(activity);
            headView.setOnClickListener(clickListener);
            // The id is needed because the icon and text views position themselves relative to the
            // head view through RelativeLayout rules.
            headView.setId(R.id.model_head);
            // The head is a square, itemWidth pixels on each side.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            headView.setLayoutParams(layoutParams);
            layout.addView(headView);
            holder.headImage = headView;

            // status icon view
            ImageView iconView = new ImageView(activity);
            int middleLength = resources.getDimensionPixelSize(R.dimen.more_lager_space);
            layoutParams = new RelativeLayout.LayoutParams(middleLength, middleLength);
            // Pins the icon to the bottom-right corner of the head image.
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.model_head);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.model_head);
            iconView.setLayoutParams(layoutParams);
            layout.addView(iconView);
            holder.statusIcon = iconView;

            // text view
            TextView textView = new TextView(activity);

            // The name sits below the head, itemWidth wide and itemHeight tall, on one line and
            // cut with an ellipsis at the end.
            layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.model_head);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();
            textView.setTextColor(resources.getColor(R.color.detail_gray_text));
            textView.setTextSize(12);
            textView.setLayoutParams(layoutParams);
            layout.addView(textView);
            holder.nameView = textView;

            convertView.setTag(holder);
        } else
            holder = (ModelViewHolder) convertView.getTag();

        UserBean model = getUser(index);

        if (model == null) {
            if (defaultHead == null)
                defaultHead = BitmapFactory.decodeResource(activity.getResources(), R.drawable.work_head_more);
            // Clearing the position tag makes a tap open the invite dialog. Clearing the loader
            // tag forces a fresh load if this view later shows a real user.
            holder.headImage.setTag(null);
            holder.headImage.setTag(BitmapLoader.tagKey, null);
            holder.headImage.setImageBitmap(defaultHead);
            holder.statusIcon.setVisibility(View.GONE);

            holder.nameView.setText(R.string.work_invite_model);
        } else {
            String headUrl = model.getHead();
            // The position lets ModelClickListener look the user up with getUser.
            holder.headImage.setTag(index);

            if (headUrl != null && headUrl.length() > 0) {
                headUrl = AppUtils.buildThumbWidthUrl(headUrl, 0);
                String tag = (String) holder.headImage.getTag(BitmapLoader.tagKey);
                // Loads only when the URL differs from the one last requested for this view, so
                // rebinding the same user does not reload the image.
                if (tag == null || !tag.equals(headUrl)) {
                    holder.headImage.setTag(BitmapLoader.tagKey, headUrl);
                    imageLoader.displayImage(holder.headImage, headUrl, placeholder, itemWidth);
                }
            } else {
                holder.headImage.setTag(BitmapLoader.tagKey, null);
                holder.headImage.setImageBitmap(placeholder);
            }

            String applyReject = model.getInvStatus();
            int rejectResId = 0;
            // A reject icon takes priority. Otherwise users with cert 3 get the auth icon, and all
            // others get no icon.
            if (applyReject != null) {
                rejectResId = AppUtils.getApplyRejectIcon(applyReject);
            }

            if (rejectResId > 0) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(rejectResId);
            } else if (model.getCert() == 3) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.model_auth_icon);
            } else
                holder.statusIcon.setVisibility(View.GONE);

            holder.nameView.setText(model.getName());
        }

        return convertView;
    }

    /**
     * Values for the intent that ModelClickListener builds. When type stays null, none of them are
     * sent.
     */
    public void setExtras(ModelInfoActivity.ButtonType type, String workId, String publisherUid, String extraText, int requestCode) {
        this.type = type;
        this.workId = workId;
        this.requestCode = requestCode;
        this.extraText = extraText;
        this.publisherUid = publisherUid;
    }

    /**
     * Replaces the list and asks the attached view to rebind.
     */
    public void setUsers(ArrayList<UserBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

}
