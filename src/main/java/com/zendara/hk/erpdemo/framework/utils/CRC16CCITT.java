package com.zendara.hk.erpdemo.framework.utils;

import java.util.Locale;

/**
 * CRC-16/CCITT (polynomial 0x1021, start value 0xFFFF, no reflection, no final XOR) for the
 * Bluetooth scanner's command frames.
 *
 * A frame is: preamble 0xBB, type, code, 2-byte payload length, payload, end mark 0x7E, then the
 * CRC high byte first. The CRC covers type through end mark; the preamble is not included.
 */
public class CRC16CCITT {

    private static final int POLYNOMIAL = 0x1021;
    private static final int INITIAL = 0xFFFF;
    private static final int PREAMBLE = 0xBB;

    /**
     * Appends the frame's CRC to a hex frame: "BB00720001007E" gives that text followed by four
     * upper-case hex digits. Spaces are dropped and letters upper-cased; null or blank input gives
     * "". Throws IllegalArgumentException for an odd length or a non-hex character.
     */
    public static String appendCrc(String hex) {
        String clean = normalize(hex);
        if (clean.isEmpty()) {
            return "";
        }
        byte[] frame = HexStringToByteArray(clean);
        int start = (frame[0] & 0xFF) == PREAMBLE ? 1 : 0;
        int crc = crc16(frame, start, frame.length - start);
        return clean + String.format(Locale.US, "%04X", crc);
    }

    /**
     * Two hex digits per byte, e.g. "7E01" gives {0x7E, 0x01}. Either case is accepted; null gives
     * an empty array. Throws IllegalArgumentException for an odd length or a non-hex character.
     */
    public static byte[] HexStringToByteArray(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        int len = hex.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + hex);
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            data[i / 2] = (byte) ((high << 4) | low);
        }
        return data;
    }

    /**
     * CRC-16/CCITT of length bytes of data from offset.
     */
    private static int crc16(byte[] data, int offset, int length) {
        int crc = INITIAL;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ POLYNOMIAL;
                } else {
                    crc <<= 1;
                }
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    private static String normalize(String hex) {
        if (hex == null) {
            return "";
        }
        return hex.replaceAll("\\s", "").toUpperCase(Locale.US);
    }
}
