/*
 * Loads images from URLs into ImageViews through three tiers: a memory cache and a file cache,
 * both shared by every instance, and a download on a fixed thread pool. displayImage records which
 * URL each view wants last and shows a cached bitmap right away, or else an optional default
 * image, then queues a PhotosLoader. The loader fetches through getBitmap, which tries the file
 * cache and then HTTP, and caches the result. BitmapDisplayer then sets the bitmap on the view's
 * UI thread. Before each step, isImageViewReused compares the task's URL with the view's latest
 * one, so a recycled view never receives a stale image.
 */
package com.samsung.roomspeaker.common.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import com.samsung.roomspeaker.common.debug.WLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * Receives callbacks for cached, default, start-of-load and loaded images; null means no
	 * callbacks are made.
	 */
	private OnImageLoadedListener mOnImageLoadedListener;
	/**
	 * Applied to both the connect and read timeouts of every connection, including each redirect
	 * hop.
	 */
	public static final int TIMEOUT_MILLIS = 30000;
	
	public static final int SEPARATOR_HTTP_TAG = 7;
	/**
	 * Static so all loaders share one memory cache; it is created by the first constructor call.
	 */
	private static MemoryCache sMemoryCache;
	private static FileCache sFileCache;

	/**
	 * Maps each view to the URL it was last asked to show; weak keys let discarded views be
	 * collected, and the synchronized wrapper covers access from both pool threads and the UI
	 * thread.
	 */
	private final Map<View, String> mImageViews;
    private final ExecutorService mExecutorService;
    private boolean mIsShowDefaultImage;
    private int mDefaultImageResourceId;
	
    /**
     * A static lock, so getBitmap calls from every instance and thread run one at a time.
     */
    private static Object lock = new Object();

	
    public ImageLoader(Context context) {
		this(context, 1);
	}
    
    /**
     * The file cache needs a Context, so only the first constructor's Context is used for it.
     */
    public ImageLoader(Context context, int threadCnt) {    	
    	if (getMemoryCache() == null) {
    		sMemoryCache = new MemoryCache();
    	}
        if (sFileCache == null) {
        	sFileCache = new FileCache(context);
        }
        

        // Fixed pool
        BasicThreadFactory factory = new BasicThreadFactory.Builder()
        	.namingPattern("ImageLoaderPoolThread-%d")
        	.build();

        // Clamps the pool size to at least one thread, so a count of 0 or below still yields a
        // single worker.
        if (threadCnt < 1) {
        	threadCnt = 1;
        }
        mExecutorService = Executors.newFixedThreadPool(threadCnt, factory);
        
        mImageViews = Collections.synchronizedMap(new WeakHashMap<View, String>());
    }
    
    /**
     * Returns thread pool for loading images. Might be used for some external purposes
     * @return thread pool for loading images
     */
    public ExecutorService executorService() {
    	return mExecutorService;
    }
    
    public boolean isShowDefaultImage() {
		return mIsShowDefaultImage;
	}
    
    /**
     * Clears cache
     * 
     * @param recycle - true if cached Bitmaps must be recycled
     */
    public static void clearMemoryCache(boolean recycle) {
    	if (sMemoryCache != null) {
    		sMemoryCache.clear(recycle);
    	}
    }

    /**
     * Clears image views map
     */
    public void clearViews() {
    	if (imageViews() != null && !imageViews().isEmpty()) {
    		imageViews().clear();
    	}
    }

    /**
     * Queues Photo to download from specified url. Displays default image and then displays once image is
     * downloaded.
     *
     * @param url
     * @param imgView
     */
    public void displayImage(String url, ImageView imgView) {
        // The view's URL is stored before anything else, so tasks queued earlier for this view see
        // the change and drop their result.
        imageViews().put(imgView, url);
       	Bitmap bitmap = getMemoryCache().get(url);
        // A recycled bitmap cannot be drawn, so it is treated as a cache miss.
        if (bitmap != null && !bitmap.isRecycled()) {
            imgView.setImageBitmap(bitmap);
            if (mOnImageLoadedListener != null) {
            	mOnImageLoadedListener.onSetCachedImage(imgView);
            }
        } else {
            if (mIsShowDefaultImage) {
            	imgView.setImageResource(mDefaultImageResourceId);
            	if (mOnImageLoadedListener != null) {
            		mOnImageLoadedListener.onSetDefaultImage(imgView);
            	}
            }
            // With an empty or null URL, only the default image, if enabled, is shown and no
            // download is queued.
            if (TextUtils.isEmpty(url) == false) {
            	// Tasks from this method never request a circular crop.
            	PhotoToLoad photo = new PhotoToLoad(url, imgView, false);
            	executorService().execute(new PhotosLoader(photo));
            }
        }
    }

    public void setDefaultImageResourceId(int defaultImageResourceId) {
        mDefaultImageResourceId = defaultImageResourceId;
    }


    /**
	 * @param onImageLoadedListener the listener to set
	 */
	public void setOnImageLoadedListener(OnImageLoadedListener onImageLoadedListener) {
		mOnImageLoadedListener = onImageLoadedListener;
	}

	public void setShowDefaultImage(boolean isShowDefaultImage) {
		mIsShowDefaultImage = isShowDefaultImage;
	}

	/**
     * Shutdown underlying thread pool and clears registered views
     */
    @Override
    protected void finalize() throws Throwable {
    	try {
    		// Stops the pool from taking new tasks; tasks already queued may still run.
    		if (mExecutorService != null && mExecutorService.isShutdown() == false) {
    			mExecutorService.shutdown();
    		}
    		if (mImageViews != null && !mImageViews.isEmpty()) {
        		mImageViews.clear();
        	}
    	} finally {
    		super.finalize();
    	}
    }

    public Bitmap getBitmap(String url) {
    	synchronized (lock) {
            // The cached file is looked up first; if the file is missing or cannot be decoded, the
            // image is downloaded into the same file.
            File imageFile = sFileCache.getFile(url);
            // from file cache
            Bitmap bitmap = null;
            if (imageFile.exists()) {
                bitmap = decodeFile(imageFile);
            }
            if (bitmap != null) {
            	return bitmap;
            }

            // from web
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection connection = null;
            try {
                URL imageUrl = new URL(url);
                connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Connection", "Close");
                int status = connection.getResponseCode();
                // Any 301, 302 or 303 response that reaches this point is followed by hand, and
                // every URL seen is recorded; a Location that was already visited returns null
                // rather than looping forever.
                Set<String> visitedLocations = new HashSet<String>();
                visitedLocations.add(url);
                while (isRedirected(status)) {
                	String nextLocation = connection.getHeaderField("Location");
                	if (!visitedLocations.add(nextLocation)) {
                		return null;
                	}
                	connection.disconnect();
                	connection = (HttpURLConnection) new URL(nextLocation).openConnection();
                	connection.setConnectTimeout(TIMEOUT_MILLIS);
                	connection.setReadTimeout(TIMEOUT_MILLIS);
                	connection.setInstanceFollowRedirects(true);
                    status = connection.getResponseCode();
                }

                
                inputStream = connection.getInputStream();
                // The response body overwrites the cache file, so a later call for the same URL
                // decodes it without a network request.
                outputStream = new FileOutputStream(imageFile);

                // A failed copy returns null. If the URL's host equals MultiRoomUtil.sIpAddress,
                // it first stores a preference flag that the debug log links to refreshing album
                // art paths after a restart.
                if (copyStream(inputStream, outputStream) == false && url != null) {
                	String thumb_ip = url.substring(SEPARATOR_HTTP_TAG, url.lastIndexOf(":"));
                    if (MultiRoomUtil.sIpAddress.equals(thumb_ip)) {
                        WLog.d("ThumbnailTest", "getBitmap IOException, album art path will be update after restart app.");
                        MultiRoomUtil.getSharedPreference().writeBoolean("com.samsung.roomspeaker.MUSIC_DB_REFRESHING", true);
                    }
                    return null;
                }
                bitmap = decodeFile(imageFile);
                return bitmap;
            } catch (OutOfMemoryError e) {
                // Frees the memory cache after running out of memory; bitmaps are recycled only
                // below API 14.
                clearMemoryCache(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH);
                return null;
            } catch (Throwable ex) {
            	ex.printStackTrace();
               	return null;
            } finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
            	if (connection != null) {
            		connection.disconnect();
            	}
			}
        }
    }

    /**
     * Utils
     */
    protected Map<View, String> imageViews() {
        return mImageViews;
    }

    protected static MemoryCache getMemoryCache() {
        return sMemoryCache;
    }

    /**
     * Returns true when the view now wants a different URL or has no entry at all, for example
     * after clearViews, so the caller should not touch the view.
     */
    boolean isImageViewReused(PhotoToLoad photoToLoad) {
    	String tag = imageViews().get(photoToLoad.imageView);
        if (tag == null || !tag.equals(photoToLoad.url)) {
        	return true;
        }
        return false;
    }

    /**
     * Lower bound for both decoded dimensions; subclasses may override it to change how far images
     * are downsampled.
     */
    protected int getRequiredSize() {
    	return 70;
    }

    //decodes image and scales it to reduce memory consumption
    public Bitmap decodeFile(File file) {
        FileInputStream stream1 = null;
        FileInputStream stream2 = null;
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions, with no pixel memory allocated, so the
            // sample size can be chosen first.
            o.inJustDecodeBounds = true;
            stream1 = new FileInputStream(file);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = getRequiredSize();
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves while both halves stay at or above the target. For 500x300 and a target of
            // 70: 250x150 gives scale 2, 125x75 gives scale 4, then 62 is below 70, so scale 4
            // decodes about 125x75.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            stream2 = new FileInputStream(file);
            return BitmapFactory.decodeStream(stream2, null, o2);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	// stream1 is already closed on the normal path, so it is closed here only when the
        	// method failed before stream2 was opened.
        	if (stream2 != null) {
        		try {
					stream2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	} else if (stream1 != null) {
        		try {
					stream1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        // Reached only after an IOException; a file that is not an image also yields null, from
        // decodeStream itself.
        return null;
    }

    /**
     * Task for the queue
     */
    private static class PhotoToLoad {
        public final String url;
        public final ImageView imageView;
        /**
         * When true, BitmapDisplayer crops the bitmap to a circle before setting it.
         */
        public final boolean isCircle;

        public PhotoToLoad(String url, ImageView imageView, boolean isCircle) {
            this.url = url;
            this.imageView = imageView;
            this.isCircle = isCircle;
        }
    }

	/**
     * Http get tasks listener
     */
    public static abstract class OnImageLoadedListener {

    	/**
    	 * Durations in milliseconds, meant for the length argument of fadeOut.
    	 */
    	public static final int LENGTH_SHORT = 200;
    	public static final int LENGTH_LONG = 500;

        public abstract void onStartImageLoading(View view);
        public abstract void onSetLoadedImage(View view);
        public abstract void onSetDefaultImage(View view);
        public abstract void onSetCachedImage(View view);

    	/**
    	 * Animates the view's alpha from 0.03 to fully opaque over length milliseconds.
    	 */
    	public void fadeOut(View view, int length) {
        	AlphaAnimation alphaAnimation = new AlphaAnimation(0.03f, 1f);
            alphaAnimation.setDuration(length);
            view.startAnimation(alphaAnimation);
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
        	// Lowers the thread's priority so downloads compete less with the UI thread.
        	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Skips the download entirely if the view was reassigned while this task waited in the
            // queue.
            if (isImageViewReused(photoToLoad)) {
            	return;
            }
            Bitmap bitmap = getBitmap(photoToLoad.url);
            if(bitmap != null) {
                // The bitmap is cached before the second reuse check, so the download still
                // benefits a later request for the same URL.
                getMemoryCache().put(photoToLoad.url, bitmap);
                if (isImageViewReused(photoToLoad)) {
                	return;
                }
                // Posting runs the displayer on the view's UI thread, one second later; when
                // getBitmap returns null, nothing is posted and the view keeps the image it had.
                photoToLoad.imageView.postDelayed(new BitmapDisplayer(bitmap, photoToLoad), 1000);
            }

        }
    }


    /**
     * Displays bitmap in the UI thread
     */
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        final PhotoToLoad photoToLoad;

        public BitmapDisplayer(Bitmap bitmap, PhotoToLoad photoToLoad) {
            this.bitmap = bitmap;
            this.photoToLoad = photoToLoad;
        }

        public void run() {
        	// Checked again on the UI thread, since the view may have been rebound during the post
        	// delay.
        	if (isImageViewReused(photoToLoad)) {
        		return;
        	}

        	if (mOnImageLoadedListener != null) {
        		mOnImageLoadedListener.onStartImageLoading(photoToLoad.imageView);
        	}

            if (bitmap != null) {
            	if (photoToLoad.isCircle) {
            		// The converted bitmap replaces the field, but the memory cache keeps the
            		// uncropped original.
            		bitmap = BitmapUtil.convertCircleBitmap(photoToLoad.imageView.getContext(), bitmap);
            	}
            	photoToLoad.imageView.setImageBitmap(bitmap);
            } else if (mIsShowDefaultImage) {
            	photoToLoad.imageView.setImageResource(mDefaultImageResourceId);
            }

            if (mOnImageLoadedListener != null) {
            	mOnImageLoadedListener.onSetLoadedImage(photoToLoad.imageView);
            }
        }
    }

    /**
     * Only 301, 302 and 303 count as redirects; any other status, 307 included, is read as a final
     * response.
     */
    private boolean isRedirected(int status) {
    	switch (status) {
        case HttpURLConnection.HTTP_MOVED_PERM:
        case HttpURLConnection.HTTP_MOVED_TEMP:
        case HttpURLConnection.HTTP_SEE_OTHER:
        	return true;
        default:
        	return false;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Any exception is printed and turned into false
     * instead of being thrown, and neither stream is closed here, because getBitmap's finally
     * block closes them.
     */
    private boolean copyStream(InputStream is, OutputStream os) {
        try {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            for (;;) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
            return true;
        } catch (Exception ex) {
        	ex.printStackTrace();
        	return false;
        }
    }
}
