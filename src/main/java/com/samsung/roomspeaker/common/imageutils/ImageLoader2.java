package com.samsung.roomspeaker.common.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

public class ImageLoader2 extends ImageLoader {

	public ImageLoader2(Context context) {
		super(context);
	}

	/**
	 * Queues Photo to download from specified url. Displays default icon and then displays once image is
	 * downloaded.
	 *
	 * @param url
	 * @param imageView
	 * @param defaultIconId
	 * @param isScrolling if true download will not start, even if it is not found in cache
	 */
	public void displayImage(String url, ImageView imageView, int defaultIconId, boolean isScrolling) {
		// Registered before the cache lookup, so an older pending load for this view drops its
		// result.
		imageViews().put(imageView, url);
	    Bitmap bitmap = getMemoryCache().get(url);
	    if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
	    } else {
	    	// A defaultIconId of -1 leaves the current image and visibility as they are.
	    	if (defaultIconId != -1) {
	    		imageView.setImageResource(defaultIconId);
	    		imageView.setVisibility(View.VISIBLE);
	    	}
	        // While scrolling, only a memory-cache hit is shown, and nothing is downloaded.
	        if (TextUtils.isEmpty(url) == false && !isScrolling) {
	        	queuePhoto(url, imageView);
	        }
        }
	}

	/**
     * Add download task of Photo in the queue
     * @param url
     * @param imageView
     */
    private void queuePhoto(String url, ImageView imageView) {
    	PhotoToLoad p = new PhotoToLoad(url, imageView);
    	executorService().submit(new PhotosLoader(p));
    }


    /**
     * This method takes this class's PhotoToLoad, so it overloads the base check rather than
     * overriding it.
     */
    boolean isImageViewReused(PhotoToLoad photoToLoad) {
    	String tag = imageViews().get(photoToLoad.imageView);
        if (tag == null || !tag.equals(photoToLoad.url)) {
        	return true;
        }
        return false;
    }

    /**
     * Task for the queue
     */
    private static class PhotoToLoad {
        public final String url;
        public final ImageView imageView;

        private PhotoToLoad(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }
    }


    /**
     * Loads photos in background
     */
    class PhotosLoader implements Runnable {
        final PhotoToLoad photoToLoad;

        PhotosLoader(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            if (isImageViewReused(photoToLoad)) {
            	return;
            }
            Bitmap bitmap = getBitmap(photoToLoad.url);
            // The bitmap from getBitmap is stored even when it is null.
            getMemoryCache().put(photoToLoad.url, bitmap);
            if (isImageViewReused(photoToLoad)) {
            	return;
            }
            // Posted without delay, and no listener callbacks are made here.
            photoToLoad.imageView.post(new BitmapDisplayer(bitmap, photoToLoad));
        }
    }

    /**
     * Displays bitmap in the UI thread
     */
    class BitmapDisplayer implements Runnable {
        final Bitmap bitmap;
        final PhotoToLoad photoToLoad;

        public BitmapDisplayer(Bitmap bitmap, PhotoToLoad photoToLoad) {
            this.bitmap = bitmap;
            this.photoToLoad = photoToLoad;
        }

        public void run() {
        	if (isImageViewReused(photoToLoad)) {
        		return;
        	}
        	// A null bitmap leaves the view as it is.
        	if (bitmap != null) {
        		photoToLoad.imageView.setImageBitmap(bitmap);
        		photoToLoad.imageView.setVisibility(View.VISIBLE);
            }
        }
    }

}
