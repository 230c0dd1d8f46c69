/*
 * Holds the six captcha fields as plain strings, with a getter and setter for each. Nothing is
 * checked or converted on the way in or out, so a field the reply left out stays null until its
 * setter is called.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

/**
 * What the GetCaptcha reply gives for showing the captcha page: its url, client, user agent, uuid,
 * public key and account id.
 */
public class CaptchaData {
  private String url;
  private String client;
  private String useragent;
  private String uuid;
  /**
   * Stored exactly as given; this class does no decoding or checking of the key.
   */
  private String publicKey;
  private String accountId;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getClient() {
    return client;
  }

  public void setClient(String client) {
    this.client = client;
  }

  public String getUseragent() {
    return useragent;
  }

  public void setUseragent(String useragent) {
    this.useragent = useragent;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getPublicKey() {
    return publicKey;
  }

  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }
}
