/*
 * Search bar built around an edit field, with clear, cancel and refresh buttons and a history of
 * past queries kept in SharedPreferences. Typing goes through onTextChanged into
 * TextChangedHandler, which waits DELAY_MILLIS after the last change before telling the
 * text-changed listener and recording the text in history. An IME search action, a list item click
 * or startSearch go straight to the search listener and cancel any pending delayed call. Mode
 * decides whether the cancel and refresh buttons follow focus and text. History needs
 * setServiceName and then setQueries before any query is recorded or cleared.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchPanelView extends AbstractCustomView implements TextWatcher, View.OnTouchListener,
        View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener {
    public static final String PREFS_NAME = "jsmith_rs_prefs";
    public static final String PREFS_NAME_BUGS = "jsmith_rs_bugs_prefs";
    public static final String KEY = "key";

    public static final int RES_ID = R.id.search_view;
    public enum Mode {DEFAULT, CANCELABLE, REFRESHABLE};

    /**
     * Assigned only after the superclass constructor returns, as every field initializer is, which
     * is why onTextChanged still checks it for null.
     */
    private final TextChangedHandler mHandler = new TextChangedHandler();
    private final SharedPreferences mPreferences;

    private OnTextChangedListener mOnTextChangedListener;
    private OnRefreshListener mOnRefreshListener;
    private OnFocusChangedListener mOnFocusChangedListener;
    private OnSearchListener mOnSearchListener;
    protected OnFastSearchListener mOnFastSearchListener;
    private OnCancelSearchListener mOnCancelSearchListener;

    private CustomizedEditText mEtSearch;
    private View mBtnCancel;
    private View mBtnClearText;
    private View mIvIconSearch;
    private View mBtnRefresh;
    private View mSearchContent;

    private Mode mCurrentMode;

    /**
     * In-memory history. It stays null until setQueries runs, and while it is null no query is
     * recorded.
     */
    private List<String> mQueries;
    /**
     * False by default. Without it, typing sends nothing to the handler, so the text-changed
     * listener never fires.
     */
    private boolean mIsAutoSearchAllowed;
    private String mServiceName;

    public SearchPanelView(Context context) {
        this(context, null);
    }

    public SearchPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // One preferences file serves every service; only the key prefix separates the BUGS
        // history from the rest.
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        setFocusable(false);
        // Runs after the superclass constructor, so the panel starts in DEFAULT mode with the
        // refresh button hidden if it exists.
        setMode(Mode.DEFAULT);
    }

    @Override
    protected int layoutId() {
        return R.layout.v_search_view;
    }

    @Override
    protected int resId() {
        return RES_ID;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupViews() {
        mSearchContent = findViewById(R.id.search_layout);
        mEtSearch = (CustomizedEditText) findViewById(R.id.et_search);
        mIvIconSearch = findViewById(R.id.iv_icon_search);
        mBtnClearText = findViewById(R.id.btn_clear_text);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnRefresh = findViewById(R.id.btn_refresh);

        mEtSearch.addTextChangedListener(this);
        mEtSearch.setOnTouchListener(this);
        mEtSearch.setOnEditorActionListener(this);
        mEtSearch.setOnFocusChangeListener(this);

        mBtnClearText.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // Stays hidden until changeCancelState shows it for the current mode.
        mBtnCancel.setVisibility(View.GONE);
        mBtnRefresh.setOnClickListener(this);
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) { }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action counts. The text is trimmed, so a field holding only
        // spaces hides the keyboard but starts nothing and reports the action as unhandled.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchQuery = String.valueOf(mEtSearch.getText()).trim();
            if(!TextUtils.isEmpty(searchQuery)) {
                runSearchIfPossible(searchQuery);
                // History is updated separately from the search, so the query is stored even when
                // no search listener is set.
                updateQueryList(searchQuery);
                handled = true;
            }
            hideSoftKeyboard();
        }
        return handled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the field is consumed, so the field's own touch handling, such as cursor
        // placement, never runs. On release, dropping and retaking focus fires onFocusChange for
        // the loss and the gain when the field was focused. The keyboard is shown last because the
        // loss-of-focus callback hides it.
        if (v == mEtSearch) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.clearFocus();
                v.requestFocus();
                Utils.showSoftKeyboard(getContext(), mEtSearch);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v == mBtnClearText)
            eraseText();
        else if(v == mBtnCancel) {
            // Cancel empties and unfocuses the field before telling the listener.
            reset();
            if(mOnCancelSearchListener != null)
                mOnCancelSearchListener.onSearchCanceled();
        } else if(v == mBtnRefresh && mOnRefreshListener != null)
            mOnRefreshListener.onRefresh();
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // Cancel and refresh visibility depend on focus, so they are recomputed on every change.
        changeCancelState();

        if(!focused)
            hideSoftKeyboard();

        if(mOnFocusChangedListener != null) {
            mOnFocusChangedListener.onFocusChange(focused);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows must hold a TextView with android.R.id.text1, as the stock simple list layouts do.
        // The picked text is searched as it is and is not added to history.
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        runSearchIfPossible(text.getText());
        hideSoftKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {   }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // In CANCELABLE or REFRESHABLE mode the cancel button follows the text too. Nonempty text
        // is queued as MSG_NEW for the delay, while emptying the field sends MSG_CLEAR so a
        // pending call for the old text is dropped.
        boolean canWipe = s.length() > 0;
        mBtnClearText.setVisibility(canWipe ? View.VISIBLE: View.GONE);
        changeCancelState();
        // mHandler is still null while the superclass constructor runs, so text set that early is
        // not forwarded.
        if(mHandler != null && mIsAutoSearchAllowed) {
            if(canWipe)
                mHandler.sendMessage(mHandler.obtainMessage(TextChangedHandler.MSG_NEW, s));
            else
                mHandler.sendEmptyMessage(TextChangedHandler.MSG_CLEAR);
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public Editable getText() {
        return mEtSearch.getText();
    }

    @Override
    public void setText(CharSequence text) {
        mEtSearch.setText(text);
    }

    @Override
    public boolean hasFocus() {
        return mEtSearch.hasFocus();
    }

    @Override
    public void clearFocus() {
        // Focus is handed to the search icon so it does not settle back on the field. This only
        // works if the icon can take focus.
        mEtSearch.clearFocus();
        iconSearch().requestFocus();
    }

    @Override
    public void hide() {
        // Skipped when the panel is already hidden, so the keyboard is only touched when the panel
        // actually goes away.
        if(isVisible()) {
            hideSoftKeyboard();
            super.hide();
        }
    }

    public final void setOnSearchListener(OnSearchListener listener) {
        mOnSearchListener = listener;
    }

    public final void setOnFastSearchListener(OnFastSearchListener listener) {
        mOnFastSearchListener = listener;
    }

    public EditText inputField() {
        return mEtSearch;
    }

    public View btnCancel() {
        return mBtnCancel;
    }

    public View btnClearText() {
        return mBtnClearText;
    }

    public View iconSearch() {
        return mIvIconSearch;
    }

    public void addTextChangedListener(OnTextChangedListener listener) {
        mOnTextChangedListener = listener;
    }

    public void addFocusChangedListener(OnFocusChangedListener listener) {
        mOnFocusChangedListener = listener;
    }

    public void eraseText() {
        // Focus is taken first, so the changeCancelState run by the text change sees a focused
        // field and, in CANCELABLE mode, keeps the cancel button showing.
        mEtSearch.requestFocus();
        mEtSearch.setText("");
    }

    public void hideSoftKeyboard(){
        Utils.hideSoftKeyboard(getContext(), mEtSearch);
    }


    /**
     * Order matters: eraseText grabs focus, so clearFocus must come after it for the field to end
     * up unfocused.
     */
    public void reset() {
        eraseText();
        clearFocus();
        hideSoftKeyboard();
    }

    public void setAutoSearchAllowed(boolean flag) {
        mIsAutoSearchAllowed = flag;
    }

    public void setHint(int resId) {
        mEtSearch.setHint(resId);
    }

    public void setFastSearchText(String standbyTitle) {
        // Null or empty titles leave the field unchanged; otherwise the cursor is placed after the
        // last character. With auto-search on, the new text starts the delay just as typing does.
        if(!TextUtils.isEmpty(standbyTitle)) {
            mEtSearch.setText(standbyTitle);
            mEtSearch.setSelection(standbyTitle.length());
        }
    }

    /**
     * A null mode falls back to DEFAULT through Utils.ifNull. The refresh button is shown only in
     * REFRESHABLE, and changeCancelState can hide it again while the field is focused or holds
     * text.
     */
    public void setMode(Mode modeNone) {
        mCurrentMode = Utils.ifNull(modeNone, Mode.DEFAULT);

        if(mBtnRefresh != null) {
            mBtnRefresh.setVisibility(mCurrentMode == Mode.REFRESHABLE ? View.VISIBLE : View.GONE);
        }

        changeCancelState();
    }

    public interface OnFocusChangedListener {
        public void onFocusChange(boolean hasFocus);
    }

    public interface OnTextChangedListener {
        public void onTextChanged(CharSequence searchQuery);
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnSearchListener {
        public void onSearch(CharSequence searchQuery);
    }

    public interface OnFastSearchListener {
        public void onFastSearch(CharSequence searchQuery);
    }

    public interface OnCancelSearchListener {
        public void onSearchCanceled();
    }

    public void setOnCancelSearchListener(OnCancelSearchListener listener) {
        mOnCancelSearchListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }

    /**
     * Must come after setServiceName, because loadQueries calls equals on the name and a null name
     * throws.
     */
    public void setQueries() {
        mQueries = loadQueries();
    }

    /**
     * Stored layout: the key prefix plus "_size" holds the count, and the prefix plus "_" plus an
     * index holds each entry. The prefix is PREFS_NAME_BUGS for the BUGS service and PREFS_NAME
     * otherwise. A count of 3 reads indexes 0 to 2, and a missing entry comes back as a null
     * element. The result is a mutable ArrayList so that later queries can be appended.
     */
    private List<String> loadQueries() {
        String[] querySet = {};

        if(mServiceName.equals(ServicesInfo.BUGS.getName())) {
            int size = mPreferences.getInt(PREFS_NAME_BUGS + "_size", 0);
            querySet = new String[size];
            for(int i = 0; i < querySet.length; ++i)
                querySet[i] = mPreferences.getString(PREFS_NAME_BUGS + "_" + i, null);
        } else {
            int size = mPreferences.getInt(PREFS_NAME + "_size", 0);
            querySet = new String[size];
            for(int i = 0; i < querySet.length; ++i)
                querySet[i] = mPreferences.getString(PREFS_NAME + "_" + i, null);
        }

        return new ArrayList<String>(Arrays.asList(querySet));
    }

    /**
     * Expects the query to be appended to mQueries already. The new size becomes the stored count
     * and size - 1 becomes the entry index, so a third query sets the count to 3 and writes key
     * ..._2. commit writes synchronously and returns whether it succeeded.
     */
    private boolean addQuery(String queryToAdd) {
        SharedPreferences.Editor editor = mPreferences.edit();
        int size = mQueries.size();

        if(mServiceName.equals(ServicesInfo.BUGS.getName())) {
            editor.putInt(PREFS_NAME_BUGS + "_size", size);
            editor.putString(PREFS_NAME_BUGS + "_" + (size - 1), queryToAdd);
        } else {
            editor.putInt(PREFS_NAME + "_size", size);
            editor.putString(PREFS_NAME + "_" + (size - 1), queryToAdd);
        }

        return editor.commit();
    }

    /**
     * DEFAULT mode changes nothing. In both other modes, cancel shows while the field is focused
     * or holds text. REFRESHABLE shows refresh in exactly the opposite state, so one of the two
     * buttons is visible at a time.
     */
    private void changeCancelState() {
        if(mCurrentMode == Mode.CANCELABLE) {
            boolean found = getText().length() > 0;
            setShowBtnCancel(hasFocus() || found);
        } else if(mCurrentMode == Mode.REFRESHABLE) {
            boolean found = getText().length() > 0;
            setShowBtnCancel(hasFocus() || found);
            mBtnRefresh.setVisibility(hasFocus() || found ? View.GONE : View.VISIBLE);
        }
    }

    private void setShowBtnCancel(boolean bool) {
		// Besides toggling cancel, this swaps the search background between the plain drawable and
		// the left-rounded one to match.
		changeSearchBgStroke(bool);
		if(mBtnCancel != null)
			mBtnCancel.setVisibility(bool ? View.VISIBLE : View.GONE);
    }

    /**
     * With no search listener nothing happens, and the pending delayed call is not cancelled
     * either. With a listener, MSG_CLEAR drops any pending auto-search, so the text-changed
     * listener does not fire after an explicit search.
     */
    private void runSearchIfPossible(CharSequence searchQuery) {
        if(mOnSearchListener != null) {
            mOnSearchListener.onSearch(searchQuery);
            mHandler.sendEmptyMessage(TextChangedHandler.MSG_CLEAR);
        }
    }

    private void updateQueryList(String searchQuery) {
        // Duplicates are caught only by exact match, so "jazz" and "jazz " from the untrimmed
        // delayed path are stored separately. Nothing is saved until setQueries has run.
        if(mQueries != null && !mQueries.contains(searchQuery)) {
            mQueries.add(searchQuery);
            addQuery(searchQuery);
        }
    }

    /**
     * Requires setQueries to have run, since mQueries is cleared directly. Only the stored count
     * is reset to 0. Old entry keys stay behind, but loadQueries never reads past the count and
     * later adds overwrite them from index 0. The BUGS name is the receiver of equals, so a null
     * service name falls to the default prefix.
     */
    public boolean clearHistoryQueries() {
        mQueries.clear();
        eraseText();

        SharedPreferences.Editor editor = mPreferences.edit();
        if(ServicesInfo.BUGS.getName().equals(mServiceName))
            editor.putInt(PREFS_NAME_BUGS + "_size", 0);
        else
            editor.putInt(PREFS_NAME + "_size", 0);

        return editor.commit();
    }

    public List<String> getSearchHistory() {
        return mQueries;
    }

    @SuppressLint("HandlerLeak")
    public class TextChangedHandler extends Handler {
        public static final int MSG_NEW = 1;
        public static final int MSG_CLEAR = 2;
        public static final int MSG_COMPLETE = 3;
        public static final int DELAY_MILLIS = 500;

        private final TextChangedTask mmTextChangeTask = new TextChangedTask();
        private CharSequence mmSearchQuery = "";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each new text cancels the pending task and restarts the 500 ms wait. Typing a,
                // ab and abc quickly gives one call, and the task reads the latest value, abc.
                case MSG_NEW:
                    mmSearchQuery = (CharSequence) msg.obj;
                    removeCallbacks(mmTextChangeTask);
                    if(!TextUtils.isEmpty(mmSearchQuery))
                        postDelayed(mmTextChangeTask, DELAY_MILLIS);
                    break;
                // Only resets the stored text. It arrives as a queued message, after the code that
                // sent it has finished.
                case MSG_COMPLETE:
                    mmSearchQuery = "";
                    break;
                case MSG_CLEAR:
                // Any other code behaves like MSG_CLEAR: the pending task is cancelled and
                // MSG_COMPLETE is queued.
                default:
                    removeCallbacks(mmTextChangeTask);
                    sendEmptyMessage(MSG_COMPLETE);
            }
        }

        /**
         * MSG_COMPLETE is only queued, so mmSearchQuery still holds the query when updateQueryList
         * reads it. History is updated even when no listener is set.
         */
        private class TextChangedTask implements Runnable {
            @Override
            public void run() {
                if(mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged(mmSearchQuery);
                    sendEmptyMessage(MSG_COMPLETE);
                }
                updateQueryList(String.valueOf(mmSearchQuery));
            }
        }
    }

    /**
     * Searches the untrimmed current text and leaves history untouched, unlike the keyboard's
     * search action.
     */
    public void startSearch() {
        if(!TextUtils.isEmpty(getText())) {
            runSearchIfPossible(getText());
            hideSoftKeyboard();
        }
    }

    private void changeSearchBgStroke(boolean isCancelButtonVisible) {
        if (mSearchContent != null) {
            if (!isCancelButtonVisible) {
                mSearchContent.setBackgroundResource(R.drawable.common_edit_text_bg);
            } else {
                mSearchContent.setBackgroundResource(R.drawable.common_edit_text_bg_radius_left);
            }
        }
    }
}
