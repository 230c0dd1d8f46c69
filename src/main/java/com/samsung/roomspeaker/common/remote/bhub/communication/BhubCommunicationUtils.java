/*
 * Converts between the 8-byte bhub packet header and BhubHeader, decodes the speaker list in a
 * speaker-info reply, and reformats MAC strings. parseHeader and transformHeaderToBytes use one
 * fixed layout. Bytes 0-3 hold the message type, byte 4 the sequence number, and byte 5 the op
 * code in its high nibble and the result in its low nibble. Bytes 6-7 hold the message length.
 * Multi-byte fields go most significant byte first, and the static bit helpers below do that work
 * and also encode the commands' information parts.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication;

import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helper class for dealing with bhub communication packets.
 */
public final class BhubCommunicationUtils {

    public static final int HEADER_SIZE = 8;
    private static final int MSG_TYPE_START_INDEX = 0;
    private static final int MSG_TYPE_END_INDEX = 4;
    private static final int SEQ_INDEX = 4;
    private static final int OP_CODE_RESULT_INDEX = 5;
    private static final int MSG_LENGTH_START_INDEX = MSG_TYPE_END_INDEX + 2;
    private static final int MSG_LENGTH_END_INDEX = HEADER_SIZE;
    private static final int NIBBLE_LENGTH = 4;
    private static final int LOW_NIBBLE_MASK = (1 << NIBBLE_LENGTH) - 1;
    private static final int BYTE_LENGTH = 8;
    private static final int BYTE_MASK = (1 << BYTE_LENGTH) - 1;
    private static final int READABLE_MAC_LENGTH = 17;
    private static final int MAC_LENGTH = 12;
    /**
     * Matches any string whose last 12 characters are hex digits; any text may come before them.
     */
    private static final String MAC_REGEX = ".*[0-9A-Fa-f]{" + MAC_LENGTH + "}$";

    /**
     * Expects at least HEADER_SIZE bytes; unknown type, op code and result values fall back to
     * NULL, NOT_DEFINED and FAIL through each enum's fromValue.
     */
    public static BhubHeader parseHeader(byte[] headBytes) {
        BhubHeader header = new BhubHeader();

        int messageTypeValue = joinBytesToInt(Arrays.copyOfRange(headBytes, MSG_TYPE_START_INDEX,
                MSG_TYPE_END_INDEX));
        header.setMessageType(MessageType.fromValue(messageTypeValue));

        // byte#4
        byte seq = headBytes[SEQ_INDEX];
        header.setSeqNumber(seq);

        // byte#5
        int opCodeValue = obtainHighNibbleFromByte(headBytes[OP_CODE_RESULT_INDEX]);
        // A byte 0x21 gives op code 2 (RESPONSE) from the high nibble and result 1 (UPGRADE) from
        // the low nibble.
        header.setOpCode(OpCode.fromValue(opCodeValue));
        int resultValue = obtainLowNibbleFromByte(headBytes[OP_CODE_RESULT_INDEX]);
        header.setResult(Result.fromValue(resultValue));

        // byte#6-7
        int packetLength = joinBytesToInt(Arrays.copyOfRange(headBytes, MSG_LENGTH_START_INDEX,
                MSG_LENGTH_END_INDEX));
        header.setMessageLength(packetLength);

        return header;
    }

    /**
     * Always returns a new 8-byte array in the layout parseHeader reads, so NULL's
     * Integer.MIN_VALUE goes out as 0x80 0x00 0x00 0x00 and parses back to NULL.
     */
    public static byte[] transformHeaderToBytes(BhubHeader header) {
        byte[] headBytes = new byte[HEADER_SIZE];

        // byte#0-3
        int msgTypeValue = header.getMessageType().getValue();
        headBytes[MSG_TYPE_START_INDEX] = obtainByteValueByOctetIndex(msgTypeValue, 3);
        headBytes[MSG_TYPE_START_INDEX + 1] = obtainByteValueByOctetIndex(msgTypeValue, 2);
        headBytes[MSG_TYPE_START_INDEX + 2] = obtainByteValueByOctetIndex(msgTypeValue, 1);
        headBytes[MSG_TYPE_START_INDEX + 3] = obtainByteValueByOctetIndex(msgTypeValue, 0);

        // byte#4
        headBytes[SEQ_INDEX] = intToByte(header.getSeqNumber());

        // byte#5
        int opCodeValue = header.getOpCode().getValue();
        int resultValue = header.getResult().getValue();
        // Only the low 4 bits of each value are kept; RESPONSE (2) with FAIL (2) gives 0x22.
        headBytes[OP_CODE_RESULT_INDEX] = joinNibblesToByte(opCodeValue, resultValue);

        // byte#6-7
        int packetLength = header.getMessageLength();
        // Only the low 16 bits of the length are kept, high byte first: 300 becomes 0x01, 0x2C.
        headBytes[MSG_LENGTH_START_INDEX] = obtainByteValueByOctetIndex(packetLength, 1);
        headBytes[MSG_LENGTH_START_INDEX + 1] = obtainByteValueByOctetIndex(packetLength, 0);

        return headBytes;
    }

