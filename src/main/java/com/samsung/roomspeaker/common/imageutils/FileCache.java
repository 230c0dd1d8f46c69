package com.samsung.roomspeaker.common.imageutils;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images, one file per url in the app's cache directory.
 */
public class FileCache {

	private final File mCacheDir;

	public FileCache(Context context) {
		mCacheDir = new File(context.getCacheDir(), "images");
		mCacheDir.mkdirs();
	}

	/**
	 * The file is named by the url's hash code. It may not exist yet; the loader then downloads the
	 * image into it.
	 */
	public File getFile(String url) {
		return new File(mCacheDir, String.valueOf(url.hashCode()));
	}
}
