/*
 * Binds rows of the Milk service lists. getItemViewType picks a ContentType from the current view
 * id and the item's type, and the init* overrides fill the holder that initViewHolder wires up.
 * History rows get month and day headers parsed from the divider text. createOptionMenu attaches a
 * popup whose button ids depend on the view id and item type; the chosen id goes back through
 * onPopupMenuClick to the OnOptionMenuListener. The checked-item queries tell MilkMusicCpService
 * the type of the first checked row in the history view.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.AbstractTypedServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MilkMusicAdapter extends AbstractTypedServiceAdapter<ContentType> implements MilkMusicCpService.SelectedTrack, CustomizedPopupDialog.OnPopupMenuClickListener {

    private MilkMusicCpService.OnOptionMenuListener optionListener;

    /**
     * Dividers are enabled and sorting is disabled for every Milk list. The listener may be null,
     * because onPopupMenuClick checks it before use.
     */
    public MilkMusicAdapter(Context ctx, List responseItems, String currentSubmenu, String currentCategory, ViewId viewId, MilkMusicCpService.OnOptionMenuListener listener) {
        super(ctx, responseItems, currentSubmenu, currentCategory, viewId);
        allowDividers(true);
        allowSort(false);
        this.optionListener = listener;
    }

    @Override
    protected ContentType[] contentTypes() {
        return ContentType.values();
    }

    /**
     * The history view (MILK_CANCEL_BOOKMARK_CRETE) uses the history row for every item. Otherwise
     * songs use the track row and other items are cast to MenuItem, so non-song items must be
     * MenuItems. An ARTIST shows as a track row in search results but as a folder elsewhere, and
     * unknown types fall back to the folder row.
     */
    @Override
    public int getItemViewType(int position) {
        int type = ContentType.TRACK_RADIO.ordinal();
        RowData rowData = rowData().get(position);
        ResponseItem responseItem = rowData.getResponseItem();
        ResponseItem.Type responceType = responseItem.responseType();

        if (getViewId() == ViewId.MILK_CANCEL_BOOKMARK_CRETE) {
            type = ContentType.HISTORY_TRACK_RADIO.ordinal();
        } else {
            if (responceType == ResponseItem.Type.SONG) {
                type = ContentType.TRACK_RADIO.ordinal();
            } else {
                MenuItem menuItem = (MenuItem) responseItem;
                MenuItem.Type typeItem = menuItem.getType();
                switch (typeItem) {
                    case PLAYLIST_INFO:
                    case ALBUM_INFO:
                        type = ContentType.INFO.ordinal();
                        break;
                    case ALBUM:
                    case PLAYLIST:
                        type = ContentType.ALBUM_PLAYLIST.ordinal();
                        break;
                    case ARTIST:
                        type = getViewId() == ViewId.MILK_SEARCH_RESULT ?
                                ContentType.TRACK_RADIO.ordinal() : ContentType.FOLDER_ARTIST_GENRE.ordinal();
                        break;
                    case TRACK:
                        type = ContentType.TRACK_RADIO.ordinal();
                        break;
                    case RADIO_MIX:
                    case SERVICE_RADIO:
                        type = ContentType.TRACK_RADIO.ordinal();
                        break;
                    case DEFAULT:
                    default:
                        type = ContentType.FOLDER_ARTIST_GENRE.ordinal();
                }
            }
        }

        return type;
    }

    @Override
    protected RowData createRowData(ResponseItem responseItem, ViewId viewId) {
        return new MilkMusicRowData(responseItem, viewId);
    }

    @Override
    protected void initDivider(ViewHolder holder, RowData prevRowData, RowData rowData, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        if (viewHolder.historyMonth != null && viewHolder.historyDay != null) {
            String currentDivider = rowData.getTextOnDivider();
            viewHolder.historyMonth.setText(currentDivider.substring(0, 3));
            viewHolder.historyDay.setText(currentDivider.substring(3).trim());

            // The first row compares against "", so its header shows whenever its own text is
            // non-empty.
            String prevDivider = prevRowData == null ? "" : prevRowData.getTextOnDivider();
            String divider = rowData.getTextOnDivider();
            boolean visible = !prevDivider.equals(divider) && !isEditable();
            viewHolder.historyMonth.setVisibility(visible ? View.VISIBLE : View.GONE);
            viewHolder.historyDay.setVisibility(visible ? View.VISIBLE : View.GONE);

            RowData nextRowData = null;
            // The last row has no next row, so it compares against "" and normally gets the
            // full-width line.
            if (position < getCount() - 1) {
                nextRowData = getRowDataItem(position + 1);
            }

            if (viewHolder.dividerLine != null) {
                String nextDivider = nextRowData == null ? "" : nextRowData.getTextOnDivider();
                boolean visibleDivider = !nextDivider.equals(divider) && !isEditable();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.dividerLine.getLayoutParams();
                // A row whose next row starts a new group gets a zero left margin, giving a
                // full-width line that closes the group. Rows inside a group are inset by 64dp.
                params.setMargins(visibleDivider ? 0 : DisplayUtil.getDimenPixelSize(getContext(), R.dimen.dimen_64dp), 0, 0, 0);
            }
        } else if (holder.textDivider != null) {
            holder.textDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initSubtitle1(ViewHolder holder, RowData rowData, int position) {
        if (holder.subtitle1 != null) {
            String subtitle = rowData.getSubtitle1();
            Resources resource = getContext().getResources();
            holder.subtitle1.setText(subtitle);
            if (!isEditable()) {
                // Colors are only changed outside edit mode; a playing row uses the selected
                // subtitle color.
                holder.subtitle1.setTextColor(rowData.isPlaying() ? resource.getColorStateList(R.color.browser_sub_title_text_select_color)
                        : resource.getColorStateList(R.color.common_list_row_sub_title_selector));
            }
            holder.subtitle1.setVisibility(subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initThumbnail(ViewHolder holder, RowData rowData, int position) {
        if (holder.thumbnail != null) {
            final String thumbnailUrl = rowData.getThumbUrl();
            if (TextUtils.isEmpty(thumbnailUrl)) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                // The default image is set again before every load because the image loader is
                // shared.
                getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);

                getImageLoader().displayImage(thumbnailUrl, holder.thumbnail);
            }
        }
    }

    @Override
    protected void initTitle(ViewHolder holder, RowData rowData, int position) {
        if (holder.title != null) {
            Resources resource = getContext().getResources();
            String trackNumber = rowData.getNumberTrack();
            String title = rowData.getTitle();
            // In the history view, the "N. " prefix is removed from the title; for example, track
            // "3" and title "3. Song" give "Song". String.replace removes every occurrence, not
            // just the leading one.
            if (!TextUtils.isEmpty(trackNumber) && getViewId() == ViewId.MILK_CANCEL_BOOKMARK_CRETE) {
                title = title.replace(trackNumber + ". ", "");
            }
            holder.title.setText(title);
            if (!isEditable()) {
                holder.title.setTextColor(rowData.isPlaying() ? resource.getColorStateList(R.color.browser_title_text_select_color)
                        : resource.getColorStateList(R.color.common_list_row_main_title_selector));
            }
            holder.title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each view is looked up by id and kept only if the row layout has it, so the holder fields
     * stay null for layouts without them. Every init* method null-checks those fields.
     */
    @Override
    protected void initViewHolder(View rowView, ViewHolder holder) {
        MyViewHolder vh = (MyViewHolder) holder;
        View titleView = rowView.findViewById(R.id.tv_title);
        if (titleView != null) {
            holder.title = (TextView) titleView;
        }
        View subTitleView = rowView.findViewById(R.id.tv_subtitle1);
        if (subTitleView != null) {
            holder.subtitle1 = (TextView) subTitleView;
        }
        View dividerView = rowView.findViewById(R.id.tv_divider);
        if (dividerView != null) {
            holder.textDivider = (TextView) dividerView;
        }
        View thumbnailView = rowView.findViewById(R.id.iv_thumbnail);
        if (thumbnailView != null) {
            holder.thumbnail = (ImageView) thumbnailView;
        }

        View checkBoxView = rowView.findViewById(R.id.checkBox);
        if (checkBoxView != null) {
            holder.checkBox = (CheckBox) checkBoxView;
        }
        View optionButton = rowView.findViewById(R.id.option_button);
        if (optionButton != null) {
            holder.optionButton = optionButton;
        }
        View trackNumberView = rowView.findViewById(R.id.number_track);
        if (trackNumberView != null) {
            vh.trackNum = (TextView) trackNumberView;
        }

        // The month, day and bottom line fields are assigned only when the row has an option
        // button. As a result, the history header path in initDivider only runs for such rows.
        View monthView = rowView.findViewById(R.id.tv_histroy_month);
        if (optionButton != null) {
            vh.historyMonth = (TextView) monthView;
        }
        View dayView = rowView.findViewById(R.id.tv_history_day);
        if (optionButton != null) {
            vh.historyDay = (TextView) dayView;
        }

        View lineView = rowView.findViewById(R.id.bottom_divider);
        if (optionButton != null) {
            vh.dividerLine = lineView;
        }
    }

    @Override
    protected void initOtherViews(ViewHolder holder, RowData rowData, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        if (viewHolder.trackNum != null) {
            viewHolder.trackNum.setVisibility(View.GONE);
            String trackNumber = rowData.getNumberTrack();
            // The track number shows only when it is non-empty and the list is the numbered items
            // view, the history view or the player view.
            if (!TextUtils.isEmpty(trackNumber) && (getViewId() == ViewId.MILK_ITEMS_WITH_NUMBERS
                    || getViewId() == ViewId.MILK_CANCEL_BOOKMARK_CRETE || getViewId() == ViewId.MILK_PLAYER)) {
                viewHolder.trackNum.setVisibility(View.VISIBLE);
                viewHolder.trackNum.setText(trackNumber);
            } else {
                viewHolder.trackNum.setVisibility(View.GONE);
            }
        }
        // The option menu is rebuilt on every bind, because rows are recycled and the position
        // changes.
        createOptionMenu(holder, position);
    }

    @Override
    protected MyViewHolder createViewHolder() {
        return new MyViewHolder();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Returns DEFAULT except in the history view with at least one checked row. In that case it
     * returns the type of the first checked row, whose item is cast to MenuItem.
     */
    private MenuItem.Type getTypeOfCheckedItem() {
        MenuItem.Type type = MenuItem.Type.DEFAULT;
        List<RowData> checkedItems = getCheckedRowData();
        if (getViewId() == ViewId.MILK_CANCEL_BOOKMARK_CRETE && checkedItems != null && checkedItems.size() > 0) {
            RowData rowData = checkedItems.get(0);
            MenuItem menuItem = (MenuItem) rowData.getResponseItem();
            type = menuItem.getType();
        }

        return type;
    }

    /**
     * Unboxes the button ids into an int array, for example [a, b] becomes {a, b}. It returns null
     * for a null or empty list, which createOptionMenu treats as "hide the button".
     */
    protected int[] getHistoryOption(List<Integer> list) {
        int[] result = null;
        if (list == null) {
            return result;
        }
        Integer[] arr = list.toArray(new Integer[list.size()]);
        if (arr != null && arr.length > 0) {
            result = new int[arr.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = arr[i];
            }
        }

        return result;
    }

    protected MenuItem.Type getTypeOfItem(int position) {
        MenuItem.Type type = MenuItem.Type.DEFAULT;
        MenuItem menuItem = (MenuItem) getItem(position);
        type = menuItem.getType();

        return type;
    }

    /**
     * Only the remove, unfavorite and history views show the option button, and the position is
     * stored in the button's tag. In the history view a TRACK offers create-station and a
     * RADIO_MIX offers remove. A SERVICE_RADIO offers remove or add-bookmark depending on its icon
     * state, followed by play-station. Any other type yields no buttons and hides the option
     * button.
     */
    protected void createOptionMenu(final ViewHolder holder, int position) {
        if (holder.optionButton != null) {
            if (getViewId() == ViewId.MILK_CANCEL_REMOVE || getViewId() == ViewId.MILK_CANCEL_UNFAVORITE_CREATE
                || getViewId() == ViewId.MILK_CANCEL_BOOKMARK_CRETE) {
                holder.optionButton.setVisibility(View.VISIBLE);
                holder.optionButton.setTag(position);

                int[] finalHistoryOption = null;
                if (getViewId() == ViewId.MILK_CANCEL_BOOKMARK_CRETE) {
                    List<Integer> optionList = new ArrayList<Integer>();
                    MenuItem.Type type = MenuItem.Type.DEFAULT;

                    MenuItem curItem = (MenuItem) getItem(position);
                    type = curItem.getType();
                    if (type == MenuItem.Type.TRACK) {
                        optionList.add(CustomizedPopupDialog.BTN_CREATE_STATION_SONG);
                    } else if (type == MenuItem.Type.RADIO_MIX) {
                        optionList.add(CustomizedPopupDialog.BTN_REMOVE_MY_STATIONS);
                    } else if (type == MenuItem.Type.SERVICE_RADIO) {
                        if (curItem.isIconState()) {
                            optionList.add(CustomizedPopupDialog.BTN_REMOVE_MY_STATIONS);
                        } else {
                            optionList.add(CustomizedPopupDialog.BTN_ADD_MY_BOOKMARK);
                        }
                        optionList.add(CustomizedPopupDialog.BTN_PLAY_STATION);
                    }

                    finalHistoryOption = getHistoryOption(optionList);

                    if (finalHistoryOption == null) {
                        holder.optionButton.setVisibility(View.GONE);
                    }
                } else if (getViewId() == ViewId.MILK_CANCEL_UNFAVORITE_CREATE) {
                    List<Integer> optionList = new ArrayList<Integer>();
                    optionList.add(CustomizedPopupDialog.BTN_UNFAVORITE_SONG);
                    optionList.add(CustomizedPopupDialog.BTN_CREATE_STATION_SONG);
                    // This list always has two entries, so the result is never null and the button
                    // stays visible in this view.
                    finalHistoryOption = getHistoryOption(optionList);

                    if (finalHistoryOption == null) {
                        holder.optionButton.setVisibility(View.GONE);
                    }

                }

                // The ids are computed at bind time and captured, so the popup shows what the row
                // had when it was last bound.
                final int[] finalHistoryOption1 = finalHistoryOption;
                holder.optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] list = null;

                        switch (getViewId()) {
                            case MILK_CANCEL_REMOVE:
                                // The remove view always offers only the remove-from-my-stations
                                // button, regardless of the item.
                                list = new int[]{CustomizedPopupDialog.BTN_REMOVE_MY_STATIONS};
                                break;
                            case MILK_CANCEL_UNFAVORITE_CREATE:
                            case MILK_CANCEL_BOOKMARK_CRETE:
                                list = finalHistoryOption1;
                                break;
                            default:
                                break;
                        }

                        if (list != null && list.length > 0) {
                            // The adapter itself receives the popup clicks through
                            // onPopupMenuClick.
                            DialogFactory.newCustomizedPopupDialog(getContext(), v, list, MilkMusicAdapter.this);
                        }

                    }
                });
            } else {
                holder.optionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only in the history view when the first checked row is a TRACK.
     */
    @Override
    public boolean isTrackItemSelected() {
        return getTypeOfCheckedItem() == MenuItem.Type.TRACK ? true : false;
    }

    /**
     * True only in the history view when the first checked row is a SERVICE_RADIO.
     */
    @Override
    public boolean isStationItemSelected() {
        return getTypeOfCheckedItem() == MenuItem.Type.SERVICE_RADIO ? true : false;
    }

    @Override
    protected void initCheckbox(ViewHolder holder, RowData rowData, int position) {
        // Every Milk row hides its checkbox, whatever the layout.
        if (holder.checkBox != null) {
            // Unavilable Checkbox for MILK
            holder.checkBox.setVisibility(View.GONE);
        }

    }

    /**
     * Forwards the button id and action to the listener when one was given. The dialog is
     * dismissed in every case.
     */
    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int id, int action) {
        if (optionListener != null) {
            optionListener.onClickOptionMenu(id, action);
        }
        dialog.dismiss();
    }

    /**
     * Adds the track number, history month and day, and bottom divider line views that only some
     * Milk row layouts contain.
     */
    protected static class MyViewHolder extends ViewHolder {
        public TextView trackNum;
        public TextView historyMonth;
        public TextView historyDay;
        public View dividerLine;
        public View row;
    }
}
