/*
 * Shows a dialog listing the speakers the user can move playback to and reports the pick to a
 * SpeakerSelectionListener. onCreate picks a fixed header or a caller-supplied two-line header
 * based on TitleType; both views share the list from getSpeakers and the same click handling.
 * getSpeakers reads the shared SpeakerList singleton. It keeps each unit's master speaker that is
 * in Wi-Fi mode, skips the connected speaker and HTS speakers, and may append an entry for this
 * device that has no MAC address. A click on that entry, recognised by its null MAC address, calls
 * onThisPhoneSpeakerSelected; any other row calls onSpeakerSelected.
 */
package com.samsung.roomspeaker.dialog.longpress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.dialog.simple.ButtonType;
import com.samsung.roomspeaker.dialog.simple.DialogViewBuilder;
import com.samsung.roomspeaker.dialog.simple.OnButtonClickListener;
import com.samsung.roomspeaker.dialog.simple.OnListItemClickListener;
import com.samsung.roomspeaker.dialog.simple.SimpleDialog;
import com.samsung.roomspeaker.resource.Constants;

import java.util.ArrayList;
import java.util.List;

public class SelectSpeakerDialog extends SimpleDialog {
	
    private SpeakerSelectionListener selectionListener;
    /**
     * When true and a speaker is connected, the list ends with an entry for this device so
     * playback can be moved back to it.
     */
    private boolean isShowingThisPhone = false;
    
    /**
     * Read only for TITLE_LINE_2. The short constructor leaves these at zero and the type at
     * TITLE_LINE_1, so they are not used in that case.
     */
    private int mHeaderTextId;
    private int mHeaderDesTextId;
    TitleType mTitleType = TitleType.TITLE_LINE_1;
    

    public SelectSpeakerDialog(Context context, boolean isShowingThisPhone, SpeakerSelectionListener speakerableSelectionListener) {
        super(context);
        this.selectionListener = speakerableSelectionListener;
        this.isShowingThisPhone = isShowingThisPhone;
    }
    
    public SelectSpeakerDialog(final Context context, boolean isShowingThisPhone, SpeakerSelectionListener speakerableSelectionListener,
    								final int pHeaderTextId, final int pHeaderDesTextid, TitleType pType) {
        super(context);
        this.selectionListener = speakerableSelectionListener;
        this.isShowingThisPhone = isShowingThisPhone;
        mHeaderTextId = pHeaderTextId;
        mHeaderDesTextId = pHeaderDesTextid;
        mTitleType = pType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view;
        
        // Any type other than TITLE_LINE_2 gets the fixed header. The list, Cancel button and
        // click handling are the same in both views.
        switch (mTitleType) {
		case TITLE_LINE_1:
			view = makeDefaultDialogView();
			break;
			
		case TITLE_LINE_2:
			view = make2LineDialogView(mHeaderTextId, mHeaderDesTextId);
			break;
			
		default:
			view = makeDefaultDialogView();
			break;
		}
        this.setContentView(view);
    }
    
    private View makeDefaultDialogView() {
        final View view = new DialogViewBuilder(getContext())
                                .setHeaderText(R.string.play_on_a_different_speaker)
                                .setHeaderDescriptionText(R.string.choose_speakers)
                                .setListAdapter(new SelectSpeakerAdapter(getSpeakers(), getContext()))
                                .setButtonText(R.string.cancel, ButtonType.FIRST)
                                .setDialog(this)
                                .setListItemClickListener(new OnListItemClickListener<SelectSpeakerAdapter>() {
                                    @Override
                                    public void onClick(DialogInterface dialog, AdapterView<SelectSpeakerAdapter> speakerAdapterAdapterView, int i) {
                                        onSpeakerItemClick(speakerAdapterAdapterView.getAdapter().getItem(i));
                                        dialog.dismiss();
                                    }
                                })
                                .setButtonClickListener(new OnButtonClickListener() {
                                	@Override
                                	public void onClick(
                                			DialogInterface dialog, 
                                			ButtonType buttonType) {
                                		// Cancel is the only button. It closes the dialog through
                                		// cancel(), which fires any cancel listener, and reports
                                		// no selection.
                                		if(buttonType == ButtonType.FIRST) dialog.cancel();
                                	}
                                }).build();
        return view;
    }
    
    private View make2LineDialogView(int pHeaderId, int PHeaderDesId) {
        final View view = new DialogViewBuilder(getContext())
                                .setHeaderText(pHeaderId)
                                .setHeaderDescriptionText(PHeaderDesId)
                                .setListAdapter(new SelectSpeakerAdapter(getSpeakers(), getContext()))
                                .setButtonText(R.string.cancel, ButtonType.FIRST)
                                .setDialog(this)
                                .setListItemClickListener(new OnListItemClickListener<SelectSpeakerAdapter>() {
                                    @Override
                                    public void onClick(DialogInterface dialog, AdapterView<SelectSpeakerAdapter> speakerAdapterAdapterView, int i) {
                                        onSpeakerItemClick(speakerAdapterAdapterView.getAdapter().getItem(i));
                                        dialog.dismiss();
                                    }
                                })
                                .setButtonClickListener(new OnButtonClickListener() {
                                	@Override
                                	public void onClick(
                                			DialogInterface dialog, 
                                			ButtonType buttonType) {
                                		if(buttonType == ButtonType.FIRST) dialog.cancel();
                                	}
                                }).build();
        return view;
    }

