/*
 * Returns the MD5 digest of a string's bytes in the given charset, UTF-8 by default, as 32
 * lowercase hex characters, or null when the algorithm or charset is not available.
 */
package com.rendanex.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String encode(String data) {
        return encode(data, "UTF-8");
    }

    public static String encode(String data, String charsetName) {
        byte[] bytes = null;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(data.getBytes(charsetName));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bytes == null) {
            return null;
        }
        // Each byte becomes two hex characters, so 16 digest bytes give 32.
        StringBuilder ret = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++) {
            // The mask is needed because a byte sign-extends when shifted, e.g. byte 0xAB (-85) >>
            // 4 is -6, and -6 & 0xf is 10, giving 'a'; the low nibble 0xB then gives 'b'.
            ret.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
            ret.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return ret.toString();
    }
}
