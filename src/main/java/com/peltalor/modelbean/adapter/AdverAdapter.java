/*
 * Binds a list of maps to rows of an advert screen, where each row is either a vote card or a
 * text-and-photo card. The constructor works out the pixel sizes once from the given width and a
 * spacing dimension. getView applies those sizes only when it inflates a new row and keeps the
 * row's views in a holder stored as the view tag. Vote covers carry their vote id, count view and
 * user as keyed tags for the shared VoteClickListener. recycleImages clears the bitmaps of a row
 * built here.
 */
package com.peltalor.modelbean.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.e_2;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.AdverDetailActivity;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class AdverAdapter extends BaseAdapter {
    public AdverAdapter(List<HashMap<String, Object>> list, AdverDetailActivity activity, int width) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        items = list;
        screenWidth = width;

        // The count is fixed at construction, so later changes to the list are not reflected in
        // getCount.
        if (items == null) {
            count = 0;
        } else {
            count = list.size();
        }
        Resources resources = activity.getResources();
        int space = resources.getDimensionPixelOffset(R.dimen.middle_space);
        // With width 720 and a space of 16, the photo gets 720 - 64 = 656 and each vote cover gets
        // (720 - 48) / 2 = 336.
        photoWidth = width - 4 * space;
        voteCoverWidth = (int) ((width - 3 * space) / 2f);
    }

    int screenWidth = 0;
    int count = 0;
    int photoWidth = 0;
    int voteCoverWidth = 0;
    LayoutInflater inflater;
    List<HashMap<String, Object>> items;
    AdverDetailActivity activity;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return getItemMap(i);
    }

    /**
     * Throws if items is null or i is out of range.
     */
    public HashMap<String, Object> getItemMap(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    class AdverViewHolder {
        View voteContent;
        View vote1Container;
        View vote2Container;
        ImageView adverPhoto;
        TextView adverText;
        TextView voteName1;
        TextView voteName2;
        TextView voteCount1;
        TextView voteCount2;
        ImageView voteCover1;
        ImageView voteCover2;
    }

    /**
     * One listener instance is shared by both covers of every row; it tells the covers apart only
     * by their tags.
     */
    View.OnClickListener clickListener = new VoteClickListener(this);

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Returns a recycled convertView untouched once the activity is finishing.
        if (activity.isFinishing() && convertView != null)
            return convertView;

        AdverViewHolder holder = null;

        // Sizes are set only here, on a freshly inflated row, so reused rows keep the sizes they
        // were given on creation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adver, null);

            holder = new AdverViewHolder();
            holder.voteContent = convertView.findViewById(R.id.adver_vote_content);
            holder.vote1Container = convertView.findViewById(R.id.adver_vote_1);
            holder.vote2Container = convertView.findViewById(R.id.adver_vote_2);
            holder.adverText = (TextView) convertView.findViewById(R.id.adver_text);
            holder.adverPhoto = (ImageView) convertView.findViewById(R.id.adver_photo);
            holder.voteName1 = (TextView) convertView.findViewById(R.id.vote_name_1);
            holder.voteName2 = (TextView) convertView.findViewById(R.id.vote_name_2);
            holder.voteCount1 = (TextView) convertView.findViewById(R.id.vote_count_1);
            holder.voteCount2 = (TextView) convertView.findViewById(R.id.vote_count_2);
            holder.voteCover1 = (ImageView) convertView.findViewById(R.id.vote_cover_1);
            holder.voteCover1.setOnClickListener(clickListener);
            holder.voteCover2 = (ImageView) convertView.findViewById(R.id.vote_cover_2);
            holder.voteCover2.setOnClickListener(clickListener);

            // shadow height is 236 / 720 of the screen width
            View shadow = convertView.findViewById(R.id.vote_shadow_1);
            // The shadow height scales with the screen width, e.g. a width of 1080 gives 236 *
            // 1080 / 720 = 354.
            int height = (int) (236 * screenWidth / 720f);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadow.getLayoutParams();
            params.height = height;

            shadow = convertView.findViewById(R.id.vote_shadow_2);
            params = (RelativeLayout.LayoutParams) shadow.getLayoutParams();
            params.height = height;

            // cover 376 * 302
            height = (int) (376 * voteCoverWidth / 302f);
            // Keeps the covers at 376:302 height to width, e.g. a cover width of 336 gives (int)
            // 418.3 = 418.
            params = (RelativeLayout.LayoutParams) holder.voteCover1.getLayoutParams();
            params.height = height;
            params = (RelativeLayout.LayoutParams) holder.voteCover2.getLayoutParams();
            params.height = height;

            // photo
            params = (RelativeLayout.LayoutParams) holder.adverPhoto.getLayoutParams();
            params.width = photoWidth;

            params = (RelativeLayout.LayoutParams) holder.vote1Container.getLayoutParams();
            params.width = voteCoverWidth;

            params = (RelativeLayout.LayoutParams) holder.vote2Container.getLayoutParams();
            params.width = voteCoverWidth;

            convertView.setTag(holder);
        } else {
            holder = (AdverViewHolder) convertView.getTag();
        }

        HashMap<String, Object> itemMap = getItemMap(index);

        // A row whose map has "uid_1" is a vote card. Each branch sets the visibility of every
        // part it uses, because a reused row may still show the other card type.
        if (itemMap.containsKey("uid_1")) {
            UserBean model1 = (UserBean) itemMap.get("uid_1");
            holder.voteContent.setVisibility(View.VISIBLE);
            holder.adverPhoto.setVisibility(View.GONE);
            holder.adverText.setVisibility(View.GONE);

            holder.voteName1.setText(model1.getName());
            holder.voteCount1.setText(String.format(activity.getString(R.string.adv_vote_unit), itemMap.get("count_1")));
            // The raw count is kept on the count view so the click handler can read it back.
            holder.voteCount1.setTag(itemMap.get("count_1"));

            // Both covers store their vote id, count view and user under the ids of the first
            // vote, so the listener reads either cover the same way.
            holder.voteCover1.setTag(R.id.vote_cover_1, itemMap.get("vid_1"));
            holder.voteCover1.setTag(R.id.vote_count_1, holder.voteCount1);
            holder.voteCover1.setTag(R.id.vote_name_1, model1);

            String coverUrl = (String) itemMap.get("cover_1");
            // An empty URL clears the cover, so a reused row does not keep the previous row's
            // picture.
            if (coverUrl.length() > 0) {
                coverUrl = AppUtils.buildThumbWidthUrl(coverUrl, voteCoverWidth);
                e_2.a(activity).a(coverUrl).a(com.b.a.d.b.b_2.ALL).a(holder.voteCover1);
            } else
                holder.voteCover1.setImageBitmap(null);

            // The second vote is optional; without "uid_2" its whole container is hidden.
            if (itemMap.containsKey("uid_2")) {
                UserBean model2 = (UserBean) itemMap.get("uid_2");
                holder.voteCount2.setTag(itemMap.get("count_2"));

                holder.voteCover2.setTag(R.id.vote_cover_1, itemMap.get("vid_2"));
                holder.voteCover2.setTag(R.id.vote_count_1, holder.voteCount2);
                holder.voteCover2.setTag(R.id.vote_name_1, model2);

                holder.vote2Container.setVisibility(View.VISIBLE);
                holder.voteName2.setText(model2.getName());
                holder.voteCount2.setText(String.format(activity.getString(R.string.adv_vote_unit), itemMap.get("count_2")));
                holder.voteCount2.setTag(itemMap.get("count_2"));

                coverUrl = (String) itemMap.get("cover_2");
                if (coverUrl.length() > 0) {
                    coverUrl = AppUtils.buildThumbWidthUrl(coverUrl, voteCoverWidth);
                    e_2.a(activity).a(coverUrl).a(com.b.a.d.b.b_2.ALL).a(holder.voteCover2);
                } else
                    holder.voteCover2.setImageBitmap(null);
            } else {
                holder.vote2Container.setVisibility(View.GONE);
            }
        } else {
            // A non-vote row shows "text" and "photo" only when those keys are present and hides
            // each part otherwise.
            holder.voteContent.setVisibility(View.GONE);
            if (itemMap.containsKey("text")) {
                holder.adverText.setVisibility(View.VISIBLE);
                holder.adverText.setText((String) itemMap.get("text"));
            } else {
                holder.adverText.setVisibility(View.GONE);
            }

            if (itemMap.containsKey("photo")) {
                holder.adverPhoto.setVisibility(View.VISIBLE);
                String photo = (String) itemMap.get("photo");
                // The photo is requested at the photo width computed in the constructor.
                photo = AppUtils.buildThumbWidthUrl(photo, photoWidth);

                e_2.a(activity).a(photo).a(holder.adverPhoto);
            } else
                holder.adverPhoto.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Only acts on views whose tag is an AdverViewHolder, clearing all three image views.
     */
    public void recycleImages(View view) {
        if (view.getTag() != null && view.getTag() instanceof AdverViewHolder) {
            AdverViewHolder holder = (AdverViewHolder) view.getTag();
            holder.adverPhoto.setImageBitmap(null);
            holder.voteCover1.setImageBitmap(null);
            holder.voteCover2.setImageBitmap(null);
        }
    }
}
