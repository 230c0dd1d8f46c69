/*
 * Loads thumbnails into SpeakerListThumbnailView widgets, first from the inherited memory cache
 * and otherwise by decoding in the background. Remote or path-based images and MediaStore album
 * art go through BitmapWorkerTask on a dedicated pool. Local files that fail to decode inline are
 * retried through PhotosLoader on the base class executor. Stale results are checked against the
 * inherited imageViews() map, from view to the key it last asked for, and against each view's
 * String tag, so a result is drawn only while the view still expects it. Decoded bitmaps go into
 * the shared memory cache under the URL, path or media id used to request them.
 */
package com.samsung.roomspeaker.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.speaker.widget.CircleBitmapDrawable;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailImageLoader extends ImageLoader{

    public static final int THREADPOOL_SIZE_MIN        = 10;
    public static final int THREADPOOL_SIZE_MAX        = 10;
    /**
     * Idle time in seconds. Core threads are not timed out by default, so it has no effect while
     * core and maximum sizes match.
     */
    public static final int KEEP_ALIVE_TIME            = 5;

    private Context mContext;
    ThreadPoolExecutor mImage_thread_pool;

    public ThumbnailImageLoader(Context context) {
        super(context, 1);
        mContext = context;
        // Core and maximum size are equal, so the pool keeps a fixed ten threads. With an
        // unbounded queue, DiscardPolicy only comes into play after shutdown, when new tasks are
        // silently dropped.
        mImage_thread_pool = new ThreadPoolExecutor(THREADPOOL_SIZE_MIN, THREADPOOL_SIZE_MAX, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Shows the cached bitmap for url at once and returns true. Otherwise it returns false and,
     * for a non-empty url, starts a BitmapWorkerTask with no media id, so the task decodes through
     * getBitmap(url). The view's tag must be a String or null, because it is cast to String. With
     * a null tag the result is cached but never drawn, since onPostExecute needs a matching id.
     */
    public boolean loadImage(String url, SpeakerListThumbnailView thumbnailView) {
        boolean done = true;

        // Registered before the cache check so any older PhotosLoader request for this view sees
        // that it was reused.
        imageViews().put(thumbnailView, url);
        Bitmap bitmap = getMemoryCache().get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            // The view gets a mutable RGB_565 copy rather than the cached bitmap itself.
            thumbnailView.setBitmap(bitmap.copy(Bitmap.Config.RGB_565,true));
        }
        else {
            done = false;
            if (!TextUtils.isEmpty(url)) {
                // executeOnExecutor exists only from Honeycomb; older systems fall back to
                // AsyncTask's default execute().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new BitmapWorkerTask(mContext, null, url, (String) thumbnailView.getTag(), thumbnailView).executeOnExecutor(mImage_thread_pool);
                } else {
                    new BitmapWorkerTask(mContext, null, url, (String) thumbnailView.getTag(), thumbnailView).execute();
                }
            }
        }
        return done;
    }

    /**
     * Decodes the file synchronously on the calling thread, scaled down by pSampleSize (4 gives a
     * quarter of the width and height), and neither reads nor fills the memory cache. Only when
     * that decode fails is the path queued for a second attempt through the base class getBitmap
     * on a PhotosLoader.
     */
    public boolean loadLocalImage(String localPath, SpeakerListThumbnailView thumbnailView, int pSampleSize) {
        boolean done = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = pSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);
        if (bitmap != null && !bitmap.isRecycled()) {
            thumbnailView.setBitmap(bitmap.copy(Bitmap.Config.RGB_565,true));
        }
        else {
            done = false;
            if (!TextUtils.isEmpty(localPath)) {
                imageViews().put(thumbnailView, localPath);
                queuePhoto(localPath, thumbnailView);
            }
        }
        return done;
    }

    /**
     * Loads album art for a MediaStore audio id. The id must be positive and the view must have a
     * tag, otherwise false is returned and nothing starts. The cache key is the id as text: id 42
     * uses "42", the same key onPostExecute writes, so a second call for 42 is served from the
     * cache.
     */
    public boolean loadLocalImage(long id, String mediaUri, SpeakerListThumbnailView thumbnailView) {
        boolean done = true;
        if (id > 0 && thumbnailView.getTag() != null) {
            Bitmap bitmap = getMemoryCache().get(String.valueOf(id));

            if (bitmap != null && !bitmap.isRecycled()) {
                thumbnailView.setBitmap(bitmap.copy(Bitmap.Config.RGB_565, true));
            } else {
                done = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new BitmapWorkerTask(mContext, String.valueOf(id), mediaUri, (String) thumbnailView.getTag(), thumbnailView)
                            .executeOnExecutor(mImage_thread_pool);
                } else {
                    new BitmapWorkerTask(mContext, String.valueOf(id), mediaUri, (String) thumbnailView.getTag(), thumbnailView).execute();
                }
            }
        } else {
            done = false;
        }
        return done;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mImage_thread_pool != null && !mImage_thread_pool.isShutdown()) {
                mImage_thread_pool.shutdown();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Runs on the base class executor rather than mImage_thread_pool.
     */
    private void queuePhoto(String url, SpeakerListThumbnailView thumbnailView) {
        PhotoToLoad p=new PhotoToLoad(url, thumbnailView);
        executorService().execute(new PhotosLoader(p));
    }

    private static class PhotoToLoad {
        public final String url;
        public final SpeakerListThumbnailView thumbnailView;
        public PhotoToLoad(String u, SpeakerListThumbnailView i) {
            url=u;
            thumbnailView=i;
        }
    }

    class PhotosLoader implements Runnable {
        final PhotoToLoad photoToLoad;

        PhotosLoader(PhotoToLoad photoToLoad){
            this.photoToLoad=photoToLoad;
        }

        @Override
        public void run() {
            // Lowers this worker to background priority so decoding competes less with the UI
            // thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Skips the decode when the view has since been bound to another key.
            if(isImageViewReused(photoToLoad)) {
                return;
            }

            Bitmap bmp = getBitmap(photoToLoad.url);
            if(bmp != null) {
                // Cached even if the view moved on, so a later request for the same path hits the
                // cache.
                getMemoryCache().put(photoToLoad.url, bmp);
                // Checked again because the view may have been reused during the decode.
                if(isImageViewReused(photoToLoad)) {
                    return;
                }
                photoToLoad.thumbnailView.setBitmap(bmp.copy(Bitmap.Config.ARGB_8888, true));
                // postInvalidate is used because this runs off the UI thread.
                photoToLoad.thumbnailView.postInvalidate();
            }
        }
    }

    /**
     * True when the view's latest registered key is missing or differs from this request's url,
     * meaning the result belongs to another item.
     */
    private boolean isImageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews().get(photoToLoad.thumbnailView);
        return tag == null || !tag.equals(photoToLoad.url);
    }

    /**
     * One background load. mId holds the view's tag at creation and is compared with the tag again
     * before and after decoding. mMediaId chooses MediaStore album art over getBitmap(mUri). The
     * view is only weakly held, so a pending task does not keep a discarded view alive.
     */
    public class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private final WeakReference<SpeakerListThumbnailView> thisView;
        private Context mContext;
        private String mId;
        private String mUri;
        private String mMediaId;

        public BitmapWorkerTask(Context context, String mediaId, String resourceUri, String id, SpeakerListThumbnailView imageView) {
            this.mId = id;
            this.mContext = context;
            this.mUri = resourceUri;
            this.thisView = new WeakReference<SpeakerListThumbnailView>(imageView);
            this.mMediaId = mediaId;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap image = null;
            SpeakerListThumbnailView speakerListThumbnailView = thisView.get();
            // Cancel if the view still exists but its tag no longer matches this task's id.
            if (speakerListThumbnailView != null && mId != null &&  speakerListThumbnailView.getTag() != null
                    && !mId.equals(speakerListThumbnailView.getTag().toString())) {
                WLog.d("ThumbnailTest", "not match so task cancel");
                // After cancel, AsyncTask passes the null result to onCancelled instead of
                // onPostExecute, so nothing is cached or drawn for this task.
                cancel(false);
                image = null;
            }
            else {
                // A view that has been collected leaves speakerListThumbnailView null, and the
                // decode still runs.
                if (mMediaId != null) {
                    image = getBitmapImage(mMediaId, mUri, speakerListThumbnailView);
                } else {
                    image = getBitmap(mUri);
                }
            }
            return image;
        }

        // Once complete, see if ImageView is still around and
        // if the id has not changed:
        protected void onPostExecute(Bitmap result) {
            SpeakerListThumbnailView speakerListThumbnailView = thisView.get();

            // The result is cached under the key it was requested by, media id first, then URI,
            // whether or not the view still wants it.
            if (mMediaId != null) {
                ThumbnailImageLoader.getMemoryCache().put(mMediaId, result);
            } else if (mUri != null) {
                ThumbnailImageLoader.getMemoryCache().put(mUri, result);
            }

            // Drawn only if the view is alive, the decode produced a bitmap and the tag still
            // equals the id captured when the task was made.
            if (speakerListThumbnailView != null && result != null && mId != null && speakerListThumbnailView != null
                    && speakerListThumbnailView.getTag() != null && mId.equals(speakerListThumbnailView.getTag().toString())) {
                WLog.d("ThumbnailTest", "set Thumbnail View tag = " + speakerListThumbnailView.getTag());
                // Marks the parent to be laid out again on its next layout pass now that an image
                // is set.
                if (speakerListThumbnailView.getParent() != null) {
                    ((View) speakerListThumbnailView.getParent()).forceLayout();
                }
                // Unlike the PhotosLoader path, the bitmap is wrapped in a CircleBitmapDrawable
                // and set as the drawable.
                speakerListThumbnailView.setImageDrawable(new CircleBitmapDrawable(result));
                speakerListThumbnailView.postInvalidate();
            }
        }

        /**
         * Looks up the album_id of audio row mediaId in MediaStore, then decodes that album's art
         * at a quarter of the width and height (inSampleSize 4). A missing row, missing art or
         * FileNotFoundException gives null. imageUri must be non-null whenever the art file opens.
         */
        private Bitmap getBitmapImage(String mediaId, String imageUri, SpeakerListThumbnailView imageView) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bitmap = null;
            Cursor cur = mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { "album_id" }, "_id = ?",
                new String[] { mediaId }, null);
            if (cur != null && cur.moveToFirst()) {
                WLog.d("cursortest", "cur.getInt(0) = " + cur.getInt(0));
                // The album id is appended to the album art base URI; for album 7 the path ends in
                // /albumart/7.
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cur.getInt(0));
                ParcelFileDescriptor fd = null;

                options.inJustDecodeBounds = false;
                try {
                    fd = mContext.getContentResolver().openFileDescriptor(uri, "r");
                    if (fd != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
                        // When the caller had no stored path but art was found, the refreshing
                        // flag is set in shared preferences, which the log line ties to the path
                        // being updated after a restart.
                        if (imageUri.equals("") && bitmap != null) {
                            WLog.d("ThumbnailTest", "album art path will be update after restart app.");
                            MultiRoomUtil.getSharedPreference().writeBoolean(AppSharedPreference.MUSIC_DB_REFRESHING_KEY, true);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the descriptor is released whether decoding succeeds or
                    // fails.
                    if (fd != null) {
                        try {
                            fd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Closed whether or not a row was found.
            if (cur != null) {
                cur.close();
            }
            // Registers the view under its media id after the decode.
            imageViews().put(imageView, mediaId);
            return bitmap;
        }
    }
}
