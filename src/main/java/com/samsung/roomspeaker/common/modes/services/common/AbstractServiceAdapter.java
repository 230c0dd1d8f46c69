/*
 * Base list adapter that wraps server response items in RowData rows, built by the subclass's
 * createRowData, and builds each row's view in getView by running a fixed series of protected init
 * hooks that subclasses override. It keeps the row list and a separate checked list.
 * onCheckedChanged, setCheckedAll and removeCheckedItems maintain the checked list, and
 * notifyDataSetChanged drops it whenever the rows are empty or edit mode is off, then reports
 * counts to the OnEditListener. Each setPlaying variant leaves at most one row flagged as playing.
 * destroy must be the last call, because it nulls the row list that most methods read.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractServiceAdapter extends BaseAdapter implements ServicesAdapter,
        CompoundButton.OnCheckedChangeListener {

/**
 * Holds a row's child views so a recycled view skips the lookups; getView stores it as the view's
 * tag. A subclass fills it in initViewHolder, and any field may stay null, so the base code
 * null-checks the ones it touches.
 */
public static class ViewHolder {

    public TextView title;
    public TextView numberTrack;
    public View playIndicator;
    public View headerDivider;
    public TextView textDivider;
    public TextView subtitle1;
    public TextView subtitle2;
    public ImageView thumbnail;
    public CheckBox checkBox;
    public ImageView adultIcon;
    public View edit_title;
    public View optionButton;
    public View icon_playlist_edit_name;

    protected ViewHolder() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}

/**
 * Never empty: the constructor substitutes "0" for a null or empty id.
 */
private final String mSubMenuId;
private OnItemCheckedChanged mOnItemCheckedChangedListener;
private CharSequence mSearchQuery;
private ImageLoader mImageLoader;

private List<RowData> mRowData;
private boolean mIsEditable;
/**
 * Both null and an empty list mean nothing is checked, so readers test for both; the list is
 * created again on the first check.
 */
protected List<RowData> mCheckedItems;
private boolean mIsDividersAllowed;
private OnEditListener mOnEditListener;
private boolean mIsAllowHighlighting;
private Context mContext;
private LayoutInflater mInflater;
private String mCategory;
private boolean mIsSortAllowed;
private ViewId mViewId;

public AbstractServiceAdapter(Context context, List<? extends ResponseItem> items,
        String subMenuId, String callingMode) {
    this(context, items, subMenuId, callingMode, ViewId.DEFAULT);
}

/**
 * Orders rows by divider text, ignoring case by upper-casing both sides, so "Alpha" sorts before
 * "beta" even though 'b' < 'A' is false only after upper-casing. getView uses it when dividers and
 * sorting are both allowed.
 */
public static Comparator<RowData> responseTitleComparetor =
        new Comparator<RowData>() {
            @Override
            @SuppressLint("DefaultLocale")
            public int compare(RowData row1, RowData row2) {
                String title1 = row1.getTextOnDivider().toUpperCase();
                String title2 = row2.getTextOnDivider().toUpperCase();

                return title1.compareTo(title2);
            };
        };

/**
 * The view id is set before itemsToRowData because createRowData receives it. createRowData and
 * createImageLoader run here, before any subclass field initializers, so overrides must not depend
 * on subclass fields.
 */
public AbstractServiceAdapter(Context context, List<? extends ResponseItem> items,
        String subMenuId, String category, ViewId viewId) {
    super();

    mContext = context;
    mSubMenuId = TextUtils.isEmpty(subMenuId) ? "0" : subMenuId;
    mCategory = TextUtils.isEmpty(category) ? "" : category;
    mViewId = Utils.ifNull(viewId, ViewId.DEFAULT);
    // A null item list becomes a new empty ArrayList, which keeps the row list mutable for
    // addBottom, remove and the copy constructor.
    mRowData = itemsToRowData(Utils.ifNull(items, new ArrayList<ResponseItem>(0)));
    mInflater = LayoutInflater.from(getContext());
    mImageLoader = createImageLoader();
    // Fades the image view in after loading: a long fade for a freshly loaded image, and a short
    // fade for default or cached images.
    mImageLoader.setOnImageLoadedListener(new ImageLoader.OnImageLoadedListener() {

        @Override
        public void onStartImageLoading(View view) {
            // IGNORE
        }

        @Override
        public void onSetLoadedImage(View view) {
            fadeOut(view, LENGTH_LONG);
        }

        @Override
        public void onSetDefaultImage(View view) {
            fadeOut(view, LENGTH_SHORT);

        }

        @Override
        public void onSetCachedImage(View view) {
            fadeOut(view, LENGTH_SHORT);
        }

    });

    mImageLoader.setShowDefaultImage(true);
    mIsAllowHighlighting = true;
    mIsSortAllowed = true;
}

