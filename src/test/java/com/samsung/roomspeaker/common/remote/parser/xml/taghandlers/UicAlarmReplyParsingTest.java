/*
 * Checks how MetaDataHandler turns UIC reply envelopes into UicItem data when one handler parses
 * several replies in a row. The parse helper wraps a method name and a response body in the same
 * UIC envelope each time and returns the handler's current metadata. Both tests end with a
 * GroupName reply on the same handler, so each checks that earlier replies leave later ones
 * readable.
 */
package com.samsung.roomspeaker.common.remote.parser.xml.taghandlers;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.remote.parser.xml.MetaDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/** UIC alarm replies through one MetaDataHandler, which XmlResponseParser keeps for all replies of a speaker. */
@RunWith(RobolectricTestRunner.class)
public class UicAlarmReplyParsingTest {
    /**
     * One handler for the whole test, so state left by one reply is still there when the next one
     * is parsed.
     */
    private final MetaDataHandler handler = new MetaDataHandler();

    private UicItem parse(String method, String body) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        // The envelope's speakerip is the value that each parsed alarm later reports as its
        // speaker address.
        reader.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?><UIC><method>" + method
                + "</method><version>1.0</version><speakerip>127.0.0.21</speakerip><user_identifier>u</user_identifier>"
                + "<response result=\"ok\">" + body + "</response></UIC>")));
        // The cast holds only for UIC replies; the handler's result type is the general
        // MetaDataItem.
        return (UicItem) handler.getMetaData();
    }

    /** The sound list (lower-case alarmlist) ends its list: later replies are read in full again. */
    @Test
    public void repliesAfterTheAlarmSoundListKeepTheirValues() throws Exception {
        UicItem sounds = parse("AlarmSoundList", "<alarmlist><alarmsound><alarsoundindex>0</alarsoundindex>"
                + "<alarmsoundname>Birds</alarmsoundname></alarmsound></alarmlist>");
        assertEquals("Birds", sounds.getAlarmSoundItemArrayList().get(0).getAlarmSoundName());

        // Runs on the same handler right after the sound list, so this fails if the list left the
        // handler in a state that drops values.
        assertEquals("Upstairs", parse("GroupName", "<groupname>Upstairs</groupname>").getGroupName());
    }

    @Test
    public void alarmInfoGivesEachAlarmWithItsSpeakerWeekAndState() throws Exception {
        List<AlarmItem> alarms = parse("AllAlarmInfo", "<totalindexcount>2</totalindexcount><alarmList>"
                + "<alarm index=\"0\"><hour>7</hour><min>30</min><week>0x3E</week><volume>10</volume><set>on</set></alarm>"
                + "<alarm index=\"2\"><hour>22</hour><min>5</min><week>0x41</week><volume>4</volume><set>off</set></alarm>"
                + "</alarmList>").getAlarmItemList();

        assertEquals(2, alarms.size());
        // The index comes from the alarm element's index attribute, not its position: the second
        // alarm is at position 1 but has index "2".
        assertEquals("2", alarms.get(1).getIndex());
        assertEquals("22", alarms.get(1).getHour());
        // The week value is kept as the raw text "0x41", not turned into a number.
        assertEquals("0x41", alarms.get(1).getWeek());
        assertEquals("off", alarms.get(1).getSet());
        // The alarm element has no address of its own; the value comes from the envelope's
        // speakerip.
        assertEquals("127.0.0.21", alarms.get(1).getSpeakerIp());
        assertEquals("Upstairs", parse("GroupName", "<groupname>Upstairs</groupname>").getGroupName());
    }
}
