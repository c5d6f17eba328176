/*
 * Binds a list of skill rows, up to three skills per row, into a grid-like ListView and handles
 * taps on the skill images according to one of three modes. In mode 0 each slot's label shows its
 * authorization status, which comes from three caller-supplied id sets, and a tap either shows a
 * toast or opens AuthSkillActivity. In mode 1 a tap returns that skill's id, label and price to
 * the hosting activity and finishes it. In mode 2 taps toggle ids in selectedIds, which callers
 * read through getSelectedIds. getView stores each slot's id, label, price and status as view
 * tags, and onClick reads them back, so these tags are the only link between binding and click
 * handling.
 */
package com.peltalor.modelbean.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.loader.ImageLoader;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.AuthSkillActivity;
import com.peltalor.modelbean.bean.SkillListBean;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Serves as the click listener for every image in every row, so onClick must work out everything
 * from the tapped view's tags instead of from a position.
 */
public class SkillSelectAdapter extends BaseAdapter implements View.OnClickListener{

    LayoutInflater inflater;
    /**
     * Each bean is one row with slots 1 to 3; slots 2 and 3 are empty when their id is null. The
     * list is held by reference, and count is taken from it only once, in the constructor.
     */
    ArrayList<SkillListBean> skills;
    // mode 0: show authorization status, 1: pick one skill and return it, 2: multi-select
    int count, mode;

    Activity activity;
    /**
     * Base size unit in pixels for the row layout; getView derives image sizes, label widths and
     * margins from it as multiples.
     */
    int itemUnit;

    /**
     * Ids toggled on in mode 2; it is created in modes 0 and 2 and stays null in mode 1.
     */
    HashSet<String> selectedIds;
    /**
     * Sets checked in this order by getAuthStatus, and any of them may be null. They are held by
     * reference, so release and addIngAuthId change the caller's sets.
     */
    HashSet<String> hasAuthIds, ingAuthIds, failAuthIds;

    public SkillSelectAdapter(Activity activity, int itemUnit,
                              ArrayList<SkillListBean> skills, int mode,
                              HashSet<String> hasAuthIds, HashSet<String> ingAuthIds, HashSet<String> failAuthIds) {
        this.inflater = LayoutInflater.from(activity);

        this.hasAuthIds = hasAuthIds;
        this.ingAuthIds = ingAuthIds;
        this.failAuthIds = failAuthIds;

        this.skills = skills;
        this.activity = activity;

        this.itemUnit = itemUnit;

        // A null list gives zero rows, but later changes to the list only show up through a new
        // adapter.
        this.count = this.skills == null ? 0 : this.skills.size();

        this.mode = mode;
        // Mode 1 gets no set, so getSelectedIds returns null there.
        if(this.mode == 2
                || this.mode == 0){
            this.selectedIds = new HashSet<String>();
        }
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int position) {
        return getSkill(position);
    }

