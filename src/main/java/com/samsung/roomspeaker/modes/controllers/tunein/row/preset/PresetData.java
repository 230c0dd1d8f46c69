/*
 * Holds one row of a preset list: either a header row that only marks a kind, or an item row
 * copied from a PresetItem or a UicSongItem. The constructors fill the content fields once, and
 * afterwards only the kind, the playing flag and the position can change, through setters called
 * by whoever owns the list. The id, media id and thumbnail getters pass their field through
 * Utils.getStringValue, while the title and description are returned exactly as stored.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.row.preset;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;

public class PresetData {

    private PresetItem.Kind kind;
    private boolean isPlaying;
    private int position;
    private boolean header;

    private String id;
    private String mediaId;
    private String thumbnail;
    private String title;
    private String description;

    /**
     * Header rows set only the header flag and the kind, so id, title and the other content fields
     * stay null and position stays 0 until set.
     */
    public PresetData(final PresetItem.Kind kind) {
        this.header = true;
        this.kind = kind;
    }

    public PresetData(final PresetItem presetItem) {
        this.id = presetItem.getContentId();
        this.mediaId = presetItem.getMediaId();
        this.thumbnail = presetItem.getThumbnail();
        this.title = presetItem.getTitle();
        this.description = presetItem.getDescription();
        this.kind = presetItem.getKind();
    }

    public PresetData(final UicSongItem songItem) {
        this.id = songItem.contentId;
        this.mediaId = songItem.mediaId;
        this.thumbnail = songItem.thumb;
        this.title = songItem.title;
        this.description = songItem.description;
        // Only a type of exactly "1" maps to SPEAKER. Any other value becomes MY, and so does
        // null, because equals is called on the literal and never throws.
        this.kind = "1".equals(songItem.type) ? PresetItem.Kind.SPEAKER : PresetItem.Kind.MY;
    }


    public PresetItem.Kind getKind() {
        return kind;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return Utils.getStringValue(id);
    }

    public String getMediaId() {
        return Utils.getStringValue(mediaId);
    }

    public String getThumbnail() {
        return Utils.getStringValue(thumbnail);
    }

    public String getTitle() {
        return title;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int getPosition() {
        return position;
    }

    public void setKind(PresetItem.Kind kind) {
        this.kind = kind;
    }

    /**
     * Set by the list owner to mark the row now playing. None of the constructors set it, so it
     * starts false.
     */
    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
