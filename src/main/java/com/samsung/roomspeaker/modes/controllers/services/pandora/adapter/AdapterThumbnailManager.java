/*
 * Runs thumbnail downloads on a pool of ten threads, one ImageDownloadingTask per model, and the
 * shared listener hears each result from those worker threads.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora.adapter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdapterThumbnailManager {
	private final ImageDownloadingTask.ImageDownloaderListener imageDownloaderListener;
	private ExecutorService requestExecutor = Executors.newFixedThreadPool(10);
	
	public AdapterThumbnailManager(ImageDownloadingTask.ImageDownloaderListener imageDownloaderListener) {
		this.imageDownloaderListener = imageDownloaderListener;
	}
	
	public void downloadThumbs(ArrayList<SimpleThumbnailModel> dataForRequest) {
		if (!dataForRequest.isEmpty()) {
			// stopDownload leaves the executor null, so a new pool is made here on the next
			// non-empty request.
			if (requestExecutor == null) {
				requestExecutor = Executors.newFixedThreadPool(10);
			}
			for (SimpleThumbnailModel asyncImageTask : dataForRequest) {
				if (asyncImageTask != null)
					requestExecutor.execute(new ImageDownloadingTask(asyncImageTask, imageDownloaderListener));                    
			}
		}
	}
	
	public void cancelDownload() {
		stopDownload();
		// The listener hears of a cancellation only through this method, not through stopDownload.
		imageDownloaderListener.onImageDownloadingCancelled();
	}
	
	public void stopDownload() {
		if (requestExecutor != null) {
			// shutdownNow interrupts running downloads and drops queued ones.
			requestExecutor.shutdownNow();
			requestExecutor = null;
		}
	}
	
	
}
