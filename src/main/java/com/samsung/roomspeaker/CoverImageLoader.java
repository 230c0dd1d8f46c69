/*
 * Loads one cover image at a time for a single listener, from a memory cache, from a URL starting
 * with "http", or from a local file path. loadImage first records the requested URL as the
 * listener's tag, then either hands over a copy of a cached bitmap at once or queues an
 * ImageLoadThread on the superclass executor. The worker decodes the bitmap off the main thread,
 * caches it under a "wheel_thumbnail_" key, and posts the result through the Handler built in the
 * constructor. The listener is only called if its tag still equals that URL, so a newer request
 * silently supersedes older ones.
 */
package com.samsung.roomspeaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.samsung.roomspeaker.common.imageutils.ImageLoader;

import java.io.File;
import java.util.Locale;

public class CoverImageLoader extends ImageLoader {

    private OnCoverImageLoadListener listener;

    private Handler handler;

    public CoverImageLoader(Context context, OnCoverImageLoadListener coverImageLoadListener) {
        super(context, 1);
        this.listener = coverImageLoadListener;
        // Handler() binds to the Looper of the constructing thread, so the posted callbacks run on
        // the thread that built this loader.
        handler = new Handler();
    }

    @Override
    protected int getRequiredSize() {
        return 250;
    }

    /**
     * Returns false for an empty URL or a non-http path with no file on disk, and then calls
     * nothing. Returns true once a cached bitmap is delivered or a load is queued, even if that
     * load later yields null.
     */
    public boolean loadImage(String url, ImageView thumbView) {
        boolean result = true;
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The prefix test is case-insensitive, and "https" URLs also match.
        boolean isNetworkFile = url.toLowerCase(Locale.US).startsWith("http");

        if (listener != null) {
            // The tag is set before the cache lookup, so any load still running for an earlier URL
            // is dropped when it finishes.
            listener.setTagCoverImage(url);
        }

        // Search for cached bitmap
        Bitmap bitmap = getMemoryCache().get("wheel_thumbnail_" + url);

        if (bitmap == null || bitmap.isRecycled()) {
            if (!TextUtils.isEmpty(url) && isNetworkFile) {
                getThumbnail(url, thumbView);
            } else if(!TextUtils.isEmpty(url)
                    && (new File(url)).exists()) {
                getThumbnail(url, thumbView);
            } else {
                result = false;
            }
        } else if (listener != null) {
            // Display cached bitmap
            listener.onCoverImageLoad(bitmap.copy(Bitmap.Config.RGB_565, true));
        }
        return result;
    }

    // Task for the queue
    private class ImageLoadThread implements Runnable {

        private final String url;
        private final ImageView thumbView;

        ImageLoadThread(String url, ImageView thumbView) {
            this.url = url;
            this.thumbView = thumbView;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Bitmap bitmap = null;
            boolean isNetworkFile = url.toLowerCase(Locale.US).startsWith("http");
            // Load image from Web or local file
            if(isNetworkFile) {
                bitmap = getBitmap(url);
            } else {
                bitmap = decodeFile(new File(url));
            }
            // Set bitmap to handler for viewing
            if (!TextUtils.isEmpty(url)) {
                if (bitmap != null) {
                    // If the view has since been tagged with another URL, the decoded bitmap is
                    // neither cached nor delivered but recycled.
                    if(url.equals(thumbView.getTag())) {
                        getMemoryCache().put("wheel_thumbnail_" + url, bitmap);
                        final Bitmap newBitmap = bitmap;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The tag is checked again on the handler thread, because a new
                                // request may arrive between the post and this run.
                                if(listener != null && url.equals(listener.getTagCoverImage()))
                                    listener.onCoverImageLoad(newBitmap);
                            }
                        });
                    } else if (!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                } else {
                    // A failed decode is still reported as null, so the listener can fall back to
                    // a default image.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null && url.equals(listener.getTagCoverImage()))
                                listener.onCoverImageLoad(null);
                        }
                    });
                }
            }
        }
    }

    private void getThumbnail(String url, ImageView thumbView) {
        executorService().execute(new ImageLoadThread(url, thumbView));
    }

    /** Receives cover images loaded by this loader and keeps the tag of the requested image. */
    public interface OnCoverImageLoadListener {
        void onCoverImageLoad(Bitmap bitmap);
        void setTagCoverImage(String url);
        String getTagCoverImage();
    }
}
