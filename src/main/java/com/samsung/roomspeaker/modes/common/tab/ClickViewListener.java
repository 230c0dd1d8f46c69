/*
 * Callbacks from tab screens for going back, menu and option-menu clicks, database refresh,
 * add-songs cancel, checked-mode change and search clearing.
 */
package com.samsung.roomspeaker.modes.common.tab;

import android.view.View;

public interface ClickViewListener {

  void onGoToPreviousState();

  void onMenuClick(View view, int playlistId);

  void onOptionMenuClick(View view);

  void onRefreshDb();

  void onCancelBtnClickInAddSongsMode();

  void onChangeCheckedSongItemsMode();

  void onCleanSearchFormBtnClick();
}