    /**
     * Walks fixed 8-byte slots and builds one BHUB-sourced Device for each slot whose first byte
     * is 'P', with fixed constructor values for the other fields. Other slots are skipped, and a
     * packet with no such slot yields an empty list.
     */
    public static List<Device> parseSpeakerInfoPacket(byte[] packet) {
        List<Device> devices = new ArrayList<Device>();

        int step = 8;
        // Scanning starts at offset 1, so slots begin at bytes 1, 9, 17 and so on.
        int ind = step - 7;

        while (ind < packet.length) {
            // entries are 8 bytes long; bytes 4-7 of an entry hold the IPv4 address
            if (packet[ind] == 'P') {
                StringBuilder address = new StringBuilder();
                for (int i = ind + 4; i < ind + 8; i++) {
                    int temp = packet[i] & 0xFF;
                    address.append(temp).append('.');
                }
                address.deleteCharAt(address.length() - 1);

                Device device = new Device("-F5500", "SPK-NONE", address.toString(), "", 0, 190,
                        false, false, 2, 3, 0, "0: 0: 0: 0: 0: 0");
                device.setZone(packet[ind + 1], (char) packet[ind + 2], null);
                device.setFunc((char) packet[ind + 3]);
                device.setDeviceSource(DeviceSource.BHUB);
                devices.add(device);
            }

            ind += step;
        }

        return devices;
    }

    /**
     * Shifts the wanted byte down and masks it; octet 0 is least significant, so for 0x1234 octet
     * 1 is 0x12 and octet 0 is 0x34.
     */
    public static byte obtainByteValueByOctetIndex(int value, int octetIndex) {
        return (byte) ((value >> (octetIndex * BYTE_LENGTH)) & BYTE_MASK);
    }

    public static byte obtainHighNibbleFromByte(byte value) {
        return (byte) ((value >> NIBBLE_LENGTH) & LOW_NIBBLE_MASK);
    }

    public static byte obtainLowNibbleFromByte(byte value) {
        return (byte) (value & LOW_NIBBLE_MASK);
    }

    public static byte joinNibblesToByte(int highNibbleValue, int lowNibbleValue) {
        return (byte) (((highNibbleValue & LOW_NIBBLE_MASK) << NIBBLE_LENGTH)
                | (lowNibbleValue & LOW_NIBBLE_MASK));
    }

    public static byte intToByte(int value) {
        return obtainByteValueByOctetIndex(value, 0);
    }

    /**
     * Folds bytes most significant first: {0x01, 0x2C} gives 300, an empty array gives 0, and four
     * bytes with the top bit set give a negative int.
     */
    public static int joinBytesToInt(byte[] bytes) {
        int result = 0;
        for (byte b : bytes) {
            result = (result << BYTE_LENGTH) | (b & BYTE_MASK);
        }
        return result;
    }

    /**
     * Transforms mac in bhub packet to more readable format(e.g. AA:BB:CC:DD:EE:FF) Mac values are
     * ignored - only symbols count.
     * 
     * @param macAddress mac in
     * @return readable format
     */
    public static String obtainReadableMac(String macAddress) {
        String readableMac = macAddress;

        // Null and strings not ending in 12 hex digits are returned unchanged.
        if (macAddress != null && Pattern.matches(MAC_REGEX, macAddress)) {
            readableMac = transformToReadableMac(macAddress);
        }

        return readableMac;
    }

    private static String transformToReadableMac(String macAddress) {
        StringBuilder builder = new StringBuilder(READABLE_MAC_LENGTH);
        // Only the trailing 12 characters are used, so "MAC=ab12cd34ef56" becomes
        // "AB:12:CD:34:EF:56".
        String macString = macAddress.substring(macAddress.length() - MAC_LENGTH);

        for (int i = 0; i < MAC_LENGTH; i++) {
            // A colon goes before every even index except 0, giving six pairs and five colons, 17
            // characters in all.
            if (i != 0 && i % 2 == 0) {
                builder.append(':');
            }

            char ch = Character.toUpperCase(macString.charAt(i));
            builder.append(ch);
        }

        return builder.toString();
    }
}
