/*
 * A dialog whose content view comes from DialogViewBuilder and which is created through the nested
 * Builder, which mirrors the view builder's setters and adds cancelability. Builder.build creates
 * the dialog and hands it to the view builder before building the view, so the click listeners can
 * reach it, then sets that view as content. The dialog consumes volume key events, forwarding
 * presses to its owning activity and closing itself, and exposes its buttons by type.
 */
package com.samsung.roomspeaker.dialog.simple;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.dialog.MainDialog;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

public class SimpleDialog extends MainDialog {

    /**
     * Kept so volume key presses can be routed to the activity the dialog was created with.
     */
    private Context context;
    
    /**
     * Protected, so instances come from Builder, which also sets the content view.
     */
    protected SimpleDialog(Context context) {
        super(context);
        this.context = context;
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
    }

    /**
     * Looks the button up in the current content view; returns null when the layout chosen at
     * build time lacks it, such as THIRD in a one- or two-button dialog.
     */
    public Button getButton(ButtonType buttonType) {
	Button button = null;
	switch (buttonType) {
	case FIRST:
	    button = (Button) findViewById(R.id.btn_first);
	    break;
	case SECOND:
	    button = (Button) findViewById(R.id.btn_second);
	    break;
	case THIRD:
	    button = (Button) findViewById(R.id.btn_third);
	    break;
	default:
	    break;
	}
	return button;
    }
    

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	int keyCode = event.getKeyCode();
	// Both volume keys return true for every action, so no volume event reaches the default dialog
	// handling, and ACTION_UP is swallowed without effect. With a context of any other type, the
	// press is not forwarded, but the dialog still closes.
	switch (keyCode) {
	case KeyEvent.KEYCODE_VOLUME_UP:
	case KeyEvent.KEYCODE_VOLUME_DOWN:
		// volume keys go to the owning activity and close the dialog
		if (event.getAction() == KeyEvent.ACTION_DOWN) { 
		    if (context instanceof MainActivity)
			((MainActivity)context).dispatchKeyEvent(event);
		    else if (context instanceof BaseSettingsActivity)
			((BaseSettingsActivity)context).dispatchKeyEvent(event);
		    dismiss();
		} else if (event.getAction() == KeyEvent.ACTION_UP){

		}
		return true;
	default:
	    return super.dispatchKeyEvent(event);
	}
    }
    

    public static final class Builder {
	private DialogViewBuilder viewBuilder;
	/**
	 * Applied to each dialog built; true unless changed, and restored by reset.
	 */
	private boolean cancelable = true;

	public Builder(Context context) {
	    viewBuilder = new DialogViewBuilder(context);
	}

	/**
	 * Lets callers share or preconfigure a view builder, whose settings stay in place across
	 * builds.
	 */
	public Builder(DialogViewBuilder viewBuilder) {
	    this.viewBuilder = viewBuilder;
	}

	public Builder setCancelable(boolean cancelable) {
	    this.cancelable = cancelable;
	    return this;
	}

	public Builder setHeaderText(int resId) {
	    viewBuilder.setHeaderText(resId);
	    return this;
	}

	public Builder setHeaderText(String text) {
	    viewBuilder.setHeaderText(text);
	    return this;
	}
	
	/**
	 * Returns the DialogViewBuilder rather than this Builder, so further chained calls go straight
	 * to the view builder.
	 */
	public DialogViewBuilder setHeaderSingleLine(boolean singleLine) {
	    return viewBuilder.setHeaderSingleLine(singleLine);
	}

	public Builder setCustomHeader(View view) {
	    viewBuilder.setCustomHeader(view);
	    return this;
	}
	
	public Builder setBodyText(int resId) {
	    viewBuilder.setBodyText(resId);
	    return this;
	}

	public Builder setBodyText(String text) {
	    viewBuilder.setBodyText(text);
	    return this;
	}

	public Builder setCustomBody(View view) {
	    viewBuilder.setCustomBody(view);
	    return this;
	}

	public Builder setListAdapter(ListAdapter listAdapter) {
	    viewBuilder.setListAdapter(listAdapter);
	    return this;
	}

	public Builder setListItemClickListener(OnListItemClickListener listener) {
	    viewBuilder.setListItemClickListener(listener);
	    return this;
	}

	public Builder setEmptyListViewText(int resId) {
	    viewBuilder.setEmptyListViewText(resId);
	    return this;
	}

	public Builder setEmptyListViewText(String text) {
	    viewBuilder.setEmptyListViewText(text);
	    return this;
	}

	public Builder setButtonText(int resId, ButtonType buttonType) {
	    viewBuilder.setButtonText(resId, buttonType);
	    return this;
	}

	public Builder setButtonText(String text, ButtonType buttonType) {
	    viewBuilder.setButtonText(text, buttonType);
	    return this;
	}

	public Builder setButtonClickListener(OnButtonClickListener listener) {
	    viewBuilder.setButtonClickListener(listener);
	    return this;
	}

	/**
	 * Restores both the view settings and cancelability to their defaults.
	 */
	public void reset() {
	    viewBuilder.reset();
	    cancelable = true;
	}

	/**
	 * Each call makes a new dialog from the current settings, which remain set afterwards.
	 */
	public SimpleDialog build() {
	    SimpleDialog dialog = new SimpleDialog(viewBuilder.getContext());
	    dialog.setCancelable(cancelable);
	    // Must come before viewBuilder.build(), because the click listeners created there capture
	    // this dialog.
	    viewBuilder.setDialog(dialog);
	    dialog.setContentView(viewBuilder.build());
	    return dialog;
	}

	/**
	 * Builds and then shows the dialog; the returned instance lets the caller dismiss it or look
	 * up its buttons.
	 */
	public SimpleDialog show() {
	    SimpleDialog dialog = build();
	    dialog.show();
	    return dialog;
	}
    }
}
