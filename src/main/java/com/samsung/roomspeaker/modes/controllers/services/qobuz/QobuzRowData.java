/*
 * Turns one Qobuz menu item into the fields of a list row: it copies id, media id, title, category
 * divider text, thumbnail, playing flag and track number, then builds subtitle text. The subtitle
 * format depends on both the item's type and the view id the row belongs to, so the same item can
 * read differently on different Qobuz screens.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class QobuzRowData extends AbstractRowData {
    public QobuzRowData(ResponseItem responseItem, ViewId viewId) {
        super(responseItem, viewId);
    }

    @Override
    protected void convert(MenuItem mi) {
        setId(mi.getContentId());
        setMediaId(mi.getMediaId());
        setTitle(mi.getTitle());
        setSubtitles(mi);
        setTextOnDivider(mi.getCat());
        setThumbUrl(mi.getThumbnail());
        setPlaying(mi.isCurrentPlaying());
        setNumberTrack(mi.getTrackNumber());
    }

    private void setSubtitles(MenuItem mi) {
        switch (mi.getType()) {
            case TRACK: {

                // On the QOBUZ_01 and QOBUZ_04 views a track shows only its formatted length; an
                // empty length gives "" without calling Utils.getTime. Other views show "album -
                // artist".
                if (getViewId() == ViewId.QOBUZ_01 || getViewId() == ViewId.QOBUZ_04) {
                    String trackLength = mi.getTrackLength();
                    setSubtitle1(TextUtils.isEmpty(trackLength) ? "" :
                            Utils.getTime(trackLength));
                } else {
                    setSubtitle1(String.format("%s - %s", mi.getAlbum(), mi.getArtist()));
                }

                break;
            }
            case PLAYLIST: {
                // Example: count "12" and creator "Jo" give "12 tracks - <formatted length> - Jo";
                // unlike the track case, the length goes to Utils.getTime without an empty check.
                setSubtitle1(String.format("%s tracks - %s - %s", mi.getTotalListCount(),
                        Utils.getTime(mi.getTrackLength()), mi.getCreator()));
                break;
            }
            case ALBUM: {
                // Only the QOBUZ_04 view adds the release date, parsed with the "dd/MM/yyyy"
                // pattern, after the artist.
                if  (getViewId() == ViewId.QOBUZ_04) {
                    setSubtitle1(String.format("%s - %s", mi.getArtist(), Utils.parseDate(mi.getRelDate(), "dd/MM/yyyy")));
                } else {
                    setSubtitle1(mi.getArtist());
                }
                break;
            }
            case ALBUM_INFO: {
                // Album info is the only case that fills both lines: disk and track counts on the
                // first, date and genre on the second.
                setSubtitle1(String.format("%s Disk - %s Tracks", mi.getMediaCount(),
                        mi.getTotalListCount()));
                setSubtitle2(String.format("%s - %s", Utils.parseDate(mi.getRelDate(),
                        "dd/MM/yyyy"), mi.getGenre()));
                break;
            }
            case ARTIST: {
                // The album count shows only on QOBUZ_04 and DEFAULT views; a count of "5" gives
                // "5 albums" and an empty count gives "".
                if  (getViewId() != ViewId.QOBUZ_04 && getViewId() != ViewId.DEFAULT ) {
                    setSubtitle1("");
                } else {
                    if (mi.getTotalListCount().length() > 0) {
                        setSubtitle1(mi.getTotalListCount() + " albums");
                    } else {
                        setSubtitle1("");
                    }
                }



                break;
            }
            // Any type not listed falls back to the artist name.
            default: {
                setSubtitle1(mi.getArtist());
                break;
            }
        }
    }
}
