/*
 * Shows the members of a speaker unit as a list under the equalizer header, so the user can pick
 * one speaker. onCreate builds the content with DialogViewBuilder around an inner adapter. That
 * adapter copies a filtered speaker list from the unit when it is created. Tapping a row passes
 * that row's Speaker to the SelectionListener, and the single Cancel button cancels the dialog.
 * The list starts with the unit's master, unless the master is LINK_MATE, and then holds the
 * remaining members except LINK_MATE and HTS ones.
 */
package com.samsung.roomspeaker.player.widgets;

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
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.dialog.simple.ButtonType;
import com.samsung.roomspeaker.dialog.simple.DialogViewBuilder;
import com.samsung.roomspeaker.dialog.simple.OnButtonClickListener;
import com.samsung.roomspeaker.dialog.simple.OnListItemClickListener;
import com.samsung.roomspeaker.dialog.simple.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectEqDialog extends SimpleDialog {
    public interface SelectionListener {
        void onSelected(Speaker selectedSpeaker);
    }

    /**
     * Read only when the adapter is built in onCreate; later changes to the unit do not reach an
     * open dialog.
     */
    SpeakerUnit unit;
    /**
     * May be null, in which case row taps do nothing.
     */
    SelectionListener selectionListener;

    public SelectEqDialog(Context context, SpeakerUnit unit) {
        super(context);
        this.unit = unit;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the view here, rather than in the constructor, means the speaker list reflects
        // the unit as it is when the dialog is first created.
        setContentView(makeDialogView());
    }

    private View makeDialogView() {
        @SuppressWarnings("unchecked")
        View view = new DialogViewBuilder(getContext())
                .setHeaderText(R.string.equalizer)
                .setListAdapter(new SelectEqAdapter())
                .setButtonText(R.string.cancel, ButtonType.FIRST)
                .setDialog(this)
                .setListItemClickListener(
                        new OnListItemClickListener<SelectEqAdapter>() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    AdapterView<SelectEqAdapter> parent,
                                    int position) {
                                // SelectEqAdapter.getItem returns the row's Speaker.
                                onSpeakerItemClick(parent.getAdapter()
                                        .getItem(position));
                            }
                        }).setButtonClickListener(new OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, ButtonType which) {
                        // Only the FIRST button is configured, so other button types are ignored.
                        if (which == ButtonType.FIRST) {
                            dialog.cancel();
                        }
                    }
                }).build();
        return view;
    }

    /**
     * Gets the row's Speaker from the adapter, so the listener receives the same object that is
     * shown in the list.
     */
    private void onSpeakerItemClick(Speaker speaker) {
        if (selectionListener != null) {
            selectionListener.onSelected(speaker);
        }
    }

    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Example: a unit with master M, an HTS member H and an ordinary member B gives [M, B]. The
     * equals check keeps M from appearing twice if the unit also yields it during iteration, and a
     * LINK_MATE master appears neither at the head nor in the loop.
     */
    private List<Speaker> getSpekaerList() {
        List<Speaker> speakerList = new ArrayList<Speaker>();
        Speaker masterSpeaker = unit.getMasterSpeaker();
        if (masterSpeaker != null
                && masterSpeaker.getSpeakerType() != SpeakerType.LINK_MATE) {
            speakerList.add(masterSpeaker);
        }
        // Iterates the unit directly, so the order of the remaining rows follows the unit's
        // iteration order.
        for (Speaker item : unit) {
            if (!(item != null && item.equals(masterSpeaker)
                    || item != null && item.getSpeakerType() == SpeakerType.LINK_MATE || item != null
                    && item.getSpeakerType() == SpeakerType.HTS)) {
                speakerList.add(item);
            }
        }
        return speakerList;
    }

    /**
     * Caches the two row subviews so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView speakerName;
        View arrow;

        ViewHolder(View convertView) {
            speakerName = (TextView) convertView.findViewById(R.id.speaker_title);
            arrow = convertView.findViewById(R.id.speaker_arrow);
        }
    }

    class SelectEqAdapter extends BaseAdapter {
        /**
         * A snapshot taken once, in the constructor; getCount and getItem read only this list.
         */
        List<Speaker> speakerList;
        LayoutInflater layoutInflater;

        public SelectEqAdapter() {
            speakerList = getSpekaerList();
            layoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return speakerList.size();
        }

        @Override
        public Speaker getItem(int position) {
            return speakerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, because rows have no stable identifier.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a new row only when no recycled view is offered; in both cases the
            // holder is then read back from the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.select_speaker_list_view_row, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            Speaker item = getItem(position);
            holder.speakerName.setText(item.getName());
            // Set on every bind, so a recycled row always shows the arrow.
            holder.arrow.setVisibility(View.VISIBLE);
            return convertView;
        }

    }

}
