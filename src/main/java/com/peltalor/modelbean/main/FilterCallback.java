/*
 * Turns filter-panel events into list reloads. A selection writes the work type straight onto the
 * fragment, clears gender and score and reloads page 0. A reset opens SkillSelectActivity under
 * request code 4, and ModelListFragment.onActivityResult joins its result into a new work type.
 */
package com.peltalor.modelbean.main;

import android.content.Intent;

import com.peltalor.modelbean.activity.SkillSelectActivity;
import com.peltalor.modelbean.component.InflaterContent;

class FilterCallback implements InflaterContent.SelectionListener {
    final ModelListFragment fragment;

    FilterCallback(ModelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(String workType, int instance, int position) {
        fragment.workType = workType;
        fragment.gender = null;
        fragment.score = null;
        fragment.loadFirstPage();
    }

    @Override
    public void onReset() {
        Intent intent = new Intent(fragment.getActivity(), SkillSelectActivity.class);
        intent.putExtra("type", 2);
        fragment.startActivityForResult(intent, 4);
    }
}
