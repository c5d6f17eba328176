/*
 * Starts a new keyword search when a suggestion row is clicked. It copies the row text into the
 * search box and runs the search through RetrievalActivity with code 58.
 */
package com.peltalor.modelbean.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {
    final KeywordsResultRunnable owner;

    SearchSuggestionClickListener(KeywordsResultRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        owner.thread.activity.peopleSearch = false;
        // A new search leaves people mode and starts over at page 0.
        owner.thread.activity.pageIndex = 0;
        String keyword = ((TextView) view).getText().toString();
        owner.thread.activity.searchInput.setText(keyword);
        // Puts the cursor after the inserted text.
        owner.thread.activity.searchInput.setSelection(keyword.length());
        if (owner.thread.activity.fmMode)
            owner.thread.activity.searchPeople(58,
                    keyword);
        else
            owner.thread.activity.searchKeyword(58,
                    keyword);
    }

}
