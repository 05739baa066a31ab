/*
 * Converts between byte arrays and hex text, two characters per byte with the high nibble first;
 * hex2byte undoes byte2hex and also accepts upper-case digits.
 */
package com.elritra.ailove.moe.network.utils;

/**
 * 字节与十六进制字符串互转（HTTP 接口的 req 参数和返回内容都是十六进制编码的 JSON）。
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex, two characters per byte.
     */
    public static String byte2hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that the shift keeps: byte 0xFF is -1, -1 >> 4 is still
            // -1, and & 0xF turns it into 15, giving "ff".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /**
     * Accepts upper or lower case; surrounding white space is ignored.
     */
    public static byte[] hex2byte(String hex) {
        String s = hex.trim();
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + s.length());
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(i * 2), 16);
            int lo = Character.digit(s.charAt(i * 2 + 1), 16);
            // Character.digit gives -1 for a character that is not a hex digit, so "0g" fails here
            // and the message reports index 0, the start of that pair.
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex at " + (i * 2));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