/**
 * Starts from an empty row list (null items), then adds the other adapter's RowData objects, so
 * both adapters share the same row instances. It also takes over the other adapter's image loader,
 * replacing the one just created. The checked list, search query and sort flag are not copied.
 */
public AbstractServiceAdapter(AbstractServiceAdapter adapter) {
    this(adapter.mContext, null, adapter.mSubMenuId, adapter.mCategory, adapter.mViewId);

    mIsEditable = adapter.isEditable();
    mRowData.addAll(adapter.mRowData);
    mIsDividersAllowed = adapter.mIsDividersAllowed;
    mOnEditListener = adapter.mOnEditListener;
    mOnItemCheckedChangedListener = adapter.mOnItemCheckedChangedListener;
    mImageLoader = adapter.mImageLoader;
    mIsAllowHighlighting = adapter.mIsAllowHighlighting;
}

/**
 * Builds one row per item, in input order, using the current view id; a null list fails at size().
 */
private final List<RowData> itemsToRowData(List<? extends ResponseItem> items) {
    List<RowData> result = new ArrayList<RowData>(items.size());
    for (ResponseItem item : items) {
        result.add(createRowData(item, mViewId));
    }

    return result;
}

/**
 * Called when dividers are allowed
 * 
 * @param holder ViewHolder
 * @param prevRowData Previous data or <code>null</code> if there is no previous
 * @param curRowData Current data
 * @param position Where we're now located
 */
protected void initDivider(ViewHolder holder, RowData prevRowData, RowData curRowData,
        int position) {

}

protected void initIndicator(ViewHolder holder, RowData rowData, int position) {

}

protected abstract void initViewHolder(View convertView, ViewHolder holder);

protected void initSubtitle2(ViewHolder holder, RowData rowData, int position) {

}

protected void initSubtitle1(ViewHolder holder, RowData rowData, int position) {

}

protected void initThumbnail(ViewHolder holder, RowData rowData, int position) {

}

protected void initTitle(ViewHolder holder, RowData rowData, int position) {

}

/**
 * The checkbox is visible only in edit mode, and its tag carries the RowData so onCheckedChanged
 * can find its row. The listener is attached before setChecked, so restoring a recycled box whose
 * state differs calls onCheckedChanged with this row's own state. That call only syncs the checked
 * list and the listeners.
 */
protected void initCheckbox(ViewHolder holder, RowData rowData, int position) {

    if (holder.checkBox != null) {
        holder.checkBox.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setTag(rowData);
        boolean checked = rowData.isChecked();
        holder.checkBox.setChecked(checked);
    }
}

protected void initOtherViews(ViewHolder holder, RowData rowData, int position) {

}

protected abstract RowData createRowData(ResponseItem item, ViewId viewId);

protected abstract View createLayoutView(int position);

/**
 * Never returns null; an unset query reads as an empty string.
 */
protected final CharSequence getSearchQuery() {
    return Utils.ifNull(mSearchQuery, "");
}

@Override
public final CharSequence getItemTitle(int position) {
    RowData data = mRowData.get(position);
    return data.getTitle();
}

@Override
public final Integer[] getCheckedItemsIds() {
    Integer[] result;
    List<RowData> checkedItems = mCheckedItems;
    if (checkedItems == null || checkedItems.isEmpty()) {
        result = new Integer[0];
    } else {
        int size = checkedItems.size();
        result = new Integer[size];
        for (int i = 0; i < size; i++) {
            RowData item = checkedItems.get(i);
            String id = item.getId();
            try {
                int integerId = Integer.valueOf(id);
                result[i] = integerId;
            } catch (NumberFormatException exception) {
                // NOTE ignore
            }
        }
    }

    return result;
}

