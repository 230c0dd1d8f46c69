package com.samsung.roomspeaker.modes.common.tab;

/**
 * Interface is used for creating components inside particular Windows.
 */
public interface TabComponents {

    /**
     * Marks an absent view. Android resource ids are positive, so -1 never matches a real view.
     */
    public int NO_ID = -1;

    /**
     * @return ID of menu panel layout.
     */
    int getOptionMenuPanel();

    /**
     * @return ID of edit menu view layout.
     */
    int getEditMenuPanel();

    /**
     * @return ID of cancel button.
     */
    int getCancelButton();

    /**
     * @return ID of add to Samsung playlist button.
     */
    int getAddToSamsungPlaylistBtn();

    /**
     * ID of play all button.
     */
    int getPlayAllBtn();

    /**
     * ID of play button.
     */
    int getPlayBtn();

    /**
     * ID of add to queue button.
     */
    int getAddToQueueBtn();

    /**
     * ID of separator next to the add to queue button.
     */
    int getAddToQueueSeparator();

    /**
     * @return ID of button in tab title view.
     */
    int getAddButton();

    /**
     * @return ID of list view.
     */
    int getListViewId();

    /**
     * @return ID of tab title view which is below main title.
     */
    int getTabTitleTextViewId();

    /**
     * @return ID of tab icon view.
     */
    int getTabIconViewId();

    /**
     * @return ID of shadow view which is under main title.
     */
    int getTopShadowId();

    /**
     * @return ID of view which will contain items which you can select and show upper level of
     * your view. Maybe it'll be navigator or search form under main title.
     */
    int getUpperParentPanel();

    /**
     * @return ID of view which contains main items in your window.
     */
    int getLowerParentPanel();

    /**
     * @return ID of empty view.
     */
    int getEmptyViewId();

    /**
     * @return ID of list view block.
     */
    int getListViewBlockId();

    /**
     * @return ID of multi-select button.
     */
    int getMultiSelectBtn();

    /**
     * @return ID of search panel view.
     */
    int getSearchPanel();

    /**
     * @return ID of search form panel absent by default. And it will be drawn if
     * search button click event is occurred.
     */
    int getSearchEditPanel();

    /**
     * @return ID of search from. Text should be typing in if search button is clicked.
     */
    int getSearchForm();

    /**
     * @return ID of clean button in search form panel.
     */
    int getCleanSearchButton();

    /**
     * @return ID of cancel search button in which user exits search mode.
     */
    int getCancelSearchBtnId();

    /**
     * @return ID of 'go to upper level' button on which user return to upper level of some item, i.e.
     * from tracks to their authors.
     */
    int getGoToUpperLevelButton();

    /**
     * ID of checkbox which indicates that all song presented songs should be selected.
     */
    int getSelectAllCheckbox();
}
