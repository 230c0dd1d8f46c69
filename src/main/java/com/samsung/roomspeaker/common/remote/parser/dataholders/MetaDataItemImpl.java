/*
 * Abstract base that holds the fields behind MetaDataItem for concrete subclasses. Values come in
 * through the setters and go out through the getters. setAutoUpdate is the only setter that
 * converts its input, turning a string into a boolean. Subclasses can change how strings are
 * returned by overriding getStringValue. With the debug flag on, toString dumps every non-null
 * field across the class chain.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders;

import com.samsung.roomspeaker.common.ConfigurationFlags;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Setters store raw values. Most getters pass them through Utils.getStringValue; getServiceItems,
 * getKpiValue and the two play-demo getters return the field as stored.
 */
public abstract class MetaDataItemImpl implements MetaDataItem {
  protected String method;
  protected String version;
  protected String errorCode;
  protected String errorMessage;
  protected boolean autoUpdate;
  protected String speakerIp;
  protected String userIdentifier;
  protected List<ServiceItem> serviceItems;
  protected String responseResult;
  protected String playStatus;
  protected String kpiValue;
  protected String playDemoValue;
  protected String demoStatusValue;
  protected String title;
  protected String thumbnail;

  public void setServiceItems(List<ServiceItem> serviceItems) {
    this.serviceItems = serviceItems;
  }

  @Override
  public List<ServiceItem> getServiceItems() {
    return serviceItems;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  @Override
  public String getMethod() {
    return getStringValue(method);
  }

  public void setVersion(String version) {
    this.version = version;
  }

  @Override
  public String getVersion() {
    return getStringValue(version);
  }

  public void setSpeakerIp(String speakerIp) {
    this.speakerIp = speakerIp;
  }

  public String getSpeakerIp() {
    return getStringValue(speakerIp);
  }

  public void setUserIdentifier(String userIdentifier) {
    this.userIdentifier = userIdentifier;
  }

  @Override
  public String getUserIdentifier() {
    return getStringValue(userIdentifier);
  }

  public void setResponseResult(String responseResult) {
    this.responseResult = responseResult;
  }

  public String getResponseResult() {
    return getStringValue(responseResult);
  }

  public void setAutoUpdate(String autoupdate) {
    // The flag is true only when the normalized string equals "on" exactly and case-sensitively,
    // so "ON", "off" or any other text all give false; the raw string is not kept.
    autoUpdate = getStringValue(autoupdate).equals("on");
  }

  @Override
  public boolean getAutoUpdate() {
    return autoUpdate;
  }

  public void setPlayStatus(String playStatus) {
    this.playStatus = playStatus;
  }

  @Override
  public String getPlayStatus() {
    return getStringValue(playStatus);
  }

  public void setKpiValue(String kpiValue) {
    this.kpiValue = kpiValue;
  }

  @Override
  public String getKpiValue() {
    return kpiValue;
  }

  public void setPlayDemoValue(String playDemoValue) {
    this.playDemoValue = playDemoValue;
  }

  @Override
  public String getPlayDemoValue() {
    return playDemoValue;
  }

  public void setDemoStatusValue(String demoStatusValue) {
    this.demoStatusValue = demoStatusValue;
  }

  @Override
  public String getDemoStatusValue() {
    return demoStatusValue;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getThumbnail() {
    return getStringValue(thumbnail);
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return getStringValue(title);
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  @Override
  public String getErrorCode() {
    return getStringValue(errorCode);
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  @Override
  public String getErrorMessage() {
    return getStringValue(errorMessage);
  }

  /**
   * Single protected hook for the getters that normalize, so a subclass can override it to change
   * all of them at once.
   */
  protected String getStringValue(String value) {
    return Utils.getStringValue(value);
  }

  @Override
  public String toString() {
    // Outside debug builds this gives the plain Object form, which avoids the reflection cost
    // below.
    if (!ConfigurationFlags.debug) {
      return super.toString();
    }
    StringBuilder s = new StringBuilder();
    // The tab after each separator indents every field line under the opening tag, giving output
    // like "<Name>", a tab, "method: x", and so on, closed by "</Name>".
    String lineBreak = System.getProperty("line.separator") + "\t";
    s.append("\n").append("<").append(getClass().getSimpleName()).append(">").append(lineBreak);
    // Starts at the runtime subclass and climbs to Object, so fields declared in subclasses are
    // printed first and the fields declared here come later.
    Class tmpClass = getClass();
    printFields(s, lineBreak, tmpClass);
    while (tmpClass.getSuperclass() != null) {
      tmpClass = tmpClass.getSuperclass();
      printFields(s, lineBreak, tmpClass);
    }
    s.append("\n").append("</").append(getClass().getSimpleName()).append(">");
    return s.toString();
  }

  private void printFields(StringBuilder s, String lineBreak, Class tmpClass) {
    Field[] fields = tmpClass.getDeclaredFields();
    // Needed so reflection can read private fields declared in subclasses, not only the protected
    // ones here.
    AccessibleObject.setAccessible(fields, true);
    for (Field f : fields) {
      String name = f.getName();
      int mod = f.getModifiers();
      // Constants and statics are skipped, and so is autoUpdate: a primitive boolean boxes to a
      // non-null value, so it would otherwise print on every item.
      if (Modifier.isFinal(mod) || Modifier.isStatic(mod) || name.equals("autoUpdate")) {
        continue;
      }
      try {
        // Fields that are null are left out. Values are read raw, not through getStringValue, so
        // the dump can differ from what the getters return.
        if (f.get(this) != null) {
          s.append(name).append(": ");
          s.append(f.get(this).toString());
          s.append(lineBreak);
        }
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }
}
