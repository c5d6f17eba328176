/*
 * Handles clicks in a skill chooser owned by an InflaterContent.SkillAdapter, moving the highlight
 * between tabs and reporting each choice to the outer selectionListener. Each tab must be a
 * RelativeLayout whose child 0 is the title TextView and child 1 a marker shown only while
 * selected, with an Integer index as its tag. A click on an ImageView asks the listener to reset,
 * and clicking the view that is already selected does nothing.
 */
package com.peltalor.modelbean.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltalor.modelbean.bean.SkillBean;

import java.util.ArrayList;

class SkillItemClickListener implements View.OnClickListener {

    final InflaterContent.SkillAdapter chooser;

    SkillItemClickListener(InflaterContent.SkillAdapter outer) {
        this.chooser = outer;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            if (chooser.outer.selectionListener != null) {
                chooser.outer.selectionListener.onReset();
            }
        } else if (chooser.selectedView != v) {
            // The previous choice was a tab, so un-highlight it by restoring the normal title
            // colour and hiding its marker before switching.
            if (chooser.selectedView instanceof RelativeLayout) {
                RelativeLayout tab = (RelativeLayout) chooser.selectedView;
                TextView title = (TextView) tab.getChildAt(0);
                title.setTextColor(chooser.normalColor);
                tab.getChildAt(1).setVisibility(View.GONE);
                chooser.selectedView = v;
                if (chooser.selectedView instanceof ImageView) {
                    chooser.selectedView.setSelected(true);
                    chooser.outer.moreContainer.setVisibility(View.GONE);
                    if (chooser.outer.selectionListener != null) {
                        chooser.outer.selectionListener.onReset();
                    }
                } else {
                    tab = (RelativeLayout) chooser.selectedView;
                    title = (TextView) tab.getChildAt(0);
                    title.setTextColor(chooser.selectedColor);
                    tab.getChildAt(1).setVisibility(View.VISIBLE);
                    // The tab's tag must be an Integer; any other tag type fails the cast.
                    chooser.selectedIndex = (int) chooser.selectedView.getTag();
                    // In skill mode the title's tag is reported as the code, with index -1.
                    if (chooser.skillMode) {
                        if (chooser.outer.selectionListener != null) {
                            chooser.outer.selectionListener.onSelected((String) title.getTag(), -1, chooser.selectedIndex);
                        }
                    } else {
                        // Outside skill mode, the title text is the key into skillMap, and the
                        // list found must be non-empty. Its first code is reported with the tag
                        // adapter's index and position 0, and the whole list then fills the value
                        // adapter.
                        String key = title.getText().toString();
                        ArrayList<SkillBean> skills = chooser.outer.skillMap.get(key);
                        if (chooser.outer.selectionListener != null) {
                            chooser.outer.selectionListener.onSelected(skills.get(0).code, chooser.outer.tagAdapter.selectedIndex, 0);
                        }
                        chooser.outer.valueAdapter.setSkills(skills);
                    }
                }
            } else {
                // The previous choice was not a tab, for example a selected image. Clear its
                // selected state and show the extra container again, then select the clicked tab
                // the same way as the non-skill path.
                chooser.selectedView.setSelected(false);
                chooser.outer.moreContainer.setVisibility(View.VISIBLE);
                chooser.selectedView = v;
                RelativeLayout tab = (RelativeLayout) chooser.selectedView;
                TextView title = (TextView) tab.getChildAt(0);
                title.setTextColor(chooser.selectedColor);
                tab.getChildAt(1).setVisibility(View.VISIBLE);
                chooser.selectedIndex = (int) chooser.selectedView.getTag();
                String key = title.getText().toString();
                ArrayList<SkillBean> skills = chooser.outer.skillMap.get(key);
                if (chooser.outer.selectionListener != null) {
                    chooser.outer.selectionListener.onSelected(skills.get(0).code, chooser.outer.tagAdapter.selectedIndex, 0);
                }
                chooser.outer.valueAdapter.setSkills(skills);
            }
        }
    }
}
