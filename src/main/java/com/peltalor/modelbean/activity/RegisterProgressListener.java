package com.peltalor.modelbean.activity;

class RegisterProgressListener implements com.e.a.b.o {
    final RegisterActivity activity;

    RegisterProgressListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String filepath, double percent) {
        // percent is scaled by 100, so 0.5 becomes 50. Only increases are sent, and the highest is
        // kept in lastUploadPercent.
        int currentPercent = (int) (100d * percent);
        if (activity.lastUploadPercent < currentPercent) {
            activity.lastUploadPercent = currentPercent;
            activity.handler.sendEmptyMessage(activity.lastUploadPercent);
        }
    }
}
