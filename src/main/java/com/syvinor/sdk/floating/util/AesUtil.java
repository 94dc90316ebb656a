/*
 * Encrypts and decrypts with AES in CBC mode, carrying ciphertext as Base64 text bytes and padding
 * plaintext to multiples of 32 bytes with its own PKCS#7-style scheme. Every String and byte[]
 * overload turns its key into UTF-8 bytes and passes the work to encryptAesBytes or
 * decryptAesBytes. Both take the IV from the key's first 16 bytes, so the key alone is enough in
 * both directions. Any cipher or Base64 failure is rethrown as an unchecked RuntimeException that
 * keeps the original cause.
 */
package com.syvinor.sdk.floating.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private AesUtil() {

    }

    public static byte[] decryptString(String str, String key) {
        return decryptAesBytes(str.getBytes(UTF8_CHARSET), key.getBytes(UTF8_CHARSET));
    }

    public static byte[] decryptBytes(byte[] data, String key) {
        return decryptAesBytes(data, key.getBytes(UTF8_CHARSET));
    }

    /**
     * Reverses encryptAesBytes: it decodes the Base64 data, decrypts it with the same key-derived
     * IV, then strips the padding. AES accepts only 16, 24 or 32 byte keys, so any other length
     * fails inside the try.
     */
    public static byte[] decryptAesBytes(byte[] data, byte[] key) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec k = new SecretKeySpec(key, "AES");
            c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(Arrays.copyOfRange(key, 0, 16)));
            return Pkcs7Padding.unpad(c.doFinal(Base64.decode(data, Base64.NO_WRAP)));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String decryptToString(byte[] data, String key) {
        return new String(decryptAesBytes(data, key.getBytes(UTF8_CHARSET)), UTF8_CHARSET);
    }


    /**
     * An unknown toCharset name throws from Charset.forName outside the try, so it is not wrapped.
     */
    public static String decryptToStringWithCharset(byte[] data, String key, String toCharset) {
        return new String(decryptAesBytes(data, key.getBytes(UTF8_CHARSET)), Charset.forName(toCharset));
    }

    public static byte[] encryptString(String str, String key) {
        return encryptAesBytes(str.getBytes(UTF8_CHARSET), key.getBytes(UTF8_CHARSET));
    }

    /**
     * The charset comes before the key in the argument list, and it applies only to the plaintext;
     * the key is still read as UTF-8.
     */
    public static byte[] encryptStringWithCharset(String str, String charset, String key) {
        return encryptAesBytes(str.getBytes(Charset.forName(charset)), key.getBytes(UTF8_CHARSET));
    }

    public static byte[] encryptBytes(byte[] data, String key) {
        return encryptAesBytes(data, key.getBytes(UTF8_CHARSET));
    }

    public static byte[] encryptAesBytes(byte[] data, byte[] key) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec k = new SecretKeySpec(key, "AES");
            c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(key, 0, 16));
            // After padding, the length is a multiple of 32, which also meets the NoPadding
            // requirement of whole 16-byte AES blocks. NO_WRAP keeps the Base64 output on one
            // line.
            return Base64.encode(c.doFinal(Pkcs7Padding.pad(data)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Base64 output is ASCII, so reading it as UTF-8 loses nothing.
     */
    public static String encryptToString(String str, String key){
        return new String(encryptAesBytes(str.getBytes(UTF8_CHARSET), key.getBytes(UTF8_CHARSET)), UTF8_CHARSET);
    }

    public static class Pkcs7Padding {
        /**
         * BLOCK_SIZE is a compile-time constant, so this field is 32 even though BLOCK_SIZE is
         * declared further down. Changing this public field changes both pad and unpad.
         */
        public static int blockSize = BLOCK_SIZE;

        public static byte[] unpad(byte[] data) {
            // The pad count comes from the last byte. It is signed, so values above 127 read as
            // negative; like 0 or anything above blockSize, they leave the data whole. An empty
            // array throws here.
            byte padValue = data[data.length - 1];
            if (padValue < 1 || padValue > blockSize) {
                padValue = 0;
            }
            if (padValue > 0) {
                data = Arrays.copyOfRange(data, 0, data.length - padValue);
            }
            return data;
        }

        public static byte[] pad(byte[] input) {
            int inputBlockLen = input.length;
            // For 20 input bytes, 12 bytes of value 12 are added, giving 32. For 32 input bytes
            // the remainder is 0, so a whole extra block of 32 bytes of value 32 is added, and
            // unpad always has a count to strip.
            int leftUnfinished = inputBlockLen % blockSize;
            int addPadLen = blockSize - leftUnfinished;
            if (addPadLen == 0){
                addPadLen = blockSize;
            }
            byte padValue = (byte)(addPadLen & 0xff);
            byte[] output = new byte[addPadLen];
            for(int i = 0 ; i < addPadLen ; i ++){
                output[i] = padValue;
            }
            byte[] ret = new byte[inputBlockLen + addPadLen];
            System.arraycopy(input,0,ret,0,inputBlockLen);
            System.arraycopy(output,0,ret,inputBlockLen,addPadLen);
            return ret;
        }
    }

    private static final int BLOCK_SIZE = 32;
}
