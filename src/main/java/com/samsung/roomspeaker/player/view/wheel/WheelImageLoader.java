/*
 * Loads wheel thumbnails from http(s) URLs or local file paths into ImageViews and caches them in
 * the base loader's memory cache under a prefixed key. loadImage serves a cached bitmap at once,
 * queues an ImageLoadThread on the base executor for URLs and existing files, and otherwise shows
 * the default image. The worker decodes off the calling thread and posts the result through a
 * Handler bound to the thread that created the loader. The ImageView's tag marks the current
 * request: a result is shown only if the tag still equals its URL, so callers set the tag to the
 * URL before calling loadImage. The listener hears of a result only while its own cover tag still
 * matches.
 */
package com.samsung.roomspeaker.player.view.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.samsung.roomspeaker.CoverImageLoader;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class WheelImageLoader extends ImageLoader {
    
    /**
     * Prefix that keeps these entries apart from other keys in the shared memory cache.
     */
    public static final String KEY_WHEEL_FILE = "wheel_thumbnail_";
    public static final int THUMBNAIL_REQUIRED_SIZE = 250;

    private CoverImageLoader.OnCoverImageLoadListener listener;

    /**
     * Created with the loader, so results are posted to the Looper of the thread that constructed
     * it.
     */
    private Handler handler = new Handler();

    public WheelImageLoader(Context context) {
        super(context, 1);
    }

    private class ImageLoadThread implements Runnable {
        private final String url;
        private final ImageView thumbView;
        private Bitmap mBitmap = null;

        ImageLoadThread(String url, ImageView thumbView) {
            WLog.d("WheelImageLoader","create ImageLoadThread : "+url);
            this.url = url;
            this.thumbView = thumbView;
        }

        @Override
        public void run() {
            WLog.d("WheelImageLoader", "ImageLoadThread run : " + url);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            mBitmap = null;
            // The prefix test ignores case, so http and https URLs go to the network fetch and
            // everything else is read as a file path.
            if (url.toLowerCase(Locale.US).startsWith("http")) {
                WLog.d("WheelImageLoader", "getBitmap : " + url);
                mBitmap = getBitmap(url);
            }
            else {
                WLog.d("WheelImageLoader", "decodeFile : " + url);
                mBitmap = decodeFile(new File(url));
            }
            WLog.d("WheelImageLoader", "Finish Bitmap Loading"+url);
            if(!TextUtils.isEmpty(url)) {
                if (mBitmap != null) {
                    // The tag can change during decoding if the view was reused for another URL.
                    // Only a result that is still current is cached and shown; a stale one is
                    // recycled.
                    if(url.equals(thumbView.getTag())) {
                        getMemoryCache().put(KEY_WHEEL_FILE + url, mBitmap);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                WLog.d("WheelImageLoader", "set image view :" + url);
                                thumbView.setImageBitmap(mBitmap);
                                if(listener != null && url.equals(listener.getTagCoverImage())) {
                                    WLog.d("WheelImageLoader", "ImageLoadThread :: listener onCoverImageLoad:: url=" + url);
                                    listener.onCoverImageLoad(mBitmap);
                                }
                            }
                        });
                    }
                    else {
                        if(!mBitmap.isRecycled()) {
                            mBitmap.recycle();
                        }
                    }

                } else if(url.equals(thumbView.getTag())) {
                    // A failed decode for a view that is still current falls back to the default
                    // image and reports null to the listener.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            WLog.d("WheelImageLoader", "ImageLoadThread :: thumbView setImageBitmap:: default image");
                            thumbView.setImageResource(R.drawable.img_default_01);
                            if(listener != null && url.equals(listener.getTagCoverImage())) {
                                WLog.d("WheelImageLoader", "ImageLoadThread :: listener onCoverImageLoad:: default image");
                                listener.onCoverImageLoad(null);
                            }
                        }
                    });
                }

            }
            WLog.d("WheelImageLoader", "ImageLoadThread run End: " + url);
        }
    }

    public boolean loadImage(String url, ImageView thumbnailView) {
        boolean ret = true;
        WLog.d("WheelImageLoader", "loadImage url="+url+", callstack="+ Arrays.toString(Thread.currentThread().getStackTrace()));

        if (!TextUtils.isEmpty(url)) {
            boolean isNetworkFile = url.toLowerCase(Locale.US).startsWith("http");
            if(listener != null) {
                // Marks this URL as the cover the listener waits for, so earlier requests still in
                // flight no longer reach it.
                listener.setTagCoverImage(url);
            }
            Bitmap bitmapFromCache = getMemoryCache().get(KEY_WHEEL_FILE + url);
            // A cached bitmap is applied only when the view's tag matches. In either case the
            // method returns true without starting a load.
            if (bitmapFromCache != null && !bitmapFromCache.isRecycled()) {
                if(url.equals(thumbnailView.getTag())) {
                    thumbnailView.setImageBitmap(bitmapFromCache);
                    thumbnailView.postInvalidate();
                    if(listener != null && url.equals(listener.getTagCoverImage())) {
                        listener.onCoverImageLoad(bitmapFromCache);
                    }
                }
            } else if (isNetworkFile) {
                WLog.d("WheelImageLoader", "Not Cache. isNetworkFile : " + isNetworkFile + ", getThumbnail() called.");
                getThumbnail(url, thumbnailView);
            } else {
                File imgFile = new File(url);
                if (imgFile.exists()) {
                    WLog.d("WheelImageLoader", "Not Cache. file uri");
                    getThumbnail(url, thumbnailView);
                } else {
                    WLog.d("WheelImageLoader", "loadImage :: thumbView setImageBitmap:: default image");
                    thumbnailView.setImageResource(R.drawable.img_default_01);
                    thumbnailView.postInvalidate();
                    if(listener != null && url.equals(listener.getTagCoverImage())) {
                        WLog.d("WheelImageLoader", "loadImage :: listener onCoverImageLoad:: default image");
                        listener.onCoverImageLoad(null);
                    }
                    // false means nothing could be loaded and the default image is shown instead.
                    ret = false;
                }
            }
        } else {
            // An empty URL reports null to any listener without a tag check.
            thumbnailView.setImageResource(R.drawable.img_default_01);
            thumbnailView.postInvalidate();
            if(listener != null) {
                listener.onCoverImageLoad(null);
            }
            ret = false;
        }
        return ret;

    }

    private void getThumbnail(String url, ImageView thumbView) {
        // Returns at once; the decoding runs on the base loader's executor.
        executorService().execute(new ImageLoadThread(url, thumbView));
    }

    @Override
    protected int getRequiredSize() {
        return THUMBNAIL_REQUIRED_SIZE;
    }

    /**
     * Passing null removes the listener. Every notification checks for null first.
     */
    public void setImageLoadListener(CoverImageLoader.OnCoverImageLoadListener listener) {
        WLog.d("WheelImageLoader", "setImageLoadListener");
        if(listener != null) {
            WLog.d("WheelImageLoader", "set valid listener");
        }
        this.listener = listener;
    }
}
