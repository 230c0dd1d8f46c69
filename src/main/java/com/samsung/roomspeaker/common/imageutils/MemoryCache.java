package com.samsung.roomspeaker.common.imageutils;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decoded bitmaps by url, shared by the image loaders. When the bitmaps together take more than a
 * quarter of the heap, the least recently used ones are dropped.
 */
public class MemoryCache {

	private final Map<String, Bitmap> mCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private final long mLimit = Runtime.getRuntime().maxMemory() / 4;
	private long mSize;

	public synchronized Bitmap get(String id) {
		return mCache.get(id);
	}

	public synchronized void put(String id, Bitmap bitmap) {
		Bitmap old = mCache.put(id, bitmap);
		if (old != null) {
			mSize -= sizeOf(old);
		}
		mSize += sizeOf(bitmap);
		// Iteration runs from the least recently used entry.
		Iterator<Bitmap> iterator = mCache.values().iterator();
		while (mSize > mLimit && iterator.hasNext()) {
			mSize -= sizeOf(iterator.next());
			iterator.remove();
		}
	}

	/**
	 * @param recycle - true if cached Bitmaps must be recycled
	 */
	public synchronized void clear(boolean recycle) {
		if (recycle) {
			for (Bitmap bitmap : mCache.values()) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
		mCache.clear();
		mSize = 0;
	}

	/** A loader also caches the null of an image that could not be had (e.g. a song without art). */
	private long sizeOf(Bitmap bitmap) {
		return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
