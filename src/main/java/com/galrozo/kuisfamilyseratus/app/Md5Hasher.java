/*
 * Hashes the string's bytes, in the platform's default charset, with MD5. It returns 32 lowercase
 * hex characters, or an empty string if MD5 is unavailable.
 */
package com.galrozo.kuisfamilyseratus.app;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        String digest = "";
        try {
            // Create MD5 Hash
            MessageDigest digester = MessageDigest
                    .getInstance(MD5);
            digester.update(s.getBytes());
            byte[] messageDigest = digester.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            int length = messageDigest.length;
            for (int i = 0; i < length; i++) {
                // Masking with 0xFF turns a signed byte into 0–255, so byte -1 gives "ff". A byte
                // of 10 gives "a", which the padding loop turns into "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while(h.length()<2)h = "0"+h;
                hexString.append(h);
            }
            digest =  hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return digest;
    }
}