    public SkillListBean getSkill(int position){
        // Throws IndexOutOfBoundsException for a position outside the list, and
        // NullPointerException after release has nulled the list.
        return this.skills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While the activity is finishing, binding is skipped and convertView is handed back as
        // is, or a blank view when there is none.
        if(activity.isFinishing()){
            return convertView != null ? convertView : new View(activity);
        }

        SkillViewHolder holder;
        if(null == convertView){
            holder = new SkillViewHolder();
            // The holder's layout setup below runs only for newly inflated rows; recycled rows
            // keep the sizes they already have.
            convertView = inflater.inflate(R.layout.item_still_select, null);

            holder.image1 = (ImageView) convertView.findViewById(R.id.still_item_1);
            holder.image1.setOnClickListener(this);
            // These params are the view's own object, so changing them in place resizes it. For
            // example, itemUnit 40 makes each image 80 by 80 with a 40 left margin, and each label
            // 120 wide.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image1.getLayoutParams();
            params.leftMargin = itemUnit;
            params.width = itemUnit * 2;
            params.height = params.width;

            holder.label1 = (TextView) convertView.findViewById(R.id.still_label_1);
            params = (RelativeLayout.LayoutParams) holder.label1.getLayoutParams();
            // Half a unit, so itemUnit 40 gives 20 and itemUnit 5 gives 2 after truncation.
            params.leftMargin = (int) (itemUnit / 2.0f);
            params.width = itemUnit * 3;

            holder.image2 = (ImageView) convertView.findViewById(R.id.still_item_2);
            holder.image2.setOnClickListener(this);
            params = (RelativeLayout.LayoutParams) holder.image2.getLayoutParams();
            params.leftMargin = itemUnit;
            params.width = itemUnit * 2;
            params.height = params.width;

            holder.label2 = (TextView) convertView.findViewById(R.id.still_label_2);
            params = (RelativeLayout.LayoutParams) holder.label2.getLayoutParams();
            params.width = itemUnit * 3;

            holder.image3 = (ImageView) convertView.findViewById(R.id.still_item_3);
            holder.image3.setOnClickListener(this);
            params = (RelativeLayout.LayoutParams) holder.image3.getLayoutParams();
            params.leftMargin = itemUnit;
            params.width = itemUnit * 2;
            params.height = params.width;

            holder.label3 = (TextView) convertView.findViewById(R.id.still_label_3);
            params = (RelativeLayout.LayoutParams) holder.label3.getLayoutParams();
            params.width = itemUnit * 3;

            holder.line = convertView.findViewById(R.id.still_line);
            holder.header = convertView.findViewById(R.id.still_header);
            holder.title = (TextView) convertView.findViewById(R.id.still_title);

            holder.select1 = convertView.findViewById(R.id.still_select_1);
            holder.select2 = convertView.findViewById(R.id.still_select_2);
            holder.select3 = convertView.findViewById(R.id.still_select_3);

            // The select indicator is stored on its image under a tag key, so that mode 2's
            // onClick can toggle the indicator that matches the tapped image.
            holder.image1.setTag(R.id.still_select_1, holder.select1);
            holder.image2.setTag(R.id.still_select_1, holder.select2);
            holder.image3.setTag(R.id.still_select_1, holder.select3);

            // Slot 1 is always filled, so its indicator is shown once at inflation, while slots 2
            // and 3 toggle theirs on each bind.
            if(mode != 1){
                holder.select1.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        }else{
            holder = (SkillViewHolder) convertView.getTag();
        }

        SkillListBean skillListBean = getSkill(position);

        // A row with a title also shows the section header, the line and the title above its
        // images; otherwise all three are hidden, so that a recycled header row loses them.
        if(skillListBean.title != null){
            holder.title.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.header.setVisibility(View.VISIBLE);
            holder.title.setText(skillListBean.title);
        }else{
            holder.title.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.header.setVisibility(View.GONE);
        }

        // For an empty slot the bitmap is cleared so a recycled row shows no old image, and the
        // slot is made non-clickable so taps on it do not reach onClick.
        if(skillListBean.id3 == null){
            holder.select3.setVisibility(View.GONE);
            holder.image3.setImageBitmap(null);
            holder.image3.setClickable(false);
        }else{
            // These three tags are what onClick reads back: the id under images_view, the label
            // under still_label_1 and the price under work_publish_skill_price.
            holder.image3.setTag(R.id.images_view, skillListBean.id3);
            holder.image3.setTag(R.id.still_label_1, skillListBean.label3);
            holder.image3.setTag(R.id.work_publish_skill_price, skillListBean.price3);
            loadImage(skillListBean.image3, holder.image3);

            if(mode != 1) {
                holder.select3.setVisibility(View.VISIBLE);
            }
            holder.image3.setClickable(true);
        }

        if(skillListBean.id2 == null){
            holder.select2.setVisibility(View.GONE);
            holder.image2.setImageBitmap(null);
            holder.image2.setClickable(false);
        }else{
            loadImage(skillListBean.image2, holder.image2);
            holder.image2.setTag(R.id.images_view, skillListBean.id2);
            holder.image2.setTag(R.id.still_label_1, skillListBean.label2);
            holder.image2.setTag(R.id.work_publish_skill_price, skillListBean.price2);
            if(mode != 1) {
                holder.select2.setVisibility(View.VISIBLE);
            }
            holder.image2.setClickable(true);
        }

        // Slot 1 is bound with no null check on id1, so every row is expected to have at least its
        // first skill.
        loadImage(skillListBean.image1, holder.image1);
        holder.image1.setTag(R.id.images_view, skillListBean.id1);
        holder.image1.setTag(R.id.still_label_1, skillListBean.label1);
        holder.image1.setTag(R.id.work_publish_skill_price, skillListBean.price1);

        // Modes 1 and 2 show plain labels. Mode 0 formats each label with a status text and also
        // stores the status tag that onClick needs.
        switch (mode){
            case 0:
                bindAuthLabels(holder, skillListBean);
                break;
            case 1:
                holder.label3.setText(skillListBean.label3);
                holder.label2.setText(skillListBean.label2);
                holder.label1.setText(skillListBean.label1);
                break;
            case 2:
                holder.label3.setText(skillListBean.label3);
                holder.label2.setText(skillListBean.label2);
                holder.label1.setText(skillListBean.label1);

                // Selection is restored from selectedIds on every bind because row views are
                // reused. An empty slot's null id is not in the set, so its indicator reads
                // unselected.
                holder.select3.setSelected(selectedIds.contains(skillListBean.id3));
                holder.select2.setSelected(selectedIds.contains(skillListBean.id2));
                holder.select1.setSelected(selectedIds.contains(skillListBean.id1));
                break;
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The id stored by getView; it is null only for empty slots, and those are not clickable.
        String id = (String) view.getTag(R.id.images_view);
        Intent addSkillIntent;
        View select;
        switch (this.mode){
            case 0:
                // The status set by bindAuthLabels: 0 authorized, 1 under review, 2 failed, 3
                // none. The cast relies on that tag, which is set only in mode 0.
                int hintInt = (Integer) view.getTag(R.string.skill_has_auth_hint);
                switch (hintInt){
                    case 0:
                        //当前技能已授权
                        Toast.makeText(activity, activity.getString(R.string.skill_has_auth_hint),
                                Toast.LENGTH_SHORT).show();
                        return;
                    case 1:
                        //当前技能审核中
                        Toast.makeText(activity, activity.getString(R.string.skill_ing_auth_hint),
                                Toast.LENGTH_SHORT).show();
                        return;
                }

                // Statuses 2 and 3 fall through to here. The skill id travels as the intent
                // action, and the result comes back to the activity with request code 1.
                addSkillIntent = new Intent(activity, AuthSkillActivity.class);
                addSkillIntent.setAction(id);

                activity.startActivityForResult(addSkillIntent, 1);
                break;
            case 2:
                // Toggles the id and its indicator together so they stay in step; getView later
                // redraws from the set alone.
                select = (View) view.getTag(R.id.still_select_1);
                if(selectedIds.contains(id)){
                    selectedIds.remove(id);
                    select.setSelected(false);
                }else{
                    selectedIds.add(id);
                    select.setSelected(true);
                }
                break;
            case 1:
                // Returns the tapped skill as extras "code", "label" and "price" and closes the
                // picker, so only the first tap has effect.
                addSkillIntent = new Intent();
                addSkillIntent.putExtra("code", id);
                String label = (String) view.getTag(R.id.still_label_1);
                String price = (String) view.getTag(R.id.work_publish_skill_price);
                addSkillIntent.putExtra("label", label);
                addSkillIntent.putExtra("price", price);

                activity.setResult(Activity.RESULT_OK, addSkillIntent);
                activity.finish();
                break;
        }
    }

    /**
     * Returns the live set, not a copy, so later taps show up in it. It is null in mode 1 and
     * after release.
     */
    public HashSet<String> getSelectedIds(){
        return this.selectedIds;
    }

    /**
     * Holds one row's views; it is attached to the row view as its tag, and recycleImages relies
     * on that tag.
     */
    class SkillViewHolder{
        ImageView image1, image2, image3;
        TextView label1, label2, label3;
        View header, line;
        TextView title;
        View select1, select2, select3;
    }

    /**
     * Stores the status on each image for onClick and formats the label from the matching status
     * string. Authorized and under-review slots show as selected; failed and none do not. An empty
     * slot gets status -1, which clears its label and selection.
     */
    private void bindAuthLabels(SkillViewHolder holder, SkillListBean skillListBean){
        // Slot 1 never gets -1 because id1 is not null-checked, which is why its switch has no
        // default branch.
        int status = getAuthStatus(skillListBean.id1);

        holder.image1.setTag(R.string.skill_has_auth_hint, status);
        switch (status){
            case 0:
                // Each status string is used as a format pattern, with the slot's label as its
                // only argument.
                holder.label1.setText(
                        String.format(
                                activity.getString(R.string.skill_has_auth)
                                , skillListBean.label1));
                holder.select1.setSelected(true);
                break;
            case 1:
                holder.label1.setText(
                        String.format(
                                activity.getString(R.string.skill_ing_auth)
                                , skillListBean.label1));
                holder.select1.setSelected(true);
                break;
            case 2:
                holder.label1.setText(
                        String.format(
                                activity.getString(R.string.skill_fail_auth)
                                , skillListBean.label1));
                holder.select1.setSelected(false);
                break;
            case 3:
                holder.label1.setText(
                        String.format(
                                activity.getString(R.string.skill_no_auth)
                                , skillListBean.label1));
                holder.select1.setSelected(false);
                break;
        }

        // -1 marks an empty slot and falls to default, which clears the label and indicator left
        // over from a recycled row.
        status = skillListBean.id2 == null ? -1 : getAuthStatus(skillListBean.id2);

        holder.image2.setTag(R.string.skill_has_auth_hint, status);
        switch (status){
            case 0:
                holder.label2.setText(
                        String.format(
                                activity.getString(R.string.skill_has_auth)
                                , skillListBean.label2));
                holder.select2.setSelected(true);
                break;
            case 1:
                holder.label2.setText(
                        String.format(
                                activity.getString(R.string.skill_ing_auth)
                                , skillListBean.label2));
                holder.select2.setSelected(true);
                break;
            case 2:
                holder.label2.setText(
                        String.format(
                                activity.getString(R.string.skill_fail_auth)
                                , skillListBean.label2));
                holder.select2.setSelected(false);
                break;
            case 3:
                holder.label2.setText(
                        String.format(
                                activity.getString(R.string.skill_no_auth)
                                , skillListBean.label2));
                holder.select2.setSelected(false);
                break;
            default:
                holder.label2.setText(null);
                holder.select2.setSelected(false);
                break;
        }

        status = skillListBean.id3 == null ? -1 : getAuthStatus(skillListBean.id3);

        holder.image3.setTag(R.string.skill_has_auth_hint, status);
        switch (status){
            case 0:
                holder.label3.setText(
                        String.format(
                                activity.getString(R.string.skill_has_auth)
                                , skillListBean.label3));
                holder.select3.setSelected(true);
                break;
            case 1:
                holder.label3.setText(
                        String.format(
                                activity.getString(R.string.skill_ing_auth)
                                , skillListBean.label3));
                holder.select3.setSelected(true);
                break;
            case 2:
                holder.label3.setText(
                        String.format(
                                activity.getString(R.string.skill_fail_auth)
                                , skillListBean.label3));
                holder.select3.setSelected(false);
                break;
            case 3:
                holder.label3.setText(
                        String.format(
                                activity.getString(R.string.skill_no_auth)
                                , skillListBean.label3));
                holder.select3.setSelected(false);
                break;
            default:
                holder.label3.setText(null);
                holder.select3.setSelected(false);
                break;
        }
    }

    /**
     * Returns the first set that contains the id, so the order of checks decides ties: an id in
     * both ingAuthIds and failAuthIds gives 1, and an id in none of them, or with every set null,
     * gives 3.
     */
    private int getAuthStatus(String id){
        return (this.hasAuthIds != null && this.hasAuthIds.contains(id)) ? 0
                : ((this.ingAuthIds != null && this.ingAuthIds.contains(id)) ? 1
                : ((this.failAuthIds != null && this.failAuthIds.contains(id)) ? 2 : 3));
    }

    /**
     * A null or empty URL clears the view instead of loading, so a reused row drops its old
     * picture.
     */
    private void loadImage(String imageUrl, ImageView imageView){
        if(imageUrl == null || imageUrl.length() <= 0){
            imageView.setImageBitmap(null);
            return ;
        }

        ImageLoader.with(activity)
                .load(imageUrl)
                .into(imageView);
    }

    /**
     * Clears the caller's skill list and most auth sets as well as dropping the references. The
     * adapter must not be bound again afterwards, since getSkill would then dereference a null
     * list.
     */
    public void release(){
        if(selectedIds != null){
            selectedIds.clear();
            selectedIds = null;
        }
        if(skills != null){
            skills.clear();
            skills = null;
        }
        inflater = null;

        if(hasAuthIds != null){
            hasAuthIds.clear();
            hasAuthIds = null;
        }
        if(ingAuthIds != null){
            ingAuthIds = null;
        }
        if(failAuthIds != null){
            failAuthIds.clear();
            failAuthIds = null;
        }
    }

    /**
     * Marks a skill as under review and rebinds visible rows, so its label and its tap behavior
     * switch to status 1. The set is created when the constructor got null.
     */
    public void addIngAuthId(String skillId){
        if(this.ingAuthIds == null){
            this.ingAuthIds = new HashSet<String>();
        }
        this.ingAuthIds.add(skillId);
        notifyDataSetChanged();
    }

    /**
     * Detaches bitmaps from a row built by this adapter; views without a SkillViewHolder tag are
     * left untouched.
     */
    public void recycleImages(View convertView){
        if(convertView.getTag() == null || !(convertView.getTag() instanceof SkillViewHolder)){
            return ;
        }
        SkillViewHolder holder = (SkillViewHolder) convertView.getTag();
        holder.image1.setImageBitmap(null);
        holder.image2.setImageBitmap(null);
        holder.image3.setImageBitmap(null);
    }
}
