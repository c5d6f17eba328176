package com.peltalor.modelbean.activity;

class UploadProgressListener2 implements com.e.a.b.o {
    final PhotoManagerActivity activity;

    UploadProgressListener2(PhotoManagerActivity activity){
        this.activity = activity;
    }
    // overall progress: finished uploads plus the share of the current one
    @Override
    public void a(String key, double percent) {
        // With uploadTotal 4, doneCount 1 and percent 0.5, this gives 25 + 12.5 = 37.5, which
        // truncates to 37.
        double percentd = (100d * activity.doneCount / activity.uploadTotal + 100d * percent / activity.uploadTotal);
        int percenti = (int) percentd;
        // Only increases are posted, so the shown percentage never goes back.
        if (activity.lastUploadPercent < percenti) {
            activity.lastUploadPercent = percenti;
            activity.handler.sendEmptyMessage(activity.lastUploadPercent);
        }
    }

}
