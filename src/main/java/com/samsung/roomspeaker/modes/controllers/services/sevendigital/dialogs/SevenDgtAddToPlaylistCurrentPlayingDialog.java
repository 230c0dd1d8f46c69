/*
 * Reuses the playlist picker to add the currently playing item instead of selected ids; it is
 * built with the protected constructor, so it holds no ids.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class SevenDgtAddToPlaylistCurrentPlayingDialog extends SevenDgtAddToPlayListDialog {

    public SevenDgtAddToPlaylistCurrentPlayingDialog(Context context) {
        super(context);
    }

    @Override
    protected void sendCommandAddToPlaylist(MenuItem item) {
        // Only the playlist id is sent; the command names no items.
        execute("CPM?cmd=<name>AddToPlaylistCurrentPlaying</name>\n<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>",
                item.getContentId());
    }

    @Override
    protected void showMessage(String title) {
        // Gives "<added_to phrase> <<title>>" with no item count, because there are no ids to
        // count.
        StringBuilder message = new StringBuilder();
        message.append(getContext().getString(R.string.added_to))
               .append(" ")
               .append("<<" + title + ">>");
        Toast.makeText(getContext(), message.toString(), Toast.LENGTH_SHORT).show();
    }
}
