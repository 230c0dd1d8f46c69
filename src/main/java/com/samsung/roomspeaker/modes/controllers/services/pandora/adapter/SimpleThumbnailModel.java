package com.samsung.roomspeaker.modes.controllers.services.pandora.adapter;

import android.graphics.Bitmap;

/**
 * A thumbnail to download: its url and the storage index of its row, and the bitmap once it has
 * been fetched.
 */
public class SimpleThumbnailModel {
	private final String url;
	private final int index;
	private Bitmap bitmap;

	public SimpleThumbnailModel(String url, int index) {
		this.url = url;
		this.index = index;
	}

	public String getUrl() {
		return url;
	}

	public int getIndex() {
		return index;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
