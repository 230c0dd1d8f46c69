/*
 * Base class for player screens that drive a circular seek wheel over a list of genre items, each
 * holding station items. A flat track list is wrapped as a single genre, so one flat wheel
 * position can always be mapped back to a genre and a station. Subclasses load items with
 * setSeekItems or setStationItems; both then call notifyStartEvent, which enables the wheel and
 * moves it to the playing track. Wheel events come back through the inner listener, which updates
 * the title views and calls the subclass selection hooks. A Handler hides the wheel again seven
 * seconds after it is shown or last touched.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.HomeAnimationManager;
import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelGanreItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelStationItem;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.view.wheel.MaskableFrameLayout;
import com.samsung.roomspeaker.player.view.wheel.WheelImageLoader;
import com.samsung.roomspeaker.player.view.wheel.WheelSeekEventListener;
import com.samsung.roomspeaker.player.view.wheel.WheelSeekerController;
import com.samsung.roomspeaker.player.widgets.OptionMenuDialog;
import com.samsung.roomspeaker.player.widgets.QueueMenuDialog;
import com.samsung.roomspeaker.speaker.widget.WheelViewParentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 
 * subclass support following component:
 *  + Wheel control include Seek search mode.
 *  + Progress bar control
 *    if subclass want to use, it execute showProgress()
 * </pre>
 * 
 * 
 */
public abstract class SupportSearchPlayerViewController implements Player {