/**
 * Unlike onCheckedChanged, this replaces the checked list with every row at once and sets each
 * row's flag. When unchecking, the clear above already empties the list, so the else branch finds
 * it empty and the field stays an empty list. Outside edit mode, the final notifyDataSetChanged
 * drops the checked list again.
 */
public final void setCheckedAll(boolean checked) {
    List<RowData> rowData = mRowData;
    int size = rowData.size();
    if (mCheckedItems != null) {
        mCheckedItems.clear();
    }

    List<RowData> checkedItems = mCheckedItems;
    if (checked) {
        if (checkedItems == null) {
            mCheckedItems = new ArrayList<RowData>(0);
            checkedItems = mCheckedItems;
        }
        checkedItems.addAll(rowData);
    } else if ((checkedItems != null && !checkedItems.isEmpty())) {
        checkedItems.clear();

        if (checkedItems.isEmpty()) {
            mCheckedItems = null;
        }
    }

    for (int i = 0; i < size; i++) {
        RowData item = rowData.get(i);
        item.setChecked(checked);
    }

    notifyDataSetChanged();
}

protected final Context getContext() {
    return mContext;
}

@Override
public final ResponseItem getItem(int position) {
    RowData data = mRowData.get(position);
    return data.getResponseItem();
}

@Override
public final RowData getRowDataItem(int position) {
    return mRowData.get(position);
}

/**
 * Parses the row's string id, passing 0 to Utils.parseInt as the fallback for an id that does not
 * parse.
 */
@Override
public final long getItemId(int position) {
    RowData data = mRowData.get(position);
    return Utils.parseInt(data.getId(), 0);
}

@Override
public final boolean isEditable() {
    return mIsEditable;
}

@Override
public final boolean removeCheckedItems() {
    boolean result;

    List<RowData> checkedItems = mCheckedItems;
    if (checkedItems == null || checkedItems.isEmpty()) {
        result = false;
    } else {
        try {
            mRowData.removeAll(checkedItems);
            checkedItems.clear();
            mCheckedItems = null;
            result = true;
            notifyDataSetChanged();
        } catch (UnsupportedOperationException exception) {
            // NOTE ignore, not supported
            notifyDataSetChanged();
            result = false;
        }
    }

    return result;
}

@Override
public final int getCount() {
    int size;
    try {
        size = mRowData.size();
    } catch (Exception e) {
        size = 0;
    }

    return size;
}

@Override
public final int setPlaying(int index) {
    int playingIndex = -1;
    List<RowData> rowDataList = mRowData;
    if (index >= 0) {

        int size = getCount();
        for (int i = 0; i < size; i++) {
            RowData model = rowDataList.get(i);
            model.setPlaying(false);
            if (i == index) {
                playingIndex = index;
                model.setPlaying(true);
                for (int j = i + 1; j < size; j++) {
                    RowData rowData = rowDataList.get(j);
                    rowData.setPlaying(false);
                }

                break;
            }
        }
    } else {
        for (RowData rowData : rowDataList) {
            rowData.setPlaying(false);
        }
    }

    notifyDataSetChanged();

    return playingIndex;
}

@Override
public final int setPlaying(SongItem songItem) {
    int playingIndex = -1;
    List<RowData> rowDataList = mRowData;
    if (songItem == null || TextUtils.isEmpty(songItem.mediaId())) {
        for (RowData rowData : rowDataList) {
            rowData.setPlaying(false);
        }
    } else {
        int size = getCount();
        for (int i = 0; i < size; i++) {
            RowData model = rowDataList.get(i);
            model.setPlaying(false);

            String myMediaId = model.getMediaId();
            String songMediaId = songItem.mediaId();
            if (myMediaId.equalsIgnoreCase(songMediaId)) {
                playingIndex = i;
                model.setPlaying(true);
                for (int j = i + 1; j < size; j++) {
                    RowData rowData = rowDataList.get(j);
                    rowData.setPlaying(false);
                }

                break;
            }
        }
    }

    notifyDataSetChanged();

    return playingIndex;
}

