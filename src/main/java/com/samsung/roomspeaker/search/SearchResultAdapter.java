/*
 * Turns the shared search results held by SearchResultData into list rows for one search tab,
 * sorting each list position into an item row, a section header or a "more" row by translating it
 * against the current tab type and category. getView reuses or inflates one of three holder types,
 * fills it according to the tab type and highlights the search keyword in top-level titles. The
 * menu button on each item opens a popup whose entries depend on the item's source group, the
 * current player and the speaker queue. onPopupMenuClick routes the chosen entry to queueing,
 * playlists, favourites or playback on another speaker. Callers change depth, tab or category
 * through setAdapterState, which makes the list rebuild itself.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.mymusic.AbstractLibraryManager;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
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
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.search.SearchCategory.CategoryGroup;
import com.samsung.roomspeaker.search.SearchResultData.Position;
import com.samsung.roomspeaker.search.SearchResultData.Section;
import com.samsung.roomspeaker.search.SearchTabHostManager.SearchTabType;
import com.samsung.roomspeaker.search.UniversalSearchManager.SearchListMatcher;
import com.samsung.roomspeaker.search.UniversalSearchResult.BackClickListener;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the popup menu listener, so every popup opened from a row reports its chosen
 * button back to onPopupMenuClick.
 */
public class SearchResultAdapter extends BaseAdapter implements CustomizedPopupDialog.OnPopupMenuClickListener {
  
  /**
   * getItemViewType returns only 0, 1 or 2, which stays below the count of 3 from
   * getViewTypeCount, as ListView requires.
   */
  final public static int TYPE_ITEM=0,TYPE_SEPARATOR=1,TYPE_MORE=2,TYPE_ITEM_NO_RESULT=3;
  /**
   * Picks which SearchItem field becomes a row title, how rows are laid out and which keyword
   * highlighting applies; it is replaced through setAdapterState.
   */
  private SearchTabType mTapType;
  private LayoutInflater mInflater;
  private Context mContext;
  private SearchCategory mCurentCateogry;
  private BackClickListener mBackListener;
  private ImageLoader mImageLoader;
  
  /**
   * Set once in the constructor to whether no speaker was connected then, so it does not follow
   * later connection changes.
   */
  private boolean mIsThisPhone = false;

  /**
   * Stays 0 until setAdapterState is called; section headers are clickable and show their back
   * button only when this is above 1.
   */
  private int mDepth;
  
  public SearchResultAdapter(Context context, SearchTabType tapType, SearchCategory cateogry,BackClickListener backListener){
    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mContext = context;      
    mTapType = tapType;
    mCurentCateogry = cateogry;
    mBackListener = backListener;
    // The loader shows a default image while loading and is used here only for device section
    // thumbnails.
    mImageLoader = new ImageLoader(context);
    mImageLoader.setShowDefaultImage(true);
    mIsThisPhone = (SpeakerList.getInstance().getConnectedSpeaker() == null);
  }
  
  /**
   * notifyDataSetChanged makes the ListView call getCount, getItemViewType and getView again, so
   * the new tab and category take effect at once.
   */
  public void setAdapterState(int depth, SearchCategory category, SearchTabType type) {
    mDepth = depth;
    mTapType = type;
    mCurentCateogry = category;
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    // translatePosition maps the flat list position into the sectioned data; a value of -1 or -2
    // in mPosition picks a non-item row.
    Position pos = SearchResultData.getInstance().translatePosition(mTapType, mCurentCateogry, position);
    // -1 marks a section header, -2 a "more" row
    return pos.mPosition == -1 ? TYPE_SEPARATOR : pos.mPosition == -2 ? TYPE_MORE : TYPE_ITEM;
  }

  @Override
  public int getViewTypeCount() {
    return 3;
  }
  
  @Override
  public int getCount() {
    // This total includes header and "more" rows, because every list position, not only items,
    // goes through translatePosition.
    return SearchResultData.getInstance().getItemTotalCount(mTapType, mCurentCateogry);
  }

