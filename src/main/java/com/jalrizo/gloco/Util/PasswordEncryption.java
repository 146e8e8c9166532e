package com.jalrizo.gloco.Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes passwords before they are sent to the server (SignIn, SignUpUser, ChangePassword).
 */
public class PasswordEncryption {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits (zero-padded), e.g. "" gives
     * d41d8cd98f00b204e9800998ecf8427e.
     */
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 is explicit so the hash does not depend on the device's default charset. A
            // null s throws.
            byte[] bytes = digest.digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // & 0xff turns the signed byte into 0-255, so -1 prints as ff and not ffffffff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Every Java platform must provide MD5, so this branch is not expected to run; if it
            // did, callers would get "" rather than an exception.
            return "";
        }
    }
}
