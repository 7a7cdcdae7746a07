/*
 * Byte helpers for packing values into arrays: slicing and joining arrays, short, long and UUID
 * conversions in little or big endian, bit splitting and hex dumps.
 */
package com.renmevex.sipc.util;

import java.util.UUID;

/**
 * 字节工具：不带 BigEndian 的方法为小端序
 */
public class ByteUtils {

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        // Throws IndexOutOfBoundsException when begin plus count runs past the end of src.
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    public static byte[] combineByteArray(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            // Null arrays are skipped: {1,2}, null, {3} gives {1,2,3}.
            length += array == null ? 0 : array.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, offset, array.length);
                offset += array.length;
            }
        }
        return result;
    }

    public static short bytesToShort(byte[] b) {
        // Reads only b[0] and b[1]; {0x34, 0x12} gives 0x1234.
        return (short) ((b[0] & 0xFF) | (b[1] & 0xFF) << 8);
    }

    public static short bytesToShortBigEndian(byte[] b) {
        return (short) ((b[0] & 0xFF) << 8 | (b[1] & 0xFF));
    }

    public static byte[] shortToBytes(short s) {
        // 0x1234 gives {0x34, 0x12}; each cast keeps the low 8 bits of its shift.
        return new byte[]{(byte) s, (byte) (s >> 8)};
    }

    public static byte[] shortToBytesBigEndian(short s) {
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    public static byte[] longToBytes(long l) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (l >> (8 * i));
        }
        return b;
    }

    public static byte[] longToByte8BigEndian(long l) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Fills from the end, so the most significant byte lands in b[0].
            b[7 - i] = (byte) (l >> (8 * i));
        }
        return b;
    }

    public static byte[] uuidToBytes(UUID uuid) {
        // 16 bytes, most significant half first; bytesToUuid reverses this.
        return combineByteArray(longToByte8BigEndian(uuid.getMostSignificantBits()),
                longToByte8BigEndian(uuid.getLeastSignificantBits()));
    }

    public static UUID bytesToUuid(byte[] b) {
        long msb = 0;
        long lsb = 0;
        for (int i = 0; i < 8; i++) {
            // Shifts each earlier byte up, so b[0] and b[8] end as the top bytes of msb and lsb; b
            // needs at least 16 bytes.
            msb = msb << 8 | (b[i] & 0xFF);
            lsb = lsb << 8 | (b[i + 8] & 0xFF);
        }
        return new UUID(msb, lsb);
    }

    /**
     * 一个字节的8个位，下标即位序号
     */
    public static byte[] getByteBits(byte b) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            // 0x05 gives {1,0,1,0,0,0,0,0}; the & 1 drops the sign bits that >> copies in for
            // negative bytes.
            bits[i] = (byte) (b >> i & 1);
        }
        return bits;
    }

    public static String toString(byte[] b) {
        return toString(b, " ");
    }

    /**
     * 十六进制字符串，separator 为 null 时不加分隔
     */
    public static String toString(byte[] b, String separator) {
        if (b == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            // {0x0A, 0xFF} gives "0A FF"; an empty array gives an empty string.
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
