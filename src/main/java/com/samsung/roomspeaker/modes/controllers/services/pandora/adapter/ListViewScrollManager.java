/*
 * Forwards every list scroll callback to a listener and asks it for more content once when the
 * last row comes into view. The request is re-armed only after the list scrolls to a position
 * where the last row is off screen again, so one arrival at the bottom yields one
 * moreContentNeeded call.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora.adapter;

import android.widget.AbsListView;

public class ListViewScrollManager implements AbsListView.OnScrollListener {
	
	public static interface ScrollManagerListener {
		void onScrollStateChanged(AbsListView view, int scrollState);
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
		void moreContentNeeded();
	}
	
	private final ScrollManagerListener listener;
	private int prevFirstVisiblePosition;
	boolean canLoadMoreData = true;
						
	public ListViewScrollManager(ScrollManagerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// These checks run only when the first visible row changes, so a list that never moves off
		// row 0 never requests more.
		if (firstVisibleItem != prevFirstVisiblePosition) {
			if (firstVisibleItem + visibleItemCount < totalItemCount) {
				canLoadMoreData = true;
			}
			defineScrollDirection(firstVisibleItem);
			prevFirstVisiblePosition = firstVisibleItem;
			checkIfMoreContentNeeded(firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}
	
	private void checkIfMoreContentNeeded(int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastVisible = firstVisibleItem + visibleItemCount;
		// Example: first 10, visible 10 and total 20 give 20 == 20, so content is requested once.
		// After the list grows to 40, scrolling to first 11 gives 21 < 40 and re-arms the flag.
		if (lastVisible == totalItemCount) {
			if (canLoadMoreData) {
				canLoadMoreData = false;
				listener.moreContentNeeded();
			}
		}
	}
	
	private void defineScrollDirection(int firstVisibleItem) {
		if (firstVisibleItem > prevFirstVisiblePosition) {
			
		} else {
			
		}
	}
}
