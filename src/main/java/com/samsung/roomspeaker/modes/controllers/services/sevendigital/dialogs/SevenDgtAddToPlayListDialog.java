/*
 * Lists the user's playlists from the music service and adds the stored item ids to whichever one
 * is tapped. onStart registers the dialog as a CPM response observer and requests the first 25
 * playlists. onCpmResponse sends UserPlaylists replies to putItems, which appends rows, and sends
 * PlaylistAdded replies to the success or error handler. Pulling from the list end asks for the
 * next page while the server reports more. Tapping a playlist or tag row sends AddToPlaylist and
 * locks the screen until a reply arrives. onStop unregisters the observer and drops the adapter
 * and both listeners.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs;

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
import com.samsung.roomspeaker.common.modes.ServicesInfo;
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

public class SevenDgtAddToPlayListDialog extends SevenDgtDialog implements
        PullToRefreshBase.OnRefreshListener<ListView>,
        CpmResponseObserver,
        OnUserPlaylistsListener,
        OnPlaylistAddedListener {

    /**
     * Pull-to-refresh wrapper, null until onCreate finds it; putItems and onStart check it for
     * that reason.
     */
    private PullToRefreshListView listView;
    /**
     * Holds the playlist rows. onStop nulls it and onStart rebuilds it, so a reopened dialog
     * starts from an empty list.
     */
    private ServicesAdapter mAdapter;
    /**
     * Private copy of the ids to add; a null constructor argument becomes an empty array. It stays
     * null with the protected constructor.
     */
    private Integer[] mIds;

    private EmptyView mEmptyView;
    /**
     * Full-screen overlay shown while a command is in flight and hidden by onCpmResponse.
     */
    private ScreenLocker mScreenLocker;

    /**
     * Both listeners are cleared in onStop, so callers must set them again before each show.
     */
    private InteractionListener mInteractionListener;
    private CreateDialogListener mCreateDialogListener;
    /**
     * Title of the tapped playlist, kept for the success toast.
     */
    private String mPlaylist;

    public interface InteractionListener {
        void onCancelBtnClick();

        void onPlaylistAdded();
    }

    public interface CreateDialogListener {
        void onCreateDialogBtnClick();
    }

    public SevenDgtAddToPlayListDialog(Context context, Integer[] ids) {
        super(context, R.string.add_to_playlist, true, R.string.cancel, R.string.create_playlist);
        // Copying means later changes to the caller's array do not alter what gets sent.
        mIds = new Integer[ids != null ? ids.length : 0];
        if (ids != null) {
            System.arraycopy(ids, 0, mIds, 0, ids.length);
        }
    }

    /**
     * Leaves mIds null, so only subclasses that override both showMessage and
     * sendCommandAddToPlaylist can use it.
     */
    protected SevenDgtAddToPlayListDialog(Context context) {
        super(context, R.string.add_to_playlist, true, R.string.cancel, R.string.create_playlist);
    }

    @Override
    public void onUserPlaylistsNg(int errorCode, String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUserPlaylistsOk(CpmItem cpmItem) {
        List<MenuItem> menuItems = cpmItem.getMenuItems();
        // hasNext decides whether another page can be pulled from the end of the list.
        putItems(cpmItem.hasNext(), menuItems);
    }

    private void putItems(boolean isHasNext, List<MenuItem> menuItems) {
        if (listView != null) {
            listView.onRefreshComplete();
            // Pulling is allowed only while the server reports more items; otherwise it is
            // disabled.
            listView.setMode(isHasNext ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
            // The no-result text appears only when both this page and the whole list are empty. An
            // empty later page still takes the else branch, which appends nothing and clears the
            // empty view.
            if (menuItems.isEmpty() && mAdapter.isEmpty()) {
                mEmptyView.text().setText(R.string.no_result);
            } else {
                mAdapter.addBottom(menuItems);
                mEmptyView.setParams(null, null);
            }
        }
    }

    @Override
    public void onPlaylistAddedNg(int errorCode, String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        // Dismissing on failure also runs onStop, which unregisters the observer.
        dismiss();
    }

    @Override
    public void onPlaylistAddedOk() {
        // The listener is called before dismiss because onStop, which dismiss runs, nulls it.
        if (mInteractionListener != null) {
            mInteractionListener.onPlaylistAdded();
        }
        showMessage(mPlaylist);
        dismiss();
    }

    protected void showMessage(final String title) {
        StringBuilder message = new StringBuilder();
        // For example, three ids and a playlist titled Jazz give "3 <localized phrase> <<Jazz>>".
        message.append(mIds.length)
               .append(" ")
               .append(getContext().getString(R.string.n_items_added_to_x))
               .append(" ")
               .append("<<" + title + ">>");
        Toast.makeText(getContext(), message.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCpmResponse(CpmItem cpmItem) {
        // Replies from other content providers are ignored entirely, including for hiding the
        // overlay.
        if (ServicesInfo.SEVEN_DIGITAL.getName().equals(cpmItem.getCpName())) {
            if (Method.match(cpmItem, "UserPlaylists")) {
                if (Attr.isResponseOk(cpmItem)) {
                    onUserPlaylistsOk(cpmItem);
                } else {
                    onUserPlaylistsNg(Utils.parseInt(cpmItem.getErrorCode(), 0),
                            cpmItem.getErrorMessage());
                }
            } else if (Method.match(cpmItem, "PlaylistAdded")) {
                if (Attr.isResponseOk(cpmItem)) {
                    onPlaylistAddedOk();
                } else {
                    onPlaylistAddedNg(
                            Utils.parseInt(cpmItem.getErrorCode(), 0), cpmItem.getErrorMessage());
                }
            }
            // Runs after either handler, and also for this provider's replies to any other method.
            mScreenLocker.forceHide();
        }
    }

    @Override
    protected void onStart() {
        // Rebuilds the adapter that onStop discarded; on the first show, onCreate has already
        // created it.
        if (mAdapter == null && listView != null) {
            mAdapter = new SevenDigitalAdapter(getContext(), null, null, null, null);
            listView.setAdapter(mAdapter);
        }
        // The dialog registers before sending the request so that the reply can reach it.
        MultiRoomUtil.getCommandRemoteController().addCpmResponseObserver(this);
        // First page: start index 0, 25 items.
        execute("CPM?cmd=<name>GetMyPlaylists</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, 25);
        // mScreenLocker exists here because onCreate runs before onStart.
        mScreenLocker.show();
    }

    @Override
    protected void onStop() {
        // Unregistering stops replies from reaching a closed dialog.
        MultiRoomUtil.getCommandRemoteController().removeCpmResponseObserver(this);
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (mAdapter != null) {
            mAdapter.clear();
        }
        mAdapter = null;
        mCreateDialogListener = null;
        mInteractionListener = null;

        // Clearing the listeners means a late reply or a reopened dialog cannot reach an old
        // caller.
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the base default of non-cancelable: the back key closes this dialog but an
        // outside touch does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        if (leftBtn != null) {
            // Replaces the base dismiss-only listener so the caller is told about the cancel
            // before the dialog closes.
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mInteractionListener != null) {
                        mInteractionListener.onCancelBtnClick();
                    }
                    dismiss();
                }
            });
        }
        if (rightBtn != null) {
            // The base constructor disables the right button; creating a playlist is always
            // offered here.
            rightBtn.setEnabled(true);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mCreateDialogListener != null) {
                        mCreateDialogListener.onCreateDialogBtnClick();
                    }
                    // The caller is expected to open the create dialog; this one closes either
                    // way.
                    dismiss();
                }
            });
        }
        // The list frame is hidden in the shared layout until this dialog shows it.
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.seven_digital_list_frame_layout);
        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }

        // Looked up in mContentView, the layout inflated by the base constructor.
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.listView);
        final ListView refreshableView = listView.getRefreshableView();
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);

        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The empty view shows when the adapter has no rows, and putItems sets its text.
        listView.setEmptyView(mEmptyView);
        if (refreshableView != null) {
            // Transparent cache hint, disabled caching and no dividers make the rows draw as plain
            // list items.
            refreshableView.setCacheColorHint(0);
            refreshableView.setDrawingCacheEnabled(false);
            refreshableView.setScrollingCacheEnabled(false);
            refreshableView.setDivider(null);
            refreshableView.setDividerHeight(0);
        }

        mAdapter = new SevenDigitalAdapter(getContext(), null, null, null, null);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The pull-to-refresh list shifts positions by its header row
                position = position - 1 < 0 ? 0 : position - 1;
                // The list wraps mAdapter to add its header, so the item is read from the
                // unwrapped adapter using the shifted position.
                final Adapter adapter = ((WrapperListAdapter)adapterView.getAdapter()).getWrappedAdapter();
                MenuItem item = (MenuItem) adapter.getItem(position);
                // Only playlist and tag rows start an add; any other row type does nothing.
                if ((item.getType() == MenuItem.Type.TAG
                        || item.getType() == MenuItem.Type.PLAYLIST) && mAdapter != null) {
                    // Stored before sending so that onPlaylistAddedOk can name the playlist.
                    mPlaylist = item.getTitle();
                    sendCommandAddToPlaylist(item);
                    mScreenLocker.show();
                }
            }
        });

        // Created after the click listener is set but before any tap can reach it; it fills the
        // frame in black and starts hidden.
        mScreenLocker = new ScreenLocker(getContext());
        final ViewGroup.LayoutParams mLayoutParams =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
        mScreenLocker.setLayoutParams(mLayoutParams);
        mScreenLocker.setBackgroundColor(Color.BLACK);
        mScreenLocker.hide();

        final ViewGroup frame = (ViewGroup) findViewById(R.id.frame);
        // Added last, so it sits above the frame's other children.
        frame.addView(mScreenLocker);
    }

    protected void sendCommandAddToPlaylist(MenuItem item) {
        // playlistid comes from the tapped row's content id, and selectitemids lists every stored
        // id as formatted by Attr.getDecArrId.
        execute("CPM?cmd=<name>AddToPlaylist</name>\n<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                item.getContentId(), Attr.getDecArrId(
                Arrays.asList(mIds)));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        final AbsListView refreshableView = refreshView.getRefreshableView();
        // The next page starts at the row count minus two, clamped at zero: 27 rows request from
        // index 25, and a single row requests from 0.
        int startIndex = refreshableView.getCount() - 2;
        startIndex = startIndex < 0 ? 0 : startIndex;
        // Page size stays 25, the same as the first request in onStart.
        execute("CPM?cmd=<name>GetMyPlaylists</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                startIndex, 25);
    }

    public void setCreateDialogListener(CreateDialogListener createDialogListener) {
        this.mCreateDialogListener = createDialogListener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        mInteractionListener = interactionListener;
    }
}
