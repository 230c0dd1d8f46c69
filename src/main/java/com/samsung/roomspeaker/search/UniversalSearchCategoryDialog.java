/*
 * Shows a dialog that lists search categories in four sections: ALL, MYPHONE, CP services and
 * DEVICE media servers. The dialog is pinned near the top-left of the window. The adapter flattens
 * the sections into one list, and translatePosition maps a list position back to a section and an
 * index within it. setCpList and setDeviceList replace one section's rows while a speaker is
 * connected; with no connected speaker, every section except MYPHONE is emptied. After each change
 * the list height is capped at the display height minus the dialog's top offset. Tapping a row
 * gives the category, its title and the dialog's ImageLoader to the listener, then dismisses the
 * dialog.
 */
package com.samsung.roomspeaker.search;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedAutoCloseDialog;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropListView;
import com.samsung.roomspeaker.browser.ServiceListManager;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.search.SearchCategory.CategoryGroup;
import com.samsung.roomspeaker.util.DisplayUtil;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.ArrayList;
import java.util.List;

public class UniversalSearchCategoryDialog extends CustomizedAutoCloseDialog implements AdapterView.OnItemClickListener {
    private ListView listView;
    private CategoryListAdapter mAdapter;

    private OnCategoryItemClickListener mListener;
    /**
     * Top offset of the dialog window, fixed at construction. It is also subtracted from the
     * display height to get the list's maximum height.
     */
    private final int dialogY;
    private int maxListViewHeight;

    private ImageLoader imageLoader;
    private Context mContext;

    interface OnCategoryItemClickListener {
        public abstract void onCategoryClick(SearchCategory category, String title, ImageLoader loader);
    }

    public UniversalSearchCategoryDialog(final Context context, OnCategoryItemClickListener l) {
        super(context);
        setLayoutResID(R.layout.dialog_service_list);
        mContext = context;
        mListener = l;
        dialogY = DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_52dp);

        int orientation = mContext.getResources().getConfiguration().orientation;
        // The window position is set now and set again on every show and screen change, since
        // orientation can change in between.
        adjustXposition(orientation);

        imageLoader = new ImageLoader(context);
        imageLoader.setShowDefaultImage(true);
        // The default image is a phone or tablet device icon, matching the app's device type.
        imageLoader.setDefaultImageResourceId(isPhoneType() ? R.drawable.icon_s_devices_phone : R.drawable.icon_s_devices_tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new CategoryListAdapter(mContext);
        listView = (DragAndDropListView) findViewById(R.id.service_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem turns the flat list position into a section and index through translatePosition.
        CategoryItem item = mAdapter.getItem(position);
        SearchCategory category = item.getCategory();
        String title = item.getName();

        if (mListener != null) {
            // The listener receives this dialog's own ImageLoader, not a new one.
            mListener.onCategoryClick(category, title, imageLoader);
        }
        dismiss();
    }

    @Override
    public void show() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        adjustXposition(orientation);
        super.show();
    }

    public void clear() {
        if (imageLoader != null) {
            // Releases the views the loader holds and drops the reference.
            imageLoader.clearViews();
            imageLoader = null;
        }
    }

