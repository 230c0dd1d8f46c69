/*
 * Classifies a drag-and-drop move in a preset list that has a speaker-preset section and a
 * my-preset section, each starting at a header row. Callers record each header's list position
 * through setHeaderPositions. processMovePreset then uses the two header indices to decide which
 * section each end of the move falls in. Positions from the speaker header up to just before the
 * my header count as speaker presets. The my header and every row after it count as my presets.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.model;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;

public class MovePresetManager {

    /**
     * -1 means no header has been recorded yet; while the speaker header is -1, no index counts as
     * a speaker preset.
     */
    private int speakerHeaderIndex = -1;

    private int myHeaderIndex = -1;

    public MoveInfo processMovePreset(int fromPosition, int toPosition) {

        WLog.v(ServicesInfo.TUNE_IN.getName(), "drop from " + (isSpeakerPresetIndex(fromPosition) ? "speaker preset " : "my preset ")
                + fromPosition + " to " + (isMyPresetIndex(toPosition) ? "my preset " : "speaker preset ") + toPosition
        );

        // A drop on a header row is moved to the first row below it, so with myHeaderIndex 5 a
        // drop at 5 becomes 6.
        if (toPosition == speakerHeaderIndex || toPosition == myHeaderIndex) {
            toPosition++;
        }

        MoveType moveType = MoveType.IDLE;
        // If the positions are equal after that adjustment, the move stays IDLE.
        if (fromPosition != toPosition) {
            if (isSpeakerPresetIndex(fromPosition)) {
                if (isMyPresetIndex(toPosition)) {
                    moveType = MoveType.SPEAKER_PRESET_TO_MY_PRESET;
                } else {
                    moveType = MoveType.SPEAKER_PRESET_TO_SPEAKER_PRESET;
                }

            } else {
                // A source outside the speaker range, even one above both headers, is handled as a
                // my preset here.
                if (isMyPresetIndex(toPosition)) {
                    moveType = MoveType.MY_PRESET_TO_MY_PRESET;
                } else {
                    moveType = MoveType.MY_PRESET_TO_SPEAKER_PRESET;
                }
            }
        }

        return new MoveInfo(moveType, fromPosition, toPosition);
    }

    public void setHeaderPositions(int index, PresetItem.Kind presetKind) {
        switch (presetKind) {
            case SPEAKER:
                speakerHeaderIndex = index;
                break;
            case MY:
                myHeaderIndex = index;
                break;
            default:
                break;
        }
    }

    boolean isMyPresetIndex(int index) {
        // The my header row itself counts, because the check is index >= myHeaderIndex.
        return myHeaderIndex != -1 && index >= myHeaderIndex;
    }

    boolean isSpeakerPresetIndex(int index) {
        // When the my header is unset, the speaker range has no upper bound.
        return speakerHeaderIndex != -1 && index >= speakerHeaderIndex && (myHeaderIndex == -1 || index < myHeaderIndex);
    }
}
