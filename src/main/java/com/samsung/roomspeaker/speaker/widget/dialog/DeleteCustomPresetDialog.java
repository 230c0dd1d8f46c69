/*
 * Asks the user to confirm deleting a custom equalizer preset and shows the preset's name in the
 * body. No cancels the dialog. Yes passes the stored preset index, not the name, to the
 * PresetDeleteListener before the dialog is dismissed.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.dialog.simple.ButtonType;
import com.samsung.roomspeaker.dialog.simple.DialogViewBuilder;
import com.samsung.roomspeaker.dialog.simple.OnButtonClickListener;
import com.samsung.roomspeaker.dialog.simple.SimpleDialog;

public class DeleteCustomPresetDialog extends SimpleDialog {
	public interface PresetDeleteListener {
		void handlePresetDelete(String index);
	}
	
	String presetName;
	String presetIndex;
	PresetDeleteListener deleteListener;
	
	public DeleteCustomPresetDialog(Context context, String name, String index, PresetDeleteListener listener) {
		super(context);
		presetName = name;
		presetIndex = index;
		deleteListener = listener;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final View content = new DialogViewBuilder(getContext())
			.setHeaderText(R.string.menu_tree_missing_200)
			.setCustomBody(initBody())
			.setButtonText(R.string.no, ButtonType.FIRST)
			.setButtonText(R.string.yes, ButtonType.SECOND)
			.setDialog(this)
			.setButtonClickListener(new OnButtonClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final ButtonType which) {
					switch (which) {
					// Both branches fall through to dialog.dismiss() below, so the dialog closes
					// whichever button is pressed. With a null listener, Yes simply closes it.
					case FIRST:
						cancel();
						break;
					case SECOND:
						if (deleteListener != null) {
							deleteListener.handlePresetDelete(presetIndex);
						}
						break;
					default:
						break;
					}
					
					dialog.dismiss();
				}
			})
			.build();
		
		setContentView(content);
	}

	private View initBody() {
		ViewGroup rootView = (ViewGroup)View.inflate(getContext(), R.layout.delete_eq_body, null);
		TextView presetNameText = (TextView)rootView.findViewById(R.id.eq_delete_name);
		// The body text is the equalizer string, then " : ", then the preset name given to the
		// constructor.
		presetNameText.setText(getContext().getString(R.string.equalizer) + " : " +  presetName);
		
		return rootView;
	}
}
