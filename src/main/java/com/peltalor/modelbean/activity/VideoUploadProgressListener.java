/*
 * Turns a fraction into a whole percent, so 0.734 becomes 73. Only increases are stored in
 * progress and sent to the handler.
 */
package com.peltalor.modelbean.activity;

class VideoUploadProgressListener implements com.e.a.b.o {
    final RecordVideoActivity activity;

    VideoUploadProgressListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String filepath, double percent) {
        int progpercent = (int) (100d * percent);
        if (activity.progress < progpercent) {
            activity.progress = progpercent;
            activity.handler.sendEmptyMessage(activity.progress);
        }
    }
}
