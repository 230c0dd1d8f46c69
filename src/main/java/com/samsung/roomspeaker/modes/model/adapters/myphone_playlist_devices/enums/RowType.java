/*
 * Names the kinds of row a media list can show, each tied to a fixed int code. The codes run 0 to
 * 7 in declaration order, so each equals the constant's ordinal. RowComponents compares raw ints
 * against these codes to choose a row layout.
 */
package com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums;

public enum RowType {
    SONG {
        @Override
        public int getType() {
            return 0;
        }
    },
    FOLDER {
        @Override
        public int getType() {
            return 1;
        }
    },
    ARTIST {
        @Override
        public int getType() {
            return 2;
        }
    },
    GENRES{
        @Override
        public int getType() {
            return 3;
        }
    },
    ALBUMS{
        @Override
        public int getType() {
            return 4;
        }
    },
    ARTISTS_SONGS_1{
        @Override
        public int getType(){
            return 5;
        }
    },
    ARTISTS_SONGS_2{
        @Override
        public int getType(){
            return 6;
        }
    },

    SUB_MENU{
        @Override
        public int getType(){
            return 7;
        }
    };

    /**
     * Each constant overrides this to return its own code, so reordering the constants does not
     * change the codes.
     */
    public abstract int getType();
}
