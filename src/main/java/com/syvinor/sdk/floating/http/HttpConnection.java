/*
 * Performs a single HTTP or HTTPS exchange over HttpURLConnection. HttpConnectionBuilder checks
 * the URL scheme, records whether HTTPS is used, appends GET parameters to the URL and fills in
 * default timeouts. execute then picks doHttp or doHttps. Each sets headers, writes a form-encoded
 * POST body, and reads the status, headers and whole body, un-gzipping it when flagged. They store
 * these in fields that execute copies into an HttpResponse. Any failure is logged and rethrown,
 * and the connection and streams are closed either way.
 */
package com.syvinor.sdk.floating.http;

import android.text.TextUtils;

import com.syvinor.sdk.floating.util.ExceptionLogger;
import com.syvinor.sdk.floating.util.StreamUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Http连接，里面放Http请求的实际执行，MultiValueParams是可重复多值Key请求头
 */
public class HttpConnection {

    // 请求URL
    private String url;

    // 请求头
    private MultiValueParams headers;

    // 请求方式
    private String method;

    // 请求参数
    private QueryParams body;

    // 连接超时
    private int connectTimeout;

    // 读取超时
    private int readTimeout;

    // 是否使用https
    private boolean useHttps;

    // 响应
    private int responseCode;
    /**
     * The response fields are written only by doHttp or doHttps and are read by execute right
     * afterwards, so they hold the latest exchange's results.
     */
    private MultiValueParams responseHeaders;
    private InputStream responseStream;
    private byte[] responseBytes;

    public HttpConnection(HttpConnectionBuilder builder) {

        url = builder.url;

        method = builder.method;

        body = builder.body;

        connectTimeout = builder.connectTimeout;

        readTimeout = builder.readTimeout;

        useHttps = builder.useHttps;

        headers = builder.headers;

    }

    /**
     * Plain-HTTP path, chosen when checkUrl saw an http: prefix; doHttps repeats the same steps on
     * an HttpsURLConnection.
     */
    private void doHttp() throws Exception {
        HttpURLConnection httpURLConnection = null;

        OutputStream outputStream = null;

        try {

            // 创建连接
            URL httpUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) httpUrl.openConnection();

            // 设置超时
            httpURLConnection.setConnectTimeout(connectTimeout);
            httpURLConnection.setReadTimeout(readTimeout);

            // 处理header
            if (headers != null && headers.getParams() != null) {
                // Each header name is set once, with all its values joined by joinValues, because
                // setRequestProperty replaces rather than appends.
                Iterator<String> keys = headers.getParams().keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String headerValues = headers.joinValues(key);
                    httpURLConnection.setRequestProperty(key, headerValues);
                }
            }

            //处理body
            if (method.equalsIgnoreCase("POST")) {
                httpURLConnection.setRequestMethod("POST");
                // This is set after the caller's headers, so this Content-Type replaces any the
                // caller supplied.
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                // An absent or empty body writes nothing and sends no Content-Length. Otherwise
                // body.toString() is sent as UTF-8 bytes, and the length counts bytes, so a
                // multi-byte character adds more than one.
                if (body != null && body.params != null && body.params.size() > 0) {
                    byte[] data = body.toString().getBytes("UTF-8");
                    httpURLConnection.setRequestProperty("Content-Length", Integer.toString(data.length));
                    outputStream = httpURLConnection.getOutputStream();
                    outputStream.write(data);
                    outputStream.flush();

                }
            } else if(method.equalsIgnoreCase("GET")){
                //如果是GET请求, 那么, 前面已经将参数写入到了URL里面.
                httpURLConnection.setRequestMethod("GET");
            }else{
                // Only GET and POST are accepted, compared ignoring case.
                throw new IllegalArgumentException("unsupported http method:" + method);
            }

            //然后可以读结果了.
            responseCode = httpURLConnection.getResponseCode();
            // For statuses of 400 and above, HttpURLConnection throws from getInputStream, so such
            // responses reach the catch and no HttpResponse is built.
            responseStream = httpURLConnection.getInputStream();

            //header呢
            responseHeaders = new MultiValueParams.Builder().putAll(httpURLConnection.getHeaderFields()).build();

            //处理结果
            if (responseStream != null && "gzip".equals(httpURLConnection.getContentEncoding())) {
                // The Content-Encoding must equal gzip exactly, case included; any other encoding
                // is read as raw bytes.
                responseStream = new GZIPInputStream(responseStream);
            }

