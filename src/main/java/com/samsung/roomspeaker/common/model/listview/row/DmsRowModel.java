/*
 * Row value holding a name, type, thumbnail and udn, each assigned once by the constructor and
 * exposed as a public final field.
 */
package com.samsung.roomspeaker.common.model.listview.row;

public class DmsRowModel {
	public DmsRowModel(String text, String type, String thumbnail, String udn){
		this.name = text;
		this.type = type;
		this.thumbnail = thumbnail;
		this.udn = udn;
	}
	public final String name;
	public final String type;
	public final String thumbnail;
	public final String udn;
	}
