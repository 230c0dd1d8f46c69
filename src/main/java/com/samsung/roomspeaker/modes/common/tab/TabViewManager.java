/*
 * Wires up one browsing tab inside a given parent view: it looks up the tab's widgets by id,
 * forwards clicks on its menu buttons to a ClickViewListener, and forwards submitted search text
 * to a SearchListener. The constructor resolves every widget through a TabComponents id set and
 * treats each one as optional, so every later call checks for null before touching a view. Later
 * calls switch visibility and enabled state using shared mode flags: root level, edit, search and
 * add-songs. Those flags link the methods, for example showSearchPanel acts only at root level,
 * showOptionMenuPanel does nothing in edit or add-songs mode, and setEditMode drives the option,
 * search and edit panels together. The search field's focus, touch and editor-action events all
 * come back to this object, which uses them to coordinate focus and the soft keyboard; clean drops
 * both listener references and detaches those search-field callbacks.
 */
package com.samsung.roomspeaker.modes.common.tab;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.Locale;

/**
 * Implements the focus, touch and editor-action listener interfaces itself, so the constructor can
 * register this one instance on the search field for all three events.
 */
public class TabViewManager implements TabViewHolder, OnFocusChangeListener,
        OnTouchListener, OnEditorActionListener {

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Obtained once in the constructor; hideKeyboard and showKeyboard both go through it, and both
     * skip the call if it is null.
     */
    private final InputMethodManager inputMethodManager;
    /**
     * Both listeners are assigned after construction. Every forwarding site checks them for null,
     * so events that arrive before they are set, or after clean, are dropped.
     */
    private SearchListener searchListener;
    protected ClickViewListener clickViewListener;

    /**
     * The parent view passed to the constructor; getView hands it back unchanged.
     */
    protected View view;
    /**
     * Header panel. A click anywhere on it asks the listener to go to the previous state, and
     * hideUpperParentPanel also hides the option menu with it.
     */
    protected RelativeLayout upperParentPanel;
    /**
     * Holds the search area; showSearchPanel and hideSearchPanel switch this view rather than
     * mSearchPanel.
     */
    protected View lowerParentPanel;
    private final View editMenuPanel;
    protected final View mSearchPanel;
    protected final View searchEditPanel;
    private final View mGoToUpperLevelButton;
    protected View mGoToUpperLevelIcon;
    private final View optionMenuPanel;
    protected CustomizedTextView mLevelNameTextView;
    private final CustomizedEditText mSearchForm;
    private final View cleanSearchFormBtn;
    private final ListView mListView;
    private final FrameLayout mListViewBlock;
    private final View mEmptyView;
    private final View listShadowTop;
    private final CustomizedButton mCancelSearchBtn;
    private final View listShadowBottom;
    /**
     * Looked up by a fixed resource id instead of through TabComponents; only hideProgress uses
     * it.
     */
    private RelativeLayout progress;

    private final CheckBox selectAllCheckbox;
    private final CustomizedTextView playBtn;
    protected final View addToQueueSeperator;
    protected final CustomizedTextView addToQueueBtn;
    protected final CustomizedTextView addToPlaylist;
    private final View multiSelectBtn;
    private final View playAllBtn;
    private final View cancelBtn;
    private final View addBtn;

    /**
     * Starts true, so showSearchPanel can show the panel before setRootLevel is ever called.
     */
    protected boolean mIsRootLevel = true;
    /**
     * Set on a touch-down in onTouch, then read and reset by the next focus gain in onFocusChange,
     * which tells it whether that focus came from a touch.
     */
    private boolean mIsTouchMode;
    /**
     * Only stored by setSongExist; it is protected so subclasses can read it.
     */
    protected boolean mIsSongExist;
    /**
     * Read by showOptionMenuPanel, which refuses to show the option menu while this or
     * mIsAddSongsMode is true.
     */
    protected boolean isEditMode;
    protected boolean mIsSearchMode;
    protected boolean mIsAddSongsMode;

    /**
     * findViewById returns null when an id is not in the parent's hierarchy, so each widget below
     * is optional and every use is guarded. The casts, though, will throw if an id resolves to a
     * view of another type.
     */
    public TabViewManager(Context context, View parent, TabComponents viewIds) {
        WLog.d(TAG, "TabViewManager is created " + toString(), false);
        this.view = parent;
        upperParentPanel = (RelativeLayout) parent.findViewById(viewIds.getUpperParentPanel());

        if (upperParentPanel != null) {
            upperParentPanel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (clickViewListener != null) {
                        clickViewListener.onGoToPreviousState();
                    }
                }
            });
        }

        lowerParentPanel = parent.findViewById(viewIds.getLowerParentPanel());
        editMenuPanel = parent.findViewById(viewIds.getEditMenuPanel());
        mSearchPanel = parent.findViewById(viewIds.getSearchPanel());
        searchEditPanel = parent.findViewById(viewIds.getSearchEditPanel());
        mGoToUpperLevelButton = parent.findViewById(viewIds.getGoToUpperLevelButton());
        mGoToUpperLevelIcon = parent.findViewById(viewIds.getTabIconViewId());
        optionMenuPanel = parent.findViewById(viewIds.getOptionMenuPanel());
        mLevelNameTextView = (CustomizedTextView) parent.findViewById(viewIds.getTabTitleTextViewId());

        mSearchForm = (CustomizedEditText) parent.findViewById(viewIds.getSearchForm());
        cleanSearchFormBtn = parent.findViewById(viewIds.getCleanSearchButton());

        mListView = (ListView) parent.findViewById(viewIds.getListViewId());
        mListViewBlock = (FrameLayout) parent.findViewById(viewIds.getListViewBlockId());
        mEmptyView = parent.findViewById(viewIds.getEmptyViewId());
        listShadowTop = parent.findViewById(viewIds.getTopShadowId());
        mCancelSearchBtn = (CustomizedButton) parent.findViewById(viewIds.getCancelSearchBtnId());

        // Notifies the listener first and then resets the form. The reset also clears focus and
        // hides this cancel button.
        if (mCancelSearchBtn != null) {
            mCancelSearchBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickViewListener != null) {
                        clickViewListener.onCleanSearchFormBtnClick();
                    }

                    cleanSearchForm();
                }
            });
        }

        // Found by a fixed id, like progress below, not through TabComponents.
        listShadowBottom = parent.findViewById(R.id.list_shadow_bottom);
        progress = (RelativeLayout) parent.findViewById(R.id.myphone_loading_progress);

        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // One object handles focus, touch and the IME action for the search field; clean later
        // removes these three registrations.
        if (mSearchForm != null) {
            mSearchForm.setOnFocusChangeListener(this);
            mSearchForm.setOnTouchListener(this);
            mSearchForm.setOnEditorActionListener(this);

            mSearchForm.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps the clear button in step with the text. For example, typing "a" shows
                    // it and deleting back to empty hides it. A null Editable counts as empty.
                    if (s != null && s.length() > 0) {
                        if (cleanSearchFormBtn != null) {
                            cleanSearchFormBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (cleanSearchFormBtn != null) {
                            cleanSearchFormBtn.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        if (cleanSearchFormBtn != null) {
            cleanSearchFormBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing the text here also fires the text watcher, which hides the button.
                    // Unlike the cancel button, this neither notifies the click listener nor
                    // changes focus or the cancel button's visibility.
                    if (mSearchForm != null) {
                        mSearchForm.setText("");
                    }

                    cleanSearchFormBtn.setVisibility(View.GONE);
                }
            });
        }

        selectAllCheckbox = (CheckBox) parent.findViewById(viewIds.getSelectAllCheckbox());

        if (selectAllCheckbox != null) {
            selectAllCheckbox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickViewListener != null) {
                        clickViewListener.onMenuClick(v, Tab.MENU_BUTTON_SELECTALL);
                    }
                }
            });
        }

        playBtn = (CustomizedTextView) parent.findViewById(viewIds.getPlayBtn());
        
        // Under a Korean default locale the play label uses the dimen_11dp size, otherwise
        // dimen_13dp. getDimensionPixelOffset yields whole pixels, and COMPLEX_UNIT_PX stops
        // setTextSize from scaling them a second time. The add-to-queue and add-to-playlist
        // buttons below repeat the same choice.
        if(Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())){
            int korMaxPlay = context.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_11dp);
            if (playBtn != null) {
                playBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, korMaxPlay);
            }
        }else{
            
            int maxPlay = context.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_13dp);
            if (playBtn != null) {
                playBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxPlay);
            }
        }

        if (playBtn != null) {
            playBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickViewListener != null) {
                        clickViewListener.onMenuClick(v, Tab.MENU_BUTTON_PLAY);
                    }
                }
            });
        }

        addToQueueSeperator = parent.findViewById(viewIds.getAddToQueueSeparator());
        addToQueueBtn = (CustomizedTextView) parent.findViewById(viewIds.getAddToQueueBtn());
        
        if(Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())){
            
            int maxAddQue = context.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_11dp);
            if (addToQueueBtn != null) {
                addToQueueBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxAddQue);
            }

        }else{
            
            int maxAddQue = context.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_13dp);
            if (addToQueueBtn != null) {
                addToQueueBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxAddQue);
            }
        }

        if (addToQueueBtn != null) {
            addToQueueBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickViewListener != null) {
                        clickViewListener.onMenuClick(v, Tab.MENU_BUTTON_ADD_TO_QUEUE);
                    }
                }
            });
        }
        
        addToPlaylist = (CustomizedTextView) parent.findViewById(viewIds.getAddToSamsungPlaylistBtn());
        if(Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())){
            
            int maxAddPlaylist = context.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_11dp);
            if (addToPlaylist != null) {
                addToPlaylist.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxAddPlaylist);
            }

        }else{

            int maxAddPlaylist = context.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_13dp);
            if (addToPlaylist != null) {
                addToPlaylist.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxAddPlaylist);
            }
        }
        if (addToPlaylist != null) {
            addToPlaylist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickViewListener != null) {
                        clickViewListener.onMenuClick(v, Tab.MENU_BUTTON_ADD_TO_PLAYLIST);
                    }
                }
            });
        }

        multiSelectBtn = parent.findViewById(viewIds.getMultiSelectBtn());

        if (multiSelectBtn != null) {
            multiSelectBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickViewListener != null) {
                        clickViewListener.onMenuClick(v, Tab.MENU_BUTTON_MULTI_SELECT);
                    }
                }
            });
        }

        playAllBtn = parent.findViewById(viewIds.getPlayAllBtn());

        if (playAllBtn != null) {
            playAllBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickViewListener != null) {
                        clickViewListener.onMenuClick(v, Tab.MENU_BUTTON_PLAY_ALL);
                    }
                }
            });
        }

        cancelBtn = parent.findViewById(viewIds.getCancelButton());

        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickViewListener != null) {
                        clickViewListener.onMenuClick(v, Tab.MENU_BUTTON_CANCEL_EDITMODE);
                    }
                }
            });
        }

        addBtn = parent.findViewById(viewIds.getAddButton());

        if (addBtn != null) {
            addBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickViewListener != null) {
                        clickViewListener.onMenuClick(v, Tab.MENU_BUTTON_PLAYLIST_ADD);
                    }
                }
            });
        }
        
        // At construction, a connected speaker whose version type is not NEW_TYPE hides
        // add-to-queue and its separator. With no connected speaker both keep their layout
        // visibility. Later, setEditMode changes them only for NEW_TYPE speakers.
        Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if(connectSpeaker != null && connectSpeaker.getVersionType() != SpeakerVersionType.NEW_TYPE){
            if (addToQueueBtn != null){
                addToQueueBtn.setVisibility(View.GONE);
            }
            if(addToQueueSeperator != null){
                addToQueueSeperator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        WLog.d(TAG, "onFocusChange. HasFocus = " + hasFocus, false);

        // On focus gain, focus that did not come from a touch makes the form focusable, and the
        // touch flag is then cleared for the next event. The cancel button appears whenever the
        // field gains focus. Losing focus only hides the keyboard.
        if (hasFocus) {
            if (!mIsTouchMode && mSearchForm != null) {
                mSearchForm.setFocusable(true);
            }

            mIsTouchMode = false;

            if (mCancelSearchBtn != null) {
                mCancelSearchBtn.setVisibility(View.VISIBLE);
            }
        } else {
            hideKeyboard();
        }
    }

    @Override
    public void onEdit(boolean isEdited, int countChecked, int itemCount) {
        // Works only when isEdited is true. For example, with 3 of 10 items checked, play, add and
        // add-to-playlist are enabled and select-all is unchecked. With 10 of 10, select-all
        // becomes checked. With 0 of 0, select-all is checked but every action button is disabled.
        if (isEdited) {
            boolean bShuffleAll = false;
            // bShuffleAll stays false when no speaker is connected or it reports nothing playing.
            // When it is true, add-to-queue stays disabled whatever the count.
            if (SpeakerList.getInstance().getConnectedSpeaker() != null
                    && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                bShuffleAll = SpeakerList.getInstance().getConnectedSpeaker().isShuffleModeAll();
            }

            if (addBtn != null) {
                addBtn.setEnabled(countChecked > 0 ? true : false);
            }
            if (playBtn != null) {
                playBtn.setEnabled(countChecked > 0 ? true : false);
            }
            if (addToQueueBtn != null) {
                addToQueueBtn.setEnabled(!bShuffleAll && countChecked > 0 ? true : false);
            }
            if (addToPlaylist != null) {
                addToPlaylist.setEnabled(countChecked > 0 ? true : false);
            }
            
            if (selectAllCheckbox != null) {
                selectAllCheckbox.setChecked(countChecked != itemCount ? false : true);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only a touch-down is handled: it flags touch mode before requesting focus, so
        // onFocusChange can tell the focus came from a touch. Returning false leaves the event
        // unconsumed, so the EditText still handles the touch normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            WLog.d(TAG, "Show soft keyboard", false);

            mIsTouchMode = true;

            requestFocus();
            showKeyboard();
        }

        return false;
    }

    /**
     * In touch mode a view takes focus only if it is focusable in touch mode, so that flag is set
     * before requestFocus.
     */
    private void requestFocus() {
        if (mSearchForm != null) {
            mSearchForm.setFocusableInTouchMode(true);
        }

        if (mSearchForm != null) {
            mSearchForm.requestFocus();
        }
    }

    private void hideKeyboard() {
        if (inputMethodManager != null && mSearchForm != null) {
            // The window token comes from the search field, so this does nothing useful while the
            // field is not attached to a window.
            inputMethodManager.hideSoftInputFromWindow(mSearchForm.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        if (inputMethodManager != null && mSearchForm != null) {
            // SHOW_FORCED asks the input method to open even though the request is not an implicit
            // one.
            inputMethodManager.showSoftInput(mSearchForm, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action starts a search; any other action is ignored. The text is passed as
        // it is, including an empty string. Clearing focus afterwards also triggers
        // onFocusChange(false). Returning false lets the default editor handling continue.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String keyword = v.getText().toString();
            WLog.d(TAG, "Perform search. Keyword is " + keyword, false);

            if (searchListener != null) {
                searchListener.performSearch(keyword);
            }

            hideKeyboard();
            clearSearchFormFocus();
        }
        return false;
    }

    @Override
    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void setClickViewListener(ClickViewListener clickViewListener) {
        this.clickViewListener = clickViewListener;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void showUpperParentPanel() {
        if (upperParentPanel != null) {
            upperParentPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideUpperParentPanel() {
        // The option menu is hidden only when the upper panel exists; without it, this method
        // changes nothing.
        if (upperParentPanel != null) {
            if (optionMenuPanel != null) {
                optionMenuPanel.setVisibility(View.GONE);
            }
            upperParentPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOptionMenuPanel() {
        // Does nothing in edit or add-songs mode, so setEditMode(false) will not reopen the menu
        // while add-songs mode is still on.
        if (optionMenuPanel != null && !isEditMode && !mIsAddSongsMode) {
            optionMenuPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideOptionMenuPanel() {
        if (optionMenuPanel != null) {
            optionMenuPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOptionMenuPanel(int option) {
        // Takes a View visibility constant. Unlike hideOptionMenuPanel, it also requires the upper
        // panel to exist.
        if (upperParentPanel != null && optionMenuPanel != null) {
            optionMenuPanel.setVisibility(option);
        }
    }

    @Override
    public void setMultiBtnEnable(boolean b) {
        if (multiSelectBtn == null) {
            return;
        }
        multiSelectBtn.setEnabled(b);

        // A disabled button is dimmed to 0.3 alpha, and an enabled one is restored to full
        // opacity.
        if (b) {
            DisplayUtil.setViewAlpha(multiSelectBtn, 1.0f);
        } else {
            DisplayUtil.setViewAlpha(multiSelectBtn,  0.3f);
        }
    }

    @Override
    public void setPlayAllBtnEnable(boolean b) {
        if (playAllBtn == null) {
            return;
        }
        playAllBtn.setEnabled(b);

        if (b) {
            DisplayUtil.setViewAlpha(playAllBtn, 1.0f);
        } else {
            DisplayUtil.setViewAlpha(playAllBtn, 0.3f);
        }
    }

    @Override
    public void setVisibilityEditMenuPanel(int visibility) {
        if (editMenuPanel != null) {
            editMenuPanel.setVisibility(visibility);
        }
    }

    @Override
    public void setVisibilityEditCancelButton(int visibility) {
        if (cancelBtn != null) {
            cancelBtn.setVisibility(visibility);
        }
    }

    @Override
    public void showSearchPanel() {
        // Acts only at root level. It re-shows the clear button when text is still in the form,
        // because hideSearchPanel hides that button but keeps the text.
        if (lowerParentPanel != null && mIsRootLevel) {
            lowerParentPanel.setVisibility(View.VISIBLE);
            showCleanSearchFormButton();
        }
    }

    @Override
    public void hideSearchPanel() {
        // Hides the panel, the keyboard and the clear button. The entered text is left in place,
        // so it comes back when the panel is shown again.
        if (lowerParentPanel != null) {
            lowerParentPanel.setVisibility(View.GONE);
            hideKeyboard();

            if (cleanSearchFormBtn != null) {
                cleanSearchFormBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setLevelTitle(String title) {
        // The icon is chosen from the app's device type, phone or tablet, and is set on every call
        // regardless of the title text.
        if (mLevelNameTextView != null) {
            mLevelNameTextView.setText(title);
            if (mGoToUpperLevelIcon != null) {
                if(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE){
                    mGoToUpperLevelIcon.setBackgroundResource(R.drawable.icon_s_devices_phone);
                }else{
                   mGoToUpperLevelIcon.setBackgroundResource(R.drawable.icon_s_devices_tab);
                }
            }
        }
    }

    @Override
    public void showCleanSearchFormButton() {
        if (cleanSearchFormBtn != null && mSearchForm != null) {
            // Only shows the button, never hides it. An empty form leaves both the button and the
            // background as they are; otherwise the left-rounded background sits beside the
            // button.
            if (mSearchForm.getText().length() > 0) {
                cleanSearchFormBtn.setVisibility(View.VISIBLE);
                mSearchForm.setBackgroundResource(R.drawable.common_edit_text_bg_radius_left);
            }
        }
    }

    @Override
    public void cleanSearchForm() {
        // Resets text, clear button and background, then drops focus and hides the cancel button.
        // No listener is notified from here.
        if (mSearchForm != null) {
            mSearchForm.setText("");
            if (cleanSearchFormBtn != null) {
                cleanSearchFormBtn.setVisibility(View.GONE);
            }
            mSearchForm.setBackgroundResource(R.drawable.common_edit_text_bg);
        }

        clearSearchFormFocus();

        if (mCancelSearchBtn != null) {
            mCancelSearchBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearSearchFormFocus() {
        if (mSearchForm != null) {
            mSearchForm.clearFocus();
        }
    }

    @Override
    public boolean isSearchFormFocused() {
        boolean result = false;
        // Reports false when the tab has no search field.
        if (mSearchForm != null) {
            result = mSearchForm.isFocused();
        }

        return result;
    }

    @Override
    public void showTopShadow() {
        if (listShadowTop != null) {
            listShadowTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTopShadow() {
        // INVISIBLE keeps the shadow's space in the layout, unlike the GONE used for panels; the
        // bottom shadow is handled the same way.
        if (listShadowTop != null) {
            listShadowTop.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showBottomShadow() {
        if (listShadowBottom != null) {
            listShadowBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBottomShadow() {
        if (listShadowBottom != null) {
            listShadowBottom.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void showListView() {
        if (mListViewBlock != null) {
            mListViewBlock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideListView() {
        if (mListViewBlock != null) {
            mListViewBlock.setVisibility(View.GONE);
        }
    }

    @Override
    public View getEmptyView() {
        return mEmptyView;
    }

    @Override
    public void setEditMode(boolean isEdit) {
        // The flag is assigned first, because showOptionMenuPanel below reads isEditMode.
        isEditMode = isEdit;
        
        // Runs only when entering edit mode with a NEW_TYPE speaker. Add-to-queue and its
        // separator stay visible only if the speaker is not playing and the current player is
        // PHONE or PLAY_LIST. For example, a PLAY_LIST player on an idle speaker keeps the button.
        // The same player while playing, or no current player at all (a null type), hides it.
        if(isEditMode && addToQueueBtn != null){
            Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            if(connectSpeaker != null && connectSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE){
                int isEnablePlay = View.VISIBLE;
                if(MultiRoomUtil.isDevicePlaying(connectSpeaker)){
                    isEnablePlay = View.GONE;
                }
                PlayerType playerType = ConnectedPlayerManager.getInstance().getCurrentPlayer() == null ? null
                    : ConnectedPlayerManager.getInstance().getCurrentPlayer().getType();
                if(!(playerType == PlayerType.PHONE || playerType == PlayerType.PLAY_LIST)){
                    isEnablePlay = View.GONE;
                }
                addToQueueBtn.setVisibility(isEnablePlay);
                if (addToQueueSeperator != null) {
                    addToQueueSeperator.setVisibility(isEnablePlay);
                }
            }
        }
        
        // Edit mode shows the cancel and edit menu and hides the option and search panels. Leaving
        // it reverses this, but the show calls still respect add-songs mode and root level.
        if (cancelBtn != null) {
            cancelBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        }

        if (optionMenuPanel != null) {
            if (isEdit) {
                hideOptionMenuPanel();
            } else {
                showOptionMenuPanel();
            }
        }

        if (lowerParentPanel != null) {
            if (isEdit) {
                hideSearchPanel();
            } else {
                showSearchPanel();
            }
        }

        setVisibilityEditMenuPanel(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clean() {
        // With both listeners null, the click handlers set up in the constructor become no-ops,
        // because each one checks for null first.
        searchListener = null;
        clickViewListener = null;

        if (mSearchForm != null) {
            mSearchForm.setOnFocusChangeListener(null);
        }

        if (mSearchForm != null) {
            mSearchForm.setOnTouchListener(null);
        }

        if (mSearchForm != null) {
            mSearchForm.setOnEditorActionListener(null);

        }

        if (mGoToUpperLevelButton != null) {
            mGoToUpperLevelButton.setOnClickListener(null);
        }

        if (mSearchForm != null) {
            mSearchForm.setOnClickListener(null);
        }

        if (cleanSearchFormBtn != null) {
            cleanSearchFormBtn.setOnClickListener(null);
        }

        if (mSearchForm != null) {
            mSearchForm.setOnClickListener(null);
        }

        if (mCancelSearchBtn != null) {
            mCancelSearchBtn.setOnClickListener(null);
        }
    }

    @Override
    public void setSongExist(boolean exist) {
        mIsSongExist = exist;
    }

    @Override
    public boolean isCancelSearchBtnVisible() {
        return mCancelSearchBtn != null && mCancelSearchBtn.getVisibility() == View.VISIBLE;

    }

    @Override
    public void setSearchMode(boolean searchMode) {
        // Entering search mode only records the flag; leaving it clears the form, its focus and
        // the cancel button.
        mIsSearchMode = searchMode;

        if (!searchMode) {
            cleanSearchForm();
        }
    }

    @Override
    public void setAddSongsMode(boolean mode) {
        mIsAddSongsMode = mode;

        if (addBtn != null) {
            // The add button is visible only in add-songs mode; leaving the mode hides it.
            addBtn.setVisibility(mIsAddSongsMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Lets subclasses set the add button's visibility directly, without changing mIsAddSongsMode.
     */
    protected void setAddBtnVisibility(int visibility) {
        if (addBtn != null) {
            addBtn.setVisibility(visibility);
        }
    }

    @Override
    public void setRootLevel(boolean isRoot) {
        mIsRootLevel = isRoot;

        // The add button is hidden on any level change unless add-songs mode is on. The search
        // panel is shown at root level, but it is not hidden when moving below the root.
        if (!mIsAddSongsMode) {
            setAddBtnVisibility(View.GONE);
        }

        if (mIsRootLevel) {
            showSearchPanel();
        }
    }
    
    /**
     * Same as showSearchPanel but without the root-level check, so the panel appears at any level.
     */
    public void showAllShareSearchPanel(){
        if (lowerParentPanel != null) {
            lowerParentPanel.setVisibility(View.VISIBLE);
            showCleanSearchFormButton();
        }
    }
    
    /**
     * Same as hideSearchPanel except that it leaves the soft keyboard as it is.
     */
    public void hideGenreSearchPanel(){
        if (lowerParentPanel != null) {
            lowerParentPanel.setVisibility(View.GONE);
            if (cleanSearchFormBtn != null) {
                cleanSearchFormBtn.setVisibility(View.GONE);
            }
        }
    }

}
