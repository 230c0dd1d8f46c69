/*
 * Drives a tab bar made of radio buttons: a check change loads the tab whose name matches the
 * button's label. Lifecycle and refresh calls are forwarded to a TabHolder built by the subclass.
 * initObjects creates that holder once and applies the user's saved tab order from
 * TabDispositionManager. clean() releases the holder and detaches the listener, after which most
 * forwards do nothing.
 */
package com.samsung.roomspeaker.modes.common.tab;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;

public abstract class TabController implements RadioGroup.OnCheckedChangeListener,
        DispositionListener {

    protected final View view;
    protected final RadioGroup radioGroup;
    protected final Context context;

    protected TabHolder tabHolder;
    protected final TabDispositionManager dispositionManager;

    public TabController(View v, Context ctx, int radioGroupID) {
        super();
        view = v;
        context = ctx;

        dispositionManager = new TabDispositionManager(context);

        radioGroup = (RadioGroup) view.findViewById(radioGroupID);

        // Registered in the constructor, so checks made before initObjects reach loadTabContent
        // while the holder is still null and are ignored.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Initialize tabs specific for add songs mode.
     */
    public void initObjects(AddSongModeListener editModeListener, String TabName) {
        // Repeated calls keep the existing holder but reapply the tab names.
        if (tabHolder == null) {
            tabHolder = createTabHolder(editModeListener);
        }
        updateTabNames(dispositionManager.obtainUsersDispositionSet());
    }

    protected abstract TabHolder createTabHolder(AddSongModeListener editModeListener);

    @Override
    public void updateTabNames(int[] dispositionSet) {
        // Has no null check, so initObjects must have created the holder first.
        tabHolder.updateTabNames(dispositionManager.obtainNames(), dispositionSet);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        RadioButton rb = (RadioButton) group.findViewById(checkId);
        // Tabs are selected by visible button text, so the holder's tab names must match the
        // labels.
        loadTabContent(rb.getText().toString());
    }

    public void loadTabContent(String tabName) {
        if (tabHolder != null) {
            tabHolder.selectTab(tabName);
        }
    }

    public boolean onBackPressed() {
        boolean result = false;
        if (tabHolder != null) {
            result = tabHolder.onBackPressed();
        }
        return result;
    }

    public void onResume() {
        if (tabHolder != null) {
            tabHolder.onResume();
        }
    }

    public void onStop() {
        if (tabHolder != null) {
            tabHolder.onStop();
        }
    }

    /**
     * Update data in tabs modes.
     */
    public void onRefreshDb() {
        if (tabHolder != null) {
            tabHolder.onRefreshDb();
        }
    }

    public void hideCheckBoxes() {
        if (tabHolder != null) {
            tabHolder.hideCheckBoxes();
        }
    }

    public void onPlayerStarted() {
        if (tabHolder != null) {
            tabHolder.onPlayerStarted();
        }
    }

    public void clean() {
        if (tabHolder != null) {
            tabHolder.clean();
            // Nulling the holder makes later forwards no-ops instead of reaching a cleaned holder.
            tabHolder = null;
        }
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(null);
        }
    }
}
