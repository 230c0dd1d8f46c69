/*
 * Contract for a player view of one PlayerType. It starts playback for a mode or restores it from
 * a saved UicSongItem, and supplies its View. It receives screen changes, touches and back
 * presses, and shows or hides progress, the queue and group volume. It also keeps
 * OnPlayerStatesListener registrations for track and state events.
 */
package com.samsung.roomspeaker.common.player.interfaces;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;

public interface Player {

    void startPlayer(String mode);

    void startPlayer(String mode, boolean autoplayRefresh);

    void restorePlayer(UicSongItem item);

    View getPlayerView();

    PlayerType getType();

    boolean onBackPressed();

    boolean isServicePlayer();

    void onScreenChanged(int screen);

    void onNewTrackStarted(SongItem item);

    void clear();

    void showQueueList();

    void showGroupVolume();

    void onTouchEvent(MotionEvent event);

    void showProgress();

    void hideProgress();

    boolean isNoMusic();

    void updateViewData();

    boolean isStationMode();
    
    void setPlayerStatesListener(OnPlayerStatesListener mPlayerStatesListener);
    
    public void removeListener(OnPlayerStatesListener mPlayerStatesListener);
    
    void enableController(boolean enable);

    void showWheelWithBlur();
}
