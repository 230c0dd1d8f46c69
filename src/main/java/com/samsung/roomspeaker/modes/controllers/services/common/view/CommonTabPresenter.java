/*
 * Tab presenter built around a pull-to-refresh list and its empty view, both found in the given
 * layout. The private constructor is reached only through createTabPresenter. getAdapter takes the
 * ServicesAdapter out of the list's wrapping adapter, and onDestroy uses it to detach listeners
 * and clear data before dropping both views.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;

/**
 * Basic tab implementation to use in ServicesTabHostPresenter.
 *
 * Responsibility of this class is just to make creation of EmptyView and PullToRefresh ListView
 * instances.
 *
 * @see TabPresenter#setOnSubMenuClickListener(com.samsung.roomspeaker.modes.controllers.services.common.view.TabPresenter.OnSubMenuClickListener)
 * @see #setOnSubMenuClickListener(com.samsung.roomspeaker.modes.controllers.services.common.view.TabPresenter.OnSubMenuClickListener)
 */
public class CommonTabPresenter extends TabPresenter {
    private PullToRefreshListView mListView;
    private EmptyView mEmptyView;

    public static TabPresenter createTabPresenter(final ViewGroup view,
            final ServicesTabHostPresenter tabHostPresenter) {

        return new CommonTabPresenter(view, tabHostPresenter);
    }

    private CommonTabPresenter(final ViewGroup view,
            final ServicesTabHostPresenter tabHostPresenter) {
        super(view, tabHostPresenter);
        mListView = (PullToRefreshListView)view.findViewById(R.id.listView);
        // Pull-to-refresh gestures are switched off, so the list only scrolls.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mEmptyView = (EmptyView)view.findViewById(R.id.empty_view);
        mListView.setEmptyView(mEmptyView);

        ListView listView = mListView.getRefreshableView();
        if (listView != null) {
            // A cache color hint of 0 and the disabled caches keep the row background as drawn
            // while scrolling; a null divider with zero height removes row separators.
            listView.setCacheColorHint(0);
            listView.setDrawingCacheEnabled(false);
            listView.setScrollingCacheEnabled(false);
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
    }

    @Override
    public EmptyView emptyView() {
        return mEmptyView;
    }

    @Override
    public PullToRefreshListView listView() {
        return mListView;
    }

    @Override
    public ServicesAdapter getAdapter() {
        ServicesAdapter adapter = null;
        if (mListView != null) {
            // The cast expects the list view's adapter to be a WrapperListAdapter holding a
            // ServicesAdapter. An unset adapter gives null, and so does any call after onDestroy,
            // where mListView is null.
            final WrapperListAdapter headerAdapter =
                    (WrapperListAdapter)mListView.getRefreshableView().getAdapter();
            if (headerAdapter != null) {
                adapter = (ServicesAdapter)headerAdapter.getWrappedAdapter();
            }
        }
        return adapter;
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final CommonTabPresenter that = (CommonTabPresenter)o;

        // Two presenters are equal when the superclass check passes and their list views and empty
        // views are equal, with a null field matching only a null field.
        return !(mEmptyView != null ? !mEmptyView.equals(that.mEmptyView) : that.mEmptyView != null)
                && !(mListView != null ? !mListView.equals(that.mListView) : that.mListView != null);

    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals uses, so equal presenters hash alike.
        int result = super.hashCode();
        result = 31 * result + (mListView != null ? mListView.hashCode() : 0);
        result = 31 * result + (mEmptyView != null ? mEmptyView.hashCode() : 0);
        return result;
    }

    @Override
    public void onDestroy() {
        // The adapter is fetched before mListView is cleared, because getAdapter needs the list
        // view to reach it.
        final ServicesAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setOnEditListener(null);
            adapter.clear();
        }
        if (mListView != null) {
            mListView.setOnItemClickListener(null);
            mListView.setOnScrollListener(null);
            mListView.setAdapter(null);
            mListView = null;
        }
        // After this, emptyView() and listView() return null, and getAdapter() returns null too.
        mEmptyView = null;
        super.onDestroy();
    }

    /**
     * Sub menu clicks are not handled by this tab, so the listener is ignored.
     */
    @Override
    public void setOnSubMenuClickListener(final OnSubMenuClickListener listener) {
    }

    /**
     * This tab keeps no state to reset.
     */
    @Override
    public void reset() {
    }
}
