/*
 * Applies a VoteThread result on the UI thread after closing the loading dialog. A null result
 * gives a timeout toast. Code 1 toasts success, raises the shown vote count and closes the vote
 * dialog. Any other code toasts the server message, and code 2 also clears the saved user and
 * opens LoginActivity.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

class VoteResultUpdater implements Runnable {
    final VoteThread voteThread;
    final ResultBean result;

    VoteResultUpdater(VoteThread voteThread, ResultBean result) {
        this.voteThread = voteThread;
        this.result = result;
    }

    @Override
    public void run() {
        if (voteThread.activity.loadingDialog.isShowing()) {
            voteThread.activity.loadingDialog.dismiss();
        }
        if (result == null) {
            Toast.makeText(voteThread.activity, voteThread.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            if (result.getSuccess() == 1) {
                Toast.makeText(voteThread.activity, voteThread.activity.getString(R.string.adv_vote_success), Toast.LENGTH_SHORT).show();
                // The count view hangs off voteName under the vote_count_1 tag id, and its own
                // plain tag holds the count as a string. "7" becomes "8" and is formatted with
                // adv_vote_unit; a null tag leaves the text unchanged.
                TextView voteCount = (TextView) voteThread.activity.voteName.getTag(R.id.vote_count_1);
                String count = (String) voteCount.getTag();
                if (count != null) {
                    count = String.valueOf(Integer.parseInt(count) + 1);
                    voteCount.setTag(count);
                    voteCount.setText(String.format(voteThread.activity.getString(R.string.adv_vote_unit), count));
                }
                voteThread.activity.voteDialog.dismiss();
            } else {
                Toast.makeText(voteThread.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                if (result.getSuccess() == 2) {
                    voteThread.activity.app.saveUser(null, null);
                    Intent intent = new Intent(voteThread.activity, LoginActivity.class);
                    voteThread.activity.startActivity(intent);
                }
            }
        }
    }
}
