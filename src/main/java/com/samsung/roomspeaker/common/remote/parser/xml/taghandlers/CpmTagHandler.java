/*
 * Turns the tag events of one CPM document into a single CpmItemImpl, which getMetaDataItem
 * returns. checkOpenedTag sets nesting flags, creates a fresh holder whenever a list or list entry
 * opens, and copies XML attributes into it. checkClosedTag writes the buffered element text into
 * whichever holder the flags select, appends finished entries to their lists and clears the
 * matching flag. Both methods share the flags, holders and lists, so events must arrive in
 * document order, and METHOD must close before the response children, since its value picks
 * several branches.
 */
package com.samsung.roomspeaker.common.remote.parser.xml.taghandlers;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CaptchaData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.GlobalSearchItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkSettingItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelGanreItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelStationItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl.CpmItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl.GlobalSearchItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl.MenuItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl.PresetItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl.SubmenuItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ServiceItemImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A stateful handler: one instance keeps its flags and holders between calls. A second CPM
 * document parsed with the same instance starts from whatever the CPM opening does not reset.
 */
public class CpmTagHandler extends BaseTagHandler {
  /**
   * Created on the first closing tag seen inside a captcha element of a GetCaptcha response, then
   * reused. Opening a new CPM element does not clear it, so later GetCaptcha responses write into
   * the same object.
   */
  private CaptchaData captchaData;
  /**
   * The result object. It is created when the CPM element opens and filled by checkClosedTag. It
   * is set to null when a tag opens while no CPM element is open.
   */
  private CpmItemImpl cpmItem;
  /**
   * Entries under construction. Each is created when its element opens, filled by closing child
   * tags, and appended to its list when its own element closes.
   */
  private SubmenuItemImpl submenuItem;
  private PresetItemImpl presetItem;
  private MenuItemImpl menuItem;
  /**
   * These lists are reset to null at each CPM opening and attached to cpmItem only in
   * getMetaDataItem. A list therefore stays null when its container element never appeared.
   */
  private List<PresetItem> presetItemList;
  private List<MenuItem> menuItemList;
  private List<SubmenuItem> mSubMenuItemList;
  /**
   * Wheel genre and station holders for GetWheel responses. The genre list goes to cpmItem when
   * GENRES closes, and each station list goes to its genre when STATIONS closes.
   */
  private List<MilkWheelGanreItem> milkWheelItems;
  private MilkWheelGanreItem milkWheelGanreItem;
  private List<MilkWheelStationItem> milkStationItems;
  private MilkWheelStationItem milkWheelStationItem;
  /**
   * Settings genres: one MilkSettingItem per GENRE inside SETTINGS, collected in
   * milkSettingItemList and handed to cpmItem when SETTINGS closes.
   */
  private List<MilkSettingItem> milkSettingItemList;
  private MilkSettingItem milkSettingItem;
  /**
   * Global search holders: a new list for each SONGS, ALBUMS, ARTISTS or STATIONS container, and
   * one GlobalSearchItemImpl for each entry inside it.
   */
  private GlobalSearchItemImpl globalSearchItem;
  private List<GlobalSearchItem> globalSearchItems;

  
  /**
   * Nesting flags, each set when its element opens and cleared when it closes. They decide which
   * holder receives text, and they keep shared tag names such as TITLE or MEDIA_ID from being read
   * at the wrong level. inGenres and inGenre serve both the wheel path and the settings path. None
   * of these flags is reset when CPM opens.
   */
  private boolean inCpm, inResponse, inSubmenuList, inSubmenuItem, inMenuList,
      inPresetList, inMenuItem, inPresetItem, inGlobalSearchListItem, inGlobalSearchList, inGenres,
      inGenre, inSettings, inStations, inStation,inCaptcha; 
  /**
   * Method names compared with cpmItem.getMethod() to choose a parsing path; the GetCaptcha name
   * is compared as a literal instead.
   */
  private final String RADIO_INFO = "RadioInfo";
  private final String GET_WHEEL = "GetWheel";
  private final String CP_LIST = "CpList";

  /**
   * Everything starts null or false; cpmItem exists only after a CPM element has opened.
   */
  public CpmTagHandler() {}

  /**
   * Returns the captcha holder, which stays null until a GetCaptcha response has closed at least
   * one tag inside its captcha element.
   */
  public CaptchaData getCaptchaData() {
    return captchaData;
  }

