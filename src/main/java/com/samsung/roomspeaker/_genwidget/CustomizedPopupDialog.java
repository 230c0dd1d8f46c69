/*
 * A frameless popup menu fragment shown next to an anchor view. The caller passes a list of button
 * type codes, and each code fills one of seven layout buttons in order. A tap reports the anchor's
 * tag and the tapped button's type to one listener. showPopup stores the context, anchor, codes
 * and favorite flag before showing, and onCreateView reads them to set titles, colors and enabled
 * states. Each resume moves the content under the anchor and keeps it on screen. A 7-second timer
 * closes the popup; showing it or tapping a menu item restarts the timer, and dismiss clears it.
 */
package com.samsung.roomspeaker._genwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.util.DisplayUtil;

public class CustomizedPopupDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Button type codes. A caller's showIndex array lists them in display order, each shown button
     * keeps its code as its tag, and that code is what the listener receives.
     */
    public final static int BTN_PLAY_NEXT = 0;
    public final static int BTN_ADD_TO_QUEUE = 1;
    public final static int BTN_PLAY_ON_A_DIFFERENT_SPEAKER = 5;
    public final static int BTN_MULTI_SELECT = 6;
    public final static int BTN_SHUFFLE_ALL = 7;
    public final static int BTN_REFRESH = 8;
    public final static int BTN_DELETE = 9;
    public final static int BTN_EDIT = 10;
    public final static int BTN_FAVORITE = 11;
    public final static int BTN_CREATE_PLAYLIST= 12;
    public final static int BTN_EDIT_NAME = 13;
    public final static int BTN_ADD_SONGS = 14;
    public final static int BTN_SORT_BY_DATE = 15;
    public final static int BTN_SORT_BY_AZ = 16;
    public final static int BTN_SHUFFLE = 17;
    public final static int BTN_CREATE_STATION_SONG = 18;
    public final static int BTN_REMOVE_MY_STATIONS= 19;
    public final static int BTN_FAVORITE_SONG = 20;
    public final static int BTN_UNFAVORITE_SONG = 21;
    public final static int BTN_ADD_MY_STATIONS = 22;
    public final static int BTN_ADD_TO_PLAYLIST = 23;
    public final static int BTN_ADD_MY_BOOKMARK = 24;
    public final static int BTN_DELETE_STATION= 25;
    public final static int BTN_PLAY_ALL = 26;
    public final static int BTN_REMOVE = 27;
    public final static int BTN_PLAY_STATION = 28;

    public static final String TAG = CustomizedPopupDialog.class.getSimpleName();

    /**
     * Matches the seven buttons in the dialog layout. Entries of showIndex past the seventh fail
     * in the loop in onCreateView and are skipped by its catch.
     */
    public static final int MAX_BUTTON_SIZE = 7;

    private PopupMenuButton[] mMenuBtns;
    private OnPopupMenuClickListener mMenuClickListener;

    private View contentView;
    private View anchorView;

    private Dialog mDialog;

    /**
     * Type codes in display order, set by showPopup; position i maps to mMenuBtns[i].
     */
    private int[] showIndex;
    private Context mContext;

    /**
     * Runs closeRunnable on the thread that created the fragment. Each reset removes every pending
     * message before posting, so at most one close is queued.
     */
    private Handler closeHandler = new Handler();
    private final int CLOSE_TIME_OUT = 7000;
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // Dismissing while allowing state loss lets the timer close the popup even after the
            // host has saved its state, where a plain dismiss would throw.
            CustomizedPopupDialog.this.dismissAllowingStateLoss();
        }
    };
    private boolean isFavorite;

    public static CustomizedPopupDialog newInstance() {
        CustomizedPopupDialog frag = new CustomizedPopupDialog();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the app theme. The window background is cleared in onCreateDialog, so only
        // the inflated layout is visible.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View dialog = inflater.inflate(R.layout.dialog_custom_popup, container, false);

        contentView = dialog.findViewById(R.id.content_list);
        // A tap on the background view reaches onClick, which dismisses the popup.
        dialog.findViewById(R.id.dialog_bg).setOnClickListener(this);

        mMenuBtns = new PopupMenuButton[MAX_BUTTON_SIZE];
        mMenuBtns[0] = (PopupMenuButton)dialog.findViewById(R.id.menuButton1);
        mMenuBtns[1] = (PopupMenuButton)dialog.findViewById(R.id.menuButton2);
        mMenuBtns[2] = (PopupMenuButton)dialog.findViewById(R.id.menuButton3);
        mMenuBtns[3] = (PopupMenuButton)dialog.findViewById(R.id.menuButton4);
        mMenuBtns[4] = (PopupMenuButton)dialog.findViewById(R.id.menuButton5);
        mMenuBtns[5] = (PopupMenuButton)dialog.findViewById(R.id.menuButton6);
        mMenuBtns[6] = (PopupMenuButton)dialog.findViewById(R.id.menuButton7);

        // Every button gets the same listener; onClick tells them apart by tag.
        for (View btn : mMenuBtns) {
            btn.setOnClickListener(this);
        }

        int currentType;
        PopupMenuButton currentBtn;
        if (showIndex != null) {
            for (int i = 0; i < showIndex.length; i++) {
                // Each entry is wrapped on its own, so a failing entry is skipped and the rest are
                // still set up. An index past the seventh button fails this way, and so does a
                // null context.
                try {
                    currentType = showIndex[i];
                    currentBtn = mMenuBtns[i];
                    currentBtn.setVisibility(View.VISIBLE);
                    String text = getBtnText(currentType);
                    currentBtn.setTitle(text);
                    currentBtn.setTag(currentType);
                    // Favorite title uses the selected color only when already favorited
                    if(currentType == BTN_FAVORITE) {
                        int txtColor = mContext.getResources().getColor(R.color.browser_title_text_color);
                        if(isFavorite) txtColor = mContext.getResources().getColor(R.color.browser_title_text_select_color);
                        currentBtn.getTitle().setTextColor(txtColor);
                    }

                    if(currentType == BTN_CREATE_PLAYLIST) {
                        currentBtn.setTitle(getBtnText(currentType));
                    }

                    // The last shown button hides its divider line.
                    if (i == showIndex.length - 1) {
                        currentBtn.findViewById(R.id.line).setVisibility(View.GONE);
                    }

                    if (currentType == BTN_ADD_TO_QUEUE || currentType == BTN_PLAY_NEXT) {
                        // The queue actions are disabled and dimmed to 30% opacity while the
                        // connected speaker has something playing in play-all mode. Otherwise they
                        // are reset to enabled and fully opaque.
                        if (SpeakerList.getInstance().getConnectedSpeaker() != null
                                && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null
                                && SpeakerList.getInstance().getConnectedSpeaker().isPlayAllMode()) {
                            currentBtn.setEnabled(false);
                            DisplayUtil.setViewAlpha(currentBtn, 0.3f);
                        } else {
                            currentBtn.setEnabled(true);
                            DisplayUtil.setViewAlpha(currentBtn, 1f);
                        }
                    }
                    if (currentType == BTN_PLAY_ON_A_DIFFERENT_SPEAKER) {
                        // Enabled only while Wi-Fi is connected, checked once when the view is
                        // built.
                        boolean isConnected = MultiRoomUtil.getWifiHelper().isWifiConnected();
                        currentBtn.setEnabled(isConnected);
                        currentBtn.setClickable(isConnected);
                        DisplayUtil.setViewAlpha(currentBtn, isConnected ? 1f : 0.3f);
                    }
                } catch(Exception e) {
                }
            }
        }

        // Back returns false, so the dialog's default back handling runs. A volume key press is
        // forwarded to MainActivity on key down, and then the popup closes. All other keys, and
        // volume key up, are consumed and do nothing.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return false;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity)(getActivity())).dispatchKeyEvent(event);
                            }
                            dismiss();

                        } else if (event.getAction() == KeyEvent.ACTION_UP) {

                        }
                        return true;
                }
                return true;
            }
        });
        return dialog;
    }

    /**
     * Returns the button at the first position whose code equals type. It gives null when the code
     * is not shown or the views are not created yet, and also when an index past the button array
     * throws.
     */
    public PopupMenuButton getMenuButton(int type) {
        try {
            if (showIndex != null && mMenuBtns != null) {
                for (int i = 0; i < showIndex.length; i++) {
                    if (showIndex[i] == type) {
                        return mMenuBtns[i];
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;

    }

    @Override
    public void onResume() {
        super.onResume();
        onViewChanged();
    }

    public void showPopup(Context context, View anchor, int[] showIndex, OnPopupMenuClickListener callBack) {
        showPopup(context, anchor, showIndex, false, callBack);
    }

    /**
     * context must be a MainActivity, since it is cast for its fragment manager. The fields are
     * stored before show so that onCreateView, which runs later, can read them; the close timer
     * starts here.
     */
    public void showPopup(Context context, View anchor, int[] showIndex, boolean isFavorite, OnPopupMenuClickListener callBack) {
        mContext = context;
        anchorView = anchor;
        this.showIndex = showIndex;
        this.isFavorite = isFavorite;
        setOnPopupMenuClickListener(callBack);
        resetCloseTimeout();
        this.show(( (MainActivity)context).getSupportFragmentManager(), TAG);
    }

    public void showPopup(Context context, View anchor, int[] showIndex, boolean isFavorite, OnPopupMenuClickListener callBack, int resColorId) {
        showPopup(context, anchor, showIndex, isFavorite, callBack);
    }

    public void cancel() {
        // No effect before onCreateDialog has run.
        if (mDialog != null) mDialog.cancel();
    }

    private void onViewChanged() {
        // Posted to the message queue rather than run inline, so the heights are read after the
        // current callback returns. It returns early when there is no content view or anchor, or
        // when the anchor has no visible area.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if ((contentView == null) || (anchorView == null)) {
                    return;
                }
                Rect rect = new Rect();

                if (anchorView.getGlobalVisibleRect(rect) == false) {
                    return;
                }

                // Places the top at the anchor's bottom edge, raised if needed so the content ends
                // at the screen bottom. Example: anchor bottom 1700, content 400 and screen 1920
                // give a top of 1520.
                int top = rect.bottom;
                int contentheight = contentView.getHeight();
                int displayHeight = mContext.getResources().getDisplayMetrics().heightPixels;

                if (top + contentheight > displayHeight) {
                    top = displayHeight - contentheight;
                }

                int right;
                // If 5/8 of the screen width lies past the anchor's right edge, the right margin
                // is measured from that line, else from the screen edge. Example: width 1080 gives
                // 675; anchor right 600 gives 75, and anchor right 1000 gives 80.
                int displayWidth = mContext.getResources().getDisplayMetrics().widthPixels * 5 / 8;
                if (displayWidth > rect.right) {
                    right = displayWidth - rect.right;
                } else {
                    right = mContext.getResources().getDisplayMetrics().widthPixels - rect.right;
                }

                setPosition(top, right);
            }
        });
    }

    /**
     * Set popup view position.
     * @param top position
     * @param right position
     */
    private void setPosition(int top, int right) {
        // Requires the content's layout params to be RelativeLayout params; the left and bottom
        // margins are kept.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        lp.setMargins(lp.leftMargin, top, right, lp.bottomMargin);
        contentView.setLayoutParams(lp);
    }

    public void setOnPopupMenuClickListener(OnPopupMenuClickListener l) {
        this.mMenuClickListener = l;
    }


    @Override
    public void onClick(View v) {
        // Any other view is a menu button. Its tag and the anchor's tag must be Integer or null,
        // and null becomes -1.
        if (v.getId() == R.id.dialog_bg) {
            dismiss();
        } else {
            if (mMenuClickListener != null) {
                mMenuClickListener.onPopupMenuClick(this
                        , anchorView.getTag() != null ? (Integer) anchorView.getTag() : -1
                        , v.getTag() != null ? (Integer) v.getTag() : -1);
                // Each tap that reaches a listener restarts the close timer, so a popup the
                // listener keeps open stays for another 7 seconds.
                resetCloseTimeout();
            }
        }
    }

    /**
     * Looks up strings through mContext, so showPopup must have set it; unknown codes give null.
     * Add-my-stations and add-my-bookmark share one string. The two favorite-song codes pick their
     * string by MultiRoomUtil.isSetMilkMusic.
     */
    private String getBtnText(int btnType) {
        Integer res = null;
        switch (btnType) {
            case BTN_ADD_TO_QUEUE:
                res = R.string.add_to_queue;
                break;
            case BTN_PLAY_ON_A_DIFFERENT_SPEAKER:
                res = R.string.play_on_a_different_speaker;
                break;
            case BTN_SHUFFLE_ALL:
                res = R.string.shuffle_all;
                break;
            case BTN_MULTI_SELECT:
                res = R.string.multi_select;
                break;
            case BTN_REFRESH:
                res = R.string.refresh;
                break;
            case BTN_DELETE:
                res = R.string.delete;
                break;
            case BTN_EDIT:
                res = R.string.edit;
                break;
            case BTN_FAVORITE:
                res = R.string.favorite;
                break;
            case BTN_CREATE_PLAYLIST:
                res = R.string.create_playlist;
                break;
            case BTN_SHUFFLE:
                res = R.string.shuffle;
                break;
            case BTN_EDIT_NAME:
                res = R.string.edit_name;
                break;
            case BTN_ADD_SONGS:
                res = R.string.add_songs;
                break;
            case BTN_SORT_BY_DATE:
                res = R.string.filter_by_date;
                break;
            case BTN_SORT_BY_AZ:
                res = R.string.filter_a_z;
                break;
            case BTN_PLAY_NEXT:
                res = R.string.play_next;
                break;
            case BTN_CREATE_STATION_SONG:
                res = R.string.create_station_song;
                break;
            case BTN_REMOVE_MY_STATIONS:
                res = R.string.remove_my_stations;
                break;
            case BTN_FAVORITE_SONG:
                res = MultiRoomUtil.isSetMilkMusic ? R.string.favorite_song : R.string.milk_add_favorite_song;
                break;
            case BTN_UNFAVORITE_SONG:
                res = MultiRoomUtil.isSetMilkMusic ? R.string.unfavorite_song : R.string.milk_remove_favorite_song;
                break;
            case BTN_ADD_MY_STATIONS:
            case BTN_ADD_MY_BOOKMARK:
                res = R.string.add_my_stations;
                break;
            case BTN_ADD_TO_PLAYLIST:
                res = R.string.add_to_playlist;
                break;
            case BTN_DELETE_STATION:
                res = R.string.delete_station;
                break;
            case BTN_PLAY_ALL:
                res = R.string.play_all;
                break;
            case BTN_REMOVE:
                res = R.string.remove;
                break;
            case BTN_PLAY_STATION:
                res = R.string.milk_play_station;
                break;

        }
        return res == null ? null : mContext.getString(res.intValue());
    }

    public int getMenuItemCount() {
        // Counts the requested codes, which can exceed the seven buttons.
        return showIndex == null ? 0 : showIndex.length;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Updates the stored flag and, if the favorite button is shown, its icon's checked state. The
     * title color set in onCreateView is not changed here.
     */
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
        PopupMenuButton mb = getMenuButton(CustomizedPopupDialog.BTN_FAVORITE);
        if (mb != null) {
            mb.getIcon().setChecked(isFavorite);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the pending close so the timer does not fire after a manual dismiss.
        closeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts the timer that closes the popup menu automatically.
     */
    private void resetCloseTimeout() {
        closeHandler.removeCallbacksAndMessages(null);
        closeHandler.postDelayed(closeRunnable, CLOSE_TIME_OUT);
    }

    public interface OnPopupMenuClickListener {
        /**
         * anchorMenuType is the anchor's tag and MenuType is the tapped button's code; each is -1
         * when absent.
         */
        void onPopupMenuClick(CustomizedPopupDialog dialog, int anchorMenuType, int MenuType);
    }
}
