/*
 * Builds the tab controller for the phone-music screen, bound to the radiogroup_myphone group, and
 * hands tab creation to a MyPhoneTabHolder through createTabHolder. At construction it registers a
 * PlayListSwitcher receiver for three mymusic playlist actions on the given context. clean
 * unregisters that receiver before the parent cleanup, so clean must run exactly once for each
 * controller built. getSelectTab and getPlayListTab read from the holder the parent keeps.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.modes.common.tab.Tab;
import com.samsung.roomspeaker.modes.common.tab.TabController;
import com.samsung.roomspeaker.modes.common.tab.TabHolder;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;

public class MyPhoneTabController extends TabController {
    private PlayListSwitcher mPlayListSwitcher;

    public MyPhoneTabController(View view, Context context) {
        super(view, context, R.id.radiogroup_myphone);
        registerBroadcastReceiver();
    }

    /**
     * Called from the constructor after super, so context is already set. The receiver is kept in
     * mPlayListSwitcher because clean must pass this same instance to unregisterReceiver.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.roomspeaker.mymusic.ACTION_ADD_EMPTY_PLAYLIST");
        filter.addAction("com.samsung.roomspeaker.mymusic.ACTION_ADD_PLAYLIST");
        filter.addAction("com.samsung.roomspeaker.mymusic.ACTION_ADD_SONGS");
        mPlayListSwitcher = new PlayListSwitcher();
        context.registerReceiver(mPlayListSwitcher, filter);
    }

    @Override
    public void initObjects(AddSongModeListener editModeListener,
            String currentMode) {
        super.initObjects(editModeListener, currentMode);
    }

    @Override
    protected TabHolder createTabHolder(AddSongModeListener editModeListener) {
        return new MyPhoneTabHolder(view, context, editModeListener);
    }

    @Override
    public void clean() {
        context.unregisterReceiver(mPlayListSwitcher);
        super.clean();
    }

    public Tab getSelectTab() {
        return tabHolder.getSelectTab();
    }

    public Tab getPlayListTab() {
        return tabHolder.getTab(TabType.PLAYLIST);
    }
    
    private class PlayListSwitcher extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
        }
    }
}