  /**
   * Called for each opening tag. Outside CPM it handles only the CPM element itself. Inside, the
   * long else-if chain tests response-level tags before the list containers, so a tag claimed by
   * an earlier branch never reaches the list branches below it. Most branches are empty and only
   * claim the tag; element text is read in checkClosedTag.
   */
  @Override
  public void checkOpenedTag(String tagName, Attributes attrs) {

    // Compares the name directly with the CPM tag. Opening CPM starts a new result and drops the
    // lists of any earlier document, so getMetaDataItem cannot return them with the new item.
    if (XmlTag.CPM.tag.equals(tagName)) {
      cpmItem = new CpmItemImpl();
      inCpm = true;
      // Only these four lists are cleared here; the wheel, settings and search lists are replaced
      // when their own containers open.
      presetItemList = null;
      menuItemList = null;
      mSubMenuItemList = null;
      serviceItemList = null;
    } else if (inCpm) {
      // METHOD, VERSION, SPEAKER_IP and USER_IDENTIFIER need nothing on open; their values are
      // stored when they close.
      if (isOpenedTag(XmlTag.METHOD, tagName)) {
      } else if (isOpenedTag(XmlTag.VERSION, tagName)) {
      } else if (isOpenedTag(XmlTag.SPEAKER_IP, tagName)) {
      } else if (isOpenedTag(XmlTag.USER_IDENTIFIER, tagName)) {
      } else if (isOpenedTag(XmlTag.RESPONSE, tagName)) {
        // RESPONSE and ASYNC_RESPONSE open the same response scope. The result is taken from the
        // first attribute by position, whatever that attribute is named.
        inResponse = true;
        if (attrs != null) {
          cpmItem.setResponseResult(attrs.getValue(0));
        }
      } else if (isOpenedTag(XmlTag.ASYNC_RESPONSE, tagName)) {
        inResponse = true;
        if (attrs != null) {
          cpmItem.setResponseResult(attrs.getValue(0));
        }
      } else if (inResponse) {
        // Chooses the GetWheel path by method name, so METHOD must already have closed before the
        // first response child opens. All other methods share the long chain below.
        if (cpmItem.getMethod().equals(GET_WHEEL)) {
          if (isOpenedTag(XmlTag.CP_NAME, tagName)) {
          } else if (isOpenedTag(XmlTag.TIMESTAMP, tagName)) {
          } else if (isOpenedTag(XmlTag.GENRES, tagName)) {
            // A fresh genre list for each GENRES element; it is passed to cpmItem when GENRES
            // closes.
            inGenres = true;
            milkWheelItems = new ArrayList<MilkWheelGanreItem>();
          } else if (isOpenedTag(XmlTag.ERROR_MESSAGE, tagName)) {
          } else if (isOpenedTag(XmlTag.CPM_ERROR_CODE, tagName)) {
          } else if (inGenres) {
            if (isOpenedTag(XmlTag.GENRE, tagName)) {
              inGenre = true;
              // One genre holder per GENRE, appended to milkWheelItems when that GENRE closes.
              milkWheelGanreItem = new MilkWheelGanreItem();
            } else if (inGenre) {
              // A TITLE directly inside a genre needs no action on open. The !inStation guard lets
              // station titles fall through to the station branch.
              if (!inStation && isOpenedTag(XmlTag.TITLE,tagName)) {

              } else if (isOpenedTag(XmlTag.STATIONS, tagName)) {
                inStations = true;
                // Each STATIONS element gets its own list, so every genre keeps only its own
                // stations.
                milkStationItems = new ArrayList<MilkWheelStationItem>();
              } else if (inStations) {
                if (isOpenedTag(XmlTag.STATION, tagName)) {
                  inStation = true;
                  // Each station gets a new holder, which is appended to the current genre's
                  // station list when STATION closes.
                  milkWheelStationItem = new MilkWheelStationItem();
                } else if (inStation) {
                  if (isOpenedTag(XmlTag.MEDIA_ID,tagName)) {

                  } else if (isOpenedTag(XmlTag.ADULT_YN,tagName)) {

                  } else if (isOpenedTag(XmlTag.NUMBER,tagName)) {

                  } else if (isOpenedTag(XmlTag.TITLE,tagName)) {

                  } else if (isOpenedTag(XmlTag.DESCRIPTION,tagName)) {

                  } else if (isOpenedTag(XmlTag.ALBUMART_URL,tagName)) {

                  } else if (isOpenedTag(XmlTag.TRACK_TITLE,tagName)) {

                  } else if (isOpenedTag(XmlTag.TRACK_ARTIST,tagName)) {

                  }
                }
              }
            }
          }
        } else if (isOpenedTag(XmlTag.DEVICE_ID_CPM, tagName)) {
        } else if (isOpenedTag(XmlTag.SIGN_IN_STATUS, tagName)) {
        } else if (isOpenedTag(XmlTag.TRIAL_USER, tagName)) {
        } else if (isOpenedTag(XmlTag.CP_NAME, tagName)) {
        } else if (isOpenedTag(XmlTag.ROOT, tagName)) {
        } else if (isOpenedTag(XmlTag.CATEGORY, tagName)) {
          // The CATEGORY attributes are read here because they exist only on the opening tag; the
          // element text is stored separately on close.
          if (attrs != null) {
            cpmItem.parseCategoryRoot(attrs.getValue(XmlTag.CATEGORY.attr));
            cpmItem.setCategoryID(attrs.getValue(XmlTag.CATEGORY.attr2));
          }
        } else if (isOpenedTag(XmlTag.CATEGORY_LOCALIZED, tagName)) {
        } else if (isOpenedTag(XmlTag.VIEW_ID, tagName)) {
        } else if (isOpenedTag(XmlTag.SEARCHABLE, tagName)) {
        } else if (!inMenuItem && isOpenedTag(XmlTag.TOTAl_LIST_COUNT, tagName)) {
        } else if (isOpenedTag(XmlTag.START_INDEX, tagName)) {
        } else if (isOpenedTag(XmlTag.LIST_COUNT, tagName)) {
        } else if (isOpenedTag(XmlTag.PLAY_STATUS, tagName)) {
        } else if ((!inMenuItem && !inPresetItem) && !inGlobalSearchList && !inSettings && isOpenedTag(XmlTag.TITLE, tagName)) {
        } else if ((!inMenuItem && !inPresetItem) && !inGlobalSearchList && isOpenedTag(XmlTag.THUMBNAIL, tagName)) {
        } else if (isOpenedTag(XmlTag.LIST_TOTAL_COUNT, tagName)) {
        } else if (isOpenedTag(XmlTag.LIST_START_INDEX, tagName)) {
        } else if (isOpenedTag(XmlTag.LOGIN_STATUS, tagName)) {
        } else if (isOpenedTag(XmlTag.SEARCH_QUERY, tagName)) {
        } else if (!inGlobalSearchList && isOpenedTag(XmlTag.ALBUM, tagName)) {
        } else if (!inGlobalSearchList && isOpenedTag(XmlTag.ARTIST, tagName)) {
        } else if (!inGlobalSearchList && isOpenedTag(XmlTag.STATION, tagName)) {
        } else if (isOpenedTag(XmlTag.ALLOW_FEEDBACK, tagName) && !inMenuItem) {
        } else if ((!inPresetItem && !inMenuItem) && isOpenedTag(XmlTag.DESCRIPTION, tagName)) {
        } else if (isOpenedTag(XmlTag.STATION_URL, tagName)) {
        } else if (isOpenedTag(XmlTag.TIMESTAMP, tagName)) {
        } else if (isOpenedTag(XmlTag.USERNAME, tagName)) {
        } else if (isOpenedTag(XmlTag.ERROR_MESSAGE, tagName)) {
        } else if (isOpenedTag(XmlTag.CPM_ERROR_CODE, tagName)) {
        } else if (!inMenuItem && isOpenedTag(XmlTag.TRACK_LENGTH, tagName)) {
        } else if (isOpenedTag(XmlTag.REGISTRATION_CODE, tagName)) {
        } else if (isOpenedTag(XmlTag.PLAYBACK_TIMEOUT, tagName)) {
        } else if (!inMenuItem && !inGlobalSearchList && !inSettings && isOpenedTag(XmlTag.MEDIA_ID, tagName)) {
        } else if (isOpenedTag(XmlTag.ADULT_YN, tagName)) {
        } else if (isOpenedTag(XmlTag.SHUFFLE_MODE, tagName)) {
        } else if (isOpenedTag(XmlTag.REPEAT_MODE, tagName)) {
        } else if (isOpenedTag(XmlTag.UNREGISTER, tagName)) {
        } else if (isOpenedTag(XmlTag.SONG_RATING, tagName)) {
        } else if (isOpenedTag(XmlTag.TRACK_EXPLAIN, tagName)) {
        } else if (isOpenedTag(XmlTag.PREVIOUS_ALLOWED, tagName)) {
        } else if (isOpenedTag(XmlTag.REGISTRATION_URL, tagName)) {
        } else if (isOpenedTag(XmlTag.REGISTRATION_STATUS, tagName)) {
        } else if (isOpenedTag(XmlTag.SORT_TYPE, tagName)) {
        } else if (isOpenedTag(XmlTag.SORT_ORDER, tagName)) {
        } else if (isOpenedTag(XmlTag.STREAM_TYPE, tagName)) {
        } else if (isOpenedTag(XmlTag.HAS_NEXT, tagName)) {
        } else if (isOpenedTag(XmlTag.IS_FOLLOW, tagName)) {
        } else if (isOpenedTag(XmlTag.LIKES_COUNT, tagName)) {
        } else if (isOpenedTag(XmlTag.PLAYS_COUNT, tagName)) {
        } else if (isOpenedTag(XmlTag.CREATION_DATE, tagName)) {
        } else if (isOpenedTag(XmlTag.MIX_NAME, tagName)) {
        } else if (isOpenedTag(XmlTag.TAGS, tagName)) {
        } else if (!inMenuItem && isOpenedTag(XmlTag.BUY_LINK, tagName)) {
        } else if (isOpenedTag(XmlTag.LIKE_STATUS, tagName)) {
        } else if (isOpenedTag(XmlTag.MIX_LIKE_STATUS, tagName)) {
        } else if (isOpenedTag(XmlTag.SUBSCRIPTION_INFO, tagName)) {
        } else if (isOpenedTag(XmlTag.IS_FAVORITE_ALBUM, tagName)) {
        } else if (isOpenedTag(XmlTag.IS_FAVORITE_ARTIST, tagName)) {
        } else if (!inMenuItem && isOpenedTag(XmlTag.IS_FAVORITE_TRACK, tagName)) {
        } else if (isOpenedTag(XmlTag.IS_IN_COLLECTION, tagName)) {
        } else if (isOpenedTag(XmlTag.PERFORMERS, tagName)) {
        } else if (isOpenedTag(XmlTag.SKIPS_COUNT, tagName)) {
        } else if (isOpenedTag(XmlTag.EXC_MESSAGE, tagName)) {
        } else if (isOpenedTag(XmlTag.NO_QUEUE, tagName)) {
        } else if (isOpenedTag(XmlTag.STATUS, tagName)) {
        } else if (isOpenedTag(XmlTag.CREATED_BY_OPTION, tagName)) {
        } else if (isOpenedTag(XmlTag.ON_DEMAND_CONTENT, tagName)) {
        } else if (isOpenedTag(XmlTag.ALLOW_GO_LIVE, tagName)) {
        } else if (isOpenedTag(XmlTag.SOURCE, tagName)) {
          
        } else if (isOpenedTag(XmlTag.CAPTCHA, tagName)) {
          // captcha will come in GetCaptcha method.
          WLog.d("SAMSE", "Milk captcha opened tag");
          // Starts the captcha scope. Its child elements need nothing on open; they are stored on
          // close, and only when the method is GetCaptcha.
          inCaptcha = true;
        } else if (inCaptcha) {
          if (isOpenedTag(XmlTag.URL, tagName)) {
          
          } else if (isOpenedTag(XmlTag.CLIENT, tagName)) {
          
          } else if (isOpenedTag(XmlTag.USERAGENT, tagName)) {
          
          } else if (isOpenedTag(XmlTag.UUID, tagName)) {
          
          } else if (isOpenedTag(XmlTag.PUBLIC_KEY, tagName)) {
          
          } else if (isOpenedTag(XmlTag.ACCOUNT_ID, tagName)) {
          
          }
        } else if (isOpenedTag(XmlTag.MENU_LIST, tagName)) {
          // MENU_LIST and the list branches after it are reached only by tags that no earlier
          // branch claimed. That is why the earlier branches for TITLE, ALBUM, ARTIST, STATION,
          // MEDIA_ID and others carry !inMenuItem, !inGlobalSearchList or !inSettings guards. For
          // example, an ALBUM opening inside a search container skips the ALBUM branch above and
          // starts a search entry in the SONG/ALBUM/ARTIST/STATION branch further down.
          menuItemList = new ArrayList<>();
          inMenuList = true;
        } else if (inMenuList) {
          if (isOpenedTag(XmlTag.MENU_ITEM, tagName)) {

            // One MenuItemImpl per MENU_ITEM, filled from up to five attributes. The
            // current-playing and available flags are true only when their attribute is exactly
            // "1", so a missing attribute or the text "true" gives false.
            menuItem = new MenuItemImpl();
            if (attrs != null) {
              menuItem.setType(MenuItem.Type.getTypeByCode(attrs.getValue(XmlTag.MENU_ITEM.attr)));
              menuItem.setCat(attrs.getValue(XmlTag.MENU_ITEM.attr2));
              menuItem.setCurrentPlaying("1".equals(attrs.getValue(XmlTag.MENU_ITEM.attr3)));
              menuItem.parseSharedStatus(attrs.getValue(XmlTag.MENU_ITEM.attr4));
              menuItem.setAvailable("1".equals(attrs.getValue(XmlTag.MENU_ITEM.attr5)));
            }
            // While this flag is set, the guarded response-level branches skip TITLE, DESCRIPTION,
            // THUMBNAIL and similar tags, and checkClosedTag routes their text into menuItem.
            inMenuItem = true;
          } else if (inMenuItem) {
            if (isOpenedTag(XmlTag.TITLE, tagName)) {
              
            } else if (isOpenedTag(XmlTag.ADULT_YN, tagName)) {
              
            } else if (isOpenedTag(XmlTag.ARTIST, tagName)) {
              
            } else if (isOpenedTag(XmlTag.ALBUM, tagName)) {
              
            } else if (isOpenedTag(XmlTag.DESCRIPTION, tagName)) {
              
            } else if (isOpenedTag(XmlTag.THUMBNAIL, tagName)) {
              
            } else if (isOpenedTag(XmlTag.CONTENT_ID, tagName)) {
              
            } else if (isOpenedTag(XmlTag.TOTAl_LIST_COUNT, tagName)) {
              
            } else if (isOpenedTag(XmlTag.MEDIA_ID, tagName)) {
              
            } else if (isOpenedTag(XmlTag.ADULT_YN, tagName)) {
              
            } else if (isOpenedTag(XmlTag.IS_EXPLICIT, tagName)) {
              
            } else if (isOpenedTag(XmlTag.TRACK_NUMBER, tagName)) {
              
            } else if (isOpenedTag(XmlTag.ALLOW_FEEDBACK, tagName)) {
              
            } else if (isOpenedTag(XmlTag.CLOUD_URL, tagName)) {
              
            } else if (isOpenedTag(XmlTag.IS_IN_COLLECTION, tagName)) {
              
            } else if (isOpenedTag(XmlTag.REL_DATE, tagName)) {
              
            } else if (isOpenedTag(XmlTag.BUY_LINK, tagName)) {
              
            } else if (isOpenedTag(XmlTag.TRACK_LENGTH, tagName)) {
              
            } else if (isOpenedTag(XmlTag.CREATOR, tagName)) {
              
            } else if (isOpenedTag(XmlTag.GENRE, tagName)) {
              
            } else if (isOpenedTag(XmlTag.MEDIA_COUNT, tagName)) {
              
            } else if (isOpenedTag(XmlTag.BASIC_INFO, tagName)) {
              
            } else if (isOpenedTag(XmlTag.IS_FAVORITE_TRACK, tagName)) {
              
            } else if (isOpenedTag(XmlTag.CREATED_BY, tagName)) {
              
            }
          }
        } else if (isOpenedTag(XmlTag.PRESETLIST, tagName)) {
          // A new preset list for each PRESETLIST; it is attached to cpmItem in getMetaDataItem.
          presetItemList = new ArrayList<>();
          inPresetList = true;
        } else if (inPresetList) {
          if (isOpenedTag(XmlTag.PRESET, tagName)) {
            // The preset id comes from the first attribute by position.
            presetItem = new PresetItemImpl();
            if (attrs != null) {
              presetItem.setId(attrs.getValue(0));
            }
            inPresetItem = true;
          } else if (inPresetItem) {
            if (isOpenedTag(XmlTag.KIND, tagName)) {
              
            } else if (isOpenedTag(XmlTag.TITLE, tagName)) {
              
            } else if (isOpenedTag(XmlTag.DESCRIPTION, tagName)) {
              
            } else if (isOpenedTag(XmlTag.THUMBNAIL, tagName)) {
              
            } else if (isOpenedTag(XmlTag.CONTENT_ID, tagName)) {
              
            } else if (isOpenedTag(XmlTag.ADULT_YN, tagName)) {
              
            } else if (isOpenedTag(XmlTag.MEDIA_ID, tagName)) {
              
            }
          }
        } else if (isOpenedTag(XmlTag.CP_LIST, tagName)) {
          // A CP list fills serviceItemList with one ServiceItemImpl per CP element; the list is
          // attached to cpmItem in getMetaDataItem.
          serviceItemList = new ArrayList<>();
          inCpList = true;
        } else if (inCpList) {
          if (isOpenedTag(XmlTag.CP, tagName)) {
            serviceItem = new ServiceItemImpl();
            inCpItem = true;
          } else if (inCpItem) {
            if (isOpenedTag(XmlTag.CP_ID, tagName)) {
              
            } else if (isOpenedTag(XmlTag.CP_NAME, tagName)) {
              
            } else if (isOpenedTag(XmlTag.SIGN_IN_STATUS, tagName)) {
              
            }
          }
        } else if (isOpenedTag(XmlTag.SUBMENU, tagName)) {
          // Opening SUBMENU starts a new list and records the selected id from its attribute
          // before any SUBMENU_ITEM opens.
          mSubMenuItemList = new ArrayList<SubmenuItem>();
          if(attrs != null){cpmItem.parseSubmenuSelectedId(attrs.getValue(XmlTag.SUBMENU.attr));}	
          inSubmenuList = true;
        } else if (inSubmenuList) {
          if (isOpenedTag(XmlTag.SUBMENU_ITEM, tagName)) {
            // Each submenu entry takes its id and text from attributes; only the localized text
            // comes from element content, on close.
            submenuItem = new SubmenuItemImpl();
            if(attrs != null){
              submenuItem.parseId(attrs.getValue(XmlTag.SUBMENU_ITEM.attr));
              submenuItem.setText(attrs.getValue(XmlTag.SUBMENU_ITEM.attr2));
            }
            inSubmenuItem = true;
          } else if (inSubmenuItem) {
            if(isOpenedTag(XmlTag.SUBMENU_ITEM_LOCALIZED, tagName)){
          
            }
          }
        } else if (isOpenedTag(XmlTag.REQUEST, tagName)) {
          
        } else if (isOpenedTag(XmlTag.SONGS, tagName) || isOpenedTag(XmlTag.ALBUMS, tagName)
            || isOpenedTag(XmlTag.ARTISTS, tagName) || isOpenedTag(XmlTag.STATIONS, tagName)) {
          // Each of the four search containers starts a fresh list, which is handed to cpmItem
          // when that container closes.
          globalSearchItems = new ArrayList<>();
          inGlobalSearchList = true;
        } else if (inGlobalSearchList) {
          if(isOpenedTag(XmlTag.SONG, tagName) || isOpenedTag(XmlTag.ALBUM, tagName)
              || isOpenedTag(XmlTag.ARTIST, tagName) || isOpenedTag(XmlTag.STATION, tagName)){
            globalSearchItem = new GlobalSearchItemImpl();
            inGlobalSearchListItem = true;
            // The entry type is set to the raw tag name, so SONG and ALBUM entries are told apart
            // by this value.
            globalSearchItem.setType(tagName);
          } else if (inGlobalSearchListItem){
            if(isOpenedTag(XmlTag.TITLE, tagName)){
              
            } else if (isOpenedTag(XmlTag.MEDIA_ID, tagName)){
              
            } else if (isOpenedTag(XmlTag.ADULT_YN, tagName)){
              
            } else if (isOpenedTag(XmlTag.THUMBNAIL, tagName)){
              
            } else if (isOpenedTag(XmlTag.DETAILS, tagName)){
              
            } else if (isOpenedTag(XmlTag.BROWSE_AVAILABLE, tagName)){
              
            } else if (isOpenedTag(XmlTag.PLAYBACK_AVAILABLE, tagName)){
              
            }
          }
        } else if (isOpenedTag(XmlTag.SETTINGS, tagName)){
          // SETTINGS starts a new settings-genre list. inSettings keeps settings TITLE and
          // MEDIA_ID out of the response-level branches.
          inSettings = true;
          milkSettingItemList = new ArrayList<>();
        } else if (inSettings){
            if(isOpenedTag(XmlTag.EXPLICIT, tagName)){

            } else if (isOpenedTag(XmlTag.AUDIO_QUALITY, tagName)){

            } else if (isOpenedTag(XmlTag.GENRES, tagName)){
            // Reuses inGenres, shared with the wheel path, for the genres nested in settings. No
            // list is created here because entries go straight into milkSettingItemList.
            inGenres = true;
            }  else if (inGenres){
              if(isOpenedTag(XmlTag.GENRE, tagName)){
                inGenre = true;
                // One MilkSettingItem per settings GENRE, appended when that GENRE closes.
                milkSettingItem= new MilkSettingItem();
              } else if (inGenre){
              if(isOpenedTag(XmlTag.MEDIA_ID, tagName)){
                
              } else if (isOpenedTag(XmlTag.ADULT_YN, tagName)){
                
              } else if (isOpenedTag(XmlTag.TITLE, tagName)){
                
              } else if (isOpenedTag(XmlTag.IS_CHECKED, tagName)){
                
              }
            }
          }
        }else if (isOpenedTag(XmlTag.POP_UP, tagName)){

        } else if (isOpenedTag(XmlTag.COUNT_DOWN, tagName)){

        } else if (isOpenedTag(XmlTag.BUTTON, tagName)){
            
        }
      }
    } else {
      // A tag opening while no CPM element is open discards the result. A document whose root is
      // not CPM, or any tag after CPM has closed, makes getMetaDataItem return null.
      cpmItem = null;
    }
  }

