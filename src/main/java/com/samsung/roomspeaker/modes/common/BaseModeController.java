/*
 * Base fragment for a mode screen. It gives subclasses a layout inflater, a wrapper for the shared
 * browser action bar, and a way to send text commands to the connected speaker. Most lifecycle and
 * UI hooks are empty, so subclasses override only what they need. The back key goes through
 * onDeviceBackButtonPress, and destruction ends in clean().
 */
package com.samsung.roomspeaker.modes.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.browser.BaseFragment;
import com.samsung.roomspeaker.common.ICommandSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;

public abstract class BaseModeController extends BaseFragment implements Cleaner,
        ICommandSender {

    protected LayoutInflater inflater;
    private BrowserActionBar mBrowserActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the context inherited from BaseFragment, so it is null until onCreate has
        // run.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class BrowserActionBar {
        public final View browserView;

        public final TextView txtTitle;
        public final ImageView imgIcon;
        public final View btnMenu;

        public BrowserActionBar(View browserView) {
            // The field holds the action bar layout found inside the given root, not the root
            // itself; the other views are looked up in the same root.
            this.browserView = browserView.findViewById(R.id.actionbar_base_layout);
            txtTitle = (TextView) browserView.findViewById(R.id.actionbar_base_title);
            imgIcon = (ImageView) browserView.findViewById(R.id.actionbar_base_image);
            btnMenu = browserView.findViewById(R.id.actionbar_menu_btn);

            this.browserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any click on the bar layout is routed to the fragment's overridable hook.
                    onActionBarClick();
                }
            });
        }

        public void setVisibilityBrowserActionBar(int visibility) {
            // findViewById returns null when the layout has no such id, so the bar may be absent.
            if(browserView != null) {
                browserView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void sendCommand(String command, Object... params) {
        // Formatting happens only when arguments are given, so a command without parameters is
        // sent exactly as written; for example "%d" with 5 becomes "5".
        if (params != null && params.length > 0) {
            command = String.format(command, params);
        }
        // With no remote controller the command is dropped without notice.
        if (MultiRoomUtil.getCommandRemoteController() != null) {
            MultiRoomUtil.getCommandRemoteController().sendCommandToConnectedSpeaker(command);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false by default, meaning the back press is not consumed.
        return onDeviceBackButtonPress();
    }

    protected boolean onDeviceBackButtonPress() {
        //for override in class
        return false;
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
    public void onStop() {
        super.onStop();
    }

    public void onPlayerStarted() {
    }

    public void setActive(boolean isActive) {
        //for override in class
    }

    public void onItemSelect() {
        //for override in class
    }

    public void onRefreshDb() {
        //for override in class
    }

    public abstract ModeType getMode();

    public abstract String getSubModeName();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown, so subclass clean-up happens last.
        clean();
    }

    @Override
    public void clean() {
        //for override in class
    }

    public void updateView() {
        //for override in class
    }

    public void onActionBarClick() {
        //for override in class
    }

    public void startLoadContent() {
        //for override in class
    }

    protected void bindBrowserActionBar(View browserView) {
        // Until this is called, getBrowserActionBar returns null.
        mBrowserActionBar = new BrowserActionBar(browserView);
    }

    public BrowserActionBar getBrowserActionBar() {
        return mBrowserActionBar;
    }
}
