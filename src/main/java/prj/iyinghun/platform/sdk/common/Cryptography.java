/*
 * MD5 hex digests of raw bytes, or of a string's UTF-8 bytes; a missing MD5 provider surfaces as
 * an unchecked IllegalStateException.
 */
package prj.iyinghun.platform.sdk.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 加密工具
 */
public final class Cryptography {

    /**
     * @return UTF-8 字节的 MD5, 32 位小写十六进制
     */
    public static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0–255, so -1 prints "ff" and 5 prints "05"; 16
                // digest bytes give 32 chars.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
