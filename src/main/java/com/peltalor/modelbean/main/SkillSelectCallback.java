/*
 * Reacts to the fragment's skill picker. Picking a skill makes it the work type, clears the other
 * filters and reloads page zero; a reset opens the skill selection page for a result.
 */
package com.peltalor.modelbean.main;

import android.content.Intent;

import com.peltalor.modelbean.activity.SkillSelectActivity;
import com.peltalor.modelbean.component.InflaterContent;

class SkillSelectCallback implements InflaterContent.SelectionListener {
    final WorkFragment fragment;

    SkillSelectCallback(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(String skillId, int parentIndex, int childIndex) {
        //search works
        fragment.workType = skillId;
        fragment.startDate = null;
        fragment.toDate = null;
        fragment.gender = null;
        fragment.createPeriod = null;
        fragment.loadFirstPage();
    }

    @Override
    public void onReset() {
        //go to SkillSelectActivity
        Intent intent = new Intent(fragment.getActivity(), SkillSelectActivity.class);
        intent.putExtra("type", 2);
        // WorkFragment.onActivityResult handles request code 4.
        fragment.startActivityForResult(intent, 4);
    }
}
