/*
 * Keeps request parameters where one key can carry several values, as a map from key to list. The
 * map comes from Builder by reference and putAll keeps the caller's lists, so every method here
 * works on those shared objects.
 */
package com.syvinor.sdk.floating.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiValueParams{

    private HashMap<String, List<String>> params;

    /**
     * Appends to the existing list when there is one, which after putAll is the caller's own list;
     * an unmodifiable list there makes add throw.
     */
    public void add(String key, String value){
        List<String> values = null;
        if (params.containsKey(key)){
            values = params.get(key);
        }
        if (values == null){
            values = new ArrayList<>();
        }

        values.add(value);

        params.put(key,values);
    }

    public HashMap<String, List<String>> getParams() {
        return params;
    }

    public MultiValueParams(Builder builder){
        params = builder.params;
    }

    /**
     * Joins with semicolons and no trailing one: values a, b and c give "a;b;c", and a missing key
     * gives an empty string.
     */
    public String joinValues(String key){
        StringBuilder sb = new StringBuilder();
        if(params != null && params.containsKey(key) && params.get(key) != null) {
            for (int i = 0;i<params.get(key).size();i++){
                sb.append(params.get(key).get(i));
                if (i<params.get(key).size()-1){
                    //用分号隔开
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }

    public List<String> getValues(String key){
        return params.get(key);
    }

    /**
     * Drops every earlier value for the key and leaves a fresh one-element list.
     */
    public void replace(String name, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        params.put(name,values);
    }

    public static class Builder{
        public HashMap<String, List<String>> params = new HashMap<>();

        public Builder putAll(Map<String, List<String>> requestBody) {
            for (String key : requestBody.keySet()) {
                params.put(key,requestBody.get(key));
            }
            return this;
        }

        public MultiValueParams build(){
            return new MultiValueParams(this);
        }
    }
}
