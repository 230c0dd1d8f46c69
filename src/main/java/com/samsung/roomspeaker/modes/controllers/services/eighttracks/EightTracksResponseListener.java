/*
 * Joins the general service, mix-like and favorite-removal callbacks into one listener type that
 * the parser is given.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnMixLikeStatusListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;

public interface EightTracksResponseListener extends ServicesResponseListener, OnMixLikeStatusListener, OnFavoriteRemovedListener{}
