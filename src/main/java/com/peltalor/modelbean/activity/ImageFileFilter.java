package com.peltalor.modelbean.activity;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Keeps the JPEG and PNG files of a scanned folder.
 */
class ImageFileFilter implements FilenameFilter {
	final ImageScanThread scanThread;

	ImageFileFilter(ImageScanThread scanThread){
		this.scanThread = scanThread;
	}

	@Override
	public boolean accept(File dir, String filename) {
		String name = filename.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}
}