    private void adjustXposition(int orientation) {
        // In landscape the dialog shifts right by three eighths of the screen width. For example,
        // with a width of 1920 px, x is the 17dp size in pixels plus 720.
        int x = DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_17dp);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            x += (width * 3) / 8;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = x;
        params.y = dialogY;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        getWindow().setAttributes(params);
    }

    /**
     * 모든 CP와 Device의 카테고리 리스트를 얻는다
     */
    public List<SearchCategory> getCategoryAll() {
        // Collects CP categories first and DEVICE categories second, in display order; the ALL and
        // MYPHONE rows are not included.
        Header cps = mAdapter.getGroup(CategoryGroup.CP);
        Header devices = mAdapter.getGroup(CategoryGroup.DEVICE);
        List<SearchCategory> list = new ArrayList<SearchCategory>();

        if (cps != null) {
            for (CategoryItem item : cps.getItems()) {
                list.add(item.getCategory());
            }
        }

        if (devices != null) {
            for (CategoryItem item : devices.getItems()) {
                list.add(item.getCategory());
            }
        }
        return list;
    }

    /**
     * clearHeaderAll keeps the MYPHONE row, so after this the list shows only that entry before it
     * is resized.
     */
    public void resetCategoryList() {
        mAdapter.clearHeaderAll();
        mAdapter.notifyDataSetChanged();
        resizeListView();
    }

    @Override
    public void onScreenChanged() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        adjustXposition(orientation);
        resizeListView();
    }

    private void resizeListView() {
        // Example: a 1920 px display with a 156 px offset gives a cap of 1764 px. The list wraps
        // its content until its children measure at least the cap, then it is fixed at the cap.
        maxListViewHeight = DisplayUtil.getDisplayHightPixel(context) - dialogY;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        params.height = (DisplayUtil.getListViewHeightBasedOnChildren(listView) >= maxListViewHeight) ? maxListViewHeight : RelativeLayout.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(params);
    }

    /**
     * Besides answering the question, this empties every section except MYPHONE when no speaker is
     * connected.
     */
    public boolean isConnectedSpeaker() {
        boolean result = true;
        Speaker speaker;
        if ((speaker = SpeakerList.getInstance().getConnectedSpeaker()) == null) {
            resetCategoryList();
            return false;
        }
        return result;
    }

    /**
     * ServiceData를 대치한다 (Category에 표시할 CP setting)
     */
    public void setCpList(List<ServiceData> cpList) {
        // A null list leaves the rows untouched but still resizes the list view.
        if (cpList != null) {
            if (!isConnectedSpeaker() ) {
                return;
            }

            String macAddr = SpeakerList.getInstance().getConnectedSpeaker().getMacAddress();
            String buyerCode = SpeakerList.getInstance().getConnectedSpeaker().getBuyerCode();

            // CP 서비스의 위치를 정렬한다.
            List<ServiceData> list = ServiceListManager.sortCpService(macAddr, buyerCode, cpList);

            // The CP section is cleared first, so repeated calls replace its rows instead of
            // appending to them.
            mAdapter.clearHeader(CategoryGroup.CP);
            ArrayList<CategoryItem> serviceItems = new ArrayList<CategoryItem>();
            for (ServiceData item : list) {
                // Spotify is always left out, and Amazon is listed only when its sign-in status is
                // SERVICE_SIGN_IN.
                if ((item.getServiceName().equals(ServicesInfo.AMAZON.getName()) && item.getServiceSignInStatus() != ServiceData.SERVICE_SIGN_IN)
                        || item.getServiceName().equals(ServicesInfo.SPOTIFY.getName())) {
                    continue;
                }

                // The category key is the service name, and the ServiceData object is kept as the
                // row item so getView can pick the CP icon.
                serviceItems.add(new CategoryItem(item.getServiceName(), new SearchCategory(CategoryGroup.CP, item.getServiceName()), item));
            }
            mAdapter.setItems(CategoryGroup.CP, serviceItems);
        }
        resizeListView();
    }

    /**
     * DmsItem을 대치한다(Category에 표시할 Device 대치 )
     */
    public void setDeviceList(List<DmsItem> devicesList) {
        if (devicesList != null) {
            if (!isConnectedSpeaker()) {
                return;
            }

            mAdapter.clearHeader(CategoryGroup.DEVICE);
            ArrayList<CategoryItem> dmsItems = new ArrayList<CategoryItem>();
            for (DmsItem item : devicesList) {
                // The row is labelled with the server's display name, but its category is keyed by
                // the server's id.
                dmsItems.add(new CategoryItem(item.getDmsName(), new SearchCategory(CategoryGroup.DEVICE, item.getDmsId()), item));
            }
            mAdapter.setItems(CategoryGroup.DEVICE, dmsItems);
        }
        resizeListView();
    }

    /*
     * Category Item Node
     */
    private class CategoryItem {
        private final String name;
        private final Object rowItem;
        private final SearchCategory category;

        /**
         * The int constructors resolve the label from a string resource through the dialog's
         * context.
         */
        public CategoryItem(int id, SearchCategory category) {
            this(id, category, null);
        }

        public CategoryItem(int id, SearchCategory category, Object rowItem) {
            this(mContext.getString(id), category, rowItem);
        }

        public CategoryItem(String name, SearchCategory category, Object rowItem) {
            this.name = name;
            this.rowItem = rowItem;
            this.category = category;
        }

        public String getName() {
            return name;
        }

        public SearchCategory getCategory() {
            return category;
        }
    }

    /**
     * 카테고리의 섹션
     * 
     */
    private class Header {
        /**
         * getItems returns this live list; the adapter adds to it and clears it in place.
         */
        private ArrayList<CategoryItem> mItems = new ArrayList<CategoryItem>();

        private SearchCategory mCategory;

        public Header(SearchCategory category) {
            this.mCategory = category;
        }

        public ArrayList<CategoryItem> getItems() {
            return mItems;
        }

        public SearchCategory getGroupType() {
            return mCategory;
        }
    }

    /**
     * 카테고리 리스트를 처리하는 Adapter
     * 
     */
    public class CategoryListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<Header> mCategoryList;
        private int rowId;
        /**
         * mSection indexes mCategoryList, and mPosition indexes that section's item list.
         */
        class Position {
            public int mSection;
            public int mPosition;
            public Position(int section, int position) {
                mSection = section;
                mPosition = position;
            }
        }
        public CategoryListAdapter(Context context) {
            mCategoryList = new ArrayList<Header>();
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowId = R.layout.listview_service_row;
            // Sections are created in the order ALL, MYPHONE, CP, DEVICE, and only MYPHONE starts
            // with a row. ALL gets its single row the first time setItems runs.
            initData();
        }

        public void initData() {
            Header allHeader = new Header(new SearchCategory(CategoryGroup.ALL, CategoryGroup.ALL.getName()));
            Header myphoneHeader = new Header(new SearchCategory(CategoryGroup.MYPHONE, CategoryGroup.MYPHONE.getName()));
            myphoneHeader.getItems().add(new CategoryItem((Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) ? R.string.my_phone : R.string.my_tablet,
                    new SearchCategory(CategoryGroup.MYPHONE, CategoryGroup.MYPHONE.getName())));

            mCategoryList.add(allHeader);
            mCategoryList.add(myphoneHeader);
            mCategoryList.add(new Header(new SearchCategory(CategoryGroup.CP, CategoryGroup.CP.getName())));
            mCategoryList.add(new Header(new SearchCategory(CategoryGroup.DEVICE, CategoryGroup.DEVICE.getName())));
        }

        @Override
        public int getCount() {
            // Sections have no row of their own, so the count is just the sum of their item lists.
            int num = 0;
            for (Header group : mCategoryList) {
                num += group.getItems().size();
            }
            return num;
        }

        @Override
        public CategoryItem getItem(int position) {
            Position pos = translatePosition(position);
            return mCategoryList.get(pos.mSection).getItems().get(pos.mPosition);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; only new rows are inflated.
            if (convertView == null)
                convertView = mInflater.inflate(rowId, null);

            CategoryItem item = getItem(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.service_icon);
            TextView view = (TextView) convertView.findViewById(R.id.service_name);
            icon.setVisibility(View.VISIBLE);

            // Known service names are shown through localized string resources; any other name,
            // such as a device name, is shown as stored.
            if (item.name.equals(ServicesInfo.AMAZON.getName())) {
                view.setText(R.string.amazon);
            } else if (item.name.equals(ServicesInfo.MILK_MUSIC_RADIO.getName())) {
                view.setText(R.string.milk_music_radio);
            } else if (item.name.equals(ServicesInfo.MILK_MUSIC.getName())) {
                view.setText(R.string.samsung_milk_music);
            } else if (item.name.equals(ServicesInfo.TIDAL.getName())) {
                view.setText(R.string.tidal);
            } else if (item.name.equals(ServicesInfo.SIRIUSXM.getName())) {
                view.setText(R.string.sirius);
            } else {
                view.setText(item.getName());
            }

            Position pos = translatePosition(position);
            // The icon is chosen by the group of the row's section, not by the row's own category.
            SearchCategory category = mCategoryList.get(pos.mSection).getGroupType();
            CategoryGroup group = category.getGroupType();

            switch (group) {
            case ALL:
                icon.setVisibility(View.GONE);
                break;
            case MYPHONE:
                icon.setImageResource((Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) ? R.drawable.icon_s_devices_phone : R.drawable.icon_s_devices_tab);
                break;
            case DEVICE:
                setDeviceIcon(icon, item.rowItem);
                break;
            case CP:
                setCpIcon(icon, item.rowItem);
                break;
            default:
                break;
            }
            return convertView;
        }

        private void setDeviceIcon(ImageView icon, Object item) {
            if (item != null) {
                DmsItem dmsItem = (DmsItem) item;
                // A device row's icon comes from its server thumbnail through the shared
                // ImageLoader.
                imageLoader.displayImage(dmsItem.getThumbnail(), icon);
            } else {
                icon.setImageResource(-1);
            }
        }

        private void setCpIcon(ImageView icon, Object item) {
            if (item != null) {
                // A CP row's icon is looked up from its service name.
                icon.setImageResource(ResourceIdUtil.getCpServiceIcon(((ServiceData) item).getServiceName()));
            } else {
                icon.setImageResource(-1);
            }
        }

        /**
         * 리스트의 MYPHONE을 제외한 Group을 리셋 한다
         */
        public void clearHeaderAll() {
            // Every section except MYPHONE is emptied. The ALL row is added back by addAllType the
            // next time setItems runs.
            clearHeader(CategoryGroup.CP);
            clearHeader(CategoryGroup.ALL);
            clearHeader(CategoryGroup.DEVICE);
        }

        /**
         * 리스트의 그룹중 해당 그룹만 리셋한다
         */
        public void clearHeader(CategoryGroup groupType) {
            Header group = getGroup(groupType);
            if (group != null) {
                group.getItems().clear();
            }
        }

        public void setItems(CategoryGroup groupType, List<CategoryItem> items) {
            Header group = getGroup(groupType);
            // A group that is missing is created and added at the end of the list. All four groups
            // built by initData are always found here.
            if (group == null) {
                group = new Header(new SearchCategory(groupType, groupType.getName()));
                setGroup(groupType, group);
            }
            group.getItems().addAll(items);
            // Populating any section makes sure the single ALL row exists.
            addAllType();
            notifyDataSetChanged();
        }

        /**
         * All 그룹이 비어 있으면 All 항목을 추가한다
         */
        private void addAllType() {
            Header allHeader = getGroup(CategoryGroup.ALL);
            //현재는 All그룹에 아이템이 하나 밖에 없음
            if (allHeader != null && allHeader.getItems().size() == 0) {
                allHeader.getItems().add(new CategoryItem(R.string.all, new SearchCategory(CategoryGroup.ALL, CategoryGroup.ALL.getName())));
            }
        }

        /**
         * 카테고리 리스트에 새로운 그룹을 세팅한다
         */
        private void setGroup(CategoryGroup groupType, Header item) {
            mCategoryList.add(item);
        }

        /**
         * 카테고리 리스트의 몇번째 section을 GroupType으로 찾는다
         */
        public Header getGroup(CategoryGroup groupType) {
            for (Header header : mCategoryList) {
                // The match goes by group type only, so the first section of that group is
                // returned.
                if (header.getGroupType().equalGroup(groupType))
                    return header;
            }
            return null;
        }

        /**
         * ListView의 position을 카테고리 리스트의 section과 position으로 변환
         */
        public Position translatePosition(int pos) {
            // Example with section sizes ALL 1, MYPHONE 1, CP 3, DEVICE 2 and pos 3: at i=0 the
            // running end is 1 and the item total becomes 1; at i=1 the end is 2 and the total
            // becomes 2; at i=2 the end is 5, which is greater than 3, giving section 2 and index
            // 3-2=1, the second CP row.
            int nextSectionPos = 0;
            int totalItemCnt = 0;
            for (int i = 0; i < mCategoryList.size(); i++) {
                Header group = mCategoryList.get(i);
                if ((nextSectionPos += group.getItems().size()) > pos) {
                    int parentPos = i;
                    int childPos = pos - totalItemCnt;
                    return new Position(parentPos, childPos);
                }
                totalItemCnt += group.getItems().size();
            }
            // Reached when pos is at or beyond getCount().
            return new Position(-1, -1);
        }
    }
}
