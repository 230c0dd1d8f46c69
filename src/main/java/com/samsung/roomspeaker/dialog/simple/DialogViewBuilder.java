/*
 * Assembles the content view of a SimpleDialog from settings gathered through chained setters into
 * a private Params holder. build inflates dialog_template and fills its header, content and button
 * panels in turn. For each panel it picks a custom view, a list or a default template, depending
 * on which settings are present. Button and list clicks go through private listeners that capture
 * the dialog and the callbacks when build runs, so setDialog has to be called before build. reset
 * returns every setting to its default so one builder can be reused, while the context and
 * inflater stay fixed for the builder's lifetime.
 */
package com.samsung.roomspeaker.dialog.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;

/**
 * Suppresses the lint warning about inflating with a null parent, which build, initHeader and
 * initListView all do.
 */
@SuppressLint("InflateParams")
/**
* Class that produces view for {@link SimpleDialog}<br>
* Class DialogViewBuilder is not thread-safe.
*/
public final class DialogViewBuilder {
    /**
     * Three serves both as the header title's line cap in multi-line mode and as the largest item
     * count that still gets the shorter list height.
     */
    private static final int MAX_LINES = 3;
    /**
     * Lower bound for the multi-line title, and the fixed line count of the subtitle in that mode.
     */
    private static final int MIN_LINES = 1;

    /**
     * Used for string and dimension lookups and for inflating the list panel.
     */
    private Context context;
    private Params params;
    private LayoutInflater inflater;
    
    /**
     * Starts with fresh Params, so the header is single-line and every text, view and listener is
     * null until set.
     */
    public DialogViewBuilder(Context context) {
	this.context = context;
	params = new Params();
	inflater = LayoutInflater.from(context);
    }

    /**
     * <pre>
     * [  --------header_panel-------- ]
     *       dialog_title
     *       dialog_title_sub
     * [  --------header_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setHeaderText(int resId) {
	// The resource id is resolved to a string right away through the context, so only the
	// resulting text is stored.
	return setHeaderText(ResourceUtil.getString(context, resId));
    }

    /**
     * <pre>
     * [  --------header_panel-------- ]
     *       dialog_title
     *       dialog_title_sub
     * [  --------header_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setHeaderText(String text) {
	params.headerText = text;
	return this;
    }
    
    /**
     * <pre>
     * [  --------header_panel-------- ]
     *       dialog_title
     *       dialog_title_sub
     * [  --------header_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setHeaderDescriptionText(int resId) {
	return setHeaderDescriptionText(ResourceUtil.getString(context, resId));
    }
    
    /**
     * <pre>
     * [  --------header_panel-------- ]
     *       dialog_title
     *       dialog_title_sub
     * [  --------header_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setHeaderDescriptionText(String text) {
	params.headerDescriptionText = text;
	return this;
    }

    /**
     * Text in dialog header can occupy only one line<br>
     * In case <code>false</code> is given as argument - text can occupy up to three lines.
     * <b>Default value</b> = <code>true</code>
     */
    public DialogViewBuilder setHeaderSingleLine(boolean singleLine) {
	// Applied by initHeader to both the title and, when shown, the subtitle; false switches both
	// to the ellipsized multi-line setup.
	params.headerSingleLine = singleLine;
	return this;
    }

