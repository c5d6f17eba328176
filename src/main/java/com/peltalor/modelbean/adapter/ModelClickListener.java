/*
 * Handles taps on head images in InviteModelAdapter rows. A view with no tag, which is the invite
 * slot, asks the adapter's activity to show the invite dialog. Otherwise the tag is the row
 * position. It selects the user whose id becomes the action of an intent for ModelInfoActivity,
 * started for a result with the adapter's request code.
 */
package com.peltalor.modelbean.adapter;

import android.content.Intent;
import android.view.View;

import com.peltalor.modelbean.activity.ModelInfoActivity;
import com.peltalor.modelbean.bean.UserBean;

class ModelClickListener implements View.OnClickListener {
    ModelClickListener(InviteModelAdapter adapter) {
        this.adapter = adapter;
    }

    final InviteModelAdapter adapter;

    @Override
    public void onClick(View view) {
        if (view.getTag() == null)
            adapter.activity.toggleInviteDialog(true);
        else {
            Intent intent = new Intent(adapter.activity, ModelInfoActivity.class);
            // Throws if the tag is not an Integer or the list changed so that the position is out
            // of range.
            UserBean user = adapter.getUser((Integer) view.getTag());
            intent.setAction(user.getId());
            if (adapter.type != null) {
                // A user whose invite status is FAIL_ACCEPT gets ButtonType.NONE and no work or
                // publisher extras. The others get the type, work id and publisher uid set through
                // setExtras.
                if (user.getInvStatus() != null && user.getInvStatus().equals("FAIL_ACCEPT"))
                    intent.putExtra("type", ModelInfoActivity.ButtonType.NONE);
                else {
                    intent.putExtra("type", adapter.type);
                    intent.putExtra("wid", adapter.workId);
                    intent.putExtra("publisher_uid", adapter.publisherUid);
                }
            }
            adapter.activity.startActivityForResult(intent, adapter.requestCode);
        }
    }
}
