package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.widget.ViewPresenter;

import java.util.List;

/**
 * One page per presenter, in list order; a page is the presenter's view, which the presenter
 * inflated without a parent.
 */
public class DZaitsevPagerAdapter extends PagerAdapter {

    private final List<ViewPresenter> mPages;

    public DZaitsevPagerAdapter(List<ViewPresenter> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The presenter keeps its view, so a page that comes back is the same view with its state.
        View page = mPages.get(position).getView();
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
