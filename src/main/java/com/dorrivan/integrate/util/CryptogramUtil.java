/*
 * Hashes the string's UTF-8 bytes with MD5 into 32 lowercase hex characters, two for each byte.
 */
package com.dorrivan.integrate.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CryptogramUtil {
    /**
     * MD5，小写十六进制
     */
    public static String encryptMD5(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
