/*
 * Round-trips a hub header through transformHeaderToBytes and parseHeader and checks its exact 8
 * bytes. It then parses a two-entry speaker-info packet and checks which entry becomes a Device.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The hub's TCP 60000 packets: the 8-byte header and the speaker-info entries. */
@RunWith(RobolectricTestRunner.class)
public class BhubCommunicationUtilsTest {

    @Test
    public void headerPacksTypeBigEndianOpcodeAndResultNibblesAndLengthAndReadsBack() {
        BhubHeader h = new BhubHeader();
        h.setMessageType(MessageType.SET_WBAND_INFO);
        h.setOpCode(OpCode.RESPONSE);
        h.setResult(Result.FAIL);
        h.setMessageLength(258);

        byte[] bytes = BhubCommunicationUtils.transformHeaderToBytes(h);

        // Bytes 0 to 3 hold the message type as 8, byte 5 holds both nibbles, each 2, and bytes 6
        // and 7 hold 258 = 1 × 256 + 2.
        assertArrayEquals(new byte[] {0, 0, 0, 8, 0, 0x22, 1, 2}, bytes);
        BhubHeader back = BhubCommunicationUtils.parseHeader(bytes);
        assertEquals(MessageType.SET_WBAND_INFO, back.getMessageType());
        assertEquals(OpCode.RESPONSE, back.getOpCode());
        assertEquals(Result.FAIL, back.getResult());
        assertEquals(258, back.getMessageLength());
    }

    @Test
    public void speakerInfoTakesOnlyEntriesMarkedPWithTheirAddressAboveSignedByteRange() {
        // The leading 2 is the entry count; each entry is 8 bytes, ending in four address bytes.
        byte[] packet = {2,
                'P', 1, 'A', 'w', 127, 0, 0, (byte) 200,
                'X', 2, 'B', 'w', 127, 0, 0, 31};

        List<Device> devices = BhubCommunicationUtils.parseSpeakerInfoPacket(packet);

        assertEquals(1, devices.size());
        // (byte) 200 is -56 as a signed byte, yet the address reads 200.
        assertEquals("127.0.0.200", devices.get(0).getIp());
        assertEquals(DeviceSource.BHUB, devices.get(0).getDeviceSource());
    }
}
