/*
 * Builds a URL query string from a map filled through Builder.add. toString percent-encodes each
 * key and value as UTF-8 and joins the pairs with &. Pairs appear in HashMap iteration order, not
 * insertion order.
 */
package com.syvinor.sdk.floating.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class QueryParams {

    /**
     * 请求参数
     */
    public HashMap<String, Object> params;

    public QueryParams(Builder builder) {
        params = builder.params;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> keys = new ArrayList<>(params.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // Every value must be a String: another type fails this cast, and a null value fails
            // inside URLEncoder.encode.
            String value = (String) params.get(key);
            if (i != 0) {
                stringBuffer.append("&");
            }
            // UTF-8 is always available in Java, so in practice the empty catch never drops a
            // pair.
            try {
                stringBuffer.append(URLEncoder.encode(key, "UTF-8"));
                stringBuffer.append("=");
                stringBuffer.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 建造者类
     */
    public static class Builder {
        public HashMap<String, Object> params = new HashMap<>();

        public Builder add(String name, Object param) {
            params.put(name, param);
            return this;
        }

        public QueryParams build() {
            return new QueryParams(this);
        }
    }
}
