/*
 * Hashes text as its UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lower-case hex
 * characters from ByteUtils.byte2hex.
 */
package com.elritra.ailove.moe.network.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。登录密码只以它的结果（32 位小写十六进制）保存和传输。
 */
public class Md5 {

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return ByteUtils.byte2hex(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
