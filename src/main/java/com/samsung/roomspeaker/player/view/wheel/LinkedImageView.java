package com.samsung.roomspeaker.player.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker._genwidget.InternetImageView;

/**
 * Cover image of the player and home backgrounds: shows the image its link points to, loaded by
 * InternetImageView through the WheelImageLoader, or one of the fixed backgrounds.
 */
public class LinkedImageView extends InternetImageView {

    public LinkedImageView(Context context) {
        super(context);
    }

    public LinkedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
