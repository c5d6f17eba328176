/*
 * Opens the model info screen for the user bound to a clicked item view.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.view.View;

import com.peltalor.modelbean.bean.UserBean;

class AdverItemClickListener implements View.OnClickListener {
    final AdverDetailActivity activity;

    AdverItemClickListener(AdverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must hold a UserBean; any other tag makes this cast fail.
        UserBean user = (UserBean) view.getTag();
        Intent intent = new Intent(activity, ModelInfoActivity.class);
        // The user's id travels as the Intent action, not as an extra, so the receiving screen
        // finds it through getAction().
        intent.setAction(user.getId());
        activity.startActivity(intent);
    }
}
