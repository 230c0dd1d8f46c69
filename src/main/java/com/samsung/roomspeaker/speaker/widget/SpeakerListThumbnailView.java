/*
 * An ImageView that shows thumbnails as circular images: each setter first paints a default
 * drawable resource, then asks ThumbnailImageLoader to fetch a remote or local image for this
 * view. Any bitmap passed to setImageBitmap, including those decoded from resources here, is
 * posted to a Handler and wrapped in a CircleBitmapDrawable on the thread that created the view.
 * The handler holds the view weakly, and destory releases the loader's views and clears the
 * ImageLoader memory cache.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.util.ThumbnailImageLoader;

import java.lang.ref.WeakReference;

public class SpeakerListThumbnailView extends ImageView {

    private ThumbnailImageLoader imageLoader;
    private Resources res;
    Handler handler;

    public SpeakerListThumbnailView(Context context) {
        super(context);

        init(context);
    }

    public SpeakerListThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SpeakerListThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        imageLoader = new ThumbnailImageLoader(context);
        res = context.getResources();
        setScaleType(ScaleType.CENTER_CROP);
        handler = new ResultHandler( this );
    }

    public void setBitmap(Bitmap bitmap){
    	this.setImageBitmap(bitmap);
    }
    public void setThumbnail(final String url) {
        setThumbnail(url, R.drawable.icon_default_01);
    }

    /**
     * A non-empty url still sets the default first, so the placeholder shows until the loader
     * delivers an image; a null or empty url shows only the default.
     */
    public void setThumbnail(String url, final int iDefaultthumbnailResourceId) {
        if (url != null && !url.isEmpty()) {
            setThumbnailResource(iDefaultthumbnailResourceId);
            imageLoader.loadImage(url, this);
        } else {
            setThumbnailResource(iDefaultthumbnailResourceId);
        }
    }

    /**
     * The service-row flag is ignored; this overload takes the same path as the two-argument
     * version.
     */
    public void setThumbnail(String url, final int iDefaultthumbnailResourceId, final boolean isServicerow) {
        setThumbnail(url, iDefaultthumbnailResourceId);
    }

    public void setThumbnail(final String url, final boolean isServicerow) {
        WLog.d("ThumbnailTest", "setThumbnail= " + url);
        setThumbnail(url, R.drawable.icon_default_01);
    }
    
    public void setLockScreenThumbnail(final String localPath, int dpSize) {
        setLockScreenThumbnail(localPath, R.drawable.img_default_01, dpSize);
    }

    /**
     * Same placeholder-then-load pattern as setThumbnail, but for a local path decoded at the
     * given dp size.
     */
    public void setLockScreenThumbnail(String url, final int iDefaultthumbnailResourceId, int dpSize) {
        if (url != null && !url.isEmpty()) {
            setThumbnailResource(iDefaultthumbnailResourceId);
            imageLoader.loadLocalImage(url, this, dpSize);
        } else {
            setThumbnailResource(iDefaultthumbnailResourceId);
        }
    }

    public void setLocalThumbnail(String localPath) {

    }

    /**
     * The default is shown only when loadLocalImage returns false.
     */
    public void setLocalThumbnail(final long id, final String localPath, final int defaultResId) {
        if (!imageLoader.loadLocalImage(id, localPath, this)) {
            setThumbnailResource(defaultResId);
        }
    }

    public void setLocalThumbnail(final String localPath, final int iDefaultthumbnailResourceId, final boolean isServicerow) {

    }


    public void setLocalThumbnail(final long id, String localPath, final boolean isServicerow) {
        WLog.d("ThumbnailTest", "setLocalThumbnail= " + id);
        setLocalThumbnail(id, localPath, R.drawable.icon_default_01);
    }

    /**
     * Decodes twice: the first pass reads only the bounds, and the second halves the resolution
     * when the resource is wider than the view. For example, a 200 px wide icon in a 120 px view
     * decodes with inSampleSize 2, giving 100 px; before layout getWidth is 0, so every resource
     * is halved. Resource id 0 is ignored.
     */
    public void setThumbnailResource(final int resId) {
        if (resId != 0) {
            BitmapFactory.Options checkSizeOptions = new BitmapFactory.Options();
            checkSizeOptions.inJustDecodeBounds = true;

            Bitmap tempThumbnail = BitmapFactory.decodeResource(res, resId, checkSizeOptions);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = checkSizeOptions.outWidth > getWidth() ? 2 : 1;

            Bitmap thumbnail = BitmapFactory.decodeResource(res, resId, options);

            setThumbnailBitmap(thumbnail);
        }
    }

    public void setThumbnailBitmap(Bitmap b) {
        if (b != null) {
        	setImageBitmap(b);
        }
    }

    /**
     * Overridden so every bitmap goes through the handler instead of being set directly; a null
     * bitmap is dropped and the previous image stays.
     */
    @Override
    public void setImageBitmap(Bitmap b) {
        if (b != null) {
        	Message msg = handler.obtainMessage();
        	msg.what = UPDATE_IMAGE;
        	msg.obj = b;
        	handler.sendMessage(msg);
        }
    }


    private static final int UPDATE_IMAGE = 1; 

    /**
     * Static, with a weak reference, so queued messages do not keep the view reachable; once the
     * view is collected, a pending message does nothing.
     */
    static class ResultHandler extends Handler {
        private final WeakReference<SpeakerListThumbnailView> thisView;

        ResultHandler( SpeakerListThumbnailView view ) {
        	thisView = new WeakReference<SpeakerListThumbnailView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
        	SpeakerListThumbnailView view = thisView.get();
        	
            if( view != null && msg != null ) {
            	if( msg.obj != null ) {
                    view.setImageDrawable(new CircleBitmapDrawable((Bitmap) msg.obj));
            	}
            }
        }
    };

    /**
     * Acts only when a loader exists, which init always creates.
     */
    public void destory() {
        if (imageLoader != null) {
        	imageLoader.clearViews();
            ImageLoader.clearMemoryCache(false);
        }
    }
}
