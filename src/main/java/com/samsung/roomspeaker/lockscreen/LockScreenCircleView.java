package com.samsung.roomspeaker.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

/**
 * Round album art of the lock screen, from a URL or from a file on this phone. Until the image
 * arrives, and when there is none, the default cover is shown.
 */
public class LockScreenCircleView extends SpeakerListThumbnailView {

    /**
     * Local files are decoded at full size (inSampleSize 1): the lock screen shows them large.
     */
    private static final int LOCAL_IMAGE_SAMPLE_SIZE = 1;

    public LockScreenCircleView(Context context) {
        super(context);
    }

    public LockScreenCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUrlImage(String url) {
        setThumbnail(url, R.drawable.img_default_01);
    }

    public void setLocalImage(String path) {
        setLockScreenThumbnail(path, LOCAL_IMAGE_SAMPLE_SIZE);
    }
}
