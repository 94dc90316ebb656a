/*
 * Carries the result of one exchange: status code, raw body bytes and response headers, built by
 * HttpConnection through HttpResponseBuilder. Body text comes from turning the bytes into a string
 * and passing it through RequestSigner.decode, and toJsonObject parses that text.
 */
package com.syvinor.sdk.floating.http;

import com.syvinor.sdk.floating.util.ExceptionLogger;
import com.syvinor.sdk.floating.util.Logger;
import com.syvinor.sdk.floating.util.StreamUtil;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http响应
 */
public class HttpResponse {

    // 响应状态码
    private int statusCode;

    // 响应正文
    private byte[] body;

    // 响应头
    private MultiValueParams headers;

    public HttpResponse(HttpResponseBuilder httpResponseBuilder) {
        statusCode = httpResponseBuilder.statusCode;
        body = httpResponseBuilder.body;
        headers = httpResponseBuilder.headers;
    }

    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject(getBodyText());
    }

    public String getBodyText() {
        try {
            // Any failure in conversion or decoding is logged and yields an empty string, which
            // makes toJsonObject throw JSONException.
            return RequestSigner.decode(StreamUtil.bytesToString(body));
        } catch (Exception e) {
            Logger.error("sdk.f", "ass ex:");
            ExceptionLogger.logException(e);
            return "";
        }
    }

    public static class HttpResponseBuilder {

        public MultiValueParams headers;

        public byte[] body;

        /**
         * -1 marks a status that was never set, which isSuccess treats as failure.
         */
        public int statusCode = -1;

        public HttpResponseBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public HttpResponseBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public HttpResponseBuilder setHeaders(MultiValueParams headers) {
            this.headers = headers;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }

    }

    public int getStatusCode() {
        return statusCode;
    }

    public MultiValueParams getHeaders() {
        return headers;
    }

    public boolean isSuccess() {
        // Only exactly 200 succeeds; 201, 204 and redirects all return false.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            return true;
        }
        return false;
    }

}
