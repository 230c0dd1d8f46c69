/*
 * Downloads one thumbnail URL, decodes it downsampled toward 50 by 50 pixels, and stores the
 * bitmap on its model before telling the listener. A failed attempt is retried, including one
 * where fetching or decoding throws. After three failures the listener gets onImageDownloadFailed
 * instead, and all listener calls come from whatever thread runs the task.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.roomspeaker.common.debug.WLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Runnable that downloads a thumbnail image, retrying on failure.
 */
public class ImageDownloadingTask implements Runnable {

	public static interface ImageDownloaderListener {
		void onImageDownloadFailed();
		void onImageDownloadingCancelled();
		void onImageDownloadCompleted(SimpleThumbnailModel asyncImageTask);
	}
	
	public static final int ATTEMPTS_ALLOWED_COUNT = 3;

	private final SimpleThumbnailModel model;
	/**
	 * Counts failed attempts for this task only; it starts at 0 and is never reset.
	 */
	private int unsuccessfulAttempts;
	private final ImageDownloaderListener listener;

	protected ImageDownloadingTask(SimpleThumbnailModel model, ImageDownloaderListener listener) {
		this.model = model;
		this.listener = listener;
	}

	@Override
	public void run() {
		while (unsuccessfulAttempts <= ATTEMPTS_ALLOWED_COUNT) {
			Bitmap tempThumbnail = getImage(model.getUrl(), "filename");
			if (tempThumbnail != null) {
				model.setBitmap(tempThumbnail);
				listener.onImageDownloadCompleted(model);
				break;
			}
			unsuccessfulAttempts++;
			
			// Example: if attempts 1 and 2 fail, the count goes to 1 and then 2 and each failure
			// is only logged; a third failure makes it 3, reports the failure and stops, so at
			// most three downloads are tried.
			if (unsuccessfulAttempts >= ATTEMPTS_ALLOWED_COUNT) {
				listener.onImageDownloadFailed();
				break;
			} else {
				WLog.e("TEST_IMAGE_LOADING", "THUMB_IMAGE_DOWNLOADING_FAILED");
			}
		}
	}

	private Bitmap getImage(String stringUrl, String saveFilename) {
		Bitmap thumbnail = null;
		try {
			InputStream in = (InputStream) fetchImage(stringUrl);
			int width = 50;
			int height = 50;
			thumbnail = createScaledBitmapFromStream(in, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumbnail;
	}

	private Object fetchImage(String address) {
		Object content = null;
		try {
			URL url = new URL(address);
			content = url.getContent();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	protected Bitmap createScaledBitmapFromStream(InputStream s,
			final int minimumDesiredBitmapWidth,
			final int minimumDesiredBitmapHeight) {
		final BufferedInputStream is = new BufferedInputStream(s, 32768);
		try {
			final BitmapFactory.Options decodeBitmapOptions = new BitmapFactory.Options();
			if (minimumDesiredBitmapWidth > 0 && minimumDesiredBitmapHeight > 0) {
				final BitmapFactory.Options decodeBoundsOptions = new BitmapFactory.Options();
				decodeBoundsOptions.inJustDecodeBounds = true;
				// The 32768-byte mark lets the bounds-only pass read the image header and then
				// rewind, so the full decode starts from the beginning of the stream.
				is.mark(32768);
				BitmapFactory.decodeStream(is, null, decodeBoundsOptions);
				is.reset();

				final int originalWidth = decodeBoundsOptions.outWidth;
				final int originalHeight = decodeBoundsOptions.outHeight;
				
				// Example: a 400 by 300 image gives min(8, 6) = 6. An image under 50 pixels on
				// either side gives 0, which is raised to 1, meaning no downsampling.
				decodeBitmapOptions.inSampleSize = Math.max(
						1,
						Math.min(originalWidth / minimumDesiredBitmapWidth,
								originalHeight / minimumDesiredBitmapHeight));
			}
			return BitmapFactory.decodeStream(is, null, decodeBitmapOptions);

		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
				ignored.printStackTrace();
			}
		}
	}
}
