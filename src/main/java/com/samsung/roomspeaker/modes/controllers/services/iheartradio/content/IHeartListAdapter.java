/*
 * Backs a list of iHeart menu rows held in the adapter's own list, filled by add and emptied by
 * clear. getView inflates or reuses a row and records the row's position on its model and on its
 * remove button. It then passes the view holder, the editing flag and the category title to
 * IHeartAdapterHelper.fillViews. Plain-text rows are disabled. setEditing(true) snapshots the
 * rows, cancelEdit restores them, and a remove tap reports the position to ManageItemListener.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.ArrayList;
import java.util.List;

public class IHeartListAdapter extends BaseAdapter {
    /**
     * Type code sent with removals, distinct from the 0 that the favorites grid sends.
     */
    private static final int IHEART_LISTVIEW = 1;
    private final List<IHeartItemModel> mRowModels;
	private List<IHeartItemModel> mTempRowModels;
   	private boolean isEditing;
   	private Context mContext;
   	private String mCategoryTitle;
   	private final IHeartAdapterHelper mAdapterHelper;
   	private ManageItemListener mManageItemListener;

    
	/**
	 * The holder attaches this listener only to the remove button, so the single case is the only
	 * id that reaches it.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            int id = v.getId();
            // getView sets this tag to the row's position on every bind.
            int position = (Integer)v.getTag();
            switch(id){
            case R.id.remove_favorite_item:
            	mManageItemListener.onRemoveItem(position, IHEART_LISTVIEW);
            	break;
            }
		}
	};

    public IHeartListAdapter(Context context, ManageItemListener listener) {
		mContext = context;
		mManageItemListener = listener;
		mRowModels = new ArrayList<IHeartItemModel>();
        mTempRowModels = new ArrayList<IHeartItemModel>();
		mAdapterHelper = new IHeartAdapterHelper(context);
    }

    public void add(IHeartItemModel rowModel) {
        mRowModels.add(rowModel);
    }

    @Override
    public int getCount() {
        return mRowModels.size();
    }

    @Override
    public IHeartItemModel getItem(int i) {
        return mRowModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    
    /**
     * Fields are public so that IHeartAdapterHelper.fillViews can fill them.
     */
    public class IHeartViewHolder{
    	public final TextView groupHeaderTitle;
    	public final View groupHeader;
    	public final TextView menuTitle;
    	public final TextView secondTitle;
    	public final SpeakerListThumbnailView thumbnailIcon;
    	public final View goNext;
    	public final View removeItem;

        public IHeartViewHolder(View convertView) {
        	groupHeader = convertView.findViewById(R.id.group_header_block);
        	groupHeaderTitle = (TextView) convertView.findViewById(R.id.header_title);
        	menuTitle = (TextView) convertView.findViewById(R.id.menu_title);
			thumbnailIcon = (SpeakerListThumbnailView) convertView.findViewById(R.id.thumbnail_icon);
			secondTitle = (TextView) convertView.findViewById(R.id.second_title);
			goNext = convertView.findViewById(R.id.go_next);
            removeItem = convertView.findViewById(R.id.remove_favorite_item);
            removeItem.setOnClickListener(mOnClickListener);
		
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IHeartViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.iheart_listview_row, parent, false);
            viewHolder = new IHeartViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IHeartViewHolder) convertView.getTag();
        }		
        
        IHeartItemModel rowModel = getItem(position);
        // The model's position is overwritten on each bind, so it holds the position it was last
        // displayed at.
        rowModel.setPosition(position);
        viewHolder.removeItem.setTag(position);
        
        mAdapterHelper.fillViews(viewHolder, rowModel, isEditing, mCategoryTitle);
        // Plain-text rows lose any click listener and are disabled. Every other row is enabled
        // again, which matters when a recycled view was disabled before.
        if(rowModel.getType() == MenuItem.Type.PLAIN_TEXT) {
        	convertView.setOnClickListener(null);
        	convertView.setEnabled(false);
        } else {
        	convertView.setClickable(false);
        	convertView.setEnabled(true);
        }

        return convertView;

    }

	public boolean isEditing() {
		return isEditing;
	}
	
	/**
	 * The snapshot is appended to, so each start of editing expects the snapshot left empty by a
	 * previous setEditing(false), cancelEdit or clear.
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
     * Rows are restored before setEditing(false), because that call empties the snapshot.
     */
    public void cancelEdit() {
    	mRowModels.clear();
    	mRowModels.addAll(mTempRowModels);
    	setEditing(false);
    }

	public List<IHeartItemModel> getRowModels() {
		return mRowModels;
	}

	/**
	 * Resets the flag directly instead of calling setEditing, and drops the edit snapshot.
	 */
	public void clear() {
		isEditing = false;
		mRowModels.clear();		
		mTempRowModels.clear();
	}
        
    public void setCategoryTitle(String title){
    	mCategoryTitle = title;
    }

    /**
     * Unlike clear, this leaves the editing flag and snapshot untouched. It also releases the
     * helper and drops the context, so getView cannot inflate rows afterwards.
     */
    public void clearResources() {
		mRowModels.clear();
		mAdapterHelper.clean();
        mContext = null;
    }
}
