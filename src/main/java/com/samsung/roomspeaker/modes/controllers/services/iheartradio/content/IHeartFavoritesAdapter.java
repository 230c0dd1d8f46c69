/*
 * Backs a grid of favorite stations from a list of IHeartItemModel entries that mixes real items
 * with numbered placeholder slots. getView inflates or reuses a cell, wraps its layout params for
 * CustomGridView and binds it through ItemViewHolder. A real item shows its thumbnail, and a
 * placeholder shows its slot number. setEditing(true) snapshots the list so that cancelEdit can
 * restore it. While editing, a remove button on each real item reports its position to the
 * ManageItemListener.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.view.CustomGridView;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.ArrayList;
import java.util.List;

public class IHeartFavoritesAdapter extends ArrayAdapter<IHeartItemModel> {
    /**
     * Type code passed to onRemoveItem so the listener can tell grid removals from those of
     * IHeartListAdapter, which sends 1.
     */
    private static final int IHEART_GRIDVIEW_TYPE = 0;

    /**
     * The same list object the constructor passes to ArrayAdapter, so the caller's list is read
     * and changed in place by add, getCount, getItem, cancelEdit and clearResources.
     */
    private List<IHeartItemModel> mRowModels;
    private boolean isEditing = false;
    /**
     * Copy of the rows taken when editing starts; it is empty whenever the adapter is not editing.
     */
    private List<IHeartItemModel> mTempRowModels;
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Only stored and returned here; this class never derives it from the list.
     */
    private int realCount = 0;
    /**
     * Placeholders at positions below this count are bound enabled, and later placeholders are
     * disabled in getView.
     */
    private int mThumbnailCount = 6;
	private ManageItemListener mManageItemListener;
    
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // setData writes the cell's current position into this tag on every bind, so a
            // recycled cell reports the row it now shows.
            int position = (Integer)v.getTag();
			mManageItemListener.onRemoveItem(position, IHEART_GRIDVIEW_TYPE);
		}
	};

    private final class ItemViewHolder{

        private SpeakerListThumbnailView itemIcon;
        private TextView itemTitle;
        private View removeItem;

        private ItemViewHolder(View convertView){
    		itemIcon = (SpeakerListThumbnailView) convertView.findViewById(R.id.thumbnail);
    		itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            removeItem = convertView.findViewById(R.id.remove_favorite_item);
    		removeItem.setOnClickListener(mOnClickListener);
        }

        /**
         * The tag is refreshed on every bind because getView reuses cells for other positions.
         */
        public void setData(int position) {
    		IHeartItemModel item = getItem(position);

            removeItem.setTag(Integer.valueOf(position));
    		// A placeholder shows its 1-based slot, so position 2 displays "3".
    		if (item.isReal()){
    			itemTitle.setText("");
    			itemTitle.setVisibility(View.GONE);
    			itemIcon.setVisibility(View.VISIBLE);
    			itemIcon.setTag(item.getThumbnail());
    			itemIcon.setThumbnail(item.getThumbnail(), true);
    		}else{
    			itemIcon.setVisibility(View.GONE);    			
    			itemTitle.setVisibility(View.VISIBLE);
    			itemTitle.setText("" + (position +1));
    		}
    		
    		// The remove button appears only for real items, and only while editing.
    		if (isEditing() && item.isReal()){
    			removeItem.setVisibility(View.VISIBLE);
    		}else{
                removeItem.setVisibility(View.GONE);
    		}
        }
    }
	
    public IHeartFavoritesAdapter(Context context, List<IHeartItemModel> rowModels, ManageItemListener listener) {
        super(context, R.layout.iheart_favorites_item, rowModels);
		mManageItemListener = listener;
		mRowModels = rowModels;
        mTempRowModels = new ArrayList<IHeartItemModel>();
		mContext = context;
        mImageLoader = new ImageLoader(context);
        mImageLoader.setShowDefaultImage(true);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.iheart_favorites_item, parent, false);
            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }		

    	// Each bind rewraps the cell's current params as CustomGridView.LayoutParams before the
    	// cell goes back to the grid.
    	ViewGroup.LayoutParams lp = convertView.getLayoutParams();
    	CustomGridView.LayoutParams itemLP = new CustomGridView.LayoutParams(lp);
    	convertView.setLayoutParams(itemLP);
    	
    	// Placeholder slots beyond the thumbnail count are shown disabled
    	if((getItem(position).isReal()) || (!getItem(position).isReal() && position < mThumbnailCount)){
            convertView.setClickable(false);
            convertView.setEnabled(true);
            viewHolder.setData(position);
    	}else{
            viewHolder.setData(position);
    		convertView.setOnClickListener(null);
    		convertView.setEnabled(false);
    	}
    	
        return convertView;
    }
    
    @Override 
    public void add(IHeartItemModel object) {
    	mRowModels.add(object);
    }

    public List<IHeartItemModel> getRowModels() {
        return mRowModels;
    }

    @Override
    public int getCount() {
        return mRowModels.size();
    }

    @Override
    public IHeartItemModel getItem(int i) {
        return mRowModels.get(i);
    }

	public boolean isEditing() {
		return isEditing;
	}

	/**
	 * The snapshot is appended to rather than replaced, so each setEditing(true) expects an empty
	 * snapshot left by setEditing(false) or cancelEdit.
	 */
	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
		if (isEditing){
			mTempRowModels.addAll(mRowModels);
		}else{
			mTempRowModels.clear();
		}
	}

    /**
     * Rows are copied back before setEditing(false), because that call clears the snapshot being
     * restored from.
     */
    public void cancelEdit() {
    	mRowModels.clear();
    	mRowModels.addAll(mTempRowModels);
    	setEditing(false);
    }

    /**
     * Empties the shared list and drops the image loader and context, so getView cannot inflate
     * cells after this call.
     */
    public void clearResources() {
        if(mRowModels != null) {
            mRowModels.clear();
        }
        if(mImageLoader != null) {
        	mImageLoader.clearViews();
            mImageLoader = null;
        }

        mContext = null;

    }

	public int getRealCount() {
		return realCount;
	}

	public void setRealCount(int realCount) {
		this.realCount = realCount;
	}
    
}
