/*
 * Sets out what the view side of a tab provides: its root view, list and empty view, and switches
 * for search, option-menu, edit and parent-level panels, shadows, progress and button states. It
 * extends OnEditListener, so implementers take on that interface's methods as well.
 */
package com.samsung.roomspeaker.modes.common.tab;

import android.view.View;
import android.widget.ListView;

import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;

public interface TabViewHolder extends OnEditListener {

    public abstract View getView();

    void showSearchPanel();

    void hideSearchPanel();

    void hideUpperParentPanel();

    View getEmptyView();

    void setLevelTitle(String title);

    ListView getListView();

    /**
     * Takes a visibility value, while showOptionMenuPanel and hideOptionMenuPanel switch the same
     * panel without one.
     */
    void setOptionMenuPanel(int visibility);

    void showOptionMenuPanel();

    void hideOptionMenuPanel();

    void setClickViewListener(ClickViewListener listener);

    void setVisibilityEditCancelButton(int editPanelVisibilityEdit);

    void setVisibilityEditMenuPanel(int editPanelVisibilityEdit);

    void setPlayAllBtnEnable(boolean b);

    void setMultiBtnEnable(boolean play_all_button_enable);

    void setSearchListener(SearchListener directAccessServicesView);

    void setEditMode(boolean b);

    boolean isSearchFormFocused();

    boolean isCancelSearchBtnVisible();

    void clearSearchFormFocus();

    void cleanSearchForm();

    void setAddSongsMode(boolean addSongsMode);

    void setSearchMode(boolean b);

    void setSongExist(boolean enable);

    void showListView();

    void hideListView();

    void showTopShadow();

    void hideTopShadow();

    void showBottomShadow();

    void hideBottomShadow();

    void showCleanSearchFormButton();

    void hideProgress();

    void setRootLevel(boolean rootLevel);

    void showUpperParentPanel();

    public void clean();
}