@Override
public final int setPlaying(String mediaId) {
    int playingIndex = -1;
    List<RowData> rowDataList = mRowData;
    if (TextUtils.isEmpty(mediaId)) {
        for (RowData rowData : rowDataList) {
            rowData.setPlaying(false);
        }
    } else {
        int size = getCount();
        for (int i = 0; i < size; i++) {
            RowData model = rowDataList.get(i);
            model.setPlaying(false);

            String myMediaId = model.getMediaId();
            String songMediaId = mediaId;
            if (myMediaId.contains("_" + songMediaId)) {
                playingIndex = i;
                model.setPlaying(true);
                for (int j = i + 1; j < size; j++) {
                    RowData rowData = rowDataList.get(j);
                    rowData.setPlaying(false);
                }

                break;
            }
        }
    }

    notifyDataSetChanged();

    return playingIndex;
}

@Override
public final void addBottom(List<? extends ResponseItem> items) {
    List<RowData> newItems = itemsToRowData(items);
    mRowData.addAll(newItems);
    notifyDataSetChanged();
}

@Override
public final void allowDividers(boolean allowDividers) {
    mIsDividersAllowed = allowDividers;
}

public final void allowSort(boolean allowSort) {
    mIsSortAllowed = allowSort;
}

@Override
public final void clear() {
    List<RowData> data = mRowData;
    if (data != null && !data.isEmpty()) {
        data.clear();
    }

    notifyDataSetChanged();
}

@Override
public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    RowData data = (RowData) button.getTag();
    data.setChecked(isChecked);

    List<RowData> checkedItems = mCheckedItems;
    if (isChecked) {
        if (checkedItems == null) {
            mCheckedItems = new ArrayList<RowData>(0);
            checkedItems = mCheckedItems;
        }

        if (!checkedItems.contains(data)) {
            checkedItems.add(data);
        }
    } else if (checkedItems != null && !checkedItems.isEmpty()) {
        if (checkedItems.contains(data)) {
            checkedItems.remove(data);
            if (checkedItems.isEmpty()) {
                checkedItems = null;
                mCheckedItems = null;
            }
        }
    }

    if (mOnEditListener != null) {
        int checkedSize = checkedItems != null ? checkedItems.size() : 0;
        int allItemsCount = getCount();
        mOnEditListener.onEdit(mIsEditable, checkedSize, allItemsCount);
    }

    if (mOnItemCheckedChangedListener != null) {
        mOnItemCheckedChangedListener.onChanged(button, isChecked);
    }
}

@Override
public final void remove(int index) {
    mRowData.remove(index);
    notifyDataSetChanged();
}

@Override
public final void reorder(int from, int to) {
    Utils.reorder(mRowData, from, to);
    notifyDataSetChanged();
}

@Override
public final void setEditable(boolean editable) {
    if (mIsEditable != editable) {
        mIsEditable = editable;
        List<RowData> rowData = mRowData;
        if (rowData != null && !rowData.isEmpty()) {
            for (RowData data : rowData) {
                data.setChecked(false);
            }
        }

        mRowData = rowData;
        notifyDataSetChanged();
    }
}

@Override
public final void setOnEditListener(OnEditListener onEditListener) {
    mOnEditListener = onEditListener;
}

@Override
public final void setOnItemCheckedChangedListener(OnItemCheckedChanged listener) {
    mOnItemCheckedChangedListener = listener;
}

@Override
public final void setSearchQuery(CharSequence searchQuery) {
    mSearchQuery = searchQuery;
}

protected final ImageLoader getImageLoader() {
    return mImageLoader;
}

@Override
public List<RowData> getRowData() {
    return Collections.unmodifiableList(mRowData);
}

