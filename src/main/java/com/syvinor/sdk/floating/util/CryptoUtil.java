/*
 * Provides AES in ECB mode with standard PKCS5 padding and Base64 text, plus hex digests that
 * default to MD5. Every failure is logged through ExceptionLogger instead of thrown. The AES
 * methods and md5Hex then return "", while digest, digestString and md5 return null, so callers
 * must check the return value rather than catch.
 */
package com.syvinor.sdk.floating.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final String LOG_TAG = "sdk.f.eus";

    /**
     * An empty key is rejected before any cipher work. The key is taken through getBytes() in the
     * platform default charset and must come to 16, 24 or 32 bytes. A bad key, wrong padding or
     * corrupt Base64 all end in "".
     */
    public static String decryptAes(String content, String asdk) {
        if(TextUtils.isEmpty(asdk)){
            Logger.error(LOG_TAG,"asdk empty error");
            return "";
        }
        byte[] rawKey = null;
        try {

            SecretKeySpec secretKeySpec = new SecretKeySpec(asdk.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);// 初始化
            rawKey = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
        // Decoded with the platform default charset, which matches the content.getBytes() call in
        // encryptAes.
        return new String(rawKey);
    }

    @SuppressLint("TrulyRandom")
    public static String encryptAes(String content, String asek) {
        if(TextUtils.isEmpty(asek)){
            Logger.error(LOG_TAG,"asek empty error");
            return "";
        }
        byte[] encrypted = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(asek.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);// 初始化
            encrypted = cipher.doFinal(content.getBytes());

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
        // Base64.DEFAULT breaks long output into lines and ends it with a newline, unlike the
        // NO_WRAP output of AesUtil. decryptAes decodes with the same DEFAULT flag.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);

    }

    private static String digestString(String data, String digestMethod) {

        // Whitespace-only input counts as empty, so md5("  ") returns null rather than a hash.
        if (data == null || data.trim().length() == 0) {
            return null;
        }

        try {
            return digest(data.getBytes("UTF-8"), digestMethod);
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    public static String digest(byte[] data, String digestMethod) {
        if (data == null || data.length == 0) {
            return null;
        }

        // A null or blank algorithm name falls back to MD5. An unknown name throws inside the try,
        // which is logged and gives null.
        if (digestMethod == null || digestMethod.trim().length() == 0) {
            digestMethod = "MD5";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(digestMethod);
            digest.reset();
            digest.update(data);
            byte[] digestBytes = digest.digest();
            return toHex(digestBytes);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * Gives the same lowercase hex as digest(data, "MD5"), with two differences: an empty array is
     * hashed rather than rejected, and it returns "" instead of null if MD5 is unavailable.
     */
    public static String md5Hex(byte[] data) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);
            byte[] digestBytes = digest.digest();
            for(int i=0;i<digestBytes.length;i++){
                if(Integer.toHexString(0xFF & digestBytes[i]).length()==1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & digestBytes[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & digestBytes[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            ExceptionLogger.logException(e);
        }
        return md5StrBuff.toString();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits, and dropping the first keeps any leading zero.
            // Byte 0x0A becomes 0x10A, "10a", then "0a"; byte -1 masks to 0xFF, then "1ff", then
            // "ff".
            hexString.append(Integer.toHexString(0x0100 + (bytes[i] & 0x00FF)).substring(1, 3));
        }
        return hexString.toString();
    }

    public static String md5(String data) {
        // MessageDigest matches algorithm names regardless of case, so "md5" selects MD5.
        return digestString(data, "md5");
    }
}
