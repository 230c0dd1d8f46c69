/*
 * Maps each UI role of the shared-device browsing tab to a view id in the allshare layout. FOLDER
 * is the only constant, and DevicesTabHolder hands it to DevicesTabViewManager. Through the
 * TabComponents methods, the view manager can then reach the panels, buttons, search widgets and
 * list of this tab. Nearly every id carries the "tab_3" suffix, tying this tab to that set of
 * views in the layout. The exceptions are the list-view block, which has no view, and the top
 * shadow and cancel-search button, whose ids have no tab suffix.
 */
package com.samsung.roomspeaker.modes.controllers.allshare.tab;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.modes.common.tab.TabComponents;

public enum DevicesTabIds implements TabComponents {

    /**
     * A new tab needs its own constant that returns an id for every method here, or NO_ID where
     * the view does not exist.
     */
    FOLDER() {
        @Override
        public int getUpperParentPanel() {
            return R.id.allshare_go_to_level_up_in_tab_3;
        }

        @Override
        public int getLowerParentPanel() {
            return R.id.allshare_edit_search_panel_tab_3;
        }

        @Override
        public int getEditMenuPanel() {
            return R.id.allshare_edit_panel_tab_3;
        }

        @Override
        public int getOptionMenuPanel() {
            return R.id.allshare_option_menu_panel_tab_3;
        }

        @Override
        public int getSelectAllCheckbox() {
            return R.id.allshare_check_selectall_tab_3;
        }

        @Override
        public int getPlayBtn() {
            return R.id.allshare_play_btn_tab_3;
        }

        @Override
        public int getAddToQueueBtn() {
            return R.id.allshare_add_to_queue_btn_tab_3;
        }

        @Override
        public int getAddToQueueSeparator() {
            // This id ends in "_3" rather than "_tab_3".
            return R.id.allshare_add_to_queue_separator_3;
        }

        @Override
        public int getAddToSamsungPlaylistBtn() {
            return R.id.allshare_add_to_playlist_btn_tab_3;
        }

        @Override
        public int getSearchPanel() {
            return R.id.allshare_search_songs_panel_tab_3;
        }

        @Override
        public int getSearchForm() {
            return R.id.allshare_myphone_seacrh_window_tab_3;
        }

        @Override
        public int getCleanSearchButton() {
            return R.id.allshare_clean_search_form_tab_3;
        }

        @Override
        public int getGoToUpperLevelButton() {
            return R.id.allshare_icon_back_tab_3;
        }

        @Override
        public int getTabIconViewId() {
            return R.id.allshare_category_icon_tab_3;
        }

        @Override
        public int getCancelButton() {
            return R.id.allshare_btn_cancel_tab_3;
        }

        @Override
        public int getAddButton() {
            return R.id.allshare_btn_add_tab_3;
        }

        @Override
        public int getTabTitleTextViewId() {
            return R.id.allshare_category_title_tab_3;
        }

        @Override
        public int getListViewBlockId() {
            // NO_ID tells users of TabComponents that this tab has no separate list-view block.
            return NO_ID;
        }

        @Override
        public int getListViewId() {
            return R.id.allshare_tab_3_list_view;
        }

        @Override
        public int getEmptyViewId() {
            return R.id.allshare_empty_view_tab_3;
        }

        @Override
        public int getTopShadowId() {
            // The top shadow id has no tab suffix, so the same view id is used regardless of tab.
            return R.id.list_shadow_top;
        }

        @Override
        public int getCancelSearchBtnId() {
            // The cancel-search button id also has no tab suffix.
            return R.id.allshare_cancel_search_btn;
        }

        @Override
        public int getSearchEditPanel() {
            return R.id.allshare_search_songs_edit_panel_tab_3;
        }

        @Override
        public int getMultiSelectBtn() {
            return R.id.allshare_multi_select_btn_tab_3;
        }

        @Override
        public int getPlayAllBtn() {
            return R.id.allshare_play_all_btn_tab_3;
        }
    };
}
