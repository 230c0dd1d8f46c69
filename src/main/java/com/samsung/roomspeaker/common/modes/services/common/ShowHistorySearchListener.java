package com.samsung.roomspeaker.common.modes.services.common;

public interface ShowHistorySearchListener {
    public void showSearchHistory();
}