@Override
public List<RowData> getCheckedRowData() {
    return mCheckedItems != null ? Collections.unmodifiableList(mCheckedItems) : null;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ViewHolder holder;
    RowData rowData = mRowData.get(position);
    if (convertView == null) {
        view = createLayoutView(position);
        holder = createViewHolder();
        initViewHolder(view, holder);
        view.setTag(holder);
    } else {
        view = convertView;
        holder = (ViewHolder) view.getTag();
    }

    if (mIsDividersAllowed) {
        RowData prevRowData = null;
        if (mIsSortAllowed) {
            Collections.sort(mRowData, responseTitleComparetor);
            rowData = mRowData.get(position);
        }

        if (position > 0) {
            prevRowData = mRowData.get(position - 1);
        }

        initDivider(holder, prevRowData, rowData, position);
    } else {
        // The header divider is hidden only when the holder also has a text divider.
        if (holder.textDivider != null) {
            holder.textDivider.setVisibility(View.GONE);
            if (holder.headerDivider != null) {
                holder.headerDivider.setVisibility(View.GONE);
            }
        }
    }

    initTitle(holder, rowData, position);
    initSubtitle1(holder, rowData, position);
    initSubtitle2(holder, rowData, position);
    initThumbnail(holder, rowData, position);
    initCheckbox(holder, rowData, position);
    initOtherViews(holder, rowData, position);

    // Highlighting runs after all the hooks because it rewrites the text they set.
    if (mIsAllowHighlighting) {
        highlightText(holder);
    }

    return view;
}

@Override
public void allowHighlighting(boolean allow) {
    mIsAllowHighlighting = allow;
}

/**
 * Replaces the title and both subtitles with Utils.highlightSearchQuery output; it does nothing
 * while the query is empty.
 */
protected void highlightText(ViewHolder holder) {
    if (!TextUtils.isEmpty(mSearchQuery)) {
        if (holder.title != null) {
            CharSequence titleText = holder.title.getText();
            CharSequence highlightedQuery = Utils.highlightSearchQuery(titleText, mSearchQuery);
            holder.title.setText(highlightedQuery);
        }

        if (holder.subtitle1 != null) {
            CharSequence subTitleText = holder.subtitle1.getText();
            CharSequence highlightedQuery = Utils
                    .highlightSearchQuery(subTitleText, mSearchQuery);
            holder.subtitle1.setText(highlightedQuery);
        }

        if (holder.subtitle2 != null) {
            CharSequence subTitle2Text = holder.subtitle2.getText();
            CharSequence highlightedQuery = Utils.highlightSearchQuery(subTitle2Text,
                    mSearchQuery);
            holder.subtitle2.setText(highlightedQuery);
        }
    }
}

@Override
public void destroy() {
    clear();
    if (mImageLoader != null) {
        mImageLoader.clearViews();
        ImageLoader.clearMemoryCache(false);
        mImageLoader = null;
    }

    mContext = null;
    mInflater = null;
    mRowData = null;
}

@Override
public void notifyDataSetChanged() {
    List<RowData> checkedItems = mCheckedItems;
    if (((mRowData.isEmpty() || !mIsEditable) && checkedItems != null && !checkedItems.isEmpty())) {
        checkedItems.clear();
        checkedItems = null;
        mCheckedItems = null;
    }

    if (mOnEditListener != null) {
        int checkedSize = checkedItems == null ? 0 : checkedItems.size();
        int allItemsCount = getCount();
        mOnEditListener.onEdit(mIsEditable, checkedSize, allItemsCount);
    }

    super.notifyDataSetChanged();
}

protected final LayoutInflater getInflater() {
    return mInflater;
}

protected final String getCategory() {
    return mCategory;
}

@Override
public void setCategory(String category) {
    mCategory = category;
}

protected final String getSubMenuId() {
    return mSubMenuId;
}

/**
 * Override point for the image loader; it is called from the constructor, before subclass fields
 * exist.
 */
protected ImageLoader createImageLoader() {
    return new ImageLoader(mContext);
}

protected List<RowData> rowData() {
    return mRowData;
}

protected OnEditListener getOnEditListener() {
    return mOnEditListener;
}

/**
 * Subclasses return a ViewHolder subclass here to carry extra child views.
 */
protected ViewHolder createViewHolder() {
    return new ViewHolder();
}

@Override
public void setViewId(ViewId viewId) {
    mViewId = Utils.ifNull(viewId, ViewId.DEFAULT);
}

protected ViewId getViewId() {
    return mViewId;
}

}
