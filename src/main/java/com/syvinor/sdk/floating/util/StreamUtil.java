/*
 * Reads whole streams into byte arrays or strings, and wraps strings or byte arrays as in-memory
 * streams; text defaults to UTF-8.
 */
package com.syvinor.sdk.floating.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {

    public static final int BUFFER_SIZE = 4096;

    /**
     * Reads to the end of the stream but does not close it; the caller still owns the stream.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = -1;
        while ((len = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static String readString(InputStream inputStream) throws Exception {
        return readStringWithCharset(inputStream, "UTF-8");
    }

    /**
     * Reads line by line and appends "\n" after each line, so every line ending becomes \n and
     * non-empty input always ends with one: "a\r\nb" gives "a\nb\n". Closing the reader also
     * closes inputStream.
     */
    public static String readStringWithCharset(InputStream inputStream, String charset)
            throws Exception {
        StringBuffer buffer = new StringBuffer();
        String line = new String();
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, charset));
        while ((line = in.readLine()) != null) {
            buffer.append(line);
            buffer.append("\n");
        }

        in.close();
        return buffer.toString();
    }

    public static InputStream stringToInputStream(String string) throws Exception {
        return new ByteArrayInputStream(string.getBytes("UTF-8"));
    }

    public static InputStream bytesToInputStream(byte[] bytes) throws Exception {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Decodes as UTF-8 through readString, so the same line-ending rule applies.
     */
    public static String bytesToString(byte[] bytes) throws Exception {
        return readString(bytesToInputStream(bytes));
    }



}
