/*
 * Gathers the callback interfaces a Milk Music response can end in into one type. These cover
 * general service responses, library changes, station creation and deletion, errors, favorite add
 * and remove, bookmarks, the dial list and settings, and the wheel. MilkMusicResponseParser casts
 * its listener to this type and dispatches each handled response to it.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import com.samsung.roomspeaker.common.modes.services.common.OnDialListListener;
import com.samsung.roomspeaker.common.modes.services.common.OnDialSettingListener;
import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteAddedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnWheelListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;
import com.samsung.roomspeaker.common.player.model.special.BookmarkStation;
import com.samsung.roomspeaker.common.player.model.special.CreateStationStatus;
import com.samsung.roomspeaker.common.player.model.special.DeleteStationStatus;
import com.samsung.roomspeaker.common.player.model.special.ErrorEvent;
import com.samsung.roomspeaker.common.player.model.special.Library;

/**
 * Package-private. Whatever listener is given to MilkMusicResponseParser must implement it, or the
 * parser's cast fails.
 */
interface MilkMusicResponseListener extends ServicesResponseListener, Library, CreateStationStatus,
        DeleteStationStatus, ErrorEvent, OnFavoriteRemovedListener,
        OnFavoriteAddedListener, BookmarkStation, OnDialListListener, OnDialSettingListener, OnWheelListener {}
