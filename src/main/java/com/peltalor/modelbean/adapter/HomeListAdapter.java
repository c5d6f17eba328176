/*
 * Turns a list of string-keyed maps into home-feed rows, where each row may show a title bar and
 * then one section chosen by which key the map holds: a pair of model images ("model1"), a work
 * card ("work") or a recent user ("recent"). Sizes are worked out once in the constructor from the
 * screen width and written into layout params only when a row is first inflated. Each getView
 * binds data through a ViewHolder kept as the row's tag, resetting every visibility because rows
 * are recycled. Click handling goes to the supplied listener, which reads the beans and ids tagged
 * onto the clicked views.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.e_2;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.util.AppUtils;
import com.peltalor.modelbean.util.BitmapLoader;
import com.peltalor.modelbean.util.StarBitmapCache;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeListAdapter extends BaseAdapter
{
    Activity activity;
    ArrayList<HashMap<String, Object>> items;
    View.OnClickListener itemClickListener;
    ModelBeanApplication application;

    BitmapLoader imageLoader;
    Resources resources;
    StarBitmapCache levelHelper;
    LayoutInflater inflater;
    Bitmap placeholderBitmap;
    Drawable placeholderDrawable;

    /**
     * count caches the list size and is refreshed only in the constructor and setData, so changes
     * made to the list in place show after setData is called.
     */
    int count, imageHeight, itemWidth;
    int spacing, screenWidth;
    int avatarSize, workHeight;

    public HomeListAdapter(Activity activity,
                           ArrayList<HashMap<String, Object>> items, int screenWidth,
                           View.OnClickListener itemClickListener,
                           ModelBeanApplication application)
    {
        this.activity = activity;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.screenWidth = screenWidth;
        this.count = (this.items == null) ? 0 : this.items.size();
        this.avatarSize = ModelBeanApplication.mediumSize;
        // Keeps the work card at a 320:238 ratio of the screen width; for example a 720-pixel
        // screen gives 720 / 320 * 238 = 535.5, truncated to 535.
        this.workHeight = (int) ((float) screenWidth / 320f * 238f);

        spacing = activity.getResources().getDimensionPixelOffset(
                R.dimen.lager_space);
        // Two image columns share the width left after three gaps (left, middle, right); with a
        // 720-pixel screen and a spacing of 20 each column is (720 - 60) / 2 = 330, and the image
        // height is 330 * 188 / 150 = 413.6, truncated to 413.
        itemWidth = (int) (((float) screenWidth - spacing * 3) / 2f);
        imageHeight = (int) ((float) itemWidth * 188f / 150f);

        this.imageLoader = BitmapLoader.getInstance();
        this.resources = activity.getResources();
        this.application = application;
        this.levelHelper = StarBitmapCache.getInstance();
        this.inflater = LayoutInflater.from(activity);
        // The bitmap is the avatar placeholder for recent rows, and the colour drawable is the
        // placeholder for the work card background.
        this.placeholderBitmap = imageLoader.getDefaultHead(avatarSize, resources);
        this.placeholderDrawable = new ColorDrawable(resources
                .getColor(R.color.work_image_bg));

    }

    @Override
    public int getCount()
    {
        return this.count;
    }

    public HashMap<String, Object> getItemMap(int position)
    {
        return items.get(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getItemMap(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0l;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent)
    {
        ViewHolder holder;
        // Once the activity is finishing, nothing is bound and the recycled view is returned as
        // is, or a blank view when there is none.
        if (activity == null || activity.isFinishing()) { return convertView != null ? convertView : new View(parent.getContext()); }
        // Sizes and listeners are set only on a newly inflated row; a recycled row keeps the
        // layout params it was given then.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_main, null);

            holder.titleLayout = convertView
                    .findViewById(R.id.item_main_title);
            holder.titleLayout.setOnClickListener(itemClickListener);

            holder.modelLayout = convertView
                    .findViewById(R.id.item_main_model);

            holder.workLayout = convertView.findViewById(R.id.item_main_work);
            holder.workLayout.setOnClickListener(itemClickListener);

            holder.recentLayout = convertView
                    .findViewById(R.id.item_main_recent);
            holder.recentLayout.setOnClickListener(itemClickListener);

            holder.divider = convertView
                    .findViewById(R.id.item_main_line);

            holder.titleEnter = convertView.findViewById(R.id.title_enter);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.titleTip = (TextView) convertView.findViewById(R.id.title_tip);

            holder.modelName1 = (TextView) convertView.findViewById(R.id.model_name_1);
            // Both name labels take a column's width, with the outer margin on the side facing the
            // screen edge.
            RelativeLayout.LayoutParams modelNameParams = (RelativeLayout.LayoutParams) holder.modelName1.getLayoutParams();
            modelNameParams.width = itemWidth;
            modelNameParams.leftMargin = spacing;
            holder.modelName2 = (TextView) convertView.findViewById(R.id.model_name_2);
            modelNameParams = (RelativeLayout.LayoutParams) holder.modelName2.getLayoutParams();
            modelNameParams.width = itemWidth;
            modelNameParams.rightMargin = spacing;

            holder.headImage = (ImageView) convertView.findViewById(R.id.model_head);
            holder.authIcon = convertView.findViewById(R.id.model_auth);
            RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) holder.headImage.getLayoutParams();
            headParams.width = avatarSize;
            headParams.height = avatarSize;

            holder.infoName = (TextView) convertView.findViewById(R.id.model_info_name);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.model_info_level);
            // The level and star icons take their height from the cache's star size so both icons
            // line up.
            holder.levelIcon.getLayoutParams().height = levelHelper.getStarSize();
            holder.starIcon = (ImageView) convertView.findViewById(R.id.model_info_star);
            holder.starIcon.getLayoutParams().height = levelHelper.getStarSize();
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.model_info_gender);
            holder.recentWorkInfo = (TextView) convertView.findViewById(R.id.model_recent_work_info);
            convertView.findViewById(R.id.model_recent_work).getLayoutParams().width = avatarSize;

            convertView.findViewById(R.id.work_title_content).getLayoutParams().height = workHeight;
            holder.workBg = (ImageView) convertView.findViewById(R.id.work_bg);
            holder.workBg.getLayoutParams().height = workHeight;
            holder.workTitle = (TextView) convertView.findViewById(R.id.work_title);
            holder.workCount = (TextView) convertView.findViewById(R.id.work_count);
            holder.workScan = (TextView) convertView.findViewById(R.id.work_scan);
            holder.workPrice = (TextView) convertView.findViewById(R.id.work_price);

            // images
            holder.image1 = (ImageView) convertView.findViewById(R.id.model_image_1);
            holder.image1.setOnClickListener(itemClickListener);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.image1.getLayoutParams();
            imageParams.width = itemWidth;
            imageParams.height = imageHeight;
            imageParams.leftMargin = spacing;

            holder.image2 = (ImageView) convertView.findViewById(R.id.model_image_2);
            holder.image2.setOnClickListener(itemClickListener);
            imageParams = (RelativeLayout.LayoutParams) holder.image2.getLayoutParams();
            imageParams.width = itemWidth;
            imageParams.height = imageHeight;
            imageParams.rightMargin = spacing;

            holder.rank1 = (TextView) convertView.findViewById(R.id.model_rank_1);
            // The rank labels and their tip views are forced visible for every row this adapter
            // inflates.
            holder.rank1.setVisibility(View.VISIBLE);
            holder.rank2 = (TextView) convertView.findViewById(R.id.model_rank_2);
            holder.rank2.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.model_rank_tip_1).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.model_rank_tip_2).setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams msgParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.model_msg_1).getLayoutParams();
            msgParams.width = itemWidth;
            msgParams.leftMargin = spacing;
            msgParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.model_msg_2).getLayoutParams();
            msgParams.width = itemWidth;
            msgParams.leftMargin = spacing;

            // The holder is stored as the plain tag, and the else branch reads it back for a
            // recycled row.
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // bind data
        HashMap<String, Object> map = getItemMap(position);
        // The title bar shows only when the map has "titleText"; adding "titleTip" makes it
        // clickable and tags it with "titleTag" for the listener, while without it the tip and
        // arrow are hidden and clicks are off.
        if (map.containsKey("titleText")) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText((String) map.get("titleText"));
            if (map.containsKey("titleTip")) {
                holder.titleTip.setText((String)map.get("titleTip"));
                holder.titleEnter.setVisibility(View.VISIBLE);
                holder.titleTip.setVisibility(View.VISIBLE);
                holder.titleLayout.setClickable(true);
                holder.titleLayout.setTag(map.get("titleTag"));
            }else {
                holder.titleTip.setVisibility(View.GONE);
                holder.titleEnter.setVisibility(View.GONE);
                holder.titleLayout.setClickable(false);
            }
            // Only the presence of "marginBottom" counts, not its value; it adds a bottom padding
            // of one spacing.
            if (map.containsKey("marginBottom")) {
                holder.titleLayout.setPadding(0,0,0,spacing);
            }else {
                holder.titleLayout.setPadding(0,0,0,0);
            }
        }else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        // A map with none of model1, work or recent hides every section of the recycled view.
        if (map.containsKey("model1")) {
            holder.workLayout.setVisibility(View.GONE);
            holder.recentLayout.setVisibility(View.GONE);
            holder.modelLayout.setVisibility(View.VISIBLE);
            UserBean user = (UserBean) map.get("model1");
            holder.modelName1.setText(user.getName());
            holder.rank1.setText((String) map.get("model1_rank"));
            String imageUrl = user.getBg();
            // The user bean is tagged on the image under images_view so the click listener can
            // tell which model was tapped.
            holder.image1.setTag(R.id.images_view, user);
            if (imageUrl != null && imageUrl.length() > 0) {
                // A null or empty background URL falls back to default_head; otherwise the URL is
                // rebuilt for the column width before loading.
                imageUrl = AppUtils.buildThumbWidthUrl(imageUrl, itemWidth);
                e_2.a(activity).a(imageUrl).a().a(com.b.a.d.b.b_2.ALL)
                        .a(holder.image1);
            }else {
                holder.image1.setImageResource(R.drawable.default_head);
            }
            // The second column is shown only when "model2" is present; otherwise its image and
            // name are hidden and the first column stands alone.
            if (map.containsKey("model2")) {
                holder.image2.setVisibility(View.VISIBLE);
                holder.modelName2.setVisibility(View.VISIBLE);
                user = (UserBean) map.get("model2");
                holder.modelName2.setText(user.getName());
                holder.rank2.setText((String) map.get("model2_rank"));
                imageUrl = user.getBg();
                holder.image2.setTag(R.id.images_view, user);
                if (imageUrl != null && imageUrl.length() > 0) {
                    imageUrl = AppUtils.buildThumbWidthUrl(imageUrl, itemWidth);
                    e_2.a(activity).a(imageUrl).a().a(com.b.a.d.b.b_2.ALL)
                            .a(holder.image2);
                }else {
                    holder.image2.setImageResource(R.drawable.default_head);
                }
            }else {
                holder.image2.setVisibility(View.GONE);
                holder.modelName2.setVisibility(View.GONE);
            }
            holder.divider.setVisibility(View.GONE);
        }else if (map.containsKey("work")) {
            holder.modelLayout.setVisibility(View.GONE);
            holder.recentLayout.setVisibility(View.GONE);
            holder.workLayout.setVisibility(View.VISIBLE);
            WorkBean work = (WorkBean) map.get("work");
            holder.workTitle.setText(work.getTitle());
            holder.workScan.setText(String.format(activity.getString(R.string.work_browser_number), work.getBrowseCount()));
            holder.workCount.setText(String.format(activity.getString(R.string.work_people_number), work.getModelCount()));
            String imageUrl = work.getPhoto();
            holder.workPrice.setText(work.getPriceStr());
            // The plain tag holds the work id and the work_publish tag holds the id of the work's
            // cid, both for the click listener.
            holder.workLayout.setTag(work.getId());
            holder.workLayout.setTag(R.id.work_publish, work.getCid().getId());
            // A null or empty photo URL shows the colour placeholder; otherwise a thumbnail sized
            // to the full screen width is loaded with the same placeholder.
            if (imageUrl != null)
            {
                if (imageUrl != null && imageUrl.length() > 0) {
                    imageUrl = AppUtils.buildThumbWidthUrl(imageUrl,screenWidth);
                    e_2.a(activity).a(imageUrl).a().a(placeholderDrawable).a(holder.workBg);
                }else {
                    holder.workBg.setImageDrawable(placeholderDrawable);
                }
            }else {
                holder.workBg.setImageDrawable(placeholderDrawable);
            }
            holder.divider.setVisibility(View.GONE);
        }else if (map.containsKey("recent")) {
            holder.modelLayout.setVisibility(View.GONE);
            holder.workLayout.setVisibility(View.GONE);
            holder.recentLayout.setVisibility(View.VISIBLE);
            // "recent" holds a nested map with the "user" bean and the "wname" text.
            HashMap<String, Object> recentMap = (HashMap<String, Object>) map.get("recent");
            UserBean user = (UserBean) recentMap.get("user");
            holder.recentLayout.setTag(R.id.images_view, user);
            String imageUrl = user.getHead();
            if (imageUrl != null && imageUrl.length() > 0) {
                // The suffixed URL is also the value stored on and compared with the view's tag.
                imageUrl = imageUrl + "!w128";
                // A load starts only when the URL tagged on the view differs from this one, so
                // rebinding the same user to a recycled row does not restart it; the tag is set
                // before displayImage is called.
                if (holder.headImage.getTag(BitmapLoader.tagKey) == null
                        || !holder.headImage.getTag(BitmapLoader.tagKey).equals(imageUrl)) {
                    holder.headImage.setTag(BitmapLoader.tagKey, imageUrl);
                    imageLoader.displayImage(holder.headImage, imageUrl,
                            placeholderBitmap, avatarSize);
                }
            }else {
                // Clearing the tag when there is no URL makes sure a later row with a URL is not
                // skipped by the check above.
                holder.headImage.setTag(BitmapLoader.tagKey, null);
                holder.headImage.setImageBitmap(placeholderBitmap);
            }
            holder.infoName.setText(user.getName());
            // The value from getLevel is used directly as a drawable resource id.
            holder.levelIcon.setImageResource(user.getLevel());
            holder.starIcon.setImageBitmap(levelHelper.getStarBitmap(user.getMscore(), resources));
            String gender = user.getGender();
            // Any non-null gender other than "MALE" shows the female icon; a null gender clears
            // the icon.
            if (gender != null) {
                if (gender.equals("MALE")) {
                    holder.genderIcon.setImageResource(R.drawable.model_male_icon);
                }else {
                    holder.genderIcon.setImageResource(R.drawable.model_female_icon);
                }
            }else {
                holder.genderIcon.setImageBitmap(null);
            }
            // certification status 3 shows the auth badge
            if (user.getCert() == 3) {
                holder.authIcon.setVisibility(View.VISIBLE);
            }else {
                holder.authIcon.setVisibility(View.GONE);
            }
            holder.recentWorkInfo.setText((String) recentMap.get("wname"));
            // The divider is hidden only on the last row; with a count of 5, position 4 has no
            // divider.
            if (position == count - 1) {
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }else {
            holder.modelLayout.setVisibility(View.GONE);
            holder.workLayout.setVisibility(View.GONE);
            holder.recentLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A null list is allowed and gives a count of 0, so getView is not asked for any position.
     */
    public void setData(ArrayList<HashMap<String, Object>> items)
    {
        this.items = items;
        count = this.items == null ? 0 : this.items.size();
        this.notifyDataSetChanged();
    }

    /**
     * Holds each row's views, found once at inflation, so rebinding a recycled row needs no
     * findViewById calls.
     */
    class ViewHolder
    {
        View titleLayout;
        View modelLayout;
        View workLayout;
        View recentLayout;
        View titleEnter;
        TextView titleText;
        TextView titleTip;
        TextView modelName1;
        TextView modelName2;
        ImageView image1;
        ImageView image2;
        TextView rank1;
        TextView rank2;
        ImageView headImage;
        View authIcon;
        TextView infoName;
        ImageView levelIcon;
        ImageView starIcon;
        ImageView genderIcon;
        ImageView workBg;
        TextView workTitle;
        TextView workCount;
        TextView workScan;
        TextView workPrice;
        TextView recentWorkInfo;
        View divider;
    }
}
