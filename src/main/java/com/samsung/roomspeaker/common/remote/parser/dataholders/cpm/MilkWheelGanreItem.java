/*
 * A named group that holds a mutable list of station items. The constructor creates the list empty
 * and addStationItem fills it.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

import java.util.ArrayList;
import java.util.List;

public class MilkWheelGanreItem {
  String title;
  List<MilkWheelStationItem> MilkWheelStationItemList;

  public MilkWheelGanreItem() {
    MilkWheelStationItemList = new ArrayList<MilkWheelStationItem>();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public List<MilkWheelStationItem> getMilkWheelStationItemList() {
    return MilkWheelStationItemList;
  }

  /**
   * Stores the caller's list itself, so later changes on either side are shared.
   */
  public void setMilkWheelStationItemList(List<MilkWheelStationItem> milkWheelStationItemList) {
    MilkWheelStationItemList = milkWheelStationItemList;
  }

  public void addStationItem(MilkWheelStationItem item) {
    MilkWheelStationItemList.add(item);
  }

  /**
   * Empties the list and then drops it. Afterwards the getter returns null, and
   * setMilkWheelStationItemList must be called before addStationItem is used again.
   */
  public void clear() {
    MilkWheelStationItemList.clear();
    MilkWheelStationItemList = null;
  }
}
