/*
 * Labels the kind of media source an adapter lists.
 */
package com.samsung.roomspeaker.modes.model.adapters.allshare;

public enum AdapterType {
  MY_PHONE,
  ALL_SHARE,
  PLAY_LIST,
  UNDEFINED
}