  protected Context context;
  protected View optionMenuView, queueMenuView;
  protected OptionMenuDialog optionMenuDialog;
  protected QueueMenuDialog queueMenuDialog;
  private View playerView;
  private WheelSeekerController seek;
  private WheelImageLoader imageLoader;
  private TitleViewHolder mTitleViewHolder;
  private List<MilkWheelGanreItem> stationList;
  private boolean mContainsQueue = false;
  /**
   * Starts true, so hideProgress leaves the wheel disabled until setNoMusic(false) is called.
   */
  private boolean isNoMusic = true;
  private List<? extends WheelSeekItem> singleQueue;
  private View musicProgressPanel;
  private HomeAnimationManager homeAnimationManager;
  /**
   * Maps a queue item's own thumbnail URL to the thumbnail that the playing track later reported;
   * notifyStartEvent fills it, and onSelectedChanged reads it.
   */
  private HashMap<String, String> thumbnailMap = new HashMap<String, String>();
  protected View.OnClickListener onTitleAreaClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
    }
  };
  
  /**
   * Delay in milliseconds before hideWheelRunnable hides the wheel; every rearm of the timer uses
   * it.
   */
  private final int HIDE_WHEEL_TIME = 7000;

  public SupportSearchPlayerViewController(Context context, View playerView) {
    this.context = context;
    this.playerView = playerView;

    imageLoader = new WheelImageLoader(context);
    stationList = new ArrayList<MilkWheelGanreItem>();
    seek = new WheelSeekerController(playerView, context);
    seek.setPlayerType(getType());    
    mTitleViewHolder = new TitleViewHolder(playerView);
    seek.setWheelSeekEventListener(new WheelSeekEventListenerImpl());
    
    // The wheel stays disabled until notifyStartEvent finds a non-empty queue.
    seek.setEnabled(false);
    musicProgressPanel = getPlayerView().findViewById(R.id.rl_now_playing_controller);
    seek.getImageView().setImageResource(R.drawable.img_default_01);
    
    if (context != null && context instanceof MainActivity) {
      homeAnimationManager = ((MainActivity)context).getHomeAnimationManager();
    }
    WheelViewParentLayout maskParent = (WheelViewParentLayout) playerView.findViewById(R.id.iris_wheel_circle_parent);
    maskParent.setPlayerType(getType());

    setChangeModeListener(true);

    handler = new Handler();
    // Arms the auto-hide timer at construction, so a wheel nobody touches disappears after
    // HIDE_WHEEL_TIME.
    handler.postDelayed(hideWheelRunnable, HIDE_WHEEL_TIME);
  }

  protected abstract UicSongItem getCurrentPlayingTrack();

  /** Called when the wheel seeker stops on an item. */
  protected abstract void onSelectWheelMusic(int index, WheelSeekItem music);

  protected void onSelectMilkWheelMusic(int ganreIndex, int stationIndex, WheelSeekItem music) {
  }

  protected void onSetMilkStationInfo(String num, String station) {
  }

  /**
   * Returns {number, "genre : station"} for the first station item whose track title equals
   * station, else {null, station}. For example, "Hits" found in genre "Pop" with number "3" gives
   * {"3", "Pop : Hits"}.
   */
  protected String[] convertMilkSation(String station) {
    String[] curStation = { null, station };

    if (stationList != null) {
      for (MilkWheelGanreItem ganreItem : stationList) {
        for (MilkWheelStationItem stationItem : ganreItem.getMilkWheelStationItemList()) {
          if (station.equals(stationItem.getTrackTitle())) {
            String s = ganreItem.getTitle() + " : " + station;
            curStation[0] = stationItem.getNumber();
            curStation[1] = "" + s;
            return curStation;
          }
        }
      }
    }
    return curStation;
  }

  @Override
  public void showProgress() {
    seek.setEnabled(false);
  }

  @Override
  public void hideProgress() {
    // With no music the wheel stays disabled; otherwise it is enabled only when the last
    // notifyStartEvent found a queue.
    if (!isNoMusic) {
      seek.setEnabled(mContainsQueue);
    }
  }

  /**
   * Result of mapping a flat wheel position back to the genre/station lists; all fields keep their
   * defaults when the position matches nothing.
   */
  private class SelectedWheelItem {
    public WheelSeekItem item;
    public int genreIndex;
    public int stationIndex;
    public String num;
    public String station;
  }

  /**
   * Walks the genres in order and counts station items until the count reaches index. The outer
   * loop position is stored in stationIndex and the inner one in genreIndex. With genre sizes [3,
   * 2], index 4 gives stationIndex 1 and genreIndex 1, and index 2 gives 0 and 2. An index past
   * the end returns an empty result with a null item.
   */
  private SelectedWheelItem getSelectedWheelItem(int index) {
    SelectedWheelItem selectedItem = new SelectedWheelItem();
    int checkIndex = 0;
    for (int stationIndex = 0; stationIndex < stationList.size(); stationIndex++) {
      MilkWheelGanreItem genreItem = stationList.get(stationIndex);
      final List<MilkWheelStationItem> wheelStationList = genreItem.getMilkWheelStationItemList();

      for (int genreIndex = 0; genreIndex < wheelStationList.size(); genreIndex++) {
        if (checkIndex == index) {
          MilkWheelStationItem item = wheelStationList.get(genreIndex);
          selectedItem.genreIndex = genreIndex;
          selectedItem.stationIndex = stationIndex;
          selectedItem.item = item;
          selectedItem.station = item.getTrackTitle();
          selectedItem.num = item.getNumber();
          return selectedItem;
        }
        checkIndex++;
      }
    }
    return selectedItem;
  }

  /**
   * Inverse of getSelectedWheelItem: returns the flat position of the first station item whose
   * track id equals the item's. It returns -1 when the item has a null id or no match. Null genres
   * are skipped and add nothing to the count.
   */
  private int getSeekItemIndex(WheelSeekItem item) {
    int checkIndex = 0;

    for (MilkWheelGanreItem genreItem : stationList) {
      if (genreItem != null) {
        final List<MilkWheelStationItem> wheelStationList = genreItem.getMilkWheelStationItemList();

        for (MilkWheelStationItem wheelStationItem : wheelStationList) {
          if (item.getTrackId() != null && item.getTrackId().equals(wheelStationItem.getTrackId())) {
            return checkIndex;
          }
          checkIndex++;
        }
      }
    }
    return -1;
  }

  /**
   * Total number of station items across all genres, e.g. genre sizes [3, 2] give 5.
   */
  private int getQueueTotalSize() {
    int checkIndex = 0;

    for (MilkWheelGanreItem genreItem : stationList) {
      checkIndex += genreItem.getMilkWheelStationItemList().size();
    }

    return checkIndex;
  }

  private class WheelSeekEventListenerImpl implements WheelSeekEventListener {
    private int currentPosition = -1;

    @Override
    public void onSelectedChanged(int position, String thumbUrl) {
      if (stationList != null && !stationList.isEmpty() && position >= 0) {
        try {
          SelectedWheelItem tempItem = getSelectedWheelItem(position);
          WheelSeekItem item = tempItem.item;
          if (item != null) {
            String url;
            // With a connected speaker, an explicit thumbUrl wins, then a cached replacement from
            // thumbnailMap, then the item's own thumbnail. Without a speaker, only the item's
            // thumbnail is used.
            if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
              if (thumbUrl == null) {
                url = thumbnailMap.get(item.getThumbnail());
                if (TextUtils.isEmpty(url)) {
                  url = item.getThumbnail();
                }
              } else {
                url = thumbUrl;
              }
            } else {
              url = item.getThumbnail();
            }
            if (isSupportQueueThumbnail()) {
              ImageView imgView = seek.getImageView();
              if (!TextUtils.isEmpty(url)) {
                imgView.setTag(url);
                imageLoader.loadImage(url, imgView);
              } else {
                imgView.setImageResource(R.drawable.img_default_01);
              }
            }
            mTitleViewHolder.txtTitle.setText(item.getTitle());
            mTitleViewHolder.txtTitleDummy.setText(item.getTitle());

            // An empty artist leaves the previous artist text on screen.
            if (!item.getArtist().isEmpty()) {
              mTitleViewHolder.txtArtist.setText(item.getArtist());
            }
            mTitleViewHolder.txtTitle.setSelected(true);

            onSetMilkStationInfo(tempItem.num, tempItem.station);
          }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
      }
    }

    @Override
    public void onSeekStarted(int position) {
      // Keeps the wheel position unless a track is playing with a non-zero playIndex that differs
      // from it, in which case the playing index is stored instead.
      currentPosition = position;
      if (getCurrentPlayingTrack() != null) {
        int currentPlayIndex = getCurrentPlayingTrack().playIndex;
        if (currentPlayIndex == 0 || position == currentPlayIndex) {
        } else {
          currentPosition = currentPlayIndex;
        }
        View dropIcon = getPlayerView().findViewById(R.id.song_drop_icon);
        if (dropIcon != null) {
          dropIcon.setVisibility(View.GONE);
        }
      }
    }

    @Override
    public void onSeekEnded(int position) {
      // More than one genre means a multi-genre list, so the genre and station indices go to
      // onSelectMilkWheelMusic; a single genre is treated as a flat queue.
      if (stationList != null && stationList.size() > 1) {
        SelectedWheelItem selectedItem = getSelectedWheelItem(position);
        onSelectMilkWheelMusic(selectedItem.genreIndex, selectedItem.stationIndex, selectedItem.item);
      } else if (getCurrentPlayingTrack() != null) {
        String s = getCurrentPlayingTrack().mediaId() != null ? getCurrentPlayingTrack().mediaId() : getCurrentPlayingTrack()
            .objectId();
        if (singleQueue != null && !singleQueue.isEmpty()) {
          if (s != null) {
            try {
              // If position is outside singleQueue, the exception path falls back to the first
              // item.
              onSelectWheelMusic(position, singleQueue.get(position));
            } catch (Exception e) {
              e.printStackTrace();
              onSelectWheelMusic(0, singleQueue.get(0));
            }
          }
        }
      }
      currentPosition = -1;
      View dropIcon = getPlayerView().findViewById(R.id.song_drop_icon);
      // The drop icon hidden in onSeekStarted is shown again, except for the MILK_MUSIC player
      // type.
      if (dropIcon != null && getType()!=PlayerType.MILK_MUSIC) {
        dropIcon.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onChangedSearchMode(boolean isSearchMode) {
      changedSearchMode(isSearchMode);
    }

    @Override
    public void onClickMusicStartButton(int index, WheelSeekItem music) {
      onSelectWheelMusic(index, music);
    }
  }

  /**
   * Syncs the wheel with the track that is starting (or with the current track when newItem is
   * null). It works out the queue size and the track's flat index, then enables or disables the
   * wheel. qSize stays -1 when no items are loaded, which disables the wheel.
   */
  protected void notifyStartEvent(UicSongItem newItem) {
    WLog.d("WheelTest", "notifyStartEvent()");
    int qIndex = -1;
    int qSize = -1;
    final UicSongItem currentItem = getCurrentPlayingTrack();
    int playingIndex = 0;
    if (currentItem != null) {
      playingIndex = currentItem.playIndex;
    }
    if (newItem != null) {
      // A different track starting mid-drag stops the drag, so the wheel can jump to the new
      // position.
      if (newItem.playIndex != playingIndex) {
        seek.stopDrag();
      }

      if (stationList != null && !stationList.isEmpty()) {

        for (MilkWheelGanreItem genreItem : stationList) {
          for (MilkWheelStationItem item : genreItem.getMilkWheelStationItemList()) {
            if (item.getTrackId().equals(newItem.mediaId) && !TextUtils.isEmpty(newItem.thumb)
                && !TextUtils.isEmpty(item.getThumbnail())) {
              thumbnailMap.put(item.getThumbnail(), newItem.thumb);
              // This break leaves only the inner loop, so each genre can record at most one
              // mapping.
              break;
            }
          }
        }

        qSize = getQueueTotalSize();

        String id;
        // Tracks are identified by mediaId, falling back to objectId when mediaId is null or
        // empty; setSeekItems and setStationItems use the same rule.
        if (newItem.mediaId != null && !newItem.mediaId.isEmpty()) {
          id = newItem.mediaId;
        } else {
          id = newItem.objectId;
        }

        WheelSeekItem newSong = new WheelSeekItem(newItem.title(), newItem.artist(), newItem.thumb(), id);
        qIndex = getSeekItemIndex(newSong);

      }
    } else {
      if (stationList != null && !stationList.isEmpty()) {
        qSize = getQueueTotalSize();

        if (currentItem != null) {
          String id;
          if (currentItem.mediaId != null && !currentItem.mediaId.isEmpty()) {
            id = currentItem.mediaId;
          }else{
            id = currentItem.objectId;
          }

          WheelSeekItem newSong = new WheelSeekItem(currentItem.title(), currentItem.artist(), currentItem.thumb(), id);
          qIndex = getSeekItemIndex(newSong);
        } else {
          // Nothing is playing, so the wheel points at the first item.
          qIndex = 0;
        }

      }
    }

    if (qSize > 0) {
      // A "station" stream type disables the wheel even when items are loaded.
      if (newItem != null && newItem.streamType != null && newItem.streamType.equalsIgnoreCase("station")) {
        mContainsQueue = false;
        seek.setEnabled(false);
      } else {
        seek.setEnabled(true);
        mContainsQueue = true;

        if (qIndex >= 0 && qIndex < qSize) {
          seek.moveToIndex(qIndex);
        } else {
          // The track is not in the queue, so the wheel is moved to -1 and given the new track's
          // thumbnail, if any.
          seek.moveToIndex(-1, true, false, newItem == null ? null : newItem.thumb);
        }
      }
    } else {
      mContainsQueue = false;
      seek.setEnabled(false);
    }
  }

  protected abstract String getSourceName();

  protected abstract int getSourceIconId();

  /**
   * Wraps the flat list as one genre so the multi-genre lookups work unchanged, and keeps the
   * original list for onSeekEnded. With no connected speaker, every item must be a MediaModel,
   * because each one is cast to read its local album art path.
   */
  protected void setSeekItems(List<? extends WheelSeekItem> newList) {
    singleQueue = newList;

    /* Adapting MilkMusic */
    MilkWheelGanreItem genreItem = new MilkWheelGanreItem();
    for (WheelSeekItem item : newList) {
      MilkWheelStationItem stationItem = new MilkWheelStationItem();
      stationItem.setTitle(item.getTitle());
      if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
        /* no connected speaker: use the local file path */
        stationItem.setThumbnail(((MediaModel) item).getAlbumArtLocalPath());
      } else {
        stationItem.setThumbnail(item.getThumbnail());
      }
      stationItem.setArtist(item.getArtist());
      stationItem.setTrackId(item.getTrackId());
      genreItem.addStationItem(stationItem);
    }
    // The list is cleared and refilled in place, so the list object made in the constructor stays
    // in use.
    stationList.clear();
    stationList.add(genreItem);

    List<MilkWheelStationItem> singleQueue = genreItem.getMilkWheelStationItemList();

    int index = 0;
    UicSongItem cPlayItem = getCurrentPlayingTrack();
    if (cPlayItem != null) {

      String id;
      if (cPlayItem.mediaId != null && !cPlayItem.mediaId.isEmpty()) {
        id = cPlayItem.mediaId;
      } else {
        id = cPlayItem.objectId;
      }

      WheelSeekItem newSong = new WheelSeekItem(cPlayItem.title(), cPlayItem.artist(), cPlayItem.thumb(), id);
      // indexOf returns -1 when the playing track matches no item.
      index = singleQueue.indexOf(newSong);
    }
    seek.setSeekItems(singleQueue, index);

    notifyStartEvent(getCurrentPlayingTrack());
  }

  protected void setStationItems(List<MilkWheelGanreItem> stationList) {
    // Keeps the caller's list object itself, so the later clear in resetPlayer empties that same
    // list.
    this.stationList = stationList;

    int index = 0;
    UicSongItem cPlayItem = getCurrentPlayingTrack();
    if (cPlayItem != null) {

      String id;
      if (cPlayItem.mediaId != null && !cPlayItem.mediaId.isEmpty()) {
        id = cPlayItem.mediaId;
      } else {
        id = cPlayItem.objectId;
      }

      WheelSeekItem newSong = new WheelSeekItem(cPlayItem.title(), cPlayItem.artist(), cPlayItem.thumb(), id);
      index = getSeekItemIndex(newSong);
    }
    seek.setMilkSeekItems(stationList, index);
    notifyStartEvent(getCurrentPlayingTrack());
  }

  private class TitleViewHolder {
    TextView txtTitle;
    TextView txtArtist;
    TextView txtTitleDummy;

    public TitleViewHolder(View playerView) {
      txtTitle = (TextView) playerView.findViewById(R.id.player_song_name);
      txtArtist = (TextView) playerView.findViewById(R.id.player_song_artist);
      txtTitleDummy = (TextView) playerView.findViewById(R.id.player_song_name_dummy);
    }
  }

  /**
   * Search mode hides the progress panel and blurs the background; leaving it reverses both.
   */
  protected void changedSearchMode(boolean isSearchMode) {
    musicProgressPanel.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
    setBackgroundBlur(isSearchMode);
  }

  protected void setBackgroundBlur(boolean isSearchMode) {
    // homeAnimationManager is only set when the context is a MainActivity, so this needs that
    // context.
    homeAnimationManager.setBackgroundBlur(isSearchMode);
  }

  @Override
  public void clear() {
    // The wheel bitmap is recycled while the view is still reachable; playerView is nulled
    // afterwards, after which setChangeModeListener does nothing.
    if (playerView != null) {
      recycleBitmap(R.id.iris_wheel_circle);
    }

    playerView = null;

    if (thumbnailMap != null) {
      thumbnailMap.clear();
    }

  }

  private void recycleBitmap(int resId) {
    MaskableFrameLayout maskableLayout = (MaskableFrameLayout) playerView.findViewById(resId);
    maskableLayout.recycleBitmap();
  }

  protected void setPlayerDominateColor(int dominateColor) {
  }

  /**
   * Shows the wheel in search mode, then empties the items. notifyStartEvent(null) then finds
   * qSize -1, so the wheel ends disabled and mContainsQueue ends false.
   */
  protected void resetPlayer() {
    setShowSeek(true);
    changedSearchMode(true);
    setEnabledSeekBar(false);
    stationList.clear();
    notifyStartEvent(null);
  }

  public boolean isShowSeek() {
    return seek.getVisibility() == View.VISIBLE;
  }

  public void setShowSeek(boolean show) {
    seek.setVisibility(show ? View.VISIBLE : View.GONE);
    if (show) {
      // Passing null removes every pending post on this handler, so only the fresh hide timer
      // remains.
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(hideWheelRunnable, HIDE_WHEEL_TIME);
    }
  }

  @Override
  public void showWheelWithBlur() {
    // A hidden wheel is shown in search mode. With music present the timer is rearmed either way.
    if (!isShowSeek()) {
      setShowSeek(true);
      changedSearchMode(true);
    }
    if (!isNoMusic()) {
      setShowSeek(true);
    }
  }

  @Override
  public View getPlayerView() {
    return playerView;
  }
  
  protected void setEnabledSeekBar(boolean enable) {
    seek.setEnabled(enable);
  }

  @Override
  public void onScreenChanged(int orientation) {
  }

  protected HomeAnimationManager getHomeAnimationManager() {
    return homeAnimationManager;
  }

  protected void setSpotifyWheelView() {
    seek.getImageView().setImageDrawable(null);
    seek.getImageView().setVisibility(View.GONE);
    seek.getWheelCenterBg().setImageResource(R.drawable.icon_b_service_spotify);
  }

  protected void setChangeModeListener(boolean enable) {
    if(getPlayerView() == null){
      return;
    }
    
    View playerCenterPanel = getPlayerView().findViewById(R.id.player_center_panel);
    // Tapping the center panel toggles the wheel mode through the seek controller's listener;
    // false removes that listener.
    playerCenterPanel.setOnClickListener(enable ? seek.mModeChanger : null);
  }

  protected View getMusicProgressPanel() {
    return musicProgressPanel;
  }

  protected void setNoMusic(boolean noMusic) {
    this.isNoMusic = noMusic;
    changeNoMusicCoverView();
    // Both branches cancel the hide timer; only when music is present is it armed again.
    if (noMusic) {
      handler.removeCallbacksAndMessages(null);
    } else {
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(hideWheelRunnable, HIDE_WHEEL_TIME);
    }
  }

  protected void changeNoMusicCoverView() {
    homeAnimationManager.setNoMusic(isNoMusic);
    if (isNoMusic) {
      seek.getImageView().setVisibility(View.GONE);
      // With no music the cover image is hidden and the wheel uses the THIS_PHONE type; otherwise
      // the real player type and the default cover come back.
      seek.setPlayerType(PlayerType.THIS_PHONE);
    } else {
      seek.getImageView().setVisibility(View.VISIBLE);
      seek.getImageView().setImageResource(R.drawable.img_default_01);
      seek.setPlayerType(getType());
    }
  }

  @Override
  public boolean isNoMusic() {
    return isNoMusic;
  }

  private Handler handler;
  /**
   * Hides a visible wheel and shows the progress panel again. The blur is only removed when the
   * context is a MainActivity, the only case where homeAnimationManager exists.
   */
  private Runnable hideWheelRunnable = new Runnable() {

    @Override
    public void run() {
      if (seek.getVisibility() == View.VISIBLE) {
        
        seek.setVisibility(View.GONE);
        if (context != null && context instanceof MainActivity) {
          setBackgroundBlur(false);
        }
        musicProgressPanel.setVisibility(View.VISIBLE);
      }
    }
  };

  @Override
  public void onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    // A finger on the screen cancels auto-hide. Lifting it rearms the timer only when music is
    // present; other actions are ignored.
    if (action == MotionEvent.ACTION_DOWN) {
      handler.removeCallbacksAndMessages(null);
    } else if (action == MotionEvent.ACTION_UP) {
      if (!isNoMusic()) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(hideWheelRunnable, HIDE_WHEEL_TIME);
      }
    }
  }
  
  /**
   * The QOBUZ player type never shows queue thumbnails on the wheel; every other type does.
   */
  private boolean isSupportQueueThumbnail() {
    return getType() != PlayerType.QOBUZ;
  }
}
