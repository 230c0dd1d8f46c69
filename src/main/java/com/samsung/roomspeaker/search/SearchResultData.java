/*
 * Holds one shared, in-memory store of search results, split per tab type into ordered lists of
 * Section objects, and maps list-view row indexes onto them. Server responses enter through
 * setItems and setItemLoadComplete. These find or create the Section for a category, append the
 * items, and then tell the listener registered for the affected top-level tab. In the artist and
 * album tabs, some items also open sub-sections in the depth tabs. Adapters read the data back
 * through getItemTotalCount and getItemAtPosition, which lay each section out as an optional
 * header row, its items and a trailing more row. All state lives in the single INSTANCE, so clear
 * and onDestory wipe every tab at once.
 */
package com.samsung.roomspeaker.search;

import com.samsung.roomspeaker.search.SearchCategory.CategoryGroup;
import com.samsung.roomspeaker.search.SearchTabHostManager.SearchTabType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SearchResultData {

    /**
     * Built during class initialisation, while INSTANCE is still null, so the constructor check
     * passes exactly once; any later construction attempt throws.
     */
    private static final SearchResultData INSTANCE = new SearchResultData();
    /**
     * Marker stored in Position.mPosition for the more row, kept distinct from -1, which marks the
     * header row.
     */
    private static final int MORE = -2;

    /**
     * One list of sections per tab type, chosen by getCurrentTabSectionList. Order within a list
     * follows setSetcion: MYPHONE sections first, CP sections ahead of the first DEVICE section,
     * and others appended.
     */
    private ArrayList<Section> mSongLists = new ArrayList<Section>();
    private ArrayList<Section> mArtistLists = new ArrayList<Section>();
    private ArrayList<Section> mArtist1DepthLists = new ArrayList<Section>();
    private ArrayList<Section> mArtist2DepthLists = new ArrayList<Section>();
    private ArrayList<Section> mAblumLists = new ArrayList<Section>();
    private ArrayList<Section> mAblumSongLists = new ArrayList<Section>();
    private ArrayList<Section> mStationLists = new ArrayList<Section>();

    private String mCurrentKeyword = "";

    /**
     * Controls whether the top-level tabs (SONG, ARTISTS, ALBUMS, STATIONS) reserve a header row
     * per section; depth tabs always count one regardless.
     */
    private boolean mShowHeader = false;

    /**
     * One listener per top-level tab, and registering again for the same tab replaces the previous
     * one. notifyDataChanged routes depth tabs to their parent tab's entry.
     */
    private HashMap<SearchTabType, NotifyDataChanged> mListener = new HashMap<SearchTabHostManager.SearchTabType, NotifyDataChanged>();

    /**
     * Called after data for a tab changes. The argument is the exact tab type that changed, which
     * may be a depth tab, or null after clear.
     */
    public interface NotifyDataChanged {
        public abstract void onNotifyDataChanged(SearchTabType type);
    }

    private SearchResultData(){
        if (INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static SearchResultData getInstance(){
        return INSTANCE;
    }

    public String getKeyword(){
        return mCurrentKeyword;
    }

    public void setShowHeader(boolean show){
        mShowHeader = show;
    }

    public void setOnDataChangedListener(SearchTabType tabtype, NotifyDataChanged listener){
        mListener.put(tabtype, listener);
    }

    /**
     * Empties every tab and resets the keyword, then notifies all listeners with a null tab type.
     * Section objects are dropped rather than reset, so later setItems calls build fresh ones.
     */
    public void clear(){
        mSongLists.clear();
        mArtistLists.clear();
        mArtist1DepthLists.clear();
        mArtist2DepthLists.clear();
        mAblumLists.clear();
        mAblumSongLists.clear();
        mStationLists.clear();
        mCurrentKeyword = "";

        notifyDataChanged(null);
    }

    /**
     * clear runs first, so listeners still receive the null notification before the map is
     * emptied.
     */
    public void onDestory(){
        clear();

        if(mListener != null){
            mListener.clear();
        }
    }

    public void setKeyword(String keyword){
        mCurrentKeyword = keyword;
    }

    /**
     * Counts list rows: each section contributes getItemCount plus one header row. For top-level
     * tabs the header is left out when the section is empty or mShowHeader is false. Example: SONG
     * with headers shown and sections of 2 and 0 items gives 2 + 1 = 3. An ALL category also
     * switches on the more row of sections with at least four items, which changes later counts.
     */
    public int getItemTotalCount(SearchTabType tabType, SearchCategory cateogry){
        ArrayList<Section> sections = getCurrentTabSections(tabType, cateogry);
        int num = 0;
        int sectionNum = 0;
        for(Section section : sections){

            num += section.getItemCount();
            sectionNum++;
            if(tabType == SearchTabType.SONG ||
                    tabType == SearchTabType.ARTISTS ||
                    tabType == SearchTabType.ALBUMS ||
                    tabType == SearchTabType.STATIONS){
                if(section.getItemCount() == 0){
                    sectionNum--;
                }
                else if(!mShowHeader) sectionNum--;
            }
        }

        return num + sectionNum;
    }

    /**
     * Converts the flat adapter index to a section and slot via translatePosition, then resolves
     * it. The index must stay below getItemTotalCount: past the end translatePosition returns
     * section -1, and ArrayList.get then throws.
     */
    public SearchItem getItemAtPosition(SearchTabType  tabType, SearchCategory category, int index) {
        return getItemAtPosition(tabType, category, translatePosition(tabType, category, index));
    }

    /**
     * Uses the non-parent key match of getSection and returns null when no section exists for the
     * category.
     */
    public Section getHeaderItem(SearchTabType  tabType, SearchCategory category) {
        return getSection(tabType, category, false);
    }


    /**
     * A slot of -1 yields the section's header item, MORE yields its more-view item, and any other
     * value indexes the section's item list directly.
     */
    public SearchItem getItemAtPosition(SearchTabType tabType, SearchCategory category, Position position) {
        Section section = getCurrentTabSections(tabType, category).get(position.mSection);
        return position.mPosition == -1 ? section.getHeader() :  position.mPosition == MORE ? section.getMoreView() : section.getSearchItem().get(position.mPosition);
    }



    /**
     * Returns the live backing list rather than a copy, so callers that add to it change the
     * stored data. Any tab type outside the seven mapped ones yields null.
     */
    private ArrayList<Section> getCurrentTabSectionList(SearchTabType tabType){
       ArrayList<Section> mSongLists;
        switch(tabType){
            case SONG:
                mSongLists = this.mSongLists;
                break;
            case ARTISTS:
                mSongLists = this.mArtistLists;
                break;
            case ALBUMS:
                mSongLists = this.mAblumLists;
                break;
            case STATIONS:
                mSongLists = this.mStationLists;
                break;
            case ARTISTS_1DEPTH:
                mSongLists = this.mArtist1DepthLists;
                break;
            case ARTISTS_2DEPTH:
                mSongLists = this.mArtist2DepthLists;
                break;
            case ALBUMS_SONG:
                mSongLists = this.mAblumSongLists;
                break;
            default:
                mSongLists = null;
        }

        return mSongLists;
    }

    /**
     * Depth tabs are folded into their parent for the listener lookup: ARTISTS_1DEPTH and
     * ARTISTS_2DEPTH map to ARTISTS, and ALBUMS_SONG maps to ALBUMS. The listener is still passed
     * the original tab type, so it can tell which level changed.
     */
    private void notifyDataChanged(SearchTabType tabType){

        SearchTabType type = tabType;
        if(tabType != null){
            switch(tabType){
                case ARTISTS_1DEPTH:
                case ARTISTS_2DEPTH:
                    type = SearchTabType.ARTISTS;
                    break;
                case ALBUMS_SONG:
                    type = SearchTabType.ALBUMS;
                    break;
            }
        }

        if(mListener != null){
            // A null tab type means a global change, so every registered listener is called, each
            // with null.
            if(tabType == null){
                Iterator<SearchTabType> iter = mListener.keySet().iterator();
                while(iter.hasNext()){
                    SearchTabType key = iter.next();
                    NotifyDataChanged listener = mListener.get(key);
                    if(listener != null){
                        listener.onNotifyDataChanged(tabType);
                    }
                }
            } else {
                NotifyDataChanged listener = mListener.get(type);
                if(listener != null)
                    listener.onNotifyDataChanged(tabType);
            }
        }
    }

    /**
     * Marks a category's section finished, creating an empty one if nothing ever arrived so the
     * category still appears in the tab. When its reported count is zero, a single no-result item
     * is appended so the list shows a no-result row.
     */
    public void setItemLoadComplete(SearchTabType tabType, SearchCategory category){
        Section section = getSection(tabType, category, true);
        if(section == null){
            section = new Section(category, 0);
            setSetcion(tabType, section);
        }

        section.setLoadComplete(true);
        if(section.getCurentCount() == 0)
            section.addNoResult();

        notifyDataChanged(tabType);
    }


    //서버에서 응답받은 data에 listview에 add
    public void setItems(SearchTabType tabType, List<SearchItem> items, int complete){

        // Dispatches on tab type. Every branch reads items.get(0), so items must be non-empty. A
        // complete value of 1 marks the category's search as finished, and any other value leaves
        // it open for more pages. The listener is notified once at the end, whichever branch ran.
        switch(tabType){
            case SONG:
                case STATIONS: {
                    SearchCategory category = items.get(0).getCategory();
                    int count = items.size();
                    // Later pages for the same category extend the existing section: its reported
                    // count grows by the page size, and the items are appended in arrival order.
                    Section section = getSection(tabType, category, false);
                    if(section == null) {
                        section = new Section(category, count);
                        setSetcion(tabType, section);
                    } else {
                        section.addCurentCount(count);
                    }

                    section.setLoadComplete(complete == 1);
                    section.setLoading(false);

                    for (SearchItem item : items) {
                        section.setSearchItem(item);
                    }
                    break;
                }

            case ARTISTS:
                case ALBUMS: {

                    // Non-artist items get their own sub-section in this depth tab, where their
                    // songs are later collected.
                    SearchTabType songTab;
                    if (tabType == SearchTabType.ARTISTS) {
                        songTab = SearchTabType.ARTISTS_1DEPTH;
                    } else {
                        songTab = SearchTabType.ALBUMS_SONG;
                    }

                    SearchCategory category = items.get(0).getCategory();
                    int count = items.size();
                    Section artSection = getSection(tabType, category, false);
                    if(artSection == null){
                        artSection = new Section(category, count);
                        setSetcion(tabType, artSection);
                    }
                    else {
                        artSection.addCurentCount(count);
                    }


                    artSection.setLoading(false);
                    artSection.setLoadComplete(complete == 1);

                    for (SearchItem item : items) {

                        // Artist entries are appended as they are. Other entries are kept once per
                        // browser key in this tab, and each one also opens a new sub-section
                        // headed by that item.
                        if (item.isArtistPlayback()) { //artist
                            artSection.setSearchItem(item);
                        } else { //Album
                            artSection.setSearchItemWithoutDuplication(item);
                            Section section = new Section(item.getCategory(), item, 0);
                            setSetcion(songTab, section);
                        }
                    }
                break;
            }

            case ARTISTS_1DEPTH: {

                SearchItem headeritem = items.get(0);
                SearchCategory category = headeritem.getCategory();

                // The first item's category group picks the handling. DEVICE results carry their
                // own category per item, and CP results extend a section that must already exist.
                // Any other group fills one section headed by the first item.
                if(category.getGroupType() == SearchCategory.CategoryGroup.DEVICE){
                    for(SearchItem item : items){

                        SearchCategory deviceCategory= item.getCategory();

                        // With parent set to true the match includes the parent key, so each
                        // device category finds or creates its own sub-section. A new one is also
                        // registered once in the ARTISTS tab.
                        Section section= getSection(SearchTabType.ARTISTS_1DEPTH, deviceCategory, true);
                        if(section == null){
                            section = new Section(deviceCategory, item, 0);
                            setSetcion(SearchTabType.ARTISTS_1DEPTH, section);

                            Section artSection= getSection(SearchTabType.ARTISTS, deviceCategory, false);
                            if(artSection == null){
                                artSection = new Section(deviceCategory, 0);
                                setSetcion(SearchTabType.ARTISTS, artSection);
                            }
                            artSection.setSearchItemWithoutDuplication(item);
                        }

                        // Songs are inserted grouped under album rows. The count grows by one per
                        // item because each item may land in a different section.
                        addArtistSong(section.getSearchItem(), item);
                        section.addCurentCount(1);
                    }
                } else if (category.getGroupType() == CategoryGroup.CP) {
                    int count = items.size();
                    boolean isalbum = category.getBrowserKey().isAlbum();
                    SearchTabType tab = SearchTabType.ARTISTS_1DEPTH;
                    // The target section is searched first in ARTISTS_1DEPTH and then in
                    // ARTISTS_2DEPTH. If neither holds it, the page is not stored, but listeners
                    // are still notified.
                    Section section = getSection(tab, category, true);
                    if(section == null){
                        tab = SearchTabType.ARTISTS_2DEPTH;
                        section = getSection(tab, category, true);
                    }

                    if(section != null) {
                        section.addCurentCount(count);
                        section.setLoading(false);
                        section.setLoadComplete(complete == 1);

                        for (SearchItem item : items) {
                            // Album results are appended, and each opens its own ARTISTS_2DEPTH
                            // sub-section. Song results go straight into a second-depth section
                            // but are grouped under album rows in a first-depth one.
                            if(isalbum){
                                section.setSearchItem(item);
                                Section songSection = new Section(item.getCategory(), item, 0);
                                setSetcion(SearchTabType.ARTISTS_2DEPTH, songSection);
                            }else{
                                if(tab == SearchTabType.ARTISTS_2DEPTH){
                                    section.setSearchItem(item);
                                }else {
                                    addArtistSong(section.getSearchItem(), item);
                                }
                            }
                        }
                    }
                }
                else{
                    int count = items.size();
                    Section section = getSection(SearchTabType.ARTISTS_1DEPTH, category, true);
                    if(section == null){
                        // The first item becomes the header of a new section and is also inserted
                        // as a song by the loop below.
                        section = new Section(category, headeritem, count);
                        setSetcion(SearchTabType.ARTISTS_1DEPTH, section);
                    }
                    else {
                        section.addCurentCount(count);
                    }

                    section.setLoading(false);
                    section.setLoadComplete(complete == 1);

                    for (SearchItem item : items) {
                        addArtistSong(section.getSearchItem(), item);
                    }
                }
                break;
            }

            case ALBUMS_SONG: {

                SearchItem headeritem = items.get(0);
                SearchCategory category = headeritem.getCategory();

                // Mirrors the ARTISTS_1DEPTH device branch, but registers the item in the ALBUMS
                // tab and appends songs in arrival order without album rows.
                if(category.getGroupType() == SearchCategory.CategoryGroup.DEVICE){
                    for(SearchItem item : items){

                        SearchCategory deviceCategory= item.getCategory();

                        Section section= getSection(SearchTabType.ALBUMS_SONG, deviceCategory, true);
                        if(section == null){
                            section = new Section(deviceCategory, item, 0);
                            setSetcion(SearchTabType.ALBUMS_SONG, section);

                            Section albumSection= getSection(SearchTabType.ALBUMS, deviceCategory, false);
                            if(albumSection == null){
                                albumSection = new Section(deviceCategory, 0);
                                setSetcion(SearchTabType.ALBUMS, albumSection);
                            }
                            albumSection.setSearchItemWithoutDuplication(item);
                        }
                        section.getSearchItem().add(item);
                        section.addCurentCount(1);
                    }
                }
                else{
                    int count = items.size();
                    Section section = getSection(SearchTabType.ALBUMS_SONG, category, true);
                    if(section == null){
                        section = new Section(category, headeritem, count);
                        setSetcion(SearchTabType.ALBUMS_SONG, section);
                    }
                    else {
                        section.addCurentCount(count);
                    }

                    section.setLoading(false);
                    section.setLoadComplete(complete == 1);

                    for (SearchItem item : items) {
                        section.setSearchItem(item);
                    }

                }
            }
        }

        notifyDataChanged(tabType);

    }

    /**
     * Inserts a song into a list that keeps each album as a TYPE_ALBUM row followed by its songs.
     * If the album row exists, the song goes after the run of same-album entries that follows it.
     * Otherwise a new album row is placed before the first entry whose album sorts after the
     * song's, with the song right after it. Example: [A-row, a1, C-row, c1] plus a song of album B
     * gives [A-row, a1, B-row, b, C-row, c1]. A song of album A lands at index 2, after a1.
     */
    private void addArtistSong(ArrayList<SearchItem> list, SearchItem item){
        int position = 0;

        boolean findAlbum = false;
        for(SearchItem songitem : list){
            if(songitem.getAlbum().equals(item.getAlbum())){
                if(songitem.getCategory().equalArtistItemType(SearchCategory.ArtistItem.TYPE_ALBUM)){
                    findAlbum = true;
                }
                position++;
            }else{
                // Once the album row is found, the first entry from another album ends its run, so
                // position stops there.
                if(findAlbum) break;
                position++;
            }
        }

        if(!findAlbum){
            SearchCategory albumCategory = new SearchCategory(item.getCategory(), SearchCategory.ArtistItem.TYPE_ALBUM);
            SearchItem albumItem = new SearchItem(albumCategory, item);
            albumItem.setAlbum(item.getAlbum());

            // Ordering by compareTo keeps album groups sorted when the list is built only through
            // this method.
            position = 0;
            for(SearchItem songitem : list){
                if(songitem.getAlbum().compareTo(item.getAlbum()) > 0) break;
                position++;
            }

            list.add(position, albumItem);
            list.add(position + 1, item);

        } else {
            list.add(position, item);
        }
    }

    /**
     * Keeps section order by category group. MYPHONE sections go to the front, and CP sections go
     * before the first DEVICE section, or at the end when there is none. All others go at the end.
     * Example: [MYPHONE, CP1, DEV1] plus CP2 gives [MYPHONE, CP1, CP2, DEV1].
     */
    public void setSetcion(SearchTabType tabType, Section section){
        SearchCategory.CategoryGroup groupType = section.getCategory().getGroupType();
        ArrayList<Section> sections = getCurrentTabSectionList(tabType);
        if (groupType == SearchCategory.CategoryGroup.MYPHONE) {
            sections.add(0, section);
        } else if (groupType == CategoryGroup.CP) {
            int firstDevicePos = sections.size();
            for (int i = 0; i < sections.size(); i++) {
                Section storedSection = sections.get(i);
                if (storedSection.getCategory().getGroupType() == CategoryGroup.DEVICE) {
                    firstDevicePos = i;
                    break;
                }
            }

            sections.add(firstDevicePos, section);
        } else {
            sections.add(section);
        }
    }

    /**
     * For an ALL category, returns the live tab list and turns the more row on for each section
     * with at least four items. For a single category, returns a new one-element list with the
     * more row off, or an empty list if no section matches. Either way the more flag stays set on
     * the sections and affects later counts.
     */
    private ArrayList<Section> getCurrentTabSections(SearchTabType tabType, SearchCategory category){
        ArrayList<Section> sections;
        if(category.getGroupType() == CategoryGroup.ALL){
            sections= getCurrentTabSectionList(tabType);
            for(Section section : sections){
                section.setVisibleMore(true);
            }
        } else {
            sections = new ArrayList<Section>();
            Section section= getSection(tabType, category, false);
            if(section != null){
                section.setVisibleMore(false);
                sections.add(section);
            }
        }

        return sections;
    }
   
    /**
     * Depth-tab sections must also match on parent key: equalParentKey when parent is true,
     * equalParentKeyByKey otherwise. Top-level tabs match on category equality alone and ignore
     * the flag. The first match wins, and the result is null when none matches.
     */
    public Section getSection(SearchTabType tabType, SearchCategory category, boolean parent){
        if(tabType == SearchTabType.ARTISTS_1DEPTH || tabType == SearchTabType.ARTISTS_2DEPTH || tabType == SearchTabType.ALBUMS_SONG){
            for(Section section : getCurrentTabSectionList(tabType)){
                SearchCategory sectionCategory = section.getCategory();
                if(parent == true){
                    if(sectionCategory.equals(category) && sectionCategory.equalParentKey(category.getBrowserKey()))
                        return section;
                }else{
                    if(sectionCategory.equals(category) && sectionCategory.equalParentKeyByKey(category.getBrowserKey()))
                        return section;
                }
            }

        } else {

            for(Section section : getCurrentTabSectionList(tabType)){

                if(section.getCategory().equals(category))
                    return section;
            }
        }

        return null;
    }


    /**
     * Walks the sections, keeping nextsecionPos as the flat index of the section's last row and
     * prevItemNum as the flat index of its first item, so index minus prevItemNum is the slot (-1
     * for the header). Example with headers, a 10-item section shown as 4 rows, then a 2-item
     * section: index 0 gives (0,-1), 1 to 3 give (0,0..2), 4 gives (0,MORE), 5 gives (1,-1), and 6
     * and 7 give (1,0..1). Empty top-level sections are skipped, and an index past the end yields
     * (-1,-1).
     */
    public Position translatePosition(SearchTabType  tabType, SearchCategory cateogry, int index){

        boolean showHeader = true;
        if(tabType == SearchTabType.SONG ||
                tabType == SearchTabType.ARTISTS ||
                tabType == SearchTabType.ALBUMS ||
                tabType == SearchTabType.STATIONS){
            showHeader = mShowHeader;
        }

        int nextsecionPos = 0;
        int prevItemNum = showHeader ? 1 : 0;
        for(int i = 0; i < getCurrentTabSections(tabType, cateogry).size(); i++){

            Section section = getCurrentTabSections(tabType, cateogry).get(i);
            int curItemCnt = section.getItemCount();
            if(tabType == SearchTabType.SONG ||
                    tabType == SearchTabType.ARTISTS ||
                    tabType == SearchTabType.ALBUMS ||
                    tabType == SearchTabType.STATIONS){
                if(curItemCnt == 0){
                    continue;
                }
            }

            nextsecionPos += curItemCnt;
            // Without headers, the index is used unchanged as the slot in the first non-empty
            // section.
            if(showHeader == false){
                return new Position(i, index);
            }

            if(nextsecionPos >= index){
                if(section.isVisibleMore() && nextsecionPos == index){
                    return new Position(i, MORE);
                } else {
                    return new Position(i, index - prevItemNum );
                }

            }

            int categoryItemCnt = (showHeader ? 1 : 0) + curItemCnt;
            prevItemNum += categoryItemCnt;
            if(showHeader) nextsecionPos++;
        }

        return new Position(-1, -1);
    }


    /**
     * Holds a section index into the current tab's list plus a slot within it; mPosition can also
     * be MORE.
     */
    class Position{
        public int mSection;
        public int mPosition; //-1 : header 0~ index item
        public Position(int section, int position){
            mSection = section;
            mPosition = position;
        }
    }

    /**
     * One category's block in a tab: the header item, its result items, a more-row item, the
     * reported item count and the load flags. When the more flag is set, getItemCount caps the
     * rows at three items plus the more row.
     */
    class Section{
        private ArrayList<SearchItem> mSearchItem = new ArrayList<SearchItem>();
        private SearchCategory mCategory;
        private SearchItem mMyheader;
        private SearchItem mMyMore;
        private boolean mItemLoadComplete; //listnr 호출되면 현재 category의 search가 완료 됨 stop

        /**
         * Counts the items reported by pages, not the list size, so album rows and no-result items
         * added to the list are not included. setItemLoadComplete relies on it staying zero when
         * nothing arrived.
         */
        private int mCurrentItemCount;
        private boolean isLoading;

        /**
         * Number of items shown before the more row in the ALL view.
         */
        private static final int ALL_VISIBLE_COUNT = 3;
        private boolean isVisibleMore;

        public Section(SearchCategory category, int count){
            mCategory = category;

            mMyheader = new SearchItem(category);
            mMyMore = new SearchItem(category);

            mCurrentItemCount = count;
        }

        /**
         * Stores a copy of the category with switchKey applied, so lookups in getSection compare
         * against the switched copy. The header is built from the original category and the given
         * item.
         */
        public Section(SearchCategory category, SearchItem data, int count){

            SearchCategory sCategory = new SearchCategory(category);
            sCategory.switchKey();

            mCategory = sCategory;

            mMyheader = new SearchItem(category, data);
            mMyMore = new SearchItem(category);

            mCurrentItemCount = count;
        }

        public SearchItem getHeader(){
            return mMyheader;
        }

        public SearchItem getMoreView(){
            return mMyMore;
        }


        public void setSearchItem(SearchItem data){
            mSearchItem.add(data);
        }

        /**
         * Skips the item when any stored item has the same browser key according to
         * equalsBrowserKey.
         */
        public void setSearchItemWithoutDuplication(SearchItem data){
            boolean find = false;
            for(SearchItem item : mSearchItem){
                if(item.equalsBrowserKey(data)) find = true;
            }

            if(!find)
                mSearchItem.add(data);
        }

        public ArrayList<SearchItem> getSearchItem(){
            return mSearchItem;
        }


        public boolean isLoadComplete() {
            return mItemLoadComplete;
        }

        public void setLoadComplete(boolean complete) {
            mItemLoadComplete = complete;
        }

        public boolean isLoading() {
            return isLoading;
        }

        public void setLoading(boolean loading) {
            this.isLoading = loading;
        }

        public int getCurentCount() {
            return mCurrentItemCount;
        }

        public  void addCurentCount(int count){
            mCurrentItemCount += count;
        }

        public SearchCategory getCategory(){
            return mCategory;
        }

        public boolean isVisibleMore(){
            return isVisibleMore;
        }

        public void addNoResult(){
            SearchItem noResult = new SearchItem(mCategory);
            noResult.setNoResult(true);
            setSearchItem(noResult);
        }

        /**
         * Turning the flag on only takes effect with at least four items; with fewer, it keeps its
         * previous value. Turning it off always applies.
         */
        public void setVisibleMore(boolean all){
            if(all){
                if(mSearchItem.size() >= (ALL_VISIBLE_COUNT + 1)) //search item count 보다 큰경우에만 more 붙임
                    isVisibleMore = all;
            } else {
                isVisibleMore = all;
            }
        }

        public void clear(){
            isVisibleMore = false;
            mSearchItem.clear(); ;
        }

        /**
         * Example: 10 items with the more flag set give 4 rows (3 items plus the more row), while
         * 2 items give 2.
         */
        public int getItemCount(){
            return isVisibleMore && mSearchItem.size() > ALL_VISIBLE_COUNT ? (ALL_VISIBLE_COUNT+1) : mSearchItem.size();

        }
    }

}
