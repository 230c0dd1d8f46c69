/*
 * SAX callback that fans every event out to two tag handlers in a fixed order. After a parse,
 * getMetaData asks each handler in turn for its built item. Whatever state a handler collects
 * lives in this instance between events.
 */
package com.samsung.roomspeaker.common.remote.parser.xml;

import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.xml.taghandlers.BaseTagHandler;
import com.samsung.roomspeaker.common.remote.parser.xml.taghandlers.CpmTagHandler;
import com.samsung.roomspeaker.common.remote.parser.xml.taghandlers.UicTagHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * Forwards SAX events to the UIC and CPM tag handlers; the first handler
 * that has built an item supplies the parsed metadata.
 */

public class MetaDataHandler extends DefaultHandler {

    private final BaseTagHandler handlers[];

    public MetaDataHandler() {
        // The array order sets priority: getMetaData checks the UIC handler before the CPM
        // handler, so if both built an item, the UIC one is returned.
        handlers = new BaseTagHandler[2];
        handlers[0] = new UicTagHandler();
        handlers[1] = new CpmTagHandler();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName,
            Attributes attr) throws SAXException {
        for (BaseTagHandler tagHandler : handlers) {
            // Every handler sees every opening tag, whichever format the document uses. Each
            // handler decides on its own whether a tag concerns it.
            tagHandler.checkOpenedTag(localName, attr);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        for (BaseTagHandler tagHandler : handlers) {
            tagHandler.checkClosedTag(localName);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        for (BaseTagHandler tagHandler : handlers) {
            // SAX may split one element's text across several characters calls. Each handler
            // receives every chunk, in order.
            tagHandler.setBuff(ch, start, length);
        }

    }

    public MetaDataItem getMetaData() {
        for (BaseTagHandler tagHandler : handlers) {
            MetaDataItem item = tagHandler.getMetaDataItem();
            if (item != null) {
                return item;
            }
        }
        // Neither handler produced an item, for example when the document held no tags either one
        // recognizes.
        return null;
    }

}
