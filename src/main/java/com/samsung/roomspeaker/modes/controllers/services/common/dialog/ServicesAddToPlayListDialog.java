/*
 * Dialog that lists the user's playlists and adds items to the one the user taps. In onStart it
 * registers as a CPM response observer and requests the first 25 playlists, and pulling from the
 * list end fetches the next page. onCpmResponse routes UserPlaylists and PlaylistAdded results to
 * the OK and NG handlers. It also hides the screen locker after any response; the locker is shown
 * while a request is running. The Cancel and Create Playlist buttons notify the optional listeners
 * and dismiss the dialog. onStop unregisters the observer and releases the adapter and listeners.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker._genwidget.dzaitsev.ScreenLocker;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.services.common.OnPlaylistAddedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnUserPlaylistsListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.SevenDigitalAdapter;

import java.util.Arrays;
import java.util.List;

public class ServicesAddToPlayListDialog extends ServicesPlaylistDialog
                                        implements PullToRefreshBase.OnRefreshListener<ListView>,
                                        CpmResponseObserver, OnUserPlaylistsListener, OnPlaylistAddedListener
{

    private ServicesAdapter    mAdapter;
    private EmptyView          mEmptyView;
    private ScreenLocker       mScreenLocker;

    /**
     * Copy of the selected item IDs; a null argument gives an empty array. The protected
     * constructor leaves this null, so a subclass using it must override showMessage and
     * sendCommandAddToPlaylist, which read it.
     */
    private Integer[] mIds;
    private PullToRefreshListView listView;

    private CreateDialogListener mCreateDialogListener;
    private InteractionListener  mInteractionListener;
    /**
     * Title of the tapped playlist, saved at click time for the success toast.
     */
    private String               mPlaylist;

    public interface CreateDialogListener{
        void onCreateDialogBtnClick();
    }

    public interface InteractionListener{
        void onCancelBtnClick();
        void onPlaylistAdded();
    }

    public ServicesAddToPlayListDialog(Context context, Integer[] ids) {
        super(context, R.string.add_to_playlist, true, R.string.cancel, R.string.create_playlist);
        this.mIds = new Integer[ids != null ? ids.length : 0];
        if (ids != null) {
            System.arraycopy(ids, 0, this.mIds, 0, ids.length);
        }
    }

    protected ServicesAddToPlayListDialog(Context context) {
        super(context, R.string.add_to_playlist, true, R.string.cancel, R.string.create_playlist);
    }

    @Override
    public void onUserPlaylistsNg(int errorCode, String errorMsg) {
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
        // A failed list load also unlocks the screen so the dialog stays usable.
        mScreenLocker.forceHide();
    }

    @Override
    public void onUserPlaylistsOk(CpmItem cpmItem) {
        List<MenuItem> items = cpmItem.getMenuItems();
        putItems(cpmItem.hasNext(), items);
    }

    private void putItems(boolean hasNext, List<MenuItem> items) {
        if (listView != null) {
            listView.onRefreshComplete();
            // The next page can be pulled only while the speaker reports more items.
            listView.setMode(hasNext ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
            // This page is appended to the adapter. The empty-state text appears only when both
            // the page and the current list are empty.
            if (!items.isEmpty() || !mAdapter.isEmpty()) {
                mAdapter.addBottom(items);
                mEmptyView.setParams(null, null);
            }else{
                mEmptyView.text().setText(R.string.no_result);
            }
        }
    }

    @Override
    public void onPlaylistAddedNg(int errorCode, String errorMsg) {
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
        // A failed add closes the dialog after the error toast.
        dismiss();
    }

    @Override
    public void onPlaylistAddedOk() {
        if(mInteractionListener != null) {
            mInteractionListener.onPlaylistAdded();
        }
        // Listener first, then the toast, then dismiss; onStop later clears the listeners.
        showMessage(mPlaylist);
        dismiss();
    }

    protected void showMessage(String playlist) {
        // With 3 IDs and playlist "Road", this gives "3 " + the localized text + " <<Road>>".
        String sbMessage = mIds.length + " " +
                           getContext().getString(R.string.n_items_added_to_x) +
                           " <<" + playlist + ">>";

        Toast.makeText(getContext(), sbMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCpmResponse(CpmItem cpmItem) {
        // Only these two methods are handled; the screen locker is hidden for any other response
        // as well.
        if (Method.match(cpmItem, "UserPlaylists")) {
            if (Attr.isResponseOk(cpmItem)) {
                onUserPlaylistsOk(cpmItem);
            } else {
                onUserPlaylistsNg(Utils.parseInt(cpmItem.getErrorCode(), 0), cpmItem.getErrorMessage());
            }
        } else if (Method.match(cpmItem, "PlaylistAdded")) {
            if (Attr.isResponseOk(cpmItem)) {
                onPlaylistAddedOk();
            } else {
                onPlaylistAddedNg(Utils.parseInt(cpmItem.getErrorCode(), 0), cpmItem.getErrorMessage());
            }
        }
        mScreenLocker.forceHide();
    }

    @Override
    protected void onStart() {
        // Registered only while the dialog is started, so responses stop once onStop removes it.
        MultiRoomUtil.getCommandRemoteController().addCpmResponseObserver(this);
        // The first page always starts at index 0 with 25 entries; later pages come from
        // onRefresh.
        execute("CPM?cmd=<name>GetMyPlaylists</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 25);
        // mScreenLocker is built in onCreate, which runs before onStart when the dialog is first
        // shown.
        mScreenLocker.show();
    }

    @Override
    protected void onStop() {
        // The observer is removed before the adapter is cleared and nulled, so a late response can
        // no longer reach putItems with a null adapter.
        MultiRoomUtil.getCommandRemoteController().removeCpmResponseObserver(this);
        if(listView != null) {
            listView.setAdapter(null);
        }
        if (mAdapter != null) mAdapter.clear();
        mAdapter = null;
        mCreateDialogListener = null;
        mInteractionListener = null;
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // Back press cancels the dialog, but a touch outside does not.
        setCanceledOnTouchOutside(false);

        if(leftBtn != null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel tells the caller before dismissing.
                    if(mInteractionListener != null) {
                        mInteractionListener.onCancelBtnClick();
                    }

                    dismiss();
                }
            });
        }

        if(rightBtn != null) {
            // Create is always enabled; the caller opens its own create dialog from the callback.
            rightBtn.setEnabled(true);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCreateDialogListener != null) {
                        mCreateDialogListener.onCreateDialogBtnClick();
                    }

                    dismiss();
                }
            });
        }

        FrameLayout view = (FrameLayout) findViewById(R.id.seven_digital_list_frame_layout);
        if(view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // Looked up in mContentView from the base dialog; the empty view is found through the
        // dialog itself.
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.listView);
        final ListView realListView = listView.getRefreshableView();
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);

        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setEmptyView(mEmptyView);

        if(realListView != null) {
            realListView.setCacheColorHint(Color.TRANSPARENT);
            realListView.setDrawingCacheEnabled(false);
            realListView.setScrollingCacheEnabled(false);
            realListView.setDivider(null);
            realListView.setDividerHeight(0);
        }


        // The adapter starts empty, and each page from UserPlaylists is appended through putItems.
        mAdapter = new SevenDigitalAdapter(getContext(), null, null, null, null);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // the list has a header row, so shift to the adapter's index
                position = position - 1 < 0 ? 0 : position - 1;

                // With a header row, the list's adapter is a wrapper; the real item is read from
                // the wrapped adapter with the shifted position.
                WrapperListAdapter wrapperListAdapter = (WrapperListAdapter) parent.getAdapter();
                Adapter wrappedAdapter = wrapperListAdapter.getWrappedAdapter();
                MenuItem item = (MenuItem)  wrappedAdapter.getItem(position);
                // Only rows of type TAG or PLAYLIST can take items; other rows are ignored.
                if (item.getType() == MenuItem.Type.TAG || item.getType() == MenuItem.Type.PLAYLIST) {
                    if (mAdapter != null) {
                        mPlaylist = item.getTitle();
                        sendCommandAddToPlaylist(item);
                        mScreenLocker.show();
                    }
                }
            }
        });

        // Full-size black overlay added on top of the frame; it starts hidden and blocks input
        // while a request runs.
        mScreenLocker = new ScreenLocker(getContext());
        ViewGroup.LayoutParams innerLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScreenLocker.setLayoutParams(innerLayoutParams);
        mScreenLocker.setBackgroundColor(Color.BLACK);
        mScreenLocker.hide();
        ViewGroup frame = (ViewGroup) findViewById(R.id.frame);
        frame.addView(mScreenLocker);
    }

    protected void sendCommandAddToPlaylist(MenuItem item) {
        // Sends the tapped playlist's content ID and every selected ID as a dec_arr built by
        // Attr.getDecArrId.
        execute("CPM?cmd=<name>AddToPlaylist</name>\n<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                    item.getContentId(), Attr.getDecArrId(Arrays.asList(mIds)));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AbsListView absListView = refreshView.getRefreshableView();
        // The next start index is the refreshable list's count minus two, floored at zero; a count
        // of 27 gives index 25, and a count of 1 gives 0.
        final int startindex = absListView.getCount() - 2;
        int liststartindex = startindex < 0 ? 0 : startindex;
        execute("CPM?cmd=<name>GetMyPlaylists</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>", liststartindex, 25);
    }

    public void setCreateDialogListener(CreateDialogListener listener){
        this.mCreateDialogListener = listener;
    }

    public void setInteractionListener(InteractionListener listener){
        this.mInteractionListener = listener;
    }
}
