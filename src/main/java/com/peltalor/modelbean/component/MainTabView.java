/*
 * Lays out five clickable tiles in two rows: two wide tiles with an icon on the right and text on
 * the left, and three narrow tiles with the icon above centred text. setTabs builds the five views
 * on its first call only. On every call it removes them, re-anchors the rows and binds each tile
 * to a MainTabBean, using the list sizes to decide which group goes on top. One-pixel margins let
 * the background colour set in the constructor show through as dividing lines. Each tile keeps a
 * TabHolder in its tag, so binding reaches its text and icon views directly.
 */
package com.peltalor.modelbean.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.e_2;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.MainTabBean;
import com.peltalor.modelbean.util.BitmapLoader;

import java.util.ArrayList;

public class MainTabView extends RelativeLayout {

    /**
     * This listener is attached to the tiles when they are created, so it must be set before the
     * first setTabs; setting it later does not reach existing tiles.
     */
    View.OnClickListener clickListener;
    BitmapLoader displayHelper = BitmapLoader.getInstance();
    View tabOne;
    View tabTwo;
    View tabThree;
    View tabFour;
    View tabFive;

    public MainTabView(Context context) {
        super(context);
        this.setBackgroundResource(R.color.division_line_color);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTabs(int width, ArrayList<MainTabBean> top, ArrayList<MainTabBean> bottom, Activity bindContext) {
        // Tile height scales with width at 88 per 320: a width of 320 gives 88, and a width of 720
        // gives 198.
        int height = (int) (88 * width / 320F);
        // Because tiles are built only once, a different width passed in a later call does not
        // resize them.
        if (tabFive == null) {
            layoutTabs(height, width);
        }
        // Clearing first lets the same tile views be re-added in a new arrangement.
        removeAllViews();
        // Only the 3-over-2 and 2-over-3 splits are handled; any other sizes leave the view empty
        // after removeAllViews.
        if (top.size() == 3 && bottom.size() == 2) {
            // The three narrow tiles form the top row. Any BELOW anchor left by an earlier
            // 2-over-3 call is overwritten and the top gap is removed.
            RelativeLayout.LayoutParams params = (LayoutParams) tabThree.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, View.NO_ID);
            params.topMargin = 0;
            addView(tabThree);
            bindTab(tabThree, top.get(0), bindContext);

            params = (LayoutParams) tabFour.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, View.NO_ID);
            params.topMargin = 0;
            addView(tabFour);
            bindTab(tabFour, top.get(1), bindContext);

            params = (LayoutParams) tabFive.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, View.NO_ID);
            params.topMargin = 0;
            addView(tabFive);
            bindTab(tabFive, top.get(2), bindContext);

            params = (LayoutParams) tabOne.getLayoutParams();
            // The wide pair goes under tabThree with a one-pixel gap that shows the divider
            // colour.
            params.addRule(RelativeLayout.BELOW, tabThree.getId());
            params.topMargin = 1;
            addView(tabOne);
            bindTab(tabOne, bottom.get(0), bindContext);

