/*
 * Backs a Deezer list view with an ordered list of row models. getView inflates or reuses a row,
 * records its position and delegates all view filling to DeezerAdapterHelper. Edit mode, the
 * search query and the check counter are adapter state read during binding. Check box changes go
 * through one shared listener that updates the model and the counter, then forwards to an optional
 * outside listener.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeezerListAdapter extends BaseAdapter {

    private Context mContext;
    private CompoundButton.OnCheckedChangeListener outCheckListener;

    /**
     * Created once with the adapter's queue flag; clearResources cleans it.
     */
    private final DeezerAdapterHelper mAdapterHelper;
    /**
     * The live backing list, also handed out directly by getPlayList.
     */
    private final List<DeezerListRowModel> mRowModels;

    private boolean isEditing;
    /**
     * Running count of check box changes kept by setCheck; reset by clearCheckedCount and clear.
     */
    private int checkedCount = 0;

    /**
     * When non-null, the helper highlights matches of this text in row titles.
     */
    private CharSequence query;

    public DeezerListAdapter(Context context) {
        this(context, false, null);
    }

    /**
     * isQueue selects the queue variant for track rows. checkedChangeListener may be null and is
     * called after the adapter's own check handling.
     */
    public DeezerListAdapter(Context context, boolean isQueue, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.mContext = context;
        this.outCheckListener = checkedChangeListener;

        this.mRowModels = new ArrayList<DeezerListRowModel>();
        this.mAdapterHelper = new DeezerAdapterHelper(context, isQueue);
    }

    @Override
    public DeezerListRowModel getItem(int position) {
        return mRowModels.get(position);
    }

    public void setQuery(CharSequence query) {
        this.query = query;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.deezer_listview_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The check box tag carries the row's adapter position so the shared listener can find the
        // matching model.
        holder.trackCheckBox.setTag(position);

        DeezerListRowModel rowModel = getItem(position);
        // Stores the position on the model; checkCurrentPlayingTrack reports the selected row
        // using this value.
        rowModel.setPosition(position);
        // Rows flagged gone are hidden only in edit mode, and a recycled view is made visible
        // again otherwise.
        if (rowModel.isGone() && this.isEditing) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        mAdapterHelper.fillViews(holder, rowModel, this.isEditing, query);

        // A new click handler is attached on every bind, so it always refers to the holder of this
        // row.
        holder.optionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomizedPopupDialog.newInstance().showPopup(mContext,
                                                            holder.optionIcon,
                                                            new int[] { 0, 1, 2 },
                                                            new CustomizedPopupDialog.OnPopupMenuClickListener() {
                                                                @Override
                                                                public void onPopupMenuClick(
                                                                        CustomizedPopupDialog dialog, int position,
                                                                        int btnType) {
                                                                }

                                                            });
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return mRowModels.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns a copy, so callers can change the result without affecting the adapter.
     */
    public List<DeezerListRowModel> getRowModels() {
        return new ArrayList<DeezerListRowModel>(mRowModels);
    }

    public boolean isEditing() {
        return this.isEditing;
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public void clearCheckedCount() {
        checkedCount = 0;
    }

    /**
     * Marks which rows match the playing song and returns the recorded position of the last match,
     * or -1 if none match. A null song clears every selection. A song without a media id is
     * matched on title, artist and album together; otherwise only the media id is compared.
     */
    public int checkCurrentPlayingTrack(SongItem songItem) {
        int selectedPosition = -1;
        for (Iterator<DeezerListRowModel> it = mRowModels.iterator(); it.hasNext();) {
            DeezerListRowModel rowModel = it.next();
            if (songItem == null) {
                rowModel.setSelected(false);
            } else {
                if (TextUtils.isEmpty(songItem.mediaId())) {
                    if (Utils.isEquals(songItem.title(), String.valueOf(rowModel.getTitle()))
                            && Utils.isEquals(songItem.artist(), rowModel.getArtist())
                            && Utils.isEquals(songItem.album(), rowModel.getAlbum())) {
                        rowModel.setSelected(true);
                        selectedPosition = rowModel.getPosition();
                    } else {
                        rowModel.setSelected(false);
                    }
                } else {
                    boolean isSelected = Utils.isEquals(songItem.mediaId(), rowModel.getMediaId());
                    rowModel.setSelected(isSelected);
                    if (isSelected) {
                        selectedPosition = rowModel.getPosition();
                    }
                }
            }
        }
        // Refreshes the list so selection colours are redrawn.
        this.notifyDataSetChanged();
        return selectedPosition;
    }

    /**
     * Notifies the view on each call, so adding many rows triggers one refresh per row.
     */
    public void add(DeezerListRowModel songRowModel) {
        mRowModels.add(songRowModel);
        this.notifyDataSetChanged();
    }

    /**
     * Resets edit mode and the counter and empties the list without notifying the view.
     */
    public void clear() {
        this.isEditing = false;
        this.checkedCount = 0;
        this.mRowModels.clear();
    }

    /**
     * Empties the rows, releases the helper's cache and context, and drops this adapter's context.
     */
    public void clearResources() {
        if (mRowModels != null) {
            this.mRowModels.clear();
        }

        if (mAdapterHelper != null) {
            this.mAdapterHelper.clean();
        }

        this.mContext = null;
    }

    /**
     * Shared by all rows: the position comes from the check box tag set in getView.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                                                                                    @Override
                                                                                    public void onCheckedChanged(
                                                                                            CompoundButton buttonView,
                                                                                            boolean isChecked) {
                                                                                        int position = (Integer) buttonView.getTag();
                                                                                        setCheck(mRowModels.get(position),
                                                                                                                isChecked);
                                                                                        if (outCheckListener != null) {
                                                                                            outCheckListener
                                                                                                            .onCheckedChanged(
                                                                                                                                    buttonView,
                                                                                                                                    isChecked);
                                                                                        }
                                                                                    }
                                                                                };

    /**
     * Updates the model, then adjusts the counter. A negative count is first reset to zero, so
     * with a count of -1 a check gives 1, and with a count of 2 an uncheck gives 1.
     */
    public void setCheck(DeezerListRowModel rowModel, boolean isChecked) {
        rowModel.setChecked(isChecked);
        if (checkedCount < 0) {
            clearCheckedCount();
        }
        checkedCount = isChecked ? checkedCount + 1 : checkedCount - 1;
    }

    /**
     * Unlike getRowModels, this returns the adapter's own list, so changes made through it change
     * the adapter.
     */
    public List<DeezerListRowModel> getPlayList() {
        return mRowModels;
    }

    /**
     * Holds the row's views, found once per inflated view.
     */
    public class ViewHolder {
        public final View groupHeader;
        public final TextView groupHeaderTitle;

        public final TextView menuTitle;
        public final SpeakerListThumbnailView thumbnailIcon;
        public final TextView secondTitle;
        public final View goNext;

        public final View thumbnailLayout;
        public final TextView numberTrack;
        public final CheckBox trackCheckBox;
        public final View optionIcon;

        public final View mThumbnailDefaultIcon;


        public ViewHolder(View view) {
            this.groupHeader = view.findViewById(R.id.group_header_block);
            this.numberTrack = (TextView) view.findViewById(R.id.number_track);
            this.thumbnailLayout = view.findViewById(R.id.thumbnail_layout);
            this.groupHeaderTitle = (TextView) view.findViewById(R.id.header_title);
            this.menuTitle = (TextView) view.findViewById(R.id.menu_title);
            this.thumbnailIcon = (SpeakerListThumbnailView) view.findViewById(R.id.thumbnail_icon);
            this.secondTitle = (TextView) view.findViewById(R.id.second_title);
            this.trackCheckBox = (CheckBox) view.findViewById(R.id.track_check_box);
            // The check box listener is attached once here, so checking a box from any code path
            // runs setCheck.
            this.trackCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            this.goNext = view.findViewById(R.id.go_next);
            this.optionIcon = view.findViewById(R.id.track_option);

            this.mThumbnailDefaultIcon = view.findViewById(R.id.thumbnail_default_icon);
        }
    }
}
