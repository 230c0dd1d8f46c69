/*
 * Picks the row class for one response item from the browse root and the current category. The
 * same item can render as a collection row when the category equals the root, and as a song row
 * when it differs.
 */
package com.samsung.roomspeaker.common.modes.services.amazon.rowdata;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

public final class RowDataFactory {

    /**
     * Roots match without regard to case, and an unmatched or null root gives a plain
     * SongsRowData. currentCategory must be non-null under the Playlists, Albums, Artists and
     * Genres roots because equalsIgnoreCase is called on it; under Search it may be null.
     */
    public static AmazonRowData newRowData(String currentCategory, String root, ResponseItem responseItem) {

        AmazonRowData rowData;

        if ("Songs".equalsIgnoreCase(root)) {
            // Only this branch passes the root, which turns on the first-letter divider in
            // SongsRowData.
            rowData = new SongsRowData(responseItem, root);
        } else if ("Playlists".equalsIgnoreCase(root)) {
            if (currentCategory.equalsIgnoreCase(root))
                rowData = new PlaylistsArtistsGenresRowData(responseItem);
            else
                rowData = new SongsRowData(responseItem);


        } else if ("Albums".equalsIgnoreCase(root)) {
            // Example: root "Albums" with category "search" gives an AlbumsRowData, while any
            // other category gives song rows.
            if (currentCategory.equalsIgnoreCase(root) || currentCategory.equalsIgnoreCase("search"))
                rowData = new AlbumsRowData(responseItem);
            else
                rowData = new SongsRowData(responseItem);
        } else if ("Artists".equalsIgnoreCase(root)) {
            if (currentCategory.equalsIgnoreCase(root) || currentCategory.equalsIgnoreCase("search"))
                rowData = new PlaylistsArtistsGenresRowData(responseItem);
            else
                rowData = new ArtistsSongRowData(responseItem);
        } else if ("Genres".equalsIgnoreCase(root)) {
            if (currentCategory.equalsIgnoreCase(root)) {
                rowData = new PlaylistsArtistsGenresRowData(responseItem);
            } else {
                rowData = new SongsRowData(responseItem);
            }
        } else if ("Search".equalsIgnoreCase(root)) {
            if ("Albums".equalsIgnoreCase(currentCategory)) {
                rowData = new AlbumsRowData(responseItem);
            } else if ("Artists".equalsIgnoreCase(currentCategory)) {
                rowData = new PlaylistsArtistsGenresRowData(responseItem);
            } else {
                rowData = new SongsRowData(responseItem);
            }
        } else {
            rowData = new SongsRowData(responseItem);
        }

        return rowData;
    }
}
