/*
 * Tailors the Milk Music list adapter to several screens, chosen by the adapter's ViewId.
 * getItemViewType picks row layouts. The init* overrides hide, fill or style the title, subtitle,
 * thumbnail and checkbox for the player, customize-dial and fast-search cases. createOptionMenu
 * fixes the popup choices when a row is bound and opens the popup dialog on click, with this
 * adapter as its callback. Each override that doesn't match its special case falls back to
 * MilkMusicAdapter's behaviour.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class MilkMusicNewAdapter extends MilkMusicAdapter {

    /**
     * Set through setIsFastSearch. While true, initSubtitle1 hides the subtitle on every row bound
     * afterwards.
     */
    private boolean isFastSearch;

    public MilkMusicNewAdapter(Context context, List rowData, String id, String title, ViewId viewId,
            MilkMusicCpService.OnOptionMenuListener listener) {
        super(context, rowData, id, title, viewId, listener);
    }

    @Override
    protected ContentType[] contentTypes() {
        // Returning every ContentType keeps the ordinals from getItemViewType, such as
        // PLAYER_TRACK_RADIO and CUSTOMIZE_DIAL, inside the declared range.
        return ContentType.values();
    }

    @Override
    public int getItemViewType(int position) {
        RowData data = rowData().get(position);
        ResponseItem item = data.getResponseItem();

        // A SONG item gets its own type only in the player view. Any other item is cast to
        // MenuItem, so a non-song item of another class would throw ClassCastException. Everything
        // that isn't special-cased falls to the superclass.
        ResponseItem.Type type = item.responseType();
        if (type == ResponseItem.Type.SONG) {
            if (getViewId() == ViewId.MILK_PLAYER) {
                return ContentType.PLAYER_TRACK_RADIO.ordinal();
            }
        } else {
            MenuItem menuItem = (MenuItem) item;
            if (menuItem.getType() == MenuItem.Type.MILK_SETTINGS) {
                return ContentType.CUSTOMIZE_DIAL.ordinal();
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    protected void initSubtitle1(ViewHolder holder, RowData rowData, int position) {
        if (holder.subtitle1 != null) {
            // The subtitle line is dropped in the player view and in fast search. Every other view
            // lets the superclass fill it.
            if (getViewId() == ViewId.MILK_PLAYER || isFastSearch) {
                holder.subtitle1.setVisibility(View.GONE);
            } else {
                super.initSubtitle1(holder, rowData, position);
            }
        }
    }

    @Override
    protected void initThumbnail(ViewHolder holder, RowData rowData, int position) {
        // In the player view the thumbnail is left exactly as the holder has it, with no image
        // loaded.
        if (getViewId() != ViewId.MILK_PLAYER) {
            super.initThumbnail(holder, rowData, position);
        }
    }

    @Override
    protected void initTitle(ViewHolder holder, RowData rowData, int position) {
        if (holder.title != null) {
            Resources resource = getContext().getResources();
            if (getViewId() == ViewId.MILK_PLAYER) {
                // These casts need, in the player view, holders created as MyViewHolder and rows
                // built as MilkMusicRowData.
                MyViewHolder myHolder = (MyViewHolder) holder;
                MilkMusicRowData data = (MilkMusicRowData) rowData;
                int type = data.getMilkRowType();
                // row type 0 is a divider title row
                if (type == 0) {
                    holder.textDivider.setVisibility(View.VISIBLE);
                    myHolder.row.setVisibility(View.GONE);
                    holder.textDivider.setText(data.getTitle());
                } else {
                    // A row type other than 0 shows the content row with the station name as its
                    // title. The title uses the selected colour while that row is playing,
                    // otherwise the normal selector.
                    myHolder.row.setVisibility(View.VISIBLE);
                    holder.textDivider.setVisibility(View.GONE);
                    holder.title.setText(data.getStation());
                    holder.title.setTextColor(data.isPlaying() ? resource.getColorStateList(R.color.browser_title_text_select_color) : resource
                            .getColorStateList(R.color.common_list_row_main_title_selector));
                }

            } else if (getViewId() == ViewId.MILK_CUSTOMIZE_DIAL) {
                // The customize-dial list shows the plain row title and skips the superclass's
                // title handling.
                holder.title.setText(rowData.getTitle());
            } else {
                super.initTitle(holder, rowData, position);
            }
        }
    }

    @Override
    protected void initViewHolder(View rootView, ViewHolder holder) {
        super.initViewHolder(rootView, holder);
        // Only layouts that contain rl_contents_row set myHolder.row. initTitle's player branch
        // toggles that view, so a player layout without it would leave row null there.
        View contentsLayout = rootView.findViewById(R.id.rl_contents_row);
        if (contentsLayout != null) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            myHolder.row = contentsLayout;
        }
    }

    @Override
    protected void createOptionMenu(ViewHolder holder, int position) {
        if (holder.optionButton != null) {
            // The option button appears only for the three MILK_CANCEL_* view ids. All other views
            // hide it.
            if (getViewId() != ViewId.MILK_CANCEL_REMOVE && getViewId() != ViewId.MILK_CANCEL_UNFAVORITE_CREATE
                    && getViewId() != ViewId.MILK_CANCEL_BOOKMARK_CRETE) {
                holder.optionButton.setVisibility(View.GONE);
            } else {
                holder.optionButton.setVisibility(View.VISIBLE);
                // The row position is kept as the button's tag so the click can be tied back to
                // its row.
                holder.optionButton.setTag(position);

                // Declared final so the click listener can capture it. The choices are fixed when
                // the row is bound, not when it is clicked.
                final int[] historyOption;
                if (getViewId() == ViewId.MILK_CANCEL_BOOKMARK_CRETE) {
                    List<Integer> optionList = new ArrayList<Integer>();
                    MenuItem item = null;
                    MenuItem.Type type = MenuItem.Type.DEFAULT;
                    // Options by item type: TRACK gets favorite or unfavorite and, if it is basic
                    // radio, create station. RADIO_MIX gets remove. ARTIST gets create station
                    // only if it is basic radio. SERVICE_RADIO gets remove or add-bookmark by its
                    // icon state, plus play station. Other types add nothing.
                    item = (MenuItem) getItem(position);
                    type = item.getType();
                    if (type == MenuItem.Type.TRACK) {
                        if (item.isFavoriteTrack()) {
                            optionList.add(CustomizedPopupDialog.BTN_UNFAVORITE_SONG);
                        } else {
                            optionList.add(CustomizedPopupDialog.BTN_FAVORITE_SONG);
                        }

                        if (item.isBasicRadio()) {
                            optionList.add(CustomizedPopupDialog.BTN_CREATE_STATION_SONG);
                        }
                    } else if (type == MenuItem.Type.RADIO_MIX) {
                        optionList.add(CustomizedPopupDialog.BTN_REMOVE_MY_STATIONS);
                    } else if (type == MenuItem.Type.ARTIST) {
                        if (item.isBasicRadio()) {
                            optionList.add(CustomizedPopupDialog.BTN_CREATE_STATION_SONG);
                        }
                    } else if (type == MenuItem.Type.SERVICE_RADIO) {
                        if (item.isIconState()) {
                            optionList.add(CustomizedPopupDialog.BTN_REMOVE_MY_STATIONS);
                        } else {
                            optionList.add(CustomizedPopupDialog.BTN_ADD_MY_BOOKMARK);
                        }
                        optionList.add(CustomizedPopupDialog.BTN_PLAY_STATION);
                    }
                    historyOption = getHistoryOption(optionList);
                    // When getHistoryOption gives null, the button is hidden, but the listener
                    // below is still attached.
                    if (historyOption == null) {
                        holder.optionButton.setVisibility(View.GONE);
                    }
                } else if (getViewId() == ViewId.MILK_CANCEL_UNFAVORITE_CREATE) {
                    MenuItem item = (MenuItem) getItem(position);
                    List<Integer> optionList = new ArrayList<Integer>();
                    // In this view unfavorite is always the first choice. Create station is added
                    // second only for basic-radio items.
                    optionList.add(CustomizedPopupDialog.BTN_UNFAVORITE_SONG);
                    if (item.isBasicRadio()) {
                        optionList.add(CustomizedPopupDialog.BTN_CREATE_STATION_SONG);
                    }

                    historyOption = getHistoryOption(optionList);
                    if (historyOption == null) {
                        holder.optionButton.setVisibility(View.GONE);
                    }
                } else {
                    // MILK_CANCEL_REMOVE needs no precomputed list. onClick builds its single
                    // remove option.
                    historyOption = null;
                }
                holder.optionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int[] option = null;
                        // The view id is read again at click time. A case with no match leaves
                        // option null.
                        switch (getViewId()) {
                            case MILK_CANCEL_REMOVE:
                                option = new int[] {
                                    CustomizedPopupDialog.BTN_REMOVE_MY_STATIONS
                                };
                                break;

                            case MILK_CANCEL_UNFAVORITE_CREATE:
                            case MILK_CANCEL_BOOKMARK_CRETE:
                                option = historyOption;
                                break;
                        }

                        // A null or empty option array opens no dialog, so a click on such a row
                        // does nothing.
                        if (option != null && option.length > 0) {
                            // The adapter itself is handed to the dialog, which takes it as the
                            // target for the chosen option.
                            DialogFactory.newCustomizedPopupDialog(getContext(), v, option, MilkMusicNewAdapter.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initCheckbox(final ViewHolder holder, RowData rowData, int position) {
        // For milk player view do not display the checkbox
        if (getViewId() != ViewId.MILK_PLAYER) {
            if (getViewId() == ViewId.MILK_CUSTOMIZE_DIAL) {
                if (holder.checkBox != null) {
                    // The tag is set before setChecked. A change event fired by setChecked then
                    // reaches this adapter with the current row's data, not a recycled row's.
                    holder.checkBox.setOnCheckedChangeListener(this);
                    holder.checkBox.setTag(rowData);

                    boolean isChecked = rowData.isChecked();
                    holder.checkBox.setChecked(isChecked);
                }
            } else {
                super.initCheckbox(holder, rowData, position);
            }
        }
    }

    /**
     * Affects only rows bound after the call, so the list needs a rebind to reflect the change.
     */
    public void setIsFastSearch(boolean isFastSearch) {
        this.isFastSearch = isFastSearch;
    }
}
