/*
 * Drives the search bar: an edit text, a reset control, a cancel button and info/fail views. Each
 * display state is a Visibility constant, and setVisibility applies it by touching only the views
 * whose visibility differs. Typing calls onFastSearch whenever the text differs from the last seen
 * query, and the keyboard search key calls onSearchPress. mQuery holds the last text seen, and
 * isSearching records that a search was issued, so clearing the text reports onClearSearch only
 * after a search.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.modes.model.SimpleTextWatcher;

public class IHeartSearchPanel {

    private final View mSearchPanel;
    private final View mSearchContent;
    private final LinearLayout mSearchInfo;
    private final TextView mSearchInfoFail;
    private final LinearLayout mSearchInfoContent;
    private final Button mCancelButton;

    private OnSearchListener mSearchlistener;
    private boolean isSearching;
    private final EditText mSearchEditText;
    /**
     * The last query text. afterTextChanged compares against it to skip repeat fast searches, and
     * showSearchFail puts it in the failure message.
     */
    private String mQuery;
    private final Context mContext;
    private final View mSearchReset;

    public IHeartSearchPanel(Context context, View parentLayout, OnSearchListener listener) {
        this.mContext = context;
        this.mSearchlistener = listener;
        this.mSearchPanel = parentLayout.findViewById(R.id.search_panel);
        this.mSearchContent = parentLayout.findViewById(R.id.search_panel_content);
        this.mSearchInfo = (LinearLayout) parentLayout.findViewById(R.id.search_info);
        this.mSearchInfoFail = (TextView) parentLayout.findViewById(R.id.search_info_fail);
        this.mSearchInfoContent = (LinearLayout) parentLayout.findViewById(R.id.search_info_content);
        this.mCancelButton = (Button) parentLayout.findViewById(R.id.cancel_btn);
        this.mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchlistener.onClickCancelButton();
            }
        });
        this.mSearchEditText = (EditText) parentLayout.findViewById(R.id.search_form);
        this.mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden as soon as the field loses focus.
                if (!hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // Shows a search key on the soft keyboard, whose action reaches
        // searchEditorActionListener.
        this.mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        this.mSearchEditText.setLines(1);
        this.mSearchEditText.setSingleLine();
        this.mSearchEditText.setOnTouchListener(onSearchTouchListener);
        this.mSearchEditText.addTextChangedListener(searchWatcher);
        this.mSearchEditText.setOnEditorActionListener(searchEditorActionListener);
        this.mSearchReset = parentLayout.findViewById(R.id.clean_search_form);
        this.mSearchReset.setOnClickListener(onResetClickListener);
    }

    public void setVisible(Visibility visibility) {
        setVisibility(visibility);
    }

    public void setSearchQuery(String query) {
        // mQuery is set before setText, so the watcher sees the same text as the last query and
        // fires no fast search for a query set by code.
        this.mQuery = query;
        this.mSearchEditText.requestFocus();
        this.mSearchEditText.setText(query);
        // Puts the cursor after the last character.
        this.mSearchEditText.setSelection(query.length());
        setVisibility(getVisibilityForQuery(this.mSearchEditText.getText()));
    }

    private void clearFocus() {
        this.mSearchEditText.clearFocus();
        hideSoftInputMethod();
    }

    public void showSearchFail() {
        // Uses mQuery, which after typing or setSearchQuery holds the field's current text.
        this.mSearchInfoFail.setText(ResourceUtil.getString(mContext, R.string.rhapsody_search_fail, mQuery));
        this.setVisibility(Visibility.SHOW_SEARCH_FAIL);
    }

    public boolean isFocused() {
        return this.mSearchEditText.isFocused();
    }

    public void clean() {
        clearFocus();
        this.mSearchlistener = null;
    }

    private final View.OnTouchListener onSearchTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press opens the keyboard and a release refreshes the reset control for the current
            // text. Returning false lets the edit text still handle the touch itself.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showKeyboard();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                setVisibility(getVisibilityForQuery(mSearchEditText.getText()));
            }

            return false;
        }
    };
    private final SimpleTextWatcher searchWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            setVisibility(getVisibilityForQuery(s));
            String currentQuery = String.valueOf(mSearchEditText.getText());
            setVisible(currentQuery.isEmpty() ? Visibility.INPUT : Visibility.INPUT_TEXT);
            // Example: after typing "a" and then "ab", the text differs from mQuery, so
            // onFastSearch("ab") fires and isSearching becomes true. Deleting all text while
            // isSearching is set calls onClearSearch instead; that branch leaves isSearching set.
            boolean isPerformTextChanged = mSearchlistener != null && !TextUtils.isEmpty(currentQuery);
            if (mSearchlistener != null && TextUtils.isEmpty(currentQuery) && isSearching) {
                mSearchlistener.onClearSearch();
            } else if (isPerformTextChanged && !currentQuery.equals(getLastQuery())) {
                mSearchlistener.onFastSearch(currentQuery);
                isSearching = true;
            }

            // Stored after the checks, so the next change compares against this text.
            mQuery = currentQuery;
        }
    };

    private final TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId,
                KeyEvent event) {
            boolean result = false;
            // Only the search action is handled. A non-empty query with a listener clears focus,
            // hides the keyboard and reports onSearchPress, returning false. An empty query
            // returns true, consuming the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchQuery = mSearchEditText.getText().toString();

                boolean isPerformSearch = mSearchlistener != null && !TextUtils.isEmpty(searchQuery);
                if (isPerformSearch) {
                    isSearching = true;
                    mSearchEditText.clearFocus();

                    hideSoftInputMethod();

                    mSearchlistener.onSearchPress(searchQuery);
                }

                result = isPerformSearch ? false : true;
            }

            return result;
        }
    };
    private final View.OnClickListener onResetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isSearching is cleared before setText, so the watcher skips its onClearSearch
            // branch. The explicit call below is then the only onClearSearch from a reset.
            isSearching = false;
            mSearchEditText.setText("");

            mSearchlistener.onClearSearch();
        }
    };

    public void setHintText(int resource) {
        this.mSearchEditText.setHint(resource);
    }

    /**
     * The same order as reset: isSearching is cleared before setText, so the watcher reports
     * nothing. SHOW_FAKE_SEARCH then replaces the INPUT state the watcher set.
     */
    public void cancelSearch() {
        this.mSearchEditText.clearFocus();
        hideSoftInputMethod();
        this.isSearching = false;
        this.mSearchEditText.setText("");
        this.setVisibility(Visibility.SHOW_FAKE_SEARCH);
        this.mQuery = "";
    }

    private void hideSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null manager is skipped, leaving the keyboard as it is.
        if (imm != null)
            imm.hideSoftInputFromWindow(this.mSearchEditText.getWindowToken(), 0);
    }

    /**
     * INPUT and INPUT_TEXT differ only in the reset view, which is shown only when there is text.
     */
    private Visibility getVisibilityForQuery(CharSequence s) {
        return s.toString().isEmpty() ? Visibility.INPUT : Visibility.INPUT_TEXT;
    }

    private void showKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) this.mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even when it would not on its
        // own.
        inputMgr.showSoftInput(this.mSearchEditText, InputMethodManager.SHOW_FORCED);
    }

    private String getLastQuery() {
        return Utils.getStringValue(this.mQuery);
    }

    /**
     * Each constant lists visibilities in constructor order: panel, info, infoFail, infoContent,
     * editText, reset, cancel. For example, SHOW_SEARCH_FAIL shows the fail text and reset but
     * hides the info content, and HIDE hides every view.
     */
    public enum Visibility {
        HIDE(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE),
        SHOW_FAKE_SEARCH(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
        SHOW_SEARCH(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE),
        SHOW_SEARCH_FAIL(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
        INPUT(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE),
        INPUT_TEXT(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);

        private final int panel;
        private final int info;
        private final int infoFail;
        private final int infoContent;
        private final int editText;
        private final int reset;
        private final int cancel;

        /**
         * The third argument, notFound, is stored as infoFail, which controls mSearchInfoFail.
         */
        Visibility(int panel, int info, int notFound, int infoContent, int editText, int reset, int cancel) {
            this.panel = panel;
            this.info = info;
            this.infoFail = notFound;
            this.infoContent = infoContent;
            this.editText = editText;
            this.reset = reset;
            this.cancel = cancel;
        }
    }

    /**
     * Only views whose current visibility differs from the state are changed, so repeated calls
     * with one state do no work.
     */
    private void setVisibility(Visibility visibility) {
        if (this.mSearchPanel.getVisibility() != visibility.panel) {
            this.mSearchPanel.setVisibility(visibility.panel);
        }

        if (this.mSearchInfo.getVisibility() != visibility.info) {
            this.mSearchInfo.setVisibility(visibility.info);
        }

        if (this.mSearchInfoContent.getVisibility() != visibility.infoContent) {
            this.mSearchInfoContent.setVisibility(visibility.infoContent);
        }

        if (this.mSearchInfoFail.getVisibility() != visibility.infoFail) {
            this.mSearchInfoFail.setVisibility(visibility.infoFail);
        }

        if (this.mSearchEditText.getVisibility() != visibility.editText) {
            this.mSearchEditText.setVisibility(visibility.editText);
        }

        if (this.mSearchReset.getVisibility() != visibility.reset) {
            // This runs only when reset differs from the state's value. A focused field holding
            // text then shows reset whatever the state says. Example: INPUT asks for GONE, but
            // with "a" typed and focus held, reset is set to VISIBLE.
            if (isFocused() && !this.mSearchEditText.getText().toString().isEmpty()) {
                this.mSearchReset.setVisibility(View.VISIBLE);
            } else {
                this.mSearchReset.setVisibility(visibility.reset);
            }
        }

        if (this.mCancelButton.getVisibility() != visibility.cancel) {
            this.mCancelButton.setVisibility(visibility.cancel);
            // The field background follows the cancel button: one drawable when cancel is gone and
            // another whenever it is shown.
            changeSearchBgStroke(visibility.cancel);
        }
    }

    private void changeSearchBgStroke(int visibility) {
        if (mSearchContent != null) {
            // A missing search content view is skipped; otherwise GONE selects common_edit_text_bg
            // and any other value selects the left-radius drawable.
            if (visibility == View.GONE) {
                mSearchContent.setBackgroundResource(R.drawable.common_edit_text_bg);
            } else {
                mSearchContent.setBackgroundResource(R.drawable.common_edit_text_bg_radius_left);
            }
        }
    }

    public interface OnSearchListener {
        void onClearSearch();

        void onFastSearch(String query);

        void onSearchPress(String query);

        void onClickCancelButton();
    }

    public String getText() {
        // Returns the current field text passed through Utils.getStringValue, not the stored
        // mQuery.
        return Utils.getStringValue(this.mSearchEditText.getText());
    }
}
