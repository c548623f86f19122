package com.sybevan.kamigami2.utils.bytearray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Conversions between byte arrays, hex strings and numbers.
 */
public class ByteArrayUtils {

    private ByteArrayUtils() {
    }

    /**
     * Two hex digits per byte, so "0A1B" gives {0x0A, 0x1B}.
     */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Reads consecutive 16-bit values; a trailing odd byte is ignored.
     */
    public static short[] fromByteArrayToShortArray(byte[] bytes, ByteOrder order) {
        short[] values = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(order).asShortBuffer().get(values);
        return values;
    }

    public static short fromByteArrayToShort(byte[] bytes, ByteOrder order) {
        return ByteBuffer.wrap(bytes).order(order).getShort();
    }

    public static int fromByteArrayToInt(byte[] bytes, ByteOrder order) {
        return ByteBuffer.wrap(bytes).order(order).getInt();
    }
}
