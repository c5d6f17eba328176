/*
 * Runs on the UI thread after ImageScanThread has filled activity.folders: it closes the loading
 * dialog and then shows the folder list.
 */
package com.peltalor.modelbean.activity;

class ImageScanFinishRunnable implements Runnable {
	final ImageScanThread scanThread;
	
	ImageScanFinishRunnable(ImageScanThread scanThread){
		this.scanThread = scanThread;
	}
	
	@Override
	public void run() {
		// The dialog is checked first so that dismiss is only called on a dialog that is still
		// showing.
		if(scanThread.activity.loadingDialog.isShowing())
			scanThread.activity.loadingDialog.dismiss();
		
		scanThread.activity.showFolders();
	}
}
