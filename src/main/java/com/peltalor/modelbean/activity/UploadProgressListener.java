/*
 * Upload progress callback that converts the value to a whole percent and forwards only increases
 * to EditActivity.uploadHandler.
 */
package com.peltalor.modelbean.activity;

class UploadProgressListener implements com.e.a.b.o {

	final EditActivity activity;

	UploadProgressListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String key, double percent) {
		int progress = (int) (percent * 100);
		// The (int) cast truncates, so 0.456 gives 45. Equal or lower values are dropped until
		// ImageUploadCallback resets lastUploadPercent to 0.
		if (activity.lastUploadPercent < progress) {
			activity.lastUploadPercent = progress;
			activity.uploadHandler.sendEmptyMessage(activity.lastUploadPercent);
		}
	}
}