    /**
     * <pre>
     * [  --------header_panel-------- ]
     *       none of `default` header layout
     * [  --------header_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setCustomHeader(View view) {
	// Takes precedence over the header text, subtitle and single-line settings, none of which
	// apply once a custom header is set. An Android View can have only one parent, so building
	// twice with the same custom view throws unless a new view is supplied.
	params.customHeader = view;
	return this;
    }

    /**
     * <pre>
     * [  --------content_panel-------- ]
     *       content_title_layout (included in dialog_template_default_body)
     * [  --------content_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setBodyText(int resId) {
	return setBodyText(ResourceUtil.getString(context, resId));
    }

    /**
     * <pre>
     * [  --------content_panel-------- ]
     *       content_title_layout (included in dialog_template_default_body)
     * [  --------content_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setBodyText(String text) {
	params.bodyText = text;
	return this;
    }

    /**
     * <pre>
     * [  --------content_panel-------- ]
     *       none of `default` content_panel layout
     * [  --------content_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setCustomBody(View view) {
	// Highest-priority body: when set, the list adapter and body text are ignored.
	params.customBody = view;
	return this;
    }

    /**
     * <pre>
     * [  --------content_panel-------- ]
     *       list_layout (included in dialog_template_list_body)
     * [  --------content_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setListAdapter(ListAdapter listAdapter) {
	// Ignored if a custom body is set; otherwise the text body is replaced by a list whose height
	// depends on the adapter's count when build runs.
	params.listAdapter = listAdapter;
	return this;
    }

    public DialogViewBuilder setListItemClickListener(OnListItemClickListener listener) {
	// Invoked only when both this listener and the dialog are non-null; item clicks never dismiss
	// the dialog.
	params.listItemClickListener = listener;
	return this;
    }

    /**
     * <pre>
     * [  --------content_panel-------- ]
     *       list_layout (included in dialog_template_list_body)
     *             empty_list_message
     * [  --------content_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setEmptyListViewText(int resId) {
	return setEmptyListViewText(ResourceUtil.getString(context, resId));
    }

    /**
     * <pre>
     * [  --------content_panel-------- ]
     *       list_layout (included in dialog_template_list_body)
     *             empty_list_message
     * [  --------content_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setEmptyListViewText(String text) {
	// Given to the ListView as its empty view, so it is visible only while the adapter has no
	// items.
	params.emptyListViewText = text;
	return this;
    }

    /**
     * Without a button click listener any button click closes the dialog<br>
     * <pre>
     * [  --------buttons_panel-------- ]
     *       `default` btn_first - with `ok` text from app resources 
     * [  --------buttons_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setButtonText(int resId, ButtonType buttonType) {
	return setButtonText(ResourceUtil.getString(context, resId), buttonType);
    }

    /**
     * Without a button click listener any button click closes the dialog<br>
     * <pre>
     * [  --------buttons_panel-------- ]
     *       `default` btn_first - with `ok` text from app resources 
     * [  --------buttons_panel-------- ]
     * </pre>
     */
    public DialogViewBuilder setButtonText(String text, ButtonType buttonType) {
	// Each type keeps its own text, and setting it again overwrites the earlier value; which texts
	// are non-empty later decides the button layout.
	switch (buttonType) {
	case FIRST:
	    params.firstButtonText = text;
	    break;
	case SECOND:
	    params.secondButtonText = text;
	    break;
	case THIRD:
	    params.thirdButtonText = text;
	    break;
	default:
	    break;
	}
	return this;
    }

    /**
     * Click listener for buttons in <code>R.id.buttons_panel</code>
     */
    public DialogViewBuilder setButtonClickListener(OnButtonClickListener listener) {
	// With a listener set, clicks no longer dismiss the dialog; the listener receives the button
	// type and has to dismiss if needed.
	params.buttonClickListener = listener;
	return this;
    }

    /**
     * The only mandatory param. Must be called  
     */
    public DialogViewBuilder setDialog(DialogInterface dialog) {
	// The click listeners created in build capture this value, so it must be set first; if it is
	// null, button and list clicks do nothing.
	params.dialog = dialog;
	return this;
    }

    public Context getContext() {
	return context;
    }

    public void reset() {
	// Clears only the settings; the context and inflater are kept.
	params.clear();
    }

    public View build() {
	// The three init steps each fill a separate panel found by id in this view and share no state
	// beyond Params, so their order does not change the result.
	View contentView = inflater.inflate(R.layout.dialog_template, null);
	initHeader(inflater, contentView);
	initContent(inflater, contentView);
	initButtons(inflater, contentView);

	return contentView;
    }

