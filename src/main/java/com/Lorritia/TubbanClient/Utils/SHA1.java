/*
 * Hashes a string with SHA-1 through the JDK's MessageDigest and renders the digest as hex text,
 * keeping no state between calls.
 */
package com.Lorritia.TubbanClient.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /**
     * SHA-1 of the text's UTF-8 bytes as 40 lower-case hex digits.
     */
    public static String encode_sha1(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff lifts a negative byte into 0..255 first, e.g. -1 becomes 255
                // and prints ff, while %02x pads 10 to 0a so every byte gives two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
