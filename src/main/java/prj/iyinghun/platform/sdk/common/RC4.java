/*
 * RC4 stream cipher with a UTF-8 key. encodeRC4 takes text and returns Base64, while decry_RC4
 * takes ciphertext already decoded from Base64. Because RC4 XORs data with a keystream, the same
 * rc4 routine both encrypts and decrypts.
 */
package prj.iyinghun.platform.sdk.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * RC4 加解密, 密钥为 UTF-8 字节
 */
public final class RC4 {

    /**
     * @return data 的 RC4 密文, Base64 编码
     */
    public static String encodeRC4(String data, String key) {
        return Base64.encodeToString(rc4(data.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    /**
     * @param data 密文字节(已 Base64 解码)
     * @return 明文
     */
    public static String decry_RC4(byte[] data, String key) {
        return new String(rc4(data, key), StandardCharsets.UTF_8);
    }

    private static byte[] rc4(byte[] data, String key) {
        // The key must not be empty, because a k.length of 0 makes i % k.length throw
        // ArithmeticException.
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        // Keystream phase: each output byte is the input byte XORed with the next byte drawn from
        // the permutation.
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
