/*
 * Fills an iHeartRadio list row's views from its item model by delegating to a processor chosen by
 * menu item type. RADIO_MIX, CREATE_NEW_STATION, GENRE and PLAIN_TEXT each have their own
 * processor; every other type uses Default. fillViews always runs header, titles, then icons on
 * that processor. Processors are created lazily and cached per type, and as inner classes they
 * read mContext through the color and size helpers. clean() nulls the cache and context, so
 * fillViews must not run after it.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.content;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.IHeartListAdapter.IHeartViewHolder;

import java.util.HashMap;
import java.util.Map;

public class IHeartAdapterHelper {

    private Context mContext;
    private AnimationImageLoader mImageLoader;
    /**
     * One processor per type; processors hold no fields, so one instance serves every row of that
     * type.
     */
    private Map<MenuItem.Type, MenuProcessor> mMenuProcessors;

    public IHeartAdapterHelper(Context context) {
        mContext = context;
        mMenuProcessors = new HashMap<MenuItem.Type, MenuProcessor>();
        mImageLoader = new AnimationImageLoader(context);
    }

    /**
     * categoryTitle is handed to fillTitles as its title argument; the row's own texts come from
     * rowModel.
     */
    public void fillViews(IHeartViewHolder viewHolder, IHeartItemModel rowModel,
            boolean isInEditMode, String categoryTitle) {
        MenuProcessor processor = getMenuProcessor(rowModel);
        processor.fillHeader(viewHolder, rowModel);
        processor.fillTitles(viewHolder, rowModel, categoryTitle);
        processor.fillIcons(viewHolder, rowModel, isInEditMode);
    }

    public void clean() {
        if (mMenuProcessors != null) {
            mMenuProcessors.clear();
            mMenuProcessors = null;
        }
        mImageLoader.clean();
        mContext = null;
    }

    private MenuProcessor getMenuProcessor(IHeartItemModel rowModel) {
        // A cache miss builds and stores the processor, so each type is created at most once. A
        // null type passes the map lookup but throws NullPointerException at the switch.
        MenuProcessor menuProcessor = mMenuProcessors.get(rowModel.getType());
        if (menuProcessor == null) {
            switch (rowModel.getType()) {
                case RADIO_MIX:
                    menuProcessor = new Radio();
                    break;
                case CREATE_NEW_STATION:
                    menuProcessor = new CreateStation();
                    break;
                case GENRE:
                    menuProcessor = new Genre();
                    break;
                case PLAIN_TEXT:
                    menuProcessor = new PlainText();
                    break;
                default:
                    menuProcessor = new Default();
                    break;
            }
            mMenuProcessors.put(rowModel.getType(), menuProcessor);
        }
        return menuProcessor;
    }

    /**
     * Selected rows get the select variant of the title color, e.g. isSelected() true picks
     * browser_title_text_select_color.
     */
    private ColorStateList getMainColorStateList(IHeartItemModel rowModel) {
        return ResourceUtil.getColorStateList(mContext, rowModel.isSelected()
                ? R.color.browser_title_text_select_color : R.color.browser_title_text_color);
    }

    private ColorStateList getSecondaryColorStateList(IHeartItemModel rowModel) {
        return ResourceUtil.getColorStateList(mContext, rowModel.isSelected()
                ? R.color.browser_sub_title_text_select_color : R.color.browser_sub_title_text_color);
    }

    /**
     * A 16dp text size, used only by PlainText for its bold second line.
     */
    private float getTextSize() {
        return ResourceUtil.getTextSize(mContext, R.dimen.dimen_16dp);
    }

    /**
     * Unlike getMainColorStateList, this ignores selection, so PlainText rows look the same when
     * selected.
     */
    private ColorStateList getTextColorState() {
        return ResourceUtil.getColorStateList(mContext, R.color.browser_title_text_color);
    }

    /**
     * Every implementation sets the visibility of secondTitle, thumbnailIcon, removeItem and
     * goNext on each call. This keeps a holder correct when it is refilled for a row of another
     * type.
     */
    private interface MenuProcessor {
        void fillHeader(IHeartViewHolder viewHolder, IHeartItemModel rowModel);
        void fillTitles(IHeartViewHolder viewHolder, IHeartItemModel rowModel, String title);
        void fillIcons(IHeartViewHolder viewHolder, IHeartItemModel rowModel, boolean isInEditMode);
    }

    private abstract class BaseMenuProcessor implements MenuProcessor {

        @Override
        public void fillHeader(IHeartViewHolder viewHolder, IHeartItemModel rowModel) {
            // A header appears only when the model asks for one and the category text is
            // non-empty; getCat() must not return null.
            if (rowModel.isShowHeader() && !rowModel.getCat().isEmpty()) {
                viewHolder.groupHeaderTitle.setText(rowModel.getCat());
                viewHolder.groupHeader.setVisibility(View.VISIBLE);
            } else {
                viewHolder.groupHeader.setVisibility(View.GONE);
            }
        }

        @Override
        public void fillTitles(IHeartViewHolder viewHolder, IHeartItemModel rowModel, String title) {
            viewHolder.menuTitle.setVisibility(View.VISIBLE);
            viewHolder.menuTitle.setGravity(Gravity.LEFT);
            viewHolder.menuTitle.setText(rowModel.getTitle());
            viewHolder.menuTitle.setTextColor(getMainColorStateList(rowModel));
        }

        /**
         * The tag records which thumbnail this view was last asked to show, alongside the load
         * request itself.
         */
        protected void setThumbnail(IHeartViewHolder viewHolder, IHeartItemModel rowModel) {
            viewHolder.thumbnailIcon.setVisibility(View.VISIBLE);
            viewHolder.thumbnailIcon.setTag(rowModel.getThumbnail());
            viewHolder.thumbnailIcon.setThumbnail(rowModel.getThumbnail(), true);
        }

        /**
         * Shows a secondary line with the given text in the selection-aware subtitle color.
         */
        protected void setSetTitle(IHeartItemModel rowModel, TextView textView, String text) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setTextColor(getSecondaryColorStateList(rowModel));
        }
    }

    private class Radio extends BaseMenuProcessor {

        @Override
        public void fillTitles(IHeartViewHolder viewHolder, IHeartItemModel rowModel, String title) {
            super.fillTitles(viewHolder, rowModel, title);
            String description = rowModel.getDescription();
            // getDescription() must be non-null; an empty description hides the second line
            // instead of leaving it blank.
            if (!description.isEmpty()) {
                viewHolder.secondTitle.setVisibility(View.VISIBLE);
                setSetTitle(rowModel, viewHolder.secondTitle, rowModel.getDescription());
            } else {
                viewHolder.secondTitle.setVisibility(View.GONE);
            }
        }

        @Override
        public void fillIcons(IHeartViewHolder viewHolder, IHeartItemModel rowModel,
                boolean isInEditMode) {
            viewHolder.goNext.setVisibility(View.GONE);
            viewHolder.removeItem.setVisibility(View.GONE);
            // On the root of tab 0, as reported by IHeartTabInfo, radio rows go without a
            // thumbnail; everywhere else they show one.
            if (IHeartTabInfo.isTab(0) && IHeartTabInfo.isRoot()) {
                viewHolder.thumbnailIcon.setVisibility(View.GONE);
            } else {
                setThumbnail(viewHolder, rowModel);
            }
            // The remove button appears only in edit mode, overriding the GONE set at the start of
            // this method.
            if (isInEditMode) {
                viewHolder.removeItem.setVisibility(View.VISIBLE);
            } else {
                viewHolder.removeItem.setVisibility(View.GONE);
            }
        }
    }

    private class CreateStation extends BaseMenuProcessor {

        @Override
        public void fillTitles(IHeartViewHolder viewHolder, IHeartItemModel rowModel, String title) {
            super.fillTitles(viewHolder, rowModel, title);
            String description = rowModel.getDescription();
            if (!description.isEmpty()) {
                viewHolder.secondTitle.setVisibility(View.VISIBLE);
                setSetTitle(rowModel, viewHolder.secondTitle, rowModel.getDescription());
            } else {
                viewHolder.secondTitle.setVisibility(View.GONE);
            }
        }

        @Override
        public void fillIcons(IHeartViewHolder viewHolder, IHeartItemModel rowModel,
                boolean isInEditMode) {
            viewHolder.goNext.setVisibility(View.GONE);
            viewHolder.removeItem.setVisibility(View.GONE);
            // Create-station rows show a thumbnail only below the root level and never offer
            // removal, even in edit mode.
            if (!IHeartTabInfo.isRoot()) {
                setThumbnail(viewHolder, rowModel);
            } else {
                viewHolder.thumbnailIcon.setVisibility(View.GONE);
            }
            viewHolder.removeItem.setVisibility(View.GONE);
        }
    }

    private class PlainText extends BaseMenuProcessor {

        @Override
        public void fillTitles(IHeartViewHolder viewHolder, IHeartItemModel rowModel, String title) {
            // The base call sets up menuTitle, which is then overwritten. It gets a fixed prompt
            // string, and the row's title moves to a centered, bold, 16dp second line. Both lines
            // use the non-selection color.
            super.fillTitles(viewHolder, rowModel, title);
            viewHolder.menuTitle.setVisibility(View.VISIBLE);
            viewHolder.secondTitle.setVisibility(View.VISIBLE);
            viewHolder.menuTitle.setText(
                    mContext.getResources().getString(R.string.find_station_perfect_for_this));
            viewHolder.secondTitle.setTextColor(getTextColorState());
            viewHolder.secondTitle.setText(rowModel.getTitle());
            viewHolder.menuTitle.setGravity(Gravity.CENTER);
            viewHolder.secondTitle.setGravity(Gravity.CENTER);
            viewHolder.secondTitle.setTextSize(getTextSize());
            viewHolder.secondTitle.setTypeface(null, Typeface.BOLD);
            viewHolder.menuTitle.setTextColor(getTextColorState());
        }

        @Override
        public void fillIcons(IHeartViewHolder viewHolder, IHeartItemModel rowModel,
                boolean isInEditMode) {
            viewHolder.removeItem.setVisibility(View.GONE);
            viewHolder.goNext.setVisibility(View.GONE);
            // A plain text row has no icons at all.
            viewHolder.thumbnailIcon.setVisibility(View.GONE);
        }
    }

    private class Genre extends BaseMenuProcessor {

        @Override
        public void fillTitles(IHeartViewHolder viewHolder, IHeartItemModel rowModel, String title) {
            super.fillTitles(viewHolder, rowModel, title);
            viewHolder.secondTitle.setVisibility(View.GONE);
        }

        @Override
        public void fillIcons(IHeartViewHolder viewHolder, IHeartItemModel rowModel,
                boolean isInEditMode) {
            viewHolder.removeItem.setVisibility(View.GONE);
            // Genre rows always show a thumbnail and never a next arrow or remove button.
            setThumbnail(viewHolder, rowModel);
            viewHolder.goNext.setVisibility(View.GONE);
        }
    }

    private class Default extends BaseMenuProcessor {

        @Override
        public void fillTitles(IHeartViewHolder viewHolder, IHeartItemModel rowModel, String title) {
            super.fillTitles(viewHolder, rowModel, title);
            viewHolder.secondTitle.setVisibility(View.GONE);
        }

        @Override
        public void fillIcons(IHeartViewHolder viewHolder, IHeartItemModel rowModel,
                boolean isInEditMode) {
            // The fallback for unlisted types: no thumbnail, only the next arrow.
            viewHolder.thumbnailIcon.setVisibility(View.GONE);
            viewHolder.removeItem.setVisibility(View.GONE);
            viewHolder.goNext.setVisibility(View.VISIBLE);
        }
    }
}
