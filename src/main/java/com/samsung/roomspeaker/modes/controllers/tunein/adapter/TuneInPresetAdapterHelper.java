/*
 * Chooses and runs the binding logic for each preset row. A processor is created on first use and
 * cached under a Key of the row's kind and header flag: header rows get a SeparatorProcessor,
 * SPEAKER and MY content rows get their own content processors, and any other kind gets a
 * processor that does nothing. Content processors follow a fixed order: show the content block,
 * set the texts, then the rank and thumbnail, then the edit-mode widgets. Subclasses decide the
 * rank display and which buttons are visible. clean empties the cache so processors are rebuilt on
 * the next bind.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;
import com.samsung.roomspeaker.modes.controllers.tunein.adapter.PresetListAdapter.ViewHolder;
import com.samsung.roomspeaker.modes.controllers.tunein.row.preset.PresetData;

import java.util.HashMap;
import java.util.Map;

public class TuneInPresetAdapterHelper {

    /**
     * Holds at most one processor per kind and header-flag pair, because Key compares by value.
     */
    private final Map<Key, MenuProcessor> menuProcessors;
    /**
     * Leaves every widget untouched, so a reused view keeps whatever the last row bound into it.
     */
    private final MenuProcessor EMPTY_PROCESSOR = new MenuProcessor() {
        @Override
        public void fillItem(ViewHolder holder, PresetData model, boolean isEditing) {
        }
    };

    /**
     * The context is not kept.
     */
    TuneInPresetAdapterHelper(Context context) {
        this.menuProcessors = new HashMap<Key, MenuProcessor>();
    }

    public void fillViews(ViewHolder holder, PresetData model, boolean isEditing) {
        MenuProcessor menu = getMenuProcessor(model);
        menu.fillItem(holder, model, isEditing);
    }

    /**
     * A SPEAKER header and a MY header have different keys, so each gets its own
     * SeparatorProcessor instance.
     */
    private MenuProcessor getMenuProcessor(PresetData model) {
        MenuProcessor menuProcessor = menuProcessors.get(Key.from(model));
        if (menuProcessor == null) {
            switch (model.getKind()) {
                case SPEAKER:
                    menuProcessor = model.isHeader()
                            ? new SeparatorProcessor()
                            : new SpeakerPresetProcessor();
                    break;
                case MY:
                    menuProcessor = model.isHeader()
                            ? new SeparatorProcessor()
                            : new MyPresetProcessor();
                    break;
                // Reached for any kind other than SPEAKER or MY, header rows of those kinds
                // included.
                default: menuProcessor = EMPTY_PROCESSOR;
                    break;
            }
            // A second Key is built for storing; it equals the one used for the lookup.
            menuProcessors.put(Key.from(model), menuProcessor);
        }
        return menuProcessor;
    }

    public void clean() {
        menuProcessors.clear();
    }

    /* Init views */
    private interface MenuProcessor {
        void fillItem(ViewHolder holder, PresetData model, boolean isEditing);
    }

    /**
     * Template for content rows; fillItem fixes the order, and subclasses fill in only the rank
     * and the edit-mode choices.
     */
    private abstract class ContentMenuProcessor implements MenuProcessor {
        @Override
        public void fillItem(ViewHolder holder, PresetData model, boolean isEditing) {
            fillContent(holder, model);
            fillTitles(holder, model);
            fillIcons(holder, model);
            fillEditModeViews(holder, isEditing);
        }

        public void fillContent(ViewHolder holder, PresetData model) {
            // Resets the header block because a reused view may last have shown a header row.
            holder.headerBlock.setVisibility(View.GONE);
            holder.contentBlock.setVisibility(View.VISIBLE);
        }

        public void fillTitles(ViewHolder holder, PresetData model) {
            holder.stationTitle.setText(model.getTitle());
            holder.stationInfo.setText(model.getDescription());
        }

        public void fillIcons(ViewHolder holder, PresetData model) {
            fillRank(holder, model);

            holder.thumbnailIcon.setTag(model.getThumbnail());
            holder.thumbnailIcon.setThumbnail(model.getThumbnail(), R.drawable.icon_tunein_01_w_nor, true);
        }

        protected abstract void fillRank(ViewHolder holder, PresetData model);

        /**
         * Changes the existing layout params in place rather than setting new ones.
         */
        public void fillEditModeViews(ViewHolder holder, boolean isEditing) {
            ((RelativeLayout.LayoutParams)holder.preTitleBlock.getLayoutParams()).leftMargin = getPreTitlePanelLeftMargin(isEditing);

            holder.dropButton.setVisibility(getDropButtonVisibility(isEditing));
            holder.optionButton.setVisibility(getOptionButtonVisibility(isEditing));
            // The drag handle is shown only in edit mode; otherwise it is INVISIBLE rather than
            // GONE, so it still takes up space.
            holder.menuButton.setVisibility(isEditing ? View.VISIBLE : View.INVISIBLE);
        }

        protected abstract int getPreTitlePanelLeftMargin(boolean isEditing);
        protected abstract int getDropButtonVisibility(boolean isEditing);
        protected abstract int getOptionButtonVisibility(boolean isEditing);

    }

    /**
     * MY rows show no rank, show the delete button only in edit mode and never show the option
     * button.
     */
    private class MyPresetProcessor extends ContentMenuProcessor {

        @Override
        protected void fillRank(ViewHolder holder, PresetData model) {
            holder.rankTitle.setVisibility(View.GONE);
        }

        @Override
        protected int getPreTitlePanelLeftMargin(boolean isEditing) {
            return 0;
        }

        @Override
        protected int getDropButtonVisibility(boolean isEditing) {
            return isEditing ? View.VISIBLE : View.GONE;
        }

        @Override
        protected int getOptionButtonVisibility(boolean isEditing) {
            return View.GONE;
        }
    }

    /**
     * SPEAKER rows show a numeric rank and no delete or option button in either mode.
     */
    private class SpeakerPresetProcessor extends ContentMenuProcessor {

        @Override
        protected void fillRank(ViewHolder holder, PresetData model) {
            holder.rankTitle.setVisibility(View.VISIBLE);
            // The number is the adapter position stored during getView, header rows counted, not a
            // separate preset number.
            holder.rankTitle.setText(String.valueOf(model.getPosition()));
        }

        @Override
        protected int getPreTitlePanelLeftMargin(boolean isEditing) {
            return 0;
        }

        @Override
        protected int getDropButtonVisibility(boolean isEditing) {
            return View.GONE;
        }

        @Override
        protected int getOptionButtonVisibility(boolean isEditing) {
            return View.GONE;
        }
    }

    /**
     * Static because it uses no helper state; it only swaps which block is visible and sets the
     * header text.
     */
    private static class SeparatorProcessor implements MenuProcessor {
        @Override
        public void fillItem(ViewHolder holder, PresetData model, boolean isEditing) {
            holder.contentBlock.setVisibility(View.GONE);
            holder.headerBlock.setVisibility(View.VISIBLE);

            holder.headerTitle.setText(getDescriptionId(model.getKind()));
        }

        private int getDescriptionId(PresetItem.Kind type) {
            // Only SPEAKER headers get the presets string; every other kind, which in practice is
            // MY, gets the following string.
            return type == PresetItem.Kind.SPEAKER ? R.string.tunein_presets : R.string.tunein_following;
        }
    }

    /* Internal Key object for MenuProcessor type resolution */
    private static class Key {
        private final PresetItem.Kind kind;
        private final Boolean isSeparator;

        private Key(PresetItem.Kind kind, Boolean isSeparator) {
            this.kind = kind;
            this.isSeparator = isSeparator;
        }

        static Key from(PresetData rowModel) {
            return new Key(
                    rowModel.getKind(),
                    rowModel.isHeader());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Key key = (Key) o;

            // The header flag is compared null-safely and the enum kind by identity, matching
            // hashCode below.
            return (isSeparator == null ? key.isSeparator == null : isSeparator.equals(key.isSeparator)) &&
                    kind == key.kind;
        }

        @Override
        public int hashCode() {
            // Combines the same two fields equals uses, so equal keys land in the same bucket of
            // the cache.
            int result = kind != null ? kind.hashCode() : 0;
            result = 31 * result + (isSeparator != null ? isSeparator.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "kind = " + kind.toString() +
                    "; isSeparator = " + isSeparator.toString();
        }
    }
}
