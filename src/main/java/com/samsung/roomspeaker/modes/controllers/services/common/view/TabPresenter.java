/*
 * Base for one page of a services tab host: it keeps the host presenter and declares the list,
 * empty view, adapter and reset hooks that each tab supplies, while open and close do nothing
 * unless overridden.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

import java.util.List;

public abstract class TabPresenter extends ViewPresenter {
	
	/**
	 * Receives the id and title of a tapped submenu row.
	 */
	public interface OnSubMenuClickListener {
		void onSubMenuClicked(String subMenuId, String subMenuTitle);
	}
	
	/**
	 * Receives the whole submenu list in its new order after a reorder is confirmed.
	 */
	public interface OnOrderChangedListener {
		void onOrderChanged(List<SubmenuItem> list);
	}
	
	public abstract EmptyView emptyView();
	public abstract PullToRefreshListView listView();
	public abstract ServicesAdapter getAdapter();
	public abstract void reset();
	public abstract void setOnSubMenuClickListener(OnSubMenuClickListener listener);
	
	public void open() {  }
	public void close() {  }

	private final ServicesTabHostPresenter mTabHostPresenter;

	public TabPresenter(ViewGroup view, ServicesTabHostPresenter tabHost) {
		super(view);
		mTabHostPresenter = tabHost;
	}
	
	public TabPresenter(Activity activity, ServicesTabHostPresenter tabHost) {
		super(activity);
		mTabHostPresenter = tabHost;
	}
	
	protected ServicesTabHostPresenter getTabHost() {
		return mTabHostPresenter;
	}
}
