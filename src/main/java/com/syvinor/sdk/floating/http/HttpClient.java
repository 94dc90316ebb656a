/*
 * Runs one HttpRequest at a time with fixed connect and read timeouts. setRequest stores the
 * request, then execute copies its method, URL and body into a fresh HttpConnection and returns
 * that connection's response. A 301 or 302 is followed exactly once, to its Location, and the
 * stored request's URL is rewritten to that target. A further redirect is handed back to the
 * caller unchanged. Timeouts left at 0 by the builder are replaced with defaults inside
 * HttpConnectionBuilder.
 */
package com.syvinor.sdk.floating.http;

/**
 * http客户端,可以用来接收请求/返回响应#1通过HttpClientBuilder创建Client #2设置请求setRequest方法 #3执行execute方法返回响应
 */

public class HttpClient {

    private HttpRequest request;

    private int connectTimeout;

    private int readTimeout;

    public HttpClient() {
        this(new HttpClientBuilder());
    }

    public HttpClient(HttpClientBuilder httpClientBuilder) {
        this.connectTimeout = httpClientBuilder.connectTimeout;
        this.readTimeout = httpClientBuilder.readTimeout;
    }

    /**
     * setRequest must be called first, because every value used here is read from the stored
     * request.
     */
    public HttpResponse execute() throws Exception {

        //初始连接处理
        HttpConnection httpConnection = new HttpConnection.HttpConnectionBuilder().setConnectTimeout(connectTimeout)
                .setReadTimeout(readTimeout)
                .setMethod(request.getMethod())
                .setUrl(request.getUrl())
                .setBody(request.getBody())
                .build();
        HttpResponse httpResponse = httpConnection.execute();

        // 处理301跳转和302跳转
        // 获取跳转上下文后，重新new HttpConnection请求链接
        if (httpResponse.getStatusCode() == 301 || httpResponse.getStatusCode() == 302) {
            // joinValues merges every Location value into one string, which becomes the new
            // target.
            String value = httpResponse.getHeaders().joinValues("Location");
            // The stored request now points at the redirect target. The method is kept, so a POST
            // stays a POST and resends its body; a GET follows the target as given, whose query
            // already holds the parameters.
            request.setUrl(value);
            HttpConnection httpConnection1 = new HttpConnection.HttpConnectionBuilder().setConnectTimeout(connectTimeout)
                    .setReadTimeout(readTimeout)
                    .setMethod(request.getMethod())
                    .setUrl(value)
                    .setBody("GET".equalsIgnoreCase(request.getMethod()) ? null : request.getBody())
                    .build();
            httpResponse = httpConnection1.execute();

        }

        return httpResponse;
    }

    public HttpClient setRequest(HttpRequest httpRequest) {
        this.request = httpRequest;
        return this;
    }

    public static class HttpClientBuilder {

        /**
         * A value of 0 means unset; HttpConnectionBuilder turns it into 8000 ms for connect and
         * 12000 ms for read.
         */
        public int connectTimeout = 0;

        public int readTimeout = 0;

        public HttpClientBuilder setConnectTimeout(int connectTimeout) {

            this.connectTimeout = connectTimeout;

            return this;
        }

        public HttpClientBuilder setReadTimeout(int readTimeout) {

            this.readTimeout = readTimeout;

            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }

        public HttpClientBuilder() {

        }

    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

}
