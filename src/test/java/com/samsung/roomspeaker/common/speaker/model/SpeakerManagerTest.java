package com.samsung.roomspeaker.common.speaker.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.xml.MetaDataHandler;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.ShadowTvRemoconApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/** A discovered speaker enters the speaker list only once both MainInfo and CurrentFunc answered the app's own requests. */
@RunWith(NewProcessRunner.class)
public class SpeakerManagerTest {
    /**
     * Shared by the announced Device and every reply's speakerip, which is how the replies are
     * matched to that device.
     */
    private static final String IP = "127.0.0.11";
    private SpeakerManager manager;

    @Before
    public void setUp() {
        ShadowTvRemoconApi.reset();
        // Cleared in tearDown so other tests in the process don't pick up this speakers file.
        System.setProperty("speakers.file", "target/no-speakers.json");
        // The order matters: the context is set before the controllers are created, and the
        // library is started before the command controller goes to SpeakerManager.
        MultiRoomUtil.setContext(RuntimeEnvironment.getApplication(), 0);
        MultiRoomUtil.initRemoteLevelControllers();
        MultiRoomUtil.getDeviceRemoteController().initLibrary();
        manager = new SpeakerManager(MultiRoomUtil.getCommandRemoteController(), SpeakerList.getInstance());
        // The last argument matches btmacaddr in the MainInfo reply below.
        manager.onDeviceAdd(new Device("Living Room", "SPK-WAM750", IP, "uuid:spk-01", 55001, 0, false, false, 0, 0,
                0, "00:16:6c:aa:cc:01"));
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
    }

    private static MetaDataItem reply(String method, String body) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        // A new handler for each reply, so nothing carries over from one reply to the next.
        MetaDataHandler handler = new MetaDataHandler();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?><UIC><method>" + method
                + "</method><version>1.0</version><speakerip>" + IP + "</speakerip><user_identifier>"
                + MultiRoomUtil.getCommandRemoteController().getRequestUuid() + "</user_identifier><response result=\"ok\">" + body + "</response></UIC>")));
        return handler.getMetaData();
    }

    private static MetaDataItem mainInfo() throws Exception {
        // Describes a speaker alone, with no group and party off, whose spkmacaddr ends in bb:01.
        return reply("MainInfo", "<party>off</party><partymain></partymain><grouptype>N</grouptype>"
                + "<groupmainip>0.0.0.0</groupmainip><groupmainmacaddr>00:00:00:00:00:00</groupmainmacaddr>"
                + "<spkmacaddr>00:16:6c:aa:bb:01</spkmacaddr><spkmodelname>SPK-WAM750</spkmodelname>"
                + "<groupmode>none</groupmode><channeltype>front</channeltype><channelvolume>0</channelvolume>"
                + "<multichinfo>on</multichinfo><groupspknum>1</groupspknum><dfsstatus>dfsoff</dfsstatus>"
                + "<protocolver>2.3</protocolver><btmacaddr>00:16:6c:aa:cc:01</btmacaddr>");
    }

    private static MetaDataItem currentFunc() throws Exception {
        return reply("CurrentFunc", "<function>wifi</function><submode>cp</submode><connection></connection>"
                + "<devicename></devicename>");
    }

    @Test
    public void speakerEntersTheListAfterMainInfoAndCurrentFunc() throws Exception {
        manager.onGetParsedData(mainInfo());
        // MainInfo alone is not enough to add the speaker.
        assertEquals(0, SpeakerList.getInstance().getAllSpeakers().size());

        manager.onGetParsedData(currentFunc());
        assertEquals(1, SpeakerList.getInstance().getAllSpeakers().size());
        assertEquals(IP, SpeakerList.getInstance().getAllSpeakers().get(0).getIp());
    }

    @Test
    public void currentFuncAloneDoesNotAddTheSpeaker() throws Exception {
        manager.onGetParsedData(currentFunc());
        // Sent twice so a repeat of the same reply cannot stand in for the missing MainInfo.
        manager.onGetParsedData(currentFunc());

        assertTrue(SpeakerList.getInstance().getAllSpeakers().isEmpty());
    }
}
