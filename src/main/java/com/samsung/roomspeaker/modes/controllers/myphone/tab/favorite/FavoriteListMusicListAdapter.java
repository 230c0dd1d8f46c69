/*
 * Backs the favorites list. It reuses the playlist adapter's rows and popup menu, but handles the
 * remove button itself. Remove clears the song's favorite flag in the library database, and on
 * success it asks the owning FavoriteTab to redraw and shows a toast. The popup's button set is
 * chosen from the connected speaker and the current player type.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.favorite;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.mymusic.AbstractLibraryManager;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.PlayListMusicListAdapter;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs.FavoriteTab;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.mymusic.LibraryManager;

public class FavoriteListMusicListAdapter extends PlayListMusicListAdapter {
  /**
   * Owning tab; the remove callback calls it to redraw the favorites list once the database update
   * succeeds.
   */
  private FavoriteTab favoriteTab;

  public FavoriteListMusicListAdapter(Context context, FavoriteTab favoriteTab) {
    super(context);
    this.favoriteTab = favoriteTab;
  }

  @Override
  public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int btnId) {
    // The row is read before the switch, so the remove branch and the inherited handler see the
    // same item.
    MediaModel song = getItem(position);
    switch (btnId) {
      // remove the song from favorites
      case CustomizedPopupDialog.BTN_REMOVE:
        // Passing false to updateSongToFavorite unmarks the song. The list only changes when
        // onSuccess triggers depictFavoritesList; on failure nothing is redrawn and no message is
        // shown.
        Song mediaSong = AbstractLibraryManager.rowModel2Song(song);
        LibraryManager.instance(context).getDatabase().updateSongToFavorite(mediaSong, false, new DatabaseManager.Callback<Boolean>() {
          private static final long serialVersionUID = 1l;

          @Override
          public void onSuccess(Boolean data) {
            favoriteTab.depictFavoritesList();
            Toast.makeText(context, R.string.removed_favorites, Toast.LENGTH_SHORT).show();

          }

          @Override
          public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {}
        });
        break;
      default:
        // Every other button keeps the playlist adapter's behaviour.
        super.onPopupMenuClick(dialog, position, btnId);
        break;
    }
    // The dialog is dismissed as soon as the action is requested, without waiting for the database
    // callback.
    if (dialog != null && dialog.isVisible()) {
      dialog.dismiss();
    }

  }


  @Override
  protected void showPopupMenuDialog(View view, boolean isPlaylist) {
    // Decision table: with no speaker or a THIS_PHONE player, all five buttons show. With a
    // NEW_TYPE speaker and a PHONE or PLAY_LIST player, the play-next and queue buttons are
    // dropped only while the device is playing. Any other speaker or player gets the three-button
    // set.
    Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
    int[] buttonIds;
    Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
    PlayerType playerType = player != null ? player.getType() : null;
    if (speaker != null && playerType != PlayerType.THIS_PHONE) {
      if (speaker.getVersionType() == SpeakerVersionType.NEW_TYPE && (playerType == PlayerType.PHONE || playerType == PlayerType.PLAY_LIST)) {
        if (MultiRoomUtil.isDevicePlaying(speaker)) {
          buttonIds = new int[] {CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST, CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER, CustomizedPopupDialog.BTN_REMOVE};
        } else {
          buttonIds = new int[] {CustomizedPopupDialog.BTN_PLAY_NEXT, CustomizedPopupDialog.BTN_ADD_TO_QUEUE, CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST, CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER,
              CustomizedPopupDialog.BTN_REMOVE};
        }
      } else {
        buttonIds = new int[] {CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST, CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER, CustomizedPopupDialog.BTN_REMOVE};
      }
    } else {
      buttonIds = new int[] {CustomizedPopupDialog.BTN_PLAY_NEXT, CustomizedPopupDialog.BTN_ADD_TO_QUEUE, CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST, CustomizedPopupDialog.BTN_PLAY_ON_A_DIFFERENT_SPEAKER,
          CustomizedPopupDialog.BTN_REMOVE};
    }
    // This adapter is the dialog's listener, so button presses come back to onPopupMenuClick.
    DialogFactory.newCustomizedPopupDialog(context, view, buttonIds, isPlaylist, this);
  }
}
