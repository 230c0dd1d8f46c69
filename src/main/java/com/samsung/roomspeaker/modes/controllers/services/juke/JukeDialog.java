/*
 * Shows the user's Juke playlists in a list and adds items to the one tapped. onStart registers
 * for CPM responses, requests the playlists, and covers the dialog with a screen locker until a
 * Juke reply arrives. onCpmResponse routes UserPlaylists and PlaylistAdded replies to the matching
 * ok or error handler. Tapping a playlist sends AddToPlaylistCurrentPlaying when the dialog was
 * opened from the player, and AddToPlaylist with the constructor's ids otherwise. A successful add
 * shows a toast and closes the dialog. dismiss drops the adapter, after which a playlists reply
 * takes the error path.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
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

import java.util.Arrays;
import java.util.List;

public class JukeDialog extends CustomizedBaseDialog
        implements PullToRefreshBase.OnRefreshListener<ListView>,
                   CpmResponseObserver,View.OnClickListener,OnUserPlaylistsListener,
                   OnPlaylistAddedListener, AdapterView.OnItemClickListener {


    /**
     * When true, a tap adds the currently playing item rather than the ids in mIds.
     */
    private boolean isFromPlayer;
    private View mBtnCancel;
    private ScreenLocker mScreenLocker;
    private ServicesAdapter mAdapter;
    private EmptyView mEmptyView;

    /**
     * Ids of the items to add, copied from the caller's array so later changes to that array do
     * not alter the request; its length also picks the wording of the toast.
     */
    private final Integer[] mIds;
    /**
     * Title of the tapped playlist, kept for the success toast.
     */
    private String mSelectedMixtape;

    public JukeDialog(Context context, Integer[] ids,boolean isPlayer) {
        super(context);
        this.isFromPlayer=isPlayer;
        mIds = new Integer[ids.length];
        System.arraycopy(ids, 0, mIds, 0, ids.length);
    }

    @Override
    public void dismiss() {
        if (mAdapter != null) {
            // With the adapter cleared and nulled, later OK replies fall to the error handlers,
            // and neither handler uses the adapter.
            mAdapter.clear();
        }

        mAdapter = null;

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnCancel) {
            dismiss();
        }
    }

    @Override
    public void onCpmResponse(CpmItem cpm) {
        // Replies from other services are ignored and leave the screen locker as it is.
        if (ServicesInfo.JUKE.getName().equals(cpm.getCpName())) {
            if (Method.match(cpm, "UserPlaylists")) {
                // A null adapter, as after dismiss, sends even a successful reply to the error
                // path, so this route never hands onUserPlaylistsOk a null adapter.
                if (Attr.isResponseOk(cpm) && mAdapter != null) {
                    onUserPlaylistsOk(cpm);
                } else {
                    onUserPlaylistsNg(Utils.parseInt(cpm.getErrorCode(), 0), cpm.getErrorMessage());
                }
            } else if (Method.match(cpm, "PlaylistAdded")) {
                if (Attr.isResponseOk(cpm) && mAdapter != null) {
                    onPlaylistAddedOk();
                } else {
                    onPlaylistAddedNg(Utils.parseInt(cpm.getErrorCode(), 0), cpm.getErrorMessage());
                }

            }
            // Any Juke reply unlocks the screen, whether it matches either method or not.
            mScreenLocker.forceHide();
        }
    }

    @Override
    public void onPlaylistAddedNg(int errorCode, String errorMsg) {
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPlaylistAddedOk() {

        // Example: with three ids and a playlist titled Road, the toast is "3 ", then the
        // n_items_added_to_x string, then " <<Road>>". With one id it uses added_to_my before the
        // title instead.
        if (null != mIds) {

            int size = mIds.length;
            String message;

            if (size > 1) {
                message = size + " " + getContext().getString(R.string.n_items_added_to_x) + " <<" + mSelectedMixtape + ">>";
            } else  {
                message = getContext().getString(R.string.added_to_my)+ " <<" + mSelectedMixtape + ">>";
            }
            Toast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();
            // The dialog closes only after a successful add; a failure leaves it open for another
            // pick.
            dismiss();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AbsListView listView = refreshView.getRefreshableView();

        // The start index is the row count minus two, clamped at 0: 27 rows give 25, and 1 row
        // gives 0. Each call asks for 25 items.
        int startIndex = listView.getCount() - 2;

        if (startIndex < 0) {
            startIndex = 0;
        }

        int itemsCount = 25;

            execute("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                    "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n" +
                    "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", startIndex, itemsCount);
    }

    @Override
    public void onUserPlaylistsNg(int errorCode, String errorMsg) {
        mEmptyView.text().setText(R.string.no_result);
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUserPlaylistsOk(CpmItem cpm) {
        List<MenuItem> items = cpm.getMenuItems();

        // The no-result text appears only when nothing has been loaded yet; an empty page after
        // earlier pages still goes through addBottom.
        if (items.isEmpty() && mAdapter.isEmpty()) {
            mEmptyView.text().setText(R.string.no_result);
        } else {

            mAdapter.addBottom(items);
            mEmptyView.setParams(null, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int jukeAdapterPosition=0;
        // The clicked position is treated as one ahead of the adapter position. Position 3 reads
        // adapter item 2, and position 0 is clamped to item 0.
        if (i-1 >= 0) {
            jukeAdapterPosition=i-1;
        }
        // The list's adapter is a wrapper, so the JukeAdapter underneath is unwrapped to read the
        // item.
        Adapter adapter = ((WrapperListAdapter)adapterView.getAdapter()).getWrappedAdapter();
        MenuItem menuItem = (MenuItem) adapter.getItem(jukeAdapterPosition);

        // Only playlist entries react; taps on any other item type do nothing.
        if (menuItem.getType() == MenuItem.Type.PLAYLIST) {
               mSelectedMixtape = menuItem.getTitle();

            if(isFromPlayer){

                execute("CPM?cmd=<name>AddToPlaylistCurrentPlaying</name>\n"+
                        "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>",menuItem.getContentId());
            }else{

                execute(   "CPM?cmd=<name>AddToPlaylist</name>\n"+
                        "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n"+
                        "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",menuItem.getContentId(),Attr.getDecArrId(Arrays.asList(mIds)));
            }
            // Stays locked until a Juke reply reaches onCpmResponse.
            mScreenLocker.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.juke_dialog);

        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listView);
        ListView lv = listView.getRefreshableView();

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);

        // Pull-to-refresh is turned off; the list content comes from the GetMyPlaylists replies.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setEmptyView(mEmptyView);

        if (lv != null) {
            lv.setCacheColorHint(Color.TRANSPARENT);
            lv.setDrawingCacheEnabled(false);
            lv.setScrollingCacheEnabled(false);
            lv.setDivider(null);
            lv.setDividerHeight(0);
        }

        // Starts with no items, sub-menu id, category or view id; replies fill it through
        // addBottom.
        mAdapter = new JukeAdapter(getContext(), null, null, null, null);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // A full-size black locker is added over the dialog's frame and starts hidden; onStart and
        // onItemClick show it while a request is pending.
        mScreenLocker = new ScreenLocker(getContext());
        mScreenLocker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScreenLocker.setBackgroundColor(Color.BLACK);
        mScreenLocker.hide();

        ViewGroup frame = (ViewGroup) findViewById(R.id.frame);
        frame.addView(mScreenLocker);

        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Registered before the request is sent so that the reply has a receiver; onStop removes
        // it.
        MultiRoomUtil.getCommandRemoteController().addCpmResponseObserver(this);
        // Requests up to 250 playlists from index 0 in a single call.
        execute("CPM?cmd=<name>GetMyPlaylists</name>\n" +
                "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 250);

        mScreenLocker.show();
    }

    @Override
    protected void onStop() {
        // Unregistering stops replies from reaching a stopped dialog.
        MultiRoomUtil.getCommandRemoteController().removeCpmResponseObserver(this);
        super.onStop();
    }

    private void execute(String template, Object... args) {
        String command = template;

        // String.format runs only when arguments are given; for example, onStart's 0 and 250 fill
        // the two %s values.
        if (args != null && args.length > 0) {
            command = String.format(template, args);
        }

        MultiRoomUtil.getCommandRemoteController().sendCommandToConnectedSpeaker(command);
    }
}
