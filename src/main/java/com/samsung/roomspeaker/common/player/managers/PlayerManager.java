/*
 * Declares what a caller uses to drive one player: playback, volume and mode commands, status
 * queries, processObtainedData for incoming metadata, and a listener for callbacks.
 */
package com.samsung.roomspeaker.common.player.managers;

import com.samsung.roomspeaker.common.player.model.OnCallbackReceivedListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;

public interface PlayerManager {

    void setOnCallbackReceivedListener(OnCallbackReceivedListener onCallbackReceivedListener);

    void play();

    void pause();

    void resume();

    void mute(boolean mute);

    void prev();

    void next();

    void setVolume(int volume);

    void processObtainedData(MetaDataItem metaDataItem);

    void start(String url);

    void shuffle(boolean shuffle);

    void repeat(int mode);

    void clear();

    void setSelectRadio();

    void getCurrentPlayTime();

    void getPlayStatus();
}
