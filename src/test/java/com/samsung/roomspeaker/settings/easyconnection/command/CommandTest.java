/*
 * Checks Command.getBytes byte for byte for CONFIG frames built by frame. The byte after the start
 * byte 0xFF is the type, and size counts code, param and data bytes. Two frames carry data with a
 * checksum, and the security frame carries a param and no data.
 */
package com.samsung.roomspeaker.settings.easyconnection.command;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The easy-connection frame: SOP, type, size, code, param 0, data, XOR checksum of the data; the security frame. */
public class CommandTest {

    private static byte[] frame(Code code, String data) {
        Command c = new Command();
        c.setType(Type.CONFIG);
        c.setCode(code);
        c.setData(data);
        return c.getBytes();
    }

    @Test
    public void framesCarryTheirSizeAndTheXorOfTheDataOnly() {
        // Worked: "AB" gives size 2+2 = 4 and checksum 0x41^0x42 = 0x03. The BSSID text becomes
        // six bytes, so size is 2+6 = 8 and the checksum is 0xAA^0x01^0x10 = 0xBB.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xEC, 4, 2, 0, 'A', 'B', 0x03}, frame(Code.PASSWORD, "AB"));
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xEC, 8, 3, 0, (byte) 0xAA, 0x01, 0, 0, 0, 0x10, (byte) 0xBB},
                frame(Code.BSSID, "aa:01:00:00:00:10"));
    }

    @Test
    public void theSecurityFrameEndsInTwoStartBytesAndNamesTheApsSecurity() {
        // The param comes from the security text: 3 here, 4 with WPA and WPA2 listed, 0 for only
        // [ESS]. Size stays 2, and two 0xFF bytes end the frame.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xEC, 2, 6, 3, (byte) 0xFF, (byte) 0xFF},
                frame(Code.AP_TYPE_SECURITY_ENCRYPTION, "[WPA2-PSK-CCMP][ESS]"));
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xEC, 2, 6, 4, (byte) 0xFF, (byte) 0xFF},
                frame(Code.AP_TYPE_SECURITY_ENCRYPTION, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]"));
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xEC, 2, 6, 0, (byte) 0xFF, (byte) 0xFF},
                frame(Code.AP_TYPE_SECURITY_ENCRYPTION, "[ESS]"));
    }
}
