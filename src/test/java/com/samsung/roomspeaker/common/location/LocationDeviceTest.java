/*
 * offered builds an M5 speaker with a given buyer code and firmware version, runs LocationDevice's
 * buyer-case lookup on it and returns the services its available CP list then holds. The test
 * checks that list for several buyer codes.
 */
package com.samsung.roomspeaker.common.location;

import static com.samsung.roomspeaker.common.modes.ServicesInfo.ANGHAMI;
import static com.samsung.roomspeaker.common.modes.ServicesInfo.BUGS;
import static com.samsung.roomspeaker.common.modes.ServicesInfo.MELON;
import static com.samsung.roomspeaker.common.modes.ServicesInfo.SIRIUSXM;
import static com.samsung.roomspeaker.common.modes.ServicesInfo.TIDAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.start.NewProcessRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

/** A speaker's buyer code decides which streaming services its music-source list offers. */
@RunWith(NewProcessRunner.class)
public class LocationDeviceTest {

    private static List<ServicesInfo> offered(String buyer, String version) {
        Speaker speaker = new Speaker("Speaker");
        speaker.setSpeakerType(SpeakerType.M5);
        speaker.setVersion(version);
        speaker.setBuyerCode(buyer);
        // The buyer code is set on the speaker and also passed as the lookup's argument.
        new LocationDevice().findLocationBuyerCase(speaker, buyer);
        return Arrays.asList(speaker.getAvailableCPList().getServices());
    }

    @Test
    public void buyerCodePicksTheServicesOfItsRegion() {
        // Firmware 3010.0 is used for every region check but the beta one, so only the buyer code
        // varies.
        assertTrue(offered("KR", "T-WAM-3010.0").containsAll(Arrays.asList(BUGS, MELON)));
        // a Korean speaker on beta firmware offers none of the Korean services
        assertFalse(offered("KR", "T-WAM-2500.0").contains(MELON));
        assertTrue(offered("UM", "T-WAM-3010.0").contains(ANGHAMI));
        assertTrue(offered("ZA", "T-WAM-3010.0").containsAll(Arrays.asList(TIDAL, SIRIUSXM)));
        // An unknown code gives an empty array rather than null, so size() is 0.
        assertEquals(0, offered("QQ", "T-WAM-3010.0").size());
    }
}
