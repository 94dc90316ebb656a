/*
 * Holds one request's URL, method, form body and headers, all of which stay changeable through
 * setters. HttpRequestBuilder starts from method GET and an empty header set; post and get switch
 * the method, and build refuses a null URL. HttpClient reads these values to build each
 * HttpConnection, and it rewrites the URL through setUrl when following a redirect.
 */
package com.syvinor.sdk.floating.http;

/**
 * Http请求
 */
public class HttpRequest {

    // Http请求头
    private MultiValueParams headers;

    // 地址
    private String           url;

    // 请求参数
    private QueryParams body;

    // 访问方式
    private String           method;

    public HttpRequest(HttpRequestBuilder httpRequestBuilder) {
        this.url = httpRequestBuilder.url;
        this.method = httpRequestBuilder.method;
        this.body = httpRequestBuilder.body;
        this.headers = httpRequestBuilder.headers;
    }

    public MultiValueParams getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public QueryParams getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public void setHeaders(MultiValueParams headers) {
        this.headers = headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(QueryParams body) {
        this.body = body;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static class HttpRequestBuilder {

        /**
         * Starts as an empty MultiValueParams, so setHeader and addHeader never work on a null.
         */
        public MultiValueParams headers = new MultiValueParams.Builder().build();

        public String           url;

        public QueryParams body;

        public String           method  = "GET";

        /**
         * setHeader replaces any values under the key, while addHeader appends another value.
         */
        public HttpRequestBuilder setHeader(String key, String value) {
            headers.replace(key, value);
            return this;
        }

        public HttpRequestBuilder addHeader(String key, String value) {
            headers.add(key, value);
            return this;
        }

        public HttpRequestBuilder setBody(QueryParams body) {
            this.body = body;
            return this;
        }

        public HttpRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder post() {
            this.method = "POST";
            return this;
        }

        public HttpRequestBuilder get() {
            this.method = "GET";
            return this;
        }

        public HttpRequest build() {
            // Only null is refused here; an empty or non-http URL passes and is rejected later by
            // HttpConnectionBuilder.build.
            if (this.url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }

    }

}
