/*
 * A single-line search bar that inflates its own layout and moves between three visibility states:
 * SHOW_SEARCH when idle, INPUT when focused with empty text, and INPUT_TEXT when text is present.
 * Touches and text edits move it into the two input states, and each text change is also passed to
 * the optional listener. The cancel button brings it back to SHOW_SEARCH by clearing focus, hiding
 * the keyboard and emptying the text. setVisibilityState sets the icon, reset and cancel
 * visibility and the hint, then chooses the background from whether cancel is shown. The input
 * method manager is fetched lazily and cached.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.modes.model.SimpleTextWatcher;

public class TuneInSearchPanelView extends FrameLayout {

    private EditText searchEditText;
    private View searchReset;
    private Button searchCancel;
    private View searchContent;
    private VisibilityState currentVisibilityState;

    private OnSearchListener searchListener;
    private View searchIcon;

    public static interface OnSearchListener {
        void onSearchQuery(String query);
    }


    private InputMethodManager imm;

    public TuneInSearchPanelView(final Context context) {
        super(context);
        init();
    }

    public TuneInSearchPanelView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TuneInSearchPanelView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setSearchListener(final OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Returns true in both INPUT and INPUT_TEXT. It returns false right after construction,
     * because init ends in SHOW_SEARCH.
     */
    public boolean isInInputMode() {
        return currentVisibilityState != VisibilityState.SHOW_SEARCH;
    }

    /**
     * Reports the focus of the inner edit text rather than the panel's own focus, so callers learn
     * whether the user is typing.
     */
    @Override
    public boolean isFocused() {
        return searchEditText.isFocused();
    }

    public String getCurrentQuery() {
        return Utils.getStringValue(searchEditText.getText());
    }

    public void clearInput() {
        cancelSearch();
    }

    @Override
    public void clearFocus() {
        searchEditText.clearFocus();
        hideSoftInputMethod();
    }

    public void hideSoftInputMethod() {
        getInputMethodManager().hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    public void showSoftInputMethod() {
        // Runs on every touch down in the edit text; showing an already shown keyboard keeps it.
        searchEditText.requestFocus();
        getInputMethodManager().showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * The order matters here. Emptying the text fires the text watcher, which moves the state to
     * INPUT and sends the listener an empty query, so SHOW_SEARCH has to be set last or the panel
     * would be left in INPUT.
     */
    private void cancelSearch() {
        clearFocus();
        searchEditText.setText("");
        setVisibilityState(VisibilityState.SHOW_SEARCH);
    }

    private void setVisibilityState(VisibilityState visibility) {
        // The text watcher calls this on every keystroke, so repeated INPUT_TEXT calls return here
        // without touching any views.
        if (currentVisibilityState == visibility) return;
        currentVisibilityState = visibility;
        switch (visibility) {
            case SHOW_SEARCH: {
                searchIcon.setVisibility(VISIBLE);
                searchReset.setVisibility(GONE);
                searchCancel.setVisibility(GONE);
                searchEditText.setHint(R.string.search);
                break;
            }
            case INPUT: {
                searchIcon.setVisibility(VISIBLE);
                searchReset.setVisibility(GONE);
                searchCancel.setVisibility(VISIBLE);
                searchEditText.setHint(R.string.search);
                break;
            }
            case INPUT_TEXT: {
                searchIcon.setVisibility(VISIBLE);
                searchReset.setVisibility(VISIBLE);
                searchCancel.setVisibility(VISIBLE);
                searchEditText.setHint("");
                break;
            }
            default:
                break;
        }
        // Cancel is GONE only in SHOW_SEARCH. That state gets the plain background and both input
        // states get the left-rounded one.
        changeSearchBgStroke(searchCancel.getVisibility());
    }

    private InputMethodManager getInputMethodManager() {
        // The manager is looked up on first use and then reused for every later show and hide.
        if (imm == null) {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return imm;
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tunein_search_panel, this);
        searchEditText = (EditText) findViewById(R.id.search_form);
        searchReset = findViewById(R.id.clean_search_form);
        searchIcon = findViewById(R.id.search_icon);
        searchCancel = (Button) findViewById(R.id.btn_cancel_search);
        searchContent = findViewById(R.id.search_panel_content);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEditText.setLines(1);
        searchEditText.setSingleLine();
        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch down focuses the field and forces the keyboard open. The state is chosen
                // on touch up from the current text, for example INPUT when the field is empty and
                // INPUT_TEXT once it holds "a".
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showSoftInputMethod();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setVisibilityState(searchEditText.getText().length() == 0 ? VisibilityState.INPUT : VisibilityState.INPUT_TEXT);
                }
                // Returning false lets the edit text handle the touch itself as well, such as
                // placing the cursor.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String query = searchEditText.getText().toString();
                // Every edit, including clearing the field in code, reaches the listener, so
                // clearing sends it an empty query.
                setVisibilityState(query.isEmpty() ? VisibilityState.INPUT : VisibilityState.INPUT_TEXT);
                if (searchListener != null) {
                    searchListener.onSearchQuery(query);
                }
            }
        });
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus also hides the keyboard. This covers focus moving elsewhere, not
                // only the cancel path.
                if (!hasFocus) {
                    hideSoftInputMethod();
                }
            }
        });
        searchReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is kept while the text is cleared, so the watcher moves the state to INPUT
                // rather than back to idle.
                searchEditText.requestFocus();
                searchEditText.setText("");
            }
        });
        searchCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });
        // This runs after all views are found. Because currentVisibilityState starts null, the
        // early return in setVisibilityState does not skip this first call.
        setVisibilityState(VisibilityState.SHOW_SEARCH);
    }

    private void changeSearchBgStroke(int cancelVisible) {
        if (searchContent != null) {
            // A null check covers layouts without the content view, in which case the background
            // is left unchanged.
            if (cancelVisible == View.GONE) {
                searchContent.setBackgroundResource(R.drawable.common_edit_text_bg);
            } else {
                searchContent.setBackgroundResource(R.drawable.common_edit_text_bg_radius_left);
            }
        }
    }


    private static enum VisibilityState {
        SHOW_SEARCH, INPUT, INPUT_TEXT
    }


}
