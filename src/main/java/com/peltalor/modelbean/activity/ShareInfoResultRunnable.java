/*
 * Completes a share on the UI thread after ShareInfoThread and hides the loading dialog in either
 * case. With a link, it opens a web share through ShareManager, titled with the work title and
 * with text formatted from the number of applied models. Without a link, it shows the share-failed
 * toast.
 */
package com.peltalor.modelbean.activity;

import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.util.ShareManager;

class ShareInfoResultRunnable implements Runnable {
    final ShareInfoThread owner;
    final String shareUrl;

    ShareInfoResultRunnable(ShareInfoThread owner, String shareUrl) {
        this.owner = owner;
        this.shareUrl = shareUrl;
    }

    public void run() {
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
        if (shareUrl != null) {
            // 网页分享
            ShareManager.getInstance().shareWeb(owner.activity, shareUrl, owner.activity.work.getTitle(), String.format(owner.activity.getString(R.string.work_apply_share), owner.activity.work.getApplyModels().size()));
        } else {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        }

    }
};
