/*
 * Feeds a list view with the music library's playlists and a map of their thumbnails, both loaded
 * from LibraryManager. Each row is inflated once and then reused through a ViewHolder, and getView
 * runs a fixed chain of init methods that set visibility and listeners from two flags: the
 * adapter-wide edit mode (mIsEditable) and each playlist's own editable flag, which marks the row
 * whose name is being renamed. Checkbox clicks update each playlist's checked flag and the
 * mCheckedItems list. Every notifyDataSetChanged reports the edit mode, the checked count and the
 * total count to the OnEditListener. A rename starts from the edit button or the arrow's popup
 * menu, is checked when the keyboard's done or next action fires, and is written through
 * LibraryManager.
 */
package com.samsung.roomspeaker.mymusic.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.util.MusicLibrarySqlUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for playlist rows; build it after LibraryManager can supply playlists, because the
 * constructor loads them at once.
 */
public class LibraryAdapter extends BaseAdapter {
    private static final String TAG = "EFFICIENT_LIBRARY_ADAPTER";

    /**
     * Starts as an empty list and is replaced by whatever refreshPlaylists gets from
     * LibraryManager; getCount and isEmpty also accept null here.
     */
    private List<Playlist> mPlaylists = new ArrayList<Playlist>(0);
    /**
     * Thumbnail source per playlist, looked up with the Playlist as key; a missing or empty value
     * hides the row's thumbnail view.
     */
    private Map<Playlist, String> mThumbnails = new HashMap<Playlist, String>(0);

    /**
     * Null whenever nothing is checked: created on the first check and set back to null when the
     * last item is unchecked, so callers report a size of 0 through a null check.
     */
    private List<Playlist> mCheckedItems;
    /**
     * Adapter-wide edit (selection) mode, separate from Playlist.isEditable, which marks a single
     * playlist being renamed.
     */
    private boolean mIsEditable;
    private Context mContext;
    /**
     * The row arrow is shown only when this is true and the adapter is not in edit mode.
     */
    private boolean mIsEnabledArrowBtn = false;
    private boolean mIsPopup = false;
    /**
     * Left padding for the title area, applied only in popup mode; it stays 0 otherwise.
     */
    private int mPopupListPadding = 0;
    private final ImageLoader mImageLoader;
    private OnEditListener mOnEditListener;
    /**
     * The playlist most recently put into rename mode; starting a new rename clears the flag on
     * this one first.
     */
    private Playlist editablePlaylist;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it and drop the reference.
     */
    private BaseDialog charNoticeDialog;

    /**
     * Sets up the image loader with a listener that fades each target view: a long fade for a
     * freshly loaded image and a short one for default or cached images. It then loads the
     * playlists.
     */
    public LibraryAdapter(Context context) {
        WLog.i(TAG, "constructor()");

        mContext = context;
        mImageLoader = new ImageLoader(context);
        mImageLoader.setOnImageLoadedListener(new ImageLoader.OnImageLoadedListener() {

            @Override
            public void onStartImageLoading(View v) {
            }

            @Override
            public void onSetLoadedImage(View v) {
                fadeOut(v, LENGTH_LONG);
            }

            @Override
            public void onSetDefaultImage(View v) {
                fadeOut(v, LENGTH_SHORT);
            }

            @Override
            public void onSetCachedImage(View v) {
                fadeOut(v, LENGTH_SHORT);
            }
        });
        // refreshPlaylists also calls notifyDataSetChanged; no OnEditListener can be set yet, so
        // only the base notification happens here.
        refreshPlaylists();

    }