            //读取最终结果
            responseBytes = StreamUtil.readBytes(responseStream);

        } catch (Exception e) {
            // Logging does not swallow the exception; it is rethrown, so AccountApi.execute still
            // receives the original as its cause.
            ExceptionLogger.logException(e);
            throw e;
        } finally {
            try {
                // Each cleanup step has its own empty catch, so one failing close cannot skip the
                // others.
                httpURLConnection.disconnect();
            } catch (Exception e) {
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e1) {
                }
            }
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Same flow as doHttp, except that the host name is checked before any data is sent.
     */
    private void doHttps() throws Exception {
        HttpsURLConnection httpsURLConnection = null;
        OutputStream outputStream = null;
        try {

            URL httpsUrl = new URL(url);
            // 创建连接，使用系统默认的证书校验
            httpsURLConnection = (HttpsURLConnection) httpsUrl.openConnection();
            // Apache's strict verifier requires the server certificate to match the requested host
            // name.
            httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            // 设置超时
            httpsURLConnection.setConnectTimeout(connectTimeout);
            httpsURLConnection.setReadTimeout(readTimeout);

            // 处理header
            if (headers != null && headers.getParams() != null) {
                Iterator<String> keys = headers.getParams().keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String headerValues = headers.joinValues(key);
                    httpsURLConnection.setRequestProperty(key, headerValues);
                }
            }

            //处理body
            if (method.equalsIgnoreCase("POST")) {
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setUseCaches(false);
                if (body != null && body.params != null && body.params.size() > 0) {
                    byte[] data = body.toString().getBytes("UTF-8");
                    httpsURLConnection.setRequestProperty("Content-Length", Integer.toString(data.length));
                    outputStream = httpsURLConnection.getOutputStream();
                    outputStream.write(data);
                    outputStream.flush();

                }
            } else if(method.equalsIgnoreCase("GET")){
                //如果是GET请求, 那么, 前面已经将参数写入到了URL里面.
                httpsURLConnection.setRequestMethod("GET");
            }else{
                throw new IllegalArgumentException("unsupported http method:" + method);
            }

            //然后可以读结果了.
            responseCode = httpsURLConnection.getResponseCode();
            // As in doHttp, an error status throws from getInputStream and ends in the catch
            // below.
            responseStream = httpsURLConnection.getInputStream();

            //header呢
            responseHeaders = new MultiValueParams.Builder().putAll(httpsURLConnection.getHeaderFields()).build();

            //处理结果
            if (responseStream != null && "gzip".equals(httpsURLConnection.getContentEncoding())) {
                responseStream = new GZIPInputStream(responseStream);
            }

            //读取最终结果
            responseBytes = StreamUtil.readBytes(responseStream);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        } finally {
            try {
                httpsURLConnection.disconnect();
            } catch (Exception e) {
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e1) {
                }
            }
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Public fields and setters collect the settings; build checks and normalises them before
     * constructing the connection.
     */
    public static class HttpConnectionBuilder {

        public MultiValueParams headers;

        public String           url;

        public String           method;

        public QueryParams body;

        public int              connectTimeout;

        public int readTimeout;

        /**
         * There is no setter for this; checkUrl sets it from the URL scheme during build.
         */
        public boolean useHttps;

        public HttpConnectionBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpConnectionBuilder setHeaders(MultiValueParams headers) {
            this.headers = headers;
            return this;
        }

        public HttpConnectionBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public HttpConnectionBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpConnectionBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public HttpConnectionBuilder setBody(QueryParams body) {
            this.body = body;
            return this;
        }

        /**
         * method must be set before build, because the GET check calls equalsIgnoreCase on it.
         */
        public HttpConnection build() {

            //校验URL合法性
            if (TextUtils.isEmpty(this.url)) {
                throw new IllegalArgumentException("url不能为空");
            }
            if (!checkUrl()) {
                throw new IllegalArgumentException("url不合法:" + this.url);
            }

            //GET请求把参数拼到URL上
            if (this.method.equalsIgnoreCase("GET")) {
                // GET parameters move into the URL here, which is why doHttp and doHttps send no
                // body for GET.
                appendQuery();
            }

            //默认超时
            if (connectTimeout <= 0) {
                // Zero or negative timeouts fall back to 8000 ms for connect and 12000 ms for
                // read.
                connectTimeout = 8000;
            }
            if (readTimeout <= 0) {
                readTimeout = 12000;
            }

            return new HttpConnection(this);
        }

        private void appendQuery() {
            if (!(body == null || body.getParams().size() <= 0)) {
                // 检查url是否已带参数("?")
                if (this.url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += body.toString();
            }
        }

        /**
         * 校验URL合法性
         * 只支持http/https
         * @return
         */
        private boolean checkUrl() {

            //只支持http和https
            if (url.regionMatches(true, 0, "http:", 0, 5)) {
                useHttps = false;
            } else if (url.regionMatches(true, 0, "https:", 0, 6)) {
                useHttps = true;
            } else {
                // Any other scheme, such as ftp:, makes build throw IllegalArgumentException.
                return false;
            }

            return true;
        }

    }

    /**
     * Runs the exchange chosen by useHttps, then builds the response from the stored fields. If
     * the exchange throws, no response is built.
     */
    public HttpResponse execute() throws Exception {

        if (useHttps) {
            doHttps();
        } else {
            doHttp();
        }

        HttpResponse httpResponse = new HttpResponse.HttpResponseBuilder().setStatusCode(responseCode)
                .setBody(responseBytes)
                .setHeaders(responseHeaders)
                .build();

        return httpResponse;

    }

}