  @Override
  public SearchItem getItem(int position) {
    return SearchResultData.getInstance().getItemAtPosition(mTapType, mCurentCateogry, position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so ids are not stable when the data changes.
    return position;
  }

  public Section getHeaderItem() {
    return SearchResultData.getInstance().getHeaderItem(mTapType, mCurentCateogry);
  }
  
  /**
   * Works out clickability by row type. For example, in ARTISTS_1DEPTH an album-type entry returns
   * false, so only its songs can be tapped. The "more" row falls to BaseAdapter's default, which
   * returns true.
   */
  @Override
  public boolean isEnabled(int position) {
    int rowType = getItemViewType(position);
    boolean istrue = false;
    switch (rowType) {
      case TYPE_SEPARATOR:
        istrue = (mDepth > 1);
        break;
      case TYPE_ITEM:
        SearchItem item = getItem(position);
        if (mTapType == SearchTabType.ARTISTS_1DEPTH || mTapType == SearchTabType.ARTISTS_2DEPTH) {
          if (!item.isNoResult()) {
            // In the artist drill-down tabs, no-result rows and album-type entries stay disabled
            // and every other entry is enabled.
            istrue = !item.getCategory().equalArtistItemType(SearchCategory.ArtistItem.TYPE_ALBUM);
          }
        } else {
          istrue = item.isNoResult() ? false : true;
        }
        break;
      default:
        istrue = super.isEnabled(position);
        break;
    }
    
    return istrue;
  }
  
  @SuppressLint("InflateParams")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) { 
    final int rowType = getItemViewType(position);
    final Holder holder;
    final SearchItem item = getItem(position);
    // A recycled view is kept only if its tag holds the holder class for this row type; otherwise
    // it is dropped and a fresh layout is inflated below.
    if(convertView != null) {
      switch (rowType) {
      case TYPE_ITEM:
        if (!(convertView.getTag() instanceof ViewHolder)) {
          convertView = null;
        }
        break;
      case TYPE_SEPARATOR:
        if (!(convertView.getTag() instanceof SectionViewHolder)) {
          convertView = null;
        }
        break;
      case TYPE_MORE:
        if (!(convertView.getTag() instanceof MoreViewHolder)) {
          convertView = null;
        }
        break;
      default:
          break;
      }
    }
    
    if (convertView == null) {
      switch (rowType) {
        case TYPE_ITEM:            
          // Inflating with a null parent skips the parent's layout params, which is why
          // InflateParams is suppressed on this method.
          convertView = mInflater.inflate(R.layout.listview_search_row ,null);
          holder = new ViewHolder(convertView);
          break;
      case TYPE_SEPARATOR:            
        convertView = mInflater.inflate(R.layout.listview_search_category_row ,null);
        holder = new SectionViewHolder(convertView);
        break;
      case TYPE_MORE:            
        convertView = mInflater.inflate(R.layout.listview_search_more_row ,null);
        holder = new MoreViewHolder(convertView);
        break;
      default:
        // getItemViewType returns only the three handled types, so this branch is never taken.
        holder = null;
        break;
      }
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    
    switch (rowType) {
      case TYPE_ITEM:
        ViewHolder viewHolder = (ViewHolder) holder;
        // The background is reset on every bind because ARTISTS_1DEPTH album rows switch it to
        // another colour, and a recycled view would keep that colour.
        viewHolder.viewLayout.setBackgroundResource(R.color.color_black);
        
        // A no-result row only shows the fixed "no result" text; the tab-specific binding and the
        // popup wiring are skipped for it.
        if(!isNoResultItem(viewHolder, item)){
          viewHolder.getTitle().setText(getTitle(item));
          viewHolder.arrowIamge.setVisibility(View.GONE); 
          boolean isAlbum = false;
          // isAlbum can be true only for content-provider items that carry a browser key;
          // ARTISTS_1DEPTH uses it to pick a browse row over a playback row.
          if (item.getCategory().getGroupType() == CategoryGroup.CP && item.getCategory().getBrowserKey() != null) {            
            isAlbum = item.getCategory().getBrowserKey().isAlbum();
          }
      
          switch (mTapType) {
            case SONG:
            case STATIONS:
              viewHolder.mSubTitle.setVisibility(View.VISIBLE);
              viewHolder.mSubTitle.setText(item.getArtist());
              viewHolder.icon.setVisibility(View.VISIBLE);
              viewHolder.icon.setTag(Utils.prepareThumbnail(item.getThumbnail()));
              viewHolder.icon.setThumbnail(Utils.prepareThumbnail(item.getThumbnail()), true);
              // Content-provider song and station rows get no menu button, so initOtherView
              // attaches no popup to them.
              if (item.getCategory().getGroupType() != CategoryGroup.CP) {
                viewHolder.popupMenuBtn.setVisibility(View.VISIBLE);
              } else {
                viewHolder.popupMenuBtn.setVisibility(View.GONE);
              }
              break;
            case ALBUMS:
              browsingAvailableItem(viewHolder, item);
              break;
            case ALBUMS_SONG:
              playbackAvailableItem(viewHolder, item);
              break;
            case ARTISTS:
              if(item.isArtistPlayback()){
                playbackAvailableItem(viewHolder, item);
                viewHolder.icon.setVisibility(View.VISIBLE);
                // playbackAvailableItem hides the icon, so artist playback rows turn it back on,
                // with icon_default_01 as the fallback image.
                viewHolder.icon.setThumbnail(Utils.prepareThumbnail(item.getThumbnail()),R.drawable.icon_default_01);
              } else {
                browsingAvailableItem(viewHolder, item);
              }
              break;
            case ARTISTS_1DEPTH:
              if (isAlbum) {
                browsingAvailableItem(viewHolder, item);
              } else {
                playbackAvailableItem(viewHolder, item);
                // Album-type entries become a sub-header: album title, thumbnail, no menu and a
                // different background. This matches isEnabled returning false for them.
                if(item.getCategory().equalArtistItemType(SearchCategory.ArtistItem.TYPE_ALBUM)){
                  holder.getTitle().setText(item.getAlbum());
                  viewHolder.icon.setVisibility(View.VISIBLE);
                  viewHolder.icon.setThumbnail(Utils.prepareThumbnail(item.getThumbnail()), R.drawable.icon_default_01);
                  viewHolder.popupMenuBtn.setVisibility(View.GONE);
                  viewHolder.viewLayout.setBackgroundResource(R.color.color_323232);
                }
              }
              break;
            case ARTISTS_2DEPTH:
              playbackAvailableItem(viewHolder, item);
              break;
            default:
              browsingAvailableItem(viewHolder, item);
              break;
          }
          
          // Runs after the tab switch because it reads the menu button's visibility that the
          // switch just set.
          initOtherView(viewHolder, item, position);
        }
        break;
      case TYPE_SEPARATOR:
        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        sectionViewHolder.viewLayout.setBackgroundResource(R.color.color_black);
        sectionViewHolder.icon.setVisibility(View.VISIBLE);
        sectionViewHolder.albumIcon.setVisibility(View.GONE);
        sectionViewHolder.moreIcon.setVisibility(View.GONE);
        // In drill-down tabs the header shows the artist, title or album taken from the header
        // item itself and has no icon.
        if(mTapType == SearchTabType.ARTISTS_1DEPTH){
          sectionViewHolder.icon.setVisibility(View.GONE);
          holder.getTitle().setText(item.getArtist());  
          sectionViewHolder.icon.setVisibility(View.GONE);
        }else if(mTapType == SearchTabType.ARTISTS_2DEPTH){
          sectionViewHolder.icon.setVisibility(View.GONE);
          holder.getTitle().setText(item.getTitle());
          sectionViewHolder.icon.setVisibility(View.GONE);
        } else if(mTapType == SearchTabType.ALBUMS_SONG){
          holder.getTitle().setText(item.getAlbum());
          sectionViewHolder.icon.setVisibility(View.GONE);
        } else {
          // Top-level headers: a device category takes its name and thumbnail from
          // SearchListMatcher by item id, and any other category uses its own title and icon
          // resource.
          SearchCategory category = item.getCategory();
          SectionViewHolder sVH = (SectionViewHolder) holder;
          sVH.viewLayout.setBackgroundResource(R.color.color_323232);
          if (category.getGroupType() == CategoryGroup.DEVICE) {
            String thumbnailUrl = SearchListMatcher.getDeviceThumbnail(category.getItemId());
            String name = SearchListMatcher.getDeviceName(category.getItemId());
            holder.getTitle().setText(name);
            if (TextUtils.isEmpty(thumbnailUrl)) {
              // With no thumbnail URL the icon gets resource id -1 and the image loader is not
              // used.
              sVH.icon.setImageResource(-1);
            } else {
              mImageLoader.displayImage(thumbnailUrl, sVH.icon); 
            }
          } else {
            String title = category.getTitle(mContext);
            // Titles that match certain service names are replaced with localized string
            // resources; any other title is shown as it is.
            if (title.equals(ServicesInfo.AMAZON.getName())) {
              holder.getTitle().setText(R.string.amazon);
            } else if(title.equals(ServicesInfo.MILK_MUSIC_RADIO.getName())) {
              holder.getTitle().setText(R.string.milk_music_radio);
            } else if(title.equals(ServicesInfo.MILK_MUSIC.getName())) {
              holder.getTitle().setText(R.string.samsung_milk_music);
            } else if(title.equals(ServicesInfo.TIDAL.getName())) {
              holder.getTitle().setText(R.string.tidal);
            } else if(title.equals(ServicesInfo.SIRIUSXM.getName())) {
              holder.getTitle().setText(R.string.sirius);
            } else {
              holder.getTitle().setText(title);
            }
            int resId = category.getIconRes();
            sVH.icon.setImageResource(resId);
          }
        }
        // The back button's click handler was set once, to mBackListener, when the holder was
        // created; here only its visibility changes with depth.
        if (mDepth > 1) {
          sectionViewHolder.historyback.setVisibility(View.VISIBLE);
        } else {
          sectionViewHolder.historyback.setVisibility(View.GONE);
        }
        break;
      case TYPE_MORE:
        holder.getTitle().setText(R.string.more);
        break;
      default:
        break;
    }
    // Highlighting reads back the title text set above, so it must run after the binding switch;
    // drill-down tabs keep plain titles.
    if (rowType == TYPE_ITEM) {
      if(mTapType != SearchTabType.ARTISTS_1DEPTH && mTapType != SearchTabType.ALBUMS_SONG && mTapType != SearchTabType.ARTISTS_2DEPTH){
        holder.getTitle().setText(Utils.highlightSearchQuery(holder.getTitle().getText(), SearchResultData.getInstance().getKeyword()));
      }
    }
    return convertView;
  }

  /**
   * Returns true and blanks the row when the item is a no-result marker; a null item returns
   * false.
   */
  private boolean isNoResultItem(final ViewHolder viewHolder, SearchItem item) {
    boolean isNoResult = false;
    if(item != null && item.isNoResult()){
      isNoResult = true;
      viewHolder.mSubTitle.setVisibility(View.GONE);
      viewHolder.icon.setVisibility(View.GONE);
      viewHolder.arrowIamge.setVisibility(View.GONE);
      viewHolder.popupMenuBtn.setVisibility(View.GONE);
      viewHolder.mTitleView.setText(R.string.no_result);
    }
    return isNoResult;
  }

  /**
   * Browsable rows show the arrow and a thumbnail but no subtitle or menu. The icon's tag holds
   * the same prepared thumbnail value that is passed to setThumbnail.
   */
  private void browsingAvailableItem(final ViewHolder viewHolder, SearchItem item) {
    viewHolder.mSubTitle.setVisibility(View.GONE);
    viewHolder.popupMenuBtn.setVisibility(View.GONE);
    viewHolder.arrowIamge.setVisibility(View.VISIBLE); 
    viewHolder.icon.setVisibility(View.VISIBLE);
    viewHolder.icon.setTag(Utils.prepareThumbnail(item.getThumbnail()));
    viewHolder.icon.setThumbnail(Utils.prepareThumbnail(item.getThumbnail()),true);
  }

  /**
   * Playback rows hide the icon and subtitle; the menu shows for every group except content
   * providers.
   */
  private void playbackAvailableItem(final ViewHolder viewHolder, SearchItem item) {
    viewHolder.mSubTitle.setVisibility(View.GONE);
    viewHolder.icon.setVisibility(View.GONE);
    if (item.getCategory().getGroupType() != CategoryGroup.CP) {
      viewHolder.popupMenuBtn.setVisibility(View.VISIBLE);
    } else {
      viewHolder.popupMenuBtn.setVisibility(View.GONE);
    }
  }
  
  /**
   * Wires the menu button only when the binding left it visible. The listener captures this row's
   * item. Clicks are dispatched by group: my-phone items first ask the database whether the song
   * is a favourite, so the popup can show the right toggle state, and a failed lookup counts as
   * not a favourite. Content-provider items get the single-entry menu, and device items get the
   * queue-aware menu.
   */
  private void initOtherView(final Holder holder, final SearchItem item, int position){
    final ViewHolder viewHolder = (ViewHolder) holder;
    if(viewHolder.popupMenuBtn != null){
      if(viewHolder.popupMenuBtn.getVisibility() == View.VISIBLE){
        viewHolder.popupMenuBtn.setVisibility(View.VISIBLE);
        // The button is recycled along with the row, so its tag and listener are replaced on every
        // bind to point at the current position and item.
        viewHolder.popupMenuBtn.setTag(position);
        viewHolder.popupMenuBtn.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(final View v) {
            CategoryGroup group = item.getCategory().getGroupType();
            if (CategoryGroup.MYPHONE.equals(group)) {
              Song song = AbstractLibraryManager.rowModel2Song(item);
              LibraryManager.instance(mContext).getDatabase().isFavoriteSong(song, new DatabaseManager.Callback<Boolean>() {
                private static final long serialVersionUID = 1L;

                @Override
                public void onSuccess(Boolean isFavorite) {
                  SearchResultAdapter.this.showPopupMenuDialog(v, isFavorite.booleanValue());
                }

                @Override
                public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
                  SearchResultAdapter.this.showPopupMenuDialog(v, false);
                }
              });
            } else if (CategoryGroup.CP.equals(group)) {
              showPopupMenuDialog(v);
            } else if (SearchCategory.CategoryGroup.DEVICE.equals(group)) {
              showPopupMenuDialog(v, item);
            }
          }
        });
      } else {
        viewHolder.popupMenuBtn.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Albums use the album field, artists use the artist field, and every other listed tab uses the
   * title; a tab not listed gives null.
   */
  private String getTitle(SearchItem item){
    String title = null;
    switch (mTapType) {
      case SONG:
        title = item.getTitle();
        break;
      case STATIONS:
        title = item.getTitle();
        break;
      case ALBUMS:
        title = item.getAlbum();
        break;
      case ARTISTS:
        title = item.getArtist();
        break;
      case ARTISTS_1DEPTH:
        title = item.getTitle();
        break;
      case ALBUMS_SONG:
        title = item.getTitle();
        break;
      case ARTISTS_2DEPTH:
        title = item.getTitle();
        break;
      default:
        title = null;
        break;
    }
    return title;
  }
  
  /**
   * Disables the player controls and shows progress, warns if the queue is full, updates the local
   * queue and then sends the whole returned list to the speaker in one SetQueuelist command. For
   * example, if musicList holds 3 models, totalobjectcount and listcount are both 3,
   * liststartindex is 0 and paramStr carries three groups of five parameters.
   */
  private void addSongToQueue(MediaModel item, boolean isPlayNext) {
    WLog.d("FullQueue", "Long Press and add queue() is called. : " + isPlayNext);
    Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
    if (player != null) {
      player.enableController(false);
      player.showProgress();
    }
    // Triggers when the queue count has reached its limit and the preference is unset or true; the
    // dialog is only a warning, and the item is still added below.
    if(SpeakerQueueList.getInstance().getQueueListCount() >= SpeakerQueueList.getInstance().getQueueListNum() && MultiRoomUtil.getSharedPreference().readBoolean(QueueFullDialog.QUEUEFULL_DIALOG, true)) {
      new QueueFullDialog(mContext).show();
    }
    final List<MediaModel> musicList;
    List<MediaModel> songList = new ArrayList<MediaModel>();
    songList.add(item);
    // Play-next passes the single item, while add-to-queue passes a one-element list; both return
    // the full queue that is serialized below.
    if (isPlayNext) {
      musicList = SpeakerQueueList.getInstance().addQueuetoNext(item);
    } else {
      musicList = SpeakerQueueList.getInstance().addQueue(songList);
    }
    
    String paramStr = "";
    MediaModel model;
    for (int i = 0; i < musicList.size(); i++) {
      model = musicList.get(i);
      // Title and artist go through Attr.prepareCDataValue before being put inside CDATA; the
      // thumbnail is inserted as it is.
      String songTitle = Attr.prepareCDataValue(model.getTitle());
      String thumbnail = model.getThumbnail();
      String artist = Attr.prepareCDataValue(model.getArtist());
      paramStr += String.format("<p type=\"str\" name=\"device_udn\" val=\"%s\"/>" +
                                "<p type=\"str\" name=\"objectid\" val=\"%s\"/>" +
                                "<p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p>" +
                                "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>" +
                                "<p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
                                model.getUuid(), model.getObjectId(),
                                songTitle,
                                thumbnail, artist);
    }
    // The player type is fixed to myphone, and playindex is taken from the queue's selected index
    // after the update above.
    String strFullCommand = String.format("UIC?cmd=<name>SetQueuelist</name>" +
        "<p type=\"str\" name=\"playertype\" val=\"myphone\"/>" +
        "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>" +
        "<p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/>" +
        "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>" +
        "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>" +
        "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>",
        item.getSource(), musicList.size(), musicList.size(), SpeakerQueueList.getInstance().getSelectedIndex()) + paramStr;
    CommandUtil.sendCommandToConnectedSpeaker(strFullCommand);
  }

  /**
   * Wraps the one model in a list. Choosing a playlist appends it, passing the playlist id and its
   * current song count, while the create option opens the create-playlist dialog for the same
   * list.
   */
  private void showAddToPlaylistDialog(final MediaModel mediaModel) {
    final List<MediaModel> rowModelList = new ArrayList<MediaModel>();
    rowModelList.add(mediaModel);
    final AddToPlaylistDialog addToPlaylistDialog = new AddToPlaylistDialog(mContext);
    addToPlaylistDialog.setPlaylistEventListener(new AddToPlaylistDialog.PlaylistEventListener() {
      @Override
      public void onPlaylistSelected(Playlist playlist) {
        List<MediaModel> list = rowModelList;
        LibraryManager.instance(mContext).addCheckedSongsToPlaylist(list, playlist.getId(),Integer.valueOf(playlist.getSongCount()));
      }

      @Override
      public void onCreatePlaylist() {
        showCreatePlaylistDialog(rowModelList, addToPlaylistDialog);
      }
    });
    addToPlaylistDialog.show();
  }
  
  /**
   * Saves a new playlist with the given name and the models. Cancelling shows the add-to-playlist
   * dialog again, so the user returns to the playlist choice.
   */
  private void showCreatePlaylistDialog(final List<MediaModel> rowModelList, final AddToPlaylistDialog addToPlaylistDialog) {
    CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog(mContext, new CreatePlaylistDialog.CreatePlaylistListener() {
      @Override
      public void onCreatePlaylist(String newPlaylistName) {
        LibraryManager.instance(mContext).savePlaylistAndMediaModels(newPlaylistName, rowModelList);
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
   * The menu entries are button types handled in onPopupMenuClick: 0 play next, 1 add to queue, 23
   * add to playlist, 11 favourite, 5 play on another speaker.
   */
  private void showPopupMenuDialog(final View v, boolean isFavorite) {
    int[] menu;
    // With no current player, playerType is null and only an empty queue device UDN can give the
    // full menu.
    Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
    PlayerType playerType = player != null ? player.getType() : null;
    // The full five-entry menu appears when the phone or playlist player is active or no device
    // owns the speaker queue; otherwise the queue entries are left out.
    if ((playerType == PlayerType.PHONE || playerType == PlayerType.PLAY_LIST) 
        || SpeakerQueueList.getInstance().getDeviceUdn().equals("")) {
      menu = new int[] {CustomizedPopupDialog.BTN_PLAY_NEXT, CustomizedPopupDialog.BTN_ADD_TO_QUEUE, CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST, CustomizedPopupDialog.BTN_FAVORITE, CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER};
    } else {
      menu = new int[] {CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST, CustomizedPopupDialog.BTN_FAVORITE, CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER};
    }
    // isFavorite sets the initial state of the favourite toggle, which onPopupMenuClick later
    // reads back through dialog.isFavorite().
    DialogFactory.newCustomizedPopupDialog(mContext, v, menu, 
        isFavorite, this, R.color.color_1f1f1f_opacity_90);
  }
  
  /**
   * Content-provider items can only be sent to another speaker.
   */
  private void showPopupMenuDialog(final View v) {
    int[] menu;    
    menu = new int[] {CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER};
    DialogFactory.newCustomizedPopupDialog(mContext, v, menu, 
        false, this, R.color.color_1f1f1f_opacity_90);
  }

  /**
   * Device items get the queue entries only on a new-type speaker whose queue is empty or belongs
   * to this item's device. If the queue belongs to another device, or the item has no uuid, only
   * the other-speaker entry is offered, as it is for old-type or missing speakers.
   */
  private void showPopupMenuDialog(final View v, SearchItem item) {
    int[] menu;   
    Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
    if (connectSpeaker != null && connectSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
      String queueUdn = SpeakerQueueList.getInstance().getDeviceUdn();
      String deviceUdn = item.getUuid();
      if (!queueUdn.equals("") && (deviceUdn == null || !deviceUdn.equals(queueUdn))) {      
        menu = new int[] {CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER};
      } else {
        menu = new int[] {CustomizedPopupDialog.BTN_PLAY_NEXT, CustomizedPopupDialog.BTN_ADD_TO_QUEUE, CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER};
      }
    } else {
      menu = new int[] {CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER};
    }
    
    DialogFactory.newCustomizedPopupDialog(mContext, v, menu, 
        false, this, R.color.color_1f1f1f_opacity_90);
  }

  /**
   * After a speaker is chosen, my-phone and device items get a play command whose source is
   * myphone if the item's uuid equals this phone's DMS UDN, and allshare otherwise. That command
   * is stored in the selected speaker's NowPlaying before the speaker becomes the connected one.
   * Content-provider items send SetPlaySelect with the object id through startPlayer. Choosing
   * this phone disconnects any speaker and gives the item to ThisPhoneService.
   */
  private void showPlayOtherSpeakerDialog(final SearchItem item) {
    boolean isMyPhoneGroup = (item.getCategory().getGroupType() == CategoryGroup.MYPHONE);
    SelectSpeakerDialog selectSpeakerDialog = new SelectSpeakerDialog(mContext, isMyPhoneGroup, 
        new SelectSpeakerDialog.SpeakerSelectionListener() {
      @Override
      public void onSpeakerSelected(Speaker speaker) {          
        PlayerType playerType = PlayerType.NULL;
        String command = null;    
        CommandBuilder commandBuilder = new CommandBuilder();
        switch (item.getCategory().getGroupType()) {
        case MYPHONE:
        case DEVICE:
          boolean isMyPhone = item.getUuid().equals(MultiRoomUtil.getDmsApiWrapper().getUdn());
          if (isMyPhone) {
            playerType = PlayerType.PHONE;
          } else {
            playerType = PlayerType.ALL_SHARE;
          }
          List<MediaModel> rowList = new ArrayList<MediaModel>();
          rowList.add(item);
          command = LibraryManager.buildCommandToPlaySongList(speaker, rowList, isMyPhone? "myphone" : "allshare", null, "0", 0);
          
          try {
            NowPlaying now;
            boolean requestClone = false;
            Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            if (connectSpeaker != null) {
              NowPlaying curNow = connectSpeaker.getNowPlaying();
              // Cloning is used when the connected speaker is already on the same player type, so
              // its current now-playing details carry over and only the command changes.
              if (curNow != null && curNow.getPlayerType() == playerType) {
                requestClone = true;
              }
            }
            if (requestClone) {
              NowPlaying curNow = connectSpeaker.getNowPlaying();
              now = curNow.clone();
              now.setPlayOtherCommand(command);
            } else {
              // Otherwise a fresh NowPlaying is built with an empty song item and PLAY status, so
              // the new speaker starts out marked as playing.
              now = new NowPlaying();
              UicSongItem songItem = new UicSongItem();
              now.setPlayerType(playerType);
              now.setPlayOtherCommand(command);
              now.setPlayStatus(PlayStatus.PLAY);
              now.setCurrentPlayingInfo(songItem);
            }
            
            speaker.setNowPlaying(now);
            SpeakerList.getInstance().setConnectedSpeaker(speaker);            
          } catch (CloneNotSupportedException e) {
            e.printStackTrace();
          } 
          break;
        case CP:
          commandBuilder.setCommand("CPM?cmd=<name>SetPlaySelect</name>\n" +
              "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>");
          commandBuilder.setParams(item.getObjectId());
          // The player type comes from the category's item id; if it maps to nothing, no player is
          // started.
          playerType = ResourceIdUtil.getPlayerType(item.getCategory().getItemId());
          if (playerType != null) {
            startPlayer(speaker, playerType, commandBuilder.build());
          }
          break;
        default:
          break;
        }     
      }

      @Override
      public void onThisPhoneSpeakerSelected() {
        ThisPhoneService thisPhoneService = ThisPhoneService.getInstance();
        if (thisPhoneService == null) {
          return;
        }
        SpeakerList.getInstance().setConnectedSpeaker(null);
        thisPhoneService.addMediaModelItem(item);
      }
    });
    selectSpeakerDialog.show();
  }
  
  /**
   * Does nothing without a command remote controller. It casts mContext to MainActivity, so the
   * adapter must be built with that activity as its context.
   */
  private void startPlayer(Speaker speaker, PlayerType playerType, String command) {
    if (MultiRoomUtil.getCommandRemoteController() != null) {
      SpeakerList.getInstance().setConnectedSpeaker(speaker);
      Player playerController = ((MainActivity)mContext).getPlayerViewManager().createPlayer(playerType);
      if (playerController != null) {
        playerController.startPlayer(command);
      }
    } 
  }

  /**
   * The item is fetched again by position from the current data. Play-next and add-to-queue go to
   * ThisPhoneService when no speaker is connected, and to addSongToQueue otherwise. The dialog is
   * closed afterwards whenever it is still visible.
   */
  @Override
  public void onPopupMenuClick(final CustomizedPopupDialog dialog, int position, int btnType) {
    SearchItem item = getItem(position);
    Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
    switch (btnType) {
    case CustomizedPopupDialog.BTN_PLAY_NEXT:
      if (connectSpeaker == null){       
        ThisPhoneService.getInstance().playNextMediaModelItem(item);
      } else {
        addSongToQueue(item, true);
      }
      break;
    case CustomizedPopupDialog.BTN_ADD_TO_QUEUE:
      if (connectSpeaker == null){
        ThisPhoneService.getInstance().addQueueMediaModelItem(item);
      } else {
        addSongToQueue(item, false);
      }
      break;
    case CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST:
      showAddToPlaylistDialog(item);
      break;
    case CustomizedPopupDialog.BTN_FAVORITE:
      Song song = AbstractLibraryManager.rowModel2Song(item);
      // Requests the opposite of the dialog's current favourite state; the result callback then
      // sets the dialog state and shows the matching message.
      LibraryManager.instance(mContext).getDatabase()
          .updateSongToFavorite(song, !dialog.isFavorite(), 
              new DatabaseManager.Callback<Boolean>() {
        private static final long serialVersionUID = 1L;

        @Override
        public void onSuccess(Boolean data) {
          // A true result means the song is now a favourite; false means it was removed.
          if (data == true) {
            Toast.makeText(mContext, R.string.added_favorites, Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(mContext, R.string.removed_favorites, Toast.LENGTH_SHORT).show();
          }
          dialog.setFavorite(data);
        }

        @Override
        public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
          // On failure the toggle is reset to not favourite, whatever state was requested.
          dialog.setFavorite(false);
        }

      });
      
      break;
    case CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER:
      showPlayOtherSpeakerDialog(item);
      break;
    default:
      break;
    }
    
    if (dialog != null && dialog.isVisible()) {
      dialog.dismiss();
    }
  }
  
  /**
   * Holds the views of an item row; the icon is a thumbnail view that can load from a prepared
   * thumbnail value.
   */
  public class ViewHolder extends Holder {
    public TextView mSubTitle;
    public SpeakerListThumbnailView icon;
    public View popupMenuBtn;
    public View arrowIamge;
    public View viewLayout;

    public ViewHolder(View view) {
      super(view);
      mSubTitle = (TextView)view.findViewById(R.id.search_result_subtitle);
      icon = (SpeakerListThumbnailView)view.findViewById(R.id.media_row_icon);
      popupMenuBtn = view.findViewById(R.id.media_menu_btn);
      arrowIamge = view.findViewById(R.id.media_arrow);      
      viewLayout = view.findViewById(R.id.universal_search_album_layout);
    }
  }

  /**
   * The back button's listener is attached once here, so every header created later shares
   * mBackListener and getView only changes its visibility.
   */
  public class SectionViewHolder extends Holder {
    public ImageView icon;
    public SpeakerListThumbnailView albumIcon;
    public View moreIcon;
    public View viewLayout;
    public View historyback;

    public SectionViewHolder(View view) {
      super(view);
      icon = (ImageView)view.findViewById(R.id.section_icon);
      albumIcon = (SpeakerListThumbnailView)view.findViewById(R.id.album_section_icon);
      moreIcon = view.findViewById(R.id.search_more_icon);
      viewLayout = view.findViewById(R.id.universal_search_category_view_layout);
      historyback = view.findViewById(R.id.setting_left_btn);
      historyback.setOnClickListener(mBackListener);
    }
  }
  
  /**
   * The "more" row uses only the shared title view, which getView sets to the "more" string.
   */
  public class MoreViewHolder extends Holder {
    public MoreViewHolder(View view) {
      super(view);
    }
  }
  
  interface IHolder {
    TextView getTitle();
  }
  
  /**
   * All three row layouts must contain a view with id search_result_title, because every holder
   * looks up its title through that id.
   */
  abstract class Holder implements IHolder {
    public TextView mTitleView;
    
    public Holder(View view) {
      mTitleView = (TextView) view.findViewById(R.id.search_result_title);
    }
    
    @Override
    public TextView getTitle() {
      return mTitleView;
    }
  }
}
