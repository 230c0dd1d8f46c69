/*
 * Backs a list view of media rows, drawing each row by its view type and tracking an edit mode
 * with checkboxes, a per-row popup menu and a highlight on the track that is playing now. Rows are
 * drawn by getView, which creates or reuses a ViewHolder whose child views come from
 * RowComponents, then runs a fixed sequence of init helpers on it. A tap on the menu button first
 * reads the song's favorite flag from the library database. showPopupMenuDialog then picks buttons
 * from the connected speaker and current player, and onPopupMenuClick acts on the chosen button.
 * onNewTrackStarted and onNewTrackStartedThisPhone store songPlayingObjectId and playingIndex,
 * which updateAdapter and isPlayingNow use to mark rows as selected. Every notifyDataSetChanged
 * also reports the edit state, the checked count and the row count to the OnEditListener.
 */
package com.samsung.roomspeaker.modes.model.adapters.allshare;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.mymusic.AbstractLibraryManager;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueueList;
import com.samsung.roomspeaker.dialog.longpress.AddToPlaylistDialog;
import com.samsung.roomspeaker.dialog.longpress.CreatePlaylistDialog;
import com.samsung.roomspeaker.dialog.longpress.SelectSpeakerDialog;
import com.samsung.roomspeaker.modes.controllers.allshare.dialog.QueueFullDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.RowType;
import com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.realization.RowComponents;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicListAdapter extends BaseAdapter implements CustomizedPopupDialog.OnPopupMenuClickListener {
    /**
     * Returned by getParentId1 in place of a null parentId1, so callers never get null for the
     * first parent id.
     */
    public static final String SONGS_PARENT_ID = "songs";

    public static final String TAG = MusicListAdapter.class.getSimpleName();

    public static final int PLAY_LIST = 0;

    public static final int PLAY_FOLDER = 1;

    public static final int PLAY_MULTI_LIST = 2;

    /**
     * Value of playingIndex until a track with a parsed play index is reported.
     */
    public static final int INVALID_PLAY_INDEX = -1;

    /**
     * Backing rows, created empty in the constructor. getPlayList hands out this same list, so
     * changes made through it show up here.
     */
    protected List<MediaModel> rowModels;

    protected Context context;

    private ImageLoader imageLoader;

    /**
     * Edit mode flag. It shows the checkboxes, hides the popup menu buttons and disables or dims
     * rows that cannot be picked; change it through setEditable so checked flags get reset.
     */
    private boolean mIsEditable;

    private TabType mTabType;

    /**
     * Rows checked through the checkboxes or setItemCheckedAll. It can be null, and null and empty
     * both count as zero checked. notifyDataSetChanged drops a non-empty list when edit mode is
     * off or the adapter is empty.
     */
    protected List<MediaModel> mCheckedItems;

    private OnEditListener mOnEditListener;

    private final LayoutInflater layoutInflater;

    private boolean isShowFolderIcons = true;

    /**
     * Play index of the current track. isPlayedObjectAndCurrentMusicTheSame compares it, as a
     * string, with each row's play index.
     */
    protected int playingIndex = INVALID_PLAY_INDEX;

    /**
     * Gives the layout for each row type and finds the child views inside it.
     */
    private RowComponents mRowComponents = new RowComponents();

    /**
     * Set only through setParentIds. getParentId1 replaces null with SONGS_PARENT_ID, but
     * getParentId2 returns its field as it is.
     */
    private String parentId1;

    private String parentId2;

    private boolean isSearchMode;

    /**
     * Object id of the last reported track. While it is null, no row counts as playing on the
     * speaker path.
     */
    private String songPlayingObjectId;

    /**
     * When true, the popup menu button is hidden on every row.
     */
    private boolean isPlayerAdapter;

    /**
     * Picks the player type string for play commands and decides which current player types count
     * as matching this list.
     */
    private com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType adapterType;

    /**
     * While editing in add-songs mode, only AUDIO rows are clickable, and the artist and album
     * tabs draw songs as plain SONG rows.
     */
    private boolean isAddSongsMode;

    /**
     * Sent as the sourcename of SetQueuelist. addSongToQueue fills it from the device name when it
     * is null and the adapter type is ALL_SHARE.
     */
    private String sourceName;

    /**
     * Checks whether a row has the given object id and play index. Example: objectid "a" with
     * playindex 3 matches a row whose object id is "a" and play index is "3". An empty objectid
     * returns false without scanning, and a non-numeric play index makes parseInt throw
     * NumberFormatException.
     */
    public boolean existQueueList(int playindex, String objectid) {
        final boolean existQueueList = false;

        if (!TextUtils.isEmpty(objectid)) {
            for (MediaModel item : rowModels) {
                // Rows missing either value cannot be compared, so they are skipped before
                // parseInt runs on them.
                if (TextUtils.isEmpty(item.getObjectId()) || TextUtils.isEmpty(item.getPlayIndex())) {
                    continue;
                }

                int queuePlayIndex = Integer.parseInt(item.getPlayIndex());
                if (objectid.equals(item.getObjectId()) && playindex == queuePlayIndex) {
                    return true;
                }
            }
        }
        return existQueueList;
    }

    /**
     * Appends a row and refreshes. The refresh also reports the new row count to the edit
     * listener; with a null list it only refreshes.
     */
    public void add(MediaModel rowModel) {
        if (rowModels != null) {
            rowModels.add(rowModel);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at the given index. ArrayList throws IndexOutOfBoundsException for an index below 0
     * or above the current size.
     */
    public void add(int index, MediaModel rowModel) {
        if (rowModels != null) {
            rowModels.add(index, rowModel);
        }
        notifyDataSetChanged();
    }

    /**
     * Parses the first row's play index, not the smallest one in the list. Returns -1 for an empty
     * adapter or when that row has no index.
     */
    public int getFirstPlayIndex() {
        int firstIndex = -1;
        if (this.getCount() > 0) {
            String index = this.getItem(0).getPlayIndex();
            if (!TextUtils.isEmpty(index)) {
                firstIndex = Integer.parseInt(index);
            }
        }
        return firstIndex;
    }

    /**
     * Same as getFirstPlayIndex but reads the last row. For rows with indexes 4..9 it returns 9.
     */
    public int getLastPlayIndex() {
        int lastIndex = -1;
        if (this.getCount() > 0) {
            String index = this.getItem(this.getCount() - 1).getPlayIndex();
            if (!TextUtils.isEmpty(index)) {
                lastIndex = Integer.parseInt(index);
            }
        }
        return lastIndex;
    }

    /**
     * Builds an empty row list, the inflater and an ImageLoader that shows a default image while
     * loading and runs fadeOut when an image is set.
     */
    public MusicListAdapter(Context context) {
        super();
        this.context = context;
        this.rowModels = new ArrayList<MediaModel>();
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
        imageLoader.setOnImageLoadedListener(new ImageLoader.OnImageLoadedListener() {
            @Override
            public void onSetLoadedImage(View imageView) {
                // A freshly loaded image uses LENGTH_LONG. A default or cached image uses
                // LENGTH_SHORT.
                fadeOut(imageView, LENGTH_LONG);
            }

            @Override
            public void onSetDefaultImage(View imageView) {
                fadeOut(imageView, LENGTH_SHORT);
            }

            @Override
            public void onSetCachedImage(View imageView) {
                fadeOut(imageView, LENGTH_SHORT);
            }

            // Nothing happens when loading starts; only the three set events run fadeOut.
            @Override
            public void onStartImageLoading(View imageView) {

            }
        });
        imageLoader.setShowDefaultImage(true);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes when rows are inserted or removed before it.
        return position;
    }

    @Override
    public int getCount() {
        return this.rowModels.size();
    }

    /**
     * Returns null for a position at or past the end instead of throwing; a negative position
     * still reaches get and throws.
     */
    @Override
    public MediaModel getItem(int position) {
        return rowModels.size() <= position ? null : rowModels.get(position);
    }

    /**
     * Linear search using MediaModel.equals. Returns the first matching position, or -1 when
     * nothing matches.
     */
    public int getItemIndex(MediaModel mediaModel) {
        int index = 0;
        for (MediaModel model : this.rowModels) {
            if (mediaModel.equals(model)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * On a fresh view, inflates the layout for the row's view type, builds a ViewHolder and tags
     * the view with it; a recycled view brings its holder back from the tag. Returns null when
     * there is no row at the position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        MediaModel mediaModel = getItem(position);
        if (mediaModel != null) {
            ViewHolder viewHolder;
            // Reuse works because getItemViewType and getViewTypeCount make the list hand back
            // only views of the same row type.
            if (convertView == null) {
                rowView = createLayoutView(position);
                viewHolder = createViewHolder();
                initViewHolder(rowView, viewHolder);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                rowView = convertView;
            }
            // Every helper runs on each bind because a recycled view keeps the previous row's
            // text, listeners and visibility. handleSearchQuery must follow initTitle because it
            // overwrites the title text.
            initRowLayout(viewHolder, mediaModel, position);
            initTitle(viewHolder, mediaModel);
            initSubtitle(viewHolder, mediaModel);
            initCheckBox(viewHolder, mediaModel);
            initIcon(viewHolder, mediaModel, position);
            initDivider(viewHolder, mediaModel, position);
            initPositionInAlbum(viewHolder, mediaModel);
            handleSearchQuery(viewHolder, mediaModel);
            handleHighLighting(viewHolder, mediaModel);
            initPopupMenu(viewHolder, mediaModel, position);
            // While editing, outside add-songs mode, non-AUDIO rows are disabled. All other rows
            // are enabled again, since the view may come from a disabled row.
            if (mIsEditable && !isAddSongsMode && !mediaModel.getType().equals("AUDIO")) {
                rowView.setEnabled(false);
            } else {
                if (!rowView.isEnabled()) {
                    rowView.setEnabled(true);
                }
            }
        }
        return rowView;
    }

    /**
     * Shows the album position followed by a dot, e.g. 7 becomes "7.". This runs only for layouts
     * that have this view.
     */
    private void initPositionInAlbum(ViewHolder viewHolder, MediaModel mediaModel) {
        if (viewHolder.positionInAlbum != null) {
            viewHolder.positionInAlbum.setText(String.valueOf(mediaModel.getPositionInAlbum())
                    + ".");
            viewHolder.positionInAlbum.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows a letter divider when the row's title starts with a different first character than the
     * previous title. Example: "Banana" after "Apple" shows divider "B", while "Avocado" after
     * "Apple" hides it. The first row always shows one, and a previous row with an empty title
     * hides it. The comparison is case-sensitive.
     */
    private void initDivider(ViewHolder viewHolder, MediaModel mediaModel, int position) {

        if (this.rowModels.size() > 0) {
            MediaModel prevModel = null;
            if (position > 0) {
                prevModel = this.rowModels.get(position - 1);
            }

            // A row with an empty title leaves the divider as the reused view had it; this check
            // also keeps substring(0, 1) from throwing on an empty string.
            if (!mediaModel.getTitle().isEmpty()) {
                String mMark = mediaModel.getTitle().substring(0, 1);
                if (prevModel != null
                        && (prevModel.getTitle().isEmpty() || prevModel.getTitle().substring(0, 1)
                                .equals(mMark))) {
                    if (viewHolder.divider != null) {
                        viewHolder.divider.setVisibility(View.GONE);
                    }
                } else {
                    if (viewHolder.mark != null) {
                        viewHolder.mark.setText(mMark);
                    }
                    if (viewHolder.divider != null) {
                        viewHolder.divider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * When the row carries a search query, replaces the title with the title string highlighted by
     * Utils.highlightSearchQuery. It always uses getTitle, even for label rows where initTitle
     * showed the album or artist.
     */
    private void handleSearchQuery(ViewHolder viewHolder, MediaModel mediaModel) {
        String searchQuery = mediaModel.getSearchQuery();
        String highlightedText = mediaModel.getTitle();
        TextView textView = viewHolder.title;
        if (!TextUtils.isEmpty(searchQuery) && textView != null) {
            textView.setText(Utils.highlightSearchQuery(highlightedText,
                    searchQuery));
        }
    }

    /**
     * Label rows keep their layout's colours. Other rows use the selected colours when isSelected
     * is set by updateAdapter, and the normal browser colours when it is not.
     */
    private void handleHighLighting(ViewHolder viewHolder, MediaModel mediaModel) {
        if (!mediaModel.isLabel()) {
            if (mediaModel.isSelected()) {
                if (viewHolder.title != null) {
                    viewHolder.title
                            .setTextColor(getColorStateList(
                                    R.color.myphone_selector_color_song_title_selected));
                }
                if (viewHolder.subTitle != null) {
                    viewHolder.subTitle
                            .setTextColor(getColorStateList(
                                    R.color.myphone_selector_color_song_artist_selected));
                }
            } else {
                if (viewHolder.title != null) {
                    viewHolder.title.setTextColor(getColorStateList(
                            R.color.browser_title_text_color));
                }
                if (viewHolder.subTitle != null) {
                    viewHolder.subTitle.setTextColor(getColorStateList(
                            R.color.browser_sub_title_text_color));
                }
            }
        }
    }

    /**
     * Hides the button in edit mode or for a player adapter. It stores the row position as the
     * button's tag; the button is the view passed to the popup dialog, and onPopupMenuClick later
     * receives that position.
     */
    protected void initPopupMenu(ViewHolder viewHolder,
            final MediaModel mediaModel, int position) {
        if (viewHolder.popupMenuBtn == null || mediaModel == null) {
            return;
        }

        viewHolder.popupMenuBtn.setVisibility((mIsEditable || isPlayerAdapter) ? View.GONE
                : View.VISIBLE);
        viewHolder.popupMenuBtn.setTag(position);
        // The favorite flag is read asynchronously and the menu opens in the callback. A failed
        // lookup still opens the menu, treating the song as not favorite.
        viewHolder.popupMenuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                Song song = AbstractLibraryManager.rowModel2Song(mediaModel);
                LibraryManager.instance(context).getDatabase()
                        .isFavoriteSong(song, new DatabaseManager.Callback<Boolean>() {

                            private static final long serialVersionUID = 1L;

                            @Override
                            public void onSuccess(Boolean isFavorite) {
                                showPopupMenuDialog(view, isFavorite);
                            }

                            @Override
                            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
                                showPopupMenuDialog(view, false);
                            }
                        });
            }
        });

    }

    /*
     * Menu ids: 0 play next, 1 add to queue, 23 add to playlist,
     * 11 favorite, 5 play on a different speaker.
     */
    protected void showPopupMenuDialog(View view, boolean isFavorite) {

        // Picks the buttons. The full set of five is shown when no speaker is connected or the
        // player is THIS_PHONE, and also for a NEW_TYPE speaker with a PHONE or PLAY_LIST player
        // that is not playing. Every other case shows only add to playlist, favorite and play
        // elsewhere. Example: a NEW_TYPE speaker playing with a PHONE player gets three buttons.
        Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        int[] menu = null;
        final Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        // With no current player the type is null, so only the connected speaker decides the menu.
        final PlayerType playerType = player != null ? player.getType() : null;

        // Checking for a null speaker first keeps getVersionType from being called on null.
        if (connectSpeaker == null || playerType == PlayerType.THIS_PHONE) {
            menu = new int[] {
                    CustomizedPopupDialog.BTN_PLAY_NEXT,
                    CustomizedPopupDialog.BTN_ADD_TO_QUEUE,
                    CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST,
                    CustomizedPopupDialog.BTN_FAVORITE,
                    CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER
            };
        } else {
            SpeakerVersionType speakerType = connectSpeaker.getVersionType();

            if (speakerType == SpeakerVersionType.NEW_TYPE)
            {
                if (playerType == PlayerType.PHONE || playerType == PlayerType.PLAY_LIST) {
                    // While the speaker is playing, play next and add to queue are left out.
                    if (MultiRoomUtil.isDevicePlaying(connectSpeaker)) {
                        menu = new int[] {
                                CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST,
                                CustomizedPopupDialog.BTN_FAVORITE,
                                CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER
                        };
                    } else {
                        menu = new int[] {
                                CustomizedPopupDialog.BTN_PLAY_NEXT,
                                CustomizedPopupDialog.BTN_ADD_TO_QUEUE,
                                CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST,
                                CustomizedPopupDialog.BTN_FAVORITE,
                                CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER
                        };
                    }
                }
                else
                {
                    menu = new int[] {
                            CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST,
                            CustomizedPopupDialog.BTN_FAVORITE,
                            CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER
                    };                    
                }
            }
            else
            {
                menu = new int[] {
                        CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST,
                        CustomizedPopupDialog.BTN_FAVORITE,
                        CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER
                };
            }
        }

        // Passes this adapter as the click listener, so the chosen button comes back through
        // onPopupMenuClick along with the row position.
        if (menu != null) {
            DialogFactory.newCustomizedPopupDialog(context, view, menu, isFavorite, this);
        }

    }

    /**
     * Resolves a colour state list resource through the context's resources.
     */
    private ColorStateList getColorStateList(int colorStateId) {
        return context.getResources().getColorStateList(colorStateId);
    }

    /**
     * Handles the popup button. getItem can return null if the list has shrunk since the menu
     * opened. Queue actions go to ThisPhoneService when no speaker is connected and to
     * addSongToQueue otherwise. The dialog is dismissed after any button, while the favorite
     * database update finishes later in its callback.
     */
    @Override
    public void onPopupMenuClick(final CustomizedPopupDialog dialog, int position, int btnType) {
        final MediaModel item = getItem(position);
        Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        switch (btnType) {
            case CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER:
                showPlayOtherSpeakerDialog(item);
                break;
            case CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST:
                showAddToPlaylistDialog(item);
                break;
            case CustomizedPopupDialog.BTN_ADD_TO_QUEUE:
                // With no connected speaker, the song goes to the local playback service; if that
                // service has no instance, the action does nothing.
                if (connectSpeaker == null) {
                    if (ThisPhoneService.getInstance() != null) {
                        ThisPhoneService.getInstance().addQueueMediaModelItem(item);
                    }
                } else {
                    addSongToQueue(item, false);
                }
                break;
            case CustomizedPopupDialog.BTN_PLAY_NEXT:
                if (connectSpeaker == null) {
                    if (ThisPhoneService.getInstance() != null) {
                        ThisPhoneService.getInstance().playNextMediaModelItem(item);
                    }
                } else {
                    addSongToQueue(item, true);
                }
                break;
            case CustomizedPopupDialog.BTN_FAVORITE:
                Song song = AbstractLibraryManager.rowModel2Song(item);
                // Writes the opposite of the dialog's current flag. A true result shows the added
                // toast and a false result the removed toast; either way the dialog stores the
                // result, and a failure stores false.
                LibraryManager.instance(context).getDatabase()
                        .updateSongToFavorite(song, !dialog.isFavorite(),
                                new DatabaseManager.Callback<Boolean>() {

                                    private static final long serialVersionUID = 1L;

                                    @Override
                                    public void onSuccess(Boolean data) {
                                        if (data) {
                                            Toast.makeText(context, R.string.added_favorites,
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, R.string.removed_favorites,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        dialog.setFavorite(data);
                                    }

                                    @Override
                                    public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
                                        dialog.setFavorite(false);
                                    }
                                });
                break;
        }
        // The dialog is dismissed only if it is still showing.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }

    /**
     * Turns off the player controls and shows progress, then has SpeakerQueueList add the song, as
     * the next item or at the end. It sends the list that call returns as a single SetQueuelist
     * command to the connected speaker and ends with a toast.
     */
    private void addSongToQueue(MediaModel mediaModel, boolean playNext) {
        WLog.d("FullQueue", "Long Press and add queue() is called. : " + playNext);

        Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (player != null) {
            player.enableController(false);
            player.showProgress();
        }

        // The queue counts as full when the count reaches the maximum, e.g. 100 of 100. The dialog
        // is only a warning: the song is still added and the command still sent.
        int queueSize = SpeakerQueueList.getInstance().getQueueListCount();
        int queueMaxSize = SpeakerQueueList.getInstance().getQueueListNum();

        if (queueSize >= queueMaxSize) {
            // The preference defaults to true, so the full-queue dialog shows until that key is
            // stored as false.
            boolean bShowAgain = MultiRoomUtil.getSharedPreference()
                    .readBoolean("allshare.dialog.queuefull", true);
            if (bShowAgain) {
                QueueFullDialog dialog = new QueueFullDialog(context);
                dialog.show();
            }
        }

        String totalObjectCount = null, listCount = null, playIndex = null;

        // Fills the source name only once, and only for ALL_SHARE; a name set earlier is kept.
        if (getSourceName() == null && adapterType
                == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.ALL_SHARE) {
            setSourceName(DeviceDataHolder.getDeviceName());
        }

        // addQueue takes a list, so the single song is wrapped.
        List<MediaModel> dataList = new ArrayList<MediaModel>();
        dataList.add(mediaModel);

        List<MediaModel> set_queue_list;

        if (playNext) {
            set_queue_list = SpeakerQueueList.getInstance().addQueuetoNext(mediaModel);
        } else {
            set_queue_list = SpeakerQueueList.getInstance().addQueue(dataList);
        }

        // Adds five parameters per song. Title and artist pass through Attr.prepareCDataValue
        // before going into CDATA, while udn, object id and thumbnail are inserted as they are.
        String songListParams = "";
        for (MediaModel model : set_queue_list) {
            String udn = model.getUuid();
            String explicitObjectId = model.getObjectId();
            String songTitle = Attr.prepareCDataValue(model.getTitle());
            String thumbnail = model.getThumbnail();
            String artist = Attr.prepareCDataValue(model.getArtist());
            songListParams += String.format(
                    "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"objectid\" val=\"%s\"/><p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p><p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p><p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
                    udn, explicitObjectId, songTitle, thumbnail, artist);
        }

        // Both counts equal the size of the returned list because the whole list goes in one
        // command starting at index 0. Three songs give totalobjectcount 3 and listcount 3.
        totalObjectCount = String.valueOf(set_queue_list.size());
        listCount = String.valueOf(set_queue_list.size());
        // playindex is the selected index that SpeakerQueueList holds after the add.
        playIndex = String.valueOf(SpeakerQueueList.getInstance().getSelectedIndex());
        String strFullCommand = String.format(
                "UIC?cmd=<name>SetQueuelist</name><p type=\"str\" name=\"playertype\" val=\"myphone\"/><p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/><p type=\"dec\" name=\"playindex\" val=\"%s\"/>",
                getSourceName(), totalObjectCount,
                listCount, playIndex);
        strFullCommand += songListParams;
        CommandUtil.sendCommandToConnectedSpeaker(strFullCommand);

        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.menu_tree_missing_164),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Wraps the song in a one-item list. Picking an existing playlist appends it through
     * LibraryManager using that playlist's id and current song count; choosing create opens the
     * name dialog.
     */
    private void showAddToPlaylistDialog(MediaModel mediaModel) {
        final List<MediaModel> rowModelList = new ArrayList<MediaModel>();
        rowModelList.add(mediaModel);

        final AddToPlaylistDialog addToPlaylistDialog = new AddToPlaylistDialog(context);
        addToPlaylistDialog.setPlaylistEventListener(new AddToPlaylistDialog.PlaylistEventListener() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                LibraryManager.instance(context).addCheckedSongsToPlaylist(
                        rowModelList, playlist.getId(), Integer.valueOf(playlist.getSongCount()));
            }

            @Override
            public void onCreatePlaylist() {
                showCreatePlaylistDialog(rowModelList, addToPlaylistDialog);
            }
        });
        addToPlaylistDialog.show();
    }

    /**
     * Saves a new playlist holding the song under the entered name. Cancelling reopens the
     * add-to-playlist dialog so the user can pick again.
     */
    private void showCreatePlaylistDialog(final List<MediaModel> rowModelList,
            final AddToPlaylistDialog addToPlaylistDialog) {
        CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog(context,
                new CreatePlaylistDialog.CreatePlaylistListener() {
                    @Override
                    public void onCreatePlaylist(String newPlaylistName) {
                        LibraryManager.instance(context).savePlaylistAndMediaModels(
                                newPlaylistName, rowModelList);
                    }
                });
        createPlaylistDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                addToPlaylistDialog.show();
            }
        });
        createPlaylistDialog.show();
    }

    /**
     * Send "PAUSE" play control command.
     */
    private void pauseSong() {
        // Does nothing when no speaker is connected or it has no IP or no now-playing info.
        // Otherwise it sends SetPlaybackControl with the PAUSE code straight to that IP.
        Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectSpeaker == null) {
            return;
        }
        String speakerIp = connectSpeaker.getIp();
        NowPlaying nowPlaying = connectSpeaker.getNowPlaying();
        if (!TextUtils.isEmpty(speakerIp) && nowPlaying != null) {// only if
            // previous
            // player
            // valid
            String pauseCmd = String
                    .format("UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name>"
                            + "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                            PlayStatus.PAUSE.getCode());
            CommandUtil.sendCommandToSpeaker(speakerIp, pauseCmd);
            // The local status becomes PAUSE right away, without waiting for the speaker to
            // confirm.
            nowPlaying.setPlayStatus(PlayStatus.PAUSE);
        }
    }

    /**
     * The phone choice clears the connected speaker and gives this one song to ThisPhoneService.
     * The speaker choice builds a play command, pauses the previously connected speaker, attaches
     * a NowPlaying to the target and makes it the connected speaker.
     */
    private void showPlayOtherSpeakerDialog(final MediaModel mediaModel) {
        // Rows with a non-empty local file path turn off the this-phone option in the dialog.
        boolean disableThisPhone = mediaModel.getLocalFilePath() != null
                && mediaModel.getLocalFilePath().length() > 0;

        final SelectSpeakerDialog selectSpeakerDialog = new SelectSpeakerDialog(context,
                disableThisPhone, new SelectSpeakerDialog.SpeakerSelectionListener() {
                    @Override
                    public void onThisPhoneSpeakerSelected() {
                        ThisPhoneService thisPhoneService = ThisPhoneService.getInstance();
                        if (thisPhoneService == null) {
                            return;
                        }
                        // The speaker is cleared before playback starts, so isPlayingNow and the
                        // queue actions take the local phone path afterwards.
                        SpeakerList.getInstance().setConnectedSpeaker(null);
                        thisPhoneService.playOnDifferentSpeaker(0,
                                Collections.singletonList(mediaModel), 0);
                    }

                    @Override
                    public void onSpeakerSelected(Speaker speaker) {
                        // PHONE when the row's uuid equals this device's DMS udn, otherwise
                        // ALL_SHARE. This only decides whether NowPlaying is reused; the command
                        // itself uses the adapter-based getPlayerType string.
                        boolean isMyPhone = mediaModel.getUuid().equals(
                                MultiRoomUtil.getDmsApiWrapper().getUdn());
                        PlayerType playerType = isMyPhone ? PlayerType.PHONE
                                : PlayerType.ALL_SHARE;

                        String commandString = LibraryManager.buildCommandToPlaySongList(speaker,
                                Collections.singletonList(mediaModel), getPlayerType(), null,
                                "0", 0);

                        // Runs before setConnectedSpeaker below, so it pauses the speaker that was
                        // connected before the switch.
                        pauseSong();
                        try {
                            boolean isReuse = false;
                            NowPlaying now;
                            Speaker connectedSpeaker = SpeakerList.getInstance()
                                    .getConnectedSpeaker();
                            if (connectedSpeaker != null) {
                                NowPlaying curNow = connectedSpeaker.getNowPlaying();
                                // The existing now-playing info is reused only when its player
                                // type matches the one chosen above.
                                isReuse = (curNow != null && curNow.getPlayerType() == playerType);
                            }

                            // Reusing clones the current info and swaps only the play command.
                            // Otherwise a new NowPlaying is built with PLAY status and an empty
                            // UicSongItem.
                            if (isReuse) {
                                NowPlaying curNow = connectedSpeaker.getNowPlaying();
                                now = curNow.clone();
                                now.setPlayOtherCommand(commandString);
                            } else {
                                now = new NowPlaying();
                                UicSongItem item = new UicSongItem();

                                now.setPlayerType(playerType);
                                now.setPlayOtherCommand(commandString);
                                now.setPlayStatus(PlayStatus.PLAY);
                                now.setCurrentPlayingInfo(item);
                            }

                            // The target gets its NowPlaying before it becomes the connected
                            // speaker. If the clone throws CloneNotSupportedException, the stack
                            // trace is printed and both steps are skipped.
                            speaker.setNowPlaying(now);
                            SpeakerList.getInstance().setConnectedSpeaker(speaker);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                });

        selectSpeakerDialog.show();
    }

    protected OnEditListener getOnEditListener() {
        return mOnEditListener;
    }

    public final void setOnEditListener(OnEditListener pOnEditListener) {
        this.mOnEditListener = pOnEditListener;
    }

    // Media preference checked edit mode detect
    public final boolean isEditable() {
        return mIsEditable;
    }

    /**
     * Acts only on a real change. Every row's checked flag is cleared both when entering and when
     * leaving edit mode; mCheckedItems itself is dropped by notifyDataSetChanged only when edit
     * mode is off.
     */
    public final void setEditable(boolean isDeleteable) {
        if (mIsEditable != isDeleteable) {
            mIsEditable = isDeleteable;
            if (rowModels != null && !rowModels.isEmpty()) {
                for (MediaModel model : rowModels) {
                    model.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds mCheckedItems from nothing: it holds every row when isChecked is true and is empty
     * otherwise. An empty adapter changes nothing and does not notify.
     */
    public void setItemCheckedAll(boolean isChecked) {
        if (rowModels != null && !rowModels.isEmpty()) {
            if (mCheckedItems == null) {
                mCheckedItems = new ArrayList<MediaModel>();
            }

            mCheckedItems.clear();

            for (MediaModel model : rowModels) {
                model.setChecked(isChecked);

                if (isChecked) {
                    mCheckedItems.add(model);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Every add, refresh and checkbox click ends here. After the base notify, it drops the checked
     * list when nothing is editable or listed, then reports. Example: 10 rows with 3 checked in
     * edit mode gives onEdit(true, 3, 10).
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Only a non-empty list is dropped; an empty list left by setItemCheckedAll(false) stays
        // and counts as zero.
        if ((rowModels.isEmpty() || !mIsEditable) && mCheckedItems != null
                && !mCheckedItems.isEmpty()) {
            mCheckedItems.clear();
            mCheckedItems = null;
        }

        if (getOnEditListener() != null) {
            getOnEditListener().onEdit(mIsEditable,
                    (mCheckedItems == null) ? 0 : mCheckedItems.size(),
                    getCount());

        }
    }

    /**
     * Optionally empties rows and image views, then notifies so the list and the edit listener see
     * the new count.
     */
    public void refreshAdapter(boolean bClearAdapter) {

        if (bClearAdapter) {
            clear();
        }

        notifyDataSetChanged();
    }

    public void setTabType(TabType tabType) {
        this.mTabType = tabType;
    }

    /**
     * AUDIO or empty-type rows in the artist or album tabs, outside add-songs mode, become
     * ARTISTS_SONGS_1 for labels and ARTISTS_SONGS_2 for the rest; elsewhere they become SONG.
     * Other rows map by tab (ARTISTS, GENRES, ALBUMS, or SONG for RECENTLY_ADDED), then SUBMENU
     * becomes SUB_MENU and anything else becomes FOLDER. Example: a folder row in the GENRES tab
     * gives GENRES.
     */
    @Override
    public int getItemViewType(int position) {
        int modelType = -1;
        List<MediaModel> rowModels = this.rowModels;
        try {
            if (rowModels != null) {
                MediaModel model = getItem(position);
                if (model == null) {
                    Log.d("DEBUG", "getItemViewType, getItem: null, index: " + position);
                } else {
                    if (model.getType().equals("AUDIO") || model.getType().equals("")) {
                        if (!isAddSongsMode && (mTabType == TabType.ARTISTS || mTabType == TabType.ALBUMS)) {
                            if (model.isLabel()) {
                                return RowType.ARTISTS_SONGS_1.getType();
                            }
                            return RowType.ARTISTS_SONGS_2.getType();
                        }
                        return RowType.SONG.getType();
                    }
                    else {
                        if (mTabType == TabType.ARTISTS) {
                            return RowType.ARTIST.getType();
                        } else if (mTabType == TabType.GENRES) {
                            return RowType.GENRES.getType();
                        } else if (mTabType == TabType.ALBUMS) {
                            return RowType.ALBUMS.getType();
                        } else if (mTabType == TabType.RECENTLY_ADDED) {
                            return RowType.SONG.getType();
                        } else if ("SUBMENU".equals(model.getType())) {
                            return RowType.SUB_MENU.getType();
                        }
                    }

                    return RowType.FOLDER.getType();
                }
            }
        }
        catch (IndexOutOfBoundsException iobe) {
        }

        // -1 is returned when there is no row at the position or an IndexOutOfBoundsException was
        // caught.
        return modelType;

    }

    @Override
    public int getViewTypeCount() {
        // One view type per RowType constant, so recycled views always come back with a matching
        // layout.
        return RowType.values().length;
    }

    protected View createLayoutView(int position) {
        // The layout is chosen from the view type, which getView then relies on when it reuses
        // views.
        return mRowComponents.getLayoutView(layoutInflater, getItemViewType(position));
    }

    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    /**
     * Finds each child view once per inflated row. Any of them can be null when the layout lacks
     * it, and each init helper checks for that.
     */
    private void initViewHolder(View rowView, ViewHolder viewHolder) {
        viewHolder.title = mRowComponents.getTitle(rowView);
        viewHolder.subTitle = mRowComponents.getSubTitleTitle(rowView);
        viewHolder.checkBox = mRowComponents.getCheckBox(rowView);
        viewHolder.icon = mRowComponents.getIcon(rowView);
        viewHolder.folderIcon = mRowComponents.getFolderIcon(rowView);
        viewHolder.divider = mRowComponents.getDivider(rowView);
        viewHolder.mark = mRowComponents.getMark(rowView);
        viewHolder.positionInAlbum = mRowComponents.getPositionInAlbum(rowView);
        viewHolder.popupMenuBtn = mRowComponents.getPopupMenuBtn(rowView);
        viewHolder.rowLayout = mRowComponents.getRowLayout(rowView);
    }

    /* toggles row click handling and dimming for edit mode */
    protected void initRowLayout(ViewHolder viewHolder, final MediaModel mediaModel, int position) {
        // While editing outside add-songs mode, AUDIO rows become clickable and the others are
        // dimmed to 0.3. In add-songs mode, AUDIO rows become clickable and other rows are left as
        // the reused view had them. Outside edit mode, rows are set not clickable at full opacity.
        if (viewHolder.rowLayout != null) {
            if (mIsEditable) {
                if (isAddSongsMode || mediaModel.getType().equals("AUDIO")) {
                    if ((isAddSongsMode && mediaModel.getType().equals("AUDIO")) || !isAddSongsMode) {
                        viewHolder.rowLayout.setClickable(true);
                        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Tapping the row clicks its checkbox, which runs the checkbox
                                // listener from initCheckBox before this refresh.
                                CheckBox checkbox = (CheckBox) view
                                        .findViewById(R.id.media_row_checkbox);
                                if (checkbox != null) {
                                    checkbox.performClick();
                                    notifyDataSetChanged();
                                }

                            }
                        });
                    }

                } else {
                    // A 0.3 alpha dims rows that cannot be picked in this mode; their click
                    // listener is removed as well.
                    DisplayUtil.setViewAlpha(viewHolder.rowLayout, 0.3f);
                    viewHolder.rowLayout.setClickable(false);
                    viewHolder.rowLayout.setOnClickListener(null);
                }

            } else {
                viewHolder.rowLayout.setClickable(false);
                DisplayUtil.setViewAlpha(viewHolder.rowLayout, 1.0f);
            }

        }

    }

    /**
     * Label rows show the album in the artist and album tabs and the artist everywhere else. Other
     * rows show the title.
     */
    protected void initTitle(ViewHolder viewHolder, MediaModel mediaModel) {
        if (viewHolder.title != null && mediaModel != null) {
            if (mediaModel.isLabel()) {
                if (mTabType == TabType.ARTISTS || mTabType == TabType.ALBUMS){
                    viewHolder.title.setText(mediaModel.getAlbum());
                }
                else {
                    viewHolder.title.setText(mediaModel.getArtist());
                }
            } else {
                viewHolder.title.setText(mediaModel.getTitle());
            }

        }
    }

    /**
     * The subtitle is always the artist, whatever the row type.
     */
    protected void initSubtitle(ViewHolder viewHolder, MediaModel mediaModel) {
        if (viewHolder.subTitle != null && mediaModel != null) {
            viewHolder.subTitle.setText(mediaModel.getArtist());
        }
    }

    /**
     * Shows the box only in edit mode and mirrors the row's checked flag. On click it copies the
     * new state to the row, adds the row once (contains prevents duplicates) or removes it,
     * setting the list to null when it empties, then notifies so the listener gets the new count.
     */
    protected void initCheckBox(ViewHolder viewHolder, final MediaModel mediaModel) {
        if (viewHolder.checkBox != null) {
            viewHolder.checkBox.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
            // The row itself is stored on the checkbox as its tag.
            viewHolder.checkBox.setTag(mediaModel);
            viewHolder.checkBox.setChecked(mediaModel.isChecked());
           
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    boolean checked = checkBox.isChecked();
                    mediaModel.setChecked(checked);

                    if (checked) {
                        if (mCheckedItems == null) {
                            mCheckedItems = new ArrayList<MediaModel>(0);
                        }
                        if (!mCheckedItems.contains(mediaModel)) {
                            mCheckedItems.add(mediaModel);
                        }
                    } else {
                        if (mCheckedItems != null && !mCheckedItems.isEmpty()) {
                            mCheckedItems.remove(mediaModel);
                            if (mCheckedItems.isEmpty()) {
                                mCheckedItems = null;
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * SONG, ARTISTS_SONGS_1 and ALBUMS rows with a positive media id get the local thumbnail for
     * that id; without one they get the remote thumbnail URL from Utils.prepareThumbnail. The id
     * or URL becomes the icon's tag. FOLDER rows hide the icon and show the folder icon when
     * isShowFolderIcons is set. Other rows show the icon by that flag and hide the folder icon.
     */
    protected void initIcon(ViewHolder viewHolder, MediaModel mediaModel, int position) {
        if (viewHolder.icon != null) {
            int modelType = getItemViewType(position);
            if (modelType == RowType.SONG.getType()
                    || modelType == RowType.ARTISTS_SONGS_1.getType()
                    || modelType == RowType.ALBUMS.getType()) {
                if (mediaModel.getMediaId() > 0) {

                    long id = mediaModel.getMediaId();
                    viewHolder.icon.setTag(String.valueOf(id));
                    viewHolder.icon.setLocalThumbnail(id,
                            mediaModel.getAlbumArtLocalPath(), true);
                } else {

                    String url = Utils.prepareThumbnail(mediaModel.getThumbnail());
                    viewHolder.icon.setTag(url);
                    viewHolder.icon.setThumbnail(url, true);
                }

            } else if (modelType == RowType.FOLDER.getType()) {
                viewHolder.icon.setVisibility(View.GONE);
                if (viewHolder.folderIcon != null) {
                    viewHolder.folderIcon
                            .setVisibility(isShowFolderIcons ? View.VISIBLE : View.GONE);
                }

            } else {
                viewHolder.icon.setVisibility(isShowFolderIcons ? View.VISIBLE : View.GONE);

                if (viewHolder.folderIcon != null) {
                    viewHolder.folderIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Releases the loader's views and empties the rows without notifying; refreshAdapter notifies
     * after calling this.
     */
    public void clear() {
        if (imageLoader != null) {
            imageLoader.clearViews();
        }
        if (rowModels != null) {
            rowModels.clear();
        }
    }

    public void setShowFolderIcons(boolean isShowFolderIcons) {
        this.isShowFolderIcons = isShowFolderIcons;
    }

    /**
     * Builds a new list from the rows' own checked flags rather than from mCheckedItems, so it
     * works even while that field is null.
     */
    public List<MediaModel> getCheckedItems() {
        List<MediaModel> checkedModels = new ArrayList<MediaModel>();

        for (int i = 0; i < getCount(); i++) {
            MediaModel model = getItem(i);

            if (model != null && model.isChecked()) {
                checkedModels.add(model);
            }
        }

        return checkedModels;
    }

    public List<MediaModel> getAllRowModels() {
        // Returns a copy, so changing it leaves the adapter's rows alone.
        return new ArrayList<MediaModel>(rowModels);
    }

    public String getParentId1() {
        return parentId1 == null ? SONGS_PARENT_ID : parentId1;
    }

    public String getParentId2() {
        return parentId2;
    }

    public void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
    }

    public boolean isSearchMode() {
        return isSearchMode;
    }

    public void setParentIds(String parentId1, String parentId2) {
        this.parentId1 = parentId1;
        this.parentId2 = parentId2;
    }

    /**
     * Marks rows selected by isPlayingNow, but only the first match is set. Later rows that also
     * match keep whatever selected flag they had, while non-matching rows are cleared. Example:
     * with A, B, C where A and C match, A becomes selected, B cleared and C unchanged.
     */
    public void updateAdapter() {
        Boolean playState = false;
        for (int i = 0; i < this.getCount(); i++) {
            MediaModel rowModel = getItem(i);
            if (!playState || !isPlayingNow(rowModel)) {
                rowModel.setSelected(isPlayingNow(rowModel));
            }

            if (!playState && isPlayingNow(rowModel)) {
                playState = isPlayingNow(rowModel);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * chcek current song in adpater compare with current playing song
     * 
     * @param rowModel current song
     * @return true if current song in adpater same as current playing song.
     */
    public boolean isPlayingNow(MediaModel rowModel) {
        // When ThisPhoneService has an instance and no speaker is connected, the service decides.
        // Otherwise the player type must match the adapter type and the row must match the playing
        // object.
        boolean isPlaying;
        if (ThisPhoneService.getInstance() != null
                && SpeakerList.getInstance().getConnectedSpeaker() == null) {
            isPlaying = ThisPhoneService.getInstance().isPlaying(rowModel);
        } else {
            isPlaying = isAdapterTypeSameToPlayerType() && isPlayedObjectAndCurrentMusicTheSame(rowModel);
        }
        return isPlaying;
    }

    /**
     * True for a PLAY_LIST player with a PLAY_LIST adapter, a PHONE player with a MY_PHONE
     * adapter, or any other player type whatever the adapter. False with no player; e.g. a PHONE
     * player with an ALL_SHARE adapter gives false.
     */
    private boolean isAdapterTypeSameToPlayerType() {
        boolean isPlayerTypeSame = false;
        Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (player != null) {
            boolean isPlayListTypeSame = player.getType() == PlayerType.PLAY_LIST &&
                    (getAdapterType() == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.PLAY_LIST);
            
            boolean isFavoriteTypeSame = player.getType() == PlayerType.PHONE &&
                    (getAdapterType() == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.MY_PHONE);
            
            boolean isAllShareTypeSame = player.getType() != PlayerType.PHONE &&
                    player.getType() != PlayerType.PLAY_LIST;
            
            isPlayerTypeSame = isPlayListTypeSame || isFavoriteTypeSame || isAllShareTypeSame;
        }
        return isPlayerTypeSame;
    }
    
    /**
     * Check if different rowmodel. Compare with connected player
     * 
     * @param rowModel
     */
    protected boolean isPlayedObjectAndCurrentMusicTheSame(MediaModel rowModel) {
        // For a PLAY_LIST player, or a PLAY_LIST or FAVORITE adapter, both object id and play
        // index must match, so a song repeated in the list is marked only at its playing index.
        // Other cases match on object id alone. Example: playing "x" at 2 does not match a row "x"
        // with index "5".
        boolean isPlayingNow = true;
        Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (player == null) {
            isPlayingNow = false;
        } else {
            if (player.getType() == PlayerType.PLAY_LIST
                    || getAdapterType() == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.PLAY_LIST
                    || getAdapterType() == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.FAVORITE) {
                if (getSongPlayingObjectId() == null
                        || !getSongPlayingObjectId().equals(rowModel.getObjectId())
                        || !String.valueOf(playingIndex).equals(rowModel.getPlayIndex())) {
                    isPlayingNow = false;
                }
            } else {
                if (getSongPlayingObjectId() == null
                        || !getSongPlayingObjectId().equals(rowModel.getObjectId())) {
                    isPlayingNow = false;
                }
            }
        }
        return isPlayingNow;
    }

    public String getPlayerType() {
        // MY_PHONE maps to "myphone", ALL_SHARE to "allshare", and PLAY_LIST or FAVORITE to
        // "library". Any other value, including null, maps to an empty string. The result is
        // passed as the player type when building play commands.
        return
                (adapterType == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.MY_PHONE) ? "myphone"
                        : ((adapterType == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.ALL_SHARE) ? "allshare"
                                : ((adapterType == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.PLAY_LIST || adapterType == com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.FAVORITE) ? "library"
                                        : ""));
    }

    public void setAdapterType(com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType adapterType) {
        this.adapterType = adapterType;
    }

    public void setAdapterType(String type) {
        // Case-insensitive reverse of getPlayerType. "library" always becomes PLAY_LIST, never
        // FAVORITE. An empty or unknown string leaves the current type unchanged.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (type.equalsIgnoreCase("myphone")) {
            this.adapterType = com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.MY_PHONE;
        } else if (type.equalsIgnoreCase("allshare")) {
            this.adapterType = com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.ALL_SHARE;
        } else if (type.equalsIgnoreCase("library")) {
            this.adapterType = com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType.PLAY_LIST;
        }
    }

    public com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType getAdapterType() {
        return adapterType;
    }

    public void setPlayerAdapter(boolean isPlayerAdapter) {
        this.isPlayerAdapter = isPlayerAdapter;
    }

    public boolean isPlayerAdapter() {
        return isPlayerAdapter;
    }

    public void onNewTrackStarted(SongItem newTrack) {
        // Stores the new track's object id and play index, then recomputes the selected rows. A
        // null track is ignored.
        if (newTrack != null) {
            songPlayingObjectId = newTrack.objectId();
            playingIndex = newTrack.playIndex();
            updateAdapter();
        }
    }

    public void onNewTrackStartedThisPhone(MediaModel item) {
        // The play index changes only when the item has a non-empty one; otherwise the previous
        // index stays. A non-numeric index makes parseInt throw.
        if (item != null) {
            songPlayingObjectId = item.getObjectId();
            if (item.getPlayIndex() != null && !item.getPlayIndex().equals("")) {
                playingIndex = Integer.parseInt(item.getPlayIndex());
            }

            updateAdapter();
        }
    }

    public void onPlayerCleared() {
        // Only redraws; the selected flags from the last updateAdapter stay as they were.
        notifyDataSetChanged();
    }

    public String getSongPlayingObjectId() {
        return songPlayingObjectId;
    }

    public void setAddSongsMode(boolean isAddSongsMode) {
        this.isAddSongsMode = isAddSongsMode;
    }

    /**
     * @return the rowModels
     */
    public List<MediaModel> getPlayList() {
        // Returns the live backing list, unlike getAllRowModels; changes made through it need
        // notifyDataSetChanged to appear.
        return this.rowModels;
    }

    /**
     * @return the sourceName
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * @param sourceName the sourceName to set
     */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Caches one row's child views so getView does not look them up again on reuse. A field stays
     * null when that row's layout lacks the view.
     */
    public static class ViewHolder {
        TextView title;

        TextView subTitle;

        CheckBox checkBox;

        public SpeakerListThumbnailView icon;

        View folderIcon;

        FrameLayout divider;

        TextView mark;

        TextView positionInAlbum;

        View clickHolder;

        public View popupMenuBtn;

        View rowLayout;

    }

}
