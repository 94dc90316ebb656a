/*
 * Represents one name/value pair of a POST body with value semantics. equals, hashCode and
 * compareTo all look at both strings, so equal pairs hash alike and sort first by name, then by
 * value. Both strings must be non-null, because all three methods call methods on them directly.
 */
package com.syvinor.sdk.floating.http;

import java.io.Serializable;

/**
 * HTTP POST请求参数
 */
public class HttpPostParam implements Serializable, Comparable {
    private static final long SERIAL_ID = -8708108746980739212L;

    /**
     * key
     */
    private String name;

    /**
     * value
     */
    private String value;

    public HttpPostParam(String name, String value) {
        super();
        this.name = name;
        this.value = value;
    }

    /**
     * get方法
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * get方法
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }


    /**
     * Casts the argument, so comparing with anything but a HttpPostParam throws
     * ClassCastException. Values compare as strings, character by character, so (a,2) sorts after
     * (a,10).
     */
    @Override
    public int compareTo(Object arg0) {
        HttpPostParam param = (HttpPostParam) arg0;
        int comNameResult = name.compareTo(param.name);
        if (comNameResult == 0) {
            return value.compareTo(param.value);
        }
        return comNameResult;
    }

    @Override
    public boolean equals(Object arg0) {
        if (arg0 == null)
            return false;
        if (this == arg0)
            return true;
        if (arg0 instanceof HttpPostParam) {

            HttpPostParam param = (HttpPostParam) arg0;

            if (name.equals(param.name) && value.equals(param.value)) {
                return true;
            }

            return false;
        }
        return false;
    }


    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "HttpPostParam{" +
                "name='" + name + '\'' +
                ", value='" + value + "}";
    }
}