    /**
     * Runs the plain constructor first, so the playlists are already loaded before the popup flag
     * and the 10dp padding are set.
     */
    public LibraryAdapter(Context context, boolean isPopup) {
        this(context);
        mIsPopup = isPopup;
        mPopupListPadding = DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_10dp);
    }

    /**
     * Inflated without a parent; getView stores the row's ViewHolder in its tag so each row is
     * inflated only once.
     */
    View getLayoutView() {
        View rowView = View.inflate(mContext, R.layout.library_listview_row, null);
        return rowView;
    }

    /**
     * Shows the name field only while this playlist is being renamed. The action listener is
     * attached again on every bind so it captures the playlist now shown in the reused row.
     */
    void initInputForm(final ViewHolder viewHolder, int position, final Playlist playlist) {
        viewHolder.inputForm.setVisibility(playlist.isEditable() ? View.VISIBLE : View.GONE);
        if (playlist.getTitle() != null) {
            viewHolder.inputForm.setText(playlist.getTitle());
        }
        viewHolder.inputForm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // Stays false when the name is rejected or empty, so the keyboard action falls
                // back to default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Trimmed before checking, so "  Road Trip " is validated and saved as "Road
                    // Trip".
                    String editTxt = v.getText().toString().trim();
                    // Only letters, digits and spaces are allowed in a playlist name
                    for (int i=0;i<editTxt.length();i++) {
                        // For "Mix#1" the '#' fails both tests, so the notice is shown and the
                        // method returns false at once, without renaming or hiding the keyboard.
                        if (!Character.isLetterOrDigit(editTxt.charAt(i)) && !Character.isSpaceChar(editTxt.charAt(i))) {
                            charNoticeDialog = new SimpleDialogBuilder(mContext).setHeaderText(R.string.notice)
                                    .setBodyText(R.string.you_cannot_enter_speacial_character).setButtonText(R.string.ok)
                                    .setButtonClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            if (charNoticeDialog != null) {
                                                charNoticeDialog.dismiss();
                                                charNoticeDialog = null;
                                            }
                                            // Selects the rejected text so the user can type over
                                            // it directly.
                                            if (v instanceof EditText) {
                                                ((EditText)v).selectAll();
                                            }
                                        }
                                    }).build();
                            charNoticeDialog.show();
                            return handled;
                        }
                    }
                    // A name that is empty after trimming is ignored: the playlist stays in rename
                    // mode, but the keyboard is still hidden below.
                    if (!TextUtils.isEmpty(editTxt)) {
                        // Persists the new name first, then updates the in-memory playlist and
                        // clears its rename flag, so the refresh shows the title and subtitle
                        // again.
                        LibraryManager.instance(mContext).renamePlaylist(playlist.getId(), editTxt);
                        playlist.setTitle(editTxt);
                        playlist.setEditable(false);
                        notifyDataSetChanged();
                        handled = true;
                    }

                    Utils.hideSoftKeyboard(mContext, viewHolder.inputForm);
                }
                return handled;
            }
        });
    }

    /**
     * The clear button shows only during a rename; the text watcher set in initViewHolder then
     * toggles it as the text changes.
     */
    void initCleanText(ViewHolder viewHolder, Playlist playlist) {
        viewHolder.cleanTextBtn.setVisibility(playlist.isEditable() ? View.VISIBLE : View.GONE);
    }

    /**
     * The click listener is attached again on every bind so it updates the playlist that the
     * reused row now shows.
     */
    void initCheckbox(final int position, View rowView, final ViewHolder viewHolder, final Playlist playlist) {
        viewHolder.checkbox.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so this is already the
                // new state.
                CheckBox chk = (CheckBox)v;
                boolean isChecked = chk.isChecked();
                playlist.setChecked(isChecked);
                if (isChecked) {
                    if (mCheckedItems == null) {
                        mCheckedItems = new ArrayList<Playlist>(0);
                    }
                    // Guards against a second entry when the playlist is already listed, for
                    // example after setPlaylistsChecked(true).
                    if (!mCheckedItems.contains(playlist)) {
                        mCheckedItems.add(playlist);
                    }
                } else {
                    if (mCheckedItems != null && !mCheckedItems.isEmpty()) {
                        mCheckedItems.remove(playlist);
                        // Set back to null once empty, keeping the rule that null means nothing is
                        // checked.
                        if (mCheckedItems.isEmpty()) {
                            mCheckedItems = null;
                        }
                    }
                }
                // With 5 playlists and 2 checked in edit mode this reports onEdit(true, 2, 5).
                if (mOnEditListener != null) {
                    mOnEditListener.onEdit(isEditable(), mCheckedItems != null ? mCheckedItems.size()
                            : 0, getCount());
                }
            }
        });
        viewHolder.checkbox.setTag(Integer.valueOf(position));
        viewHolder.checkbox.setChecked(playlist.isChecked());
    }

    public final boolean isEditable() {
        return mIsEditable;
    }

    /**
     * True only while the last playlist put into rename mode still has its flag; a successful
     * rename, setEditMode(false) or setPlaylistNameEditable clears it.
     */
    public boolean isEditPlaylistName() {
        if (editablePlaylist != null) {
            if (editablePlaylist.isEditable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on a real change. It unchecks every playlist; the refresh then empties
     * mCheckedItems if edit mode was turned off.
     */
    public final void setEditable(boolean isEditable) {
        if (mIsEditable != isEditable) {
            mIsEditable = isEditable;
            if (mPlaylists != null && !mPlaylists.isEmpty()) {
                for (Playlist playlist : mPlaylists) {
                    playlist.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setArrowBtnEnableStatus(boolean status) {
        mIsEnabledArrowBtn = status;
    }

    public boolean getArrowBtnVisibleStatus() {
        return mIsEnabledArrowBtn;
    }

    /**
     * Runs a database count on every bind; a count of 12 gives "12" followed by the songs string.
     * The subtitle is hidden during a rename.
     */
    void initSubtitle(ViewHolder viewHolder, Playlist playlist) {
        viewHolder.subtitle.setText(MusicLibrarySqlUtil.getSongCountbyPlaylist(mContext,
                playlist.getId())
                + mContext.getString(R.string.songs));
        viewHolder.subtitle.setVisibility(playlist.isEditable() ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the thumbnail asynchronously through the shared ImageLoader, or hides the image view
     * when the playlist has no thumbnail.
     */
    void initThumbnails(ViewHolder viewHolder, Playlist playlist, int position) {
        String thumbnail = mThumbnails.get(playlist);
        if (TextUtils.isEmpty(thumbnail)) {
            viewHolder.thumbnail.setVisibility(View.GONE);
        }
        else {
            viewHolder.thumbnail.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(thumbnail, viewHolder.thumbnail);
        }
        // The stroke view always carries the default cover, so a playlist without a thumbnail
        // still shows an icon.
        viewHolder.thumbHolder.setBackgroundResource(R.drawable.icon_default_01);
    }

    /**
     * Runs once per newly inflated row. These listeners work only through the holder, not through
     * a playlist, so they stay valid when the row is reused.
     */
    void initViewHolder(View rowView, final ViewHolder viewHolder) {
        viewHolder.rowLayout = rowView.findViewById(R.id.list_area);
        viewHolder.titleLayout = rowView.findViewById(R.id.title_area);
        viewHolder.checkbox = (CheckBox)rowView.findViewById(R.id.cb_checkbox);
        viewHolder.title = (CustomizedTextView)rowView.findViewById(R.id.tv_title);
        viewHolder.subtitle = (CustomizedTextView)rowView.findViewById(R.id.tv_subtitle);
        viewHolder.thumbnail = (ImageView)rowView.findViewById(R.id.iv_thumbnail);
        viewHolder.thumbHolder = rowView.findViewById(R.id.albumcover_stroke);
        viewHolder.arrow = rowView.findViewById(R.id.img_arrow);
        viewHolder.inputForm = (CustomizedEditText)rowView.findViewById(R.id.et_input_title);
        viewHolder.inputForm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // cleanTextBtn is assigned only after this watcher is added, so a text change
                // before that would find it null.
                if (viewHolder.cleanTextBtn != null) {
                    // An empty field makes the button INVISIBLE rather than GONE, so the layout
                    // does not shift.
                    viewHolder.cleanTextBtn.setVisibility(
                            TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        viewHolder.cleanTextBtn = (Button)rowView.findViewById(R.id.btn_clear);
        viewHolder.cleanTextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewHolder.inputForm != null) {
                    // Clearing the text fires the watcher above, which hides the clear button
                    // again.
                    viewHolder.inputForm.setText("");
                }
            }
        });
        viewHolder.editBtn = rowView.findViewById(R.id.btn_edit);
        viewHolder.editLayout = (RelativeLayout)rowView.findViewById(R.id.panel_input_title);
    }

    @Override
    public boolean isEmpty() {
        WLog.i(TAG, "isEmpty()");

        return  mPlaylists == null || mPlaylists.isEmpty();
    }

    @Override
    public Playlist getItem(int position) {
        WLog.i(TAG, "getItem()");

        // Throws for a position outside the current list, as List.get does.
        return mPlaylists.get(position);
    }

    /**
     * Order matters: initRowLayout sets row clickability from edit mode, and initEditPanel later
     * overrides it based on the rename state, so initEditPanel's value is the one that applies.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Playlist playlist = getItem(position);
        View rowView = convertView;
        ViewHolder viewHolder;
        if (rowView == null) {
            rowView = getLayoutView();
            viewHolder = new ViewHolder();
            initViewHolder(rowView, viewHolder);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)rowView.getTag();
        }

        initRowLayout(viewHolder, playlist, position);
        initCheckbox(position, rowView, viewHolder, playlist);
        initTitle(viewHolder, playlist);
        initSubtitle(viewHolder, playlist);
        initThumbnails(viewHolder, playlist, position);
        initInputForm(viewHolder, position, playlist);
        initCleanText(viewHolder, playlist);
        iniBtnEdit(viewHolder, position, playlist);
        initBtnArrow(viewHolder, playlist);
        initEditPanel(viewHolder, playlist);

        // Applied last so popup padding is set on every bind, including reused rows.
        adjustPopupPadding(viewHolder);

        WLog.i(TAG, "getView()");
        return rowView;
    }

    private void adjustPopupPadding(ViewHolder holder) {
        if (mIsPopup) {
            holder.titleLayout.setPadding(mPopupListPadding, 0, 0, 0);
        }
    }

    /**
     * The row listener is attached only in edit mode; outside edit mode the row is made
     * non-clickable rather than having its listener removed.
     */
    private void initRowLayout(final ViewHolder holder, final Playlist playlist, int position) {
        if (holder.rowLayout != null) {
            holder.rowLayout.setClickable(mIsEditable);
            holder.editLayout.setClickable(!mIsEditable);
            if (mIsEditable) {
                holder.rowLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Forwards a row tap to the checkbox's click, reusing its listener to
                        // update the checked flag, mCheckedItems and the OnEditListener.
                        CheckBox chk = (CheckBox)v.findViewById(R.id.cb_checkbox);
                        if (chk != null) {
                            chk.performClick();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * The edit panel shows in edit mode or during a rename. In edit mode the row is clickable only
     * when this playlist is not being renamed, so tapping it while typing does not toggle the
     * checkbox.
     */
    private void initEditPanel(ViewHolder viewHolder, Playlist playlist) {
        viewHolder.editLayout.setVisibility(mIsEditable || playlist.isEditable() ? View.VISIBLE : View.GONE);
        if (mIsEditable) {
            viewHolder.rowLayout.setClickable(!playlist.isEditable());
        } else {
            viewHolder.rowLayout.setClickable(false);
        }
    }

    /**
     * The edit button shows in edit mode except on the row already being renamed; its tag records
     * the position that handleEditPlaylistName reads back.
     */
    private void iniBtnEdit(final ViewHolder viewHolder, int position, Playlist playlist) {
        viewHolder.editBtn.setVisibility(mIsEditable && !playlist.isEditable() ? View.VISIBLE
                : View.GONE);
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleEditPlaylistName(viewHolder);
            }
        });
        viewHolder.editBtn.setTag(Integer.valueOf(position));
    }

    /**
     * The arrow opens a per-playlist popup menu; it is shown only when the arrow is enabled and
     * edit mode is off.
     */
    private void initBtnArrow(final ViewHolder viewHolder, final Playlist playlist) {
        viewHolder.arrow.setVisibility(mIsEnabledArrowBtn && !mIsEditable ? View.VISIBLE : View.GONE);
        viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Ignored in edit mode or while this playlist is being renamed, even if the arrow
                // is still visible.
                if (!mIsEditable && !playlist.isEditable()) {
                    // Popup menu: delete playlist (9), rename playlist (13)
                    int[] menu = new int[] {
                            CustomizedPopupDialog.BTN_DELETE,
                            CustomizedPopupDialog.BTN_EDIT_NAME
                    };
                    DialogFactory.newCustomizedPopupDialog(mContext, view, menu,
                            new CustomizedPopupDialog.OnPopupMenuClickListener() {

                                @Override
                                public void onPopupMenuClick(CustomizedPopupDialog dialog,
                                        int item, int menuId) {
                                    dialog.dismiss();
                                    switch (menuId) {
                                        case CustomizedPopupDialog.BTN_DELETE:
                                            // The delete dialog receives a one-element list
                                            // holding just this playlist.
                                            DialogFactory.newDeletePlaylistDialog(mContext,
                                                    Collections.singletonList(playlist))
                                                    .show();
                                            break;
                                        case CustomizedPopupDialog.BTN_EDIT_NAME:
                                            // Goes through the holder's edit-button tag, which
                                            // iniBtnEdit set to this row's position during the
                                            // same bind.
                                            handleEditPlaylistName(viewHolder);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Finds the target by the edit button's tag position. Tapping row 3 while row 1 is being
     * renamed clears row 1's flag, flags row 3, opens the keyboard and refreshes, so only row 3
     * shows the input field.
     */
    private void handleEditPlaylistName(ViewHolder viewHolder) {
        if (editablePlaylist != null) {
            editablePlaylist.setEditable(false);
        }
        editablePlaylist = mPlaylists.get((Integer)viewHolder.editBtn.getTag());
        editablePlaylist.setEditable(true);
        Utils.showSoftKeyboard(mContext, viewHolder.inputForm);
        notifyDataSetChanged();
    }

    /**
     * Ends any rename in progress and hides the keyboard. The editablePlaylist reference is kept,
     * but isEditPlaylistName returns false afterwards.
     */
    public void setPlaylistNameEditable(boolean editable) {
        if (editablePlaylist != null) {
            editablePlaylist.setEditable(false);
        }
        Utils.hideSoftKeyboard(mContext);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        WLog.i(TAG, "getCount()");

        return mPlaylists == null ? 0 : mPlaylists.size();
    }

    @Override
    public long getItemId(int position) {
        WLog.i(TAG, "getItemId()");

        return mPlaylists.get(position).getId();
    }

    @Override
    public void notifyDataSetChanged() {
        WLog.i("LIBRARY_VIEW_CONTROLLER", "notifyDataSetChanged()");

        // && binds tighter than ||, so checked items are dropped when the list is non-null and
        // empty, or whenever edit mode is off; outside edit mode the reported checked count is
        // therefore always 0.
        if (mPlaylists != null && mPlaylists.isEmpty() || !isEditable()) {
            if (mCheckedItems != null && !mCheckedItems.isEmpty()) {
                mCheckedItems.clear();
                mCheckedItems = null;
            }
        }
        // Every refresh reports the counts, including the ones triggered by setEditable, a row tap
        // or a rename.
        if (mOnEditListener != null) {
            mOnEditListener.onEdit(isEditable(), mCheckedItems == null ? 0 : mCheckedItems.size(), getCount());
        }
        super.notifyDataSetChanged();
    }

    /**
     * Reads each playlist's own checked flag rather than mCheckedItems and returns a new list,
     * which is empty when nothing is checked.
     */
    public List<Playlist> getCheckedPlaylists() {
        List<Playlist> checkedPlaylist = new ArrayList<Playlist>();
        for (Playlist playlist : mPlaylists) {
            if (playlist.isChecked()) {
                checkedPlaylist.add(playlist);
            }
        }

        WLog.i(TAG, "getCheckedPlaylists()");
        return checkedPlaylist;
    }

    /**
     * Replaces both the list and the thumbnail map with LibraryManager's current data before
     * redrawing.
     */
    public void refreshPlaylists() {
        mPlaylists = LibraryManager.instance(mContext).getPlaylists();
        mThumbnails = LibraryManager.instance(mContext).getThumbnails();
        notifyDataSetChanged();

        WLog.i(TAG, "refreshPlaylists()");
    }

    /**
     * Unlike setEditable, this always refreshes, even when the mode is unchanged. Turning edit
     * mode off also ends any rename and unchecks every playlist.
     */
    public void setEditMode(boolean isEditable) {
        mIsEditable = isEditable;
        if (editablePlaylist != null && !mIsEditable) {
            editablePlaylist.setEditable(false);
        }
        if (!mIsEditable) {
            // setPlaylistsChecked refreshes on its own, so leaving edit mode with a non-empty list
            // triggers two notifications.
            setPlaylistsChecked(false);
        }
        notifyDataSetChanged();

        WLog.i(TAG, "setEditMode()");
    }

    /**
     * Rebuilds mCheckedItems from scratch: after true it holds every playlist, after false it is
     * an empty list, not null. With no playlists nothing changes and no refresh is sent.
     */
    public void setPlaylistsChecked(boolean isChecked) {
        if (mPlaylists != null && !mPlaylists.isEmpty()) {
            if (mCheckedItems == null) {
                mCheckedItems = new ArrayList<Playlist>(0);
            }
            mCheckedItems.clear();
            for (Playlist playlist : mPlaylists) {
                playlist.setChecked(isChecked);
                if (isChecked) {
                    mCheckedItems.add(playlist);
                }
            }
            notifyDataSetChanged();
        }

        WLog.i(TAG, "setPlaylistsChecked()");
    }

    /**
     * The title is hidden during a rename, when the input field takes its place.
     */
    void initTitle(ViewHolder viewHolder, Playlist playlist) {
        viewHolder.title.setText(playlist.getTitle());
        viewHolder.title.setVisibility(playlist.isEditable() ? View.GONE : View.VISIBLE);
    }

    public final void setOnEditListener(OnEditListener onEditListener) {
        mOnEditListener = onEditListener;
    }

    /**
     * Linear search by id over the loaded playlists; returns 0 when no playlist has that id.
     */
    public int getPlaylistSongCount(int id) {
        for (Playlist playlist : mPlaylists) {
            if (playlist.getId() == id) {
                return Integer.valueOf(playlist.getSongCount());
            }
        }
        return 0;
    }

    /**
     * Caches each row's child views so a reused row is rebound without looking its views up again.
     */
    static class ViewHolder {
        View rowLayout;
        View titleLayout;
        CheckBox checkbox;
        CustomizedTextView title;
        CustomizedTextView subtitle;
        ImageView thumbnail;
        View thumbHolder;
        View arrow;
        EditText inputForm;
        Button cleanTextBtn;
        View editBtn;
        RelativeLayout editLayout;
    }
}