  /**
   * Called for each closing tag. It reads the element text through getBuffer() and stores it where
   * the flags set on open point. Branch order decides which holder receives shared tag names such
   * as TITLE: first the captcha and GetWheel paths, then response-level fields, then the RadioInfo
   * block, then menu, preset, CP, submenu, search and settings entries.
   */
  @Override
  public void checkClosedTag(String tagName) {

    if (XmlTag.CPM.tag.equals(tagName)) {
      // Only the flag is cleared; cpmItem is kept so getMetaDataItem can still return it after the
      // document ends.
      inCpm = false;
    } else if (inCpm) {

      if (isClosedTag(XmlTag.METHOD, tagName)) {
        // The method name stored here selects the GetCaptcha, GetWheel, CpList and RadioInfo paths
        // for every later closing tag, so it has to close before the response.
        cpmItem.setMethod(getBuffer());
      } else if (isClosedTag(XmlTag.VERSION, tagName)) {
        cpmItem.setVersion(getBuffer());
      } else if (isClosedTag(XmlTag.SPEAKER_IP, tagName)) {
        cpmItem.setSpeakerIp(getBuffer());
      } else if (isClosedTag(XmlTag.USER_IDENTIFIER, tagName)) {
        cpmItem.setUserIdentifier(getBuffer());
      } else if (isClosedTag(XmlTag.RESPONSE, tagName)) {
        // Leaving the response scope stops all field and list handling until another RESPONSE or
        // ASYNC_RESPONSE opens.
        inResponse = false;
      } else if (isClosedTag(XmlTag.ASYNC_RESPONSE, tagName)) {
        inResponse = false;
      } else if (inResponse) {
        // Captcha path, taken only while inCaptcha is set and the method is GetCaptcha. Every
        // closing tag here attaches the shared captchaData to cpmItem, creating it on first use.
        if (cpmItem.getMethod().equals("GetCaptcha") && inCaptcha) {
         // get captcha data.
          if(captchaData==null){
            captchaData= new CaptchaData();
          }
          cpmItem.setCaptchaData(captchaData);
          if (isClosedTag(XmlTag.URL, tagName)) {
            if(captchaData!=null){
              captchaData.setUrl(getBuffer());
            }
          } else if (isClosedTag(XmlTag.CLIENT, tagName)) {
            if(captchaData!=null){
            captchaData.setClient(getBuffer());}
          } else if (isClosedTag(XmlTag.USERAGENT, tagName)) {
            if(captchaData!=null){
              captchaData.setUseragent(getBuffer());
            }
          } else if (isClosedTag(XmlTag.UUID, tagName)) {
            if(captchaData!=null){
              captchaData.setUuid(getBuffer());
            }
          } else if (isClosedTag(XmlTag.PUBLIC_KEY, tagName)) {
            captchaData.setPublicKey(getBuffer());
          } else if (isClosedTag(XmlTag.ACCOUNT_ID, tagName)) {
            captchaData.setAccountId(getBuffer());
          }
          // Checked apart from the field chain above, so closing CAPTCHA ends the captcha scope
          // even though it matched none of the fields.
          if (isClosedTag(XmlTag.CAPTCHA, tagName)){
            // now getting captcha data is finished
            
            WLog.d("SAMSE", "Milk captcha closed tag");
            inCaptcha = false;
          }
        } else if (cpmItem.getMethod().equals(GET_WHEEL)) {
          if (isClosedTag(XmlTag.CP_NAME, tagName)) {
            cpmItem.setCpName(getBuffer());
          } else if (isClosedTag(XmlTag.TIMESTAMP, tagName)) {
            cpmItem.setTimestamp(getBuffer());
          } else if (isClosedTag(XmlTag.GENRES, tagName)) {
            inGenres  = false;
            // The genre list reaches cpmItem only here, so it is absent if GENRES never closes.
            cpmItem.setMilkWheelItems(milkWheelItems);
          } else if (isClosedTag(XmlTag.ERROR_MESSAGE, tagName)) {
            cpmItem.setErrorMessage(getBuffer());
          } else if (isClosedTag(XmlTag.CPM_ERROR_CODE, tagName)) {
            cpmItem.setErrorCode(getBuffer());
          } else if (inGenres) {
            if (isClosedTag(XmlTag.GENRE, tagName)) {
              inGenre = false;
              // The genre is appended once it is complete, after its title and stations have been
              // set.
              milkWheelItems.add(milkWheelGanreItem);
            } else if (inGenre) {
              // !inStation separates the genre title from station titles, which are handled
              // further down.
              if (!inStation && isClosedTag(XmlTag.TITLE,tagName)) {
                milkWheelGanreItem.setTitle(getBuffer());
              } else if (isClosedTag(XmlTag.STATIONS, tagName)) {
                inStations = false;
                // Attaches this genre's own station list, the one created when STATIONS opened.
                milkWheelGanreItem.setMilkWheelStationItemList(milkStationItems);
              } else if (inStations) {
                if (isClosedTag(XmlTag.STATION, tagName)) {
                  inStation = false;
                  milkStationItems.add(milkWheelStationItem);
                } else if (inStation) {
                  if (isClosedTag(XmlTag.MEDIA_ID,tagName)) {
                    milkWheelStationItem.setMediaId(getBuffer());
                  } else if (isClosedTag(XmlTag.NUMBER,tagName)) {
                    milkWheelStationItem.setNumber(getBuffer());
                  } else if (isClosedTag(XmlTag.TITLE,tagName)) {
                    milkWheelStationItem.setTitle(getBuffer());
                  } else if (isClosedTag(XmlTag.DESCRIPTION,tagName)) {
                    milkWheelStationItem.setDescription(getBuffer());
                  } else if (isClosedTag(XmlTag.ALBUMART_URL,tagName)) {
                    milkWheelStationItem.setThumbnail(getBuffer());
                  } else if (isClosedTag(XmlTag.TRACK_TITLE,tagName)) {
                    milkWheelStationItem.setTrackTitle(getBuffer());
                  } else if (isClosedTag(XmlTag.TRACK_ARTIST,tagName)) {
                    milkWheelStationItem.setTrackArtist(getBuffer());
                  }
                }
              }
            }
          }
        } else if (isClosedTag(XmlTag.DEVICE_ID_CPM, tagName)) {
          cpmItem.setDeviceId(getBuffer());
        } else if (isClosedTag(XmlTag.UNREGISTER, tagName)) {
          // True only for the exact text "1"; "0", "true" or empty text give false.
          cpmItem.setUnregister("1".equals(getBuffer()));
        } else if (isClosedTag(XmlTag.REGISTRATION_CODE, tagName)) {
          cpmItem.setRegistrationCode(getBuffer());
        } else if (isClosedTag(XmlTag.SIGN_IN_STATUS, tagName)
            && !cpmItem.getMethod().equals(CP_LIST)) {
          cpmItem.setSignedIn(getBuffer());
        } else if (isClosedTag(XmlTag.TRIAL_USER, tagName)) {
          cpmItem.setTrialUser(getBuffer());
        } else if (isClosedTag(XmlTag.LOGIN_STATUS, tagName)) {
          // LOGIN_STATUS feeds the same setter as SIGN_IN_STATUS.
          cpmItem.setSignedIn(getBuffer());
        } else if (isClosedTag(XmlTag.CP_NAME, tagName) && !cpmItem.getMethod().equals(CP_LIST)) {
          cpmItem.setCpName(getBuffer());
        } else if (isClosedTag(XmlTag.ROOT, tagName)) {
          cpmItem.setRoot(getBuffer());
        } else if (isClosedTag(XmlTag.CATEGORY, tagName)) {
          cpmItem.setCategory(getBuffer());
        } else if (isClosedTag(XmlTag.CATEGORY_LOCALIZED, tagName)) {
          cpmItem.setCategoryLocalized(getBuffer());
        } else if (isClosedTag(XmlTag.VIEW_ID, tagName)) {
          cpmItem.setViewId(getBuffer());
        } else if (isClosedTag(XmlTag.SEARCHABLE, tagName)) {
          // equalsIgnoreCase with "1" behaves like equals here: only "1" makes the search panel
          // visible.
          cpmItem.setSearchPanelVisibility("1".equalsIgnoreCase(getBuffer()));
        } else if (!inMenuItem && isClosedTag(XmlTag.TOTAl_LIST_COUNT, tagName)) {
          cpmItem.setTotalListCount(getBuffer());
        } else if (isOpenedTag(XmlTag.LIST_TOTAL_COUNT, tagName)) {
          cpmItem.setTotalListCount(getBuffer());
        } else if (isClosedTag(XmlTag.START_INDEX, tagName)) {
          cpmItem.setStartIndex(getBuffer());
        } else if (isOpenedTag(XmlTag.LIST_START_INDEX, tagName)) {
          cpmItem.setStartIndex(getBuffer());
        } else if (isClosedTag(XmlTag.LIST_COUNT, tagName)) {
          cpmItem.setListCount(getBuffer());
        } else if (isClosedTag(XmlTag.PLAY_STATUS, tagName)) {
          cpmItem.setPlayStatus(getBuffer());
        } else if (isClosedTag(XmlTag.SEARCH_QUERY, tagName)) {
          cpmItem.setSearchQuery(getBuffer());
        } else if (isClosedTag(XmlTag.HAS_NEXT, tagName)){
          // Same "1" rule as the other boolean fields.
          cpmItem.setHasNext("1".equals(getBuffer()));
        } else if(isClosedTag(XmlTag.IS_FOLLOW, tagName)){
          cpmItem.setIsFollow("1".equals(getBuffer()));
        } else if (isClosedTag(XmlTag.POP_UP, tagName)) {
          cpmItem.setPopupDisplay("1".equals(getBuffer()));
        } else if (isClosedTag(XmlTag.COUNT_DOWN, tagName)) {
          cpmItem.setCountdown(getBuffer());
        } else if (cpmItem.getMethod().equals(RADIO_INFO)) {
          if (isClosedTag(XmlTag.TITLE, tagName)) {
            cpmItem.setTitle(getBuffer());
          } else if (isClosedTag(XmlTag.ADULT_YN, tagName)) {
            cpmItem.setAdult(getBuffer());
          } else if (isClosedTag(XmlTag.THUMBNAIL, tagName)) {
            cpmItem.setThumbnail(getBuffer());
          } else if (isClosedTag(XmlTag.ARTIST, tagName)) {
            cpmItem.setArtist(getBuffer());
          } else if (isClosedTag(XmlTag.ALBUM, tagName)) {
            cpmItem.setAlbum(getBuffer());
          } else if (isClosedTag(XmlTag.STATION, tagName)) {
            cpmItem.setStationTitle(getBuffer());
          } else if (isClosedTag(XmlTag.ALLOW_FEEDBACK, tagName)) {
            cpmItem.setAllowedFeedback(getBuffer());
          } else if (isClosedTag(XmlTag.IS_IN_COLLECTION, tagName)) {
            cpmItem.parseIsInCollection(getBuffer());
          } else if (isClosedTag(XmlTag.TIMESTAMP, tagName)) {
            cpmItem.setTimestamp(getBuffer());
          } else if (isClosedTag(XmlTag.ERROR_MESSAGE, tagName)) {
            cpmItem.setErrorMessage(getBuffer());
          } else if (isClosedTag(XmlTag.CPM_ERROR_CODE, tagName)) {
            cpmItem.setErrorCode(getBuffer());
          } else if (isClosedTag(XmlTag.TRACK_LENGTH, tagName)) {
            cpmItem.setTrackLength(getBuffer());
          } else if (!inPresetItem && !inMenuItem && isClosedTag(XmlTag.DESCRIPTION, tagName)) {
            cpmItem.setDescription(getBuffer());
          } else if (!inMenuItem && !inPresetItem && !inPresetList && isClosedTag(XmlTag.MEDIA_ID, tagName)) {
            cpmItem.setMediaId(getBuffer());
          } else if (isClosedTag(XmlTag.SHUFFLE_MODE, tagName)) {
            cpmItem.setShuffleMode(getBuffer());
          } else if (isClosedTag(XmlTag.REPEAT_MODE, tagName)) {
            cpmItem.setRepeatMode(getBuffer());
          } else if(isClosedTag(XmlTag.SONG_RATING, tagName)) {
            cpmItem.setSongRating(getBuffer());
          } else if(isClosedTag(XmlTag.SONG_RATING, tagName)) {
            cpmItem.setSongRating(getBuffer());
          } else if(isClosedTag(XmlTag.TRACK_EXPLAIN, tagName)) {
            cpmItem.setTrackExplain(getBuffer());
          } else if(isClosedTag(XmlTag.PREVIOUS_ALLOWED, tagName)) {
            cpmItem.setPrevAllowed(getBuffer());
          } else if(isClosedTag(XmlTag.REGISTRATION_URL, tagName)) {
            cpmItem.setRegistrationUrl(getBuffer());
          } else if(isClosedTag(XmlTag.REGISTRATION_STATUS, tagName)) {
            // Registered is true only for the exact text "1".
            cpmItem.setRegistered("1".equals(getBuffer()));
          } else if(isClosedTag(XmlTag.SORT_TYPE, tagName)) {
            cpmItem.setSortType(getBuffer());
          } else if(isClosedTag(XmlTag.SORT_ORDER, tagName)) {
            cpmItem.setSortOrder(getBuffer());
          } else if(isClosedTag(XmlTag.STREAM_TYPE, tagName)) {
            cpmItem.setStreamType(getBuffer());
          } else if(isClosedTag(XmlTag.LIKES_COUNT, tagName)) {
            cpmItem.setLikesCount(getBuffer());
          } else if(isClosedTag(XmlTag.PLAYS_COUNT, tagName)) {
            cpmItem.setPlaysCount(getBuffer());
          } else if(isClosedTag(XmlTag.CREATION_DATE, tagName)) {
            cpmItem.setCreationDate(getBuffer());
          } else if(isClosedTag(XmlTag.MIX_NAME, tagName)) {
            cpmItem.setMixName(getBuffer());
          } else if(isClosedTag(XmlTag.TAGS, tagName)) {
            cpmItem.setTags(getBuffer());
          } else if(!inMenuItem && isClosedTag(XmlTag.BUY_LINK, tagName)) {
            cpmItem.setBuyLink(getBuffer());
          } else if(isClosedTag(XmlTag.LIKE_STATUS, tagName)) {
            cpmItem.setLikeStatus(getBuffer());
          } else if(isClosedTag(XmlTag.MIX_LIKE_STATUS, tagName)) {
            cpmItem.setMixLikeStatus(getBuffer());
          } else if(isClosedTag(XmlTag.IS_FAVORITE_ALBUM, tagName)) {
            cpmItem.parseFavoriteAlbum(getBuffer());
          } else if(isClosedTag(XmlTag.IS_FAVORITE_ARTIST, tagName)) {
            cpmItem.parseFavoriteArtist(getBuffer());
          } else if(!inMenuItem && isClosedTag(XmlTag.IS_FAVORITE_TRACK, tagName)) {
            cpmItem.parseFavoriteTrack(getBuffer());
          }else if(isClosedTag(XmlTag.PERFORMERS, tagName)) {
            cpmItem.setPerformers(getBuffer());
          }else if(isClosedTag(XmlTag.SKIPS_COUNT, tagName)) {
            cpmItem.setSkipsCount(getBuffer());
          }else if(isClosedTag(XmlTag.EXC_MESSAGE, tagName)) {
            cpmItem.setExcMessage(getBuffer());
          }else if(isClosedTag(XmlTag.NO_QUEUE, tagName)) {
            cpmItem.setNoQueue(getBuffer());
          } else if(isClosedTag(XmlTag.ALLOW_GO_LIVE, tagName)){
            cpmItem.setAllowGoLive(getBuffer());
          }
        } else if (isClosedTag(XmlTag.MENU_LIST, tagName)) {
          // Closing MENU_LIST only clears the flag; the list itself is attached in
          // getMetaDataItem.
          inMenuList = false;
        } else if (isClosedTag(XmlTag.PRESETLIST, tagName)) {
          inPresetList = false;
        } else if(!inGlobalSearchList && isClosedTag(XmlTag.STATION, tagName)) {
          cpmItem.setStationTitle(getBuffer());
        } else if (isClosedTag(XmlTag.ALLOW_FEEDBACK, tagName) && !inMenuItem) {
          cpmItem.setAllowedFeedback(getBuffer());
        } else if (!inPresetItem && !inMenuItem && isClosedTag(XmlTag.DESCRIPTION, tagName)) {
          cpmItem.setDescription(getBuffer());
        } else if (isClosedTag(XmlTag.TIMESTAMP, tagName)) {
          cpmItem.setTimestamp(getBuffer());
        } else if (isClosedTag(XmlTag.USERNAME, tagName)) {
          cpmItem.setUsername(getBuffer());
        } else if (isClosedTag(XmlTag.ERROR_MESSAGE, tagName)) {
          cpmItem.setErrorMessage(getBuffer());
        } else if (isClosedTag(XmlTag.CPM_ERROR_CODE, tagName)) {
          cpmItem.setErrorCode(getBuffer());
        } else if (!inMenuItem && isClosedTag(XmlTag.TRACK_LENGTH, tagName)) {
          cpmItem.setTrackLength(getBuffer());
        } else if (!inMenuItem && !inPresetItem && !inGlobalSearchList
            && !inSettings && isClosedTag(XmlTag.TITLE, tagName)) {
          cpmItem.setTitle(getBuffer());
        } else if (!inMenuItem && !inPresetItem && !inGlobalSearchList && isClosedTag(XmlTag.THUMBNAIL, tagName)) {
          cpmItem.setThumbnail(getBuffer());
        } else if (isClosedTag(XmlTag.STATION_URL, tagName)) {
          cpmItem.setStationUrl(getBuffer());
        } else if (!inMenuItem && !inPresetItem && !inPresetList && !inGlobalSearchList
            && !inSettings && isClosedTag(XmlTag.MEDIA_ID, tagName)) {
          cpmItem.setMediaId(getBuffer());
        } else if (isClosedTag(XmlTag.SHUFFLE_MODE, tagName)) {
          cpmItem.setShuffleMode(getBuffer());
        } else if (isClosedTag(XmlTag.REPEAT_MODE, tagName)) {
          cpmItem.setRepeatMode(getBuffer());
        } else if(isClosedTag(XmlTag.SONG_RATING, tagName)) {
          cpmItem.setSongRating(getBuffer());
        } else if(isClosedTag(XmlTag.TRACK_EXPLAIN, tagName)) {
          cpmItem.setTrackExplain(getBuffer());
        } else if(isClosedTag(XmlTag.PLAYBACK_TIMEOUT, tagName)){
          cpmItem.setPlaybackTimeout(getBuffer());
        } else if(isClosedTag(XmlTag.PREVIOUS_ALLOWED, tagName)){
          cpmItem.setPrevAllowed(getBuffer());
        } else if(isClosedTag(XmlTag.REGISTRATION_URL, tagName)) {
            cpmItem.setRegistrationUrl(getBuffer());
        } else if(isClosedTag(XmlTag.REGISTRATION_STATUS, tagName)) {
          cpmItem.setRegistered("1".equals(getBuffer()));
        } else if(isClosedTag(XmlTag.SORT_TYPE, tagName)) {
          cpmItem.setSortType(getBuffer());
        } else if(isClosedTag(XmlTag.SORT_ORDER, tagName)) {
          cpmItem.setSortOrder(getBuffer());
        } else if(isClosedTag(XmlTag.STREAM_TYPE, tagName)) {
          cpmItem.setStreamType(getBuffer());
        } else if(isClosedTag(XmlTag.LIKES_COUNT, tagName)) {
          cpmItem.setLikesCount(getBuffer());
        } else if(isClosedTag(XmlTag.PLAYS_COUNT, tagName)) {
          cpmItem.setPlaysCount(getBuffer());
        } else if(isClosedTag(XmlTag.CREATION_DATE, tagName)) {
          cpmItem.setCreationDate(getBuffer());
        } else if(isClosedTag(XmlTag.MIX_NAME, tagName)) {
          cpmItem.setMixName(getBuffer());
        } else if(isClosedTag(XmlTag.TAGS, tagName)) {
          cpmItem.setTags(getBuffer());
        } else if(!inMenuItem && isClosedTag(XmlTag.BUY_LINK, tagName)) {
          cpmItem.setBuyLink(getBuffer());
        } else if(isClosedTag(XmlTag.LIKE_STATUS, tagName)) {
          cpmItem.setLikeStatus(getBuffer());
        } else if(isClosedTag(XmlTag.MIX_LIKE_STATUS, tagName)) {
          cpmItem.setMixLikeStatus(getBuffer());
        } else if(isClosedTag(XmlTag.SUBSCRIPTION_INFO, tagName)) {
          cpmItem.setSubscriptionInfo(getBuffer());
        }else if(isClosedTag(XmlTag.IS_FAVORITE_ALBUM, tagName)) {
          cpmItem.parseFavoriteAlbum(getBuffer());
        }else if(isClosedTag(XmlTag.IS_FAVORITE_ARTIST, tagName)) {
          cpmItem.parseFavoriteArtist(getBuffer());
        }else if(!inMenuItem && isClosedTag(XmlTag.IS_FAVORITE_TRACK, tagName)) {
          cpmItem.parseFavoriteTrack(getBuffer());
        } else if(isClosedTag(XmlTag.PERFORMERS, tagName)) {
          cpmItem.setPerformers(getBuffer());
        }else if(isClosedTag(XmlTag.SKIPS_COUNT, tagName)) {
          cpmItem.setSkipsCount(getBuffer());
        }else if(isClosedTag(XmlTag.EXC_MESSAGE, tagName)) {
          cpmItem.setExcMessage(getBuffer());
        }else if(isClosedTag(XmlTag.STATUS, tagName)) {
          cpmItem.setStatus(getBuffer());
        } else if(isClosedTag(XmlTag.CREATED_BY_OPTION, tagName)) {
          cpmItem.setCreatedByOption(getBuffer());
        }else if(isClosedTag(XmlTag.SOURCE, tagName)) {
          cpmItem.setSource(getBuffer());
        }
        else if (inMenuList) {
          // Fields are set on menuItem while inMenuItem holds. The entry is appended to
          // menuItemList when MENU_ITEM closes, then the flag is cleared so the tags that follow
          // are read at list level.
          if (isClosedTag(XmlTag.MENU_ITEM, tagName)) {
            menuItemList.add(menuItem);
            inMenuItem = false;
          } else if (inMenuItem) {
            if (isClosedTag(XmlTag.TITLE, tagName)) {
              menuItem.setTitle(getBuffer());
            } else if (isClosedTag(XmlTag.ADULT_YN, tagName)) {
              menuItem.setAdult(getBuffer());
            } else if (isClosedTag(XmlTag.ARTIST, tagName)) {
              menuItem.setArtist(getBuffer());
            } else if (isClosedTag(XmlTag.ALBUM, tagName)) {
              menuItem.setAlbum(getBuffer());
            } else if (isClosedTag(XmlTag.DESCRIPTION, tagName)) {
              menuItem.setDescription(getBuffer());
            } else if (isClosedTag(XmlTag.THUMBNAIL, tagName)) {
              menuItem.setThumbnail(getBuffer());
            } else if (isClosedTag(XmlTag.CONTENT_ID, tagName)) {
              menuItem.setContentId(getBuffer());
            } else if (isClosedTag(XmlTag.TOTAl_LIST_COUNT, tagName)) {
              menuItem.setTotalListCount(getBuffer());
            } else if (isClosedTag(XmlTag.MEDIA_ID, tagName)) {
              menuItem.setMediaId(getBuffer());
            } else if (isClosedTag(XmlTag.ALLOW_FEEDBACK, tagName)) {
              // ALLOW_FEEDBACK, IS_EXPLICIT, IS_IN_COLLECTION, BASIC_INFO and IS_FAVORITE_TRACK
              // become true only for the exact text "1".
              menuItem.setAllowedFeedback("1".equals(getBuffer()));
            } else if (isClosedTag(XmlTag.IS_EXPLICIT, tagName)) {
              menuItem.setExplicit("1".equals(getBuffer()));
            } else if (isClosedTag(XmlTag.TRACK_NUMBER, tagName)) {
              menuItem.setTrackNumber(getBuffer());
            } else if (isClosedTag(XmlTag.CLOUD_URL, tagName)) {
              menuItem.setCloudUrl(getBuffer());
            } else if (isClosedTag(XmlTag.IS_IN_COLLECTION, tagName)) {
              // The collection flag is stored as the entry's icon state.
              menuItem.setIconState("1".equals(getBuffer()));
            } else if (isClosedTag(XmlTag.REL_DATE, tagName)) {
              menuItem.setRelDate(getBuffer());
            } else if (isClosedTag(XmlTag.BUY_LINK, tagName)) {
              menuItem.setBuyLink(getBuffer());
            } else if (isClosedTag(XmlTag.TRACK_LENGTH, tagName)) {
              menuItem.setTrackLength(getBuffer());
            } else if (isClosedTag(XmlTag.CREATOR, tagName)) {
              menuItem.setCreator(getBuffer());
            } else if (isClosedTag(XmlTag.GENRE, tagName)) {
              menuItem.setGenre(getBuffer());
            } else if (isClosedTag(XmlTag.MEDIA_COUNT, tagName)) {
              menuItem.setMediaCount(getBuffer());
            } else if(isClosedTag(XmlTag.BASIC_INFO, tagName)){
              menuItem.setBasicRadio("1".equals(getBuffer()));
            } else if(isClosedTag(XmlTag.IS_FAVORITE_TRACK, tagName)){
              menuItem.setFavoriteTrack("1".equals(getBuffer()));
            } else if(isClosedTag(XmlTag.CREATED_BY, tagName)){
              menuItem.setCreatedBy(getBuffer());
            } 
          }

        } else if (inPresetList) {
            // Preset entries follow the same pattern: filled while inPresetItem is set, appended
            // when PRESET closes.
            if (isClosedTag(XmlTag.PRESET, tagName)) {
              presetItemList.add(presetItem);
              inPresetItem = false;
            } else if (inPresetItem) {
              if (isClosedTag(XmlTag.KIND, tagName)) {
                // The kind is looked up from the element text through PresetItem.Kind.getByValue.
                presetItem.setKind(PresetItem.Kind.getByValue(getBuffer()));
              } else if (isClosedTag(XmlTag.MEDIA_ID, tagName)) {
                presetItem.setMediaId(getBuffer());
              } else if (isClosedTag(XmlTag.TITLE, tagName)) {
                presetItem.setTitle(getBuffer());
              } else if (isClosedTag(XmlTag.DESCRIPTION, tagName)) {
                presetItem.setDescription(getBuffer());
              } else if (isClosedTag(XmlTag.THUMBNAIL, tagName)) {
                presetItem.setThumbnail(getBuffer());
              } else if (isClosedTag(XmlTag.CONTENT_ID, tagName)) {
                presetItem.setContentId(getBuffer());
              }
            }
        } else if (isClosedTag(XmlTag.CP_LIST, tagName)) {
            inCpList = false;
        } else if (inCpList) {
            // Each CP entry receives its id, name and sign-in status, then is appended to
            // serviceItemList when CP closes.
            if (isClosedTag(XmlTag.CP, tagName)) {
              serviceItemList.add(serviceItem);
              inCpItem = false;
            } else if (inCpItem) {
              if (isClosedTag(XmlTag.CP_ID, tagName)) {
                serviceItem.setId(getBuffer());
              } else if (isClosedTag(XmlTag.CP_NAME, tagName)) {
                serviceItem.setName(getBuffer());
              } else if (isClosedTag(XmlTag.SIGN_IN_STATUS, tagName)) {
                serviceItem.setSigninstatus(getBuffer());
              }
            }
        } else if (isClosedTag(XmlTag.SUBMENU, tagName)) {
          inSubmenuList = false;
        } else if (inSubmenuList) {
            if (isClosedTag(XmlTag.SUBMENU_ITEM, tagName)) {
              // Submenu entries are appended when SUBMENU_ITEM closes; their localized text is
              // trimmed so whitespace around it in the XML is dropped.
              mSubMenuItemList.add(submenuItem);
              inSubmenuItem = false;
            } else if (inSubmenuItem) {
              if(isClosedTag(XmlTag.SUBMENU_ITEM_LOCALIZED, tagName)){
                submenuItem.setLocalized(getBuffer().trim());
              }
            }
          }else if (isClosedTag(XmlTag.REQUEST, tagName)) {
            cpmItem.setRequest(getBuffer());
          } else if (isClosedTag(XmlTag.SONGS, tagName) || isClosedTag(XmlTag.ALBUMS, tagName)
              || isClosedTag(XmlTag.ARTISTS, tagName) || isClosedTag(XmlTag.STATIONS, tagName)) {
            inGlobalSearchList = false;
            // Hands this container's list to cpmItem as soon as the container closes.
            cpmItem.SetGlobalSearchItems(globalSearchItems);
          } else if (inGlobalSearchList) {
            if(isClosedTag(XmlTag.SONG, tagName) || isClosedTag(XmlTag.ALBUM, tagName)
                || isClosedTag(XmlTag.ARTIST, tagName) || isClosedTag(XmlTag.STATION, tagName)){
              // Each search entry is appended to the current container's list when its SONG,
              // ALBUM, ARTIST or STATION element closes.
              globalSearchItems.add(globalSearchItem);
              inGlobalSearchListItem = false;
            } else if (inGlobalSearchListItem){
              if(isClosedTag(XmlTag.TITLE, tagName)){
                globalSearchItem.setTitle(getBuffer());
              } else if (isClosedTag(XmlTag.MEDIA_ID, tagName)){
                globalSearchItem.setMediaId(getBuffer());
              } else if (isClosedTag(XmlTag.THUMBNAIL, tagName)){
                globalSearchItem.setThumbnail(getBuffer());
              } else if (isClosedTag(XmlTag.DETAILS, tagName)){
                globalSearchItem.setDetails(getBuffer());
              } else if (isClosedTag(XmlTag.BROWSE_AVAILABLE, tagName)){
                globalSearchItem.setBrowseAvailable(getBuffer());
              } else if (isClosedTag(XmlTag.PLAYBACK_AVAILABLE, tagName)){
                globalSearchItem.setPlaybackAvailable(getBuffer());
              }
            }
          } else if (isClosedTag(XmlTag.SETTINGS, tagName)){
            inSettings = false;
            // The settings genre list reaches cpmItem when SETTINGS closes; EXPLICIT and
            // AUDIO_QUALITY are stored on cpmItem directly.
            cpmItem.setMilkSettingItems(milkSettingItemList);
          } else if (inSettings){
              if(isClosedTag(XmlTag.EXPLICIT, tagName)){
                cpmItem.setExplicit(getBuffer());
              } else if (isClosedTag(XmlTag.AUDIO_QUALITY, tagName)){
                cpmItem.setAudioQuality(getBuffer());
              } else if (isClosedTag(XmlTag.GENRES, tagName)){
                // Clears the genre scope that the wheel path also uses.
                inGenres = false;
              } else if (inGenres) {
                if (isClosedTag(XmlTag.GENRE, tagName)) {
                  inGenre = false;
                  // Appends the settings genre once its media id, title and checked state have
                  // been set.
                  milkSettingItemList.add(milkSettingItem);
                } else if (inGenre) {
                if(isClosedTag(XmlTag.MEDIA_ID, tagName)){
                  milkSettingItem.setMediaId(getBuffer());
                } else if (isClosedTag(XmlTag.TITLE, tagName)){
                  milkSettingItem.setTitle(getBuffer());
                } else if (isClosedTag(XmlTag.IS_CHECKED, tagName)){
                  milkSettingItem.setIsChecked(getBuffer());
                }
              }
            }
          }
      }
    }
    // buf is cleared after every closing tag, including tags that matched no branch.
    buf = null;
  }

  /**
   * Attaches the menu, preset, service and submenu lists at the moment of the call, so call it
   * after parsing ends; lists whose containers never opened in this CPM element stay null. Returns
   * null when no CPM element opened or a tag opened after it closed. The wheel, settings and
   * search lists were attached during parsing instead.
   */
  @Override
  public MetaDataItem getMetaDataItem() {
    if(cpmItem != null){
        cpmItem.setMenuItemList(menuItemList);
        cpmItem.setPresetItemList(presetItemList);
        cpmItem.setServiceItems(serviceItemList);
        cpmItem.setSubMenuItemList(mSubMenuItemList);
      }
    return cpmItem;
  }
}
