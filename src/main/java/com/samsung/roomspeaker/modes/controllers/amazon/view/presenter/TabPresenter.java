/*
 * Wraps a tab's container view. It sets up the pull-to-refresh list found inside the container and
 * builds presenters for the empty-library and empty-search boxes, which callers reach through
 * accessors. onDestroy detaches the list's adapter and releases all three references.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.view.presenter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

public class TabPresenter extends ViewPresenter {
    private BoxEmptyLibraryPresenter mBoxEmptyLibrary;
    private BoxEmptySearchPresenter mBoxEmptySearch;
    private PullToRefreshListView mListView;
    
    public TabPresenter(ViewGroup boxView) {
        super(boxView);

        // The container must hold a PullToRefreshListView with this id. Otherwise the cast or the
        // next call fails.
        mListView = (PullToRefreshListView) boxView.findViewById(R.id.radio_list_view);
        // Cache settings go on the ListView inside the pull-to-refresh wrapper, because that inner
        // view does the scrolling.
        ListView list = mListView.getRefreshableView();
		list.getDrawingCache(false);
		list.setScrollingCacheEnabled(false);
		// A transparent cache hint keeps ListView from painting a solid colour behind rows while
		// scrolling over the background.
		list.setCacheColorHint(Color.TRANSPARENT);
        
        // Both box ids must exist in the container. The child presenters call findViewById on the
        // view passed in, so a missing box throws NullPointerException.
        mBoxEmptyLibrary = new BoxEmptyLibraryPresenter((ViewGroup) boxView.findViewById(R.id.box_empty_library));
        mBoxEmptySearch = new BoxEmptySearchPresenter((ViewGroup) boxView.findViewById(R.id.box_empty_search));
    }

    public BoxEmptyLibraryPresenter boxEmptyLibrary() {
        return mBoxEmptyLibrary;
    }

    public BoxEmptySearchPresenter boxEmptySearch() {
        return mBoxEmptySearch;
    }

    public PullToRefreshListView listView() {
        return mListView;
    }
    
	@Override
    public void onDestroy() {
        if (mListView != null) {
            // The adapter is detached and child views are removed before the reference is dropped.
            // The null check makes a repeated onDestroy skip this block.
            mListView.setAdapter(null);
            mListView.removeAllViews();
            mListView = null;
        }
        mBoxEmptyLibrary = null;
        mBoxEmptySearch = null;
        super.onDestroy();
    }
}
