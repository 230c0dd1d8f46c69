/*
 * Wraps the shared ImageLoader so every view it fills is passed to fadeOut. Freshly loaded images
 * use LENGTH_LONG; default and cached images use LENGTH_SHORT. The loader shows a default image,
 * and displayImage resets that default to icon_default_01 before each request. clean() nulls the
 * loader, so displayImage must not be called after it.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;

public class AnimationImageLoader {

    private ImageLoader mImageLoader;

    public AnimationImageLoader(Context context) {
        mImageLoader = new ImageLoader(context);
        setOnImageLoadedListener();
        mImageLoader.setShowDefaultImage(true);
    }

    private void setOnImageLoadedListener() {
         mImageLoader.setOnImageLoadedListener(new ImageLoader.OnImageLoadedListener() {
            @Override
            public void onSetDefaultImage(View view) {
                fadeOut(view, LENGTH_SHORT);
            }

            @Override
            public void onStartImageLoading(View view) {
            }

            @Override
            public void onSetLoadedImage(View view) {
                fadeOut(view, LENGTH_LONG);
            }

            @Override
            public void onSetCachedImage(View view) {
                fadeOut(view, LENGTH_SHORT);
            }
        });
    }

    public void displayImage(IHeartItemModel rowModel, ImageView thumbnailIcon) {
        mImageLoader.setDefaultImageResourceId(R.drawable.icon_default_01);
        mImageLoader.displayImage(rowModel.getThumbnail(), thumbnailIcon);
    }

    /**
     * A second call does nothing because the field is nulled after the views are cleared.
     */
    public void clean() {
        if (mImageLoader != null) {
            mImageLoader.clearViews();
            mImageLoader = null;
        }
    }
}