    /**
     * The this-device entry is built from a name only, so its MAC address is null; that is how it
     * is told apart from real speakers. Without a listener a click only dismisses.
     */
    private void onSpeakerItemClick(Speaker item) {
        if(selectionListener != null) {
            if(item.getMacAddress() == null) {
                selectionListener.onThisPhoneSpeakerSelected();
            } else {
                selectionListener.onSpeakerSelected(item);
            }
        }
    }

    /**
     * Example: given units A (Wi-Fi, connected), B (Wi-Fi), C (HTS, Wi-Fi) and D (not Wi-Fi), with
     * isShowingThisPhone true, the result is [B, this device]. A is skipped as the connected
     * speaker, C as HTS and D as not in Wi-Fi mode, and the local entry is added because a speaker
     * is connected.
     */
    private List<Speaker> getSpeakers() {
        final Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        final List<Speaker> speakers = new ArrayList<Speaker>();
        for(SpeakerUnit speakerUnit : SpeakerList.getInstance().getSpeakerUnitList()) {
            final Speaker masterSpeaker = speakerUnit.getMasterSpeaker();
            if(masterSpeaker != null) {
            	WLog.d("SpeakerListTest::getSpeakers", "masterSpeaker name=" + masterSpeaker.getName() + ", Mac=" + masterSpeaker.getMacAddress() + ", ip=" + masterSpeaker.getIp());
                // Leaves out the speaker that is currently connected, matched with equals.
                if(connectSpeaker != null && connectSpeaker.equals(masterSpeaker)) continue;
                if(masterSpeaker.getMode().isWifiMode()) {
                	if (SpeakerType.HTS == masterSpeaker.getSpeakerType()) {
                		continue;
                	} else {
                    	speakers.add(masterSpeaker);
                	}
                }
            }
        }
        // The this-device entry is offered only when a speaker is connected.
        if(isShowingThisPhone && connectSpeaker != null) {
            // The label depends on whether the app runs as a phone or a tablet, and the Speaker is
            // created from that display name alone.
            Speaker item = new Speaker(this.getContext().getString(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.this_phone : R.string.tablet_speaker));
            speakers.add(item);
        }
        return speakers;
    }

    public static interface SpeakerSelectionListener {
        void onSpeakerSelected(Speaker speaker);
        void onThisPhoneSpeakerSelected();
    }

    /**
     * Holds the list built by getSpeakers when the dialog view was created; the list is not
     * rebuilt while the dialog is open.
     */
    private static class SelectSpeakerAdapter extends BaseAdapter {

        private final List<Speaker> speakerables;
        private final LayoutInflater layoutInflater;
        private final Context context;

        private SelectSpeakerAdapter(final List<Speaker> speakerables, final Context context) {
            this.speakerables = speakerables;
            layoutInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return speakerables.size();
        }

        @Override
        public Speaker getItem(final int i) {
            return speakerables.get(i);
        }

        @Override
        public long getItemId(final int i) {
            // Uses the row position as the id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated and given a ViewHolder only when no convertView
            // is offered, and reused rows keep their tag.
            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.select_speaker_list_view_row, parent, false);
                final ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            final Speaker item = getItem(position);

            // The connected speaker is read on every bind, so the highlight follows the current
            // connection.
            final Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            final boolean selected;

            if (connectSpeaker == null) {
                //with no connected speaker, the this-phone entry (which has no MAC address) is the selected one
                selected = (item.getMacAddress() == null);
            } else {
                // Otherwise the row equal to the connected speaker is highlighted.
                selected = item.equals(connectSpeaker);
            }

            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.speakerName.setText(SpeakerList.getSpeakersName(item));
            // The colour is set on every bind, highlight for the selected row and white for the
            // rest, because recycled rows keep whatever colour they had before.
            viewHolder.speakerName.setTextColor(selected ? context.getApplicationContext().getResources().getColorStateList(R.color.myphone_selector_color_song_title_selected)
            											 : context.getApplicationContext().getResources().getColorStateList(R.color.color_white));

            return convertView;
        }
        
    }
    
    /**
     * Chooses the header layout in onCreate; only TITLE_LINE_2 uses the header strings passed by
     * the caller.
     */
    public static enum TitleType {
    	TITLE_LINE_1,
    	TITLE_LINE_2,
    }

    /**
     * Caches a row's title view so getView does not look it up again on each rebind.
     */
    private static class ViewHolder {
        private TextView speakerName;

        ViewHolder(View rootView) {
            this.speakerName = (TextView) rootView.findViewById(R.id.speaker_title);
        }
    }
}
