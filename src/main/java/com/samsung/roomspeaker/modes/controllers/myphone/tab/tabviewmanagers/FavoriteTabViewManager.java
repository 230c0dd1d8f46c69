/*
 * Favorites tab of the phone-music browser, which wires a back button and a list view found inside
 * the mode's view. The constructor stores the context and finds the favorites panel before calling
 * initialize, because the title setup reads that panel. Callers then supply the list's adapter,
 * toggle the panel's visibility, and switch the add-songs mode, which also shows or hides the add
 * button.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.modes.common.tab.TabComponents;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;

public class FavoriteTabViewManager extends TabViewManager {
    private Context context;
    private View mViewOfMode;
    private View mViewOfListOfFavorite;
    private ListView favoriteListView;

    public FavoriteTabViewManager(Context context, View mViewOfMode, TabComponents tabComponents) {
        super(context, mViewOfMode, tabComponents);
        this.context = context;
        this.mViewOfMode = mViewOfMode;
        // Must be assigned before initialize runs, since initTitleLayout looks up the back button
        // inside this panel.
        mViewOfListOfFavorite = mViewOfMode.findViewById(R.id.favorite_main_view);
        initialize(mViewOfMode);
    }

    /**
     * Does nothing when the list view was not found, so an adapter set then is dropped rather than
     * kept for later.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (favoriteListView != null) {
            favoriteListView.setAdapter(adapter);
        }
    }

    @Override
    public ListView getListView() {
        return favoriteListView;
    }

    protected void initialize(View view) {
        // The back button is searched in the favorites panel while the list is searched in the
        // whole mode view passed in.
        initTitleLayout(mViewOfListOfFavorite);
        initListView(view);
    }

    private void initTitleLayout(View view) {
        View backBtn = view.findViewById(R.id.mp_icon_back_tab_6);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onBackPressed();
            }
        });
    }

    private void initListView(View view) {
        favoriteListView = (ListView) view.findViewById(R.id.mp_tab_6_list_view);
        // The list shows this empty-state view instead of rows whenever the adapter has no items.
        favoriteListView.setEmptyView(view.findViewById(R.id.mp_empty_view_tab_6));
        favoriteListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });
    }

    public void showListOfFavorites() {
        if (mViewOfListOfFavorite != null) {
            mViewOfListOfFavorite.setVisibility(View.VISIBLE);
        }
    }

    public void hideListOfFavorites() {
        if (mViewOfListOfFavorite != null) {
            // GONE rather than INVISIBLE, so the hidden panel also gives up its layout space.
            mViewOfListOfFavorite.setVisibility(View.GONE);
        }
    }

    /**
     * Overridden with an empty body, so a root-level change leaves this tab unchanged.
     */
    @Override
    public void setRootLevel(boolean b) {
    }

    @Override
    public void setAddSongsMode(boolean isAddingSongs) {
        super.setAddSongsMode(isAddingSongs);
        // For example, true gives VISIBLE and false gives GONE for the add button, after the base
        // class has handled the mode.
        setAddBtnVisibility(isAddingSongs ? View.VISIBLE : View.GONE);
    }
}
