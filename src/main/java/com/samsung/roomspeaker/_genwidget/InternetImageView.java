/*
 * An ImageView that loads a remote image by handing its link and itself to a per-view
 * WheelImageLoader, with a cover-image listener forwarded on each load. Other methods swap in
 * fixed color or drawable backgrounds, or decode a stream into an unscaled Bitmap.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.roomspeaker.CoverImageLoader;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.player.view.wheel.WheelImageLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InternetImageView extends ImageView {

	/**
	 * Each view creates its own loader in every constructor, so imageLoader is never null.
	 */
	private WheelImageLoader						imageLoader;
	private CoverImageLoader.OnCoverImageLoadListener	listener;

	public static final int							ATTEMPTS_ALLOWED_COUNT	= 7;
	public static final int							IMAGE_WIDTH				= 350;
	public static final int							IMAGE_HEIGHT			= 350;

	public InternetImageView(Context context) {
		super(context);
		this.imageLoader = new WheelImageLoader(context);
	}
	
	public InternetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.imageLoader = new WheelImageLoader(context);
	}

	public InternetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.imageLoader = new WheelImageLoader(context);
	}

	public void setImageLink(String link) {
		// The link is kept as the view's tag. The listener is passed at this moment, so a listener
		// set later only applies from the next setImageLink call.
		setTag(link);
		imageLoader.setImageLoadListener(listener);
		imageLoader.loadImage(link, this);
	}

	public void setImageLoadListener( CoverImageLoader.OnCoverImageLoadListener listener ) {
		this.listener = listener;
	}

	public void setBlackColorBackground() {
		setImageResource(R.color.color_black);
	}

	public void setSpotifyBackground() {
		setImageResource(R.color.spotify_player_bg);
	}

	public void setDefaultNoMusicBackground() {
		setImageResource(R.drawable.no_music_bg);
	}

	public void setDefaultBackground() {
		setImageResource(R.drawable.img_default_01);
	}

	/**
	 * Decodes the {@link InputStream} without scaling; the desired size parameters are not used.
	 */
	protected Bitmap createScaledBitmapFromStream( InputStream is, int minimumDesiredBitmapWith,
												 int minimumDesiredBitmapHeight ) {

		// A 32 KB buffer is placed around the incoming stream for decoding.
		BufferedInputStream bis = new BufferedInputStream(is, 32 * 1024);
		try {
			return decodeWithoutScaling(bis);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private Bitmap decodeWithoutScaling( InputStream bis ) {
		// BitmapFactory returns null, not an exception, when the data cannot be decoded.
		return BitmapFactory.decodeStream(bis);
	}

	public interface OnImageDownloadListener {
		public void onImageDownlosdComplete( Bitmap bitmap );
	}

}
