/*
 * Base for SAX tag handlers that gather an element's text and build metadata or service items from
 * it. A subclass calls isOpenedTag on each start tag it cares about, which starts a new buf. The
 * parser's character events then go to setBuff, and on the end tag getBuffer returns the text
 * gathered since then.
 */
package com.samsung.roomspeaker.common.remote.parser.xml.taghandlers;

import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ServiceItemImpl;

import java.util.List;

import org.xml.sax.Attributes;

public abstract class BaseTagHandler {
	protected StringBuffer buf;
	protected List<ServiceItem> serviceItemList;
	protected ServiceItemImpl serviceItem = null;
	protected boolean inCpList, inCpItem;
	public static final int CPM_TYPE = 1;
	public static final int UIC_TYPE = 2;

	/**
	 * Characters that arrive before any matching isOpenedTag call are dropped, because buf is
	 * still null.
	 */
	public void setBuff(char srcBuff[], int offset, int len) {
		for (int i = offset; i < offset + len; i++) {
			if (buf != null)
				buf.append(srcBuff[i]);
		}
	}

	protected boolean isTag(String elementName, String tag) {
		return elementName.equals(tag);
	}

	protected String getBuffer() {
		return buf != null ? buf.toString() : "";
	}

	protected boolean isOpenedTag(XmlTag xmlTag, String tag) {
		if (isTag(xmlTag.tag, tag)) {
			// a matching opening tag starts a fresh text buffer
			buf = new StringBuffer();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike isOpenedTag, this leaves buf alone, so getBuffer still returns the text gathered
	 * since the opening tag.
	 */
	protected boolean isClosedTag(XmlTag xmlTag, String tag) {
		return isTag(xmlTag.tag, tag);
	}

	public abstract MetaDataItem getMetaDataItem();

	public abstract void checkOpenedTag(String localName, Attributes attributes);

	public abstract void checkClosedTag(String localName);

}
