/*
 * Converts percent to a whole number, so 0.427 gives 42, and sends it to uploadHandler only when
 * it is above lastUploadPercent; repeated or falling values are dropped.
 */
package com.peltalor.modelbean.activity;

class UploadProgressListener3 implements com.e.a.b.o {
    final AuthSkillActivity activity;

    UploadProgressListener3(AuthSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String key, double percent) {
        int progress = (int) (percent * 100);
        if (activity.lastUploadPercent < progress) {
            activity.lastUploadPercent = progress;
            activity.uploadHandler.sendEmptyMessage(activity.lastUploadPercent);
        }
    }
}
