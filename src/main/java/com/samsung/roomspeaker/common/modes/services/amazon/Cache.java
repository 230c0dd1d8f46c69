/*
 * Keeps navigation history as two stacks, one of list adapters and one of scroll positions, popped
 * last-in first-out. It also holds one set of radio list counters that is overwritten rather than
 * stacked. clear resets all of it.
 */
package com.samsung.roomspeaker.common.modes.services.amazon;

import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;

import java.util.LinkedList;

/**
 * Class is used to hold all data required through the navigation process
 *
 */
public final class Cache {

    private int mTotalListCount;
    private int mCurListCount;
    private int mRemaining;

    private final LinkedList<ServicesAdapter> mAdapters = new LinkedList<ServicesAdapter>();
    private final LinkedList<Integer> mPositions = new LinkedList<Integer>();

    public ServicesAdapter getAdapter() {
        // Pops rather than peeks, so each call returns an earlier adapter, and null once the stack
        // is empty.
        return mAdapters.isEmpty() ? null : mAdapters.removeLast();
    }

    public boolean isEmpty() {
        // True when either stack is empty. addAdapter drops null or empty adapters while
        // addPosition always pushes, so the two stacks can differ in length.
        return mAdapters.isEmpty() || mPositions.isEmpty();
    }

    public int[] getRadioListData() {
        // Returned in the fixed order total, current, remaining, matching the arguments of
        // addRadioListData.
        return new int[] { mTotalListCount, mCurListCount, mRemaining };
    }

    /** @return the last stored position, removing it, or 0 if none is stored */
    public int getPosition() {
        return mPositions.isEmpty() ? 0 : mPositions.removeLast();
    }

    public void addAdapter(ServicesAdapter adapter) {
        if (adapter != null && !adapter.isEmpty()) {
            mAdapters.addLast(adapter);
        }
    }

    public void addPosition(int position) {
        mPositions.addLast(position);
    }

    public void addRadioListData(int totalList, int curList, int remaining) {
        mTotalListCount = totalList;
        mCurListCount = curList;
        mRemaining = remaining;
    }

    public void clear() {
        if (!mAdapters.isEmpty()) {
            mAdapters.clear();
        }
        if (!mPositions.isEmpty()) {
            mPositions.clear();
        }

        mCurListCount = 0;
        mRemaining = 0;
        mTotalListCount = 0;
    }
}
