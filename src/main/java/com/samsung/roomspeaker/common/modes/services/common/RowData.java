/*
 * Describes one list row as the adapter reads and edits it: display title and subtitles, track
 * number, ids, thumbnail, buy link, adult value and divider text, plus the checked and playing
 * flags. Most getters have a matching setter. getResponseItem exposes the ResponseItem tied to the
 * row. The type extends the raw Comparable, so rows can be compared to each other.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

public interface RowData extends Comparable {
    public boolean isChecked();

    public boolean isPlaying();

    public String getTitle();

    public String getSubtitle1();

    public String getSubtitle2();

    public String getNumberTrack();

    public String getId();

    public String getThumbUrl();

    public String getMediaId();
    
    public String getBuyLink();
    
    public String getAdult();
    
    public String getTextOnDivider();

    public void setSubtitle1(String subtitle);

    public void setSubtitle2(String subtitle);

    public void setNumberTrack(String numberTrack);

    public void setThumbUrl(String thumbUrl);

    public void setPlaying(boolean playing);

    public void setChecked(boolean checked);

    public void setBuyLink(String buyLnk);
    
    public void setMediaId(String value);

    public void setId(String value);

    public void setAdult(String value);

    public void setTitle(String value);
    
    public void setTextOnDivider(String textOnDivider);

    ResponseItem getResponseItem();
}
