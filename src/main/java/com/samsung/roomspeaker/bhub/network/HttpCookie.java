/*
 * A serializable, mutable record of one cookie: its name, value, path, expiry date and leftover
 * attribute text. copyFrom overwrites all five fields at once and shares the source's Date object
 * rather than copying it.
 */
package com.samsung.roomspeaker.bhub.network;

import java.io.Serializable;
import java.util.Date;

public class HttpCookie implements Serializable {


	private static final long serialVersionUID = 444763866459903683L;

	private String name;
	private String value;
	private String path;
	private Date expired;
	private String extra;
	
	
	public HttpCookie() {

	}
	
	
	public HttpCookie(String name, String value) {
		// Path defaults to "/" and expiry to null; HttpCookieManager treats a null expiry as never
		// expired and does not write such a cookie to its file.
		this(name, value, "/", null, null);
	}
	
	
	public HttpCookie(String name
			, String value
			, String path
			, Date expired
			, String extra) {
		this.name = name;
		this.value = value;
		this.path = path;
		this.expired = expired;
		this.extra = extra;
	}
	
	
	/**
	 * Nulls in the source overwrite existing values too.
	 */
	public void copyFrom(HttpCookie cookie) {
		this.name = cookie.name;
		this.value = cookie.value;
		this.path = cookie.path;
		this.expired = cookie.expired;
		this.extra = cookie.extra;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
	}

	
	

	public Date getExpired() {
		return expired;
	}


	public void setExpired(Date expired) {
		this.expired = expired;
	}


	public String getExtra() {
		return extra;
	}


	public void setExtra(String extra) {
		this.extra = extra;
	}

}
