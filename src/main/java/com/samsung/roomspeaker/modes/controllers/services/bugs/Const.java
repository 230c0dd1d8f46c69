/*
 * String identifiers "0" to "3" for the Bugs home, recommended, search-tab and more entries.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

class Const {

  public static final String HOME_ID = "0";

  public static final String RECOMMENDED_ID = "1";

  public static final String TAB_SEARCH_ID = "2";
  
  public static final String MORE_ID = "3";

}
