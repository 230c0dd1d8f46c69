/*
 * Variant of the add-to-playlist dialog that adds the currently playing track instead of selected
 * IDs, so it needs no ID array.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.dialog;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class ServicesAddToPlaylistCurrentPlayingDialog extends ServicesAddToPlayListDialog {

    public ServicesAddToPlaylistCurrentPlayingDialog(Context context) {
        super(context);
    }

    @Override
    protected void sendCommandAddToPlaylist(MenuItem item) {
        // Only the playlist ID is sent; the speaker supplies the playing track.
        execute("CPM?cmd=<name>AddToPlaylistCurrentPlaying</name>\n<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>",
                item.getContentId());
    }

    @Override
    protected void showMessage(String playlist) {
        // No item count is shown, because this variant has no ID array.
        String sbMessage = getContext().getString(R.string.added_to) +
                           " <<" + playlist + ">>";

        Toast.makeText(getContext(), sbMessage, Toast.LENGTH_SHORT).show();
    }

}
