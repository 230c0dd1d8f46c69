/*
 * Adapts the TuneIn player screen for Deezer radio. The like option is hidden, the queue/station
 * toggle is switched off, and the controls are set to three-button mode when EQ is supported or to
 * a no-option station layout when it is not. Only skip-forward is offered, and the next button
 * stays disabled between showProgress and hideProgress. Responses for skip-info requests are
 * handled here, and every other request goes to the TuneIn base.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.player.HomeTopViewManager;

class DeezerRadioPlayerViewController extends TuneInPlayerViewController {
    public DeezerRadioPlayerViewController(Context context, View view, HomeTopViewManager topManager) {
        super(context, view, topManager);
        // This runs after the super constructor, so it can use likeOption and likeOptionLine as
        // the base has set them; each one is checked for null before use.
        hideLikeControl();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Hide the queue/station toggle for this player.
        setShowToggleQueueStation(false);
        if (!isSupportedEQ()) {
            changeNoOptionStationButtonMode();
        } else {
            // Change to three button mode.
            changeThreeButtonMode();
        }
    }

    @Override
    protected int getOptionMenuCount() {
        // The option menu has a single entry, because like is hidden and the queue/station toggle
        // is off.
        return 1;
    }

    @Override
    protected void setSongInfo(UicSongItem songInfo) {
        setSongTitle(songInfo.title);
        setArtistName(songInfo.artist);
        String thumb = songInfo.thumb;
        if (!TextUtils.isEmpty(thumb) && thumb.contains("https")) {
            thumb = thumb.replace("https", "http");
        }
        setCoverThumb(thumb);
    }

    private void hideLikeControl() {
        if(likeOption != null) {
            likeOption.setOnClickListener(null);
            likeOption.setVisibility(View.GONE);
        }

        if(likeOptionLine != null) {
            likeOptionLine.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onNextPrevButtonPressed(View btn, int viewId) {
        // intentionally not calling base implementation
        if (viewId == R.id.player_next) {
            showProgress();
            messageSender.next();
        }
    }

    @Override
    protected String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_deezer_radio";
    }

    @Override
    public PlayerType getType() {
        return PlayerType.DEEZER_RADIO;
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_deezer;
    }

    @Override
    protected String getSourceName() {
        return context.getResources().getString(R.string.deezer);
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    @Override
    public void showProgress() {
        // Disabling next while loading stops repeated taps from sending more next() requests;
        // hideProgress re-enables it.
        super.showProgress();
        // Disable the next button while loading.
        setDisabledView(getNextBtn());
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Enable the next button again.
        setEnabledView(getNextBtn());
    }

    @Override
    protected void onProcessOkResponse(int requestId, Bundle b) {
        switch (requestId) {
            // A successful skip-info response is consumed with no UI change, so the base class
            // never sees it.
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                break;
            default:
                // Call super method to do common inherited processing.
                super.onProcessOkResponse(requestId, b);
                break;
        }
    }

    @Override
    protected void onProcessNgResponse(int requestId, Bundle b) {
        // The error strings are read for every failed request, even those passed to the base
        // class, where the computed message is not used.
        String errorMessage = b.getString("error_message");
        String errorCode = b.getString("error_code");
        String cpmErrorMessage = Utils.getCpmErrorMessage(context, errorMessage, errorCode);
        switch (requestId) {
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                // Hiding progress re-enables the next button so the user can retry after a failed
                // skip.
                hideProgress();
                showToastMessage(cpmErrorMessage);
                break;
            default:
                // Call super method to do common inherited processing.
                super.onProcessNgResponse(requestId, b);
                break;
        }
    }
}