            params = (LayoutParams) tabTwo.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, tabThree.getId());
            params.topMargin = 1;
            addView(tabTwo);
            bindTab(tabTwo, bottom.get(1), bindContext);
        } else if (top.size() == 2 && bottom.size() == 3) {
            RelativeLayout.LayoutParams params = (LayoutParams) tabOne.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, View.NO_ID);
            params.topMargin = 0;
            addView(tabOne);
            bindTab(tabOne, top.get(0), bindContext);

            params = (LayoutParams) tabTwo.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, View.NO_ID);
            params.topMargin = 0;
            addView(tabTwo);
            bindTab(tabTwo, top.get(1), bindContext);

            params = (LayoutParams) tabThree.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, tabOne.getId());
            params.topMargin = 1;
            addView(tabThree);
            bindTab(tabThree, bottom.get(0), bindContext);

            params = (LayoutParams) tabFour.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, tabOne.getId());
            params.topMargin = 1;
            addView(tabFour);
            bindTab(tabFour, bottom.get(1), bindContext);

            params = (LayoutParams) tabFive.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, tabOne.getId());
            params.topMargin = 1;
            addView(tabFive);
            bindTab(tabFive, bottom.get(2), bindContext);
        }
    }

    private void layoutTabs(int height, int width) {
        // The two wide tiles split the width minus one 1 px divider: a width of 320 gives 319/2,
        // truncated to 159 each.
        tabOne = createLargeTab(height, (int) ((width - 1) / 2F));
        tabOne.setId(R.id.main_item_tab1);
        tabOne.setOnClickListener(clickListener);

        tabTwo = createLargeTab(height, (int) ((width - 1) / 2F));
        tabTwo.setId(R.id.main_item_tab2);
        tabTwo.setOnClickListener(clickListener);
        LayoutParams params = (LayoutParams) tabTwo.getLayoutParams();
        // Within a row, each later tile sits to the right of the previous one with a 1 px gap;
        // setTabs decides which row it lands in.
        params.addRule(RelativeLayout.RIGHT_OF, tabOne.getId());
        params.leftMargin = 1;

        // The three narrow tiles share the width minus two dividers: a width of 320 gives 106
        // each.
        tabThree = createSmallTab(height, (int) ((width - 2) / 3F));
        tabThree.setId(R.id.main_item_tab3);
        tabThree.setOnClickListener(clickListener);

        tabFour = createSmallTab(height, (int) ((width - 2) / 3F));
        tabFour.setId(R.id.main_item_tab4);
        tabFour.setOnClickListener(clickListener);
        params = (LayoutParams) tabFour.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, tabThree.getId());
        params.leftMargin = 1;

        tabFive = createSmallTab(height, (int) ((width - 2) / 3F));
        tabFive.setId(R.id.main_item_tab5);
        tabFive.setOnClickListener(clickListener);
        params = (LayoutParams) tabFive.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, tabFour.getId());
        params.leftMargin = 1;

    }

    /**
     * Wide tile: a RelativeLayout of the given size, with a square icon (height by height) aligned
     * right and a vertically centred text column indented from the left.
     */
    private View createLargeTab(int height, int width) {
        TabHolder holder = new TabHolder();
        RelativeLayout tab = new RelativeLayout(getContext());
        tab.setLayoutParams(new LayoutParams(width, height));
        //画图片
        holder.icon = new ImageView(getContext());
        LayoutParams params = new LayoutParams(height, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.icon.setLayoutParams(params);
        tab.addView(holder.icon);

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.lager_space);
        container.setLayoutParams(params);
        //画title
        holder.title = new TextView(getContext());
        holder.title.setTextSize(15);
        holder.title.setTextColor(getResources().getColor(R.color.detail_title));
        container.addView(holder.title);
        //画副标题，副标题与title有间距
        holder.subtitle = new TextView(getContext());
        holder.subtitle.setTextSize(10);
        holder.subtitle.setTextColor(getResources().getColor(R.color.detail_gray_text));
        LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linear.topMargin = getResources().getDimensionPixelOffset(R.dimen.small_space);
        holder.subtitle.setLayoutParams(linear);
        container.addView(holder.subtitle);

        tab.addView(container);
        tab.setTag(holder);
        tab.setBackgroundColor(Color.WHITE);
        return tab;
    }

    /**
     * Narrow tile: a vertical, centred column whose height wraps its content, with a square icon
     * (side equal to height) above the title and subtitle.
     */
    private View createSmallTab(int height, int width) {
        TabHolder holder = new TabHolder();
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        //画图片
        holder.icon = new ImageView(getContext());
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(height, height);
        holder.icon.setLayoutParams(params);
        tab.addView(holder.icon);
        //画title
        holder.title = new TextView(getContext());
        holder.title.setTextSize(15);
        holder.title.setTextColor(getResources().getColor(R.color.detail_title));
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls the title up into the lower part of the icon square.
        params.topMargin = -getResources().getDimensionPixelOffset(R.dimen.lager_space);
        holder.title.setLayoutParams(params);
        tab.addView(holder.title);
        //画副标题，副标题与title有间距
        holder.subtitle = new TextView(getContext());
        holder.subtitle.setTextSize(10);
        holder.subtitle.setTextColor(getResources().getColor(R.color.detail_gray_text));
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.small_space);
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.lager_space);
        holder.subtitle.setLayoutParams(params);
        tab.addView(holder.subtitle);

        tab.setTag(holder);
        tab.setBackgroundColor(Color.WHITE);
        return tab;
    }

    /**
     * A null item leaves the tile showing whatever it had before. The bean's tag is stored under a
     * keyed tag so it coexists with the TabHolder in the plain tag.
     */
    private void bindTab(View tab, MainTabBean item, Activity bindContext) {
        if (item != null) {
            TabHolder holder = (TabHolder) tab.getTag();
            tab.setTag(R.id.main_item_content, item.getTag());
            holder.title.setText(item.getTitle());
            try {
                // A title colour that fails to parse is logged, and the title keeps its current
                // colour.
                holder.title.setTextColor(Color.parseColor(item.getTitleColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.subtitle.setText(item.getTip());
            String imgUrl = item.getIcon();
            // With no icon URL, the ImageView is left untouched, so a reused tile can keep an icon
            // from an earlier bind.
            if (imgUrl != null && imgUrl.length() > 0) {
                e_2.a(bindContext).a(imgUrl).a(holder.icon);
            }
        }
    }

    /**
     * Cached view references for one tile, stored as the tile's tag by the create methods and read
     * back by bindTab.
     */
    class TabHolder {
        TextView title;
        TextView subtitle;
        ImageView icon;
    }
}
