/*
 * Turns text into AES ciphertext bytes and renders any byte array as lowercase hex; the two can be
 * chained to get a printable string.
 */
package com.lorvinia.kalpsutils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES (CBC, PKCS5 padding) with the SDK's own key and IV. */
public class Encryption {
    private static final String KEY = "rubicko-key-0001";
    private static final String IV = "rubicko-iv-00001";

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES needs a 16, 24 or 32 byte key; both UTF-8 strings are 16 bytes, so this is AES-128
        // with a 16-byte IV, as CBC requires.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two digits and prints it unsigned, so byte -1 comes out as
            // ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
