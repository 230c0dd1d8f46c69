package com.samsung.roomspeaker.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Page of the tutorials. Its animation is the frame list set as its background
 * (setBackgroundResource with an animation-list), which steps its frames on the UI thread.
 */
public class GifView extends View {

    /**
     * The frames need no decoding thread, so none is started and this stays null. Callers wait
     * for it after stop() only when it is set.
     */
    public Thread gifThread;

    public GifView(Context context) {
        super(context);
    }

    /**
     * Null when the background is not a frame list, e.g. after release().
     */
    private AnimationDrawable getFrames() {
        Drawable background = getBackground();
        return background instanceof AnimationDrawable ? (AnimationDrawable) background : null;
    }

    /**
     * Runs the frames from the first one.
     */
    public void play() {
        AnimationDrawable animation = getFrames();
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Holds the frame shown.
     */
    public void pause() {
        AnimationDrawable animation = getFrames();
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * Ends the animation and shows the first frame again.
     */
    public void stop() {
        AnimationDrawable animation = getFrames();
        if (animation != null) {
            animation.stop();
            animation.selectDrawable(0);
        }
    }

    /**
     * Lets go of the frames, so their bitmaps can be collected once the page is gone. Removing the
     * background also unhooks it from this view and drops its scheduled frames.
     */
    public void clearBitmap() {
        setBackground(null);
    }

    /**
     * The frames are all that this view holds.
     */
    public void release() {
        clearBitmap();
    }
}
