/*
 * Base fragment for browser screens hosted by MainActivity. context holds the hosting activity
 * from onCreate until onDestroy. In onActivityCreated it is used to fetch the browser view manager
 * and to build a BrowserActionBar around the view field, so that field should be set before
 * onActivityCreated. getView returns that field instead of the framework's view, and the side-view
 * size calls are forwarded to MainActivity.
 */
package com.samsung.roomspeaker.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

public abstract class BaseFragment extends Fragment {

   
    /**
     * Null after onDestroy. onActivityCreated and the side-view methods cast it to MainActivity,
     * so the host must be a MainActivity and those methods throw if called after destruction.
     */
    protected Context context;
    protected View view;
    protected BrowserViewManager browserManager;
    protected BrowserActionBar actionBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        browserManager = ((MainActivity)context).getBrowserViewManager();
        actionBar = new BrowserActionBar(context, view);
        setActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
    }

    /**
     * Returns false by default; subclasses may override it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Empty hook; BaseBrowserFragment calls it when the connected speaker changes.
     */
    public void setActionBar(Speaker speaker) {
        
    }
    
    public void setActionBar() {

    }

    /**
     * Ignores every data type by default; BaseBrowserFragment overrides it to react to
     * connected-speaker changes.
     */
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        switch (dataType) {
            default:
                break;
        }
    }

    /**
     * Returns the view field rather than the framework's view, so it is null until that field is
     * assigned.
     */
    @Override
    public View getView() {
        return view;
    }
    
    public void setSideViewFullSize() {
        ((MainActivity)context).setSideViewSize(true);
    }
    
    public void setSideViewSmallSize() {
        ((MainActivity)context).setSideViewSize(false);
    }
    
    public void setSideViewFullSizeWithAnimation() {
        ((MainActivity)context).setSideViewSizeWithAnimation(true);
    }
    public void setSideViewSmallSizeWithAnimation() {
        ((MainActivity)context).setSideViewSizeWithAnimation(false);
    }
}
