/*
 * A radio preset tagged with a Kind, speaker or my, each of which carries a play id.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

public interface PresetItem extends RadioItem {
  public PresetItem.Kind getKind();

  public String getId();

  public static enum Kind {
    SPEAKER("speaker", 1), MY("my", 0), NULL("null", -1);
    private final String value;
    private final int playId;

    private Kind(String value, int playId) {
      this.value = value;
      this.playId = playId;
    }

    public static Kind getByValue(String value) {
      // Exact, case-sensitive match: "speaker" gives SPEAKER (play id 1) and "my" gives MY (0).
      // Anything else, including null, gives NULL (-1).
      return SPEAKER.value.equals(value) ? SPEAKER : MY.value.equals(value) ? MY : NULL;
    }

    public int getPlayId() {
      return playId;
    }
  }
}
