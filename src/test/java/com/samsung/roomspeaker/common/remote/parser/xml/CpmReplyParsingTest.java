/*
 * parse wraps a reply body in a fixed CPM envelope for the given method and runs it through a
 * namespace-aware SAX reader into a MetaDataHandler. It returns the handler's result as a CpmItem.
 * The three tests feed a radio browse list, a preset list and a submenu. They check how elements
 * and attributes map onto MenuItem, PresetItem and SubmenuItem fields and onto the reply's own
 * fields.
 */
package com.samsung.roomspeaker.common.remote.parser.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * CPM replies as a speaker sends them, through the app's MetaDataHandler (UIC and CPM tag
 * handlers), the way XmlResponseParser feeds it.
 */
@RunWith(RobolectricTestRunner.class)
public class CpmReplyParsingTest {

    /**
     * %s takes the method name; the body is placed after cpname, and TAIL closes response and CPM.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CPM><method>%s</method>"
            + "<version>0.1</version><speakerip>192.168.0.101</speakerip><user_identifier>u</user_identifier>"
            + "<response result=\"ok\"><cpname>TuneIn</cpname>";
    private static final String TAIL = "</response></CPM>";

    private static CpmItem parse(String method, String body) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness on, SAX reports each element's local name, which it leaves
        // empty otherwise.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        MetaDataHandler handler = new MetaDataHandler();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(String.format(HEAD, method) + body + TAIL)));
        return (CpmItem) handler.getMetaData();
    }

    /** A browse list: each menuitem becomes a menu entry; its children do not leak into the reply. */
    @Test
    public void radioListFillsMenuItems() throws Exception {
        // The first menuitem carries only type, title and contentid, to show the defaults for what
        // is missing.
        CpmItem item = parse("RadioList", "<root>Browse</root><menulist>"
                + "<menuitem type=\"0\"><title>Local Radio</title><contentid>1</contentid></menuitem>"
                + "<menuitem type=\"2\" cat=\"Stations\" currentplaying=\"1\" shared=\"1\" available=\"1\">"
                + "<title>Jazz FM</title><artist>A</artist><description>d</description>"
                + "<thumbnail>http://x/st.png</thumbnail><mediaid>s123</mediaid><contentid>2</contentid>"
                + "<isexplicit>1</isexplicit></menuitem></menulist>");

        List<MenuItem> menu = item.getMenuItems();
        assertEquals(2, menu.size());

        MenuItem folder = menu.get(0);
        assertEquals(ResponseItem.Type.MENU, folder.responseType());
        // type 0 maps to DEFAULT; type 2 below maps to RADIO_MIX.
        assertEquals(MenuItem.Type.DEFAULT, folder.getType());
        assertEquals("Local Radio", folder.getTitle());
        assertEquals("1", folder.getContentId());
        // Missing flags read as false, a missing artist as an empty string, and a missing shared
        // attribute as 0.
        assertFalse(folder.isCurrentPlaying());
        assertFalse(folder.isAvailable());
        assertEquals("", folder.getArtist());
        assertEquals(0, folder.getSharedStatus());

        MenuItem station = menu.get(1);
        assertEquals(MenuItem.Type.RADIO_MIX, station.getType());
        assertEquals("Stations", station.getCat());
        assertTrue(station.isCurrentPlaying());
        assertTrue(station.isAvailable());
        assertEquals(1, station.getSharedStatus());
        assertEquals("Jazz FM", station.getTitle());
        assertEquals("A", station.getArtist());
        assertEquals("d", station.getDescription());
        assertEquals("s123", station.getMediaId());
        assertEquals("http://x/st.png", station.getThumbnail());
        assertTrue(station.isExplicit());

        // root is kept on the reply, but the titles inside menuitems do not become its title,
        // which stays empty.
        assertEquals("Browse", item.getRoot());
        assertEquals("", item.getTitle());
    }

    /** Presets: the id is the preset attribute, the kind decides how the preset is played. */
    @Test
    public void presetListFillsPresetItems() throws Exception {
        CpmItem item = parse("PresetList", "<presetlist>"
                + "<preset id=\"7\"><kind>speaker</kind><title>Jazz FM</title><contentid>5</contentid>"
                + "<mediaid>s123</mediaid></preset>"
                + "<preset id=\"8\"><title>No kind</title></preset></presetlist>");

        List<PresetItem> presets = item.getPresetItems();
        assertEquals(2, presets.size());
        PresetItem speakerPreset = presets.get(0);
        // The id comes from the preset's id attribute, not from contentid.
        assertEquals("7", speakerPreset.getId());
        assertEquals(PresetItem.Kind.SPEAKER, speakerPreset.getKind());
        // The kind speaker maps to SPEAKER, whose play id is 1.
        assertEquals(1, speakerPreset.getKind().getPlayId());
        assertEquals("Jazz FM", speakerPreset.getTitle());
        assertEquals("5", speakerPreset.getContentId());
        assertEquals("s123", speakerPreset.getMediaId());
        // The preset's mediaid stays on the preset; the reply's own media id is empty.
        assertEquals("", item.getMediaId());

        // A preset the speaker sends without a kind has none to play with.
        assertEquals(PresetItem.Kind.NULL, presets.get(1).getKind());
    }

    /** Submenu tabs: the numeric id comes back as content id; the text (not the localized one) is the tab. */
    @Test
    public void subMenuFillsSubmenuItems() throws Exception {
        CpmItem item = parse("SubMenu", "<submenu selected_id=\"1\">"
                + "<submenuitem id=\"0\" text=\"Browse\"><submenuitem_localized>Durchsuchen</submenuitem_localized></submenuitem>"
                + "<submenuitem id=\"1\" text=\"Search\"></submenuitem></submenu>");

        List<SubmenuItem> tabs = item.getSubMenuItems();
        assertEquals(2, tabs.size());
        assertEquals(ResponseItem.Type.SUBMENU, tabs.get(0).responseType());
        // The numeric id attribute comes back as the content id string.
        assertEquals("0", tabs.get(0).getContentId());
        // text gives "Browse"; the localized child "Durchsuchen" is not used.
        assertEquals("Browse", tabs.get(0).getText());
        assertEquals("1", tabs.get(1).getContentId());
        // selected_id is read as the int 1.
        assertEquals(1, item.getSubmenuSelectedId());
    }
}
