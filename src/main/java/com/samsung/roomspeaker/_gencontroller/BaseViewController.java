/*
 * Base for screen controllers built on a FragmentActivity. It keeps that activity as its context
 * until onDestroy clears it, and it reads the connected speaker from the SpeakerList singleton.
 * The lifecycle, back press, orientation and speaker data callbacks all default to doing nothing,
 * so subclasses override only the ones they need.
 */
package com.samsung.roomspeaker._gencontroller;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public abstract class BaseViewController implements
        SpeakerStatusListener, LifeCircleHandler {

    protected Context context;

    protected BaseViewController(FragmentActivity activity) {
        context = activity;
    }

    protected Speaker getConnectedSpeaker() {
        return SpeakerList.getInstance().getConnectedSpeaker();
    }

    protected SpeakerVersionType getSpeakerVersionType() {
        // Null when no speaker is connected; otherwise the connected speaker's version type.
        return getConnectedSpeaker() != null ? getConnectedSpeaker().getVersionType() : null;
    }

    @Override
    public void onResume() { }
    @Override
    public void onPause() { }

    public void onBackPressed() { }

    @Override
    public void onDestroy() {
        // Drops the activity reference, so context is null from here on; an override that skips
        // this call keeps the activity alive.
        context = null;
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) { }

    public void onScreenChanged(int orientation) { }

}
