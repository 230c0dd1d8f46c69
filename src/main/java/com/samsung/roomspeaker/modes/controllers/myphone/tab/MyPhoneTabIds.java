/*
 * Maps each of seven tabs to the Android view ids of its own copy of one shared set of controls,
 * so code written against TabComponents can reach any tab's views through the same getters. Every
 * constant overrides each getter in its own class body and returns a field of the generated R.id
 * class; nothing is computed and no state is held. The digit in the ids runs from 1 for SONG to 7
 * for RecentlyAdded, in declaration order. FAVORITE alone returns 0 for its lower panel and its
 * search ids, and any caller has to treat that 0 as meaning there is no such view.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.modes.common.tab.TabComponents;

/**
 * The enum type itself implements none of the interface methods, so every constant body has to
 * override each one. A method added to TabComponents without a default body stops compilation
 * until all seven constants supply it. Declaration order is SONG, ALBUM, FOLDER, ARTIST, GENRE,
 * FAVORITE, RecentlyAdded, so ordinal() plus one equals the digit in that constant's ids. For
 * example, ARTIST.ordinal() is 3 and its ids end in 4. Moving or inserting a constant breaks that
 * match.
 */
public enum MyPhoneTabIds implements TabComponents {
    /**
     * SONG's ids all carry the digit 1, though not always in the same place. Most end in _tab_1,
     * mp_add_to_queue_separator_1 and mp_category_title_icon_1 end in a bare 1, and
     * mp_tab_1_list_view has it in the middle.
     */
    SONG {
        // Each getter returns an R.id field rather than a literal number, which ties it to a view
        // id declared in the app's resources. Renaming or deleting that id therefore makes this
        // line fail to compile instead of failing later at run time.
        @Override
        public int getUpperParentPanel() {
            return R.id.mp_go_to_level_up_in_tab_1;
        }

        // This is one of the getters where FAVORITE returns 0 instead of an id. SONG, ALBUM,
        // FOLDER, ARTIST, GENRE and RecentlyAdded each return a real view id here.
        @Override
        public int getLowerParentPanel() {
            return R.id.mp_edit_search_panel_tab_1;
        }

        @Override
        public int getEditMenuPanel() {
            return R.id.mp_edit_panel_tab_1;
        }

        @Override
        public int getOptionMenuPanel() {
            return R.id.mp_option_menu_panel_tab_1;
        }

        @Override
        public int getSelectAllCheckbox() {
            return R.id.mp_check_selectall_tab_1;
        }

        @Override
        public int getPlayBtn() {
            return R.id.mp_play_btn_tab_1;
        }

        @Override
        public int getAddToQueueBtn() {
            return R.id.mp_add_to_queue_btn_tab_1;
        }

        // Unlike the search ids, the separator id is real in all seven constants, FAVORITE
        // included. A caller can therefore use it on any tab without a zero check.
        @Override
        public int getAddToQueueSeparator() {
            return R.id.mp_add_to_queue_separator_1;
        }

        @Override
        public int getAddToSamsungPlaylistBtn() {
            return R.id.mp_add_to_playlist_btn_tab_1;
        }

        // getSearchPanel opens the search group together with getSearchEditPanel, getSearchForm,
        // getCleanSearchButton and getCancelSearchBtnId. In SONG all five name tab-1 views, while
        // FAVORITE returns 0 from every one of them.
        @Override
        public int getSearchPanel() {
            return R.id.mp_search_songs_panel_tab_1;
        }

        @Override
        public int getSearchEditPanel() {
            return R.id.mp_search_songs_edit_panel_tab_1;
        }

        // The name mp_myphone_seacrh_window_tab_1 has to match the resource id exactly as spelled.
        // The same spelling recurs in all six constants that return a search form id.
        @Override
        public int getSearchForm() {
            return R.id.mp_myphone_seacrh_window_tab_1;
        }

        @Override
        public int getCleanSearchButton() {
            return R.id.mp_clean_search_form_tab_1;
        }

        // getGoToUpperLevelButton and getUpperParentPanel return real ids in all seven constants,
        // unlike getLowerParentPanel, which is 0 in FAVORITE.
        @Override
        public int getGoToUpperLevelButton() {
            return R.id.mp_icon_back_tab_1;
        }

        // The icon and the title come from two separate ids, mp_category_title_icon_1 and
        // mp_category_title_tab_1. They differ only in icon versus tab before the digit, so they
        // are easy to mix up when editing.
        @Override
        public int getTabIconViewId() {
            return R.id.mp_category_title_icon_1;
        }

        @Override
        public int getCancelButton() {
            return R.id.mp_btn_cancel_tab_1;
        }

        @Override
        public int getAddButton() {
            return R.id.mp_btn_add_tab_1;
        }

        @Override
        public int getTabTitleTextViewId() {
            return R.id.mp_category_title_tab_1;
        }

        // getListViewBlockId and getListViewId return two different ids for each tab, here
        // mp_list_view_block_in_tab_1 and mp_tab_1_list_view. The two getters are not
        // interchangeable.
        @Override
        public int getListViewBlockId() {
            return R.id.mp_list_view_block_in_tab_1;
        }

        @Override
        public int getListViewId() {
            return R.id.mp_tab_1_list_view;
        }

        @Override
        public int getEmptyViewId() {
            return R.id.mp_empty_view_tab_1;
        }

        // Like cancel_search_btn_tab_1 below, this id lacks the mp_ prefix that every other id in
        // the enum carries. It must be looked up under the name list_shadow_top_tab_1.
        @Override
        public int getTopShadowId() {
            return R.id.list_shadow_top_tab_1;
        }

        @Override
        public int getCancelSearchBtnId() {
            return R.id.cancel_search_btn_tab_1;
        }

        // The multi-select and play-all ids, like the edit and queue ids above, are real in every
        // constant.
        @Override
        public int getMultiSelectBtn() {
            return R.id.mp_multi_select_btn_tab_1;
        }

        @Override
        public int getPlayAllBtn() {
            return R.id.mp_play_all_btn_tab_1;
        }
    },
    /**
     * ALBUM, with ordinal 1, returns SONG's set of ids with each digit 1 changed to 2. For
     * example, getPlayBtn gives R.id.mp_play_btn_tab_2.
     */
    ALBUM {
        @Override
        public int getUpperParentPanel() {
            return R.id.mp_go_to_level_up_in_tab_2;
        }

        @Override
        public int getLowerParentPanel() {
            return R.id.mp_edit_search_panel_tab_2;
        }

        @Override
        public int getEditMenuPanel() {
            return R.id.mp_edit_panel_tab_2;
        }

        @Override
        public int getOptionMenuPanel() {
            return R.id.mp_option_menu_panel_tab_2;
        }

        @Override
        public int getSelectAllCheckbox() {
            return R.id.mp_check_selectall_tab_2;
        }

        @Override
        public int getPlayBtn() {
            return R.id.mp_play_btn_tab_2;
        }

        @Override
        public int getAddToQueueBtn() {
            return R.id.mp_add_to_queue_btn_tab_2;
        }

        @Override
        public int getAddToQueueSeparator() {
            return R.id.mp_add_to_queue_separator_2;
        }

        @Override
        public int getAddToSamsungPlaylistBtn() {
            return R.id.mp_add_to_playlist_btn_tab_2;
        }

        // ALBUM's search group is complete: all five search getters name tab-2 views, so none of
        // them needs the zero check that FAVORITE's do.
        @Override
        public int getSearchPanel() {
            return R.id.mp_search_songs_panel_tab_2;
        }

        @Override
        public int getSearchEditPanel() {
            return R.id.mp_search_songs_edit_panel_tab_2;
        }

        @Override
        public int getSearchForm() {
            return R.id.mp_myphone_seacrh_window_tab_2;
        }

        @Override
        public int getCleanSearchButton() {
            return R.id.mp_clean_search_form_tab_2;
        }

        @Override
        public int getGoToUpperLevelButton() {
            return R.id.mp_icon_back_tab_2;
        }

        @Override
        public int getTabIconViewId() {
            return R.id.mp_category_title_icon_2;
        }

        @Override
        public int getCancelButton() {
            return R.id.mp_btn_cancel_tab_2;
        }

        @Override
        public int getAddButton() {
            return R.id.mp_btn_add_tab_2;
        }

        @Override
        public int getTabTitleTextViewId() {
            return R.id.mp_category_title_tab_2;
        }

        @Override
        public int getListViewBlockId() {
            return R.id.mp_list_view_block_in_tab_2;
        }

        // mp_tab_2_list_view keeps the number in the middle of the name, as in every constant. A
        // name built by appending the digit to a common stem would not match it.
        @Override
        public int getListViewId() {
            return R.id.mp_tab_2_list_view;
        }

        @Override
        public int getEmptyViewId() {
            return R.id.mp_empty_view_tab_2;
        }

        @Override
        public int getTopShadowId() {
            return R.id.list_shadow_top_tab_2;
        }

        @Override
        public int getCancelSearchBtnId() {
            return R.id.cancel_search_btn_tab_2;
        }

        @Override
        public int getMultiSelectBtn() {
            return R.id.mp_multi_select_btn_tab_2;
        }

        @Override
        public int getPlayAllBtn() {
            return R.id.mp_play_all_btn_tab_2;
        }
    },
    /**
     * FOLDER, ordinal 2, maps to the tab-3 ids. Like ALBUM, it returns a real id from every getter
     * and 0 from none.
     */
    FOLDER {
        @Override
        public int getUpperParentPanel() {
            return R.id.mp_go_to_level_up_in_tab_3;
        }

        @Override
        public int getLowerParentPanel() {
            return R.id.mp_edit_search_panel_tab_3;
        }

        @Override
        public int getEditMenuPanel() {
            return R.id.mp_edit_panel_tab_3;
        }

        @Override
        public int getOptionMenuPanel() {
            return R.id.mp_option_menu_panel_tab_3;
        }

        @Override
        public int getSelectAllCheckbox() {
            return R.id.mp_check_selectall_tab_3;
        }

        @Override
        public int getPlayBtn() {
            return R.id.mp_play_btn_tab_3;
        }

        @Override
        public int getAddToQueueBtn() {
            return R.id.mp_add_to_queue_btn_tab_3;
        }

        @Override
        public int getAddToQueueSeparator() {
            return R.id.mp_add_to_queue_separator_3;
        }

        @Override
        public int getAddToSamsungPlaylistBtn() {
            return R.id.mp_add_to_playlist_btn_tab_3;
        }

        @Override
        public int getSearchPanel() {
            return R.id.mp_search_songs_panel_tab_3;
        }

        @Override
        public int getSearchEditPanel() {
            return R.id.mp_search_songs_edit_panel_tab_3;
        }

        @Override
        public int getSearchForm() {
            return R.id.mp_myphone_seacrh_window_tab_3;
        }

        @Override
        public int getCleanSearchButton() {
            return R.id.mp_clean_search_form_tab_3;
        }

        // mp_icon_back_tab_3 is a different id from getUpperParentPanel's
        // mp_go_to_level_up_in_tab_3, even though both names speak of going up a level.
        @Override
        public int getGoToUpperLevelButton() {
            return R.id.mp_icon_back_tab_3;
        }

        @Override
        public int getTabIconViewId() {
            return R.id.mp_category_title_icon_3;
        }

        @Override
        public int getCancelButton() {
            return R.id.mp_btn_cancel_tab_3;
        }

        @Override
        public int getAddButton() {
            return R.id.mp_btn_add_tab_3;
        }

        @Override
        public int getTabTitleTextViewId() {
            return R.id.mp_category_title_tab_3;
        }

        @Override
        public int getListViewBlockId() {
            return R.id.mp_list_view_block_in_tab_3;
        }

        @Override
        public int getListViewId() {
            return R.id.mp_tab_3_list_view;
        }

        @Override
        public int getEmptyViewId() {
            return R.id.mp_empty_view_tab_3;
        }

        @Override
        public int getTopShadowId() {
            return R.id.list_shadow_top_tab_3;
        }

        @Override
        public int getCancelSearchBtnId() {
            return R.id.cancel_search_btn_tab_3;
        }

        @Override
        public int getMultiSelectBtn() {
            return R.id.mp_multi_select_btn_tab_3;
        }

        @Override
        public int getPlayAllBtn() {
            return R.id.mp_play_all_btn_tab_3;
        }
    },
    /**
     * ARTIST, ordinal 3, maps to the tab-4 ids. getListViewId, for example, gives
     * R.id.mp_tab_4_list_view.
     */
    ARTIST {
        @Override
        public int getUpperParentPanel() {
            return R.id.mp_go_to_level_up_in_tab_4;
        }

        @Override
        public int getLowerParentPanel() {
            return R.id.mp_edit_search_panel_tab_4;
        }

        @Override
        public int getEditMenuPanel() {
            return R.id.mp_edit_panel_tab_4;
        }

        @Override
        public int getOptionMenuPanel() {
            return R.id.mp_option_menu_panel_tab_4;
        }

        @Override
        public int getSelectAllCheckbox() {
            return R.id.mp_check_selectall_tab_4;
        }

        @Override
        public int getPlayBtn() {
            return R.id.mp_play_btn_tab_4;
        }

        @Override
        public int getAddToQueueBtn() {
            return R.id.mp_add_to_queue_btn_tab_4;
        }

        @Override
        public int getAddToQueueSeparator() {
            return R.id.mp_add_to_queue_separator_4;
        }

        @Override
        public int getAddToSamsungPlaylistBtn() {
            return R.id.mp_add_to_playlist_btn_tab_4;
        }

        // ARTIST returns real ids from all five search getters. The tab-4 search views must
        // therefore stay declared in the app's resources for these references to compile.
        @Override
        public int getSearchPanel() {
            return R.id.mp_search_songs_panel_tab_4;
        }

        @Override
        public int getSearchEditPanel() {
            return R.id.mp_search_songs_edit_panel_tab_4;
        }

        @Override
        public int getSearchForm() {
            return R.id.mp_myphone_seacrh_window_tab_4;
        }

        @Override
        public int getCleanSearchButton() {
            return R.id.mp_clean_search_form_tab_4;
        }

        @Override
        public int getGoToUpperLevelButton() {
            return R.id.mp_icon_back_tab_4;
        }

        @Override
        public int getTabIconViewId() {
            return R.id.mp_category_title_icon_4;
        }

        @Override
        public int getCancelButton() {
            return R.id.mp_btn_cancel_tab_4;
        }

        @Override
        public int getAddButton() {
            return R.id.mp_btn_add_tab_4;
        }

        @Override
        public int getTabTitleTextViewId() {
            return R.id.mp_category_title_tab_4;
        }

        @Override
        public int getListViewBlockId() {
            return R.id.mp_list_view_block_in_tab_4;
        }

        @Override
        public int getListViewId() {
            return R.id.mp_tab_4_list_view;
        }

        @Override
        public int getEmptyViewId() {
            return R.id.mp_empty_view_tab_4;
        }

        @Override
        public int getTopShadowId() {
            return R.id.list_shadow_top_tab_4;
        }

        @Override
        public int getCancelSearchBtnId() {
            return R.id.cancel_search_btn_tab_4;
        }

        @Override
        public int getMultiSelectBtn() {
            return R.id.mp_multi_select_btn_tab_4;
        }

        @Override
        public int getPlayAllBtn() {
            return R.id.mp_play_all_btn_tab_4;
        }
    },
    /**
     * GENRE, ordinal 4, is the last constant before FAVORITE and has the full set of ids, each
     * ending in 5.
     */
    GENRE {
        @Override
        public int getUpperParentPanel() {
            return R.id.mp_go_to_level_up_in_tab_5;
        }

        @Override
        public int getLowerParentPanel() {
            return R.id.mp_edit_search_panel_tab_5;
        }

        @Override
        public int getEditMenuPanel() {
            return R.id.mp_edit_panel_tab_5;
        }

        @Override
        public int getOptionMenuPanel() {
            return R.id.mp_option_menu_panel_tab_5;
        }

        @Override
        public int getSelectAllCheckbox() {
            return R.id.mp_check_selectall_tab_5;
        }

        @Override
        public int getPlayBtn() {
            return R.id.mp_play_btn_tab_5;
        }

        @Override
        public int getAddToQueueBtn() {
            return R.id.mp_add_to_queue_btn_tab_5;
        }

        @Override
        public int getAddToQueueSeparator() {
            return R.id.mp_add_to_queue_separator_5;
        }

        @Override
        public int getAddToSamsungPlaylistBtn() {
            return R.id.mp_add_to_playlist_btn_tab_5;
        }

        @Override
        public int getSearchPanel() {
            return R.id.mp_search_songs_panel_tab_5;
        }

        @Override
        public int getSearchEditPanel() {
            return R.id.mp_search_songs_edit_panel_tab_5;
        }

        @Override
        public int getSearchForm() {
            return R.id.mp_myphone_seacrh_window_tab_5;
        }

        @Override
        public int getCleanSearchButton() {
            return R.id.mp_clean_search_form_tab_5;
        }

        @Override
        public int getGoToUpperLevelButton() {
            return R.id.mp_icon_back_tab_5;
        }

        @Override
        public int getTabIconViewId() {
            return R.id.mp_category_title_icon_5;
        }

        @Override
        public int getCancelButton() {
            return R.id.mp_btn_cancel_tab_5;
        }

        @Override
        public int getAddButton() {
            return R.id.mp_btn_add_tab_5;
        }

        @Override
        public int getTabTitleTextViewId() {
            return R.id.mp_category_title_tab_5;
        }

        @Override
        public int getListViewBlockId() {
            return R.id.mp_list_view_block_in_tab_5;
        }

        // mp_tab_5_list_view again places the digit between tab_ and _list_view rather than at the
        // end.
        @Override
        public int getListViewId() {
            return R.id.mp_tab_5_list_view;
        }

        @Override
        public int getEmptyViewId() {
            return R.id.mp_empty_view_tab_5;
        }

        @Override
        public int getTopShadowId() {
            return R.id.list_shadow_top_tab_5;
        }

        @Override
        public int getCancelSearchBtnId() {
            return R.id.cancel_search_btn_tab_5;
        }

        @Override
        public int getMultiSelectBtn() {
            return R.id.mp_multi_select_btn_tab_5;
        }

        @Override
        public int getPlayAllBtn() {
            return R.id.mp_play_all_btn_tab_5;
        }
    },
    /**
     * FAVORITE, ordinal 5, uses tab-6 ids but returns 0 from six getters: the lower parent panel
     * and the five search getters. Android's resource compiler never assigns 0 as an id, so this
     * value cannot name a real view. Callers have to check for it before using it.
     */
    FAVORITE {
        @Override
        public int getUpperParentPanel() {
            return R.id.mp_go_to_level_up_in_tab_6;
        }

        // Zero for the lower parent panel means FAVORITE has no counterpart of
        // mp_edit_search_panel_tab_N. Its edit panel, option menu panel and select-all checkbox
        // below still carry tab-6 ids.
        @Override
        public int getLowerParentPanel() {
            return 0;
        }

        @Override
        public int getEditMenuPanel() {
            return R.id.mp_edit_panel_tab_6;
        }

        @Override
        public int getOptionMenuPanel() {
            return R.id.mp_option_menu_panel_tab_6;
        }

        @Override
        public int getSelectAllCheckbox() {
            return R.id.mp_check_selectall_tab_6;
        }

        @Override
        public int getPlayBtn() {
            return R.id.mp_play_btn_tab_6;
        }

        @Override
        public int getAddToQueueBtn() {
            return R.id.mp_add_to_queue_btn_tab_6;
        }

        @Override
        public int getAddToQueueSeparator() {
            return R.id.mp_add_to_queue_separator_6;
        }

        @Override
        public int getAddToSamsungPlaylistBtn() {
            return R.id.mp_add_to_playlist_btn_tab_6;
        }

        // This getter and the three after it return 0 rather than an id. Code that looks up the
        // current tab's search views has to guard on zero when the tab is FAVORITE.
        @Override
        public int getSearchPanel() {
            return 0;
        }

        @Override
        public int getSearchEditPanel() {
            return 0;
        }

        @Override
        public int getSearchForm() {
            return 0;
        }

        @Override
        public int getCleanSearchButton() {
            return 0;
        }

        // getGoToUpperLevelButton keeps a real id here, mp_icon_back_tab_6, even though FAVORITE's
        // search getters return 0.
        @Override
        public int getGoToUpperLevelButton() {
            return R.id.mp_icon_back_tab_6;
        }

        @Override
        public int getTabIconViewId() {
            return R.id.mp_category_title_icon_6;
        }

        @Override
        public int getCancelButton() {
            return R.id.mp_btn_cancel_tab_6;
        }

        @Override
        public int getAddButton() {
            return R.id.mp_btn_add_tab_6;
        }

        @Override
        public int getTabTitleTextViewId() {
            return R.id.mp_category_title_tab_6;
        }

        @Override
        public int getListViewBlockId() {
            return R.id.mp_list_view_block_in_tab_6;
        }

        @Override
        public int getListViewId() {
            return R.id.mp_tab_6_list_view;
        }

        @Override
        public int getEmptyViewId() {
            return R.id.mp_empty_view_tab_6;
        }

        @Override
        public int getTopShadowId() {
            return R.id.list_shadow_top_tab_6;
        }

        // getCancelSearchBtnId returns 0 as well, the sixth and last zero-valued getter in
        // FAVORITE. The two getters after it return real ids again.
        @Override
        public int getCancelSearchBtnId() {
            return 0;
        }

        @Override
        public int getMultiSelectBtn() {
            return R.id.mp_multi_select_btn_tab_6;
        }

        @Override
        public int getPlayAllBtn() {
            return R.id.mp_play_all_btn_tab_6;
        }
    },
    /**
     * RecentlyAdded, ordinal 6, is written in mixed case, unlike the other constants. name() and
     * valueOf() therefore use the exact string RecentlyAdded. Its ids end in 7 and, unlike
     * FAVORITE, include every search id.
     */
    RecentlyAdded {
        @Override
        public int getUpperParentPanel() {
            return R.id.mp_go_to_level_up_in_tab_7;
        }

        @Override
        public int getLowerParentPanel() {
            return R.id.mp_edit_search_panel_tab_7;
        }

        @Override
        public int getEditMenuPanel() {
            return R.id.mp_edit_panel_tab_7;
        }

        @Override
        public int getOptionMenuPanel() {
            return R.id.mp_option_menu_panel_tab_7;
        }

        @Override
        public int getSelectAllCheckbox() {
            return R.id.mp_check_selectall_tab_7;
        }

        @Override
        public int getPlayBtn() {
            return R.id.mp_play_btn_tab_7;
        }

        @Override
        public int getAddToQueueBtn() {
            return R.id.mp_add_to_queue_btn_tab_7;
        }

        @Override
        public int getAddToQueueSeparator() {
            return R.id.mp_add_to_queue_separator_7;
        }

        @Override
        public int getAddToSamsungPlaylistBtn() {
            return R.id.mp_add_to_playlist_btn_tab_7;
        }

        @Override
        public int getSearchPanel() {
            // RecentlyAdded returns the full search group with tab-7 ids. Of the seven constants,
            // FAVORITE is therefore the only one with zero-valued getters.
            return R.id.mp_search_songs_panel_tab_7;
        }

        @Override
        public int getSearchEditPanel() {
            return R.id.mp_search_songs_edit_panel_tab_7;
        }

        @Override
        public int getSearchForm() {
            return R.id.mp_myphone_seacrh_window_tab_7;
        }

        @Override
        public int getCleanSearchButton() {
            return R.id.mp_clean_search_form_tab_7;
        }

        @Override
        public int getGoToUpperLevelButton() {
            return R.id.mp_icon_back_tab_7;
        }

        @Override
        public int getTabIconViewId() {
            return R.id.mp_category_title_icon_7;
        }

        @Override
        public int getCancelButton() {
            return R.id.mp_btn_cancel_tab_7;
        }

        @Override
        public int getAddButton() {
            return R.id.mp_btn_add_tab_7;
        }

        @Override
        public int getTabTitleTextViewId() {
            return R.id.mp_category_title_tab_7;
        }

        @Override
        public int getListViewBlockId() {
            return R.id.mp_list_view_block_in_tab_7;
        }

        @Override
        public int getListViewId() {
            return R.id.mp_tab_7_list_view;
        }

        @Override
        public int getEmptyViewId() {
            return R.id.mp_empty_view_tab_7;
        }

        @Override
        public int getTopShadowId() {
            return R.id.list_shadow_top_tab_7;
        }

        @Override
        public int getCancelSearchBtnId() {
            return R.id.cancel_search_btn_tab_7;
        }

        @Override
        public int getMultiSelectBtn() {
            return R.id.mp_multi_select_btn_tab_7;
        }

        // getPlayAllBtn is the last override in each constant. The semicolon after this body ends
        // the constant list, so anything declared after it becomes a member of the enum type
        // shared by all constants.
        @Override
        public int getPlayAllBtn() {
            return R.id.mp_play_all_btn_tab_7;
        }
    };
}