    private void initHeader(LayoutInflater inflater, View contentView) {
	// A custom header replaces all text settings and is added at full width, wrapped height and
	// vertically centered.
	ViewGroup headerPanel = (ViewGroup) contentView.findViewById(R.id.header_panel);
	// if customHeader != null - no need in default header
	if (params.customHeader != null) {
	    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		    ViewGroup.LayoutParams.WRAP_CONTENT);
	    headerParams.gravity = Gravity.CENTER_VERTICAL;
	    headerPanel.addView(params.customHeader, headerParams);
	} else {
	    // default header layout from dialog_template_default_header
	    LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.dialog_template_default_header, null);
	    TextView headerMessage = (TextView) headerLayout.findViewById(R.id.dialog_title);
	    headerMessage.setText(Utils.getStringValue(params.headerText));
	    headerMessage.setSingleLine(params.headerSingleLine);	    
	    TextView headerDesText = (TextView) headerLayout.findViewById(R.id.dialog_title_sub);
	    // The subtitle is made visible only for non-null, non-empty text; otherwise its visibility
	    // stays as the layout declares.
	    if (params.headerDescriptionText != null && !params.headerDescriptionText.equalsIgnoreCase("")) {
		headerDesText.setVisibility(View.VISIBLE);
		headerDesText.setText(Utils.getStringValue(params.headerDescriptionText));
		headerDesText.setSingleLine(params.headerSingleLine);
	    }
	    // setLines(3) fixes the title at three lines, then setMinLines(1) lowers only the minimum,
	    // leaving one to three lines ended with an ellipsis. The subtitle is held to one line, and
	    // this runs even when the subtitle stays hidden.
	    if (!params.headerSingleLine) {
		headerMessage.setLines(MAX_LINES);
		headerMessage.setMinLines(MIN_LINES);
		headerMessage.setEllipsize(TextUtils.TruncateAt.END);
		
		headerDesText.setLines(MIN_LINES);
		headerDesText.setMinLines(MIN_LINES);
		headerDesText.setEllipsize(TextUtils.TruncateAt.END);
	    }
	    headerPanel.addView(headerLayout);
	}
    }

    private void initContent(LayoutInflater inflater, View contentView) {
	ViewGroup contentPanel = (ViewGroup) contentView.findViewById(R.id.content_panel);
	// Priority runs custom body, then list adapter, then body text, so a custom body hides any
	// list or text.
	if (params.customBody != null) {
	    contentPanel.addView(params.customBody);
	} else {
	    // body - ListView or default body layout from dialog_template_default_body
	    if (params.listAdapter != null) {
		contentPanel.addView(initListView());
	    } else {
		// Inflated against contentPanel without attaching, so its layout params match the panel's
		// type before the explicit addView.
		TextView contentMessage = (TextView) inflater.inflate(R.layout.dialog_template_default_body,
			contentPanel, false);
		contentMessage.setText(Utils.getStringValue(params.bodyText));
		contentPanel.addView(contentMessage);
	    }
	}
    }

    private ViewGroup initListView() {
	// default list layout from dialog_template_list_body
	ViewGroup listViewPanel = (ViewGroup) View.inflate(context, R.layout.dialog_template_list_body, null);
	ListView listView = (ListView) listViewPanel.findViewById(R.id.content_list_view);
	// content_list_view: empty_list_message
	TextView emptyTextView = (TextView) listViewPanel.findViewById(R.id.empty_list_message);
	emptyTextView.setText(Utils.getStringValue(params.emptyListViewText));
	listView.setEmptyView(emptyTextView);
	// Captures params.dialog as it is at this moment, which is why setDialog must precede build.
	listView.setOnItemClickListener(new ListItemClickListener(params.dialog, params.listItemClickListener));
	listView.setAdapter(params.listAdapter);
	int heightId;
	// The count is read once here. For example, 0 items wraps to fit the empty message, 2 items
	// uses dimen_165dp and 5 items uses dimen_330dp. Later adapter changes do not resize the
	// panel.
	if (params.listAdapter.getCount() == 0) {
	    heightId = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
	} else if (params.listAdapter.getCount() <= MAX_LINES) {
	    heightId = ResourceUtil.getIntDimen(context, R.dimen.dimen_165dp);
	} else {
	    heightId = ResourceUtil.getIntDimen(context, R.dimen.dimen_330dp);
	}
	// From here on, the local name params shadows the Params field.
	android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
		android.view.ViewGroup.LayoutParams.MATCH_PARENT, heightId);
	listViewPanel.setLayoutParams(params);
	return listViewPanel;
    }

    private void initButtons(LayoutInflater inflater, View contentView) {
	// One shared listener serves every button and tells them apart by view id.
	View.OnClickListener listener = new PopupButtonClickListener(params.dialog, params.buttonClickListener);
	ViewGroup buttonPanel = (ViewGroup) contentView.findViewById(R.id.buttons_panel);

	// The layout is chosen by the highest-numbered non-empty text. With only THIRD text set, the
	// three-button layout is used and the first and second buttons still receive their unset
	// texts. With only FIRST text set, or none, the one-button layout is used and an empty first
	// text becomes the ok string.
	if (!TextUtils.isEmpty(params.thirdButtonText)) {
	    // With attachToRoot true, inflate returns buttonPanel itself, so findButton searches the
	    // whole panel.
	    View buttonsLayout = inflater.inflate(R.layout.dialog_template_three_buttons, buttonPanel, true);
	    initButton(findButton(buttonsLayout, R.id.btn_third), params.thirdButtonText, listener);
	    initButton(findButton(buttonsLayout, R.id.btn_second), params.secondButtonText, listener);
	    initButton(findButton(buttonsLayout, R.id.btn_first), params.firstButtonText, listener);
	} else if (!TextUtils.isEmpty(params.secondButtonText)) {
	    View buttonsLayout = inflater.inflate(R.layout.dialog_template_two_buttons, buttonPanel, true);
	    initButton(findButton(buttonsLayout, R.id.btn_second), params.secondButtonText, listener);
	    initButton(findButton(buttonsLayout, R.id.btn_first), params.firstButtonText, listener);
	} else {
	    String buttonText = params.firstButtonText;
	    if (TextUtils.isEmpty(params.firstButtonText)) {
		buttonText = ResourceUtil.getString(context, R.string.ok);
	    }
	    View buttonsLayout = inflater.inflate(R.layout.dialog_template_one_button, buttonPanel, true);
	    Button button = findButton(buttonsLayout, R.id.btn_first);
	    initButton(button, buttonText, listener);
	}
    }

    private Button findButton(View buttonsLayout, int btnId) {
	return (Button) buttonsLayout.findViewById(btnId);
    }

    private void initButton(Button button, String buttonText, View.OnClickListener onClickListener) {
	// A layout without the requested id yields null, and that button is skipped.
	if (button != null) {
	    button.setText(Utils.getStringValue(buttonText));
	    button.setOnClickListener(onClickListener);
	}
    }

    /**
     * Holds every builder setting; headerSingleLine is the only field with a non-null default, and
     * clear restores it.
     */
    private static final class Params {
	DialogInterface dialog;
	String headerText;
	String headerDescriptionText;
	boolean headerSingleLine = true;
	
	String bodyText;
	String emptyListViewText;
	View customHeader;
	View customBody;
	ListAdapter listAdapter;
	OnListItemClickListener listItemClickListener;

	String firstButtonText;
	String secondButtonText;
	String thirdButtonText;
	OnButtonClickListener buttonClickListener;

	/**
	 * Puts every field back to the state of a newly created Params.
	 */
	public void clear() {
	    dialog = null;
	    headerText = null;
	    headerDescriptionText = null;
	    headerSingleLine = true;
	    bodyText = null;
	    customBody = null;
	    customHeader = null;
	    firstButtonText = null;
	    secondButtonText = null;
	    thirdButtonText = null;
	    buttonClickListener = null;
	    listItemClickListener = null;
	    listAdapter = null;
	    emptyListViewText = null;
	}
    }

    /**
     * Shared by all buttons of one built view; it holds the dialog and callback as they were when
     * build ran.
     */
    private static final class PopupButtonClickListener implements View.OnClickListener {
	final DialogInterface dialog;
	final OnButtonClickListener callback;

	private PopupButtonClickListener(DialogInterface dialog, OnButtonClickListener callback) {
	    this.dialog = dialog;
	    this.callback = callback;
	}

	@Override
	public void onClick(View v) {
	    // With no dialog there is nothing to dismiss or pass on, so the click is ignored.
	    if (dialog == null) {
		return;
	    }

	    // With no callback, any button simply dismisses the dialog.
	    if (callback == null) {
		dialog.dismiss();
	    } else {
		int id = v.getId();
		// Views with any other id are ignored on the callback path.
		if (id == R.id.btn_first) {
		    callback.onClick(dialog, ButtonType.FIRST);
		} else if (id == R.id.btn_second) {
		    callback.onClick(dialog, ButtonType.SECOND);
		} else if (id == R.id.btn_third) {
		    callback.onClick(dialog, ButtonType.THIRD);
		}
	    }
	}
    }

    /**
     * Forwards item clicks with the item position; the row view and row id are not passed on.
     */
    private static final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final DialogInterface dialog;
	final OnListItemClickListener callback;

	private ListItemClickListener(DialogInterface dialog, OnListItemClickListener callback) {
	    this.dialog = dialog;
	    this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Both must be present, and unlike buttons there is no dismiss fallback for list clicks.
	    if (dialog == null || callback == null) {
		return;
	    }
	    callback.onClick(dialog, parent, position);
	}
    }
}
