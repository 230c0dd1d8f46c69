/*
 * Drives a search bar found inside a given layout, made of a text field, an info label, a search
 * icon and reset and cancel buttons. Its look is always one of five Visibility presets applied by
 * setVisibility, and typing toggles between INPUT and INPUT_TEXT by whether the text is empty. For
 * Deezer services every text change searches at once, and clearing the text cancels. Other
 * services search only on the keyboard search action, and Rhapsody goes through
 * OptionSearchDialog. The query field keeps the last submitted text for the failure message and
 * for suppressing repeat searches.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.view;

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
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.OptionSearchDialog;
import com.samsung.roomspeaker.modes.model.SimpleTextWatcher;

public class RhapsodySearchPanel {

    public interface OnSearchListener {
        void onSearchCancel();
        void onSearchPress(String query,String searchType);
    }

    /**
     * Each constant gives View visibilities for panel, info label, edit text, reset button, search
     * icon and cancel button, in that order. For example, INPUT hides the label and reset button
     * and shows cancel, while INPUT_TEXT also shows reset.
     */
    public enum Visibility {
        HIDE(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE),
        SHOW_SEARCH(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE),
        SHOW_SEARCH_FAIL(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
        INPUT(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE),
        INPUT_TEXT(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);

        private final int panel;
        private final int info;
        private final int editText;
        private final int reset;
        private final int icon;
        private final int cancel;

        private Visibility(int panel, int info, int editText, int reset, int icon, int cancel) {
            this.panel = panel;
            this.info = info;
            this.editText = editText;
            this.reset = reset;
            this.icon = icon;
            this.cancel = cancel;
        }
    }
    
    private final Context context;
    private final View searchPanel;
    private final TextView searchInfo;
    private final EditText searchEditText;
    private final View searchIcon;
    private final View searchReset;
    private Button searchCancel;
    private View searchContent;
    private String query;
    private OnSearchListener searchListener;
    private ServicesInfo servicesInfo;
    private final View.OnTouchListener onSearchTouchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // showSoftInput only shows the keyboard, so an open keyboard stays open.
                showKeyboard();
            }
            // When the finger lifts, the preset is recomputed from the current text, switching
            // from SHOW_SEARCH to an input preset.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setVisibility(getVisibilityForQuery(searchEditText.getText()));
            }
            // Returning false lets the EditText still handle the touch itself, for focus and
            // cursor placement.
            return false;
        }

    };
    private final SimpleTextWatcher searchWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            setVisibility(getVisibilityForQuery(s));
            // Only Deezer services search while typing; for the others this watcher just updates
            // visibility.
            if (servicesInfo == ServicesInfo.DEEZER || servicesInfo == ServicesInfo.DEEZER_RADIO){
            // Comparing with query skips text that was already searched. setSearchQuery stores
            // query before setText, so its own setText does not fire a search.
            if(!s.toString().equals(query)){
                String searStr = searchEditText.getText().toString();
                // Query is updated before cancelSearch runs, so the setText("") inside it
                // re-enters this watcher with equal text and stops there.
                query = searStr;
                if(!s.toString().isEmpty()){
                    if(searchListener != null) {
                        searchListener.onSearchPress(searStr,"");
                    }
                }else{
                    cancelSearch();
                    if(searchListener != null) {
                        searchListener.onSearchCancel();
                    }
                }
             }
          }
        }

    };
    private final TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Deezer fields are set to IME_ACTION_DONE in the constructor, so this search path
            // serves the other services.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                final String query = searchEditText.getText().toString();
                // A search is processed only with a listener and non-empty text; an empty field
                // produces no search.
                boolean processQuery = searchListener != null && !TextUtils.isEmpty(query);
                if (processQuery) {
                    RhapsodySearchPanel.this.query = query;
                    searchEditText.clearFocus();
                    hideSoftInputMethod();
                    if (servicesInfo == ServicesInfo.RHAPSODY) {
                        // Rhapsody searches are handed to a dialog along with the listener and
                        // query instead of calling onSearchPress here.
                        new OptionSearchDialog(context, searchListener,query).show();
                    } else {
                        searchListener.onSearchPress(query,"");
                        }
                }
                // A search action that was not processed is consumed here
                handled = !processQuery;
            }
            // A processed search returns false, leaving the default editor-action handling in
            // place.
            return handled;
        }
    };
    private final View.OnClickListener onResetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The watcher is detached while clearing, so the empty text does not trigger the
            // Deezer cancel path. The listener is told once, below.
            searchEditText.removeTextChangedListener(searchWatcher);
            searchEditText.setText("");
            searchInfo.setText(context.getString(R.string.rhapsody_search));
            // INPUT keeps the field and cancel button visible, unlike cancelSearch, which returns
            // to SHOW_SEARCH.
            setVisibility(Visibility.INPUT);
            query = "";
            if(searchListener != null) {
                searchListener.onSearchCancel();
            }
            searchEditText.addTextChangedListener(searchWatcher);
        }
    };

    /**
     * The view must contain every looked-up id except search_panel_content, which may be missing
     * (see changeSearchBgStroke).
     */
    public RhapsodySearchPanel(Context context, View view, final OnSearchListener searchListener, ServicesInfo servicesInfo) {
        super();
        this.context = context;
        this.searchListener = searchListener;
        this.servicesInfo = servicesInfo;
        searchPanel = view.findViewById(R.id.search_panel);
        searchInfo = (TextView) view.findViewById(R.id.search_info);
        searchCancel = (Button) view.findViewById(R.id.btn_cancel_search);
        searchContent = view.findViewById(R.id.search_panel_content);
        searchIcon = view.findViewById(R.id.search_icon);
        searchEditText = (EditText) view.findViewById(R.id.search_form);
        // Losing focus, whether by clearFocus or otherwise, always hides the keyboard.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideSoftInputMethod();
                }
            }
        });
        searchEditText.setLines(1);
        searchEditText.setSingleLine();
        searchEditText.setOnTouchListener(onSearchTouchListener);
        searchEditText.addTextChangedListener(searchWatcher);
        // Deezer gets a Done key because it searches while typing; the other services get a Search
        // key that triggers searchEditorActionListener.
        if(servicesInfo == ServicesInfo.DEEZER || servicesInfo == ServicesInfo.DEEZER_RADIO){
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }else {
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        }
        searchEditText.setOnEditorActionListener(searchEditorActionListener);
        searchReset = view.findViewById(R.id.clean_search_form);
        searchReset.setOnClickListener(onResetClickListener);
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching the watcher keeps cancelSearch's setText("") from overriding
                // SHOW_SEARCH with INPUT, or searching again on Deezer.
                searchEditText.removeTextChangedListener(searchWatcher);
                cancelSearch();
                searchEditText.addTextChangedListener(searchWatcher);
                if(searchListener != null) {
                    searchListener.onSearchCancel();
                }
            }
        });
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? Visibility.SHOW_SEARCH : Visibility.HIDE);
    }

    /**
     * Storing query before setText stops the Deezer watcher from firing a duplicate search for the
     * same text. A null query fails at query.length().
     */
    public void setSearchQuery(String query) {
        this.query = query;
        searchEditText.requestFocus();
        searchEditText.setText(query);
        // Move cursor to the end of the query:
        searchEditText.setSelection(query.length());
        setVisibility(getVisibilityForQuery(searchEditText.getText()));
    }

    public String getText() {
        return Utils.getStringValue(searchEditText.getText());
    }

    public String getLastQuery() {
        return Utils.getStringValue(query);
    }

    public void clearFocus() {
        searchEditText.clearFocus();
        hideSoftInputMethod();
    }

    /**
     * Formats the failure text with the last submitted query; SHOW_SEARCH_FAIL shows all six
     * views.
     */
    public void showSearchFail() {
        searchInfo.setText(ResourceUtil.getString(context, R.string.rhapsody_search_fail, query));
        setVisibility(Visibility.SHOW_SEARCH_FAIL);
    }

    public boolean isFocused() {
        return searchEditText.isFocused();
    }

    /**
     * Every listener call is null-checked, so events after this still update the views but notify
     * no one.
     */
    public void clean() {
        clearFocus();
        searchListener = null;
    }

    /**
     * Each view is touched only when its visibility differs. The background swap is tied to the
     * cancel button, so it happens only when cancel actually appears or disappears.
     */
    public void setVisibility(final Visibility visibility) {
        if (searchPanel.getVisibility() != visibility.panel) {
            searchPanel.setVisibility(visibility.panel);
        }
        if (searchInfo.getVisibility() != visibility.info) {
            searchInfo.setVisibility(visibility.info);
        }
        if (searchEditText.getVisibility() != visibility.editText) {
            searchEditText.setVisibility(visibility.editText);
        }
        if (searchReset.getVisibility() != visibility.reset) {
            searchReset.setVisibility(visibility.reset);
        }
        if (searchIcon.getVisibility() != visibility.icon) {
            searchIcon.setVisibility(visibility.icon);
        }
        if (searchCancel.getVisibility() != visibility.cancel) {
            searchCancel.setVisibility(visibility.cancel);
            changeSearchBgStroke(visibility.cancel);
        }
    }

    /**
     * Resets to the idle look with the info label and without cancel. It does not notify the
     * listener; callers do that themselves.
     */
    public void cancelSearch() {
        hideSoftInputMethod();
        searchEditText.clearFocus();
        searchEditText.setText("");
        searchInfo.setText(context.getString(R.string.rhapsody_search));
        setVisibility(Visibility.SHOW_SEARCH);
        query = "";
    }

    private void hideSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Empty text gives INPUT and any character gives INPUT_TEXT, whose only difference is that the
     * reset button is shown. For example, "a" gives INPUT_TEXT.
     */
    private Visibility getVisibilityForQuery(CharSequence query) {
        return query.toString().isEmpty() ? Visibility.INPUT : Visibility.INPUT_TEXT;
    }

    private void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the soft input is shown for the focused field.
        searchEditText.requestFocus();
        inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * GONE selects the plain background and any other value the left-radius variant. searchContent
     * may be absent from the layout, hence the null check.
     */
    private void changeSearchBgStroke(int cancelVisible) {
        if (searchContent != null) {
            if (cancelVisible == View.GONE) {
                searchContent.setBackgroundResource(R.drawable.common_edit_text_bg);
            } else {
                searchContent.setBackgroundResource(R.drawable.common_edit_text_bg_radius_left);
            }
        }
    }

}
