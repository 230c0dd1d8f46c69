/*
 * Base list adapter for service content. Rows are kept in an ArrayList that subclasses fill
 * through increaseContent and addContent, and an ImageLoader loads row thumbnails. When the loader
 * falls back to a default image, the image view gets a circular drawable built from the
 * defaultThumb resource. Edit-mode changes and data changes call notifyDataSetChanged so the list
 * redraws.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.speaker.widget.CircleBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseServiceAdapter extends BaseAdapter {
	
	protected static final String TAG = "PANDORA_ADAPTER_TAG";
	protected boolean editModeActivated;
	protected boolean allItemsSelected;
	/**
	 * A drawable resource id; it is -1 until a subclass sets it, which must happen before
	 * createDefaultThumb is called.
	 */
	protected int defaultThumb = -1;
	
	protected ImageLoader mImageLoader;
	
	private CircleBitmapDrawable defaultCorver;
	
	protected final ArrayList<ServiceThumbnail> storage;
	protected final LayoutInflater inflater;
	protected final Context context;	
			
	public BaseServiceAdapter(Context context) {
		this.context = context;
		storage = new ArrayList<ServiceThumbnail>();
		inflater = LayoutInflater.from(context);

		mImageLoader = new ImageLoader(context);
		mImageLoader.setOnImageLoadedListener(new ImageLoader.OnImageLoadedListener() {				
			
			@Override
			public void onSetLoadedImage(View v) {}
			
			// Until createDefaultThumb has run, defaultCorver is null, so the view's image is
			// simply cleared.
			@Override
			public void onSetDefaultImage(View v) {					
				((ImageView)v).setImageDrawable(defaultCorver);
			}
			
			@Override
			public void onSetCachedImage(View v) {}
			
			@Override
			public void onStartImageLoading(View v) {}

		});
		mImageLoader.setShowDefaultImage(true);
	}
	

	
	protected void createDefaultThumb() {		
		Bitmap tempThumbnail = BitmapFactory.decodeResource(context.getResources(), defaultThumb);
		// The decoded bitmap is copied as a mutable ARGB_8888 bitmap before being wrapped in the
		// circular drawable.
		defaultCorver = new CircleBitmapDrawable(tempThumbnail.copy(Bitmap.Config.ARGB_8888, true));
	} 
	
    @Override
    public int getCount() {
        return storage != null ? storage.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return storage != null ? storage.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, not content ids.
        return i;
    }
    
    public void clearData() {
        if (!storage.isEmpty()) {
            storage.clear();
        }
        if (mImageLoader != null) {
	        // Besides the rows, the loader's tracked views and ImageLoader's memory cache are
	        // cleared before the list is told to redraw empty.
	        mImageLoader.clearViews();
	        ImageLoader.clearMemoryCache(false);
        }
       
        notifyDataSetChanged();
    }

    public boolean isEditModeActivated() {
        return editModeActivated;
    }

    public void setEditModeActivated(boolean editModeActivated) {
        this.editModeActivated = editModeActivated;
        notifyDataSetChanged();
    }

    public boolean isAllItemsSelected() {
        return allItemsSelected;
    }
    
    public abstract void increaseContent(List<MenuItem> responseItems);
    
    protected void addContent(List<ServiceThumbnail> data) {
		storage.addAll(data);
		notifyDataSetChanged();
	}
}
