/*
 * Binds one list row model to the views of a recycled row holder in a Deezer browse or queue list.
 * fillViews looks up a processor for the row's MenuItem.Type, creating it on first use and caching
 * one per type. It then runs the processor's header, title and icon steps in that order. A shared
 * base class handles the group header, search highlighting and title colours, and each subclass
 * decides the second line and which icons show. Some subclasses also read static DeezerTabInfo
 * state or the connected speaker. The queue flag is fixed at construction, and clean() drops the
 * cache and the context.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.deezer.DeezerListAdapter.ViewHolder;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class DeezerAdapterHelper {

    private Context mContext;

    /**
     * Holds one processor per row type, filled lazily by getMenuProcessor; clean() clears it and
     * sets it to null.
     */
    private Map<MenuItem.Type, MenuProcessor> menuProcessors;

    /**
     * Default icons for root rows of the picks tab, indexed by the row's numeric content id, so
     * only ids 0 to 2 get an icon.
     */
    private int[] mDeezerPicksDefaultIconList =
            { R.drawable.icon_deezer_selection, R.drawable.icon_deezer_recommended, R.drawable.icon_deezer_charts };
    /**
     * Default icons for root rows of the My Library tab, indexed the same way, covering content
     * ids 0 to 4.
     */
    private int[] mMyLibraryDefaultIconList =
            { R.drawable.icon_deezer_favorite_treacks, R.drawable.icon_playlists_01_w_nor, R.drawable.icon_deezer_album,
                    R.drawable.icon_deezer_favorite_artists, R.drawable.icon_deezer_radio_station};

    //queue menu fill
    private boolean isQueue;

    /**
     * isQueue never changes after construction, so caching by type stays consistent: TRACK rows
     * always get the same processor variant.
     */
    DeezerAdapterHelper(Context context, boolean isQueue) {
        this.mContext = context;
        this.isQueue = isQueue;
        this.menuProcessors = new HashMap<MenuItem.Type, MenuProcessor>();
    }

    DeezerAdapterHelper(Context context) {
        this(context, false);
    }

    /**
     * Runs for every bind of a possibly recycled row, so each step rewrites the views from the
     * current model. A non-null query turns on highlighting, and isEditing controls the track
     * check boxes.
     */
    public void fillViews(ViewHolder holderView, DeezerListRowModel rowModel, boolean isEditing, CharSequence query) {
        MenuProcessor proc = getMenuProcessor(rowModel);
        proc.fillHeader(holderView, rowModel);
        proc.fillTitles(holderView, rowModel, query);
        proc.fillIcons(holderView, rowModel, isEditing);
    }

    /**
     * After this runs, the processor map and the context are null, so fillViews and the colour
     * lookups cannot be used again.
     */
    public void clean() {
        if (this.menuProcessors != null) {
            this.menuProcessors.clear();
            this.menuProcessors = null;
        }
        this.mContext = null;
    }

    /**
     * Shared header and title-colour logic; subclasses add the second line and the icon layout.
     */
    private abstract class BaseMenuProcessor implements MenuProcessor {

        @Override
        public void fillHeader(ViewHolder holderView, DeezerListRowModel rowModel) {
            // The header text is the string resource of the row's category, shown only when the
            // model asks for a header.
            if (rowModel.isShowHeader()) {
                holderView.groupHeaderTitle.setText(ResourceUtil.getString(mContext, rowModel.getCatType()
                        .getGroupHeaderId()));
                holderView.groupHeader.setVisibility(View.VISIBLE);
            } else {
                holderView.groupHeader.setVisibility(View.GONE);
            }
        }

        @Override
        public void fillTitles(ViewHolder holderView, DeezerListRowModel rowModel, CharSequence query) {
            // When a search query is present, the matching part of the title is highlighted;
            // otherwise the plain title is set.
            if (query != null) {
                holderView.menuTitle.setText(Utils.highlightSearchQuery(rowModel.getTitle(), query));
            } else {
                holderView.menuTitle.setText(rowModel.getTitle());
            }
            holderView.menuTitle.setTextColor(getMainColorStateList(rowModel));
            holderView.secondTitle.setTextColor(getSecondaryColorStateList(rowModel));
        }

        /**
         * Makes the thumbnail view visible, stores the thumbnail on its tag and loads it with
         * defaultImageId as the fallback picture.
         */
        protected void setThumbnail(ViewHolder holderView, DeezerListRowModel rowModel, int defaultImageId) {
            holderView.thumbnailIcon.setVisibility(View.VISIBLE);
            holderView.thumbnailIcon.setTag(rowModel.getThumbnail());
            holderView.thumbnailIcon.setThumbnail(rowModel.getThumbnail(), defaultImageId, true);
        }

        /**
         * Shows the given secondary text view with the text and applies the same secondary colour
         * rule as the titles.
         */
        protected void setSetTitle(DeezerListRowModel rowModel, TextView view, String text) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
            view.setTextColor(getSecondaryColorStateList(rowModel));
        }

        /**
         * An unavailable TRACK row always gets the disabled colour, even if selected. Otherwise
         * selection picks the colour, for example a selected ALBUM row gets the select colour.
         * Availability is ignored for non-track types.
         */
        private ColorStateList getMainColorStateList(DeezerListRowModel rowModel) {
            final int colorId;
            if ((MenuItem.Type.TRACK == rowModel.getType()) && !rowModel.isAvailable()) {
                colorId = R.color.browser_disabled_text_color;
            } else {
                colorId =
                        rowModel.isSelected() ? R.color.browser_title_text_select_color
                                : R.color.browser_title_text_color;
            }
            return ResourceUtil.getColorStateList(mContext, colorId);
        }

        /**
         * Same rule as the main title, but uses the sub-title colour resources for the enabled
         * cases.
         */
        private ColorStateList getSecondaryColorStateList(DeezerListRowModel rowModel) {
            final int colorId;
            if ((MenuItem.Type.TRACK == rowModel.getType()) && !rowModel.isAvailable()) {
                colorId = R.color.browser_disabled_text_color;
            } else {
                colorId =
                        rowModel.isSelected() ? R.color.browser_sub_title_text_select_color
                                : R.color.browser_sub_title_text_color;
            }
            return ResourceUtil.getColorStateList(mContext, colorId);
        }
    }

    /**
     * Used for TRACK rows when the helper is not in queue mode; the second line shows the artist.
     */
    private class Track extends BaseMenuProcessor {
        @Override
        public void fillTitles(ViewHolder holderView, DeezerListRowModel rowModel, CharSequence query) {
            super.fillTitles(holderView, rowModel, query);
            holderView.secondTitle.setVisibility(View.VISIBLE);
            if (query != null) {
                holderView.secondTitle.setText(Utils.highlightSearchQuery(rowModel.getArtist(), query));
            } else {
                holderView.secondTitle.setText(rowModel.getArtist());
            }
        }

        @Override
        public void fillIcons(ViewHolder holderView, DeezerListRowModel rowModel, boolean isEditing) {
            holderView.goNext.setVisibility(View.GONE);
            holderView.thumbnailLayout.setVisibility(View.VISIBLE);

            // The track number is hidden on the favourite tracks tab, but its text is still
            // written so the view is current if shown again.
            if (DeezerTabInfo.isFavoriteTracks()) {
                holderView.numberTrack.setVisibility(View.GONE);
            } else {
                holderView.numberTrack.setVisibility(View.VISIBLE);
            }
            // Concatenating with an empty string turns the int track number into its decimal text.
            holderView.numberTrack.setText(rowModel.getNumberTrack() + "");
            holderView.thumbnailIcon.setVisibility(View.VISIBLE);
            setThumbnail(holderView, rowModel, R.drawable.icon_default_01);
            holderView.optionIcon.setVisibility(View.GONE);
            // An unavailable track gets a disabled check box faded to 30% opacity, and an
            // available one is restored to full opacity. This matters because holders are reused
            // between rows.
            if (!rowModel.isAvailable()) {
                holderView.trackCheckBox.setEnabled(false);
                DisplayUtil.setViewAlpha(holderView.trackCheckBox, 0.3f);
            } else {
                holderView.trackCheckBox.setEnabled(true);
                DisplayUtil.setViewAlpha(holderView.trackCheckBox, 1.0f);
            }
            // The check box appears only in edit mode. setChecked restores the model's state, and
            // when the state changes it also reaches the adapter listener registered in the
            // ViewHolder.
            if (isEditing) {
                holderView.trackCheckBox.setVisibility(View.VISIBLE);
                holderView.trackCheckBox.setChecked(rowModel.isChecked());
            } else {
                holderView.trackCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used for TRACK rows in queue mode; the second line shows the artist, but its visibility is
     * not set here.
     */
    private class Queue extends BaseMenuProcessor {

        @Override
        public void fillTitles(ViewHolder holderView, DeezerListRowModel rowModel, CharSequence query) {
            super.fillTitles(holderView, rowModel, query);
            if (query != null) {
                holderView.secondTitle.setText(Utils.highlightSearchQuery(rowModel.getArtist(), query));
            } else {
                holderView.secondTitle.setText(rowModel.getArtist());
            }
        }

        @Override
        public void fillIcons(ViewHolder holderView, DeezerListRowModel rowModel, boolean isEditing) {
            holderView.goNext.setVisibility(View.GONE);
            holderView.trackCheckBox.setVisibility(View.GONE);
            holderView.numberTrack.setVisibility(View.GONE);
            holderView.thumbnailLayout.setVisibility(View.VISIBLE);
            // Adds a left inset taken from a dimension resource before the thumbnail.
            holderView.thumbnailLayout.setPadding(DisplayUtil.getDimenPixelSize(mContext, R.dimen.dimen_7dp), 0, 0, 0);
            setThumbnail(holderView, rowModel, R.drawable.icon_default_01);

            // The option icon is hidden only when a speaker is connected and reports the beta
            // version type.
            Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            if (connectedSpeaker != null && connectedSpeaker.getVersionType() == SpeakerVersionType.BETA_TYPE) {
                holderView.optionIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Artist rows show no second line, plus a thumbnail and the next-level arrow.
     */
    private class Artist extends BaseMenuProcessor {

        @Override
        public void fillTitles(ViewHolder holderView, DeezerListRowModel rowModel, CharSequence query) {
            super.fillTitles(holderView, rowModel, query);
            holderView.secondTitle.setVisibility(View.GONE);
        }

        @Override
        public void fillIcons(ViewHolder holderView, DeezerListRowModel rowModel, boolean isEditing) {
            holderView.goNext.setVisibility(View.VISIBLE);
            holderView.trackCheckBox.setVisibility(View.GONE);
            holderView.numberTrack.setVisibility(View.GONE);
            holderView.thumbnailLayout.setVisibility(View.VISIBLE);
            setThumbnail(holderView, rowModel, R.drawable.icon_default_01);

            holderView.goNext.setVisibility(View.VISIBLE);
            holderView.menuTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Album rows reuse the artist title step, then show the artist as a second line.
     */
    private class Album extends Artist {
        @Override
        public void fillTitles(ViewHolder holderView, DeezerListRowModel rowModel, CharSequence query) {
            super.fillTitles(holderView, rowModel, query);
            // setSetTitle makes the second line visible and coloured; the text it sets is then
            // replaced by the highlighted version while searching.
            setSetTitle(rowModel, holderView.secondTitle, rowModel.getArtist());
            if (query != null) {
                holderView.secondTitle.setText(Utils.highlightSearchQuery(rowModel.getArtist(), query));
            } else {
                holderView.secondTitle.setText(rowModel.getArtist());
            }
        }

        @Override
        public void fillIcons(ViewHolder holderView, DeezerListRowModel rowModel, boolean isEditing) {
            holderView.goNext.setVisibility(View.VISIBLE);
            holderView.trackCheckBox.setVisibility(View.GONE);
            holderView.numberTrack.setVisibility(View.GONE);
            holderView.thumbnailLayout.setVisibility(View.VISIBLE);
            setThumbnail(holderView, rowModel, R.drawable.icon_default_01);
        }
    }

    private class Radio extends BaseMenuProcessor {
        @Override
        public void fillTitles(ViewHolder holderView, DeezerListRowModel rowModel, CharSequence query) {
            super.fillTitles(holderView, rowModel, query);
            holderView.secondTitle.setVisibility(View.GONE);
        }

        @Override
        public void fillIcons(ViewHolder holderView, DeezerListRowModel rowModel, boolean isEditing) {
            holderView.goNext.setVisibility(View.GONE);
            holderView.trackCheckBox.setVisibility(View.GONE);
            holderView.numberTrack.setVisibility(View.GONE);
            holderView.thumbnailLayout.setVisibility(View.VISIBLE);
            // A title beginning with "Radio channel" falls back to the play icon, for example
            // "Radio channel 3". Any other radio row falls back to the radio station icon.
            if (rowModel.getTitle().startsWith("Radio channel")) {
                setThumbnail(holderView, rowModel, R.drawable.icon_play_w_nor);
            } else {
                setThumbnail(holderView, rowModel, R.drawable.icon_deezer_radio_station);
            }
        }
    }

    private class PlayList extends BaseMenuProcessor {
        @Override
        public void fillTitles(ViewHolder holderView, DeezerListRowModel rowModel, CharSequence query) {
            super.fillTitles(holderView, rowModel, query);
            holderView.secondTitle.setVisibility(View.VISIBLE);

            // Builds the count label, for example 1 gives "1 track" and 0 or 12 give "0 tracks" or
            // "12 tracks". The highlighting is then applied to this label.
            String numPlaylist = rowModel.getTotalListCount() + "";
            numPlaylist = numPlaylist + (rowModel.getTotalListCount() == 1 ? " track" : " tracks");
            if (query != null) {
                holderView.secondTitle.setText(Utils.highlightSearchQuery(numPlaylist, query));
            } else {
                holderView.secondTitle.setText(numPlaylist);
            }
        }

        @Override
        public void fillIcons(ViewHolder holderView, DeezerListRowModel rowModel, boolean isEditing) {
            holderView.goNext.setVisibility(View.VISIBLE);
            holderView.trackCheckBox.setVisibility(View.GONE);
            holderView.numberTrack.setVisibility(View.GONE);
            holderView.thumbnailLayout.setVisibility(View.VISIBLE);
            setThumbnail(holderView, rowModel, R.drawable.icon_default_01);
        }
    }

    /**
     * Used for every row type without its own processor. It hides the thumbnail and shows only the
     * title and the next arrow, except for root rows of two tabs.
     */
    private class Default extends BaseMenuProcessor {
        @Override
        public void fillTitles(ViewHolder holderView, DeezerListRowModel rowModel, CharSequence query) {
            super.fillTitles(holderView, rowModel, query);
            holderView.secondTitle.setVisibility(View.GONE);
        }

        @Override
        public void fillIcons(ViewHolder holderView, DeezerListRowModel rowModel, boolean isEditing) {
            holderView.trackCheckBox.setVisibility(View.GONE);
            holderView.numberTrack.setVisibility(View.GONE);
            holderView.thumbnailLayout.setVisibility(View.VISIBLE);
            holderView.thumbnailLayout.setVisibility(View.GONE);
            holderView.thumbnailIcon.setVisibility(View.GONE);
            holderView.goNext.setVisibility(View.VISIBLE);
            holderView.menuTitle.setVisibility(View.VISIBLE);
            holderView.mThumbnailDefaultIcon.setVisibility(View.GONE);
            // Only at the root of the picks or My Library tab does the row show a fixed icon
            // chosen by content id.
            if (DeezerTabInfo.isRoot()) {
                if (DeezerTabInfo.isTab(TabID.DEEZER_PICKS_ID)) {
                    holderView.thumbnailLayout.setVisibility(View.VISIBLE);
                    holderView.mThumbnailDefaultIcon.setVisibility(View.VISIBLE);
                    // The content id is parsed as an integer index, for example "1" on the picks
                    // tab selects the second picks icon. An id of 3 or more leaves the background
                    // as it was.
                    if(mDeezerPicksDefaultIconList.length > Integer.parseInt(rowModel.getContentId())){
                        holderView.mThumbnailDefaultIcon.setBackgroundResource(mDeezerPicksDefaultIconList[Integer.parseInt(rowModel.getContentId())]);
                    }
                } else if (DeezerTabInfo.isTab(TabID.MY_LIBRARY_ID)) {
                    holderView.thumbnailLayout.setVisibility(View.VISIBLE);
                    holderView.mThumbnailDefaultIcon.setVisibility(View.VISIBLE);
                    // Same lookup for the My Library list, where ids 0 to 4 have an entry.
                    if(mMyLibraryDefaultIconList.length > Integer.parseInt(rowModel.getContentId())){
                        holderView.mThumbnailDefaultIcon.setBackgroundResource(mMyLibraryDefaultIconList[Integer.parseInt(rowModel.getContentId())]);
                    }
                }
            }
        }
    }

    /**
     * Returns the cached processor for the row's type, or builds one and caches it. TRACK depends
     * on queue mode, and types not listed share the Default behaviour under their own cache key.
     */
    private MenuProcessor getMenuProcessor(DeezerListRowModel rowModel) {
        MenuProcessor result = menuProcessors.get(rowModel.getType());
        if (result == null) {
            switch (rowModel.getType()) {
                case TRACK:
                    if (isQueue) { // for Queue
                        result = (MenuProcessor) new Queue();
                    } else {
                        result = (MenuProcessor) new Track();
                    }
                    break;
                case ALBUM:
                    result = (MenuProcessor) new Album();
                    break;
                case ARTIST:
                    result = (MenuProcessor) new Artist();
                    break;
                case RADIO_MIX:
                    result = (MenuProcessor) new Radio();
                    break;
                case PLAYLIST:
                    result = (MenuProcessor) new PlayList();
                    break;
                default:
                    result = (MenuProcessor) new Default();
                    break;
            }
            menuProcessors.put(rowModel.getType(), result);
        }
        return result;
    }

    /**
     * Three binding steps that fillViews calls in a fixed order: header, titles, icons.
     */
    private interface MenuProcessor {
        void fillHeader(ViewHolder holderView, DeezerListRowModel rowModel);

        void fillTitles(ViewHolder holderView, DeezerListRowModel rowModel, CharSequence query);

        void fillIcons(ViewHolder holder, DeezerListRowModel rowModel, boolean isEditing);
    }
}
