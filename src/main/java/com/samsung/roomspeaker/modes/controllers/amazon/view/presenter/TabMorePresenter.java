/*
 * Adds no behaviour to TabPresenter and reuses its list and empty-state boxes unchanged.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.view.presenter;

import android.view.ViewGroup;

class TabMorePresenter extends TabPresenter {
    public TabMorePresenter(ViewGroup boxView) {
        super(boxView);
    }
}
